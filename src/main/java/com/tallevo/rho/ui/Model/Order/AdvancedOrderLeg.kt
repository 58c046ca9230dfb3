/*
 * Holds one leg of an advanced order, with its prices, order type, side, quantity, symbols and
 * instrument kind. It writes itself to an Android Parcel and rebuilds itself in the same field
 * order. AdvancedNewOrder parcels its legs by calling these methods one after another, so this leg
 * layout is nested inside the order's parcel.
 */
package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable

data class AdvancedOrderLeg(
    var isLimit: Boolean = false,
    var isStop: Boolean = false,
    var limitPrice: Double = 0.0,
    var stopPrice: Double = 0.0,
    var type: String,
    var side: String,
    var positionEffect: String = "",
    var quantity: Int,
    var symbol: String = "",
    var option_symbol: String = "",
    var orderType: String) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Booleans are stored as ints, 1 for true and 0 for false, and reading treats any nonzero
        // int as true.
        parcel.writeInt(if (isLimit) 1 else 0)
        parcel.writeInt(if (isStop) 1 else 0)
        parcel.writeDouble(limitPrice)
        parcel.writeDouble(stopPrice)
        parcel.writeString(type)
        parcel.writeString(side)
        parcel.writeString(positionEffect)
        parcel.writeInt(quantity)
        parcel.writeString(symbol)
        parcel.writeString(option_symbol)
        parcel.writeString(orderType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AdvancedOrderLeg> {
        override fun createFromParcel(parcel: Parcel): AdvancedOrderLeg {
            // Values are read by position in exactly the order writeToParcel wrote them, so
            // reordering or adding a field on only one side shifts every later read. Each !!
            // throws if a null string comes back.
            return AdvancedOrderLeg(
                parcel.readInt() != 0,
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<AdvancedOrderLeg?> {
            return arrayOfNulls(size)
        }
    }
}
