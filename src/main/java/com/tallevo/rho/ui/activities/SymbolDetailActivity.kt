/*
 * Shows one ticker symbol, passed in the launching intent, as a themed action bar over four tabs
 * in a ViewPager, plus a bid/ask readout. On each resume, quotes are fetched through the Tradier
 * client, repeatedly while the stored "marketOpen" preference is "Open", and each one is pushed
 * into symbolquote1. That subject feeds the tab fragments and the bid/ask views, and its first
 * value triggers a single batch profile request. The profile callback fills the chart and news
 * fragments, builds itemList and then chains loadSplits. loadSplits emits on companySplits, whose
 * subscriber appends the split rows and finally hands the assembled profile to profileFragment.
 */
package com.tallevo.rho.ui.activities

import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.android.volley.DefaultRetryPolicy
import com.android.volley.Response
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.Theme.MessageEvent
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyDetailsProfile
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyDividends
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyNews
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyProfile
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyProfileEarnings
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyProfileFinancials
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyProfileStats
import com.tallevo.rho.ui.Model.CompanyInfo.CompanySplits
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyStats
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyVolumeByVenue
import com.tallevo.rho.ui.Model.CompanyInfo.ProfileItem
import com.tallevo.rho.ui.Model.EntryItem
import com.tallevo.rho.ui.Model.ItemList
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.Model.SectionItem
import com.tallevo.rho.ui.fragments.symboldetails.ChartFragment
import com.tallevo.rho.ui.fragments.symboldetails.NewsFragment
import com.tallevo.rho.ui.fragments.symboldetails.OptionsFragment
import com.tallevo.rho.ui.fragments.symboldetails.ProfileFragment
import com.tallevo.rho.ui.fragments.symboldetails.StatsFragment
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.tallevo.rho.utilities.EndPoints
import com.kaopiz.kprogresshud.KProgressHUD
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Loaded data lives in lateinit fields, so reading one before the request that assigns it has
 * completed throws UninitializedPropertyAccessException.
 */
class SymbolDetailActivity : AppCompatActivity() {


    lateinit var companyProfile: CompanyProfile
    lateinit var newsitems: Array<CompanyNews>
    lateinit var dividends: Array<CompanyDividends>
    lateinit var tags: List<String>
    lateinit var stats: CompanyProfileStats
    lateinit var financials: Array<CompanyProfileFinancials>
    lateinit var companyDetailsProfile: CompanyDetailsProfile
    lateinit var logoUrl: String
    lateinit var earnings: Array<CompanyProfileEarnings>
    lateinit var companyStats: CompanyStats
    var tagsRecyclerView: RecyclerView? = null
    lateinit var companyVolumeByVenue: Array<CompanyVolumeByVenue>
    lateinit var peers: Array<String>
    lateinit var client: Tradier
    lateinit var progress: KProgressHUD
    lateinit var symbol: String
    lateinit var quote: Quote
    /**
     * Makes the first quote emission request the profile batch once per activity instance, even
     * though the timer keeps producing quotes.
     */
    var loaded: Boolean = false
    /**
     * Cancelled in onPause and onDestroy; only the instance created in onResume ever schedules
     * work.
     */
    var timer = Timer()
    /**
     * Created on first use, which lets onDestroy check isInitialized and avoid building a queue
     * only to stop it.
     */
    private val requestQueue = lazy { Volley.newRequestQueue(this) }

    /**
     * These three values are copied from every quote, but the pager reads them only when it
     * creates a page, so a page built before the first quote gets 0.0.
     */
    var lastPrice: Double = 0.0
    var changePer: Double = 0.0
    var change: Double = 0.0

    lateinit var stock: Quote

    var symbolquote: PublishSubject<Quote> = PublishSubject.create()
    /**
     * A BehaviorSubject replays its latest quote to each new subscriber, so a fragment that
     * subscribes after the first quote still receives that quote at once.
     */
    var symbolquote1: BehaviorSubject<Quote> = BehaviorSubject.create()
    /**
     * Emitted only by loadSplits; its subscriber in onCreate completes the profile assembly.
     */
    var companySplits: PublishSubject<Array<CompanySplits>> = PublishSubject.create()
    var companyNews: PublishSubject<Array<CompanyNews>> = PublishSubject.create()

