/*
 * Loads an account's transactions through FundingViewModel, sorts them newest first and shows them
 * in a RecyclerView, filtered by the selected segment. onCreateView binds the views, sets the
 * title and theme and builds the adapter. onActivityCreated creates the progress HUD and view
 * model, requests the list and starts observing. The transactions observer and the segment
 * listener both go through showSegment, which filters the shared `data` list into the adapter. The
 * HUD is created before the observer is registered, so `progress` exists when the first result
 * dismisses it.
 */
package com.tallevo.rho.ui.fragments.funding

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Funding.Transactions
import com.tallevo.rho.ui.adapter.TransactionListAdapter
import com.tallevo.rho.ui.fragments.funding.viewmodel.FundingViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD
import info.hoang8f.android.segmented.SegmentedGroup

class TransactionListFragment : Fragment() {

    var viewModel: FundingViewModel? = null

    lateinit var progress: KProgressHUD
    /**
     * The fragment must be created with an "account" argument, because onActivityCreated reads
     * this field when it requests the transactions.
     */
    lateinit var accountNumber: String

    var transactionList : RecyclerView? = null
    var txtNoRecords : TextView? = null
    var transactionSegment : SegmentedGroup? = null
    var mainLayout : RelativeLayout? = null

    var adapter : TransactionListAdapter? = null
    /**
     * Holds the full sorted list from the latest emission. showSegment filters from it, so
     * switching segments needs no new request. It starts empty so the adapter can be built before
     * any data arrives.
     */
    var data : List<Transactions> = listOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_transaction_list, container, false)

        transactionSegment = view.findViewById(R.id.transactionSegment)
        mainLayout = view.findViewById(R.id.mainLayout)
        transactionList = view.findViewById(R.id.transactionList)
        txtNoRecords = view.findViewById(R.id.txtNoRecords)

        if (arguments!=null) accountNumber = arguments!!.getString("account")!!

        setTitle()
        setTheme()
        // The adapter must exist before the listener or observer call showSegment. With a null
        // adapter, the size check there sees null and shows the list.
        initialiseAdapter()

        transactionSegment?.setOnCheckedChangeListener { group, i ->
            showSegment(i)
            // Returns to the top after a segment change, so the filtered list starts at its first
            // row.
            transactionList?.scrollToPosition(0)
        }

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // HUD
        progress = KProgressHUD.create(activity).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f)

        viewModel = ViewModelProviders.of(this).get(FundingViewModel::class.java)
        // The result comes back through the transactions LiveData that observers() watches, not as
        // a return value.
        viewModel?.getTransactionList(accountNumber,25,requireActivity())

        progress.show()

        observers()
    }

    fun observers(){
        // Using viewLifecycleOwner ties the observer to the view, so it stops when the view is
        // destroyed.
        viewModel?.transactions?.observe(viewLifecycleOwner, Observer {
            progress.dismiss()

            data = it

            // Newest transactions first
            data = data.sortedByDescending{
                // Sorts on the parsed createdAt date rather than the raw string. For example, an
                // entry created on a later day lands above one from an earlier day.
                Common.sharedInsance.getDateObject(it.createdAt, Constants.achProfileFormat)
            }

            // Reapplies the segment that is already checked, so newly arrived data respects the
            // user's current filter.
            showSegment(transactionSegment?.checkedRadioButtonId)
        })
    }

    /** Shows the rows that match the given segment, or the no-records text when none do. */
    private fun showSegment(checkedId: Int?) {
        adapter?.setData(when (checkedId) {
            // The action must match exactly. Only rows whose action is "DEPOSIT" pass.
            R.id.btnDeposits -> data.filter { it.action == "DEPOSIT" }
            R.id.btnWithdrawals -> data.filter { it.action == "WITHDRAWAL" }
            else -> data
        })
        adapter?.notifyDataSetChanged()
        val elements = adapter?.data?.size
        // A null size (no adapter) counts as non-empty. Only an actual count of 0 shows the
        // no-records text. For example, if the withdrawals filter leaves 0 rows, the text is shown
        // and the list is hidden.
        if (elements == null || elements != 0) {
            txtNoRecords?.visibility = View.GONE
            transactionList?.visibility = View.VISIBLE
        } else {
            txtNoRecords?.visibility = View.VISIBLE
            transactionList?.visibility = View.GONE
        }
    }

    fun setTheme(){
        transactionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
        // The second call uses the two-argument overload and passes the background colour as the
        // second value.
        transactionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor,ThemeManager.sharedInsance.theme.backgroundColor)

        mainLayout?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
    }

    fun setTitle(){
        var darkMode = Common.sharedInsance.getBooleanPreference(activity, "darkTheme")

        // The title colour is chosen to contrast with the action bar: white text in dark mode,
        // black otherwise.
        if (darkMode!!)
        {
            (activity as AppCompatActivity).getSupportActionBar()!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Recent Transactions</font>"));
        }
        else
        {
            (activity as AppCompatActivity).getSupportActionBar()!!.setTitle(Html.fromHtml("<font color='#000000'>Recent Transactions</font>"));
        }
    }

    private fun initialiseAdapter(){
        val linearLayoutManager = LinearLayoutManager(requireActivity())
        transactionList?.layoutManager = linearLayoutManager

        // The adapter starts with the empty list. Later lists reach it only through setData in
        // showSegment.
        adapter = TransactionListAdapter(requireContext(), data)
        transactionList?.adapter = adapter
    }

}
