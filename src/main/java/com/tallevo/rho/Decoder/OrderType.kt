/*
 * Turns a lower-case order type code into its display label, in one direction only. The lookup is
 * keyed by orderTypeValue, and getFromValue returns the matched constant's toString, so "credit"
 * becomes "Net Credit".
 */
package com.tallevo.rho.Decoder

import kotlin.jvm.JvmStatic

enum class OrderType(val orderType: String) {
    market("market") {
        override fun toString(): String {
            return "Market"
        }
    },
    limit("limit") {
        override fun toString(): String {
            return "Limit"
        }
    },
    stop_limit("stop_limit") {
        override fun toString(): String {
            return "Stop Limit"
        }
    },
    stop("stop") {
        override fun toString(): String {
            return "Stop"
        }
    },
    credit("credit") {
        override fun toString(): String {
            return "Net Credit"
        }
    },
    debit("debit") {
        override fun toString(): String {
            return "Net Debit"
        }
    },
    even("even") {
        override fun toString(): String {
            return "Even"
        }
    };

    val orderTypeValue: String = orderType

    companion object {
        private val lookup = HashMap<String, OrderType>()

        init {
            for (s in OrderType.values()) {
                lookup[s.orderTypeValue] = s
            }
        }

        @JvmStatic
        fun getFromValue(value: String): String {
            // A label such as "Market" is not a key here and yields "null"; NewOrderOrderType
            // covers the label-to-code direction.
            return lookup[value].toString()
        }
    }
}
