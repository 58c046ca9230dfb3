/*
 * Turns an order side code from the API into its display label. Each constant overrides toString
 * with its label. The companion builds a code-to-constant map once, and both getFromValue and
 * fromValue read it.
 */
package com.tallevo.rho.Decoder

import kotlin.jvm.JvmStatic

/**
 * Maps the API side codes to labels, e.g. "buy_to_open" gives "Buy to Open".
 */
enum class Side(val sideValue: String) {
    /**
     * In every entry sideValue equals the constant's name, so the map key and name() agree.
     */
    buy("buy") {
        override fun toString(): String {
            return "Buy"
        }
    },
    sell("sell") {
        override fun toString(): String {
            return "Sell"
        }
    },
    sell_short("sell_short") {
        override fun toString(): String {
            return "Sell Short"
        }
    },
    buy_to_cover("buy_to_cover") {
        override fun toString(): String {
            return "Buy to Cover"
        }
    },
    buy_to_open("buy_to_open") {
        override fun toString(): String {
            return "Buy to Open"
        }
    },
    buy_to_close("buy_to_close") {
        override fun toString(): String {
            return "Buy to Close"
        }
    },
    sell_to_open("sell_to_open") {
        override fun toString(): String {
            return "Sell to Open"
        }
    },
    sell_to_close("sell_to_close") {
        override fun toString(): String {
            return "Sell to Close"
        }
    };

    companion object {
        private val lookup = HashMap<String, Side>()

        init {
            for (s in Side.values()) {
                lookup[s.sideValue] = s
            }
        }

        /**
         * An unknown code gives the string "null", as in OrderType.
         */
        @JvmStatic
        fun getFromValue(value: String): String {
            // A hit gives the constant's overridden toString label; for example, sell_to_close
            // gives "Sell to Close".
            return lookup[value].toString()
        }

        @JvmStatic
        fun fromValue(value: String): String {
            return getFromValue(value)
        }
    }
}