    companion object {
        // Held in the companion object, so the field belongs to the class rather than an instance,
        // and each onCreate overwrites it.
        lateinit var txtSymbol: TextView
    }

    lateinit var txtSubTitle: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_symbol_details)
        // The custom view inflated here is read back through customView further down to find the
        // action-bar buttons and titles.
        supportActionBar!!.setCustomView(R.layout.custom_actionbar_symbol_details)
        supportActionBar!!.setDisplayShowCustomEnabled(true)
        progress = KProgressHUD.create(this)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // The `!!` throws if the intent carries no "symbol" extra, so every caller must supply it.
        symbol = intent.getStringExtra("symbol")!!
        // The client is built with the access token stored under "access_token" in the list
        // preferences.
        client = Tradier(
            this,
            Common.sharedInsance.getListPreference(this, "access_token"),
            Tradier.CONTENT_JSON)


        tagsRecyclerView = findViewById(R.id.tagRecyclerView)

        // If any step throws, for example a null theme colour under `!!`, the rest of this block
        // is skipped. That includes the subscription that triggers loadProfileData.
        try {
            // Setting Theme's
            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme?.navigationColor!!))
            findViewById<TabLayout>(R.id.tabs).setSelectedTabIndicatorColor(ThemeManager.sharedInsance.theme?.tintColor!!)
            findViewById<TabLayout>(R.id.tabs).setTabTextColors(
                ThemeManager.sharedInsance.theme?.sectionHeaderLabelColor!!, ThemeManager.sharedInsance.theme?.tintColor!!
            )
            findViewById<TabLayout>(R.id.tabs).setBackgroundColor(ThemeManager.sharedInsance.theme?.navigationColor!!)

            // The order in which the tabs are added gives positions 0 to 3, and
            // PagerAdapter.getItem relies on exactly those positions.
            findViewById<TabLayout>(R.id.tabs).addTab(findViewById<TabLayout>(R.id.tabs).newTab().setText("CHART"))
            findViewById<TabLayout>(R.id.tabs).addTab(findViewById<TabLayout>(R.id.tabs).newTab().setText("CHAINS"))
            findViewById<TabLayout>(R.id.tabs).addTab(findViewById<TabLayout>(R.id.tabs).newTab().setText("NEWS"))
            findViewById<TabLayout>(R.id.tabs).addTab(findViewById<TabLayout>(R.id.tabs).newTab().setText("PROFILE"))
            // The tab count is 4 at this point, so the adapter reports four pages.
            val adapter = PagerAdapter(
                supportFragmentManager,
                findViewById<TabLayout>(R.id.tabs).tabCount
            )
            findViewById<ViewPager>(R.id.viewpager).adapter = adapter
            // Swiping the pager moves the tab indicator, and the tab listener below moves the
            // pager when a tab is tapped, which keeps the two in step.
            findViewById<ViewPager>(R.id.viewpager).addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    findViewById(R.id.tabs)
                )
            )
            // A limit of 3 keeps the three neighbouring pages alive, so all four fragments stay
            // created and subscribed to quotes.
            findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = 3

            val view: View = supportActionBar!!.customView

            val btnSpread = view.findViewById<Button>(R.id.btnSpread)
            // Toggles by comparing the label text. Entering spread mode posts MessageEvent(true)
            // and leaving it posts MessageEvent(false), for whatever EventBus subscribers are
            // registered.
            btnSpread.setOnClickListener {
                if (btnSpread.text == "Spread") {
                    btnSpread.text = "Cancel"
                    EventBus.getDefault().post(MessageEvent(true))
                } else {
                    EventBus.getDefault().post(MessageEvent(false))
                    btnSpread.text = "Spread"
                }
            }

            // The Spread button becomes visible only when position 1 (CHAINS) is selected; until
            // the first selection its visibility comes from the layout.
            findViewById<TabLayout>(R.id.tabs).setOnTabSelectedListener(object :
                TabLayout.OnTabSelectedListener {

                override fun onTabSelected(tab: TabLayout.Tab) {
                    findViewById<ViewPager>(R.id.viewpager).currentItem = tab.position

                    if (tab.position == 1) {
                        btnSpread.visibility = View.VISIBLE
                    } else btnSpread.visibility = View.GONE
                }

                override fun onTabReselected(tab: TabLayout.Tab) {

                }

                override fun onTabUnselected(tab: TabLayout.Tab) {

                }

            })


            val btnBack = view.findViewById<ImageButton>(R.id.btnBack)
            val btnWatchList = view.findViewById<ImageButton>(R.id.btnWatchList)
            txtSymbol = view.findViewById(R.id.txtSymbol)
            txtSubTitle = view.findViewById(R.id.txtSubTitle)
            btnSpread.setTextColor(ThemeManager.sharedInsance.theme?.tintColor!!)
            txtSymbol.setTextColor(ThemeManager.sharedInsance.theme?.sectionHeaderLabelColor!!)
            txtSubTitle.setTextColor(ThemeManager.sharedInsance.theme?.informationLabelColor!!)
            txtSymbol.text = symbol

            btnBack.imageTintList =
                ColorStateList.valueOf(ThemeManager.sharedInsance.theme?.tintColor!!)
            btnBack.setImageResource(ThemeManager.sharedInsance.theme?.cancelIcon!!)
            // The initial icon reflects whether the symbol is in the watch list when the screen is
            // created.
            if (WatchListManager.sharedInstance.symbolExistsInList(symbol)) {
                btnWatchList.setImageResource(ThemeManager.sharedInsance.theme?.cherkMarkIcon!!)
            } else {
                btnWatchList.setImageResource(ThemeManager.sharedInsance.theme?.plusIcon!!)
            }
            btnWatchList.imageTintList =
                ColorStateList.valueOf(ThemeManager.sharedInsance.theme?.tintColor!!)

            // Membership is checked at click time, and each click flips it and sets the icon to
            // match the new state.
            btnWatchList.setOnClickListener {
                if (WatchListManager.sharedInstance.symbolExistsInList(symbol)) {
                    btnWatchList.setImageResource(ThemeManager.sharedInsance.theme?.plusIcon!!)
                    WatchListManager.sharedInstance.deleteSymbol(this@SymbolDetailActivity.symbol, this)
                } else {
                    btnWatchList.setImageResource(ThemeManager.sharedInsance.theme?.cherkMarkIcon!!)
                    WatchListManager.sharedInstance.addSymbol(this@SymbolDetailActivity.symbol, this)
                }

            }

            btnBack.setOnClickListener {
                finish()
            }
            // Runs on every quote, but the loaded flag limits the call to the first one.
            // loadProfileData only enqueues a request, so the flag is set before any response
            // arrives.
            symbolquote1.subscribe {
                if (!loaded) {
                    loadProfileData()
                    loaded = true
                }


            }



        } catch (t: Exception) {

        }

        // Registered outside the try block, so quotes still update the bid/ask views even if theme
        // setup failed. findViewById returns null when the current layout has no such view, hence
        // the checks.
        symbolquote1.subscribe { quote ->

            if (findViewById<TextView>(R.id.txtBid) != null && findViewById<TextView>(
                    R.id.txtAsk
                ) != null
            ) {
                findViewById<TextView>(R.id.txtBid).text =
                    "${Common.sharedInsance.formatNumber(quote.bid)} x ${Common.sharedInsance.formatNumber(
                        quote.bidsize)}"
                findViewById<TextView>(R.id.txtAsk).text =
                    "${Common.sharedInsance.formatNumber(quote.ask)} x ${Common.sharedInsance.formatNumber(
                        quote.asksize)}"

            }
            val sum = quote.bidsize + quote.asksize
            // Bid share of the total bid/ask size, in percent.
            val bidProgressValue = (quote.bidsize / sum) * 100

            if (findViewById<ProgressBar>(R.id.progress_view) != null) {
                // toInt drops any fractional part, so the bar moves in whole percent.
                findViewById<ProgressBar>(R.id.progress_view).progress = bidProgressValue.toInt()
            }


        }

        // Appends a splits section only when splits exist, but always rebuilds
        // CompanyDetailsProfile and pushes it to the profile tab. It reads companyProfile,
        // dividends and logoUrl, which loadProfileData assigns before it calls loadSplits.
        companySplits.subscribe {
            if (it.isNotEmpty()) {
                itemList.add(
                    SectionItem(
                        "SPLITS (5-Year)", "", false, false, true
                    )
                )
                // Each split date is reformatted from yyyy-MM-dd to MM/dd/yyyy, and its value is
                // shown as "toFactor : forFactor".
                itemList.addAll(it.map {
                    EntryItem(
                        Common.sharedInsance.parseDate(
                            it.date1, "yyyy-MM-dd", "MM/dd/yyyy"
                        ), "${it.toFactor} : ${it.forFactor.toString()}", false, false, false
                    )
                })

            }

            companyDetailsProfile = CompanyDetailsProfile(companyProfile, dividends, logoUrl, itemList)
            profileFragment.setData(companyDetailsProfile)
        }

    }


    /**
     * Parses the quotes.quote object into a Quote, stores it in stock and shows its description as
     * the subtitle. It then emits the quote and only afterwards copies change, change_percentage
     * and last into the activity fields, so code reacting to the emission still sees the previous
     * values.
     */
    fun loadQuoteData() {
        val callback1 = Response.Listener<String> { response ->
            try {

                Log.d("", "$response")

                val quoteJson = JSONObject(response)
                val quotes = quoteJson.getJSONObject("quotes")
                // getJSONObject expects a single object under "quote"; any other shape throws, and
                // the catch below logs it without emitting.
                val quote = quotes.getJSONObject("quote")
                val gson = Gson()
                val stockQuote = gson.fromJson(quote.toString(), Quote::class.java)
                stock = stockQuote
                txtSubTitle.text = stock.description
                symbolquote1.onNext(stockQuote)

                this@SymbolDetailActivity.change = stock.change
                this@SymbolDetailActivity.changePer = stock.change_percentage
                this@SymbolDetailActivity.lastPrice = stock.last

            } catch (exception: Exception) {
                exception.printStackTrace()
                Log.d("Exception in", "${exception.message}")
            }
        }

        val callback2 = Response.ErrorListener { error ->
            Log.d("Error.Response", "${error.message}")
        }

        // SPXW is requested as SPX and RUTW as RUT; every other symbol is sent unchanged.
        val symbols = ArrayList<String>()
        if (symbol == "SPXW") {
            symbols.add("SPX")
        } else if (symbol == "RUTW") {
            symbols.add("RUT")
        } else symbols.add(symbol)

        // Request the quote off the calling thread.
        Thread {
            client.market.getQuote(symbols, callback1, callback2)
        }.start()

    }

    /**
     * Shared profile row list: loadProfileData clears and refills it, and the companySplits
     * subscriber appends to it before passing it to CompanyDetailsProfile.
     */
    var itemList: ArrayList<ItemList> = ArrayList()
    var itemStatsList: ArrayList<ProfileItem> = ArrayList()

    /**
     * Sends one batch GET for company, logo, news, dividends, peers and volume by venue. Parsing
     * runs in the order written, so a JSONException at any key stops the rest. In that case the
     * fragments receive nothing and only the progress HUD is dismissed.
     */
    fun loadProfileData() {


        itemList.clear()
        val url = EndPoints.host("https://cloud.iexapis.com/v1/stock/$symbol/batch?types=company,logo,news,") +
                "dividends,peers,volume-by-venue&range=1y&token=YOUR_IEX_CLOUD_TOKEN"
        // Instantiate the RequestQueue.
        val queue = requestQueue.value
// Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.GET, url,
            Response.Listener<String> { response ->
                try {
                    val gson = Gson()
                    val array = JSONObject(response)
                    // getJSONArray throws JSONException when the key is missing or is not an
                    // array, which lands in the catch below.
                    val articles = array.getJSONArray("news")
                    newsitems = gson.fromJson(
                        articles.toString(),
                        Array<CompanyNews>::class.java
                    )

                    val divdendsJson = array.getJSONArray("dividends")
                    dividends = gson.fromJson(
                        divdendsJson.toString(),
                        Array<CompanyDividends>::class.java
                    )

                    val volumeByVenueJson = array.getJSONArray("volume-by-venue")

                    companyVolumeByVenue =
                        gson.fromJson(
                            volumeByVenueJson.toString(),
                            Array<CompanyVolumeByVenue>::class.java
                        )

                    val profileJson = array.getJSONObject("company")
                    companyProfile = gson.fromJson(
                        profileJson.toString(),
                        CompanyProfile::class.java
                    )

                    val logo = array.getJSONObject("logo")
                    // Only the "url" string of the logo object is kept, and it is later passed
                    // into CompanyDetailsProfile.
                    logoUrl = logo.getString("url")

                    val peersJson = array.getJSONArray("peers")
                    peers = gson.fromJson(
                        peersJson.toString(),
                        Array<String>::class.java
                    )



                    // The chart tab receives the company tags, the peer symbols and the
                    // volume-by-venue rows.
                    fragment.setValue(
                        companyProfile.tags,
                        peers,
                        companyVolumeByVenue
                    )



                    // The rows are built in this order: a blank entry, the COMPANY section with
                    // five entries, then the DESCRIPTION section and its entry, the dividends if
                    // there are any, and later the splits.
                    itemList.add(
                        EntryItem(
                            "",
                            "", false, false, false
                        )
                    )
                    itemList.add(
                        SectionItem(
                            "COMPANY", "", false, false, false
                        )
                    )

                    itemList.add(
                        EntryItem(
                            "Name", companyProfile.getCompanyName() ?: "", false,
                            false, false
                        )
                    )
                    itemList.add(
                        EntryItem(
                            "CEO", companyProfile.getCEO() ?: "", false,
                            false, false
                        )
                    )
                    itemList.add(
                        EntryItem(
                            "Industry", companyProfile.getIndustry() ?: "",
                            false, false, false
                        )
                    )
                    itemList.add(
                        EntryItem(
                            "Sector", companyProfile.getSector() ?: "", false,
                            false, false
                        )
                    )
                    itemList.add(
                        EntryItem(
                            "Exchange", companyProfile.exchange ?: "", false,
                            false, false
                        )
                    )

                    itemList.add(
                        SectionItem(
                            "DESCRIPTION", "", true, false, false
                        )
                    )

                    itemList.add(
                        EntryItem(
                            "DESCRIPTION", companyProfile.description ?: "", true,
                            false, false
                        )
                    )

                    // The dividends section is added only for a non-empty array. Each row shows
                    // the payment date as MM/dd/yyyy together with the amount.
                    if (dividends.isNotEmpty()) {
                        itemList.add(
                            SectionItem(
                                "DIVIDENDS (1-YEAR)", "", false, true, false
                            )
                        )
                        itemList.addAll(
                            dividends.map {
                                EntryItem(
                                    Common.sharedInsance.parseDate(
                                        it.paymentDate, "yyyy-MM-dd", "MM/dd/yyyy"
                                    ),
                                    it.amount.toString(), false, false, false
                                )
                            }
                        )
                    }

                    // Called here so that the split rows follow the dividends and the profile
                    // fields are already assigned when companySplits emits.
                    loadSplits()

                    // News is pushed right after the splits request is enqueued; it does not wait
                    // for the splits response.
                    newsfragment.setData(newsitems)
                    Log.d("", "")




                } catch (exception: JSONException) {
                    progress.dismiss()
                    exception.printStackTrace()
                }
            },
            Response.ErrorListener {
                // On a network error nothing is pushed to the fragments, and itemList stays as it
                // was after the clear above.
                progress.dismiss()
                Log.e("Error.Response", it.toString())


            }) {
        }


        //Setting timeout to 1,000,000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            1000000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
