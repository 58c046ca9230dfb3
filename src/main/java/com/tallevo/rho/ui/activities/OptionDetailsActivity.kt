/*
 * Shows details for one option symbol in a themed list whose adapter is fed by an
 * OptionDetailsViewModel. onCreate reads the date and symbol extras, builds the adapter from the
 * companion quote and the view model's data holders, and wires the trade button. onResume loads
 * time-sales for three ranges. When the stored "marketOpen" preference is "Open", it then polls
 * the quote and chains on a timer; otherwise it loads them once. The companion quote must be set
 * before this screen resumes, or nothing loads and the trade button does nothing.
 */
package com.tallevo.rho.ui.activities

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.Button
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.viewmodel.OptionDetailsViewModel
import com.tallevo.rho.ui.adapter.OptionDetailsAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

import java.util.Timer
import java.util.TimerTask

class OptionDetailsActivity : AppCompatActivity() {
    val quotesListList = ArrayList<String>()
    lateinit var mViewModel: OptionDetailsViewModel
    var date = ""
    var symbol = ""
    /**
     * A cancelled java.util.Timer cannot schedule again, so onResume replaces this with a new
     * Timer before each polling run.
     */
    var timer = Timer()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_option_details)
        mViewModel = ViewModelProviders.of(this).get(OptionDetailsViewModel::class.java)

        // Any theming failure, such as a null theme or a button background that is not a
        // GradientDrawable, is swallowed. The rest of this block is then skipped, but the extras
        // and the adapter are still set up.
        try {
            val btnBackground = findViewById<Button>(R.id.btnTrade).background as GradientDrawable
            btnBackground.setStroke(2, ThemeManager.sharedInsance.theme!!.tintColor)
            btnBackground.setColor(ThemeManager.sharedInsance.theme!!.tintColor)
            findViewById<Button>(R.id.btnTrade).setTextColor(ThemeManager.sharedInsance.theme!!.backgroundColor)

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme!!.navigationColor))
            val upArrow: Drawable = getResources().getDrawable(R.drawable.abc_ic_ab_back_material)
            upArrow.setColorFilter(
                ThemeManager.sharedInsance.theme!!.navigationTextColorInt,
                PorterDuff.Mode.SRC_ATOP
            )
            supportActionBar!!.setHomeAsUpIndicator(upArrow)
            // The title color comes from an HTML font tag built from the theme's navigation text
            // color string.
            supportActionBar!!.title = Html.fromHtml("<font color='" + ThemeManager.sharedInsance.theme!!.navigationTextColor+ "'>Option Details</font>")

            findViewById<RelativeLayout>(R.id.optionsDetailsLayout).setBackgroundColor(ThemeManager.sharedInsance.theme!!.backgroundColor)
        } catch (ex: Exception) {
        }

        // Missing extras become empty strings, which are later passed unchanged to loadChains.
        intent?.let { intent ->
            date = intent.getStringExtra("date") ?: ""
            symbol = intent.getStringExtra("symbol") ?: ""
        }

        // The adapter receives the companion quote as it is at this moment, alongside the view
        // model's data holders.
        findViewById<ListView>(R.id.optionsDetailsListview).adapter = OptionDetailsAdapter(
            this,
            quote,
            mViewModel.quote,
            mViewModel.barDataBehavior,
            mViewModel.barData5DayBehavior,
            mViewModel.barData1MonthBehavior,
            mViewModel.candleStickDataBehavior,
            mViewModel.candleStickData5DayBehavior,
            mViewModel.candleStickData1MonthBehavior,
            mViewModel.symbolData,
            mViewModel.fiveDsymbolData,
            mViewModel.oneMonthSymbolData,
            mViewModel.quotesBehavior
        )

        findViewById<Button>(R.id.btnTrade).setOnClickListener {
            val intent = Intent(this, TradeActivity::class.java)
            // TradeActivity is started only when a quote exists, and it receives that quote's
            // symbol.
            quote?.let {
                intent.putExtra("symbol", it.symbol)
                startActivity(intent)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        when (id) {
            android.R.id.home -> {
                finish()
            }
        }
        // Returns true for every item, so no menu selection reaches the superclass handler.
        return true
    }

    override fun onResume() {
        super.onResume()
        quote?.let { quote ->
            mViewModel.loadTimeSales(quote.symbol, this)
            mViewModel.loadTime5DaySales(quote.symbol, this)
            mViewModel.loadTime1MonthSales(quote.symbol, this)
            if (Common.sharedInsance.getListPreference(this, "marketOpen") == "Open") {
                // Cancelling first stops any earlier timer, so two polling loops never run at
                // once.
                timer.cancel()
                timer = Timer()
                val timerTask = object : TimerTask() {
                    override fun run() {
                        // Runs on the timer's background thread and rereads the companion quote
                        // with !!. If quote is cleared while polling, this throws.
                        mViewModel.loadQuote(OptionDetailsActivity.quote!!.symbol)
                        mViewModel.loadChains(symbol, date)
                    }
                }
                // A delay of 0 makes the first load immediate, then it repeats every
                // Constants.timerCounter milliseconds.
                timer.schedule(timerTask, 0, Constants.timerCounter)
            } else {
                // When the market is not open, chains and quote are loaded once, with no timer.
                mViewModel.loadChains(symbol, date)
                mViewModel.loadQuote(quote.symbol)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops polling while the screen is not visible, and onResume schedules a fresh timer.
        timer.cancel()
    }

    companion object {
        /**
         * Shared by all instances and set from outside before launch. onCreate, onResume and the
         * trade button all read it.
         */
        var quote: Quote? = null
    }
}
