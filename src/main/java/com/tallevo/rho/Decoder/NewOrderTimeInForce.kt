/*
 * Translates time-in-force values both ways between display labels and codes, with one constant
 * per direction keyed by durationValue. getFromValue("Good Till Canceled") finds
 * Good_Till_Canceled and returns "gtc", while getFromValue("gtc") returns "Good Till Canceled".
 */
package com.tallevo.rho.Decoder

import kotlin.jvm.JvmStatic

enum class NewOrderTimeInForce(val durationValue: String) {

    day("Day") {
        override fun toString(): String {
            return "day"
        }
    },

    dayReverse("day") {
        override fun toString(): String {
            return "Day"
        }
    },

    gtc("gtc") {
        override fun toString(): String {
            return "Good Till Canceled"
        }
    },

    Good_Till_Canceled("Good Till Canceled") {
        override fun toString(): String {
            return "gtc"
        }
    },

    pre("pre") {
        override fun toString(): String {
            return "Pre Market"
        }
    },

    Pre_Market("Pre Market") {
        override fun toString(): String {
            return "pre"
        }
    },

    post("post") {
        override fun toString(): String {
            return "Post Market"
        }
    },

    Post_Market("Post Market") {
        override fun toString(): String {
            return "post"
        }
    };

    companion object {
        @JvmStatic
        private val lookup = HashMap<String, NewOrderTimeInForce>()

        init {
            for (t in NewOrderTimeInForce.values()) {
                lookup[t.durationValue] = t
            }
        }

        @JvmStatic
        fun getFromValue(value: String): String {
            // Lookup is case-sensitive, so "Day" and "day" hit different constants; unknown input
            // returns the text "null".
            return lookup[value].toString()
        }
    }
}
