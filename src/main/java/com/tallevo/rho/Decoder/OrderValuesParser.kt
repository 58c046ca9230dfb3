package com.tallevo.rho.Decoder

import com.tallevo.rho.ui.Model.Order.Order
import com.tallevo.rho.utilities.Common

class OrderValuesParser {

    fun parseOrderToDisplay(order: Order): String {


        if (order.status == "canceled" || order.status == "expired") {

            when (order.ordertype) {
                "limit" -> {
                    return if (order.price != null) {
                        var priceStr: String = order.price!!
                        Common.sharedInsance.formatNumber(priceStr.toDouble())
                    } else {
                        "0"
                    }
                }

                "stop_limit" -> {
                    return if (order.price != null) {
                        var priceStr: String = order.price!!
                        Common.sharedInsance.formatNumber(priceStr.toDouble())
                    } else {
                        "0"
                    }
                }

                "stop" -> {
                    // A stop order shows stop_price, not price; when stop_price is null, this
                    // branch returns an empty string while the open-status branch returns "0".
                    return if (order.stop_price != null) {
                        var priceStr: String = order.stop_price!!
                        Common.sharedInsance.formatNumber(priceStr.toDouble())
                    } else {
                        ""
                    }
                }

                else -> {
                    // Any type not matched above is shown as its own name passed through
                    // StringParser's capitalize; a null type gives an empty string.
                    return if (order.ordertype != null) {
                        StringParser.sharedInstance.capitalize(
                            order.ordertype!!
                        )
                    } else ""
                }
            }
        } else if (order.status == "open" || order.status == "pending" ||
            order.status == "rejected") {

             // Makes the same choices as the canceled branch, except that a stop order with no
             // stop_price shows "0".
             when (order.ordertype) {
                 "limit" -> {
                     return if (order.price != null) {
                         var priceStr: String = order.price!!
                         Common.sharedInsance.formatNumber(priceStr.toDouble())
                     } else {
                         "0"
                     }
                 }

                 "stop_limit" -> {
                     return if (order.price != null) {
                         var priceStr: String = order.price!!
                         Common.sharedInsance.formatNumber(priceStr.toDouble())
                     } else {
                         "0"
                     }
                 }

                 "stop" -> {
                     return if (order.stop_price != null) {
                         var priceStr: String = order.stop_price!!
                         Common.sharedInsance.formatNumber(priceStr.toDouble())
                     } else {
                         "0"
                     }
                 }

                 else -> {
                     return if (order.ordertype != null) {
                         StringParser.sharedInstance.capitalize(
                             order.ordertype!!
                         )
                     } else ""
                 }
             }
         }

        // Reached for every status not listed above; the average price is formatted whatever the
        // order type.
        return Common.sharedInsance.formatNumber(order.avgprice)
    }

    companion object {
        /**
         * The parser keeps no state of its own, so this one instance can serve every caller.
         */
        @JvmStatic
        val sharedInstance = OrderValuesParser()
    }
}
