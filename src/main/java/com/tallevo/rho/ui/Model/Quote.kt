/*
 * Maps a JSON quote object onto typed fields through Gson's @SerializedName keys, and lets the
 * result pass between Android components as a Parcelable. writeToParcel emits the fields in
 * declaration order and the Parcel constructor reads them back in that same order. The nullable
 * greeks value travels behind an int presence flag, so a missing Greeks object is rebuilt as null.
 * CREATOR is the entry point that Android calls to rebuild a Quote from a Parcel.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Quote(
    @SerializedName("symbol") val symbol : String,
    @SerializedName("description") val description : String,
    @SerializedName("exch")  val exch : String,
    @SerializedName("type") val type : String,
    @SerializedName("last") val last : Double,
    @SerializedName("change") val change : Double,
    @SerializedName("change_percentage") val change_percentage : Double,
    @SerializedName("volume") val volume: Long,
    @SerializedName("average_volume") val average_volume : Long,
    @SerializedName("last_volume") val last_volume : Double,
    @SerializedName("trade_date") val trade_date : Double,
    @SerializedName("open") val open : Double,
    @SerializedName("high") val high : Double,
    @SerializedName("low") val low : Double,
    @SerializedName("close") val close : Double,
    @SerializedName("prevclose") val prevclose: Double,
    @SerializedName("week_52_high") val week_52_high: Double,
    @SerializedName("week_52_low") val week_52_low : Double,
    @SerializedName("bid") val bid : Double,
    @SerializedName("bidsize") val bidsize: Double,
    @SerializedName("bidexch") val bidexch : String,
    @SerializedName("bid_date") val bid_date : Double,
    @SerializedName("ask") val ask : Double,
    @SerializedName("asksize") val asksize: Double,
    @SerializedName("askexch") val askexch : String,
    @SerializedName("ask_date") val ask_date : Double,
    @SerializedName("root_symbols")val root_symbols : String,
    @SerializedName("open_interest") val open_interest : Int,
    @SerializedName("underlying") val underlying : String,
    @SerializedName("strike") val strike : Double,
    @SerializedName("contract_size") val contract_size : Double,
    @SerializedName("expiration_date") val expiration_date : String,
    @SerializedName("expiration_type") val expiration_type : String,
    @SerializedName("option_type") val option_type : String,
    @SerializedName("peRatio") val peRatio : Double,
    @SerializedName("week52High")val week52High : Double,
    @SerializedName("week52Low")val week52Low : Double,
    @SerializedName("greeks") val greeks : Greeks?

) : Parcelable {
    // Equality here is identity-only: a quote equals nothing except the same instance, so two
    // quotes with identical field values still compare unequal.
    override fun equals(other: Any?): Boolean {
        if(other == null) return false
        if(this === other) return true
        // Any non-null object that is not this very instance falls through to here, whatever its
        // type or contents.
        return false
    }

    // Reads each value with the Parcel method matching its declared type, in exactly the order
    // writeToParcel writes them. Reordering, adding or retyping a field on one side only shifts
    // every later read. Each !! throws if a null string sits at that position.
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readDouble(),
        // presence flag: 0 means no greeks were written
        if (parcel.readInt()!=0) { Greeks.CREATOR.createFromParcel(parcel) } else null
    ) {
    }

    // Writes every property in declaration order. volume and average_volume use writeLong and
    // open_interest uses writeInt, so the constructor must read those slots with readLong and
    // readInt.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(symbol)
        parcel.writeString(description)
        parcel.writeString(exch)
        parcel.writeString(type)
        parcel.writeDouble(last)
        parcel.writeDouble(change)
        parcel.writeDouble(change_percentage)
        parcel.writeLong(volume)
        parcel.writeLong(average_volume)
        parcel.writeDouble(last_volume)
        parcel.writeDouble(trade_date)
        parcel.writeDouble(open)
        parcel.writeDouble(high)
        parcel.writeDouble(low)
        parcel.writeDouble(close)
        parcel.writeDouble(prevclose)
        parcel.writeDouble(week_52_high)
        parcel.writeDouble(week_52_low)
        parcel.writeDouble(bid)
        parcel.writeDouble(bidsize)
        parcel.writeString(bidexch)
        parcel.writeDouble(bid_date)
        parcel.writeDouble(ask)
        parcel.writeDouble(asksize)
        parcel.writeString(askexch)
        parcel.writeDouble(ask_date)
        parcel.writeString(root_symbols)
        parcel.writeInt(open_interest)
        parcel.writeString(underlying)
        parcel.writeDouble(strike)
        parcel.writeDouble(contract_size)
        parcel.writeString(expiration_date)
        parcel.writeString(expiration_type)
        parcel.writeString(option_type)
        parcel.writeDouble(peRatio)
        parcel.writeDouble(week52High)
        parcel.writeDouble(week52Low)
        // Writes 1 and then the greeks payload when greeks is present, otherwise only 0. The
        // constructor reads this int first and calls Greeks.CREATOR only when it is non-zero.
        if(greeks!=null) {
            parcel.writeInt(1)
            greeks.writeToParcel(parcel, flags)
        }
        else parcel.writeInt(0)
    }

    // Returns 0, which sets no content flags, so the parcel is declared to hold no file
    // descriptors.
    override fun describeContents(): Int {
        return 0
    }

    // Folds every property into the hash by multiplying the running value by 31 and adding the
    // next field's hash. A null greeks contributes 0. For example, if the running value before the
    // last step is 2, the result is 2 * 31 + 0 = 62.
    override fun hashCode(): Int {
        var result = symbol.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + exch.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + last.hashCode()
        result = 31 * result + change.hashCode()
        result = 31 * result + change_percentage.hashCode()
        result = 31 * result + volume.hashCode()
        result = 31 * result + average_volume.hashCode()
        result = 31 * result + last_volume.hashCode()
        result = 31 * result + trade_date.hashCode()
        result = 31 * result + open.hashCode()
        result = 31 * result + high.hashCode()
        result = 31 * result + low.hashCode()
        result = 31 * result + close.hashCode()
        result = 31 * result + prevclose.hashCode()
        result = 31 * result + week_52_high.hashCode()
        result = 31 * result + week_52_low.hashCode()
        result = 31 * result + bid.hashCode()
        result = 31 * result + bidsize.hashCode()
        result = 31 * result + bidexch.hashCode()
        result = 31 * result + bid_date.hashCode()
        result = 31 * result + ask.hashCode()
        result = 31 * result + asksize.hashCode()
        result = 31 * result + askexch.hashCode()
        result = 31 * result + ask_date.hashCode()
        result = 31 * result + root_symbols.hashCode()
        result = 31 * result + open_interest.hashCode()
        result = 31 * result + underlying.hashCode()
        result = 31 * result + strike.hashCode()
        result = 31 * result + contract_size.hashCode()
        result = 31 * result + expiration_date.hashCode()
        result = 31 * result + expiration_type.hashCode()
        result = 31 * result + option_type.hashCode()
        result = 31 * result + peRatio.hashCode()
        result = 31 * result + week52High.hashCode()
        result = 31 * result + week52Low.hashCode()
        result = 31 * result + (greeks?.hashCode() ?: 0)
        return result
    }

    // The companion object is named CREATOR so the Parcelable mechanism can find it;
    // createFromParcel just delegates to the Parcel constructor.
    companion object CREATOR : Parcelable.Creator<Quote> {
        override fun createFromParcel(parcel: Parcel): Quote {
            return Quote(parcel)
        }

        /**
         * Returns an array of the requested size with every slot null; for size 0 it returns an
         * empty array.
         */
        override fun newArray(size: Int): Array<Quote?> {
            return arrayOfNulls(size)
        }
    }
}
