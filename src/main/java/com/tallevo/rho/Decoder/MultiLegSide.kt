/*
 * Maps a multi-leg side code to the label returned by toString, through a lookup keyed by each
 * constant's side string. For example, getFromValue("sell") finds sell and returns "sell_to_open".
 */
package com.tallevo.rho.Decoder

enum class MultiLegSide(val side: String) {
    buy("buy") {
        override fun toString(): String {
            return "buy_to_open"
        }
    },
    buy_to_open("buy_to_cover") {
        override fun toString(): String {
            return "buy_to_close"
        }
    },
    sell("sell") {
        override fun toString(): String {
            return "sell_to_open"
        }
    },
    sell_short("sell_short") {
        override fun toString(): String {
            return "sell_to_close"
        }
    };

    val sideValue: String = side

    companion object {
        private val lookup = HashMap<String, MultiLegSide>()

        init {
            for (s in MultiLegSide.values()) {
                lookup[s.sideValue] = s
            }
        }

        /**
         * A key with no constant makes lookup return null, and null.toString() gives the text
         * "null" instead of throwing.
         */
        fun getFromValue(value: String): String {
            return lookup[value].toString()
        }
    }
}
