/*
 * Shows the option chain for one underlying symbol and hands the tapped contract back to the
 * caller. onCreate reads the launch extras, starts a quote load on an IO coroutine, subscribes to
 * quote updates and asks the view model for expirations. The expirations observer builds the
 * expiration strip and calls loadChains, which fetches the chain once, or repeatedly on a timer
 * when the "marketOpen" preference reads "Open". Chain emissions, segment changes and quote ticks
 * all reload the adapter and scroll through goToMiddle, sharing list, lastPrice,
 * selectedOptionType and selectEXpirations; onDestroy stops the timers and the quote subscription.
 */
package com.tallevo.rho.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.ListView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Remote.QuoteManager
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.adapter.ExpirationsAdapter
import com.tallevo.rho.ui.adapter.TradeOptionsChainAdapter
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.OptionsViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import info.hoang8f.android.segmented.SegmentedGroup
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OptionsActivity : AppCompatActivity() {
    var index: Int = 0
    lateinit var adapter: ExpirationsAdapter
    /**
     * Index into viewModel.expirationList of the chosen expiration; the row click and every chain
     * fetch read it.
     */
    var selectEXpirations: Int = 0
    /**
     * Replaced, not reused, in loadChains, because a cancelled java.util.Timer cannot schedule new
     * tasks.
     */
    var timer = Timer()
    /**
     * Seeded from the launch extras, then overwritten by every quote emission; goToMiddle and the
     * adapter compare strikes against it.
     */
    var lastPrice: Double = 0.0
    var change: Double = 0.0
    var changePer: Double = 0.0
    lateinit var symbol: String
    var resultCode: Int = 0
    lateinit var chainadapter: TradeOptionsChainAdapter
    private lateinit var viewModel: OptionsViewModel
    lateinit var observer: Observable<Quote>
    /**
     * One slot per expiration; only the selected index is true and the rest stay null.
     */
    lateinit var selectedItem: Array<Boolean?>
    /**
     * Must equal a Quote.option_type value ("call" or "put") exactly, or the filters yield an
     * empty chain.
     */
    var selectedOptionType = "call"
    /**
     * The filtered, strike-sorted rows the adapter shows; the row click indexes it by position, so
     * it must match the adapter's rows.
     */
    var list: List<Quote> = listOf()
    /**
     * Stops the chain observer from re-scrolling on every timer refresh; it is cleared when
     * another expiration is picked.
     */
    var goToMiddleLoaded = false
    private var quoteDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setContentView(R.layout.activity_options)
        viewModel = ViewModelProviders.of(this).get(OptionsViewModel::class.java)
        // parseOnlySymbol below reads the lateinit symbol, so the caller must supply this extra.
        this.intent?.getStringExtra("symbol")?.let { symbol = it }
        resultCode = intent.getIntExtra("resultCode", 0)
        lastPrice = intent.getDoubleExtra("lastPrice", 0.0)
        change = intent.getDoubleExtra("change", 0.0)
        index = intent.getIntExtra("index", 0)
        changePer = intent.getDoubleExtra("changePer", 0.0)

        // Normalised before both loads below use it.
        symbol = OptionDecoder.sharedInstance.parseOnlySymbol(symbol)

        // The result is not read here; it arrives through QuoteManager.quote, which observers()
        // subscribes to.
        CoroutineScope(Dispatchers.IO).launch {
            QuoteManager.sharedInstance.loadQuoteData(this@OptionsActivity, symbol)
        }
        observers()

        // Fills expirationList, which fires the observer that loadData registers.
        viewModel.loadData(this, symbol)


        // Theming only; an exception here skips the remaining theming steps, but setup continues
        // after the catch.
        try {
            this.findViewById<TextView>(R.id.txtHeaderLast)
                .setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            this.findViewById<TextView>(R.id.txtHeaderPerChange)
                .setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            this.findViewById<TextView>(R.id.txtHeaderBid)
                .setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            this.findViewById<TextView>(R.id.txtHeaderAsk)
                .setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
            this.findViewById<TextView>(R.id.txtHeaderStrike)
                .setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

            this.findViewById<TextView>(R.id.txtLastPrice)
                .setText(
                    StringParser.sharedInstance.currencyFormatter(lastPrice)
                )
            // Shows the change followed by its percentage in parentheses, both passed through
            // formatNumberWithComma.
            this.findViewById<TextView>(R.id.txtChange)
                .setText(
                    Common.sharedInsance.formatNumberWithComma(change) + " (" + Common.sharedInsance.formatNumberWithComma(
                        changePer
                    ) + "%)"
                )
            this.findViewById<TextView>(R.id.txtChange)
                .setTextColor(ChangeDirection.COLOR.getColor(change.toFloat()))
            this.findViewById<TextView>(R.id.txtLastPrice)
                .setTextColor(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor)

            val layout: LinearLayout = findViewById(R.id.tradeMainOptions)
            layout.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
            val colorDrawable =
                ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)

            supportActionBar?.setHomeButtonEnabled(true);
            supportActionBar?.setDisplayHomeAsUpEnabled(true);


            supportActionBar?.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.backgroundColor))
            // The standard up arrow is tinted with the theme's navigation text color so it matches
            // the title.
            val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material);
            upArrow.setColorFilter(
                ThemeManager.sharedInsance.theme.navigationTextColorInt,
                PorterDuff.Mode.SRC_ATOP
            );
            supportActionBar?.setHomeAsUpIndicator(upArrow);
            // The title is colored by wrapping the app name in an HTML font tag.
            supportActionBar?.setTitle(
                Html.fromHtml(
                    "<font color='" + ThemeManager.sharedInsance.theme.navigationTextColor + "'>" + this.getString(
                        R.string.app_name
                    ) + "</font>"
                )
            )
            supportActionBar?.show()

            this.findViewById<ListView>(R.id.chainListView).setDivider(colorDrawable)
            this.findViewById<ListView>(R.id.chainListView).setDividerHeight(1)
            this.findViewById<SegmentedGroup>(R.id.optionSegment)
                .setTintColor(ThemeManager.sharedInsance.theme.tintColor)

            // The two-argument form also passes backgroundColor as the second color, after the
            // one-argument call above.
            this.findViewById<SegmentedGroup>(R.id.optionSegment)
                .setTintColor(
                    ThemeManager.sharedInsance.theme.tintColor,
                    ThemeManager.sharedInsance.theme.backgroundColor
                )
        } catch (e: Exception) {
        }

        // LiveData delivers to this observer only once the activity is started, so chainadapter,
        // created below, is set before loadChains runs.
        loadData()
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        findViewById<RecyclerView>(R.id.expirationView).layoutManager = layoutManager
        // The position indexes list, so the returned symbol is the row as shown; index is passed
        // through unchanged and the date is the selected expiration.
        findViewById<ListView>(R.id.chainListView).setOnItemClickListener { parent, view, position, id ->
            val returnIntent = Intent()
            val quote = list.get(position)
            returnIntent.putExtra("symbol", quote.symbol)
            returnIntent.putExtra("index", index)
            returnIntent.putExtra("date", viewModel.expirationList.value!!.get(selectEXpirations))
            setResult(Activity.RESULT_OK, returnIntent)
            finish()

        }


        // Both branches differ only in the type they store: each refilters the current chain,
        // sorts by ascending strike, refreshes the adapter and re-centres.
        findViewById<SegmentedGroup>(R.id.optionSegment).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.btnCall -> {
                    selectedOptionType = "call"
                    if (viewModel.chainList.value != null) {

                        list = viewModel.chainList.value!!.filter {
                            it.option_type == selectedOptionType
                        }
                        list = list.sortedWith(comparator = { a: Quote, b: Quote ->
                            compareValues(
                                a.strike,
                                b.strike
                            )
                        })
                        chainadapter.setValue(list!!, lastPrice)
                        chainadapter.notifyDataSetChanged()
                        goToMiddle()

                    }
                }
                R.id.btnPut -> {
                    selectedOptionType = "put"
                    if (viewModel.chainList.value != null) {

                        list = viewModel.chainList.value!!.filter {
                            it.option_type == selectedOptionType
                        }
                        list = list.sortedWith(comparator = { a: Quote, b: Quote ->
                            compareValues(
                                a.strike,
                                b.strike
                            )
                        })
                        chainadapter.setValue(list!!, lastPrice)
                        chainadapter.notifyDataSetChanged()

                        goToMiddle()
                    }
                }
            }
        }
        // Starts with the empty list; rows appear when chainList first emits.
        chainadapter = TradeOptionsChainAdapter(this, list, lastPrice)
        this.findViewById<ListView>(R.id.chainListView).adapter = chainadapter

        // Fires on every fetch, including timer refreshes, but scrolls only on the first load
        // after each expiration change.
        viewModel.chainList.observe(this, Observer { chainList ->
            list = chainList.filter {
                it.option_type == selectedOptionType
            }
            list = list.sortedWith(comparator = { a: Quote, b: Quote ->
                compareValues(
                    a.strike,
                    b.strike
                )
            })
            chainadapter.setValue(list!!, lastPrice)
            chainadapter.notifyDataSetChanged()

            if (!goToMiddleLoaded) {
                goToMiddle()

            }

        })

    }

    // Scrolls the chain so the strike nearest the last price sits a few rows below the top
    fun goToMiddle() {
        // Does nothing until a chain has loaded; otherwise it rebuilds list the same way the
        // observers do before searching it.
        if (viewModel.chainList.value != null) {
            goToMiddleLoaded = true
            list = viewModel.chainList.value!!.filter {
                it.option_type == selectedOptionType
            }
            list = list.sortedBy { it.strike }
            var i = -1
            var exactIndex = -1
            var value = 0.0

            var listIterator = list.listIterator()
            // Calls scan upward for the first strike at or above lastPrice. With strikes 80 to 130
            // in steps of 5 and lastPrice 101, 105 at index 5 matches, and the selection becomes 5
            // - 4 = 1.
            if (selectedOptionType == "call") {
                i = -1
                listIterator = list.listIterator(0)
                value = 0.0

                while (listIterator.hasNext()) {
                    val next = listIterator.next()
                    value = next.strike
                    if (value >= lastPrice) {
                        // After next(), nextIndex() is one past the matched row, hence the minus
                        // one.
                        i = listIterator.nextIndex()
                        exactIndex = i - 1
                        break
                    }
                }

                // Keeps four rows of context above the match. When no strike qualifies, exactIndex
                // stays -1 and is coerced to the top row.
                if (exactIndex != 0) {
                    exactIndex = (exactIndex - 4).coerceAtLeast(0)
                }
                findViewById<ListView>(R.id.chainListView).setSelection(exactIndex)

            } else {
                i = -1
                // Puts scan downward from the end for the last strike at or below lastPrice. With
                // strikes 80 to 130 and lastPrice 101, 100 at index 4 matches, giving row 0.
                listIterator = list.listIterator(list.size)
                value = 0.0

                while (listIterator.hasPrevious()) {
                    val next = listIterator.previous()
                    value = next.strike
                    if (value <= lastPrice) {
                        // After previous(), nextIndex() equals the matched row's own index.
                        i = listIterator.nextIndex()
                        exactIndex = i
                        break
                    }
                }

                if (exactIndex != 0) {
                    exactIndex = (i - 4).coerceAtLeast(0)
                }
                findViewById<ListView>(R.id.chainListView).setSelection(exactIndex)
            }
        }
    }


    fun observers() {
        // Every emission updates the header fields. UI work is posted with runOnUiThread, so it
        // runs on the main thread whichever thread emits.
        quoteDisposable = QuoteManager.sharedInstance.quote.subscribe {
            lastPrice = it.last
            change = it.change
            changePer = it.change_percentage
            // Ticks that arrive before the adapter exists only update the stored fields.
            if (this::chainadapter.isInitialized) {
                runOnUiThread {
                    // Reuses the current list with the new lastPrice. goToMiddle then rebuilds
                    // list and scrolls on every tick, whatever goToMiddleLoaded says.
                    chainadapter.setValue(list, lastPrice)
                    chainadapter.notifyDataSetChanged()
                    this.findViewById<TextView>(R.id.txtLastPrice)
                        .setText(
                            StringParser.sharedInstance.currencyFormatter(lastPrice)
                        )
                    this.findViewById<TextView>(R.id.txtChange)
                        .setText(
                            Common.sharedInsance.formatNumberWithComma(change) + " (" + Common.sharedInsance.formatNumberWithComma(
                                changePer
                            ) + "%)"
                        )
                    this.findViewById<TextView>(R.id.txtChange)
                        .setTextColor(ChangeDirection.COLOR.getColor(change.toFloat()))
                    goToMiddle()
                }

            }

        }
    }


    fun loadData() {

        viewModel.expirationList.observe(this, Observer {
            // An empty expiration list builds no adapter, so loadChains never indexes an empty
            // list.
            if (viewModel.expirationList.value!!.isEmpty()) return@Observer
            selectedItem = arrayOfNulls(viewModel.expirationList.value!!.size)
            selectedItem!![0] = true
            adapter = ExpirationsAdapter(this, viewModel.expirationList.value, selectedItem!!)
            this.findViewById<RecyclerView>(R.id.expirationView).adapter = adapter
            // Highlights index 0 but fetches using selectEXpirations, which is still 0 on the
            // first load.
            loadChains(0)
            // Each pick stores the index, lets the next chain re-centre, and refetches for that
            // expiration.
            adapter.selectedExpiration.subscribe {
                selectEXpirations = it
                goToMiddleLoaded = false
                loadChains(selectEXpirations)
            }


        })


    }

    fun loadChains(current: Int) {
        // Rebuilt on each call so that only the current expiration is highlighted.
        selectedItem = arrayOfNulls(viewModel.expirationList.value!!.size)
        selectedItem!![current] = true
        adapter.setData(viewModel.expirationList.value, selectedItem!!)
        adapter.notifyDataSetChanged()

        // When the market is open, chains are polled; otherwise they are fetched once.
        if (Common.sharedInsance.getListPreference(
                this,
                "marketOpen"
            ) == "Open"
        ) {
            // Cancels any earlier polling timer first, so only one timer fetches at a time.
            timer.cancel()
            timer = Timer()
            // Runs at once, then every Constants.timerCounter milliseconds on the timer's own
            // thread, reading selectEXpirations fresh on each run.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    if (viewModel.expirationList != null) {
                        viewModel.loadChains(
                            this@OptionsActivity,
                            symbol,
                            viewModel.expirationList.value!!.get(selectEXpirations)
                        )
                    }
                }
            }, 0, Constants.timerCounter)
        } else {
            viewModel.loadChains(
                this,
                symbol,
                viewModel.expirationList.value!!.get(selectEXpirations)
            )

        }
    }

    /**
     * Pausing stops only QuoteManager's timer; this activity's chain timer keeps polling until
     * onDestroy.
     */
    override fun onPause() {
        super.onPause()
        QuoteManager.sharedInstance.timer.cancel()
    }

    /**
     * Stops the quote timer and the chain timer, and drops the quote subscription so no emission
     * reaches this finished activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        QuoteManager.sharedInstance.timer.cancel()
        timer.cancel()
        quoteDisposable?.dispose()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        QuoteManager.sharedInstance.timer.cancel()
        this.finish()
    }

    /**
     * Up navigation finishes without calling setResult, so the caller gets RESULT_CANCELED and no
     * extras.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            this.finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

}
