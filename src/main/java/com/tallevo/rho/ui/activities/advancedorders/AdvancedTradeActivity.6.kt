package com.tallevo.rho.ui.activities.advancedorders

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.charts.CombinedChart
import com.github.mikephil.charting.data.CombinedData
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.QuartAxisValueFormatter
import com.tallevo.rho.Decoder.QuartFiveDayAxisValueFormatter
import com.tallevo.rho.Decoder.QuartustAxisValueFormatter
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.SymbolChartData

/**
 * Works on advancedLegs entries 0 to 2, each with its own quantity and order-type fields. It also
 * has three groups of 1-day, 5-day and 1-month buttons that share one combinedChart and one
 * barChart.
 */
class AdvancedTradeActivity : AppCompatActivity() {

    /**
     * These buttons form three range groups. Each must be assigned before buttonListners runs,
     * since their backgrounds are cast without a null check.
     */
    var btn1Day: Button? = null
    var btn5Day: Button? = null
    var btn1Month: Button? = null
    private var btn1Day1: Button? = null
    private var btn5Day1: Button? = null
    private var btn1Month1: Button? = null
    private var btn1Day2: Button? = null
    private var btn5Day2: Button? = null
    private var btn1Month2: Button? = null
    /**
     * Handlers guard this value with isInitialized before swapping chart data.
     */
    lateinit var combinedData1Day: CombinedData
    /**
     * Every range selection passes this to Color.parseColor, so it must hold a colour string such
     * as "#RRGGBB" before buttonListners runs.
     */
    var textColor: String = ""
    lateinit var customSymbolChartDataWithSymbol1Day: Array<SymbolChartData>


    /**
     * Sets up one quantity dialog per leg: txtShares edits advancedLegs[0], txtShares1 edits leg 1
     * and txtShares2 edits leg 2. The legs are indexed when the label is tapped, so advancedLegs
     * needs at least three entries by then.
     */
    fun quantityClickListners() {
        findViewById<TextView>(R.id.txtShares).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            // The keypad follows this leg's own symbol. Option symbols get a whole-number keypad,
            // and other symbols also allow a decimal point and a sign.
            if(decoder.whetherOption(advancedLegs.get(0).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            // The field opens with the leg's current quantity.
            input.setText(advancedLegs.get(0).quantity.toString())
            // Moving the cursor to the end lets the user extend or backspace the current quantity
            // directly.
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != ""){
                    // Blank input leaves both the leg and the label untouched, so only OK with
                    // text changes them.
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares).text = (if(quantity == "") "1" else quantity)
                    // The label and the leg are written together, so the shown quantity matches
                    // the stored one.
                    advancedLegs.get(0).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            // Cancel discards the typed value, and the leg keeps its quantity.
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }

        findViewById<TextView>(R.id.txtShares1).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            if(decoder.whetherOption(advancedLegs.get(1).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            input.setText(advancedLegs.get(1).quantity.toString())
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != ""){
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares1).text = (if(quantity == "") "1" else quantity)
                    advancedLegs.get(1).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }

        findViewById<TextView>(R.id.txtShares2).setOnClickListener { view ->
            val builder = AlertDialog.Builder(this)
            builder.setTitle("Quantity")

            // Set up the input
            val input = EditText(this)
            val decoder = OptionDecoder.sharedInstance
            if(decoder.whetherOption(advancedLegs.get(2).symbol)){
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }else{
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            }

            input.setText(advancedLegs.get(2).quantity.toString())
            input.setSelection(input.text.length)
            builder.setView(input)

            // Set up the buttons
            builder.setPositiveButton("OK"
            ) { dialog, which ->
                if((input.text.toString()) != ""){
                    val quantity = input.text.toString()

                    findViewById<TextView>(R.id.txtShares2).text = (if(quantity == "") "1" else quantity)
                    advancedLegs.get(2).quantity = (if(quantity == "") 1 else quantity.toInt())

                    Log.d("","")
                }
            }
            builder.setNegativeButton("Cancel"
            ) { dialog, which -> dialog.dismiss() }

            builder.show()
        }
    }

