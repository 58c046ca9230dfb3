/*
 * Shows the funding screen for one brokerage account and drives bank linking through Plaid Link.
 * onCreateView asks the view model for the account's ACH profiles, and the achProfiles observer
 * then picks one of three states: the funding menu when a profile is APPROVED, a status card when
 * one is SUBMITTED or PENDING, or a Get Started prompt that fetches a Plaid link token. Linking
 * then runs in order: the Plaid result, the public-token exchange, a dialog to choose a bank
 * account, and a new-profile request. When that request succeeds and the user confirms, the
 * profiles are fetched again. A progress HUD is shown before each view-model call and dismissed by
 * the observer that receives the answer.
 */
package com.tallevo.rho.ui.fragments.funding

import android.content.DialogInterface
import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Funding.ACH
import com.tallevo.rho.ui.Model.Funding.ACHProfile
import com.tallevo.rho.ui.Model.Funding.Accounts
import com.tallevo.rho.ui.Model.Funding.IdentityAccounts
import com.tallevo.rho.ui.Model.Funding.PlaidLink
import com.tallevo.rho.ui.adapter.FundingAdapter
import com.tallevo.rho.ui.fragments.funding.viewmodel.FundingViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD
import com.plaid.link.OpenPlaidLink
import com.plaid.link.configuration.LinkTokenConfiguration
import com.plaid.link.linkTokenConfiguration
import com.plaid.link.result.LinkExit
import com.plaid.link.result.LinkResult
import com.plaid.link.result.LinkSuccess

