/*
 * Maps one order from the JSON, renaming several keys to the screen's terms: type to ordertype,
 * transaction_date to ordersubmitted, duration to timeinforce, avg_fill_price to avgprice and
 * class to orderclass. The order is Parcelable. writeToParcel and the Parcel constructor walk the
 * twenty fields in the same order, and the named companion CREATOR rebuilds the object.
 */
package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One order of the account's order list: OrderLeg's fields, plus num_legs and the legs (JSON key
 * "leg") of multi-leg and advanced orders.
 */
data class Order(
    @SerializedName("id")
    val id: Long?,
    @SerializedName("symbol")
    val symbol: String?,
    @SerializedName("side")
    val side: String?,
    @SerializedName("type")
    val ordertype: String?,
    @SerializedName("quantity")
    val quantity: String?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("price")
    val price: String?,
    @SerializedName("stop_price")
    val stop_price: String?,
    @SerializedName("transaction_date")
    val ordersubmitted: String?,
    @SerializedName("duration")
    val timeinforce: String?,
    @SerializedName("avg_fill_price")
    val avgprice: Double?,
    @SerializedName("exec_quantity")
    val exec_quantity: Long?,
    @SerializedName("last_fill_price")
    val last_fill_price: Double?,
    @SerializedName("last_fill_quantity")
    val last_fill_quantity: Long?,
    @SerializedName("remaining_quantity")
    val remainingQuantity: Long,
    @SerializedName("option_symbol")
    val option_symbol: String?,
    @SerializedName("class")
    val orderclass: String?,
    @SerializedName("create_date")
    val create_date: String?,
    @SerializedName("num_legs")
    val num_legs: Int?,
    @SerializedName("leg")
    val legs: ArrayList<OrderLeg>?
) : Parcelable {
    /**
     * Reads in exactly writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Long::class.java.classLoader) as? Long,
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArrayList(OrderLeg.CREATOR)
    )

    /**
     * Nullable numbers use writeValue so that null survives. remainingQuantity is a non-null Long
     * and is written as a bare long, e.g. 0 when nothing remains. Any change here needs the same
     * change in the constructor above, or every later read shifts.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // id goes first as a boxed value to match readValue(...) as? Long, so an order without an
        // id stays null.
        parcel.writeValue(id)
        parcel.writeString(symbol)
        parcel.writeString(side)
        parcel.writeString(ordertype)
        parcel.writeString(quantity)
        parcel.writeString(status)
        parcel.writeString(price)
        parcel.writeString(stop_price)
        parcel.writeString(ordersubmitted)
        parcel.writeString(timeinforce)
        parcel.writeValue(avgprice)
        parcel.writeValue(exec_quantity)
        parcel.writeValue(last_fill_price)
        parcel.writeValue(last_fill_quantity)
        parcel.writeLong(remainingQuantity)
        parcel.writeString(option_symbol)
        parcel.writeString(orderclass)
        parcel.writeString(create_date)
        parcel.writeValue(num_legs)
        // writeTypedList writes the count and then each OrderLeg through its own writeToParcel. A
        // null list is written as -1, and createTypedArrayList turns that back into null.
        parcel.writeTypedList(legs)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Order> {
        override fun createFromParcel(parcel: Parcel): Order {
            return Order(parcel)
        }

        override fun newArray(size: Int): Array<Order?> {
            return arrayOfNulls(size)
        }
    }
}
