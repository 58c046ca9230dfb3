/*
 * Shows the first ACH profile from a list passed in the fragment arguments, or a get-started
 * prompt when that list is empty. onCreateView binds every view field, reads the arguments, then
 * runs setTitle, setTheme and loadAchProfile, which all rely on those bound fields.
 * onActivityCreated runs later and builds the progress HUD and view model. All colors come from
 * the shared ThemeManager theme, and the title color follows the "darkTheme" preference.
 */
package com.tallevo.rho.ui.fragments.funding

import android.os.Bundle
import android.text.Html
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.Funding.ACHProfile
import com.tallevo.rho.ui.fragments.funding.viewmodel.FundingViewModel
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants
import com.kaopiz.kprogresshud.KProgressHUD

class ACHProfilesFragment : Fragment() {


    var viewModel: FundingViewModel? = null
    /**
     * Assigned only in onActivityCreated, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progress: KProgressHUD
    lateinit var accountNumber: String
    var btnGetStarted: Button? = null
    var layoutGetStarted: LinearLayout? = null
    var mainLayout: RelativeLayout? = null
    var layoutAchProfile: LinearLayout? = null
    var lblBankAccount: TextView? = null
    var lblNickName: TextView? = null
    var lblStatus: TextView? = null
    var lblDate: TextView? = null
    var lblGetStarted: TextView? = null
    var imgGetStarted: ImageView? = null
    var line: View? = null
    /**
     * Replaced in onCreateView by the list passed under the "achProfile" argument key.
     */
    var achProfiles =  ArrayList<ACHProfile>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view: View =  inflater.inflate(R.layout.fragment_a_c_h_profiles, container, false)

        btnGetStarted = view.findViewById<Button>(R.id.btnGetStarted)
        layoutGetStarted = view.findViewById<LinearLayout>(R.id.layoutGetStarted)
        mainLayout = view.findViewById<RelativeLayout>(R.id.mainLayout)
        layoutAchProfile = view.findViewById<LinearLayout>(R.id.layoutAchProfile)
        lblBankAccount = view.findViewById<TextView>(R.id.lblBankAccount)
        lblNickName = view.findViewById<TextView>(R.id.lblNickName)
        lblStatus = view.findViewById<TextView>(R.id.lblStatus)
        lblDate = view.findViewById<TextView>(R.id.lblDate)
        line = view.findViewById<View>(R.id.line)
        lblGetStarted = view.findViewById<TextView>(R.id.lblGetStarted)
        imgGetStarted = view.findViewById<ImageView>(R.id.imgGetStarted)
        // The button background is cast to GradientDrawable and given a 2-pixel stroke and a fill,
        // both in the tint color, so it draws as a solid tinted shape; setTheme then sets its text
        // to the background color.
        imgGetStarted?.setColorFilter(ThemeManager.sharedInsance.theme.tintColor)

        // This must run before loadAchProfile at the end of this method, which reads the list.
        achProfiles = arguments!!.getParcelableArrayList<ACHProfile>("achProfile") as ArrayList<ACHProfile>
        (btnGetStarted?.background as GradientDrawable).setStroke(2, ThemeManager.sharedInsance.theme.tintColor)
        (btnGetStarted?.background as GradientDrawable).setColor(ThemeManager.sharedInsance.theme.tintColor)


        if (arguments!=null)
        {
            accountNumber = requireArguments().getString("account")!!
        }

        // These three calls come after all the findViewById lookups because each one works through
        // the bound view fields.
        setTitle()
        setTheme()
        loadAchProfile()

        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        progress = KProgressHUD.create(activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)

        // The view model is scoped to this fragment, so it lasts as long as the fragment does.
        viewModel = ViewModelProviders.of(this).get(FundingViewModel::class.java)
    }

    /**
     * Only index 0 is shown; any further profiles are ignored. With an empty list, the profile
     * card becomes INVISIBLE, which keeps its layout space, and the get-started section is shown.
     */
    fun loadAchProfile()
    {
       if(achProfiles.size>0)
       {
           layoutGetStarted?.visibility = View.GONE
           lblBankAccount?.text = achProfiles[0].bankAccount
           lblNickName?.text = achProfiles[0].nickname
           lblStatus?.text = achProfiles[0].status
           // The createdAt string is parsed with Constants.achProfileFormat and rewritten as an
           // abbreviated month, a two-digit day and a four-digit year.
           lblDate?.text  = Common.sharedInsance.parseDateOrder(
               achProfiles[0].createdAt,
               Constants.achProfileFormat,
               "MMM dd, yyyy"
           )

       }
       else{
           layoutAchProfile?.visibility = View.INVISIBLE
           layoutGetStarted?.visibility = View.VISIBLE
       }


    }
    /**
     * Value labels use informationValueLabelColor, and status and date use informationLabelColor.
     */
    fun setTheme() {

        mainLayout?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        btnGetStarted?.setTextColor(ThemeManager.sharedInsance.theme.backgroundColor)
        layoutAchProfile?.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundColor)
        lblBankAccount?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblGetStarted?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblNickName?.setTextColor(ThemeManager.sharedInsance.theme.informationValueLabelColor)
        lblStatus?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        lblDate?.setTextColor(ThemeManager.sharedInsance.theme.informationLabelColor)
        line?.setBackgroundColor(ThemeManager.sharedInsance.theme.lineColor)
    }

    fun setTitle()
    {

        val booleanPreference: Boolean? =
            Common.sharedInsance.getBooleanPreference(activity, "darkTheme")

        // The !! makes a null preference throw. A true value gives a white title and anything else
        // gives black. The activity must be an AppCompatActivity that has a support action bar.
        if (booleanPreference!! == true){
            (activity as AppCompatActivity).supportActionBar!!
                .setTitle(Html.fromHtml("<font color='#FFFFFF'>ACH Profile</font>"))
        }
        else{
            (activity as AppCompatActivity).supportActionBar!!
                .setTitle(Html.fromHtml("<font color='#000000'>ACH Profile</font>"))
        }

    }

}
