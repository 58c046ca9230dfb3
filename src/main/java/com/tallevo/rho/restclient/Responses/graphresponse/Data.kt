package com.tallevo.rho.restclient.Responses.graphresponse

import com.google.gson.annotations.SerializedName

/**
 * One sample of a time-sales series (series.data).
 */
data class Data(
    @SerializedName("price")
    val price: Double?
)
