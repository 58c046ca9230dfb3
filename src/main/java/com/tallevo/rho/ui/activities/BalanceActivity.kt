/*
 * Shows a read-only list of account balance figures taken from a DashboardBalances object that the
 * caller stores in the companion before starting the activity. onCreate colours the action bar
 * from the current theme. It then builds one flat list of section headers and label/value rows in
 * display order and hands it to BalanceAdapter for the ListView. The middle section depends on the
 * balance's account_type: "cash", "pdt", or anything else, which is shown as margin. The action
 * bar's up arrow closes the screen through onOptionsItemSelected.
 */
package com.tallevo.rho.ui.activities

import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Html
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity

import com.tallevo.rho.Decoder.StringParser
import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.DashboardBalances
import com.tallevo.rho.ui.adapter.BalanceAdapter
import com.tallevo.rho.ui.fragments.accountdetails.EntryItem
import com.tallevo.rho.ui.fragments.accountdetails.Item
import com.tallevo.rho.ui.fragments.accountdetails.SectionItem
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.Constants

class BalanceActivity : AppCompatActivity() {
    companion object {
        /**
         * Static and shared by every instance. It must be assigned before this activity is
         * started, or reading it in onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var dashboardBordBalances: DashboardBalances
    }

    /**
     * These three are assigned only in onCreate, so reading them before onCreate has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var balanceListView: ListView
    lateinit var adapter: BalanceAdapter
    lateinit var balanceMain: LinearLayout
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.balance_fragment)
        // The title text is white when the darkTheme preference is true and black otherwise. The
        // !! makes a null result from the preference lookup throw here, before any list is built.
        if (Common.sharedInsance.getBooleanPreference(this, "darkTheme")!!) {
            supportActionBar!!.title = Html.fromHtml("<font color='#FFFFFF'>Balances</font>")
        } else {
            supportActionBar!!.title = Html.fromHtml("<font color='#000000'>Balances</font>")
        }

        // Any exception in this styling block is caught and ignored, so the list below is still
        // built with whatever styling was applied before the failure.
        try {
            val backgroundColor = ColorDrawable(ThemeManager.sharedInsance.theme.navigationColor)

            supportActionBar!!.setBackgroundDrawable(backgroundColor)

            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setBackgroundDrawable(
                ColorDrawable(
                    ThemeManager.sharedInsance.theme.navigationColor
                )
            )
            // SRC_ATOP keeps the arrow's shape from its own alpha but paints it in the theme's
            // navigation text colour, so it stays visible on the navigation background set above.
            val backArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
            backArrow.setColorFilter(
                ThemeManager.sharedInsance.theme.navigationTextColorInt,
                PorterDuff.Mode.SRC_ATOP
            )
            supportActionBar!!.setHomeAsUpIndicator(backArrow)
        } catch (e: Exception) {

        }

        // This reads the static companion value, so it throws if no caller assigned
        // dashboardBordBalances before launch.
        val balance = dashboardBordBalances.balance

        balanceMain = findViewById(R.id.balanceMain)

        balanceListView = findViewById(R.id.balanceList)
        // The list order is the on-screen order. SectionItem rows act as headers and get an empty
        // second argument, while EntryItem rows pair a label with an already formatted value
        // string.
        val values = ArrayList<Item>()
        values.add(SectionItem("ACCOUNT STATS", ""))
        // The common rows prepend Constants.currency to formatNumber's output. The account-type
        // rows below use StringParser's currencyFormatter alone, with no prefix added here.
        values.add(EntryItem("Portfolio Value", Constants.currency + Common.sharedInsance.formatNumber(balance.total_equity)))
        values.add(EntryItem("Unrealized P/L", Constants.currency + Common.sharedInsance.formatNumber(balance.open_pl)))
        values.add(EntryItem("Realized P/L", Constants.currency + Common.sharedInsance.formatNumber(balance.close_pl)))
        // The !! throws if total_cash is null; the cash branch below relies on the same value for
        // its settled-funds subtraction.
        values.add(EntryItem("Cash", Constants.currency + Common.sharedInsance.formatNumber(balance.total_cash!!)))
        values.add(EntryItem("Pending Cash", Constants.currency + Common.sharedInsance.formatNumber(balance.pending_cash)))
        values.add(EntryItem("Uncleared Funds", Constants.currency + Common.sharedInsance.formatNumber(balance.uncleared_funds)))
        // The row joins classification and account type, each with its first letter capitalised:
        // "individual" and "margin" give "Individual Margin". The !! on account_type means the
        // comparisons below never see null.
        values.add(EntryItem("Account Type", dashboardBordBalances.classification.capitalize()
                + " " + balance.account_type!!.capitalize()))
        // Exactly one of three stats sections is added: cash, pdt, or the margin layout for every
        // other account_type value.
        if (balance.account_type == "cash") {
            values.add(SectionItem("CASH STATS", ""))
            // Settled funds are derived as total_cash minus unsettled_funds; for example, 1500.0
            // total and 300.0 unsettled pass 1200.0 to currencyFormatter. The cash!! throws if a
            // cash account has no cash block.
            values.add(
                EntryItem(
                    "Funds Available (Settled)",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.total_cash!! - balance.cash!!.unsettled_funds)
                )
            )
            values.add(
                EntryItem(
                    "Unsettled Funds",
                    Constants.currency + Common.sharedInsance.formatNumber(balance.cash!!.unsettled_funds)
                )
            )
            // cash has already passed the !! above, so this safe call finds it non-null here.
            values.add(
                EntryItem(
                    "Sweep",
                    Constants.currency + "" + Common.sharedInsance.formatNumber(balance.cash?.sweep)
                )
            )
        } else if (balance.account_type == "pdt") {
            // Each pdt row force-unwraps pdt, so a "pdt" account without a pdt block throws on
            // this first row.
            values.add(SectionItem("PDT STATS", ""))
            values.add(
                EntryItem(
                    "Stock Buying Power",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.pdt!!.stock_buying_power)
                )
            )
            values.add(
                EntryItem(
                    "Option Buying Power",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.pdt!!.option_buying_power)
                )
            )
            values.add(
                EntryItem(
                    "Maintenance Call",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.pdt!!.maintenance_call)
                )
            )
            values.add(
                EntryItem(
                    "Fed Call",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.pdt!!.fed_call)
                )
            )
            values.add(
                EntryItem(
                    "Day Trade Buying Power",
                    StringParser.getSharedInstance()
                        .currencyFormatter(balance.pdt!!.day_trade_buying_power)
                )
            )
        } else {
            // Any account_type other than "cash" or "pdt", including unexpected values, lands in
            // this margin section.
            values.add(SectionItem("MARGIN STATS", ""))
            // When margin is null, the same five labels are still shown, each with 0.0 formatted,
            // so the section always has the same row count.
            if (balance.margin != null) {
                values.add(
                    EntryItem(
                        "Stock Buying Power",
                        StringParser.getSharedInstance()
                            .currencyFormatter(balance.margin!!.stock_buying_power)
                    )
                )
                values.add(
                    EntryItem(
                        "Option Buying Power",
                        StringParser.getSharedInstance()
                            .currencyFormatter(balance.margin!!.option_buying_power)
                    )
                )
                values.add(
                    EntryItem(
                        "Maintenance Call",
                        StringParser.getSharedInstance()
                            .currencyFormatter(balance.margin!!.maintenance_call)
                    )
                )
                values.add(
                    EntryItem(
                        "Fed Call",
                        StringParser.getSharedInstance()
                            .currencyFormatter(balance.margin!!.fed_call)
                    )
                )

                values.add(
                    EntryItem(
                        "Sweep",
                        StringParser.getSharedInstance().currencyFormatter(balance.margin!!.sweep)
                    )
                )
            } else {
                // These fallback rows format a literal 0.0 rather than reading any balance field.
                values.add(
                    EntryItem(
                        "Stock Buying Power",
                        StringParser.getSharedInstance().currencyFormatter(0.0)
                    )
                )
                values.add(
                    EntryItem(
                        "Option Buying Power",
                        StringParser.getSharedInstance().currencyFormatter(0.0)
                    )
                )
                values.add(
                    EntryItem(
                        "Maintenance Call",
                        StringParser.getSharedInstance().currencyFormatter(0.0)
                    )
                )
                values.add(
                    EntryItem(
                        "Fed Call",
                        StringParser.getSharedInstance().currencyFormatter(0.0)
                    )
                )

                values.add(
                    EntryItem(
                        "Sweep",
                        StringParser.getSharedInstance().currencyFormatter(0.0)
                    )
                )
            }
        }
        // Position and requirement rows are added for every account type after the type-specific
        // section.
        values.add(SectionItem("POSITION STATS", ""))
        values.add(EntryItem("Long Stock Value", Constants.currency + Common.sharedInsance.formatNumber(balance.stock_long_value)))
        values.add(EntryItem("Long Option Value", Constants.currency + Common.sharedInsance.formatNumber(balance.option_long_value)))
        values.add(EntryItem("Long Market Value", Constants.currency + Common.sharedInsance.formatNumber(balance.long_market_value)))
        // Short stock value is only reported for margin accounts
        values.add(
            EntryItem(
                "Short Stock Value",
                Constants.currency + ""
                        + Common.sharedInsance.formatNumber(
                    if (balance.account_type == "margin"
                    ) balance.margin
                        ?.stock_short_value ?: 0.0 else 0.0
                )
            )
        )
        values.add(EntryItem("Short Option Value", Constants.currency + Common.sharedInsance.formatNumber(balance.option_short_value)))
        values.add(EntryItem("Short Market Value", Constants.currency + Common.sharedInsance.formatNumber(balance.short_market_value)))
        // The count is force-unwrapped and converted with toInt, so it shows as a bare whole
        // number with no currency prefix.
        values.add(EntryItem("Pending Orders Count", balance.pending_orders_count!!.toInt().toString()))

        values.add(SectionItem("REQUIREMENTS", ""))

        // The !! throws if option_requirement is null, while current_requirement on the next row
        // is passed to formatNumber without one.
        values.add(EntryItem("Option Requirement", Constants.currency + Common.sharedInsance.formatNumber(balance.option_requirement!!)))
        values.add(EntryItem("Current Requirement", Constants.currency + Common.sharedInsance.formatNumber(balance.current_requirement)))

        // The adapter gets the finished list once; nothing later updates it, so the screen shows
        // the values read during onCreate.
        adapter = BalanceAdapter(this, values)

        balanceListView.setAdapter(adapter)

        // This is applied after the list is attached, and outside the try block, so a theme
        // failure here is not caught.
        balanceMain.setBackgroundColor(ThemeManager.sharedInsance.theme.backgroundAccentColor)

    }

    /**
     * Handles the up arrow enabled in onCreate: android.R.id.home finishes the activity and
     * returns true to consume the event, and any other item goes to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Adds nothing beyond the superclass; the list is built only in onCreate and is not rebuilt
     * when the activity restarts.
     */
    override fun onStart() {
        super.onStart()
    }
}
