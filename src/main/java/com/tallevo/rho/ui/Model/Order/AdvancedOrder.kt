/*
 * Turns a multi-leg order into a flat map of request parameters, with one indexed key per leg
 * field, such as side[0] or quantity[1]. Each leg gets its side, quantity and type plus the
 * order's shared duration. A symbol or option symbol key is then chosen by the leg's orderType,
 * and price and stop keys by its type. An empty leg list yields only class, plus preview when
 * previewing.
 */
package com.tallevo.rho.ui.Model.Order

import com.tallevo.rho.Decoder.NewOrderOrderType

class AdvancedOrder {
    fun getAdvancedQueryString(newOrder : AdvancedNewOrder,classS : String, preview : Boolean) : HashMap<String,String>{
        var queryList : HashMap<String, String> = HashMap<String,String>()
        if(preview){
            queryList["preview"] = "true"
        }
        queryList["class"] = classS
        // The leg index becomes the bracket suffix, so a two-leg order produces keys side[0] and
        // side[1].
        var i = 0
        while(i < newOrder.legs.size){
            queryList["side[$i]"] = newOrder.legs[i].side
            queryList["quantity[$i]"] = newOrder.legs[i].quantity.toString()
            queryList["type[$i]"] = newOrder.legs[i].type
            queryList["duration[$i]"] = newOrder.duration
            if(newOrder.legs[i].orderType == "STOCKS"){
                queryList["symbol[$i]"] = newOrder.legs[i].symbol
            }
            else if(newOrder.legs[i].orderType == "OPTION"){
                queryList["option_symbol[$i]"] = newOrder.legs[i].option_symbol
            }
            else if(newOrder.legs[i].orderType == "STOCKOPTION"){
                if(newOrder.legs[i].symbol != ""){
                    queryList["symbol[$i]"] = newOrder.legs[i].symbol
                }
                else if(newOrder.legs[i].option_symbol != ""){
                    queryList["option_symbol[$i]"] = newOrder.legs[i].option_symbol
                }
            }
            NewOrderOrderType.getFromValue(newOrder.legs[i].type)
            // The type string is compared with the string forms of NewOrderOrderType.LIMIT, STOP
            // and STOP_LIMIT, and a type that matches none of them adds no price or stop key.
            if(newOrder.legs[i].type == NewOrderOrderType.LIMIT.toString()){
                queryList["price[$i]"] = newOrder.legs[i].limitPrice.toString()
            }
            else if(newOrder.legs[i].type == NewOrderOrderType.STOP.toString()){
                queryList["stop[$i]"] = newOrder.legs[i].stopPrice.toString()
            }
            else if (newOrder.legs[i].type == NewOrderOrderType.STOP_LIMIT.toString()){
                queryList["price[$i]"] = newOrder.legs[i].limitPrice.toString()
                queryList["stop[$i]"] = newOrder.legs[i].stopPrice.toString()
            }
            i += 1
        }
        return queryList
    }
}
