/*
 * Shows an account's documents for one chosen month in three tabs: confirms, statements and tax.
 * onCreateView sets the date range for the current month and wires the tab control.
 * onActivityCreated then gets the StatementViewModel, starts all three fetches through loadData,
 * registers the observers and builds the adapter. Each observer caches its result list, but it
 * only updates the list and the progress spinner when its own tab is the selected one; switching
 * tabs just swaps in the cached list. The calendar menu item picks another month and refetches
 * everything, and tapping a document opens it in a web view fragment stacked above this one.
 */
package com.tallevo.rho.ui.fragments.statement

import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.CustomViews.MonthAndDatePicker.MonthPickerDialog
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Statements.Documents
import com.tallevo.rho.ui.adapter.DocumentAdapter
import com.tallevo.rho.ui.fragments.statement.viewmodel.StatementViewModel
import com.tallevo.rho.utilities.Common
import com.kaopiz.kprogresshud.KProgressHUD

import info.hoang8f.android.segmented.SegmentedGroup

import java.util.Calendar

/**
 * Implements RecyclerClickListner so that DocumentAdapter can report taps back through the onClick
 * overloads.
 */
class StatementFragment: Fragment(), RecyclerClickListner
{
    var documentOptionSegment: SegmentedGroup? = null
    var documentListView: RecyclerView? = null
    var documentMain: RelativeLayout? = null
    var viewModel: StatementViewModel? = null
    // startDate and endDate are derived from month and year through Common and are recomputed
    // whenever the month picker changes those two fields.
    var startDate = ""
    var endDate = ""
    var year = 0
    var month = 0
    // accountNumber is only assigned when arguments exist, and loadData reads it, so the fragment
    // must be created with an "account" string argument or the first fetch throws.
    lateinit var accountNumber: String
    // The spinner is created here, shown once per loadData call and dismissed by the error
    // observer or by the observer of the selected tab.
    lateinit var progress: KProgressHUD
    var adapter: DocumentAdapter? = null
    // These per-tab caches start empty and are replaced when their LiveData emits, so a tab opened
    // before its data arrives shows the no-records text.
    var conrirmList = listOf<Documents>()
    var statementList = listOf<Documents>()
    // 0 = confirms, 1 = statements, 2 = tax
    var currentSelectTab = 0
    var taxList = listOf<Documents>()
    var currentList = listOf<Documents>()
    var txtNoRecords: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        val view = inflater.inflate(R.layout.fragment_statement, container, false)
        // Because the spinner is cancellable, the user can dismiss it before the selected tab's
        // data has arrived.
        progress = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
        var calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so one is added to hold the 1-based number of the current
        // month (March gives 3, December 12). The picker callback keeps this 1-based convention.
        month = calendar.get(Calendar.MONTH) + 1
        // The range starts on the current month, so the first load shows this month's documents.
        startDate = Common.sharedInsance.getStartDate(month, year)
        endDate = Common.sharedInsance.getEndDate(month, year)
        if (arguments != null)
        {
            accountNumber = arguments!!.getString("account")!!
        }
        setHasOptionsMenu(true)
        // Tints the back arrow with the theme's navigation text colour so it stays visible on the
        // themed action bar.
        val navLogo = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        navLogo.setColorFilter(ThemeManager.sharedInsance.theme.navigationTextColorInt, PorterDuff.Mode.SRC_ATOP)
        val supportActionBar = (activity as AppCompatActivity).supportActionBar
        supportActionBar?.setHomeAsUpIndicator(navLogo)
        setTitle()
        txtNoRecords = view.findViewById(R.id.txtNoRecords)
        documentOptionSegment = view.findViewById<SegmentedGroup>(R.id.documentOptionSegment)
        documentOptionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor)
        documentOptionSegment?.setTintColor(ThemeManager.sharedInsance.theme.tintColor, ThemeManager.sharedInsance.theme.backgroundColor)
        documentMain = view.findViewById(R.id.documentMain)
        documentMain?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        documentListView = view.findViewById(R.id.documentListView)
        // Each branch records currentSelectTab so later fetch results know whether to refresh the
        // list, then shows the cached list, toggles the empty text against the list, and logs a
        // page visit.
        documentOptionSegment?.setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener { group, checkedId ->
            when (checkedId)
            {
                R.id.btnStatements ->
                {
                    currentSelectTab = 1
                    adapter?.setData(statementList)
                    adapter?.notifyDataSetChanged()
                    if(statementList.size == 0)
                    {
                        txtNoRecords?.visibility = View.VISIBLE
                        documentListView?.visibility = View.GONE
                    }
                    else
                    {
                        txtNoRecords?.visibility = View.GONE
                        documentListView?.visibility = View.VISIBLE
                    }
                    MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("statement_statements")
                }
                R.id.btnConfirms ->
                {
                    currentSelectTab = 0
                    adapter?.setData(conrirmList)
                    adapter?.notifyDataSetChanged()
                    if(conrirmList.size == 0)
                    {
                        txtNoRecords?.visibility = View.VISIBLE
                        documentListView?.visibility = View.GONE
                    }
                    else
                    {
                        txtNoRecords?.visibility = View.GONE
                        documentListView?.visibility = View.VISIBLE
                    }
                    MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("statement_confirms")
                }
                R.id.btnTax ->
                {
                    currentSelectTab = 2
                    adapter?.setData(taxList)
                    adapter?.notifyDataSetChanged()
                    if(taxList.size == 0)
                    {
                        txtNoRecords?.visibility = View.VISIBLE
                        documentListView?.visibility = View.GONE
                    }
                    else
                    {
                        txtNoRecords?.visibility = View.GONE
                        documentListView?.visibility = View.VISIBLE
                    }
                    MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("statement_tax")
                }
            }
        })
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)
        // The model is scoped to this fragment, so it must exist before loadData and observer,
        // which both go through viewModel.
        viewModel = ViewModelProviders.of(this).get(StatementViewModel::class.java)
        // Observers registered after the requests still get the results, because LiveData delivers
        // only once the fragment is started, by which point initialiseAdapter has also run.
        loadData()
        observer()
        initialiseAdapter()
        // Logs the confirms page because currentSelectTab starts at 0, so confirms is the tab
        // shown first.
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("statement_confirms")
    }

    // All three requests use the same account and date range, and one spinner covers all of them
    // until the selected tab's result arrives.
    public fun loadData()
    {
        progress.show()
        viewModel?.getStatement(accountNumber, startDate, endDate, "STATEMENT", requireActivity())
        viewModel?.getTax(accountNumber, startDate, endDate, "TAX", requireActivity())
        viewModel?.getConfirms(accountNumber, startDate, endDate, "CONFIRM", requireActivity())
    }

    fun observer()
    {
        // Any failure from the model dismisses the spinner and shows the same generic dialog,
        // whichever of the three requests it came from.
        viewModel?.error?.observe(this, Observer { isError ->
            progress.dismiss()
            Common.sharedInsance.showDialog(requireContext(), "Something Went Wrong")
        })
        viewModel?.confirmData?.observe(this, Observer { confirms ->
            conrirmList = confirms
            currentList = conrirmList
            // Other tabs' results are only cached. For example, with confirms selected, tax data
            // arriving first changes nothing on screen, and the spinner stays until the confirms
            // arrive.
            if(currentSelectTab == 0)
            {
                progress.dismiss()
                if(conrirmList.count() == 0)
                {
                    txtNoRecords?.visibility = View.VISIBLE
                    documentListView?.visibility = View.GONE
                }
                else
                {
                    txtNoRecords?.visibility = View.GONE
                    documentListView?.visibility = View.VISIBLE
                }
                adapter?.setData(conrirmList)
                adapter?.notifyDataSetChanged()
            }
        })
        // Mirrors the confirms observer for tab 2. The cached list is still used later when the
        // user switches to the tax tab.
        viewModel?.taxData?.observe(this, Observer { taxes ->
            taxList = taxes
            if(currentSelectTab == 2)
            {
                progress.dismiss()
                adapter?.setData(taxList)
                adapter?.notifyDataSetChanged()
                if(taxList.count() == 0)
                {
                    txtNoRecords?.visibility = View.VISIBLE
                    documentListView?.visibility = View.GONE
                }
                else
                {
                    txtNoRecords?.visibility = View.GONE
                    documentListView?.visibility = View.VISIBLE
                }
            }

        })
        // Same pattern for tab 1. Results for a tab that is not selected wait in statementList
        // until the user picks it.
        viewModel?.statementData?.observe(this, Observer { statements ->
            statementList = statements
            if(currentSelectTab == 1)
            {
                progress.dismiss()
                adapter?.setData(statementList)
                adapter?.notifyDataSetChanged()
                if(statementList.count() == 0)
                {
                    txtNoRecords?.visibility = View.VISIBLE
                    documentListView?.visibility = View.GONE
                }
                else
                {
                    txtNoRecords?.visibility = View.GONE
                    documentListView?.visibility = View.VISIBLE
                }

            }
        })
    }

    fun setTitle()
    {
        // The dark-theme preference picks the title colour: white text on a dark theme, black
        // otherwise.
        if (Common.sharedInsance.getBooleanPreference(activity, "darkTheme")!!)
        {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>" + "Documents" + "</font>")
        }
        else
        {
            val supportActionBar = (activity as AppCompatActivity).supportActionBar
            supportActionBar!!.title = Html.fromHtml("<font color='#000000'>" + "Documents" + "</font>")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        inflater.inflate(R.menu.statement, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    // The icon is tinted with the theme tint, and the null check skips tinting when the inflated
    // menu has no calendar item.
    override fun onPrepareOptionsMenu(menu: Menu)
    {
        super.onPrepareOptionsMenu(menu)
        if(menu.findItem(R.id.calendar) != null)
        {
            menu.findItem(R.id.calendar).setIconTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.tintColor))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        val id = item.itemId
        if (id == R.id.calendar)
        {
            // Seeds a calendar with the stored year and month, and its fields supply the picker's
            // initial year and month.
            val mCalendar = Calendar.getInstance()
            mCalendar.set(Calendar.YEAR, year)
            mCalendar.set(Calendar.MONTH, month)
            activity!!.let {
                MonthPickerDialog.Builder(it,
                        MonthPickerDialog.OnDateSetListener { selectedMonth, selectedYear ->
                            month = selectedMonth+1
                            year = selectedYear
                            startDate = Common.sharedInsance.getStartDate(month, year)
                            endDate = Common.sharedInsance.getEndDate(month, year)
                            loadData()
                        },
                        mCalendar.get(Calendar.YEAR),
                        mCalendar.get(Calendar.MONTH)).setActivatedYear(year).setActivatedMonth(month-1).setTitle("Select month").setMonthRange(Calendar.JANUARY, Calendar.DECEMBER).build().show()
            }
        }
        // Returns true for every item, so any selection counts as handled here.
        return true
    }

    private fun initialiseAdapter()
    {
        val layoutManager = LinearLayoutManager(requireActivity())
        documentListView?.layoutManager = layoutManager
        // The adapter starts with the confirms cache, which matches the default tab, and receives
        // this fragment as its click listener.
        adapter = DocumentAdapter(requireContext(), conrirmList, childFragmentManager.beginTransaction(), this)
        documentListView?.adapter = adapter
    }

    // Adds the web view over frame_layout and hides this fragment instead of replacing it. The
    // back stack entry means Back removes the web view and shows this fragment again with its tab
    // and lists intact.
    override fun onClick(url: String)
    {
        // url is the document URL, passed to the web view fragment under the "url" key.
        val fragmentC = StatementWebViewFragment1()
        val bundle = Bundle()
        bundle.putString("url",url)
        fragmentC.arguments =  bundle
        val fragmentTransaction: FragmentTransaction = fragmentManager!!.beginTransaction()
        fragmentTransaction.add(R.id.frame_layout, fragmentC)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.hide(this)
        fragmentTransaction.commit()
    }

    // The position overload is required by RecyclerClickListner and does nothing here.
    override fun onClick(position: Int)
    {

    }

}
