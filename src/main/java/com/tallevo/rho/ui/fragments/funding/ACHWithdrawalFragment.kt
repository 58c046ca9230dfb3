/*
 * Shows a screen for withdrawing money by ACH from an account to a bank profile passed in the
 * fragment arguments, and submits the entered amount through FundingViewModel. onCreateView reads
 * the account number and profile list from the arguments, binds the views, applies theme colors
 * and fills in the destination text. onActivityCreated then builds the progress HUD and view model
 * and registers the observers, which the submit click relies on. Results arrive through two
 * LiveData streams: an error flag that shows a fixed daily-limit dialog, and a transaction
 * response that shows either its first error or a success dialog that can open the transaction
 * list.
 */
package com.tallevo.rho.ui.fragments.funding

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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

class ACHWithdrawalFragment : Fragment() {
    var mainLayout: RelativeLayout? = null
    var from: TextView? = null
    var fromValue:TextView? = null
    var to: TextView? = null
    var toValue:TextView? = null
    var line: View? = null
    var line1: View? = null
    var amount: EditText? = null
    var btnSubmit: Button? = null


    var viewModel: FundingViewModel? = null
    /**
     * Set from the "account" argument in onCreateView; if the arguments are null it is never
     * assigned, and any later read of it throws.
     */
    lateinit var accountNumber: String
    var achProfiles:ArrayList<ACHProfile>  = ArrayList()
    var achProfileId = 0
    /**
     * Created in onActivityCreated, so it must not be used before that callback has run.
     */
    lateinit var progress:KProgressHUD

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.fragment_a_c_h_withdrawal,container,false)

        // The back arrow is tinted with the theme's navigation text color and then set as the Up
        // indicator.
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)

        upArrow.setColorFilter(
            ThemeManager.sharedInsance.theme.navigationTextColorInt,
            PorterDuff.Mode.SRC_ATOP
        )

        if (arguments != null) {
            accountNumber = arguments!!.getString("account")!!
        }

        val ab = (activity as AppCompatActivity).supportActionBar
        if (ab != null) {
            // Enable the Up button
            ab.setHomeAsUpIndicator(upArrow)
        }

        mainLayout = v.findViewById(R.id.mainLayout)
        from = v.findViewById(R.id.from)
        fromValue = v.findViewById(R.id.fromValue)
        to = v.findViewById(R.id.to)
        toValue = v.findViewById(R.id.toValue)
        line = v.findViewById(R.id.line)
        line1 = v.findViewById(R.id.line1)
        amount = v.findViewById(R.id.amount)
        btnSubmit = v.findViewById(R.id.btnSubmit)
        setTitle()

        // Only the first profile in this list is ever used, both as the withdrawal target and for
        // the destination label.
        achProfiles = arguments!!.getParcelableArrayList<ACHProfile>("achProfile") as ArrayList<ACHProfile>

        btnSubmit?.setOnClickListener {

            hideKeyboard()

            if(achProfiles.size > 0) {
                // A profile without an id ends the click quietly, with no request sent and no
                // message shown.
                val achProfileId = achProfiles[0].id ?: return@setOnClickListener
                try {
                    if (!amount!!.text.isEmpty()) {
                        progress.show()
                        viewModel?.newTransaction(
                            accountNumber,
                            requireActivity(),
                            "WITHDRAWAL",
                            "ACH",
                            amount?.text.toString()
                                .toDouble(), achProfileId
                        )
                    }
                } catch (ex: Exception) {
                    // progress.show runs before the amount is parsed as a call argument, so a bad
                    // amount has already shown the HUD, and it is closed here before the error
                    // dialog appears.
                    progress.dismiss()
                    Common.sharedInsance.showDialogTitle(requireContext(), "Please enter a valid amount.", "Error")
                }
            }
        }

        configUI()
        loadData()

        return v
    }

    fun loadData(){



        if(achProfiles.size > 0) {
            // Joins the account type, owner name and account number with spaces; by Kotlin string
            // templates, a null field appears as the text "null".
            toValue?.setText("${achProfiles[0].bankAccountType} ${achProfiles[0].bankAccountOwnerName} ${achProfiles[0].bankAccount}")
        }


    }


   fun configUI(){

        mainLayout?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        from?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        to?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        fromValue?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        toValue?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        line?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)
        line1?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)
        amount?.setHintTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        amount?.setTextColor(ThemeManager.sharedInsance.theme.tintColor)
        amount?.backgroundTintList = ColorStateList.valueOf(ThemeManager.sharedInsance.theme.informationLabelColor)

       btnSubmit?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
       // The button's background from the layout must be a GradientDrawable or this cast throws;
       // stroke and fill both use the tint color, so the button shows as one solid color.
       var drawable : GradientDrawable = btnSubmit?.background as GradientDrawable
       drawable.setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
       drawable.setColor(ThemeManager.sharedInsance.theme.tintColor)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        progress = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // Scoped to this fragment, so the observers below and the submit click share one view
        // model instance.
        viewModel = ViewModelProviders.of(this).get(FundingViewModel::class.java)
        observers()
    }

    fun observers() {

        // Any true error flag shows the same daily-limit message whatever its cause, and since the
        // dialog is not cancelable it can only be closed with OK.
        viewModel?.errorResponse?.observe(this, Observer { isError ->

            if (isError == true) {

                progress.dismiss()

                val builder = AlertDialog.Builder(requireContext())
                //set title for alert dialog
                builder.setTitle("Error")
                //set message for alert dialog
                builder.setMessage("Funding transactions are limited to one per day.")
                //performing positive action
                builder.setPositiveButton("OK") { dialogInterface, which ->
                    dialogInterface.dismiss()
                }

                // Create the AlertDialog
                val alertDialog: AlertDialog = builder.create()

                // Set other dialog properties
                alertDialog.setCancelable(false)

                alertDialog.show()


            }
        })

        viewModel?.transactionResponse?.observe(this, Observer { response ->
            progress.dismiss()
            // The amount field is cleared on every response, whether it failed or succeeded.
            amount?.setText("")
            if (response.errors != null) {
                // Only the first error string in the response is shown.
                Common.sharedInsance.showDialogTitle(requireContext(), response.errors!![0], "Error")
            } else {
                val cancel = DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                }
                // The "View" button closes the dialog and replaces this screen with the
                // transaction list for the same account.
                val view = DialogInterface.OnClickListener { dialog, which ->
                    dialog.cancel()
                    loadTrnsactions()
                }
                Common.sharedInsance.showDialogTitle(requireContext(), "Your transaction was successfully submitted.", "Transfer Submitted", "Done", cancel, "View", view)

            }

        })

    }

    fun loadTrnsactions() {
        val fragment = TransactionListFragment()
        val args = Bundle()

        args.putString("account", accountNumber)

        val fragmentManager = fragmentManager
        val ft = fragmentManager!!.beginTransaction()
        fragment.arguments = args

        // Replaces whatever is in frame_layout without adding a back-stack entry, so Back does not
        // return to this form.
        ft.replace(R.id.frame_layout, fragment)
        ft.commit()
    }

    fun setTitle() {

        // The dark-theme preference chooses white or black for the HTML-colored action bar title.
        val isDark = Common.sharedInsance.getBooleanPreference(activity, "darkTheme")!!

        if (isDark){
            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>ACH Withdrawal</font>"))
        }else{
            (activity as AppCompatActivity).supportActionBar!!.setTitle(Html.fromHtml("<font color='#000000'>ACH Withdrawal</font>"))
        }
    }

}
