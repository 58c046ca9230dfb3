package com.tallevo.rho.ui.activities.advancedorders

import android.content.DialogInterface
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.R
import com.tallevo.rho.ui.Model.Order.AdvancedOrderLeg
import com.tallevo.rho.ui.Model.Order.OrderSide
import info.hoang8f.android.segmented.SegmentedGroup

// Screen for composing an advanced order of three legs, with side, stop price,
// limit price and quantity editors for each leg.
class AdvancedTradeActivity : AppCompatActivity() {
    /**
     * Symbol tested by the side listeners unless type is STOCK_OPTION.
     */
    var symbol = ""

    /**
     * Per-leg flags: no suffix is leg 0, 1 is leg 1, 2 is leg 2. Only the price dialogs set them
     * to true, after a non-empty entry is confirmed. Nothing here resets them.
     */
    var limitPriceUpdated = false
    var limitPriceUpdated1 = false
    var limitPriceUpdated2 = false
    var stopPriceUpdated = false
    var stopPriceUpdated1 = false
    var stopPriceUpdated2 = false

    /**
     * Indexes 0, 1 and 2 are read by every listener here, so this list must hold at least three
     * legs before any control is tapped. Otherwise a tap throws IndexOutOfBoundsException.
     */
    var advancedLegs: ArrayList<AdvancedOrderLeg> = ArrayList()
    /**
     * Compared only with STOCK_OPTION. Any other value makes the side listeners test symbol.
     */
    var type: String = ""
    /**
     * Used in place of symbol for the option test when type is STOCK_OPTION.
     */
    var optionSymbolStock = ""


