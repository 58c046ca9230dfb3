/*
 * Shows a page of three buttons, and each one opens AccountSpecificActivity with its own
 * PreAuthEnum value under the extra key "accountSpecific". onCreateView inflates the layout, looks
 * up the buttons and then wires their listeners, so the lookups must run first.
 */
package com.tallevo.rho.ui.fragments.preauth

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import com.tallevo.rho.R
import com.tallevo.rho.ui.Model.preauth.PreAuthEnum
import com.tallevo.rho.ui.activities.preauth.AccountSpecificActivity

class PreAuth1Fragment : Fragment() {

    /**
     * These are set in onCreateView. Each stays null if the layout has no matching id, and the
     * safe calls in clickListners then skip that button.
     */
    var btnCommisionFree  : Button?=null
    var btnCustomerService  : Button?=null
    var btnAdvancedTrading  : Button?=null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        var view =  inflater.inflate(R.layout.fragment_pre_auth1, container, false)
        btnCommisionFree  = view.findViewById(R.id.btnCommisionFree)
        btnCustomerService  = view.findViewById(R.id.btnCustomerService)
        btnAdvancedTrading  = view.findViewById(R.id.btnAdvancedTrading)
        clickListners()
        return view
    }

    /**
     * Each handler builds a new Intent from the host activity. requireActivity throws if the
     * fragment is no longer attached when a click arrives.
     */
    fun clickListners(){
        btnCommisionFree?.setOnClickListener { view ->
            var intent = Intent(requireActivity(), AccountSpecificActivity::class.java)
            intent.putExtra("accountSpecific",PreAuthEnum.CommisionFree)
            startActivity(intent)
        }
        btnCustomerService?.setOnClickListener { view ->
            var intent = Intent(requireActivity(), AccountSpecificActivity::class.java)
            intent.putExtra("accountSpecific",PreAuthEnum.CustomerService)
            startActivity(intent)
        }
        // The advanced trading button sends PreAuthEnum.TradingSimplified, not a value named after
        // the button.
        btnAdvancedTrading?.setOnClickListener { view ->
            var intent = Intent(requireActivity(), AccountSpecificActivity::class.java)
            intent.putExtra("accountSpecific",PreAuthEnum.TradingSimplified)
            startActivity(intent)
        }

    }

    companion object {

        @JvmStatic
        fun newInstance() =
            PreAuth1Fragment().apply {

            }
    }
}
