package com.tallevo.rho.ui.activities.advancedorders

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.tallevo.rho.Decoder.OtherParsers
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.OptionsActivity
import com.tallevo.rho.ui.activities.SymbolSearchActivity
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common

/**
 * Opened by OCOFragment, OTOFragment and OTOCOFragment with the order class, the kind of order
 * (STOCKS, OPTION or STOCKOPTION) and the tint colour. The symbol is picked in SymbolSearchActivity
 * and, for OPTION and STOCKOPTION, the contract in OptionsActivity, as the Trade tab's quick trade
 * does; the choice then opens AdvancedTradeActivity.
 */
class AdvancedOrderDetailsActivity : AppCompatActivity() {
    var type: String = "STOCKS"
    var advancedClass: String = "oco"
    var textColor: String = ""
    var symbol: String = ""
    val symbolResult = 101
    val optionResult = 102

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_advanced_order_details)
        type = intent.getStringExtra("type")!!
        advancedClass = intent.getStringExtra("advancedClass")!!
        textColor = intent.getStringExtra("textcolor")!!
        title = advancedClass.uppercase() + " " + OtherParsers.sharedInstance.getText(type)

        findViewById<LinearLayout>(R.id.advancedOrderDetailsLayout).setBackgroundColor(
            ThemeManager.sharedInsance.theme.navigationColor
        )
        val btnChooseSymbol = findViewById<Button>(R.id.btnChooseSymbol)
        btnChooseSymbol.setTextColor(Color.parseColor(textColor))
        btnChooseSymbol.setOnClickListener {
            startActivityForResult(Intent(this, SymbolSearchActivity::class.java), symbolResult)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == symbolResult) {
                symbol = data.getStringExtra("symbol")!!
                if (type == "STOCKS") {
                    startTrade(symbol, null)
                } else {
                    // The option contract is picked from the chosen symbol's chain.
                    val optionsActivity = Intent(this, OptionsActivity::class.java)
                    optionsActivity.putExtra("symbol", symbol)
                    optionsActivity.putExtra("resultCode", optionResult)
                    startActivityForResult(optionsActivity, optionResult)
                }
            } else if (requestCode == optionResult) {
                val optionSymbol = data.getStringExtra("symbol")!!
                // STOCKOPTION trades the stock on the first leg and the contract on the others.
                if (type == "STOCKOPTION") startTrade(symbol, optionSymbol) else startTrade(optionSymbol, null)
            }
        }
    }

    private fun startTrade(symbol: String, optionSymbolStock: String?) {
        // AdvancedTradeActivity preselects the first loaded account, as TradeActivity needs one.
        if (DashboardFragment.dashboardBalances.size > 0) {
            val intent = Intent(this, AdvancedTradeActivity::class.java)
            intent.putExtra("textcolor", textColor)
            intent.putExtra("type", type)
            intent.putExtra("symbol", symbol)
            intent.putExtra("advancedClass", advancedClass)
            if (optionSymbolStock != null) intent.putExtra("optionSymbolStock", optionSymbolStock)
            startActivity(intent)
        } else
            Common.sharedInsance.showDialog(this, "Accounts data not available")
    }
}