class FundingFragment : Fragment(), FundingClickListner {
    var viewModel: FundingViewModel? = null
    lateinit var accountNumber: String
    lateinit var list: RecyclerView
    var btnGetStarted: Button? = null
    var layoutGetStarted: LinearLayout? = null
    var layoutAchProfile: LinearLayout? = null
    var layoutAchProfileLine: View? = null
    var lblBankAccount: TextView? = null
    var lblNickName: TextView? = null
    var lblStatus: TextView? = null
    var lblDate: TextView? = null
    var imgGetStarted: ImageView? = null
    var lblGetStarted: TextView? = null
    lateinit var mainLayout: RelativeLayout
    /**
     * Menu labels shown by the RecyclerView; onClick handles positions 0 to 3 in this same order.
     */
    var values = arrayOf("ACH Deposit", "ACH Withdrawal", "Recent Transactions", "ACH Profile")
    lateinit var adapter: ArrayAdapter<String>
    lateinit var listView: ListView
    lateinit var alertDialog: AlertDialog.Builder
    lateinit var dialog: AlertDialog
    var plaidLinkToken: PlaidLink? = null
    lateinit var progress: KProgressHUD
    /**
     * Registered in onCreateView and launched by the Get Started button; its callback receives the
     * LinkResult.
     */
    var linkAccountToPlaid: ActivityResultLauncher<LinkTokenConfiguration>? = null
    /**
     * After the profiles observer runs, this holds only the APPROVED profiles, and it is what the
     * deposit, withdrawal and ACH profile screens receive.
     */
    var achProfiles: ArrayList<ACHProfile> = arrayListOf()
    /**
     * These three lists come from the token-exchange response and are all matched on accountId in
     * newAchProfile.
     */
    var numberAch: List<ACH>? = listOf()
    var accountsList: List<Accounts>? = listOf()
    var identyAccount: List<IdentityAccounts>? = listOf()
    /**
     * Gson JSON of the whole token-exchange response, sent as the "meta" field of a new ACH
     * profile.
     */
    var metaJson: String = ""
    /**
     * Last object each single-shot observer handled. A new LiveData observer is given the latest
     * value again, for example when the view is recreated, so the reference check keeps the
     * dialogs from reopening.
     */
    private var handledTradierToken: Any? = null
    private var handledNewAchProfile: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        var view: View = inflater.inflate(R.layout.fragment_funding, container, false)
        // The HUD can be cancelled by the user, and each observer that answers a request calls
        // dismiss.
        progress = KProgressHUD.create(requireContext())
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true).setAnimationSpeed(2).setDimAmount(0.5f)
        layoutAchProfile = view.findViewById(R.id.layoutAchProfile)
        layoutAchProfileLine = view.findViewById(R.id.line)
        lblBankAccount = view.findViewById(R.id.lblBankAccount)
        lblNickName = view.findViewById(R.id.lblNickName)
        lblStatus = view.findViewById(R.id.lblStatus)
        lblDate = view.findViewById(R.id.lblDate)
        mainLayout = view.findViewById(R.id.mainLayout)
        list = view.findViewById(R.id.list)
        btnGetStarted = view.findViewById(R.id.btnGetStarted)
        layoutGetStarted = view.findViewById(R.id.layoutGetStarted)
        viewModel = ViewModelProviders.of(this).get(FundingViewModel::class.java)
        (btnGetStarted?.background as GradientDrawable).setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        (btnGetStarted?.background as GradientDrawable).setColor(ThemeManager.sharedInsance.theme.tintColor)
        btnGetStarted?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        lblGetStarted= view.findViewById<TextView>(R.id.lblGetStarted)
        imgGetStarted = view.findViewById(R.id.imgGetStarted)
        imgGetStarted?.setColorFilter(ThemeManager.sharedInsance.theme.tintColor)
        mainLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        // The account number is read from the "account" argument, and every request and child
        // screen uses it.
        if (arguments != null) accountNumber = arguments!!.getString("account")!!
        linkAccountToPlaid =
            registerForActivityResult(OpenPlaidLink()) { result: LinkResult? ->
                if (result is LinkSuccess) {
                    showSuccess(result)
                } else if (result is LinkExit) {
                    showFailure()
                }
            }
        setHasOptionsMenu(true)
        // Tints the action bar's back arrow with the theme's navigation text color.
        var resourceId = R.drawable.abc_ic_ab_back_material
        val backButton = resources.getDrawable(resourceId)
        backButton.setColorFilter(
            ThemeManager.sharedInsance.theme.navigationTextColorInt,
            PorterDuff.Mode.SRC_ATOP
        )
        (activity as AppCompatActivity).supportActionBar?.setHomeAsUpIndicator(
               backButton
        )
        setTitle()
        initialiseAdapter()
        viewModel?.getACHProfiles(accountNumber, requireActivity())
        // Stays up until the achProfiles or errorResponse observer dismisses it.
        progress.show()
        // The observers are registered after the request, but LiveData still delivers a value that
        // arrived earlier, so no result is lost.
        observers()
        clickListners()
        setTheme()
        return view
    }

    /**
     * Lists the bank accounts returned by the token exchange. The accounts and accountIds lists
     * come from the same numberAch, so index i in one matches index i in the other.
     */
    fun singleChoiceDialog() {
        var selectedAccountId = ""
        var accountIds: List<String?>? = numberAch?.map { ACH -> ACH.accountId }
        val accounts: List<String?>? = numberAch?.map { ACH -> ACH.account }
        val alertDialog = AlertDialog.Builder(requireActivity())
        alertDialog.setTitle("Choose Account Number To Link")
        // -1 leaves no item pre-checked, so selectedAccountId stays "" until the user picks a row.
        alertDialog.setSingleChoiceItems(
            accounts?.toTypedArray(), -1
        ) { dialogInterface: DialogInterface, i: Int ->
            selectedAccountId = accountIds?.get(i) ?: ""
        }
        // OK passes the chosen id on. If no row was checked the id is still "", and newAchProfile
        // returns at once.
        alertDialog.setPositiveButton(
            "ok"
        ) { dialogInterface: DialogInterface, i: Int ->
            dialogInterface.dismiss()
            newAchProfile(selectedAccountId)
        }
        // Cancel clears the selection, so no profile is created.
        alertDialog.setNegativeButton(
            "cancel"
        ) { dialogInterface: DialogInterface, i: Int ->
            selectedAccountId = ""
            dialogInterface.dismiss()
        }
        val customAlertDialog = alertDialog.create()
        customAlertDialog.show()
    }

    fun observers() {
        // Decides which of the three screen states to show. For example, statuses [PENDING,
        // REJECTED] give no approved profile and one submitted profile, so the status card shows
        // the PENDING one.
        viewModel?.achProfiles?.observe(viewLifecycleOwner) { modelProfiles ->
            progress.dismiss()
            achProfiles = ArrayList(modelProfiles)
            var submittedAchProfiles =
                ArrayList(modelProfiles.filter { profile -> profile.status == "SUBMITTED" || profile.status == "PENDING" })
            // This replaces the full list stored just above, so achProfiles keeps only the
            // approved entries.
            achProfiles = ArrayList(modelProfiles.filter { profile -> profile.status == "APPROVED" })
            if (achProfiles.size > 0) {
                list.visibility = View.VISIBLE
                layoutGetStarted?.visibility = View.INVISIBLE
                layoutAchProfile?.visibility = View.INVISIBLE
            } else if (submittedAchProfiles.size > 0) {
                list.visibility = View.INVISIBLE
                layoutGetStarted?.visibility = View.INVISIBLE
                layoutAchProfile?.visibility = View.VISIBLE
                setData(submittedAchProfiles)
            } else {
                layoutAchProfile?.visibility = View.INVISIBLE
                progress.show()
                viewModel?.getPlaidLink(requireActivity())
                list.visibility = View.INVISIBLE
                layoutGetStarted?.visibility = View.VISIBLE
            }
        }
        // Stores the token that clickListners passes to Plaid Link.
        viewModel?.plaidLinkID?.observe(viewLifecycleOwner) {
            this.plaidLinkToken = it
            progress.dismiss()
        }
        // On any error the HUD is dismissed and nothing else changes on screen.
        viewModel?.errorResponse?.observe(viewLifecycleOwner) {
            progress.dismiss()
        }
        viewModel?.newAchProfile?.observe(viewLifecycleOwner) {
            if (it === handledNewAchProfile) return@observe
            handledNewAchProfile = it
            progress.dismiss()
            // When the response has errors, only the first one is shown, cast to String.
            if (it.errors != null && it.errors.size > 0) {
                Common.sharedInsance.showDialogTitle(
                    requireActivity(),
                    it.errors[0] as String, "Failure"
                )
            } else {
                // After the user confirms success, the profiles are fetched again, so the new
                // status replaces the Get Started view.
                var positiveListner =
                    DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int ->
                        viewModel?.getACHProfiles(accountNumber, requireActivity())
                        progress.show()
                    }
                Common.sharedInsance.showDialogTitle(
                    requireActivity(),
                    "ACH Profile is ${it.status}",
                    "Success", "Ok", positiveListner
                )
            }
        }
        viewModel?.plaidTradierToken?.observe(viewLifecycleOwner) {
            if (it === handledTradierToken) return@observe
            handledTradierToken = it
            progress.dismiss()
            // Caches the Plaid auth and identity data that newAchProfile uses to build the request
            // for whichever account the user picks.
            numberAch = it.auth?.numbers?.ach
            accountsList = it.auth?.accounts
            identyAccount = it.identity?.accounts
            singleChoiceDialog()
            // The dialog's buttons run later on the main thread, so metaJson is already set before
            // OK can call newAchProfile.
            metaJson = Gson().toJson(it)

        }
    }

    /**
     * Fills the status card from the first profile only, and does nothing for an empty list. The
     * created date is converted from Constants.achProfileFormat into a form like "Mar 05, 2024".
     */
    fun setData(achProfiles: ArrayList<ACHProfile>) {
        if (achProfiles.size > 0) {
            lblBankAccount?.text = achProfiles[0].bankAccount
            lblNickName?.text = achProfiles[0].nickname
            lblStatus?.text = achProfiles[0].status
            lblDate?.text = Common.sharedInsance.parseDateOrder(
                achProfiles[0].createdAt,
                Constants.achProfileFormat,
                "MMM dd, yyyy"
            )
        }
    }

    /**
     * Builds the new-profile request from the cached Plaid data. The routing number and account
     * come from the ACH numbers, the account type and nickname come from the matching account, and
     * the owner name comes from the saved "accountName" preference.
     */
    fun newAchProfile(selectedAccount: String) {
        if (selectedAccount.isEmpty()) return
        var singleAch = numberAch?.filter { ach -> ach.accountId == selectedAccount }
        var singleIdentity = identyAccount?.filter { identity -> identity.accountId == selectedAccount }
        var singleAccounts = accountsList?.filter { accounts -> accounts.accountId == selectedAccount }
        val map = HashMap<String, Any>()
        // Each optional field is added only when its value is non-null, so a missing routing
        // number or subtype leaves out that key rather than sending null.
        singleAch?.get(0)?.routing?.let { map.put("bankRoutingNumber", it) }
        singleAch?.get(0)?.account?.let { map.put("bankAccount", it) }
        map.put("bankAccountOwnerName",Common.sharedInsance.getListPreference(requireActivity(),"accountName"))
        singleAccounts?.get(0)?.subtype?.let { map.put("bankAccountType", it) }
        singleAccounts?.get(0)?.name?.let { map.put("nickname", it) }
        // The method is always "PLAID", and the full exchange response goes along as meta.
        map.put("method", "PLAID")
        map.put("meta", metaJson)
        progress.show()
        // The response arrives through the newAchProfile observer, which dismisses the HUD.
        viewModel?.newACHProfile(accountNumber, map, requireActivity())
    }

    /**
     * Applies the theme colors to the status card, its labels and its divider. Values get the
     * value color and the status and date get the label color.
     */
    fun setTheme() {
        layoutAchProfile?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        lblBankAccount?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblGetStarted?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblNickName?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblStatus?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        lblDate?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        layoutAchProfileLine?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)
    }

    fun clickListners() {
        btnGetStarted?.setOnClickListener {
            // The token is whatever the plaidLinkID observer last stored, and it stays null until
            // that observer has run.
            val linkTokenConfiguration = linkTokenConfiguration {
                token = plaidLinkToken?.linkToken
            }
            linkAccountToPlaid?.launch(linkTokenConfiguration)
        }
    }

    /**
     * Sets the action bar title as HTML, in white when the "darkTheme" preference is set and in
     * black otherwise.
     */
    fun setTitle() {
        val isDarkTheme =
            Common.sharedInsance.getBooleanPreference(activity, "darkTheme")
        if (isDarkTheme!!) {
            (activity as AppCompatActivity?)!!.supportActionBar!!.title =
                Html.fromHtml("<font color='#FFFFFF'>" + "Funding" + "</font>")
        } else {
            (activity as AppCompatActivity?)!!.supportActionBar!!.title =
                Html.fromHtml("<font color='#000000'>" + "Funding" + "</font>")
        }
    }

    /**
     * The adapter is built with this fragment as its listener, so taps on menu rows reach onClick.
     */
    private fun initialiseAdapter() {
        val layoutManager = LinearLayoutManager(requireActivity())
        list.layoutManager = layoutManager
        val fundingAdapter =
            FundingAdapter(requireContext(), values, this)
        list.adapter = fundingAdapter
    }


    /**
     * Asks for confirmation with the ACH strings from resources. Only the positive button opens
     * the ACH profile screen.
     */
    fun confirmDialog() {
        var positiveListener = DialogInterface.OnClickListener { dialog, which ->
            loadAchProfilePragment()
        }
        var resource = requireActivity().resources
        Common.sharedInsance.confirmDialog(
            requireActivity(),
            resource.getString(R.string.achDialogTitle),
            resource.getString(R.string.achprofileMessage),
            resource.getString(R.string.achDialogPositive),
            positiveListener
        )

    }

    /**
     * Opens the ACH profile list in frame_layout and adds the step to the back stack, so Back
     * returns to this screen.
     */
    fun loadAchProfilePragment() {
        val achProfiles = ACHProfilesFragment()
        val bundle = Bundle()
        bundle.putString("account", accountNumber)
        val fragmentManager =
            fragmentManager!!
        val fragmentTransaction = fragmentManager.beginTransaction()
        // this.achProfiles is the fragment's approved-profile list, while the local achProfiles is
        // the new fragment.
        bundle.putParcelableArrayList("achProfile", this.achProfiles)
        achProfiles.arguments = bundle
        fragmentTransaction.replace(R.id.frame_layout, achProfiles)
        fragmentTransaction.addToBackStack(null)
        fragmentTransaction.commit()
    }


    /**
     * Each position replaces frame_layout with its screen and is added to the back stack. Deposit
     * and withdrawal get the account and the approved profiles, and recent transactions gets only
     * the account.
     */
    override fun onClick(position: Int) {
        when (position) {
            0 -> {
                val ACHDeposit = Bundle()
                ACHDeposit.putString("account", accountNumber)
                ACHDeposit.putParcelableArrayList("achProfile", achProfiles)
                val ACHdeposite = ACHDepositFragment()
                val fragmentManager =
                    fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                ACHdeposite.arguments = ACHDeposit
                fragmentTransaction.replace(R.id.frame_layout, ACHdeposite)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            1 -> {
                val ACHWithdrawal = Bundle()
                ACHWithdrawal.putString("account", accountNumber)
                ACHWithdrawal.putParcelableArrayList("achProfile", achProfiles)
                val ACHWithdraw = ACHWithdrawalFragment()
                val fragmentManager =
                    this.fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                ACHWithdraw.arguments = ACHWithdrawal
                fragmentTransaction.replace(R.id.frame_layout, ACHWithdraw)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            2 -> {
                val recentTrasaction = TransactionListFragment()
                val bundle = Bundle()
                bundle.putString("account", accountNumber)
                val fragmentManager =
                    fragmentManager!!
                val fragmentTransaction = fragmentManager.beginTransaction()
                recentTrasaction.arguments = bundle
                fragmentTransaction.replace(R.id.frame_layout, recentTrasaction)
                fragmentTransaction.addToBackStack(null)
                fragmentTransaction.commit()
            }
            3 ->{loadAchProfilePragment() }
        }
    }
    /**
     * Called when Plaid Link exits without success.
     */
    fun showFailure() {
        Toast.makeText(context, "Failed", Toast.LENGTH_LONG).show()
    }

    /**
     * Exchanges the Plaid public token through the view model. The HUD stays up until the
     * plaidTradierToken observer takes the result.
     */
    fun showSuccess(success: LinkSuccess) {

        progress.show()
        viewModel?.plaidTradierTokenExchange(success.publicToken, requireActivity())
    }

}
