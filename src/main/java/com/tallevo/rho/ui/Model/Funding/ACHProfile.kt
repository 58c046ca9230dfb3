/*
 * Carries one bank ACH profile, filled from JSON by Gson, and flattens it into an Android Parcel
 * and back. writeToParcel writes an id presence flag, then the id, then ten strings. CREATOR reads
 * the same values in the same order, so the writer and the reader must change together.
 */
package com.tallevo.rho.ui.Model.Funding

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * ACHProfile data class
 *
 * Each field is mapped for gson with @SerializedName.
 *
 * The object is Parcelable so it can be written to and read from a Parcel.
 */

data class ACHProfile (

    @SerializedName("id")
    val id: Int?,
    @SerializedName("status")
    val status: String?,
    @SerializedName("approvalMethod")
    val approvalMethod: String?,
    @SerializedName("bankRoutingNumber")
    val bankRoutingNumber: String?,
    @SerializedName("bankAccount")
    val bankAccount: String?,
    @SerializedName("bankAccountType")
    val bankAccountType: String?,
    @SerializedName("bankAccountOwnerName")
    val bankAccountOwnerName: String?,
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("ipAddress")
    val ipAddress: String?,
    @SerializedName("createdAt")
    val createdAt: String?,
    @SerializedName("updatedAt")
    val updatedAt: String?

): Parcelable {
    /**
     * The write order here must match the argument order in createFromParcel, or values land in
     * the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A leading 0/1 marks whether an id follows
        if (id == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(id)
        }

        // The ten strings follow in constructor order. writeString accepts null, so each nullable
        // field comes back as null.
        parcel.writeString(status)
        parcel.writeString(approvalMethod)
        parcel.writeString(bankRoutingNumber)
        parcel.writeString(bankAccount)
        parcel.writeString(bankAccountType)
        parcel.writeString(bankAccountOwnerName)
        parcel.writeString(nickname)
        parcel.writeString(ipAddress)
        parcel.writeString(createdAt)
        parcel.writeString(updatedAt)
    }

    companion object CREATOR : Parcelable.Creator<ACHProfile> {
        override fun createFromParcel(parcel: Parcel): ACHProfile {
            // With flag 1 followed by 42, id becomes 42. With flag 0, no second int is consumed,
            // so the next read is status.
            return ACHProfile(if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString())
        }

        /**
         * Returns an all-null array of the requested length.
         */
        override fun newArray(size: Int): Array<ACHProfile?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Zero declares that no special contents, such as file descriptors, are included.
     */
    override fun describeContents(): Int {
        return 0
    }

}
