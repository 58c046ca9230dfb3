/*
 * Bundles an ordered list of order legs with one duration shared by all of them, and writes the
 * whole order to an Android Parcel and reads it back, handing each leg's encoding to the leg's own
 * parcel methods.
 */
package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable

data class AdvancedNewOrder(
    var legs: ArrayList<AdvancedOrderLeg>,
    var duration: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The leg count goes first so that createFromParcel knows how many legs to read before it
        // reaches the duration string.
        parcel.writeInt(legs.size)
        for (i in 0 until legs.size) {
            legs[i].writeToParcel(parcel, flags)
        }
        parcel.writeString(duration)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvancedNewOrder> {
        override fun createFromParcel(parcel: Parcel): AdvancedNewOrder {
            val size = parcel.readInt()
            val legs = ArrayList<AdvancedOrderLeg>(size)
            for (i in 0 until size) {
                legs.add(AdvancedOrderLeg.createFromParcel(parcel))
            }
            return AdvancedNewOrder(legs, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<AdvancedNewOrder?> {
            return arrayOfNulls(size)
        }
    }
}
