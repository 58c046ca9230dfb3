/*
 * Maps each order request type to the string that getQueryStringValue returns, with every constant
 * overriding that single interface method.
 */
package com.tallevo.rho.ui.Model.Order

enum class RequestType : OrderTypeInterFace {
    LIMIT {
        override fun getQueryStringValue(): String {
            return "limit"
        }
    },
    MARKET {
        override fun getQueryStringValue(): String {
            return "market"
        }
    },
    STOP {
        override fun getQueryStringValue(): String {
            return "stop"
        }
    },
    /**
     * Only this constant's string differs from its lowercased name, because it has an underscore
     * between the two words.
     */
    STOPLIMIT {
        override fun getQueryStringValue(): String {
            return "stop_limit"
        }
    },
    EVEN {
        override fun getQueryStringValue(): String {
            return "even"
        }
    },
    CREDIT {
        override fun getQueryStringValue(): String {
            return "credit"
        }
    },
    DEBIT {
        override fun getQueryStringValue(): String {
            return "debit"
        }
    }
}
