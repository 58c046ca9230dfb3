/*
 * Collects a deposit amount and submits it as an ACH deposit for the account passed in the
 * arguments, using the first ACH profile from the "achProfile" argument. onCreateView reads the
 * arguments, binds the views, wires the submit button, then styles the screen and shows the source
 * bank account. onActivityCreated then builds the progress HUD and view model and registers the
 * observers, so both exist before any click. A submit shows the HUD and calls newTransaction, and
 * the observers dismiss the HUD and show an error or success dialog. From the success dialog,
 * "View" swaps in the transaction list.
 */
package com.tallevo.rho.ui.fragments.funding

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Funding.ACHProfile
import com.tallevo.rho.ui.fragments.funding.viewmodel.FundingViewModel
import com.tallevo.rho.utilities.Common
import com.kaopiz.kprogresshud.KProgressHUD

class ACHDepositFragment : Fragment() {

    /**
     * Assigned in onActivityCreated; the submit handler shows it and both observers dismiss it.
     */
    lateinit var progress: KProgressHUD
    var viewModel: FundingViewModel? = null
    var mainLayout: RelativeLayout?= null

    var from: TextView?= null
    var fromValue: TextView?= null

    var to: TextView?= null
    var toValue: TextView?= null

    var line: View?= null
    var line1: View?= null

    var amount: EditText?= null
    var btnSubmit: Button?= null

    /**
     * Replaced in onCreateView from the "achProfile" argument; only the element at index 0 is ever
     * read.
     */
    var achProfiles: ArrayList<ACHProfile> = ArrayList()
    var achProfileId = 0
    /**
     * Set only when arguments exist; passed to newTransaction and on to TransactionListFragment.
     */
    lateinit var accountNumber: String
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val root = inflater.inflate(R.layout.fragment_a_c_h_deposit, container, false)

        // Tints the action bar back arrow with the theme's navigation text color.
        val drawable = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        drawable.setColorFilter(ThemeManager.sharedInsance.theme.navigationTextColorInt, PorterDuff.Mode.SRC_ATOP)

        val actionbar = (activity as AppCompatActivity).supportActionBar
        actionbar?.setHomeAsUpIndicator(drawable)

        if (arguments != null){
            accountNumber = requireArguments().getString("account") as String
        }

        mainLayout = root.findViewById(R.id.mainLayout)
        from = root.findViewById(R.id.from)
        fromValue = root.findViewById(R.id.fromValue)
        to = root.findViewById(R.id.to)
        toValue = root.findViewById(R.id.toValue)
        line = root.findViewById(R.id.line)
        line1 = root.findViewById(R.id.line1)
        amount = root.findViewById(R.id.amount)
        btnSubmit = root.findViewById(R.id.btnSubmit)

        // requireArguments throws IllegalStateException if the fragment has no arguments.
        achProfiles = requireArguments().getParcelableArrayList<ACHProfile>("achProfile") as ArrayList<ACHProfile>

        // Hides the keyboard first; a submit needs at least one profile whose id is non-null,
        // otherwise the click does nothing.
        btnSubmit?.setOnClickListener {
            this@ACHDepositFragment.hideKeyboard()
            if(achProfiles.count() > 0){
                val id = achProfiles[0].id
                if(id != null){
                    val achId = id.toInt()

                    try{
                        // An empty field returns silently with no dialog and no request.
                        if(amount!!.text.isEmpty()){
                            // nothing entered, nothing to submit
                        }else{
                            val value = this.amount?.text.toString().toDouble()
                            // The HUD is shown before the request and is dismissed only by one of
                            // the observers.
                            progress.show()
                            viewModel?.let {
                                it.newTransaction(accountNumber, requireActivity(), "DEPOSIT", "ACH", value, achId)
                            }
                        }
                    }catch (ex: Exception){
                        // invalid input is reported to the user
                        Common.sharedInsance.showDialogTitle(requireContext(), "Please enter a valid amount.", "Error")
                    }
                }
            }
        }

        // Runs after the views are bound, because all three methods go through the view fields.
        setTitle()
        configUI()
        loadData()
        return root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progress = KProgressHUD.create(activity as Context)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // ViewModelProviders.of(this) scopes the model to this fragment, so it survives
        // configuration changes with it.
        viewModel = ViewModelProviders.of(this).get(FundingViewModel::class.java)

