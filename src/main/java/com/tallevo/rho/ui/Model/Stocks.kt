/*
 * Holds one stock's display strings together with chart Entry points, with equality defined over
 * all four properties.
 */
package com.tallevo.rho.ui.Model

import com.github.mikephil.charting.data.Entry

import java.util.ArrayList

data class Stocks(val stockname: String, val price: String, val priceChange: String, var dataTimesale: ArrayList<Entry>){
    /**
     * Compares all four properties; dataTimesale is compared through ArrayList equality, element
     * by element in order. Because it is a var list, changing it changes the result.
     */
    override fun equals(other: Any?): Boolean {
        if(this===other) return true
        if(other !is Stocks) return false

        if(stockname != other.stockname) return false
        if(price != other.price) return false
        if(priceChange != other.priceChange) return false
        if(dataTimesale != other.dataTimesale) return false

        return true
    }
}
