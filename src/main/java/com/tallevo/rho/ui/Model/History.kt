/*
 * Models one account history entry with a type, amount and date, plus optional trade, option,
 * adjustment and journal details parsed by Gson. As a Parcelable, it writes the scalars first and
 * then each optional object behind an int flag. Nested objects serialize themselves through their
 * own writeToParcel and CREATOR.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class History(
    @SerializedName("type")
    val operation: String,
    @SerializedName("amount")
    val amount: Double,
    @SerializedName("date")
    val date: String,

    @SerializedName("trade")
    val trade: Trade?,
    @SerializedName("option")
    val option: Option?,
    @SerializedName("adjustment")
    val adjustment: Type?,
    @SerializedName("journal")
    val journal: Type?
): Parcelable {
    /**
     * Reads the scalars in write order, then a flag for each optional slot. A nonzero flag means
     * that nested object's CREATOR reads its data next from the same parcel.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else Trade.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Option.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Type.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else Type.CREATOR.createFromParcel(parcel),
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Trade, option, adjustment and journal must keep the constructor's order. Adjustment and
     * journal are both Type, so swapping them would silently exchange their values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(operation)
        parcel.writeDouble(amount)
        parcel.writeString(date)

        // A null trade writes only 0; otherwise 1 comes before the trade's own fields.
        if (trade == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            trade.writeToParcel(parcel, flags)
        }
        if (option == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            option.writeToParcel(parcel, flags)
        }
        if (adjustment == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            adjustment.writeToParcel(parcel, flags)
        }
        if (journal == null) {
            parcel.writeInt(0)
        }
        else {
            parcel.writeInt(1)
            journal!!.writeToParcel(parcel, flags)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<History> = object : Parcelable.Creator<History> {
            override fun createFromParcel(parcel: Parcel): History {
                return History(parcel)
            }

            override fun newArray(size: Int): Array<History?> {
                return arrayOfNulls(size)
            }
        }
    }
}
