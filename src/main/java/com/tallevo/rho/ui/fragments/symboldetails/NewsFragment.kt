/*
 * Shows a symbol's company news in a list, and keeps the shared header title on the symbol detail
 * screen in step with scrolling and live quotes. The host sets symbol and observer before
 * onActivityCreated, which subscribes to quotes and wires the scroll and click listeners. setData
 * then builds the adapter and stores the items that a row click opens. isVisibleFrag, set from
 * setUserVisibleHint, keeps a hidden tab from overwriting the header.
 */
package com.tallevo.rho.ui.fragments.symboldetails

import android.content.Context
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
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
import com.tallevo.rho.ui.Model.CompanyInfo.CompanyNews
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.activities.SymbolDetailActivity
import com.tallevo.rho.ui.adapter.CompanyNewsAdapter
import com.tallevo.rho.ui.fragments.symboldetails.viewmodel.NewsViewModel

import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.fragment_trade_news.*
import kotlinx.android.synthetic.main.fragment_trade_news.view.*

class NewsFragment : Fragment() {

    private lateinit var viewModel: NewsViewModel
    lateinit var symbol: String
    lateinit var newsadapter: CompanyNewsAdapter
    lateinit var observer: Observable<Quote>
    private var quoteDisposable: Disposable? = null
    lateinit var newsitems: Array<CompanyNews>
    // Index of the top visible row from the last scroll seen while this tab was visible. A value
    // of 0 means the list is at its top, which selects the plain symbol title.
    var firstvisibleItem: Int = 0
    var lastPrice: Double = 0.0
    var lastPriceString: String = ""
    var change: Double = 0.0
    var changePer: Double = 0.0
    var isVisibleFrag: Boolean = true

    companion object {
        fun newInstance() = NewsFragment()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_trade_news, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(NewsViewModel::class.java)

        observer()

        this.view?.newsMain!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        this.view?.newsListView!!.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

        // Example: scrolling so that row 3 is at the top sets firstvisibleItem to 3 and the header
        // to the symbol, a dash and the last formatted price. Returning to row 0 shows the symbol
        // alone.
        this.view?.newsListView!!.setOnScrollListener(object : AbsListView.OnScrollListener {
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

        this.view?.newsListView!!.setOnItemClickListener { parent, view, position, id ->

            // the first row holds no news item, so positions are shifted by one
            if (position != 0) {
                // Position 3 maps to newsitems[2]. A click needs setData to have run first,
                // because newsitems is lateinit.
                val item = position - 1
                val item1 = newsitems[item]
                val url = item1.url

                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                // When no app can open the url, the exception is caught and the click does
                // nothing.
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }

        }
    }

    fun observer() {
        // Dropping any earlier subscription first leaves at most one live quote subscription when
        // this method is called again.
        quoteDisposable?.dispose()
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

    override fun onDestroyView() {
        // Stops quote updates once the view is gone, so the callback no longer writes the header
        // for a torn-down tab.
        quoteDisposable?.dispose()
        quoteDisposable = null
        super.onDestroyView()
    }

    fun setData(companyNews: Array<CompanyNews>) {
        val size = companyNews.size
        // The adapter receives the quote stream plus the price, change and change percent held at
        // this moment. Later changes to these fields do not reach it.
        newsadapter = CompanyNewsAdapter(activity as Context, companyNews, observer, lastPrice, change, changePer)
        newsListView?.adapter = newsadapter
        this.newsitems = companyNews
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // When this tab becomes visible, its own scroll state is re-applied to the shared header,
        // because another tab may have left its title there.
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


}
