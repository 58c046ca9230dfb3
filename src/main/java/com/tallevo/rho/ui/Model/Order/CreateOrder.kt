/*
 * Turns the fields of one order, all held as strings, into request parameters, either as a HashMap
 * of key/value pairs or as a query string joined with ampersands. Callers must assign the lateinit
 * fields before calling a builder, because reading an unassigned one throws
 * UninitializedPropertyAccessException. Only price is sometimes guarded with isInitialized. In
 * every builder, the order type from NewOrderOrderType.getFromValue decides whether price and stop
 * are added. The multi-leg builders also add side, quantity and option_symbol keys for each Leg,
 * indexed from 0, and OptionDecoder.sharedInstance decides whether a symbol is treated as an
 * option.
 */
package com.tallevo.rho.ui.Model.Order

import android.util.Log

import com.tallevo.rho.Decoder.MultiLegSide
import com.tallevo.rho.Decoder.NewOrderOrderType
import com.tallevo.rho.Decoder.NewOrderTimeInForce
import com.tallevo.rho.Decoder.OptionDecoder

class CreateOrder {

    /**
     * Duration and type are passed through their getFromValue mappings before being sent; the
     * other fields are sent as stored.
     */
    lateinit var side: String
    lateinit var symbol: String
    lateinit var type: String
    lateinit var duration: String
    lateinit var price: String
    /**
     * Read only for stop and stop-limit types, so it may stay unassigned for the other order
     * types.
     */
    lateinit var stop: String
    lateinit var quantity: String
    lateinit var classString: String

