/*
 * Shows an account's transaction history in a themed list, opens a details page when a row is
 * tapped, and lets the user filter rows by operation from a toolbar dialog. onCreateView inflates
 * the layout and wires the list. onActivityCreated then gets HistoryViewModel, asks it to load
 * data only if accountNumber was set beforehand, and observes its noHistory and historyList
 * LiveData. Each list emission is copied into listHistory and a new HistoryAdapter. The filter
 * dialog later replaces both with a subset of the ViewModel's full list, keeping the click
 * listener's indexes in step with the displayed rows.
 */
package com.tallevo.rho.ui.fragments.accountdetails

import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.History
import com.tallevo.rho.ui.adapter.HistoryAdapter
import com.tallevo.rho.ui.fragments.accountdetails.viewmodel.HistoryViewModel

class HistoryFragment : Fragment() {

    lateinit var historyMain: RelativeLayout
    lateinit var historyListView : ListView
    /**
     * Holds the rows currently displayed. The observer and the filter both overwrite it, so
     * ListView positions index directly into this list.
     */
    lateinit var listHistory: List<History> // History list
    lateinit var adapter: HistoryAdapter
    /**
     * Must be assigned before onActivityCreated runs. If it is never set, loadData is skipped and
     * nothing is shown.
     */
    lateinit var accountNumber: String

    private lateinit var viewModel: HistoryViewModel


    companion object {
        fun newInstance() = HistoryFragment()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View = inflater.inflate(R.layout.history_fragment, container, false)
        historyListView = view.findViewById(R.id.historyListView)
        historyMain = view.findViewById(R.id.historyMain)



        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called and the filter
        // button never appears.
        setHasOptionsMenu(true);

        // Initialise Page Background Colour
        historyMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)


       // Initialise Item Click Listener
       historyListView.setOnItemClickListener { parent, view, position, id ->
           // Passes the selected history item to the details page
           val bundle = Bundle()
           // listHistory holds the same, possibly filtered, list the adapter shows, so the
           // position picks the tapped row.
           bundle.putParcelable("history", listHistory[position])

           // Creates new history details page
           val historyDetailsFragment = HistoryDetailsFragment.newInstance()
           historyDetailsFragment.arguments = bundle
           val fragmentManager = fragmentManager
           val transaction = fragmentManager!!.beginTransaction()
           transaction.add(R.id.frame_layout, historyDetailsFragment)
           transaction.addToBackStack(null)
           // The details page is added on top and this fragment is hidden rather than replaced.
           // Because of the back stack entry, Back undoes both and returns to the list with its
           // current filter.
           transaction.hide(this)
           transaction.commit();
       }

        // Sets the line between rows in history view
        historyListView.setDivider(ColorDrawable(ThemeManager.sharedInsance.theme.lineColor))
        historyListView.setDividerHeight(1)

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(HistoryViewModel::class.java)
        // view is non-null here because onCreateView returned it.
        view!!.findViewById<TextView>(R.id.txtNoTransaction).setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

        // Loads data into List
        if (::accountNumber.isInitialized) {
            viewModel.loadData(activity!!, accountNumber)
        }

        // Shows the empty message when there is no history
        viewModel.noHistory.observe(this, Observer<String> {
            historyListView.visibility = View.GONE
            view!!.findViewById<TextView>(R.id.txtNoTransaction).visibility = View.VISIBLE
        })

        // Each emission builds a fresh adapter over the full list, which discards any filter
        // applied earlier.
        viewModel.historyList.observe(this, Observer<List<History>> { list ->
            listHistory = list!!
            // View Adapter for List History
            adapter = HistoryAdapter(activity, list)
            // Sets the adapter for the History Listview
            historyListView.adapter = adapter
        })
    }

    override fun onResume() {
        super.onResume()
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("account_details_history")

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first leaves only the history_menu items in the menu.
        menu.clear()
        inflater.inflate(R.menu.history_menu, menu)

        // Changes colour of the menu item titles
        val n = menu.size()
        var i = 0
        while (i < n) {
            val item = menu.getItem(i)
            // Each title is wrapped in a span covering its whole length in the theme tint. For
            // example, a three-item menu gets three fully tinted titles.
            val s = SpannableString(menu.getItem(i).title.toString())
            s.setSpan(ForegroundColorSpan(ThemeManager.sharedInsance.theme.tintColor), 0, s.length, 0)
            item.title = s

            i++
        }


        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            R.id.filterHistory -> {
                showFilterDialog()
            }
        }
        // Returns the superclass result even when the filter item was handled here.
        return super.onOptionsItemSelected(item)
    }

    // Shows dialog for filtering the history by operation
    fun showFilterDialog() {
        // Positions map to the cases below: 0 shows all rows, 1 keeps operation "trade", and 2
        // keeps "journal".
        val items = arrayOf<CharSequence>("All", "Trade", "Journal")
        val builder = AlertDialog.Builder(activity!!)

        builder.setTitle("Filter")
        // A preselection of -1 leaves no choice checked, and tapping any choice applies it
        // straight away.
        builder.setSingleChoiceItems(items, -1) { dialog, item ->

            if (viewModel.historyList.value != null) {
                when (item) {
                    0 -> {
                        // Every filter starts from the ViewModel's full list. Choosing Journal
                        // after Trade therefore does not filter an already reduced subset.
                        listHistory = viewModel.historyList.value!!
                        adapter.setData(listHistory)

                        adapter.notifyDataSetChanged()

                        dialog.dismiss()
                    }
                    1 ->{
                        listHistory = viewModel.historyList.value!!

                        listHistory = listHistory.filter {
                            // The comparison ignores case but does not trim, whereas the journal
                            // case trims. So "Journal " matches journal, while "Trade " does not
                            // match trade.
                            it.operation.lowercase() == "trade"
                        }

                        adapter.setData(listHistory)

                        adapter.notifyDataSetChanged()

                        dialog.dismiss()
                    }
                    2 -> {
                        listHistory = viewModel.historyList.value!!

                        listHistory = listHistory.filter {
                            it.operation.lowercase().trim() == "journal"
                        }

                        adapter.setData(listHistory)

                        adapter.notifyDataSetChanged()

                        dialog.dismiss()
                    }
                }
            }
            // Reached on every path, so the dialog closes after any tap, including when
            // historyList is null.
            dialog.dismiss()
        }

        val alert = builder.create()
        alert.show()
    }

    /** Menu management */
    // Hides and shows filter button on toolbar
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // findItem returns null when the item is not in this menu, hence the null checks.
        val filterHistory = menu.findItem(R.id.filterHistory)
        if (filterHistory != null) {
            filterHistory.isVisible = true
        }
        if (filterHistory != null) {
            filterHistory.isEnabled = true
        }

        // The order filter is hidden so that only the history filter is offered on this page.
        val filterOrder = menu.findItem(R.id.filterOrder)
        if (filterOrder != null) {
            filterOrder.isVisible = false
        }
    }
}
