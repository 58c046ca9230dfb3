/*
 * Holds price, size and time as display strings, plus numeric lastPrice and Int color.
 */
package com.tallevo.rho.ui.Model.Streaming

data class StreamTimeSales (
    var price : String,
    var size : String,
    var time : String,
    var lastPrice : Double,
    var color: Int,
    )
