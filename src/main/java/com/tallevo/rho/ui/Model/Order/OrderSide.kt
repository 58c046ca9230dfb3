/*
 * Lists the order sides used when building order requests. Each constant overrides
 * getQueryStringValue from OrderTypeInterFace and returns its own lowercase string.
 */
package com.tallevo.rho.ui.Model.Order

/**
 * The value sent is not the constant's name: BUY_TO_COVER.name is "BUY_TO_COVER", but
 * getQueryStringValue returns "buy_to_cover".
 */
enum class OrderSide : OrderTypeInterFace {
    BUY {
        override fun getQueryStringValue(): String = "buy"
    },
    BUY_TO_COVER {
        override fun getQueryStringValue(): String = "buy_to_cover"
    },
    SELL_SHORT {
        override fun getQueryStringValue(): String = "sell_short"
    },
    SELL {
        override fun getQueryStringValue(): String = "sell"
    },
    BUY_TO_OPEN {
        override fun getQueryStringValue(): String = "buy_to_open"
    },
    BUY_TO_CLOSE {
        override fun getQueryStringValue(): String = "buy_to_close"
    },
    SELL_TO_OPEN {
        override fun getQueryStringValue(): String = "sell_to_open"
    },
    SELL_TO_CLOSE {
        override fun getQueryStringValue(): String = "sell_to_close"
    }
}
