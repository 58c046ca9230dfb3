/*
 * Shows the option chain for one underlying symbol: a horizontal strip of expiration dates, a
 * call/put switch, a chain list sorted by strike, and a bottom panel of quotes picked for a
 * spread. The expiration list arrives from OptionsViewModel first. Its observer builds the
 * expiration adapter and calls loadChains, which asks the view model for the chain of the selected
 * date, once or on a repeating Timer while the saved market state is "Open". Each chain emission
 * is filtered to the selected option type, sorted by strike and pushed into the chain adapter, and
 * the first emission per expiration also scrolls near the last price. A Quote Observable keeps the
 * price header and lastPrice current, spread selections held by the chain adapter drive the bottom
 * panel, and sticky EventBus events turn spread mode on and off.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.MessageEvent
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.OptionDetailsActivity
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.activities.TradeActivity
import com.tallevo.rho.ui.adapter.ExpirationsAdapter
import com.tallevo.rho.ui.adapter.SpreadAdapter
import com.tallevo.rho.ui.adapter.TradeOptionsChainAdapter
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.OptionsViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.tallevo.rho.utilities.OnSwipeTouchListener
import com.tallevo.rho.utilities.animation.ResizeAnimation

import info.hoang8f.android.segmented.SegmentedGroup

import io.reactivex.Observable
import io.reactivex.disposables.Disposable

import java.util.Timer
import java.util.TimerTask

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The host is expected to set symbol, and optionally observer and the starting price fields,
 * before the view is built; onResume, setUserVisibleHint and loadChains read symbol without a
 * guard of their own.
 */
class OptionsFragment : Fragment() {
    var expirationView: RecyclerView? = null
    /**
     * Seeds the header in onActivityCreated, is overwritten by every quote emission, and is the
     * reference price for chain scrolling and for the chain adapter's setValue.
     */
    var lastPrice = 0.0
    var change = 0.0
    var changePer = 0.0
    var chainListView: ListView? = null
    lateinit var symbol: String
    private lateinit var viewModel: OptionsViewModel
    lateinit var observer: Observable<Quote>
    lateinit var adapter: ExpirationsAdapter
    /**
     * Index into the view model's expiration list; the item click handlers and each timer tick
     * read it to pick the date string, so a tick always uses the current selection.
     */
    var selectEXpirations = 0
    var lblOptionSpread: TextView? = null
    var btnTrade: Button? = null
    var btnTradeBottom: Button? = null
    var listSpread: ListView? = null
    var listLayout: RelativeLayout? = null
    var relativeBottom: RelativeLayout? = null
    var btnTradeLayout: RelativeLayout? = null
    /**
     * One flag per expiration, with only the selected index set to true and the rest left null,
     * handed to ExpirationsAdapter.
     */
    lateinit var selectedItem: Array<Boolean?>
    /**
     * Chain quotes of the selected option type, ascending by strike; click positions in the chain
     * list index into it.
     */
    lateinit var list: List<Quote>
    lateinit var chainadapter: TradeOptionsChainAdapter
    lateinit var spreadAdapter: SpreadAdapter
    var selectedOptionType:String = "call"
    /**
     * Replaced by each non-empty emission of the chain adapter's selection LiveData; spread list
     * clicks index into it.
     */
    var spreadList: ArrayList<Quote> = ArrayList()
    var imgMinus: ImageView? = null
    var tradeMainOptions: LinearLayout? = null
    var chainTableheaderLayout: LinearLayout? = null
    /**
     * A cancelled Timer cannot be scheduled again, so loadChains swaps in a new instance each time
     * it restarts polling.
     */
    var timer:Timer = Timer()
    /**
     * True once the chain has been scrolled for the current expiration, so later refreshes of the
     * same chain keep the user's scroll position.
     */
    var goToMiddleLoaded:Boolean = false
    /**
     * Kept so a second call to observers() and onDestroyView can drop the quote subscription.
     */
    private var quoteDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only finds views, applies theme colours and wires listeners here; the view model and
        // adapters are created later in onActivityCreated.
        val v = inflater.inflate(R.layout.fragment_trade_options, container, false)
        expirationView = v.findViewById(R.id.recylerViewHorizontal);
        chainListView = v.findViewById(R.id.listView)
        tradeMainOptions = v.findViewById(R.id.tradeMain);
        tradeMainOptions!!.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
        val horizontalLayoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        expirationView!!.setLayoutManager(horizontalLayoutManager)
        lblOptionSpread = v.findViewById(R.id.lblOptionSpread)
        btnTrade = v.findViewById(R.id.btnTrade)
        btnTradeBottom = v.findViewById(R.id.btnTradeBottom)
        relativeBottom = v.findViewById(R.id.relativeBottom)
        btnTradeLayout = v.findViewById(R.id.btnTradeLayout)
        listLayout = v.findViewById(R.id.listLayout)
        listSpread = v.findViewById(R.id.listSpread)
        imgMinus = v.findViewById(R.id.imgMinus)
        chainTableheaderLayout = v.findViewById(R.id.chainTableheaderLayout)
        listSpread?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        val colorDrawable = ColorDrawable(ThemeManager.sharedInsance.theme.lineColor)
        imgMinus?.setImageTintList(
            ColorStateList.valueOf(
                activity!!.resources.getColor(
                    android.R.color.white
                )
            )
        )
        val listView = v.findViewById<ListView>(R.id.listView)
        listView.setDivider(colorDrawable)
        listView.setDividerHeight(1)