    /**
     * Wires the side controls for the three legs. Each leg's side is rebuilt from two choices, buy
     * or sell and open or close, plus whether the symbol is an option. Close+buy gives
     * BUY_TO_CLOSE for an option and BUY_TO_COVER otherwise. Close+sell gives SELL_TO_CLOSE or
     * SELL. Open+buy gives BUY_TO_OPEN or BUY. Open+sell gives SELL_TO_OPEN or SELL_SHORT.
     */
    fun sideClickListners() {
        findViewById<RadioGroup>(R.id.tradeOptionsSegment).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnBuy -> {
                    // This local shadows the property. The right side still reads the activity's
                    // symbol, so swapping in optionSymbolStock below never changes the field
                    // itself.
                    var symbol =  symbol
                    // For a stock-option order, the option test runs on optionSymbolStock instead
                    // of symbol. That choice decides between the option side names and the stock
                    // ones.
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    // The open/close choice is read at tap time from the session segment, not
                    // cached. The side always matches whatever that segment shows when buy or sell
                    // is pressed.
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose
                    ) {
                        // Only this check separates option sides from stock sides. The same buy or
                        // close tap can yield BUY_TO_CLOSE or BUY_TO_COVER.
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[0].setSide(
                                OrderSide.BUY_TO_CLOSE.queryStringValue
                            )
                        } else {
                            advancedLegs[0].setSide(
                                OrderSide.BUY_TO_COVER.queryStringValue
                            )
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[0].setSide(
                                OrderSide.BUY_TO_OPEN.queryStringValue
                            )
                        } else {
                            advancedLegs[0].setSide(
                                OrderSide.BUY.queryStringValue
                            )
                        }
                    }
                }
                R.id.btnSell -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[0].setSide(
                                OrderSide.SELL_TO_CLOSE.queryStringValue
                            )
                        } else {
                            advancedLegs[0].setSide(
                                OrderSide.SELL.queryStringValue
                            )
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[0]
                                .setSide(
                                    OrderSide.SELL_TO_OPEN.queryStringValue
                                )
                        } else {
                            advancedLegs[0]
                                .setSide(OrderSide.SELL_SHORT.queryStringValue)
                        }
                    }
                }
            }
        }
        // Same mapping as leg 0, applied to advancedLegs[1] and the controls suffixed 1.
        findViewById<RadioGroup>(R.id.tradeOptionsSegment1).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnBuy1 -> {
                    var symbol =  symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[1].setSide(
                                OrderSide.BUY_TO_CLOSE.queryStringValue
                            )
                        } else {
                            advancedLegs[1].setSide(
                                OrderSide.BUY_TO_COVER.queryStringValue
                            )
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[1]
                                .setSide(
                                    OrderSide.BUY_TO_OPEN.queryStringValue
                                )
                        } else {
                            advancedLegs[1].setSide(
                                OrderSide.BUY.queryStringValue
                            )
                        }
                    }
                }
                R.id.btnSell1 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[1].setSide(
                                OrderSide.SELL_TO_CLOSE.queryStringValue
                            )
                        } else {
                            advancedLegs[1].setSide(
                                OrderSide.SELL.queryStringValue
                            )
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[1]
                                .setSide(OrderSide.SELL_TO_OPEN.queryStringValue)
                        } else {
                            advancedLegs[1]
                                .setSide(OrderSide.SELL_SHORT.queryStringValue)
                        }
                    }
                }
            }
        }
        // Same mapping as leg 0, applied to advancedLegs[2] and the controls suffixed 2.
        findViewById<RadioGroup>(R.id.tradeOptionsSegment2).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnBuy2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment2).checkedRadioButtonId == R.id.btnClose2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].setSide(
                                OrderSide.BUY_TO_CLOSE.queryStringValue
                            )
                        } else {
                            advancedLegs[2].setSide(
                                OrderSide.BUY_TO_COVER.queryStringValue
                            )
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2]
                                .setSide(OrderSide.BUY_TO_OPEN.queryStringValue)
                        } else {
                            advancedLegs[2]
                                .setSide(OrderSide.BUY.queryStringValue)
                        }
                    }
                }
                R.id.btnSell2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment2).checkedRadioButtonId == R.id.btnClose2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].setSide(OrderSide.SELL_TO_CLOSE.queryStringValue)
                        } else {
                            advancedLegs[2].setSide(OrderSide.SELL.queryStringValue)
                        }
                    } else {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2]
                                .setSide(OrderSide.SELL_TO_OPEN.queryStringValue)
                        } else {
                            advancedLegs[2]
                                .setSide(OrderSide.SELL_SHORT.queryStringValue)
                        }
                    }
                }
            }
        }
        // Leg 2 also recomputes its side when open/close changes, using the same table as the
        // buy/sell listeners. That way the side stays right whichever control the user touches
        // last.
        findViewById<RadioGroup>(R.id.sessionOptionsSegment2).setOnCheckedChangeListener { radioGroup, i ->
            when (i) {
                R.id.btnClose2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnBuy2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].setSide(OrderSide.BUY_TO_CLOSE.queryStringValue)
                        } else {
                            advancedLegs[2].setSide(OrderSide.BUY_TO_COVER.queryStringValue)
                        }
                    } else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnSell2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2].setSide(OrderSide.SELL_TO_CLOSE.queryStringValue)
                        } else {
                            advancedLegs[2].setSide(OrderSide.SELL.queryStringValue)
                        }
                    }
                }
                R.id.btnOpen2 -> {
                    var symbol = symbol
                    if (type == STOCK_OPTION) {
                        symbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnBuy2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2]
                                .setSide(OrderSide.BUY_TO_OPEN.queryStringValue)
                        } else {
                            advancedLegs[2]
                                .setSide(OrderSide.BUY.queryStringValue)
                        }
                    } else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment2).checkedRadioButtonId == R.id.btnSell2
                    ) {
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)
                        ) {
                            advancedLegs[2]
                                .setSide(OrderSide.SELL_TO_OPEN.queryStringValue)
                        } else {
                            advancedLegs[2]
                                .setSide(OrderSide.SELL_SHORT.queryStringValue)
                        }
                    }
                }
            }
        }
    }

    /**
     * Each stop price label opens a dialog that edits the stop price of one leg: txtStopPrice for
     * leg 0, txtStopPrice1 for leg 1, txtStopPrice2 for leg 2.
     */
    fun stopPriceClickListerners() {
        findViewById<TextView>(R.id.txtStopPrice).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            // Prefills the leg's current value as Double text. For example, a stop of 12 shows
            // "12.0", which parses back to 12.0 if the user confirms without editing.
            input.setText(
                advancedLegs[0].getStopPrice().toString()
            )
            // Places the cursor after the prefilled text so typing appends rather than inserting
            // at the start.
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    // This runs only for non-empty input. Pressing OK on an empty field closes the
                    // dialog and leaves the leg, the label and stopPriceUpdated unchanged.
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    // The leg holds the parsed number, but the label shows the raw text. For
                    // example, typing "15" stores 15.0 and displays "15".
                    advancedLegs[0]
                        .setStopPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtStopPrice).text =
                        inputVal
                    // This flag is raised only by a confirmed, non-empty entry. It stays true once
                    // set, even if the same value was re-entered.
                    stopPriceUpdated = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Same dialog for leg 1, updating txtStopPrice1 and stopPriceUpdated1.
        findViewById<TextView>(R.id.txtStopPrice1).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(
                advancedLegs[1].getStopPrice().toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[1]
                        .setStopPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtStopPrice1).text =
                        inputVal
                    stopPriceUpdated1 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Same dialog for leg 2, updating txtStopPrice2 and stopPriceUpdated2.
        findViewById<TextView>(R.id.txtStopPrice2).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Stop Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(
                advancedLegs[2].getStopPrice().toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[2]
                        .setStopPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtStopPrice2).text =
                        inputVal
                    stopPriceUpdated2 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
    }

    /**
     * Limit price dialogs work like the stop price ones: one per leg, with prefill from the leg,
     * digits-only input, and no change on empty OK. Each sets the matching limitPriceUpdated flag.
     */
    fun limitPriceClickListerners() {
        findViewById<TextView>(R.id.txtLimitPrice).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(
                advancedLegs[0].getLimitPrice().toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[0]
                        .setLimitPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtLimitPrice).text =
                        inputVal
                    // Set only after a non-empty OK. Cancelling or submitting empty text leaves it
                    // as it was.
                    limitPriceUpdated = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 1 version, writing txtLimitPrice1 and limitPriceUpdated1.
        findViewById<TextView>(R.id.txtLimitPrice1).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(
                advancedLegs[1].getLimitPrice().toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[1]
                        .setLimitPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtLimitPrice1).text =
                        inputVal
                    limitPriceUpdated1 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 2 version, writing txtLimitPrice2 and limitPriceUpdated2.
        findViewById<TextView>(R.id.txtLimitPrice2).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Limit Price")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(
                advancedLegs[2].getLimitPrice().toString()
            )
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString()
                    if (inputVal == "") {
                        inputVal = "1"
                    }
                    advancedLegs[2]
                        .setLimitPrice(
                            inputVal.toDouble()
                        )
                    findViewById<TextView>(R.id.txtLimitPrice2).text =
                        inputVal
                    limitPriceUpdated2 = true
                    Log.d("", "")
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
    }

    /**
     * Quantity dialogs, one per leg, edit the share count as an Int. Unlike the price dialogs,
     * they raise no updated flag.
     */
    fun quantityClickListners() {
        findViewById<TextView>(R.id.txtShares).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Shares")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            // Prefills the current quantity, for example "100", with the cursor placed after it.
            input.setText(advancedLegs[0].getQty().toString() + "")
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    // Quantity is parsed as a whole number. Empty text never gets here because of
                    // the check above.
                    var inputVal =
                        input.text.toString().toInt()
                    if (inputVal == null) {
                        inputVal = 1
                    }
                    // The leg is updated first and the label second, so the two agree after a
                    // confirmed entry. For example, "250" sets qty 250 and shows "250".
                    advancedLegs[0].setQty(inputVal)
                    findViewById<TextView>(R.id.txtShares).text =
                        "" + inputVal
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 1 version, writing txtShares1.
        findViewById<TextView>(R.id.txtShares1).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Shares")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(advancedLegs[1].getQty().toString() + "")
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString().toInt()
                    if (inputVal == null) {
                        inputVal = 1
                    }
                    advancedLegs[1].setQty(inputVal)
                    findViewById<TextView>(R.id.txtShares1).text =
                        "" + inputVal
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
        // Leg 2 version, writing txtShares2.
        findViewById<TextView>(R.id.txtShares2).setOnClickListener(View.OnClickListener { view ->
            val builder =
                AlertDialog.Builder(
                    this
                )
            builder.setTitle("Shares")

            val input =
                EditText(this)
            input.inputType =
                InputType.TYPE_CLASS_NUMBER
            input.setText(advancedLegs[2].getQty().toString() + "")
            input.setSelection(input.text.length)
            builder.setView(input)

            builder.setPositiveButton(
                "OK"
            ) { dialog: DialogInterface?, which: Int ->
                if (input.text.toString() != "") {
                    var inputVal =
                        input.text.toString().toInt()
                    if (inputVal == null) {
                        inputVal = 1
                    }
                    advancedLegs[2].setQty(inputVal)
                    findViewById<TextView>(R.id.txtShares2).text =
                        "" + inputVal
                }
            }
            builder.setNegativeButton(
                "Cancel"
            ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }

            builder.show()
        })
    }

    /**
     * STOCK_OPTION is the type value that switches the side listeners to optionSymbolStock.
     */
    companion object {
        const val STOCK_OPTION = "STOCKOPTION"
    }
}
