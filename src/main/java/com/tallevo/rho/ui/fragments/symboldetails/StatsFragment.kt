/*
 * Shows a symbol's last price, change and company stats. Once the view exists, onActivityCreated
 * subscribes to the observer quote stream, which keeps rewriting the price and change labels. It
 * then fills those labels from the stored lastPrice, change and changePer fields and applies theme
 * colors. setData fills the stats list and can be called whenever new CompanyStats arrive, as long
 * as the view exists. The quote subscription lasts only as long as the view: onDestroyView
 * disposes it and each onActivityCreated replaces it.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.ChangeDirection
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyStats
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.adapter.CompanyStatsAdapter
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.StatsViewModel
import com.tallevo.rho.utilities.Common

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class StatsFragment : Fragment() {
    private lateinit var viewModel: StatsViewModel
    lateinit var companyStats: CompanyStats
    lateinit var adapter: CompanyStatsAdapter
    /**
     * Set by the first setData call; tells setData whether the list already has an adapter.
     */
    var loaded = false
    /**
     * These values are shown until a quote arrives; with the 0.0 defaults the labels read zero,
     * and the change label takes the color ChangeDirection gives for 0.
     */
    var lastPrice: Double = 0.0
    var change: Double = 0.0
    var changePer: Double = 0.0
    /**
     * Must be assigned before onActivityCreated runs, because subscribing reads it and reading an
     * unset lateinit throws.
     */
    lateinit var observer: Observable<Quote>
    lateinit var symbol: String
    private var quoteSubscription: Disposable? = null

    companion object {
        fun newInstance(): StatsFragment {
            return StatsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_trade_stats, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(StatsViewModel::class.java)
        // Drops any subscription left from an earlier view, so two streams never write the same
        // labels.
        quoteSubscription?.dispose()
        // Each Quote rewrites the labels only; lastPrice, change and changePer keep their old
        // values.
        quoteSubscription = observer.subscribeOn(Schedulers.newThread()).subscribe {
            requireView().findViewById<TextView>(R.id.txtLastPrice).text = StringParser.getSharedInstance().currencyFormatter(it.last)
            requireView().findViewById<TextView>(R.id.txtChange).text = Common.sharedInsance.formatNumber(it.change) + "(" + Common.sharedInsance.formatNumber(it.change_percentage) + "%)"
            requireView().findViewById<TextView>(R.id.txtChange).setTextColor(ChangeDirection.COLOR.getColor(it.change.toFloat()))
        }
        requireView().findViewById<TextView>(R.id.txtLastPrice).text = StringParser.getSharedInstance().currencyFormatter(lastPrice)
        requireView().findViewById<TextView>(R.id.txtChange).text = Common.sharedInsance.formatNumber(change) + "(" + Common.sharedInsance.formatNumber(changePer) + "%)"
        // The change color follows its sign, while the price label always takes the theme's
        // information-value color instead.
        requireView().findViewById<TextView>(R.id.txtChange).setTextColor(ChangeDirection.COLOR.getColor(change.toFloat()))
        requireView().findViewById<TextView>(R.id.txtLastPrice).setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())

        val layout = requireView().findViewById<LinearLayout>(R.id.statsMain)
        layout.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor())
        requireView().findViewById<ListView>(R.id.statsListView).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
    }

    /**
     * Disposing before super.onDestroyView stops quote callbacks from calling requireView after
     * the view is gone.
     */
    override fun onDestroyView() {
        quoteSubscription?.dispose()
        quoteSubscription = null
        super.onDestroyView()
    }

    /**
     * Needs the view to exist, because requireView throws otherwise. The first call builds the
     * adapter and attaches it. Later calls attach a new adapter built from the new stats.
     */
    fun setData(companyStats: CompanyStats) {
        this.companyStats = companyStats
        if (loaded == false) {
            this.adapter = CompanyStatsAdapter(activity, companyStats)
            requireView().findViewById<ListView>(R.id.statsListView).adapter = this.adapter
            loaded = true
        } else {
            this.adapter = CompanyStatsAdapter(activity, companyStats)
            requireView().findViewById<ListView>(R.id.statsListView).adapter = this.adapter
            // The adapter here is also new, so this notify only refreshes the adapter that was
            // just attached.
            adapter.notifyDataSetChanged()
        }
    }

}