    /**
     * When preview is false, the preview key is left out entirely rather than sent as false.
     */
    fun getHashMapData(preview: Boolean) : HashMap<String, String> {
        var dataHashMap = HashMap<String, String>()
        if (preview) {
            dataHashMap["preview"] = "true"
        }
        dataHashMap["class"] = classString
        dataHashMap["duration"] = NewOrderTimeInForce.getFromValue(duration)
        dataHashMap["type"] = NewOrderOrderType.getFromValue(type)

        // For an option symbol, symbol gets the result of parseOnlySymbol and option_symbol gets
        // the full string; for any other symbol, only symbol is set.
        val result = OptionDecoder.sharedInstance.whetherOption(symbol)

        if (result) {
            dataHashMap["symbol"] = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)
            dataHashMap["option_symbol"] = symbol
        } else {
            dataHashMap["symbol"] = symbol
        }
        dataHashMap["side"] = side
        dataHashMap["quantity"] = quantity
        type
        // Branches compare the mapped type with each enum constant's toString, so getFromValue
        // must return that exact string for a branch to match; a type that matches none adds
        // neither price nor stop.
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.MARKET.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                // An unassigned price is sent as an empty value so the key is still present for
                // market orders.
                dataHashMap["price"] = ""
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.LIMIT.toString()) {
             // ignore stop
             if (this::price.isInitialized) {
                 dataHashMap["price"] = price
             } else {
                 dataHashMap["price"] = ""
             }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP.toString()) {
             // Stop orders read stop directly, so it must be assigned when the type maps to STOP.
             dataHashMap["stop"] = stop
             // no price
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP_LIMIT.toString()) {
             // Stop-limit reads both stop and price without an isInitialized check, so both must
             // be assigned.
             dataHashMap["stop"] = stop
             dataHashMap["price"] = price
        }

        return dataHashMap
    }

    /**
     * Unlike getHashMapData, the top-level symbol is sent as stored, and quantity and side come
     * only from the legs; this builder never reads the class's own quantity or side.
     */
    fun multiLegHashMapData(legs: ArrayList<Leg>, preview: Boolean) : HashMap<String, String> {

        var dataHashMap = HashMap<String, String>()
        if (preview) {
            dataHashMap["preview"] = "true"
        }
        dataHashMap["class"] = classString
        dataHashMap["duration"] = NewOrderTimeInForce.getFromValue(duration)
        dataHashMap["type"] = NewOrderOrderType.getFromValue(type)
        dataHashMap["symbol"] = symbol
        // Keys are indexed by list position, so two legs give side[0], quantity[0],
        // option_symbol[0], then side[1], quantity[1], option_symbol[1]; an empty list adds no leg
        // keys.
        for ((index, leg) in legs.withIndex()) {
            legs[index].side

            val result = OptionDecoder.sharedInstance.whetherOption(legs[index].symbol)
            if (result) {
                dataHashMap["side[$index]"] = legs[index].side
            } else {
                dataHashMap["side[$index]"] = legs[index].side
            }
            dataHashMap["quantity[$index]"] = legs[index].quantity.toString()
            // Here option_symbol comes from each leg's option_symbol field, whereas
            // multiLegOptionHashMapData uses the leg's symbol.
            dataHashMap["option_symbol[$index]"] = legs[index].option_symbol.toString()
            legs.size
            Log.d("","")
        }


         // Net debit and net credit orders send price, or an empty price if it was never assigned.
         if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETDEBIT.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                dataHashMap["price"] = ""
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETCREDIT.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                dataHashMap["price"] = ""
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP_LIMIT.toString()) {
            dataHashMap["stop"] = stop
            dataHashMap["price"] = price
        }

        return dataHashMap

    }

    /**
     * Differs from multiLegHashMapData in two ways: the top-level symbol always goes through
     * parseOnlySymbol, and option_symbol[i] is taken from each leg's symbol.
     */
    fun multiLegOptionHashMapData(legs: ArrayList<Leg>, preview: Boolean) : HashMap<String, String> {

        var dataHashMap = HashMap<String, String>()
        if (preview) {
            dataHashMap["preview"] = "true"
        }
        dataHashMap["class"] = classString
        dataHashMap["duration"] = NewOrderTimeInForce.getFromValue(duration)
        dataHashMap["type"] = NewOrderOrderType.getFromValue(type)
        dataHashMap["symbol"] = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)

        // This chain handles net debit and net credit before the legs; the chain after the loop
        // handles limit, stop and stop-limit. Each chain tests different constants, so a given
        // type writes price through at most one of them.
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETDEBIT.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                dataHashMap["price"] = ""
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETCREDIT.toString()) {
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                dataHashMap["price"] = ""
            }

            // ignore stop
        }

        // Legs are handled the same way as in multiLegHashMapData, apart from the source of
        // option_symbol.
        for ((index, leg) in legs.withIndex()) {
            legs[index].side

            val result = OptionDecoder.sharedInstance.whetherOption(legs[index].symbol)
            if (result) {
                dataHashMap["side[$index]"] = legs[index].side
            } else {
                dataHashMap["side[$index]"] = legs[index].side
            }
            dataHashMap["quantity[$index]"] = legs[index].quantity.toString()
            dataHashMap["option_symbol[$index]"] = legs[index].symbol.toString()
            legs.size
            Log.d("","")
        }


        // A stop order here adds only stop, and a stop-limit order needs both stop and price
        // assigned.
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.LIMIT.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                dataHashMap["price"] = price
            } else {
                dataHashMap["price"] = ""
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP.toString()) {
            dataHashMap["stop"] = stop
            // no price
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP_LIMIT.toString()) {
            dataHashMap["stop"] = stop
            dataHashMap["price"] = price
        }

        return dataHashMap

    }

    /**
     * Values are inserted verbatim. Each fixed pair except side ends with an ampersand, and every
     * optional pair starts with one, so there is no trailing separator; a limit order gives
     * class=C&duration=D&type=T&symbol=S&quantity=Q&side=B&price=P.
     */
    fun getQueryString() : String {
        var orderList = String()
        // class
        orderList += "class=$classString&"
        // duration
        orderList += "duration=${NewOrderTimeInForce.getFromValue(duration)}&"
        // type
        orderList += "type=${NewOrderOrderType.getFromValue(type)}&"
        // symbol
        orderList += "symbol=$symbol&"
        // quantity
        orderList += "quantity=$quantity&"
        // side
        orderList += "side=$side"
        // price, stop
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.MARKET.toString()) {
            // ignore stop
            // no price
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.LIMIT.toString()) {
            // ignore stop
            if (this::price.isInitialized) {
                // If price is unassigned, the key is still sent with an empty value.
                orderList += "&" + "price=$price"
            } else {
                orderList += "&" + "price="
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP.toString()) {
            orderList += "&" + "stop=$stop"
            // no price
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP_LIMIT.toString()) {
            orderList += "&" + "stop=$stop"
            orderList += "&" + "price=$price"
        }


        return orderList
    }

    /**
     * Builds the same string as getQueryString, except that a limit order reads price without
     * checking it, so price must be assigned before a limit order is built here.
     */
    fun placeGetQueryString() : String {
        var orderList = String()
        // class
        orderList += "class=$classString&"
        // duration
        orderList += "duration=${NewOrderTimeInForce.getFromValue(duration)}&"
        // type
        orderList += "type=${NewOrderOrderType.getFromValue(type)}&"
        // symbol
        orderList += "symbol=$symbol&"
        // quantity
        orderList += "quantity=$quantity&"
        // side
        orderList += "side=$side"


        // price, stop
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.MARKET.toString()) {
            // ignore stop
            // no price
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.LIMIT.toString()) {
            // ignore stop
            orderList += "&" + "price=$price"
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP.toString()) {
            orderList += "&" + "stop=$stop"
            // no price
        }
        else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.STOP_LIMIT.toString()) {
            orderList += "&" + "stop=$stop"
            orderList += "&" + "price=$price"
        }


        return orderList
    }

    /**
     * Builds the query string for a multi-leg order. The order-level pairs and symbol come first,
     * then the fields for each leg.
     */
    fun multiLegQueryString(legs: ArrayList<Leg>) : String {
        var orderList = String()
        // class
        orderList += "class=$classString&"
        // duration
        orderList += "duration=${NewOrderTimeInForce.getFromValue(duration)}&"
        // type
        orderList += "type=${NewOrderOrderType.getFromValue(type)}&"

        // A net debit order sends price=0.0 when price was never assigned; a net credit order
        // reads price directly, so it must be assigned.
        if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETDEBIT.toString()) {
            if (this::price.isInitialized) {
                orderList += "&price=$price&"
            } else {
                orderList += "&price=0.0&"
            }
        } else if (NewOrderOrderType.getFromValue(type) ==  NewOrderOrderType.NETCREDIT.toString()) {
             orderList += "&price=$price&"
        }


        // symbol
        orderList += "symbol=$symbol&"

        for ((index, leg) in legs.withIndex()) {
            leg.side

            // For option legs, side is passed through MultiLegSide.getFromValue; other legs send
            // side as stored.
            val result = OptionDecoder.sharedInstance.whetherOption(leg.symbol)
            if (result) {
                orderList += "side[$index]=${MultiLegSide.getFromValue(legs[index].side)}&"
            } else {
                orderList += "side[$index]=${legs[index].side}&"
            }
            orderList += "quantity[$index]=${legs[index].quantity}&"
            orderList += "option_symbol[$index]=${legs[index].option_symbol}"
            // An ampersand is added only between legs, so the string ends with the last leg's
            // option_symbol; with no legs, it ends with symbol=S&.
            if (index < legs.size - 1) {
                orderList += "&"
            }
            legs.size
            Log.d("","")
        }


        return orderList
    }


}