    //Action listeners
    fun buttonListners() {
        //Initiate
        var gd = btn1Day?.background as GradientDrawable
        var gd5Day = btn5Day?.background as GradientDrawable
        var gd1Month = btn1Month?.background as GradientDrawable

        // In the initial state 1 day is selected in every group. The selected button gets a
        // textColor fill with the theme background colour as its text, and the others turn
        // transparent with informationValueLabelColor text.
        gd.setColor(Color.parseColor(textColor))
        gd5Day.setColor(Color.TRANSPARENT)
        gd1Month.setColor(Color.TRANSPARENT)

        btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        //Initiate 2
        var gd1 = btn1Day1?.background as GradientDrawable
        var gd5Day1 = btn5Day1?.background as GradientDrawable
        var gd1Month1 = btn1Month1?.background as GradientDrawable

        gd1.setColor(Color.parseColor(textColor))
        gd5Day1.setColor(Color.TRANSPARENT)
        gd1Month1.setColor(Color.TRANSPARENT)

        btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        //Initiate 3
        var gd2 = btn1Day2?.background as GradientDrawable
        var gd5Day2 = btn5Day2?.background as GradientDrawable
        var gd1Month2 = btn1Month2?.background as GradientDrawable

        gd2.setColor(Color.parseColor(textColor))
        gd5Day2.setColor(Color.TRANSPARENT)
        gd1Month2.setColor(Color.TRANSPARENT)

        btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)


