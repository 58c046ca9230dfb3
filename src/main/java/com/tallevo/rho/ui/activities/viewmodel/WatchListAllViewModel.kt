/*
 * Creates, deletes and renames watchlists and publishes the results to observers. Each call builds
 * a new WatchlistClient from the stored access token. Creating publishes the single new list
 * through watchList, while deleting and renaming publish the whole set through watchListAll.
 * Deleting and renaming also update the stored current-watchlist preferences when they touch the
 * current list. Errors and parse failures are only logged, which leaves both LiveData values
 * unchanged.
 */
package com.tallevo.rho.ui.activities.viewmodel

import android.app.Activity
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.Gson
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Remote.Tradier.WatchlistClient
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.ui.Model.WatchList
import com.tallevo.rho.utilities.Common

import org.json.JSONObject

class WatchListAllViewModel : ViewModel() {
    val watchList = MutableLiveData<WatchList>()
    val watchListAll = MutableLiveData<List<WatchList>>()

    fun createWatchlist(activity: Activity, watchlisttitle: String) {
        val accesstoken = Common.sharedInsance.getListPreference(activity, "access_token")
        WatchlistClient(activity, accesstoken, Tradier.CONTENT_JSON).createWatchlist(
            watchlisttitle,
            null,
            {
                try {
                    Log.d("", it + "")
                    // The response wraps the new list in a "watchlist" object. Its name, id and
                    // public_id are read by hand and passed to WatchList in that order, and a
                    // missing field throws and is only logged.
                    val watchlist = JSONObject(it)
                    val responseObj = watchlist.getJSONObject("watchlist")
                    watchList.value = WatchList(
                        responseObj.getString("name"),
                        responseObj.getString("id"), responseObj.getString("public_id")
                    )
                } catch (e: Exception) {
                    Log.d("Exception in", e.message + "")
                }
            },
            {
                Log.d("Error.Response", it.message + "")
            })
    }

    fun deleteWatchlist(activity: Activity, id: String) {
        val accesstoken = Common.sharedInsance.getListPreference(activity, "access_token")
        WatchlistClient(activity, accesstoken, Tradier.CONTENT_JSON).deleteWatchlist(id, {
            try {
                val gson = Gson()
                // The watchlists in the delete response can come as one object or as an array.
                // Either way they become a list, so a single remaining watchlist is published as a
                // one-element list.
                val responseObj = JSONObject(it).getJSONObject("watchlists")
                if (responseObj.get("watchlist") is JSONObject) {
                    watchListAll.value = listOf(
                        gson.fromJson(
                            responseObj.getJSONObject("watchlist")
                                .toString(), WatchList::class.java
                        )
                    )
                } else {
                    watchListAll.value = gson.fromJson(
                        responseObj.getJSONArray("watchlist").toString(),
                        Array<WatchList>::class.java
                    ).asList()

                }
                // The deleted list was the current one: fall back to the default list
                if (Common.sharedInsance.getListPreference(activity, "watchlistid") == id) {
                    // The id and the name are both reset to "default" before the symbols are
                    // reloaded, so the stored current list no longer holds the deleted id.
                    Common.sharedInsance.saveStringPreference("default", activity, "watchlistid")
                    Common.sharedInsance.saveStringPreference("default", activity, "watchlistname")
                    WatchListManager.sharedInstance.loadAllSymbolsForCurrentWatchList(activity)
                }

            } catch (e: Exception) {
                Log.d("Exception in", e.message + "")
            }
        }, {
            Log.d("Error.Response", it.message + "")
        })
    }

    fun renameWatchList(activity: Activity, id: String, newName: String) {
        val accesstoken = Common.sharedInsance.getListPreference(activity, "access_token")
        WatchlistClient(activity, accesstoken, Tradier.CONTENT_JSON).renameWatchlist(
            id,
            newName,
            null,
            {
                try {
                    val gson = Gson()
                    val responseObj = JSONObject(it).getJSONObject("watchlist")
                    // The rename response holds only the renamed list, so it replaces the entry
                    // with the same id among all the watchlists.
                    val renamed = gson.fromJson(
                        responseObj.toString(), WatchList::class.java
                    )
                    // The manager's current list is mapped entry by entry, which keeps the order.
                    // For example, lists A with id 1 and B with id 2, after renaming id 2 to C,
                    // become A(1) and C(2). If the manager holds no list yet (null), only the
                    // renamed list is published.
                    watchListAll.value = WatchListManager.sharedInstance.watchlists.value?.map {
                        if (it.id == id) renamed else it
                    } ?: listOf(renamed)

                    // The renamed list is the current one: the tab's title follows
                    if (Common.sharedInsance.getListPreference(activity, "watchlistid") == id) {
                        // Only the stored name changes here. The stored id already equals the
                        // renamed list's id, and renaming does not change it.
                        Common.sharedInsance.saveStringPreference(newName, activity, "watchlistname")
                    }
                } catch (e: Exception) {
                    Log.d("Exception in", e.message + "")
                }
            },
            {
                Log.d("Error.Response", it.message + "")
            })
    }
}
