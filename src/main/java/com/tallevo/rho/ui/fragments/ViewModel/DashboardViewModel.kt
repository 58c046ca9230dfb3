/*
 * Fetches account, market and preference data through Tradier.sharedInstance and publishes the
 * parsed results to LiveData and RxJava BehaviorSubject fields that dashboard screens observe.
 * Each load method sends one request, and its Volley response listener parses the JSON with
 * org.json and Gson. Several keys can hold either a single object or an array, so both shapes are
 * handled. accountOrder is shared state: loadDashBoardPreferences fills it and loadProfiles uses
 * it to reorder accounts. getPositionsData publishes the symbols it collected, which a caller can
 * pass to loadAllQuotes; failures are mostly only logged.
 */
package com.tallevo.rho.ui.fragments.ViewModel

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.lifecycle.MutableLiveData

import com.android.volley.Response
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.tallevo.rho.Decoder.OptionDecoder
import com.tallevo.rho.Gsonadapter.GainLossModelDeserializer
import com.tallevo.rho.Remote.Tradier.AccountClient
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.interfaces.IDataCallback
import com.tallevo.rho.ui.Model.BalanceArray
import com.tallevo.rho.ui.Model.DashboardChartListGains
import com.tallevo.rho.ui.Model.Gains
import com.tallevo.rho.ui.Model.Positions.Position
import com.tallevo.rho.ui.Model.Positions.PositionData
import com.tallevo.rho.ui.Model.Positions.Positions
import com.tallevo.rho.ui.Model.Profile
import com.tallevo.rho.ui.Model.Quote
import com.tallevo.rho.ui.fragments.DashboardFragment
import com.tallevo.rho.utilities.Common

import io.reactivex.subjects.BehaviorSubject

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/**
 * Plain class with public mutable fields; each load method writes its results into some of them
 * from inside its network callback.
 */
class DashboardViewModel {

    var gainList: MutableLiveData<DashboardChartListGains> = MutableLiveData<DashboardChartListGains>();
    /**
     * Receives one DashboardChartListGains per successful loadData call; as a BehaviorSubject it
     * replays the latest chart data to each new subscriber.
     */
    var gainListBehaviorSubject: BehaviorSubject<DashboardChartListGains> = BehaviorSubject.create()
    /**
     * Set to an empty string by loadData when the cost-basis response has no usable closed
     * positions, so observers only learn that there is nothing to chart.
     */
    var noGains: MutableLiveData<String> = MutableLiveData()
    /**
     * Holds "Open" when the market clock state is exactly "open", otherwise "Close".
     */
    var intradayStatus: MutableLiveData<String> = MutableLiveData()
    var profilesData: MutableLiveData<Array<Profile>> = MutableLiveData()
    /**
     * Receives the same profile array that is written to profilesData, after any reordering by
     * accountOrder.
     */
    var profilesDataRx: BehaviorSubject<Array<Profile>> = BehaviorSubject.create()
    var balanceData: MutableLiveData<Array<BalanceArray>> = MutableLiveData()
    /**
     * Set to "Error" by loadBalance both on a network error and when the response cannot be
     * parsed.
     */
    var balanceDataError: MutableLiveData<String> = MutableLiveData()
    var quote: BehaviorSubject<Quote> = BehaviorSubject.create()

    var balanceDataRx: BehaviorSubject<Array<BalanceArray>> = BehaviorSubject.create()

    /**
     * Every account that has positions, rebuilt on each positions response and then split into the
     * stock and option lists below.
     */
    var positionData: ArrayList<PositionData> = ArrayList()
    var positionDataStock: ArrayList<PositionData> = ArrayList()
    var positionDataOption: ArrayList<PositionData> = ArrayList()

    var positions: BehaviorSubject<ArrayList<PositionData>> = BehaviorSubject.create()

    /**
     * Each position symbol in the order it was parsed, including duplicates across accounts;
     * cleared at the start of every positions response.
     */
    val quotesListList: ArrayList<String> = ArrayList()
    val quotesListListLiveData: MutableLiveData<ArrayList<String>> = MutableLiveData()