        //Initiate
        btn1Day?.setOnClickListener { view ->
            gd.setColor(Color.parseColor(textColor))
            gd5Day.setColor(Color.TRANSPARENT)
            gd1Month.setColor(Color.TRANSPARENT)

            btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // Only this 1-day handler checks that the 1-day series exists. When it does not, both
            // charts are emptied instead of keeping the previous range.
            if (this::customSymbolChartDataWithSymbol1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, true)

                // The bar chart's data is swapped only together with the combined chart's, so both
                // show the same range.
                if (this::combinedData1Day.isInitialized) {
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                    findViewById<BarChart>(R.id.barChart).data = barData1Day
                }
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
                // Clearing the highlight drops any entry selected in the previous range's data.
                findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                findViewById<BarChart>(R.id.barChart).highlightValue(null)

                // The 1-day handlers pass true here, and the 5-day and 1-month handlers pass
                // false. Keep the three groups matching.
                mv.setShouldDisplayDate(true)
            } else {
                findViewById<CombinedChart>(R.id.combinedChart).data = null
                findViewById<BarChart>(R.id.barChart).data = null
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
            }
        }
        btn5Day?.setOnClickListener { view ->
            gd5Day.setColor(Color.parseColor(textColor))
            gd.setColor(Color.TRANSPARENT)
            gd1Month.setColor(Color.TRANSPARENT)

            btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // With no 5-day series, both charts are emptied.
            if (customSymbolChartDataWithSymbol5Day != null) {
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartFiveDayAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, false)

                if (combinedData5Day != null) {
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData5Day
                    findViewById<BarChart>(R.id.barChart).data = barData5Day
                }
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
                findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                findViewById<BarChart>(R.id.barChart).highlightValue(null)

                mv.setShouldDisplayDate(false)
            } else {
                findViewById<CombinedChart>(R.id.combinedChart).data = null
                findViewById<BarChart>(R.id.barChart).data = null
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()
            }
        }
        btn1Month?.setOnClickListener { view ->
            gd1Month.setColor(Color.parseColor(textColor))
            gd5Day.setColor(Color.TRANSPARENT)
            gd.setColor(Color.TRANSPARENT)

            btn1Month?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // With no 1-month series there is no else branch, so the charts keep their current
            // data and only the button styling changes.
            if (customSymbolChartDataWithSymbol1Month != null) {
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
                findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartustAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, false)

                if (combinedData1Month != null) {
                    findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Month
                    findViewById<BarChart>(R.id.barChart).data = barData1Month
                }
                findViewById<CombinedChart>(R.id.combinedChart).invalidate()
                findViewById<BarChart>(R.id.barChart).invalidate()

                findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
                findViewById<BarChart>(R.id.barChart).highlightValue(null)

                mv.setShouldDisplayDate(false)
            }
        }

        //Initiate 2
        btn1Day1?.setOnClickListener { view ->
            gd1.setColor(Color.parseColor(textColor))
            gd5Day1.setColor(Color.TRANSPARENT)
            gd1Month1.setColor(Color.TRANSPARENT)

            btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            // This group and the third skip the isInitialized check made by the first 1-day
            // handler. customSymbolChartDataWithSymbol1Day must therefore be set before these
            // buttons are clicked.
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, true)

            if (this::combinedData1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                findViewById<BarChart>(R.id.barChart).data = barData1Day
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(true)
        }
        btn5Day1?.setOnClickListener { view ->
            gd5Day1.setColor(Color.parseColor(textColor))
            gd1.setColor(Color.TRANSPARENT)
            gd1Month1.setColor(Color.TRANSPARENT)

            btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartFiveDayAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, false)

            if (combinedData5Day != null) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData5Day
                findViewById<BarChart>(R.id.barChart).data = barData5Day
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(false)
        }
        btn1Month1?.setOnClickListener { view ->
            gd1Month1.setColor(Color.parseColor(textColor))
            gd1.setColor(Color.TRANSPARENT)
            gd5Day1.setColor(Color.TRANSPARENT)

            btn1Month1?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day1?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartustAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, false)

            if (combinedData1Month != null) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Month
                findViewById<BarChart>(R.id.barChart).data = barData1Month
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(false)
        }

        //Initiate 3
        btn1Day2?.setOnClickListener { view ->
            gd2.setColor(Color.parseColor(textColor))
            gd5Day2.setColor(Color.TRANSPARENT)
            gd1Month2.setColor(Color.TRANSPARENT)

            btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartAxisValueFormatter(customSymbolChartDataWithSymbol1Day, null, true)

            if (this::combinedData1Day.isInitialized) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Day
                findViewById<BarChart>(R.id.barChart).data = barData1Day
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(true)
        }
        btn5Day2?.setOnClickListener { view ->
            gd5Day2.setColor(Color.parseColor(textColor))
            gd2.setColor(Color.TRANSPARENT)
            gd1Month2.setColor(Color.TRANSPARENT)

            btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartFiveDayAxisValueFormatter(customSymbolChartDataWithSymbol5Day, null, false)

            if (combinedData5Day != null) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData5Day
                findViewById<BarChart>(R.id.barChart).data = barData5Day
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(false)
        }
        btn1Month2?.setOnClickListener { view ->
            gd1Month2.setColor(Color.parseColor(textColor))
            gd2.setColor(Color.TRANSPARENT)
            gd5Day2.setColor(Color.TRANSPARENT)

            btn1Month2?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
            btn1Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
            btn5Day2?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = null
            findViewById<CombinedChart>(R.id.combinedChart).xAxis.valueFormatter = QuartustAxisValueFormatter(customSymbolChartDataWithSymbol1Month, null, false)

            if (combinedData1Month != null) {
                findViewById<CombinedChart>(R.id.combinedChart).data = combinedData1Month
                findViewById<BarChart>(R.id.barChart).data = barData1Month
            }
            findViewById<CombinedChart>(R.id.combinedChart).invalidate()
            findViewById<BarChart>(R.id.barChart).invalidate()
            findViewById<CombinedChart>(R.id.combinedChart).highlightValue(null)
            findViewById<BarChart>(R.id.barChart).highlightValue(null)

            mv.setShouldDisplayDate(false)
        }

        //Order Limit
        (findViewById<View>(R.id.txtOrderType) as TextView).setOnClickListener { view ->
            val orderTypes = arrayOf("MKT", "LMT", "STP","STP LMT","TRAIL","MOC","MOO","LOO","LOC")
            // These are the order types for leg 0. "Show" types display a limit or fill price in
            // txtPriorValue, and "Hide" types blank txtPrice and clear the limit price.
            val chooseDialog = AlertDialog.Builder(this)
                    .setItems(orderTypes) { dialog, which ->
                        var selected: String? = null
                        var limitPrice = ""
                        // The index follows the order of orderTypes, so the array and these
                        // branches must stay in the same order. The list has nine items, so which
                        // is always 0 to 8 and selected is always set.
                        when (which) {
                            0 ->{
                                selected = "MKT"
                                limitPrice = "Show"
                            }
                            1 -> {
                                selected = "LMT"
                                limitPrice = "Show"
                            }
                            2 -> {
                                selected = "STP"
                                limitPrice = "Hide"
                            }
                            3 ->{
                                selected = "STP LMT"
                                limitPrice = "Show"
                            }
                            4 ->{
                                selected = "TRAIL"
                                limitPrice = "Show"
                            }

                            5 ->{
                                selected = "MOC"
                                limitPrice = "Hide"
                            }
                            6 ->{
                                selected = "MOO"
                                limitPrice = "Hide"
                            }
                            7 ->{
                                selected = "LOO"
                                limitPrice = "Show"
                            }
                            8-> {
                                selected = "LOC"
                                limitPrice = "Hide"
                            }
                        }
                        advancedLegs[0].orderType = selected
                        // MKT, MOC, MOO and LOC first get a rounded zero limit price. For MOC, MOO
                        // and LOC the "Hide" branch below then clears it to "", so only MKT keeps
                        // the rounded zero, and that value is what txtPriorValue shows.
                        when(advancedLegs[0].orderType){
                            "MKT"->
                               advancedLegs[0].lmtPrice = AppManager.getSharedManager().roundThisPrice("0");
                            "MOC"->
                                advancedLegs[0].lmtPrice = AppManager.getSharedManager().roundThisPrice("0")
                            "MOO"->
                                advancedLegs[0].lmtPrice = AppManager.getSharedManager().roundThisPrice("0")
                            "LOC"->
                                advancedLegs[0].lmtPrice = AppManager.getSharedManager().roundThisPrice("0")

                        }
                        findViewById<View>(R.id.txtOrderType).visibility = View.VISIBLE
                        (findViewById<View>(R.id.txtOrderType) as TextView).text = selected
                        // All three order-type dialogs write the same viewLine1 and viewLine3, so
                        // these two views reflect whichever leg was changed last.
                        findViewById<View>(R.id.viewLine1).visibility = View.INVISIBLE
                        findViewById<View>(R.id.viewLine3).visibility = if (limitPrice == "Show") View.VISIBLE else View.INVISIBLE
                        findViewById<View>(R.id.txtPriorValue).visibility = if (limitPrice == "Show") View.VISIBLE else View.GONE
                        // For "Show" types txtPriorValue shows the leg's limit price, or its fill
                        // price when the limit price is empty. For example, with lmtPrice "" and
                        // fillPrice 12.5 it shows roundThisPrice("12.5"). lmtPrice must not be
                        // null here because of the !!.
                        if (limitPrice == "Show") {
                            (findViewById<View>(R.id.txtPriorValue) as TextView).text = if(advancedLegs[0].lmtPrice!!.isEmpty()) AppManager.getSharedManager().roundThisPrice(advancedLegs[0].fillPrice.toString()) else AppManager.getSharedManager().roundThisPrice(advancedLegs[0].lmtPrice.toString())
                        } else {
                            (findViewById<View>(R.id.txtPrice) as TextView).setText("---")
                            // "Hide" types put "---" in txtPrice and clear the stored limit price,
                            // so no earlier limit value stays with the new type.
                            advancedLegs[0].lmtPrice = ""
                        }
                        // Every pick resets auxPrice to "-1", whatever type was chosen.
                        advancedLegs[0].auxPrice = "-1"
                    }
                    .create()
            // The custom window background is applied only from API 21 (Lollipop). Older devices
            // keep the default dialog look.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                chooseDialog.window!!.setBackgroundDrawableResource(R.drawable.background_window)

            chooseDialog.show()
        }

        (findViewById<View>(R.id.txtOrderType1) as TextView).setOnClickListener { view ->
            val orderTypes = arrayOf("MKT", "LMT", "STP", "STP LMT","TRAIL")
            // Legs 1 and 2 offer only the first five types, and selected starts as "MKT". Unlike
            // leg 0, choosing MKT here leaves lmtPrice as it was.
            val chooseDialog = AlertDialog.Builder(this)
                    .setItems(orderTypes) { dialog, which ->
                        var selected = "MKT"
                        var limitPrice = ""
                        when (which) {
                            0 -> {
                                selected = "MKT"
                                limitPrice = "Show"
                            }
                            1 -> {
                                selected = "LMT"
                                limitPrice = "Show"
                            }
                            2 -> {
                                selected = "STP"
                                limitPrice = "Hide"
                            }
                            3 ->{
                                selected = "STP LMT"
                                limitPrice = "Show"
                            }
                            4 ->{
                                selected = "TRAIL"
                                limitPrice = "Show"
                            }

                        }
                        advancedLegs[1].orderType = selected
                        findViewById<View>(R.id.txtOrderType1).visibility = View.VISIBLE
                        (findViewById<View>(R.id.txtOrderType1) as TextView).text = selected
                        findViewById<View>(R.id.viewLine1).visibility = View.INVISIBLE
                        findViewById<View>(R.id.viewLine3).visibility = if (limitPrice == "Show") View.VISIBLE else View.INVISIBLE
                        findViewById<View>(R.id.txtPriorValue2).visibility = if (limitPrice == "Show") View.VISIBLE else View.GONE
                        if (limitPrice == "Show") {
                            (findViewById<View>(R.id.txtPriorValue2) as TextView).text = if(advancedLegs[1].lmtPrice!!.isEmpty()) AppManager.getSharedManager().roundThisPrice(advancedLegs[1].fillPrice.toString()) else AppManager.getSharedManager().roundThisPrice(advancedLegs[1].lmtPrice.toString())
                        } else {
                            (findViewById<View>(R.id.txtPrice1) as TextView).setText("---")
                            advancedLegs[1].lmtPrice = ""
                        }
                        advancedLegs[1].auxPrice = "-1"
                    }
                    .create()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                chooseDialog.window!!.setBackgroundDrawableResource(R.drawable.background_window)

            chooseDialog.show()
        }

        (findViewById<View>(R.id.txtOrderType2) as TextView).setOnClickListener { view ->
            val orderTypes = arrayOf("MKT", "LMT", "STP", "STP LMT", "TRAIL")
            val chooseDialog = AlertDialog.Builder(this)
                    .setItems(orderTypes) { dialog, which ->
                        var selected = "MKT"
                        var limitPrice = ""
                        when (which) {
                            0 -> {
                                selected = "MKT"
                                limitPrice = "Show"
                            }
                            1 -> {
                                selected = "LMT"
                                limitPrice = "Show"
                            }
                            2 -> {
                                selected = "STP"
                                limitPrice = "Hide"
                            }
                            3 ->{
                                selected = "STP LMT"
                                limitPrice = "Show"
                            }
                            4 ->{
                                selected = "TRAIL"
                                limitPrice = "Show"
                            }

                        }
                        advancedLegs[2].orderType = selected
                        findViewById<View>(R.id.txtOrderType2).visibility = View.VISIBLE
                        (findViewById<View>(R.id.txtOrderType2) as TextView).text = selected
                        findViewById<View>(R.id.viewLine1).visibility = View.INVISIBLE
                        findViewById<View>(R.id.viewLine3).visibility = if (limitPrice == "Show") View.VISIBLE else View.INVISIBLE
                        findViewById<View>(R.id.txtPriorValue4).visibility = if (limitPrice == "Show") View.VISIBLE else View.GONE
                        if (limitPrice == "Show") {
                            (findViewById<View>(R.id.txtPriorValue5) as TextView).text = if(advancedLegs[2].lmtPrice!!.isEmpty()) AppManager.getSharedManager().roundThisPrice(advancedLegs[2].fillPrice.toString()) else AppManager.getSharedManager().roundThisPrice(advancedLegs[2].lmtPrice.toString())
                        } else {
                            (findViewById<View>(R.id.txtPrice2) as TextView).setText("---")
                            advancedLegs[2].lmtPrice = ""
                        }
                        advancedLegs[2].auxPrice = "-1"
                    }
                    .create()
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                chooseDialog.window!!.setBackgroundDrawableResource(R.drawable.background_window)

            chooseDialog.show()
        }
    }

}
