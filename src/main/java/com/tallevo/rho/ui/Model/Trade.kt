/*
 * Holds one trade's symbol, quantity, commission and price, and parcels them as a string followed
 * by three doubles in declaration order.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The "trade" part of a history event.
 */
data class Trade(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("quantity")
    val quantity: Double,
    @SerializedName("commission")
    val commission: Double,
    @SerializedName("price")
    val price: Double
) : Parcelable {
    /**
     * symbol is non-null in the class, so the string read back is asserted with !!. writeToParcel
     * puts the symbol first, and the three doubles follow in the same order.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeDouble(quantity)
        parcel.writeDouble(commission)
        parcel.writeDouble(price)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Trade> = object : Parcelable.Creator<Trade> {
            override fun createFromParcel(parcel: Parcel): Trade {
                return Trade(parcel)
            }

            override fun newArray(size: Int): Array<Trade?> {
                return arrayOfNulls(size)
            }
        }
    }
}
