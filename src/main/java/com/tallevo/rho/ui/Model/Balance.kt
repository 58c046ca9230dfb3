/*
 * Holds one account's balances as Gson maps them from the SerializedName keys, and lets the object
 * travel between Android components as a Parcelable. Balance and its nested Margin each write
 * their fields in a fixed order and read them back in that same order through a private Parcel
 * constructor reached via CREATOR. Balance writes its nullable numbers with writeValue and its
 * three nested objects with writeParcelable, so nulls survive the round trip. Margin writes bare
 * doubles and has no null to carry.
 */
package com.tallevo.rho.ui.Model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * One account's balances. margin is filled for margin accounts, pdt for pdt accounts and cash for
 * cash accounts; the other two stay null.
 */
data class Balance(
    @SerializedName("account_number")
    val account_number: String?,
    @SerializedName("account_type")
    val account_type: String?,
    @SerializedName("total_equity")
    val total_equity: Double?,
    @SerializedName("total_cash")
    val total_cash: Double?,
    @SerializedName("pending_cash")
    val pending_cash: Double?,
    @SerializedName("uncleared_funds")
    val uncleared_funds: Double?,
    @SerializedName("stock_long_value")
    val stock_long_value: Double?,
    @SerializedName("option_long_value")
    val option_long_value: Double?,
    @SerializedName("option_short_value")
    val option_short_value: Double?,
    @SerializedName("long_market_value")
    val long_market_value: Double?,
    @SerializedName("short_market_value")
    val short_market_value: Double?,
    @SerializedName("option_requirement")
    val option_requirement: Double?,
    @SerializedName("current_requirement")
    val current_requirement: Double?,
    @SerializedName("open_pl")
    val open_pl: Double?,
    @SerializedName("close_pl")
    val close_pl: Double?,
    @SerializedName("pending_orders_count")
    val pending_orders_count: Double?,
    @SerializedName("cash")
    val cash: Cash?,
    @SerializedName("margin")
    val margin: Margin?,
    @SerializedName("pdt")
    val pdt: Margin?
) : Parcelable {
    /**
     * Reads in writeToParcel's order; each nullable value comes back through readValue.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readParcelable(Cash::class.java.classLoader),
        parcel.readParcelable(Margin::class.java.classLoader),
        parcel.readParcelable(Margin::class.java.classLoader)
    )

    /**
     * Returns 0 because no file descriptors are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Must stay in step with the Parcel constructor: first account_number and account_type, then
     * the 14 Double values from total_equity to pending_orders_count, then cash, margin and pdt. A
     * new field has to go at the same place in both, or every later value is read into the wrong
     * field.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(account_number)
        parcel.writeString(account_type)
        // writeValue records a type tag before each number, so a null total_equity is read back as
        // null rather than 0.0.
        parcel.writeValue(total_equity)
        parcel.writeValue(total_cash)
        parcel.writeValue(pending_cash)
        parcel.writeValue(uncleared_funds)
        parcel.writeValue(stock_long_value)
        parcel.writeValue(option_long_value)
        parcel.writeValue(option_short_value)
        parcel.writeValue(long_market_value)
        parcel.writeValue(short_market_value)
        parcel.writeValue(option_requirement)
        parcel.writeValue(current_requirement)
        parcel.writeValue(open_pl)
        parcel.writeValue(close_pl)
        parcel.writeValue(pending_orders_count)
        // writeParcelable accepts null, so for a cash account margin and pdt are written as null
        // and read back as null.
        parcel.writeParcelable(cash, flags)
        // pdt reuses Margin, so it is written and read with the same seven-double layout.
        parcel.writeParcelable(margin, flags)
        parcel.writeParcelable(pdt, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Balance> = object : Parcelable.Creator<Balance> {
            override fun createFromParcel(parcel: Parcel): Balance {
                return Balance(parcel)
            }

            override fun newArray(size: Int): Array<Balance?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The "margin" and "pdt" objects: margin accounts send sweep, pdt accounts send
     * day_trade_buying_power; the one not sent stays 0.
     */
    data class Margin(
        @SerializedName("stock_buying_power")
        val stock_buying_power: Double,
        @SerializedName("option_buying_power")
        val option_buying_power: Double,
        @SerializedName("maintenance_call")
        val maintenance_call: Double,
        @SerializedName("fed_call")
        val fed_call: Double,
        @SerializedName("sweep")
        val sweep: Double,
        @SerializedName("stock_short_value")
        val stock_short_value: Double,
        @SerializedName("day_trade_buying_power")
        val day_trade_buying_power: Double
    ) : Parcelable {
        /**
         * Reads seven doubles in writeToParcel's order, from stock_buying_power through
         * day_trade_buying_power.
         */
        private constructor(parcel: Parcel) : this(
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble(),
            parcel.readDouble()
        )

        override fun describeContents(): Int {
            return 0
        }

        /**
         * writeDouble writes no null marker, which works here because every Margin field is a
         * non-null Double.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeDouble(stock_buying_power)
            parcel.writeDouble(option_buying_power)
            parcel.writeDouble(maintenance_call)
            parcel.writeDouble(fed_call)
            parcel.writeDouble(sweep)
            parcel.writeDouble(stock_short_value)
            parcel.writeDouble(day_trade_buying_power)
        }

        companion object {
            /**
             * This is the static CREATOR that readParcelable uses when Balance's margin and pdt
             * are read back.
             */
            @JvmField
            val CREATOR: Parcelable.Creator<Margin> = object : Parcelable.Creator<Margin> {
                override fun createFromParcel(parcel: Parcel): Margin {
                    return Margin(parcel)
                }

                override fun newArray(size: Int): Array<Margin?> {
                    return arrayOfNulls(size)
                }
            }
        }
    }
}
