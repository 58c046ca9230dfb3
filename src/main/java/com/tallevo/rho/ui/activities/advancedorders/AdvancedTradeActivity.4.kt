package com.tallevo.rho.ui.activities.advancedorders

import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.RadioGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.R
import com.tallevo.rho.ui.Model.Order.AdvancedNewOrder
import com.tallevo.rho.ui.Model.Order.AdvancedOrder
import com.tallevo.rho.ui.Model.Order.OrderSide
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.ui.fragments.advancedorders.AccountSelection
import info.hoang8f.android.segmented.SegmentedGroup

class AdvancedTradeActivity : AppCompatActivity() {

    /**
     * Checked against OptionDecoder to choose between option sides and equity sides for the first
     * leg, and for the second leg unless type is STOCKOPTION.
     */
    var symbol: String = ""
    /**
     * Index into the sorted listsAccounts, not an account number. selectedAccountNumber holds the
     * number itself.
     */
    var selectedAccount: Int = 0

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onAccountClick(view: View) {
        // With one account or none there is nothing to choose, so the dialog is not opened.
        if (DashboardFragment.dashboardBalancesAccountSelection.size > 1) {
            accountSelection()
        }
    }

    private fun onDurationChanged(group: RadioGroup, checkedId: Int) {
        // Any other checked id leaves duration as it was.
        when (checkedId) {
            R.id.btnDay -> duration = "day"
            R.id.btnGts -> duration = "gtc"
        }
    }

    private fun onPreviewClick(view: View) {
        // Shown before the request starts, so it covers the whole preview call.
        progress.show()
        // Rebuilt on every preview, so the order carries the legs' current sides and the current
        // duration.
        newOrder = AdvancedNewOrder(advancedLegs, duration)
        val advancedQueryString = AdvancedOrder().getAdvancedQueryString(newOrder, advancedClass, true)
        mViewModel.preViewOrder(selectedAccountNumber, "", this, advancedQueryString)
        Log.d("", "")
    }