// Add the request to the RequestQueue.
        queue.add(stringRequest)
    }

    /**
     * Requests five years of splits for the symbol and emits the parsed array on companySplits,
     * which completes the profile. The response must be a top-level JSON array; otherwise the
     * JSONException is caught, companySplits never emits and the profile tab gets no data from
     * this load. The HUD is dismissed in every branch.
     */
    fun loadSplits() {
        val url = EndPoints.host("https://cloud.iexapis.com/v1/stock/$symbol/splits/5y?token=YOUR_IEX_CLOUD_TOKEN")
        val queue = requestQueue.value
// Request a string response from the provided URL.
        val stringRequest = object : StringRequest(Method.GET, url,
            Response.Listener<String> { response ->
                try {

                    val gson = Gson()
                    // The body is checked as a JSONArray and then re-serialised for Gson.
                    val array = JSONArray(response)
                    companySplits.onNext(
                        gson.fromJson(
                            array.toString(),
                            Array<CompanySplits>::class.java
                        )
                    )
                    progress.dismiss()
                } catch (exception: JSONException) {
                    progress.dismiss()
                    exception.printStackTrace()
                }
            },
            Response.ErrorListener {
                progress.dismiss()
                Log.e("Error.Response", it.toString())


            }) {
        }


        //Setting timeout to 1,000,000 ms.
        stringRequest.retryPolicy = DefaultRetryPolicy(
            1000000,
            DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
        )
// Add the request to the RequestQueue.
        queue.add(stringRequest)
    }

    override fun onPause() {
        super.onPause()
        // Stops quote polling while the screen is not in the foreground.
        timer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        // Stops the Volley queue only if a request ever created it.
        if (requestQueue.isInitialized()) requestQueue.value.stop()
    }

    /**
     * A Java Timer cannot schedule again once cancelled. While the market preference is "Open",
     * the quote fetch repeats on the Timer's background thread, first at once and then every
     * Constants.timerCounter milliseconds with fixed delay; otherwise it runs once here.
     */
    override fun onResume() {
        super.onResume()
        // A fresh Timer is needed because the previous one is cancelled here or in onPause.
        timer.cancel()
        timer = Timer()

        if(Common.sharedInsance.getListPreference(this, "marketOpen") == "Open"){
            timer.schedule(object : TimerTask() {
                override fun run() {
                    loadQuoteData()
                }
            }, 0L, Constants.timerCounter)
        } else loadQuoteData()


        var screen = "symbol"
        // The page visit is logged as "symbol_" followed by the symbol, for example "symbol_XYZ".
        MixPanelAnaylyticsLogger.getInstance(this).logPageVisitEvent("${screen}_${symbol}")
    }

    /**
     * These fragments are created together with the activity and reused by the pager;
     * statsfragment is not returned by the pager.
     */
    val profileFragment = ProfileFragment()
    val fragment = ChartFragment()
    val statsfragment = StatsFragment()
    val newsfragment = NewsFragment()

    /**
     * An inner class, so getItem can read symbol, the quote subject and the latest price values.
     * Positions 0, 2 and 3 return the same held instances each time, while position 1 creates a
     * new OptionsFragment on every call.
     */
    inner class PagerAdapter(
        fm: FragmentManager,
        internal var mNumOfTabs: Int
    ) : FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            return when (position) {
                0 -> {
                    fragment.symbol = symbol
                    fragment.observer = symbolquote1
                    fragment
                }
                1 -> {
                    // This local shadows the activity's ChartFragment field inside this branch.
                    val fragment = OptionsFragment()
                    fragment.symbol = symbol
                    fragment.observer = symbolquote1
                    // These are copies taken when the page is created; this class does not update
                    // them afterwards, so the fragment must follow live prices through observer.
                    fragment.lastPrice = lastPrice
                    fragment.changePer = changePer
                    fragment.change = change
                    fragment
                }
                2 -> {
                    newsfragment.symbol = symbol
                    newsfragment.observer = symbolquote1
                    newsfragment.lastPrice = lastPrice
                    newsfragment.changePer = changePer
                    newsfragment.change = change
                    newsfragment
                }
                3 -> {


                    profileFragment.symbol = symbol
                    profileFragment.observer = symbolquote1
                    profileFragment.lastPrice = lastPrice
                    profileFragment.changePer = changePer
                    profileFragment.change = change
                    profileFragment
                }
                else -> {
                    // Reached only for positions outside 0 to 3, which the four-tab count from
                    // onCreate does not produce.
                    Fragment()
                }
            }
        }

        override fun getCount(): Int {
            // Set from the tab count passed in by onCreate.
            return mNumOfTabs
        }

    }
}
