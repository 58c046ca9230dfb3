/*
 * Describes one position's realized gain or loss, parsed by Gson and passed between Android
 * components as a Parcelable. The eight scalar fields are written in declaration order, followed
 * by the two optional signed values, each preceded by an int presence flag. The private
 * constructor reads that same sequence, so both sides must change together. The signed fields have
 * no @SerializedName, so Gson matches them by their own names.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

class Gains(
    @SerializedName("symbol")
    val symbol: String,
    @SerializedName("quantity")
    val quantity: Double,
    @SerializedName("cost")
    val cost: Double,
    @SerializedName("proceeds")
    val proceeds: Double,
    @SerializedName("gain_loss")
    val totalGain: Double,
    @SerializedName("gain_loss_percent")
    val totalGaiPercn: Double,
    @SerializedName("open_date")
    val openData: String,
    @SerializedName("close_date")
    val closeDate: String,

    var signedGainLoss:Double?,
    var signedGainLossPercent:Double?
):Parcelable {
    /**
     * Each nullable double is read as a flag first: 0 means null, and no double follows it.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of the writes below defines the parcel layout.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeDouble(quantity)
        parcel.writeDouble(cost)
        parcel.writeDouble(proceeds)
        parcel.writeDouble(totalGain)
        parcel.writeDouble(totalGaiPercn)
        parcel.writeString(openData)
        parcel.writeString(closeDate)

        // For example, signedGainLoss = -12.5 writes 1 and then -12.5, while null writes only 0.
        if (signedGainLoss == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(signedGainLoss!!)
        }
        if (signedGainLossPercent == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(signedGainLossPercent!!)
        }
    }
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Gains> = object : Parcelable.Creator<Gains> {
            override fun createFromParcel(parcel: Parcel): Gains {
                return Gains(parcel)
            }

            override fun newArray(size: Int): Array<Gains?> {
                return arrayOfNulls(size)
            }
        }
    }
}