    /**
     * These two subjects publish the stock and option account lists that getPositionsData builds;
     * an account holding both kinds appears in both.
     */
    var positionsArray1: BehaviorSubject<ArrayList<PositionData>> = BehaviorSubject.create()
    var positionsOptionsArray1: BehaviorSubject<ArrayList<PositionData>> = BehaviorSubject.create()
    /**
     * Quotes from loadAllQuotes, always emitted as a list, even when the response held a single
     * quote.
     */
    var stocksArray: BehaviorSubject<List<Quote>> = BehaviorSubject.create()


    /**
     * Account numbers in the user's preferred order; empty until loadDashBoardPreferences
     * succeeds, and empty again if a later response has no entries.
     */
    var accountOrder : ArrayList<String> = ArrayList()



    /**
     * Requests balances and publishes them to balanceData; no request is sent while
     * DashboardFragment.goneAway is set.
     */
    fun loadBalance() {

        val responseListener = Response.Listener<String> { response ->
            try {

                Log.d("",""+response)



                var jsonAccountArray: JSONArray? = null
                val jsonObject = JSONObject(response)


                val accounts = jsonObject.getJSONObject("accounts")

                var ret: Array<BalanceArray>



                val gson = Gson()

                // "account" is an array when the user has several accounts and an object when
                // there is only one, so a lone object is wrapped into a one-element array.
                if(accounts.get("account") is JSONArray)
                {
                    ret = gson.fromJson(
                        accounts.getJSONArray(
                            "account"
                        ).toString(), Array<BalanceArray>::class.java
                    );

                }
                else
                {
                    val balanceArray = gson.fromJson(
                        accounts.getJSONObject(
                            "account"
                        ).toString(), BalanceArray::class.java
                    );

                    ret = arrayOf(balanceArray)
                }



                // Observers get the parsed balances here first; in the array case they may get a
                // second, equal array below.
                balanceData.value = (ret)


                if(accounts.get("account") is JSONObject)
                {
                    var  balanceModel = gson.fromJson(
                            accounts.getJSONObject(
                            "account"
                        ).toString(), BalanceArray::class.java
                    );

                }
                else
                {
                        // For multiple accounts the array is parsed again and published only if
                        // the fragment has not gone away by the time the response arrives.
                        jsonAccountArray = accounts.getJSONArray("account")
                        if(balanceDataRx !=null && jsonAccountArray !=null) {
                            if(!DashboardFragment.goneAway) {
                                val balanceModel = gson.fromJson(
                                        jsonAccountArray.toString(),
                                        Array<BalanceArray>::class.java
                                );
                                balanceData.value = (balanceModel);
                            }

                        }
                }


            } catch (e: Exception) {
                // Any parse failure, including a missing "accounts" or "account" key, lands here,
                // so observers see the same "Error" as for a network failure.
                balanceDataError.value = ("Error")
                Log.d("Exception in", e.message.toString() + "")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            val errorMessage : String = error.message.toString() + ""
            Log.d("Error.Response",error.toString())
            balanceDataError.value = ("Error")
        }

        // Checked before sending, so a departed fragment does not trigger a new request.
        if(!DashboardFragment.goneAway)
            Tradier.sharedInstance.user.getBalances(responseListener, errorListener)


    }


    /**
     * Reads the market clock and maps its state to "Open" or "Close" in intradayStatus.
     */
    fun loadIntraDayStatus()
    {

        val responseListener = Response.Listener<String> { response ->
            try
            {

                Log.d("",""+response)
                val jsonObject = JSONObject(response)
                val clockObject = jsonObject.getJSONObject("clock")


                // The comparison is exact and case-sensitive; any other state value, such as an
                // unexpected spelling, is reported as "Close".
                if(clockObject.getString("state").toString().equals("open"))
                {
                    intradayStatus.value = ("Open")
                }
                else
                {
                    intradayStatus.value = ("Close")
                }
            } catch (e: Exception) {
                // On a parse failure intradayStatus keeps its previous value, and the network
                // error listener below also leaves it untouched.
                val errorMessage: String = e.message.toString() + ""

                Log.d("Exception in", e.message + "")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            val errorMessage : String = error.message.toString() + ""
            Log.d("Error.Response",""+errorMessage)
        }


        Tradier.sharedInstance.market.getIntradayStatus(responseListener,errorListener)

    }


    /**
     * Loads the saved dashboard account order into accountOrder, then signals dataCallback whether
     * the request succeeded or not, so callers can rely on getting exactly one callback.
     */
    fun loadDashBoardPreferences( context: Context, dataCallback: IDataCallback)
    {
        val responseListener = Response.Listener<String> { response ->
            try {

                // Old entries are removed before parsing, so if the new response fails to parse,
                // accountOrder is left empty rather than stale.
                if(accountOrder.size>0)
                    accountOrder.clear()


                val accountOrderArray =  JSONObject(response).getJSONArray("accountOrder")
                if (accountOrderArray.length() > 0) {



                    val element_length: Int = accountOrderArray.length()
                    var index = 0
                    // Repeats the length check because a do-while runs once before testing, and
                    // getString(0) would throw on an empty array.
                    if (element_length > 0) {
                        do {
                            accountOrder.add(accountOrderArray.getString(index))
                            index++
                        } while (index < element_length)
                    }

                }

            } catch (e: Exception) {
                Log.d("Exception", "" + e.message)
            }

            // Runs after the try/catch, so a malformed response still reaches the caller;
            // loadProfiles can then run with whatever order, possibly none, was stored.
            dataCallback.onDataAvailable()
        }
        val errorListener = Response.ErrorListener { error ->
            Log.d("Error.Response", ""+error.message)
            dataCallback.onDataAvailable()
        }

        Tradier.sharedInstance.user?.getDashPreferences(responseListener,errorListener)


    }


    /**
     * Fetches the user profile, stores the profile id and name as string preferences, and
     * publishes the accounts to both profilesDataRx and profilesData.
     */
    fun loadProfiles(context: Context)
    {



        val responseListener = Response.Listener<String> { response ->
            try {

                Log.d("",""+response)

                val jsonObject = JSONObject(response)


                val profile = jsonObject.getJSONObject("profile")

                // These writes happen before the accounts are parsed, so they persist even if
                // parsing later throws and nothing is published.
                Common.sharedInsance.saveStringPreference(profile.getString("id"),context,"userid")
                Common.sharedInsance.saveStringPreference(profile.getString("name"),context,"accountName")

                var ret: Array<Profile>

                val gson = Gson()

                if(profile.get("account") is JSONObject)
                {
                    ret = arrayOf(gson.fromJson(
                            profile.getJSONObject(
                                    "account"
                            ).toString(), Profile::class.java
                    ));

                    // Reordering only happens when preferences have already been loaded; if the
                    // reordered result is empty (no account number matched), the unordered array
                    // is kept.
                    if(accountOrder.size >0)
                    {
                        val ret2 = getUpdatedProfiles(ret)
                        if(ret2.size > 0)
                        {
                            ret = ret2
                        }
                    }

                    // Both observers get the same array instance, first the Rx subject and then
                    // LiveData.
                    profilesDataRx.onNext(ret)
                    profilesData.value = (ret)

                }
                else
                {

                        ret = gson.fromJson(
                                profile.getJSONArray(
                                        "account"
                                ).toString(), Array<Profile>::class.java
                        )

                        if(accountOrder.size >0)
                        {
                            val ret2 = getUpdatedProfiles(ret)

                            if(ret2.size > 0)
                            {
                                ret = ret2
                            }
                        }



                        profilesDataRx.onNext(ret);
                        profilesData.value = (ret);

                }


            } catch (e: Exception) {
                Log.d("Exception in", e.message + "")
            }
        }
        val errorListener = Response.ErrorListener { error ->
            val errorMessage : String = error.message.toString() + ""
            Log.d("Error.Response", ""+errorMessage)

        }

        Tradier.sharedInstance.user?.getProfile(responseListener,errorListener)


    }

    /**
     * Returns profiles in accountOrder's sequence, taking the first profile whose account_number
     * matches each entry. Example: order [B, A] with profiles [A, B, C] gives [B, A], so C is
     * dropped; a repeated entry in accountOrder yields that profile twice.
     */
    private fun getUpdatedProfiles(profilesData: Array<Profile>): Array<Profile> {

        val ret = ArrayList<Profile>()

        try {


            for( data in accountOrder)
            {
                for (data2 in profilesData)
                {
                    if(data.equals(data2.account_number))
                    {
                        ret.add(data2);
                        break;
                    }
                }

            }

        }catch (e: Exception)
        {

            // An Exception discards any partial result, which the caller treats like "no match"
            // and keeps the original array; other Throwables return what was collected so far.
            return ArrayList<Profile>().toTypedArray();

        }catch (e: Throwable)
        {
            return ret.toTypedArray();
        }

        return ret.toTypedArray();


    }


    /**
     * Fetches positions for all accounts, sorts the accounts into stock and option lists, and
     * publishes those lists together with the collected symbols.
     */
    fun getPositionsData()
    {
        // The lists are replaced when the response arrives, so lists already emitted to earlier
        // subscribers are left as they were.
        val responseListener = Response.Listener<String> {
            response ->
            positionData = ArrayList()
            positionDataOption = ArrayList()
            positionDataStock = ArrayList()
            // Cleared in place rather than replaced, because the LiveData below always receives a
            // copy of this list.
            quotesListList.clear()
            try {

                var jsonAccountArray: JSONArray? = null
                val jsonObject = JSONObject(response)


                val gson = Gson()


                val accounts = jsonObject.getJSONObject("accounts")
                // Accounts whose "positions" value is not a JSON object are skipped, so they
                // appear in no list.
                if (accounts.get("account") is JSONArray) {
                    jsonAccountArray = accounts.getJSONArray("account");
                    var index = 0
                    val element_length: Int = jsonAccountArray.length()
                    if (element_length > 0) {
                        do {
                            val json = jsonAccountArray.getJSONObject(index)
                            index++
                            if (json.get("positions") is JSONObject) {

                                // An array of positions matches PositionData's shape directly; a
                                // single position object is wrapped into a one-item Positions so
                                // every PositionData holds a list.
                                if (json.getJSONObject("positions").get("position") is JSONArray) {

                                    val posModel = gson.fromJson(
                                            json.toString(), PositionData::class.java
                                    );
                                    positionData.add(posModel);
                                }
                                else if (json.getJSONObject("positions")
                                                        .get("position") is JSONObject
                                )
                                {
                                    val position = ArrayList<Position>()
                                    position.add(gson.fromJson(json.getJSONObject("positions") .getJSONObject("position").toString(), Position::class.java))
                                    val positions = Positions(position)
                                    val accountNumber = json.getString("account_number")


                                    val posModel = PositionData(accountNumber, positions);
                                    positionData.add(posModel)


                                }
                            }
                        } while (index < element_length)
                    }
                } else {
                    val json: JSONObject = accounts.getJSONObject("account")
                    if (json.get("positions") is JSONObject) {

                        if (json.getJSONObject("positions").get("position") is JSONArray) {
                            val posModel = gson.fromJson(
                                    json.toString(), PositionData::class.java
                            );
                            positionData.add(posModel);
                        }
                        else if (json.getJSONObject("positions").get("position") is JSONObject)
                        {
                            val position = ArrayList<Position>()
                            position.add(gson.fromJson(json.getJSONObject("positions") .getJSONObject("position").toString(), Position::class.java))
                            val positions = Positions(position)
                            val accountNumber = json.getString("account_number")


                            val posModel = PositionData(accountNumber, positions);
                            positionData.add(posModel)


                        }
                    }
                }

                // Each account is filed at most once under options and at most once under stocks
                positionData.forEach { data ->
                    data.positions!!.position!!.forEach {
                        // Example: an account holding one stock symbol and one option symbol adds
                        // both symbols here and is filed in both positionDataStock and
                        // positionDataOption.
                        quotesListList.add(it.symbol);

                        if (OptionDecoder.sharedInstance.whetherOption(it.symbol)) {
                            // The check compares identity, not equality, so two distinct accounts
                            // with equal contents are both kept.
                            if (positionDataOption.none { added -> added === data })
                                positionDataOption.add(data)
                        } else {
                            if (positionDataStock.none { added -> added === data })
                                positionDataStock.add(data)
                        }
                    }
                }

                positionsOptionsArray1.onNext(positionDataOption)
                positionsArray1.onNext(positionDataStock)
                // A copy is published so the later clear() at the start of the next response does
                // not change the list observers already received.
                quotesListListLiveData.value = ArrayList(quotesListList)


            }
            catch (e: Exception)
            {
                // On failure, whatever was gathered before the exception is still published, so
                // subscribers always get an emission, possibly partial or empty.
                e.printStackTrace()
                positionsOptionsArray1.onNext(positionDataOption)
                positionsArray1.onNext(positionDataStock)
                quotesListListLiveData.value = ArrayList(quotesListList)
            }


        }
        val errorListener = Response.ErrorListener { error ->
            val errorMessage : String = error.message.toString() + ""
            Log.d("Error.Response", ""+errorMessage)

        }

        Tradier.sharedInstance.user?.getPositions(responseListener,errorListener)

    }


    /**
     * Fetches quotes for the given symbols and emits them on stocksArray; the parameter shadows
     * the field of the same name, so only the argument is used.
     */
    fun loadAllQuotes(quotesListList: ArrayList<String>) {

        val responseListener = Response.Listener<String> { response ->
            try {

                Log.d("",""+response)

                val jsonObject = JSONObject(response)


                val quotesObject = jsonObject.getJSONObject("quotes")

                val gson = Gson()

                // A single requested symbol comes back as one object instead of an array; both
                // shapes are emitted as a list.
                if(quotesObject.get("quote") is JSONArray)
                {
                    stocksArray.onNext(gson.fromJson(
                        quotesObject.getJSONArray(
                            "quote"
                        ).toString(), Array<Quote>::class.java
                    ).asList())

                }
                else
                {
                    val quoteObject = gson.fromJson(
                        quotesObject.getJSONObject(
                            "quote"
                        ).toString(), Quote::class.java
                    );

                    stocksArray.onNext(listOf(quoteObject))

                }


            } catch (e: Exception) {
                e.printStackTrace()
                val errorMessage: String = e.message.toString() + ""

                Log.d("Exception in", errorMessage)
            }

        }
        val errorListener = Response.ErrorListener { error ->
            val errorMessage : String = error.message.toString() + ""
            Log.d("Error.Response", ""+errorMessage)

        }

        // No request is made for an empty symbol list, so stocksArray keeps its last value.
        if(quotesListList.size >0)
            Tradier.sharedInstance.market.getQuote(quotesListList,responseListener,errorListener)



    }


    /*
    To fetch the Total account gain loss Details
     */
    fun loadData(activity: Activity, accountNumber: String) {


        // Builds a client for one account with the access token read from preferences, then
        // requests its cost basis (realized gain/loss).
        val client = AccountClient(accountNumber,activity,Common.sharedInsance.getListPreference(activity,"access_token"), Tradier.CONTENT_JSON)

        client.getCostBasis({ response ->

            val gson = GsonBuilder().registerTypeAdapter(Gains::class.java, GainLossModelDeserializer()).create()

            val jsonObjectGainsLoss = JSONObject(response)


            // When "gainloss" is not an object, the account is treated as having no gains.
            if(jsonObjectGainsLoss.get("gainloss") is JSONObject)
            {
                val gainlossObject = jsonObjectGainsLoss.getJSONObject("gainloss")


                // Several closed positions arrive as an array and a single one as an object; both
                // produce chart data. Anything else is reported as noGains.
                if(gainlossObject.get("closed_position") is JSONArray || gainlossObject.get("closed_position") is JSONObject)
                {
                    val closedJson = gainlossObject.get("closed_position")
                    // Example: two closed positions arrive as an array and give a two-item list,
                    // while one arrives as an object and is wrapped into a one-item list.
                    val closedPosition: Array<Gains> =
                        if (closedJson is JSONArray) gson.fromJson(closedJson.toString(), Array<Gains>::class.java)
                        else arrayOf(gson.fromJson(closedJson.toString(), Gains::class.java))

                    val closedPositionList = closedPosition.asList();



                    val gainlist = DashboardChartListGains(accountNumber,closedPositionList)
                    // The chart data is tagged with the account number so subscribers can tell
                    // which account each emission belongs to.
                    gainListBehaviorSubject.onNext(gainlist)


                    Log.d("","")


                }
                else
                {
                    noGains.value=("")
                }

            }
            else
            {
                noGains.value=("")
            }




        }, {err->
            val errorMessage = err.message.toString() + ""
            // Errors are only logged here; neither noGains nor the gains subject is updated.
            Log.d("Error.Response", ""+errorMessage)
        })
    }



}
