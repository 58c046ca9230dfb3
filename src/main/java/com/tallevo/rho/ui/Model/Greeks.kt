/*
 * Carries an option quote's ten greek and volatility numbers, mapped by Gson from the
 * SerializedName keys and passed between components as a Parcelable. Every field is a primitive
 * double. writeToParcel and the Parcel constructor therefore move exactly ten doubles in the same
 * order, and a key absent from the JSON leaves its field at 0.0.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * An option quote's greeks and implied volatilities.
 */
data class Greeks(
    @SerializedName("delta") val delta: Double,
    @SerializedName("gamma") val gamma: Double,
    @SerializedName("theta") val theta: Double,
    @SerializedName("vega") val vega: Double,
    @SerializedName("rho") val rho: Double,
    @SerializedName("phi") val phi: Double,
    @SerializedName("bid_iv") val bid_iv: Double,
    @SerializedName("mid_iv") val mid_iv: Double,
    @SerializedName("ask_iv") val ask_iv: Double,
    @SerializedName("smv_vol") val smv_vol: Double
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the Parcel constructor field for field, with delta first and smv_vol
     * last. Swapping two lines here silently swaps those two values on the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(delta)
        parcel.writeDouble(gamma)
        parcel.writeDouble(theta)
        parcel.writeDouble(vega)
        parcel.writeDouble(rho)
        parcel.writeDouble(phi)
        parcel.writeDouble(bid_iv)
        parcel.writeDouble(mid_iv)
        parcel.writeDouble(ask_iv)
        parcel.writeDouble(smv_vol)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Greeks> = object : Parcelable.Creator<Greeks> {
            override fun createFromParcel(parcel: Parcel): Greeks {
                return Greeks(parcel)
            }

            override fun newArray(size: Int): Array<Greeks?> {
                return arrayOfNulls(size)
            }
        }
    }
}
