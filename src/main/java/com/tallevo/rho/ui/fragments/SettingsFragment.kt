/*
 * Shows the app's settings menu as a list of section headers and entries, and acts on taps by
 * opening mail, dialer, disclosure or login screens, or by showing dialogs that edit the stored
 * trading defaults. The view setup builds the list, and the list is rebuilt from preferences by
 * setData after every dialog save, followed by an adapter refresh. Entries for each dashboard
 * account come from DashboardFragment.dashboardBalances, and a tap on one is recognised by
 * comparing its title with those same strings. Theme changes arrive as sticky EventBus events
 * between onCreateView and onDestroyView, and switch the list, container and footer between black
 * and white styles.
 */
package com.tallevo.rho.ui.fragments

import android.app.KeyguardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Color
import android.hardware.fingerprint.FingerprintManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.InputType
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tallevo.rho.MixPanelAnalytics.MixPanelAnaylyticsLogger
import com.tallevo.rho.R
import com.tallevo.rho.Theme.MessageEvent
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.LoginActivity
import com.tallevo.rho.ui.activities.DisclosureWebViewActivity
import com.tallevo.rho.ui.adapter.SettingsAdapter
import com.tallevo.rho.utilities.Common
import java.util.Date
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SettingsFragment : Fragment(){
    lateinit var menuSettings : ListView;
    lateinit var adapter : SettingsAdapter;
    private var mKeyguardManager : KeyguardManager? = null
    private var mFingerPrintManager : FingerprintManager? = null
    lateinit var relativeLayout : RelativeLayout;
    lateinit var footerView : View;
    lateinit var txtVersoin : TextView;
    lateinit var settngsMain : LinearLayout;


    /**
     * Labels of the dashboard accounts, built in onCreateView; setData and isAccountInfo both read
     * it, so it must be assigned before either runs.
     */
    private lateinit var listItems: Array<String>

    /**
     * Rows of the settings list in display order; the click handler picks a row by the tapped
     * position's index into this list.
     */
    val menuList = ArrayList<Item>()


    companion object {

        @JvmStatic
        fun newInstance(): SettingsFragment {
            return SettingsFragment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_item_list, container, false)
        val actionBar = (activity as AppCompatActivity).supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(false)

        val layoutInflater = LayoutInflater.from(activity)
        footerView = layoutInflater.inflate(R.layout.setting_layout_footer, null)
        relativeLayout = footerView.findViewById(R.id.footerLayout) as RelativeLayout
        txtVersoin = footerView.findViewById(R.id.txtVersion) as TextView

        // Both system managers are fetched before setData runs, because setData dereferences them
        // with !! when the device reports a fingerprint feature.
        mKeyguardManager = activity?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        if (activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) == true){
            mFingerPrintManager = activity?.getSystemService(Context.FINGERPRINT_SERVICE) as? FingerprintManager
        }

        // Stops the dashboard's refresh timer if it is running, so it does not keep firing while
        // this screen is shown.
        if(DashboardFragment.timerDataState)
        {
            DashboardFragment.timerData.cancel()
            DashboardFragment.timerDataState = false
        }

        // The adapter is built while menuList is still empty; setData below fills the list before
        // the view is returned.
        adapter = SettingsAdapter(activity, menuList)
        menuSettings = view.findViewById(R.id.menuSettings) as ListView
        settngsMain = view.findViewById(R.id.settingsMain) as LinearLayout
        menuSettings?.adapter = adapter
        var isDarkThemeEnabled = Common.sharedInsance.getBooleanPreference(activity, "darkTheme")

        if(isDarkThemeEnabled)
        {
            menuSettings?.setBackgroundColor(Color.BLACK)
            settngsMain.setBackgroundColor(Color.BLACK)

        }

        // Builds one label per balance from its capitalised classification plus the last four
        // characters of its account number, e.g. "margin" and "...1234" give "Margin 1234". A null
        // account number throws here.
        listItems = DashboardFragment.dashboardBalances.map { it -> "${it.classification.capitalize()} ${it.balance.account_number!!.takeLast(4)}" }.toTypedArray()


        // Dispatches on the row title. Matches are case-sensitive, except "Default Account" and
        // "Brokerage", which ignore case. A tap on the footer gives an index equal to
        // menuList.size; that lookup throws, the empty catch takes it, and nothing happens.
        menuSettings.setOnItemClickListener { adapterView, view, i, l ->
            try {
                if (menuList[i].title.equals("Order Type")){
                    loadOrderType()
                }else if (menuList[i].title.equals("Time In Force")){
                    timeInForceDialog()
                }else if (menuList[i].title.equals("Number of Shares")){
                    numberOfShares(menuList[i].text)
                }else if (menuList[i].title.equals("Number of Contracts")){
                    numberOfContracts(menuList[i].text)
                }else if (menuList[i].title.equals("My Account") || menuList[i].title.equals("Trading") || menuList[i].title.equals("Banking") || menuList[i].title.equals("Taxes")) {
                    sendEmail("service@help-desk.example","Rho Customer | Question Regarding " + menuList[i].title,"User Id: " + Common.sharedInsance.getListPreference(activity, "userid"))
                }else if (menuList[i].title.equals("Email")){
                    sendEmail("service@help-desk.example","","")
                }else if (menuList[i].title.equals("Phone Number")){
                    var callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse("tel:5550100100")
                    startActivity(callIntent)
                }else if (menuList[i].title.equals("Request Feature")){
                    sendEmail("support@feedback.example","Feature Request","Feature Request " + techSupportString())
                }else if (menuList[i].title.equals("Log Out")){
                    // Clears the logged-in flag and resets the stored watchlist id before the
                    // login screen opens. The flags then clear the current task, so pressing back
                    // cannot return to it.
                    Common.sharedInsance.saveBooleanPreference(false ,activity,"loggedin")
                    Common.sharedInsance.saveStringPreference("default", activity, "watchlistid")
                    val homeIntent = Intent(activity, LoginActivity::class.java)
                    homeIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(homeIntent)
                } else if (menuList[i].title.equals("Disclosures")){
                    val intent = Intent(activity, DisclosureWebViewActivity::class.java)
                    startActivity(intent)
                } else if (menuList[i].title.equals("Default Account", true) || menuList[i].title.equals("Brokerage", true) || isAccountInfo(menuList[i].title.trim())){
                    val alertDialog = AlertDialog.Builder(activity!!)
                    alertDialog.setTitle("Default Account")
                    alertDialog.setMessage("To change the default account that shows on the mobile app , please log into the Tradier DASH platform and go to your account settings.")
                    alertDialog.setPositiveButton("Ok") { dialogInterface, i -> dialogInterface.dismiss() }
                    alertDialog.show()
                }
            }catch (ex : java.lang.Exception){}
        }

        // The footer's colours and version text are set before the footer is attached as the last
        // row.
        addFooterView()
        menuSettings.addFooterView(footerView)

        // setData must run after listItems and the keyguard and fingerprint managers are assigned,
        // since it reads all of them.
        setData()

        // With sticky subscription the last posted MessageEvent arrives right at registration, so
        // the current theme is applied straight away; unregistering in onDestroyView stops events
        // reaching views that no longer exist.
        EventBus.getDefault().register(this)
        return view
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    // Whether the title matches one of the listed account entries
    private fun isAccountInfo(title: String?) : Boolean{
        if (listItems.isNotEmpty()){
            listItems.forEach {
                if(it.equals(title, true)){
                    return true
                }
            }
        }

        return false
    }
    
    /**
     * Rebuilds every row from scratch, so repeated calls never duplicate entries. Callers must
     * call notifyDataSetChanged afterwards.
     */
    fun setData()
    {
        menuList.clear()

        menuList.add(SectionItem("ACCOUNT SUPPORT", false, false, ""))
        menuList.add(EntryItem("Email", false, false, "service@help-desk.example", false))
        menuList.add(EntryItem("Phone Number", false, false, "555-010-0100", false))

        menuList.add(SectionItem("DEFAULT ACCOUNT", false, false, ""))
        menuList.add(EntryItem("Brokerage", false, false, "", false))
        if(listItems.isNotEmpty()) {
            listItems.forEach {
                // The three-space indent sets account rows apart from "Brokerage" visually; the
                // click handler trims it off before matching.
                menuList.add(EntryItem("   $it", false, true, "",false))
            }
        }
        menuList.add(SectionItem("TRADING DEFAULTS", false, false, ""))


        var number_of_Shares = Common.sharedInsance.getListPreference(activity, "numberofshares")
        var number_of_contracts = Common.sharedInsance.getListPreference(activity, "numberofcontracts")
        var order_type = Common.sharedInsance.getListPreference(activity, "ordertype")
        var time_in_force = Common.sharedInsance.getListPreference(activity, "timeinforce")

        // An empty stored value means the default is shown: 100 shares, 1 contract, Market order,
        // Day time in force. The dialogs can save an empty string, which brings these defaults
        // back.
        if (number_of_Shares.equals("")){
            number_of_Shares = "100"
        }
        menuList.add(EntryItem("Number of Shares", true, false, number_of_Shares, false))

        if (number_of_contracts.equals("")){
            number_of_contracts = "1"
        }
        menuList.add(EntryItem("Number of Contracts", true, false, number_of_contracts, false))

        if (order_type.equals("")){
            order_type = "Market"
        }
        menuList.add(EntryItem("Order Type", true, false, order_type, false))

        if (time_in_force.equals("")){
            time_in_force = "Day"
        }
        menuList.add(EntryItem("Time In Force", true, false, time_in_force, false))



        menuList.add(SectionItem("LEGAL", false, false, ""))
        menuList.add(EntryItem("Disclosures", false, false, "", false))



        menuList.add(SectionItem("DEVICE", false, false, ""))
        menuList.add(EntryItem("Dark Theme", false, true, "",false))
        
        // The touch-ID row appears only when all four checks pass: the fingerprint feature, a
        // secure keyguard, detected hardware and at least one enrolled fingerprint.
        if (activity?.packageManager?.hasSystemFeature(PackageManager.FEATURE_FINGERPRINT) == true){
            if (mKeyguardManager!!.isKeyguardSecure ) {
                if (mFingerPrintManager!!.isHardwareDetected ){
                    if (mFingerPrintManager!!.hasEnrolledFingerprints()) {
                        menuList.add(EntryItem("Enable Touch ID", false, true, "", false))
                    }
                }
            }
        }

        menuList.add(EntryItem("Log Out", false, false, "",false))

    }

    /**
     * Builds the device report used as the feature-request email body: a timestamp, the OS
     * release, the model and the app version name, each on its own line.
     */
    fun techSupportString():String {
        val manufacturer = android.os.Build.MANUFACTURER
        val model = android.os.Build.MODEL
        val sdkVersion = android.os.Build.VERSION.SDK_INT
        val versionRelease = android.os.Build.VERSION.RELEASE


        var androidOS = "Timestamp :" + Date() + " \n"
        androidOS += "System Version: " + versionRelease + "\n"
        androidOS += "Device Model: " + model + "\n"

        try {
            // If the app's own package cannot be found, the text reads "N/A" instead and the
            // method still returns.
            val pInfo: PackageInfo = context!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            val version = pInfo.versionName

            androidOS += "App Version: " + version
        } catch (e: PackageManager.NameNotFoundException) {
            androidOS +=   "App Version:  N/A"
            e.printStackTrace()
        }

        return androidOS
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)
    }


    /**
     * Runs on the main thread because it changes views. "marketOpen" is ignored; "true" selects
     * dark styling; any other message selects light styling.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageEvent) {
        if (event.message == "marketOpen") {
            return
        }
        if (event.message.equals("true")) {
            menuSettings?.setBackgroundColor(Color.BLACK)
            settngsMain.setBackgroundColor(Color.BLACK)

            adapter.notifyDataSetChanged()
            relativeLayout.setBackgroundColor(Color.parseColor("#0E141E"))
            // The dark branch leaves the action bar title alone, while the light branch recolours
            // it through resetActionTitle.
            txtVersoin.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

        }else{
            adapter.notifyDataSetChanged()
            menuSettings?.setBackgroundColor(Color.WHITE)
            settngsMain.setBackgroundColor(Color.WHITE)

            // resetActionTitle picks the colour from the stored darkTheme preference, not from
            // this event's message.
            resetActionTitle()

            relativeLayout.setBackgroundColor(Color.parseColor("#F6F7F9"))
        }


    }

    /**
     * Hides the watchlist, history filter, order filter and search actions if the host menu has
     * them, since they do not apply to this screen.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {

        var menuItem : MenuItem? = menu.findItem(R.id.watchlist)
        if (menuItem != null){
            menuItem.isVisible = false
        }

        var filterHistoryItem : MenuItem? = menu.findItem(R.id.filterHistory)
        if (filterHistoryItem != null){
            filterHistoryItem.isVisible = false
        }

        var filterOrderItem : MenuItem? = menu.findItem(R.id.filterOrder)
        if (filterOrderItem != null){
            filterOrderItem.isVisible = false
        }

        var searchActioItem : MenuItem? = menu.findItem(R.id.action_search)
        if (searchActioItem != null){
            searchActioItem.isVisible  = false
        }

        super.onPrepareOptionsMenu(menu)
    }

    /**
     * Subject and body are percent-encoded, so spaces and line breaks survive in the mailto URI;
     * "Feature Request" becomes "Feature%20Request". The intent is ACTION_VIEW on that URI.
     */
    fun sendEmail(toEmail : String, subject : String, message : String){
        val uriText =  "mailto:" + toEmail +
                "?&subject=" + Uri.encode(subject) + "&body=" + Uri.encode(message)

        val uri = Uri.parse(uriText)

        val sendIntent = Intent(Intent.ACTION_VIEW)
        sendIntent.setData(uri)
        startActivity(sendIntent)
    }

    /**
     * Sets the action bar title "Menu" in white under the dark theme and in black otherwise, using
     * inline HTML font colour.
     */
    fun resetActionTitle(){
        var isDarkThemeEnabled = Common.sharedInsance.getBooleanPreference(activity, "darkTheme")
        if (isDarkThemeEnabled!!){
            var actionbar = (activity as AppCompatActivity).supportActionBar
            actionbar!!.setTitle(Html.fromHtml("<font color='#FFFFFF'>Menu</font>"))
        }else{
            var actionbar = (activity as AppCompatActivity).supportActionBar
            actionbar!!.setTitle(Html.fromHtml("<font color='#000000'>Menu</font>"))
        }

    }


    /**
     * Colours the footer from the current ThemeManager theme and shows "Version" followed by the
     * package's version name. Any failure to read it leaves the footer text unchanged.
     */
    fun addFooterView(){
        relativeLayout.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)
        txtVersoin.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)

        try {
            val pInfo: PackageInfo = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0)
            val version = pInfo.versionName
            txtVersoin.text = "Version $version"
        }catch (ex : Exception){

        }
    }


    /**
     * A choice is saved as soon as it is tapped, with no confirm button. The dialog closes and the
     * list is rebuilt so the new value shows. Passing -1 means no item starts checked.
     */
    fun loadOrderType(){
        val orderTypeCombo = arrayOf(
            "Market", "Limit", "Stop","Stop Limit"
        )

        val alertDialog = AlertDialog.Builder(activity!!)
        alertDialog.setTitle("Order Type")
        alertDialog.setSingleChoiceItems(orderTypeCombo, -1) { dialogInterface, i ->
            Common.sharedInsance.saveStringPreference(orderTypeCombo[i], activity!!, "ordertype")
            dialogInterface.dismiss()
            setData()
            adapter.notifyDataSetChanged()
        }

        val orderTypeDailog = alertDialog.create()
        orderTypeDailog.show()
    }

    /**
     * Works like loadOrderType but writes the "timeinforce" preference. The selected label is
     * stored as is, e.g. "Good Till Canceled".
     */
    fun timeInForceDialog(){
        val timeForCeCombo = arrayOf(
            "Day", "Good Till Canceled", "Pre Market", "Post Market"
        )

        val alertDialog = AlertDialog.Builder(activity!!)
        alertDialog.setTitle("Time in Force")
        alertDialog.setSingleChoiceItems(timeForCeCombo, -1) { dialogInterface, i ->
            Common.sharedInsance.saveStringPreference(timeForCeCombo[i], activity, "timeinforce")
            dialogInterface.dismiss()
            setData()
            adapter.notifyDataSetChanged()
        }

        val orderTypeDailog = alertDialog.create()
        orderTypeDailog.show()
    }

    /**
     * Pre-filled with the value the row shows and limited to number input. OK stores the raw text
     * without checking it; an empty entry is stored as "" and shown as 100 after setData.
     */
    fun numberOfShares(value : String){
        var alertDialog = AlertDialog.Builder(activity!!)
        alertDialog.setTitle("Number of Shares")
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setText(value)
        alertDialog.setView(input)
        alertDialog.setPositiveButton("OK") { dialogInterface, i ->
            Common.sharedInsance.saveStringPreference(input.text.toString(), context, "numberofshares")
            setData()
            adapter.notifyDataSetChanged()
        }
        alertDialog.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

        alertDialog.show()
    }

    /**
     * Same flow as numberOfShares, but for the "numberofcontracts" preference, whose empty-value
     * default is 1.
     */
    fun numberOfContracts(value : String){
        var alertDialog = AlertDialog.Builder(activity!!)
        alertDialog.setTitle("Number of Contracts")
        val input = EditText(context)
        input.inputType = InputType.TYPE_CLASS_NUMBER
        input.setText(value)
        alertDialog.setView(input)
        alertDialog.setPositiveButton("OK") { dialogInterface, i ->
            Common.sharedInsance.saveStringPreference(input.text.toString(), context, "numberofcontracts")
            setData()
            adapter.notifyDataSetChanged()
        }
        alertDialog.setNegativeButton("Cancel",
            DialogInterface.OnClickListener { dialog, which -> dialog.cancel() })

        alertDialog.show()
    }

    /**
     * Logs a page visit named "menu" to the analytics logger each time the fragment resumes,
     * including on return from another screen.
     */
    override fun onResume() {
        super.onResume()
        MixPanelAnaylyticsLogger.getInstance(context!!).logPageVisitEvent("menu")
    }

}