        observers()
    }

    /**
     * Joins the first profile's account type, owner name and account with spaces, e.g. "Checking
     * Jane 1234"; with no profiles the label keeps its layout text.
     */
    fun loadData(){
        if(achProfiles.count() > 0){
            fromValue?.let {
                it.text = "${achProfiles[0].bankAccountType} ${achProfiles[0].bankAccountOwnerName} ${achProfiles[0].bankAccount}"
            }
        }



    }

    fun configUI(){
        mainLayout?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)

        from?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        to?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

        this.fromValue?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        this.toValue?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)

        this.line?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)
        this.line1?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)

        this.amount?.setHintTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        this.amount?.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
        this.amount?.backgroundTintList =
            ColorStateList.valueOf(ThemeManager.sharedInsance.theme.informationLabelColor)

        this.btnSubmit?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        // The cast requires the button's background in the layout to be a GradientDrawable,
        // otherwise it throws ClassCastException.
        val bgShape = this.btnSubmit?.background as GradientDrawable
        bgShape.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        bgShape.setColor(ThemeManager.sharedInsance.theme.tintColor)

    }

    fun setTitle(){
        // The "darkTheme" preference picks the title's font color; the !! throws if the preference
        // call returns null.
        val isDark = Common.sharedInsance.getBooleanPreference(activity as Context, "darkTheme")!!
        if(isDark){
            (activity as AppCompatActivity).supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>ACH Deposit</font>")
        }else{
            (activity as AppCompatActivity).supportActionBar!!.title = Html.fromHtml("<font color='#000000'>ACH Deposit</font>")
        }
    }

    fun observers(){
        // Any true error value shows the same one-per-day message, whatever the error was; the
        // dialog cannot be cancelled, so only OK closes it.
        viewModel?.errorResponse?.observe(this, Observer { errorFound ->
            if(errorFound == true){
                progress.dismiss()
                val dialog = AlertDialog.Builder(requireContext())
                dialog.setTitle("Error")
                dialog.setMessage("Funding transactions are limited to one per day.")
                dialog.setPositiveButton("OK") { dialogInterface, i ->
                    dialogInterface.dismiss()
                }
                val alert = dialog.create()
                alert.setCancelable(false)
                alert.show()
            }
        })

        // Every response dismisses the HUD and clears the amount field, whether it succeeded or
        // not.
        viewModel?.transactionResponse?.observe(this, Observer { response ->
            progress.dismiss()
            this.amount?.setText("")
            // A non-null errors list shows only its first entry.
            if(response.errors != null){
                val errors = response.errors
                Common.sharedInsance.showDialogTitle(requireContext(), errors!![0], "Error")
            }else{
                val cancel = DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                }
                // "View" closes the dialog and then replaces this screen with the transaction
                // list.
                val view = DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                    this.loadTrnsactions()
                }
                Common.sharedInsance.showDialogTitle(requireContext(), "Your transaction was successfully submitted.", "Transfer Submitted","Done", cancel, "View", view )
            }
        })
    }

    /**
     * Replaces the content of frame_layout with a TransactionListFragment for the same account; no
     * addToBackStack call is made here.
     */
    fun loadTrnsactions(){
        val fragment = TransactionListFragment()
        val bundle = Bundle()
        bundle.putString("account", this.accountNumber)
        val transaction = fragmentManager!!.beginTransaction()
        fragment.arguments = bundle
        transaction.replace(R.id.frame_layout, fragment).commit()

    }

}

/**
 * Does nothing if the fragment has no view yet.
 */
fun Fragment.hideKeyboard() {
    view?.let { activity?.hideKeyboard(it) }
}

fun Activity.hideKeyboard() {
    // Uses a fresh View when nothing has focus, so a View is always passed.
    hideKeyboard(currentFocus ?: View(this))
}

fun Context.hideKeyboard(view: View) {
    // Asks the input method service to hide the soft keyboard for the window behind the view's
    // token, with no flags.
    val inputMethodManager = getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}
