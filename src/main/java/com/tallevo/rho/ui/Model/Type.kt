/*
 * Lets a single description string, read by Gson from the "description" key, travel in a Parcel,
 * for example inside an Intent or Bundle.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * The "journal" or "adjustment" part of a history event.
 */
data class Type(
    @SerializedName("description")
    val description: String
) : Parcelable {
    /**
     * Reads back the one string that writeToParcel wrote; a null there throws at the !! check.
     */
    private constructor(parcel: Parcel) : this(parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Type> = object : Parcelable.Creator<Type> {
            override fun createFromParcel(parcel: Parcel): Type {
                return Type(parcel)
            }

            override fun newArray(size: Int): Array<Type?> {
                return arrayOfNulls(size)
            }
        }
    }
}
