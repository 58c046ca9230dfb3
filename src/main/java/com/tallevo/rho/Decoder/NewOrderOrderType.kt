/*
 * Converts order types in both directions between display labels and lower-case codes. Each type
 * appears twice, once keyed by its label and once by its code, and each constant's toString gives
 * the other form. getFromValue looks the input up by orderTypeValue and returns that toString, so
 * "Net Debit" yields "debit" and "debit" yields "Net Debit".
 */
package com.tallevo.rho.Decoder

import kotlin.jvm.JvmStatic

enum class NewOrderOrderType(val orderTypeValue: String) {

    MARKET("Market") {
        override fun toString(): String {
            return "market"
        }
    },

    NETDEBIT("Net Debit") {
        override fun toString(): String {
            return "debit"
        }
    },

    NETDEBIT_REVERSE("debit") {
        override fun toString(): String {
            return "Net Debit"
        }
    },

    NETCREDIT("Net Credit") {
        override fun toString(): String {
            return "credit"
        }
    },

    NETCREDIT_REVERSE("credit") {
        override fun toString(): String {
            return "Net Credit"
        }
    },

    EVEN("Even") {
        override fun toString(): String {
            return "even"
        }
    },

    EVEN_REVERSE("even") {
        override fun toString(): String {
            return "Even"
        }
    },

    MARKET_REVERSE("market") {
        override fun toString(): String {
            return "Market"
        }
    },

    STOP_REVERSE("stop") {
        override fun toString(): String {
            return "Stop"
        }
    },

    STOP("Stop") {
        override fun toString(): String {
            return "stop"
        }
    },

    STOP_LIMIT_REVERSE("stop_limit") {
        override fun toString(): String {
            return "Stop Limit"
        }
    },

    STOP_LIMIT("Stop Limit") {
        override fun toString(): String {
            return "stop_limit"
        }
    },

    LIMIT_REVERSE("limit") {
        override fun toString(): String {
            return "Limit"
        }
    },

    LIMIT("Limit") {
        override fun toString(): String {
            return "limit"
        }
    };

    companion object {
        @JvmStatic
        private val lookup = HashMap<String, NewOrderOrderType>()

        /**
         * All fourteen orderTypeValue strings differ, if only by case, so no constant overwrites
         * another in the map.
         */
        init {
            for (t in NewOrderOrderType.values()) {
                lookup[t.orderTypeValue] = t
            }
        }

        @JvmStatic
        fun getFromValue(value: String): String {
            // Matching is exact and case-sensitive: "market" and "Market" reach different
            // constants, and an unmatched value yields the string "null" rather than throwing.
            return lookup[value].toString()
        }
    }


}
