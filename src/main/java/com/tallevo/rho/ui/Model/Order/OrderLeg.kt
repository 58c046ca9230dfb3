/*
 * Holds one leg of an order as Gson reads it from JSON, and lets it move between Android
 * components as a Parcelable. The SerializedName keys differ from several property names; for
 * example "type" fills ordertype, "duration" fills timeinforce and "transaction_date" fills
 * ordersubmitted. The parcel constructor and writeToParcel must handle the eighteen fields in the
 * same order, using matching read and write calls. Android rebuilds instances through CREATOR,
 * which calls the parcel constructor.
 */
package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class OrderLeg(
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
): Parcelable {
    /**
     * Nullable numbers are read with readValue and a safe cast, so a null that was written comes
     * back as null. remainingQuantity is the only non-null number, so it uses readLong to match
     * writeLong.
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
        parcel.readString()
    ) {
    }

    /**
     * The order must match the parcel constructor exactly: swapping two writes shifts every later
     * read onto the wrong field. writeValue stores a type tag with each value, which is how nulls
     * survive the round trip.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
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
    }

    /**
     * Zero means the parcel holds no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field with exactly the name CREATOR, so this companion must keep
     * that name.
     */
    companion object CREATOR : Parcelable.Creator<OrderLeg> {
        override fun createFromParcel(parcel: Parcel): OrderLeg {
            return OrderLeg(parcel)
        }

        /**
         * Every slot starts as null, and the caller fills it.
         */
        override fun newArray(size: Int): Array<OrderLeg?> {
            return arrayOfNulls(size)
        }
    }
}