    fun accountSelection() {
        listsAccounts = ArrayList()

        for (account in DashboardFragment.dashboardBalancesAccountSelection) {

            // For example, classification "margin" with account_number "12345678" gives "Margin
            // 5678". takeLast returns the whole number when it is shorter than 4. The !! throws if
            // account_number is null.
            val classification = "${account.classification.capitalize()} ${account.balance.account_number!!.takeLast(4)}"
            val description = AccountSelection(classification, account.accountNumber)
            listsAccounts.add(description)

        }
        if (listsAccounts.size > 1) {
            listsAccounts.sortWith(compareBy<AccountSelection> { it.classification })
        }
        //Create an array of the account classifications
        lists = listsAccounts.map { it.classification.capitalize() }

        val listItems = lists.toTypedArray()
        val mBuilder = AlertDialog.Builder(this)
        mBuilder.setTitle("Account Selection")
        // -1 preselects no item, so the callback only runs on an explicit tap. Dismissing here
        // closes the dialog after a single choice.
        mBuilder.setSingleChoiceItems(listItems, -1) { dialogInterface, i ->

            selectedAccount = i
            // The dialog items come from listsAccounts after sorting, so dialog index i always
            // names listsAccounts[i]. Sorting after the labels are built would break this pairing.
            selectedAccountNumber = listsAccounts[selectedAccount].accountNumber

            loadAccount()

            dialogInterface.dismiss()
        }
        val mDialog = mBuilder.create()
        mDialog.show()

    }
    fun loadAccount(){

        // Skips the update until accountSelection has built a non-empty list. selectedAccount must
        // still be a valid index into listsAccounts.
        if ((lists?.size ?: 0) >= 1){
            val btnAccount: Button = findViewById(R.id.btnAccount)
            btnAccount.text = listsAccounts[selectedAccount].classification
        }

    }
    // Keeps each leg's order side in step with its buy/sell and open/close selections.
    fun sideClickListners(){

        val tradeOptionSegment: SegmentedGroup = findViewById(R.id.tradeOptionsSegment)
        // Both this listener and the session listener below must write the same side for each pair
        // of choices. Otherwise the result would depend on which segment was tapped last.
        tradeOptionSegment.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnBuy ->{

                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose){

                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            // advancedLegs must hold at least one leg before these segments fire,
                            // and at least two for the ...1 and ...2 segments. Otherwise the index
                            // throws.
                            advancedLegs[0].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY.queryStringValue }
                    }
                }
                R.id.btnSell ->{
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment).checkedRadioButtonId == R.id.btnClose){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{advancedLegs[0].side = OrderSide.SELL.queryStringValue}
                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else{advancedLegs[0].side = OrderSide.SELL_SHORT.queryStringValue}
                    }
                }
            }
        }

        val sessionOptionSegment: SegmentedGroup = findViewById(R.id.sessionOptionsSegment)
        sessionOptionSegment.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnOpen ->{

                    // A side depends on both segments, so each segment's listener reads the
                    // other's current checked id. If neither Buy nor Sell is checked, the side is
                    // left unchanged.
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnBuy){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnSell){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
                R.id.btnClose ->{
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnBuy){
                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment).checkedRadioButtonId == R.id.btnSell){

                        if (OptionDecoder.sharedInstance.whetherOption(symbol)){
                            advancedLegs[0].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[0].side = OrderSide.SELL.queryStringValue }
                    }
                }
            }
        }
        // The listeners below repeat the first leg's rules for advancedLegs[1], using the ...1
        // buttons.
        val tradeOptionSegment1: SegmentedGroup = findViewById(R.id.tradeOptionsSegment1)
        tradeOptionSegment1.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnBuy1 ->{

                    var tempSymbol = symbol
                    // For STOCKOPTION the second leg is classified by optionSymbolStock rather
                    // than symbol. This lets the first leg be an equity while this leg is an
                    // option, or the other way round.
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }

                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }
                    }
                }
                R.id.btnSell1 ->{
                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.sessionOptionsSegment1).checkedRadioButtonId == R.id.btnClose1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{ advancedLegs[1].side = OrderSide.SELL.queryStringValue }
                    }else{
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else{ advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
            }
        }

        val sessionOptionSegment1: SegmentedGroup = findViewById(R.id.sessionOptionsSegment1)
        sessionOptionSegment1.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnOpen1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
                R.id.btnClose1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }
                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL.queryStringValue }
                    }
                }
            }
        }

        // These handlers write advancedLegs[1] and read tradeOptionsSegment1 for Buy or Sell.
        val tradeOptionSegment2: SegmentedGroup = findViewById(R.id.tradeOptionsSegment2)
        tradeOptionSegment2.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnClose1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }

                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        tempSymbol = symbol
                        if (type == "STOCKOPTION"){
                            tempSymbol = optionSymbolStock
                        }
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{ advancedLegs[1].side = 	OrderSide.SELL.queryStringValue }
                    }
                }
                R.id.btnOpen1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }

                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){

                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){

                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
            }
        }

        val sessionOptionSegment2: SegmentedGroup = findViewById(R.id.sessionOptionsSegment2)
        sessionOptionSegment2.setOnCheckedChangeListener { _, id ->

            when(id){

                R.id.btnClose1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }

                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_CLOSE.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY_TO_COVER.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){

                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_CLOSE.queryStringValue
                        }
                        else{ advancedLegs[1].side = OrderSide.SELL.queryStringValue }
                    }
                }
                R.id.btnOpen1 ->{

                    var tempSymbol = symbol
                    if (type == "STOCKOPTION"){
                        tempSymbol = optionSymbolStock
                    }
                    if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnBuy1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.BUY_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.BUY.queryStringValue }

                    }else if (findViewById<SegmentedGroup>(R.id.tradeOptionsSegment1).checkedRadioButtonId == R.id.btnSell1){
                        if (OptionDecoder.sharedInstance.whetherOption(tempSymbol)){
                            advancedLegs[1].side = OrderSide.SELL_TO_OPEN.queryStringValue
                        }
                        else { advancedLegs[1].side = OrderSide.SELL_SHORT.queryStringValue }
                    }
                }
            }
        }

    }

}