        // The selected quote goes to OptionDetailsActivity through its static field, and the date
        // goes as an extra taken from the expiration list at selectEXpirations; this assumes the
        // expiration list already has a value.
        listSpread?.setOnItemClickListener { parent, view, position, l ->
            val optionQuoteIntent = Intent(activity!!, OptionDetailsActivity::class.java)
            OptionDetailsActivity.quote = spreadList[position]
            val datestring: List<String> = viewModel!!.expirationList.getValue()!!
            optionQuoteIntent.putExtra("date", datestring[selectEXpirations])
            optionQuoteIntent.putExtra("symbol", symbol)
            startActivity(optionQuoteIntent)
        }
        listView.setOnItemClickListener { arg0, view, postion, arg3 ->
            val optionQuoteIntent = Intent(activity!!, OptionDetailsActivity::class.java)
            // Positions at or past the end of list are ignored, so a click that arrives while the
            // list is being replaced opens nothing.
            if (postion < list!!.size) {
                OptionDetailsActivity.quote = list!![postion]
                val datestring: List<String> = viewModel!!.expirationList.getValue()!!
                optionQuoteIntent.putExtra("date", datestring[selectEXpirations])
                optionQuoteIntent.putExtra("symbol", symbol)
                startActivity(optionQuoteIntent)
            }
        }
        lblOptionSpread!!.setTextColor(ThemeManager.sharedInsance.theme.drawerSelectedOptionsOpenColor())
        btnTrade!!.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        btnTrade?.setOnClickListener(View.OnClickListener { tradeOnClick() })
        btnTradeBottom?.setOnClickListener(View.OnClickListener { tradeOnClick() })
        return v
    }

    override fun onResume() {
        super.onResume()
        // symbol is lateinit; the check avoids the uninitialized-property exception when the host
        // has not set it yet.
        if (::symbol.isInitialized) {
            viewModel!!.loadData(activity!!, symbol)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Must run before loadData(), observers() and the chain observer, which all read
        // viewModel.
        viewModel = ViewModelProviders.of(this).get(OptionsViewModel::class.java)
        val txtHeaderLast: TextView = requireView().findViewById(R.id.txtHeaderLast)
        txtHeaderLast.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        val txtHeaderPerChange: TextView = requireView().findViewById(R.id.txtHeaderPerChange)
        txtHeaderPerChange.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        val txtHeaderBid: TextView = requireView().findViewById(R.id.txtHeaderBid)
        txtHeaderBid.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        val txtHeaderAsk: TextView = requireView().findViewById(R.id.txtHeaderAsk)
        txtHeaderAsk.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        val txtHeaderStrike: TextView = requireView().findViewById(R.id.txtHeaderStrike)
        txtHeaderStrike.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        val txtLastPrice: TextView = requireView().findViewById(R.id.txtLastPrice)
        txtLastPrice.setText(StringParser.sharedInstance.currencyFormatter(lastPrice))
        val txtChange: TextView = requireView().findViewById(R.id.txtChange)
        txtChange.setText(
            Common.sharedInsance.formatNumberWithComma(change) + " (" + Common.sharedInsance.formatNumberWithComma(
                changePer
            ) + "%)"
        )
        txtChange.setTextColor(ChangeDirection.COLOR.getColor(change.toFloat()))
        val txtLast: TextView = requireView().findViewById(R.id.txtLastPrice)
        txtLast.setTextColor(ThemeManager.sharedInsance.theme.sectionHeaderLabelColor)
        btnTradeBottom!!.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        val shape = btnTradeBottom!!.background as GradientDrawable
        shape.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        shape!!.setColor(ThemeManager.sharedInsance.theme.tintColor)
        val shape1 = btnTrade!!.background as GradientDrawable
        shape1.setStroke(2, ThemeManager.sharedInsance.theme.backgroundColor)
        shape1!!.setColor(ThemeManager.sharedInsance.theme.backgroundColor)
        var segmented2: SegmentedGroup? = requireView().findViewById<SegmentedGroup>(R.id.optionSegment)
       segmented2!!.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
        segmented2 = view?.findViewById(R.id.optionSegment)
        segmented2!!.setTintColor(ThemeManager.sharedInsance.theme.tintColor,ThemeManager.sharedInsance.theme.backgroundColor)
        // Both branches rebuild list from the last chain emission for the chosen type and
        // rescroll; before any chain has arrived only selectedOptionType changes, and the next
        // emission uses it.
        segmented2.setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.btnCall -> {
                    selectedOptionType = "call"
                    if (viewModel!!.chainList.getValue() != null) {
                        list = viewModel!!.chainList.getValue()!!.filter { it.option_type == "call" }
                            .sortedBy { it.strike }
                        chainadapter!!.setValue(list, lastPrice)
                        chainadapter!!.notifyDataSetChanged()
                        goToMiddle()
                    }
                }
                R.id.btnPut -> {
                    selectedOptionType = "put"
                    if (viewModel!!.chainList.getValue() != null) {
                        list = viewModel!!.chainList.getValue()!!.filter { it.option_type == "put" }
                            .sortedBy { it.strike }
                        chainadapter!!.setValue(list, lastPrice)
                        chainadapter!!.notifyDataSetChanged()
                        goToMiddle()
                    }
                }
            }
        }
        // Only registers the expiration observer here; LiveData delivers to it once the fragment
        // is started.
        loadData()

        // The chain adapter starts from an empty list; the field is refilled by each chain emission
        list = emptyList()
        chainadapter = TradeOptionsChainAdapter(activity!!, list, lastPrice)
        // Passes the view model's chainListtBehaviorSubject straight to SpreadAdapter.
        spreadAdapter = SpreadAdapter(activity!!, spreadList, viewModel!!.chainListtBehaviorSubject)
        listSpread?.adapter = spreadAdapter
        chainListView!!.adapter = chainadapter


        // Inside this lambda `list` is the field, which is also set by the segment listener and
        // by goToMiddle().
        viewModel!!.chainList.observe(this,
            { chains ->
                list = chains.filter { it.option_type == selectedOptionType }
                    .sortedBy { it.strike }
                chainadapter!!.setValue(list, lastPrice)
                chainadapter!!.notifyDataSetChanged()
                if(!goToMiddleLoaded)
                    goToMiddle()
            })

        // Must follow the chain adapter's creation, since observers() subscribes to its
        // observerList1.
        observers()


        // Swiping down collapses the bottom panel to the trade button, swiping up expands the spread list
        relativeBottom?.setOnTouchListener(object : OnSwipeTouchListener(requireContext()) {
            override fun onSwipeBottom() {
                super.onSwipeBottom()
                val heightdif = 1290

                val heightAnimation = ResizeAnimation(
                    this@OptionsFragment.relativeBottom
                )

                heightAnimation.setDuration(500)

                // Shrinks the panel by 1290 but never below 200, the collapsed height set in
                // observers(); for example, 1490 becomes 200, and 200 stays 200.
                heightAnimation.setParams(relativeBottom!!.layoutParams.height, maxOf(relativeBottom!!.layoutParams.height - heightdif, 200))

                // Start the animation
                relativeBottom!!.startAnimation(heightAnimation)
                val shape = relativeBottom!!.background as GradientDrawable
                shape!!.setColor(ThemeManager.sharedInsance.theme.tintColor)
                relativeBottom?.background = shape
                lblOptionSpread?.setTextColor(requireContext().getColor(android.R.color.white))
                // The trade button layout becomes visible at once and fades in, while the list
                // fades out and is set invisible.
                btnTradeLayout?.visibility = View.VISIBLE
                listLayout?.visibility = View.INVISIBLE
                val fadeInAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in
                )
                btnTradeLayout?.startAnimation(fadeInAnimation)


                val fadeOut =
                    AnimationUtils.loadAnimation(context, R.anim.fade_out)

                listLayout?.startAnimation(fadeOut)
                tradeMainOptions!!.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
                imgMinus?.setImageTintList(
                    ColorStateList.valueOf(
                        activity!!.resources.getColor(
                            android.R.color.white
                        )
                    )
                )
            }

            override fun onSwipeTop() {
                super.onSwipeTop()
                val heightdif = 1290
                val heightAnimation = ResizeAnimation(
                    this@OptionsFragment.relativeBottom
                )

                heightAnimation.setDuration(500)

                // Grows by 1290 with no upper limit, so from the collapsed 200 the panel reaches
                // 1490; a second upward swipe grows it again.
                heightAnimation!!.setParams(relativeBottom!!.layoutParams.height, relativeBottom!!.layoutParams.height + heightdif)

                // Start the animation
                relativeBottom!!.startAnimation(heightAnimation)
                val shape = relativeBottom!!.background as GradientDrawable
                shape!!.setColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

                relativeBottom?.background = shape
                lblOptionSpread?.setTextColor(requireContext().getColor(android.R.color.black))

                val fadeOut =
                    AnimationUtils.loadAnimation(context, R.anim.fade_out)
                btnTradeLayout?.startAnimation(fadeOut)
                val fadeInAnimation = AnimationUtils.loadAnimation(context,
                    R.anim.fade_in
                )
                listLayout?.startAnimation(fadeInAnimation)
                imgMinus?.setImageTintList(
                    ColorStateList.valueOf(
                        activity!!.resources.getColor(
                            android.R.color.black
                        )
                    )
                )
                // Waits 500 ms, the same as the resize duration, before swapping which layout is
                // visible and changing the top area's background, so the swap lands when the fades
                // finish.
                val handler = Handler()
                handler.postDelayed(
                    {
                        btnTradeLayout?.visibility = View.INVISIBLE
                        listLayout?.visibility = View.VISIBLE
                        tradeMainOptions?.setBackgroundColor(Color.parseColor("#30000000"))
                    }, 500
                )
            }
        })
    }

    /**
     * Opens TradeActivity with every selected quote serialized to JSON by Gson, and takes the
     * symbol from the first selected quote; when nothing is selected, the symbol extra is null or
     * the get(0) call fails.
     */
    fun tradeOnClick() {
        val tradeIntent = Intent(context, TradeActivity::class.java)
        tradeIntent.putExtra("isSpreadable", true)
        tradeIntent.putExtra("symbol",chainadapter!!.observerList1.value?.get(0)?.symbol)
        val json: String = Gson().toJson(chainadapter!!.observerList1.value)
        tradeIntent.putExtra("jsonDataSpread", json)
        startActivity(tradeIntent)
    }

    /**
     * Copies symbol into the activity's static header text when this page becomes visible; symbol
     * must be set by then.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            SymbolDetailActivity.txtSymbol.text = symbol
        }
    }

    /**
     * Reads the view model's last chain emission, so callers must only run it once chainList has a
     * value. For calls it finds the first strike at or above lastPrice, and for puts, scanning
     * from the top, the last strike at or below it. Either way it backs up four rows so nearby
     * strikes stay in view. Example: strikes 90..135 in steps of 5 with lastPrice 112 gives call
     * index 5 (strike 115), which becomes 1. With no match, index stays -1 and is clamped to 0.
     */
    fun goToMiddle() {
        // Scroll the chain so that the strikes around the last price are visible
        goToMiddleLoaded = true
        // list is reassigned here as well as in the chain observer and the segment listener; all
        // three filter by selectedOptionType and sort ascending by strike, so they agree.
        list = viewModel!!.chainList.value!!.filter { it.option_type == selectedOptionType }
        list = list!!.sortedBy { it.strike }
        if (selectedOptionType.equals("call")) {
            var index = -1
            for ((i, quote) in list.withIndex()) {
                if (quote.strike >= lastPrice) {
                    index = i
                    break
                }
            }
            // An index of 0 is left as is, and any other value, including -1, passes through
            // maxOf, so the selection is never negative.
            if(index!=0)
                index = maxOf(index - 4, 0)
            chainListView!!.setSelection(index)

        } else {
            var index = -1
            for ((i, quote) in list.withIndex().reversed() ) {
                if (quote.strike <= lastPrice) {
                    index = i
                    break
                }
            }
            if(index!=0)
                index = maxOf(index - 4, 0)
            chainListView!!.setSelection(index)
        }

    }

    fun loadData() {
        // Each non-empty expiration emission resets the selection to the first date and loads its
        // chain; an empty emission is skipped so index 0 is never written into a zero-length
        // array.
        viewModel!!.expirationList.observe(this
        ){ list ->
            if (list.isEmpty()) return@observe
            selectedItem = arrayOfNulls(viewModel!!.expirationList.getValue()!!.size)
            selectedItem!![0] = true
            adapter = ExpirationsAdapter(activity, viewModel!!.expirationList.getValue(), selectedItem)
            expirationView!!.setAdapter(adapter)
            selectEXpirations = 0
            loadChains(0)
            // Each emission builds a new adapter and a new subscription to its selection stream;
            // the returned Disposable is not kept, so these subscriptions are never disposed here.
            // A tap on a date clears goToMiddleLoaded, so that date's first chain scrolls again.
            adapter!!.selectedExpiration
                .subscribe { i ->
                    selectEXpirations = i
                    goToMiddleLoaded = false
                    loadChains(i)
                }
            }
    }



    /**
     * Requires adapter to exist, which loadData guarantees by building it first. The marker array
     * is rebuilt from current, but the date actually fetched comes from selectEXpirations, which
     * every caller sets to the same index beforehand.
     */
    fun loadChains(current: Int) {
        val nItems = viewModel!!.expirationList.getValue()!!.size
        selectedItem = arrayOfNulls(nItems)
        selectedItem[current] = true
        adapter!!.setData(viewModel!!.expirationList.getValue(), selectedItem)
        adapter!!.notifyDataSetChanged()
        // The market state comes from a stored list preference; only the exact value "Open"
        // enables polling.
        if (Common.sharedInsance.getListPreference(activity, "marketOpen") == "Open") {
            // Cancelling first stops the old periodic task, so switching dates never leaves two
            // schedules fetching different expirations.
            timer.cancel()
            timer = Timer()
            val task: TimerTask = object : TimerTask() {
                // Runs on the Timer's background thread and re-reads activity and
                // selectEXpirations on every tick, skipping the fetch once the fragment has no
                // activity.
                override fun run() {
                    if (activity != null && viewModel!!.expirationList != null) {
                        viewModel!!.loadChains(activity!!, symbol, viewModel!!.expirationList.getValue()!!.get(selectEXpirations))
                    }
                }
            }
            // The first fetch is immediate, then one runs every Constants.timerCounter
            // milliseconds until the timer is cancelled in onPause, onDetach, onDestroy or the
            // next loadChains.
            timer.schedule(task,/*first time*/0, /*interval*/Constants.timerCounter.toLong())
        } else {
            // With the market not open the chain is fetched once, and prices only change when the
            // user picks another date or the screen reloads.
            viewModel!!.loadChains(activity!!, symbol, viewModel!!.expirationList.getValue()!!.get(selectEXpirations))
        }
    }

    fun observers() {
       // The quote stream is optional; with no observer set, the header keeps the values from
       // onActivityCreated.
       if(::observer.isInitialized) {
            // Disposing the previous subscription first keeps repeated calls from stacking
            // duplicate header updates.
            quoteDisposable?.dispose()
            quoteDisposable = observer.subscribe {
                    val txtLast: TextView? = view?.findViewById(R.id.txtLastPrice)
                    // The null check skips emissions that arrive while no view exists, since
                    // requireView() would throw then.
                    if (txtLast != null) {
                        val txtLastPrice: TextView? = requireView().findViewById(R.id.txtLastPrice)
                        txtLastPrice!!.text = StringParser.sharedInstance.currencyFormatter(it.last)
                        val txtChange: TextView? = requireView().findViewById(R.id.txtChange)
                        txtChange!!.text =
                            Common.sharedInsance.formatNumber(it.change) + " (" + Common.sharedInsance.formatNumber(
                                it.change_percentage
                            ) + "%)"
                        txtChange!!.setTextColor(ChangeDirection.COLOR.getColor(it.change.toFloat()))
                        // Storing the new price here means the next chain emission and scroll use
                        // it, though the chain already shown keeps the old reference price until
                        // then.
                        change = it.change
                        changePer = it.change_percentage
                        lastPrice = it.last
                    }
                }
        }
        // Tied to the view lifecycle, so it stops with the view. A non-empty selection shows the
        // panel collapsed at height 200 and refreshes the spread list and count label; an empty
        // one sets height 0 and hides it.
        chainadapter.observerList1.observe(viewLifecycleOwner) { spreadlistdata ->
            if (spreadlistdata.size > 0) {
                relativeBottom!!.visibility = View.VISIBLE
                relativeBottom!!.layoutParams.height = 200
                spreadList = spreadlistdata
                spreadAdapter!!.setSpreadableList(spreadList)
                lblOptionSpread?.text = spreadlistdata!!.size.toString() + " Options Selected"
            } else {
                relativeBottom!!.layoutParams.height = 0
                relativeBottom!!.visibility = View.INVISIBLE
            }
        }

    }


    /**
     * Sticky delivery on the main thread means the last posted MessageEvent reaches this fragment
     * again on each register in onStart. Events whose isSpread is null change nothing.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        event.isSpread?.let {
            if(it){
                chainadapter.setIsSpread(true)
                val l = chainTableheaderLayout?.layoutParams!! as LinearLayout.LayoutParams
                // In spread mode the header row gets a 90 px left margin; turning spread mode off
                // sets it back to 0.
                l.setMargins(90, 0, 0, 0)
                chainTableheaderLayout?.setLayoutParams(l)
            }else{
                chainadapter.setIsSpread(false)
                // Clearing the list in place does not make LiveData notify its observers, which is
                // why this branch collapses the bottom panel by setting height 0 directly.
                chainadapter.observerList1.value?.clear()
                tradeMainOptions!!.setBackgroundColor(ThemeManager.sharedInsance.theme.navigationColor)
                spreadAdapter.notifyDataSetChanged()
                relativeBottom!!.layoutParams.height = 0
                val l = chainTableheaderLayout?.layoutParams!! as LinearLayout.LayoutParams
                l.setMargins(0, 0, 0, 0)
                chainTableheaderLayout?.setLayoutParams(l)
            }
            chainadapter.notifyDataSetChanged()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Ends the quote subscription with the view, because its handler touches the view.
        quoteDisposable?.dispose()
        quoteDisposable = null
    }

    override fun onDetach() {
        super.onDetach()
        // Cancelling an already cancelled Timer has no effect, so the repeated calls in onPause,
        // onDetach and onDestroy are harmless; polling only starts again through loadChains.
        timer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
    }

    override fun onPause() {
        super.onPause()
        timer.cancel()
    }

    override fun onStart() {
        super.onStart()
        // Paired with the unregister in onStop, so events are only received while the fragment is
        // started.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

}
