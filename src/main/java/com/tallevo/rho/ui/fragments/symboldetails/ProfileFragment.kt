/*
 * Shows a symbol's company profile in a list and drives the same shared header title as the news
 * tab. The header shows the symbol alone while the first row is on top, or the symbol with the
 * last formatted quote price once the list is scrolled. The host sets symbol and observer before
 * onActivityCreated, which subscribes to quotes and wires scrolling. setData may run before or
 * after the view exists: it creates the adapter once and afterwards only swaps its data, and
 * onActivityCreated attaches an adapter built earlier.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyDetailsProfile
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.adapter.TradeProfileAdapter
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.ProfileViewModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_trade_profile.view.*

class ProfileFragment : Fragment() {

    private lateinit var viewModel: ProfileViewModel
    lateinit var symbol: String
    lateinit var companyProfile: CompanyDetailsProfile
    lateinit var observer: Observable<Quote>
    lateinit var adapter: TradeProfileAdapter
    private var quoteDisposable: Disposable? = null
    var lastPrice: Double = 0.0
    var change: Double = 0.0
    var changePer: Double = 0.0
    var firstvisibleItem: Int = 0
    var loaded: Boolean = false
    var isVisibleFrag: Boolean = true
    var lastPriceString: String = ""


    companion object {
        fun newInstance() = ProfileFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_profile, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(ProfileViewModel::class.java)

        this.view?.profileMain!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        this.view?.profileListView!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

        // Only while this tab is visible does scrolling record firstvisibleItem and rewrite the
        // header, so a hidden tab cannot overwrite it.
        this.view?.profileListView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (isVisibleFrag) {
                    firstvisibleItem = firstVisibleItem
                    if (firstVisibleItem != 0) {
                        SymbolDetailActivity.txtSymbol!!.text = "$symbol-$lastPriceString"
                    } else {
                        SymbolDetailActivity.txtSymbol!!.text = symbol
                    }
                }
            }

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }
        })

        observer()

        // Covers the case where setData ran before the view existed, so the adapter was built but
        // had no list to attach to.
        if (this::adapter.isInitialized) {
            this.view?.profileListView!!.adapter = adapter
        }

    }

    override fun onDestroyView() {
        // Ends the quote subscription created in observer(), so it stops writing the header after
        // the view is destroyed.
        quoteDisposable?.dispose()
        quoteDisposable = null
        super.onDestroyView()
    }

    fun observer() {
        // Each quote re-formats the last price and, while this tab is visible, refreshes the
        // header from the current scroll position.
        quoteDisposable = observer.subscribe { q: Quote ->
            lastPriceString = StringParser.sharedInstance.currencyFormatter(q.last)
            if (isVisibleFrag) {
                if (firstvisibleItem != 0) {
                    SymbolDetailActivity.txtSymbol!!.text = "$symbol-$lastPriceString"
                } else {
                    SymbolDetailActivity.txtSymbol!!.text = symbol
                }
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this tab becomes visible, the header is rebuilt from its own scroll state, because
        // the other tab may have left its title there.
        if (isVisibleToUser) {
            if (firstvisibleItem != 0) {
                SymbolDetailActivity.txtSymbol!!.text = "$symbol-$lastPriceString"
            } else {
                SymbolDetailActivity.txtSymbol!!.text = symbol
            }
            isVisibleFrag = true
        } else {
            isVisibleFrag = false
        }

    }

    fun setData(companyProfile: CompanyDetailsProfile) {
        // Later calls reuse the adapter and only replace its profile, so the price, change and
        // change percent it was created with stay as first passed.
        if (this::adapter.isInitialized) {
            adapter.setData(companyProfile)
            adapter.notifyDataSetChanged()
        } else {
            adapter = TradeProfileAdapter(activity as Context, companyProfile, observer, lastPrice, change, changePer)
            // If there is no list yet, the adapter waits until onActivityCreated attaches it.
            if (this.view?.profileListView != null) {
                this.view?.profileListView!!.adapter = adapter
            }
        }

    }
}
