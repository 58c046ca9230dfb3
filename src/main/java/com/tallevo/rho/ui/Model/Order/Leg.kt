/*
 * Describes one leg of an order (its side, position effect, quantity, time in force and symbols)
 * and makes it Parcelable so NewOrder can write it inline into its own parcel. writeToParcel and
 * createFromParcel must handle the fields in the same order. The quote stream is never carried
 * across, so a Leg rebuilt from a parcel holds an empty Observable instead of the original quotes.
 */
package com.tallevo.rho.ui.Model.Order

import android.os.Parcel
import android.os.Parcelable
import com.tallevo.rho.ui.Model.Quote
import io.reactivex.Observable

data class Leg (
        var side: String,
        var positionEffect: String,
        var quote: Observable<List<Quote>>,
        var quantity: Double,
        var timeInForce: String,
        var symbol: String,
        var option_symbol: String,
        var classS: String
) : Parcelable {

    /**
     * The field order here is the contract with createFromParcel, so a field added or moved must
     * change both methods together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(side)
        parcel.writeString(positionEffect)
        // A live quote stream cannot be marshalled; a null placeholder keeps the field order and
        // readValue below restores an empty stream in its place.
        parcel.writeValue(null)
        parcel.writeDouble(quantity)
        parcel.writeString(timeInForce)
        parcel.writeString(symbol)
        parcel.writeString(option_symbol)
        parcel.writeString(classS)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Leg> {
        /**
         * The !! reads hold because every String property is non-null, so writeToParcel never
         * writes a null into those slots.
         */
        override fun createFromParcel(parcel: Parcel): Leg {
            return Leg(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    (parcel.readValue(Leg::class.java.classLoader) as Observable<List<Quote>>?) ?: Observable.empty<List<Quote>>(),
                    parcel.readDouble(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<Leg?> {
            return arrayOfNulls(size)
        }
    }


}
