/*
 * Holds an option event's type, description and quantity. It flattens them into a Parcel as two
 * strings and a double in declaration order, and the private constructor reads them back through
 * CREATOR.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The "option" part of a history event (an expiration, assignment or exercise).
 */
data class Option(
    @SerializedName("option_type")
    val option_type: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("quantity")
    val quantity: Double
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readDouble()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * writeString keeps a null option_type or description as null on the reading side, while
     * quantity is written as a bare double.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(option_type)
        parcel.writeString(description)
        parcel.writeDouble(quantity)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Option> = object : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option {
                return Option(parcel)
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }
}
