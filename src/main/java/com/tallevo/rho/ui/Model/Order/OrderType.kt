/*
 * Names the order classes, each returning its lowercase string from getQueryStringValue, for
 * example MULTILEG returns "multileg". OrderSide implements the same interface.
 */
package com.tallevo.rho.ui.Model.Order

enum class OrderType : OrderTypeInterFace {
    EQUITY {
        override fun getQueryStringValue(): String = "equity"
    },
    OPTION {
        override fun getQueryStringValue(): String = "option"
    },
    COMBO {
        override fun getQueryStringValue(): String = "combo"
    },
    MULTILEG {
        override fun getQueryStringValue(): String = "multileg"
    },
    OCO {
        override fun getQueryStringValue(): String = "oco"
    },
}
