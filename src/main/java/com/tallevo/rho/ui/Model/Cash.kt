/*
 * Carries three cash amounts that Gson parses from snake_case JSON keys, and is Parcelable so it
 * can pass between Android components. The amounts are written as three doubles, and the private
 * constructor must read them back in the same order.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Cash(
    @SerializedName("cash_available")
    val cash_available: Double,
    @SerializedName("sweep")
    val sweep: Double,
    @SerializedName("unsettled_funds")
    val unsettled_funds: Double
):Parcelable{
    /**
     * Reads cash_available, sweep and unsettled_funds, matching the write order.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble()
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(cash_available)
        parcel.writeDouble(sweep)
        parcel.writeDouble(unsettled_funds)
    }
    companion object {
        /**
         * Exposes CREATOR as a static field, which Android needs in order to rebuild the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Cash> = object : Parcelable.Creator<Cash> {
            override fun createFromParcel(parcel: Parcel): Cash {
                return Cash(parcel)
            }

            override fun newArray(size: Int): Array<Cash?> {
                return arrayOfNulls(size)
            }
        }
    }
}
