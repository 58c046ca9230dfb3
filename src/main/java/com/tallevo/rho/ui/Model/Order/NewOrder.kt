package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class NewOrder(
        var legs: ArrayList<Leg>,
        var limitPrice: Double,
        var stopPrice: Double
) : Parcelable {

    /**
     * Writes the count before the legs so the reader knows how many Leg records to consume before
     * the two prices.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(legs.size)

        // Each leg writes its fields straight into this parcel rather than as a nested Parcelable,
        // so no class name or length marker separates them.
        for (leg in legs) {
            leg.writeToParcel(parcel, flags)
        }

        parcel.writeDouble(limitPrice)
        parcel.writeDouble(stopPrice)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<NewOrder> {
        override fun createFromParcel(parcel: Parcel): NewOrder {

            var leglength = parcel.readInt()
            var legs: ArrayList<Leg> = ArrayList(leglength)

            // The range 1..leglength runs leglength times and is empty for a count of 0. For
            // example, a count of 2 reads two Legs and leaves the parcel positioned at limitPrice.
            for (i in 1..leglength) {
                val leg = Leg.createFromParcel(parcel)
                legs.add(leg)
            }

            val limitPrice = parcel.readDouble()
            val stopPrice = parcel.readDouble()

            return NewOrder(legs, limitPrice, stopPrice)
        }

        override fun newArray(size: Int): Array<NewOrder?> {
            return arrayOfNulls(size)
        }
    }
}
