/*
 * Lists the realized gains of one account, loaded through GainsViewModel, and opens
 * GainsDetailsFragment for a tapped row. Loading, observers and the empty-state label are set up
 * only when accountNumber was assigned before onActivityCreated runs. The view model publishes
 * either a gain list, which rebuilds the adapter, or a noGains signal, which swaps the list for a
 * message.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.adapter.GainsAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.GainsViewModel

class GainsFragment : Fragment() {
    private lateinit var viewModel: GainsViewModel
    lateinit var accountNumber : String
    lateinit var gainListView : ListView
    lateinit var adapter : GainsAdapter
    lateinit var gainsMain: RelativeLayout

    companion object {
        fun newInstance(): GainsFragment {
            return GainsFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val thisView =  inflater.inflate(R.layout.gains_fragment, container, false)
        gainListView = thisView.findViewById(R.id.gainListView)
        setHasOptionsMenu(true)
        gainsMain = thisView.findViewById(R.id.gainsMain)
        gainsMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())
        // The tapped position indexes the view model's current list and is passed under the "gain"
        // key that GainsDetailsFragment reads. The detail screen is added and this fragment
        // hidden, not replaced, on the back stack, so pressing back shows this view again as it
        // was.
        gainListView.setOnItemClickListener { _, _, position, _ ->
            val bundle = Bundle()
            val gainsList = viewModel.gainList!!.value
            bundle.putParcelable("gain",gainsList!![position])
            val gainsDetailsFragment = GainsDetailsFragment.newInstance()
            gainsDetailsFragment.setArguments(bundle)
            val fragManager= fragmentManager!!
            val fragTran = fragManager.beginTransaction()
            fragTran.add(R.id.frame_layout,gainsDetailsFragment)
            fragTran.addToBackStack(null)
            fragTran.hide(this)
            fragTran.commit()
        }

        val color = ThemeManager.sharedInsance.theme.getLineColor()
        val colorDrawable = ColorDrawable(color)
        gainListView.setDivider(colorDrawable)
        gainListView.dividerHeight = 1
        return thisView
    }


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to this fragment, so the same view model is returned on later calls for it.
        viewModel = ViewModelProviders.of(this).get(GainsViewModel::class.java)
        // isInitialized avoids the exception a lateinit read would throw when no account number
        // was set.
        if(this::accountNumber.isInitialized) {
            viewModel.loadData(activity!!,accountNumber)
            var textView : TextView = view!!.findViewById(R.id.txtNoGains)
            textView.setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor())
            // Any emission hides the list and shows the "no gains" label.
            viewModel.noGains.observe(this, Observer<String> {
                gainListView.visibility = View.GONE
                view!!.findViewById<TextView>(R.id.txtNoGains).visibility = View.VISIBLE

            })
            // Each emission builds a fresh adapter from the current list value.
            viewModel.gainList.observe(this, Observer {
                adapter = GainsAdapter(activity,viewModel.gainList.value)
                gainListView.adapter = adapter
            })
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including a return from the detail screen.
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("account_details_gains")
    }

    /**
     * Hides the order and history filters when they exist in the menu.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        val filterTransaction = menu.findItem(R.id.filterOrder)
        if (filterTransaction != null) {
            filterTransaction.isVisible = false
        }
        val filterHistory = menu.findItem(R.id.filterHistory)
        if (filterHistory != null) {
            filterHistory.isVisible = false
        }
    }



}
