/*
 * Lists the user's watchlists and lets them pick the active one, or create, rename and delete
 * lists. Rows come from two sources. A subscription to WatchListManager's watchlists stream
 * rebuilds arrayData and the adapter on every emission. Two view model LiveData observers patch
 * arrayData with view model results and then ask the manager to reload. The chosen list lives in
 * the watchlistid and watchlistname preferences, and an empty id is read as "default". The
 * subscription is set up before the first loadAllWatchList call and is disposed in onDestroy.
 */
package com.tallevo.rho.ui.activities

import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.R
import com.tallevo.rho.Remote.WatchListManager
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.Model.WatchList
import com.tallevo.rho.ui.activities.viewmodel.WatchListAllViewModel
import com.tallevo.rho.ui.adapter.WatchListAdapter
import com.tallevo.rho.utilities.Common
import io.reactivex.disposables.Disposable

class WatchListAllActivity : AppCompatActivity(), AdapterView.OnItemLongClickListener {
    private lateinit var viewModel: WatchListAllViewModel
    lateinit var watchListAllMain: LinearLayout
    /**
     * The list with id default cannot be renamed or deleted, so it gets no menu. Returning true
     * for every row consumes the long press, so the ordinary item click does not also fire.
     */
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean {
        if (arrayData[position].id != "default"){

            showListDialog(position)
        }

        return true
    }
    /**
     * Replaced on each manager emission and on each watchListAll result. ListView positions index
     * into whichever list is current.
     */
    lateinit var arrayData: ArrayList<WatchList>
    lateinit var adapter: WatchListAdapter
    /**
     * Kept so onDestroy can stop the manager from calling back into this finished activity.
     */
    private var watchlistsSubscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_watch_list_all)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))

        // Tint the back arrow with the navigation text color
        val upArrow = resources.getDrawable(R.drawable.abc_ic_ab_back_material)
        // SRC_ATOP keeps the arrow's shape and paints it in the navigation text color.
        upArrow.setColorFilter(ThemeManager.sharedInsance.theme.getNavigationTextColorInt(), PorterDuff.Mode.SRC_ATOP)
        supportActionBar!!.setHomeAsUpIndicator(upArrow)

        viewModel = ViewModelProviders.of(this)[WatchListAllViewModel::class.java]

        // Each emission copies the list into a new ArrayList, so the local add below does not
        // change the manager's list. It also builds a new adapter marked with the saved watchlist
        // id. An empty saved id, as when none was ever chosen, marks default.
        watchlistsSubscription = WatchListManager.getSharedInstance().watchlists.subscribe {
            arrayData = ArrayList(it)

            val watchListId = Common.sharedInsance.getListPreference(this, "watchlistid")
            adapter = WatchListAdapter(this, arrayData, if(watchListId == "")  "default" else watchListId)
            findViewById<ListView>(R.id.watchList).adapter = adapter
        }
        // Called after subscribing, so the subscriber above is already in place when this load
        // publishes.
        WatchListManager.getSharedInstance().loadAllWatchList(this)

        watchListAllMain = findViewById(R.id.watchListAllMain)




        watchListAllMain.setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())

        // Pressed rows are highlighted in the theme's tint color.
        findViewById<ListView>(R.id.watchList).setSelector(ThemeManager.sharedInsance.theme.tintColorWithoutResource)

        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))

        // The title color goes in through an HTML font tag, so getNavigationTextColor must give a
        // color string that Html.fromHtml accepts.
        supportActionBar!!.setTitle(Html.fromHtml("<font color='" + ThemeManager.sharedInsance.theme.getNavigationTextColor()  + "'>Watchlist</font>"));

        viewModel.watchList.observe(this, {
            // Appends the newly created list at once; all of them are reloaded once the server
            // holds it (reloading beside the create raced it and could drop the new list).
            arrayData.add(it)
            adapter.notifyDataSetChanged()
            WatchListManager.getSharedInstance().loadAllWatchList(this)
        })

        viewModel.watchListAll.observe(this, {
            // The whole list is replaced from the view model result and shown at once. It is then
            // reloaded through the manager, whose emission rebuilds arrayData and the adapter
            // again.
            arrayData = ArrayList(it)
            adapter.setData(arrayData)
            adapter.notifyDataSetChanged()
            WatchListManager.getSharedInstance().loadAllWatchList(this)
        })



        findViewById<ListView>(R.id.watchList).setOnItemClickListener { parent, view, position, id ->
            val watchList = arrayData[position]
            // Both id and name are saved for the active list. The id is then read back below to
            // set the adapter selection, with an empty id becoming default.
            Common.sharedInsance.saveStringPreference(watchList.id, this, "watchlistid")
            Common.sharedInsance.saveStringPreference(watchList.name, this, "watchlistname")
            // The tapped row shows its check mark at once, before the adapter refresh redraws all
            // rows.
            view.findViewById<ImageView>(R.id.imgCheckMark).visibility = View.VISIBLE
            // Guards a tap that comes before the first manager emission has created the adapter.
            if (this::adapter.isInitialized) {
                val watchListId =
                    Common.sharedInsance.getListPreference(this, "watchlistid")
                adapter.setSelection(if(watchListId == "") "default" else watchListId)
                adapter.notifyDataSetChanged()
                // Loads the symbols of the newly chosen list.
                WatchListManager.getSharedInstance().loadAllSymbolsForCurrentWatchList(this)
            }
        }
        findViewById<ListView>(R.id.watchList).isLongClickable = true
        findViewById<ListView>(R.id.watchList).setOnItemLongClickListener(this)
    }

    override fun onDestroy() {
        watchlistsSubscription?.dispose()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.watchlist_all_menu, menu)
        val n = menu.size()
        // A do-while would read item 0 even on an empty menu, so the loop runs only when at least
        // one item exists.
        if (n > 0) {
            var i = 0
            do {
                var menuItemTitle = SpannableString(menu.getItem(i).title.toString())
                // The span runs over the whole title, so a 6-letter title gets a span from 0 to 6
                // and is drawn entirely in the navigation color.
                menuItemTitle.setSpan(
                        ForegroundColorSpan(
                                ThemeManager.sharedInsance.theme.getNavigationColorInt()
                        ), 0, menuItemTitle.length, 0
                )
                menu.getItem(i).title = menuItemTitle
                i++

            }
            while (i < n)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Respond to the action bar's Up/Home button
            android.R.id.home -> {
                finish()
                return true
            }
            R.id.add -> {
                // Create mode ignores the id argument, so an empty id is passed, and the input
                // field starts empty.
                showDialog("", true, "Create New Watchlist", "Create", "")
                return true
            }
            else -> false
        }

    }

    fun showListDialog(position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Operations")
        val arrayAdapter =
                ArrayAdapter<String>(this, android.R.layout.select_dialog_item)

        arrayAdapter.add("Rename")
        arrayAdapter.add("Delete")



        builder.setNegativeButton("Cancel") { dialog, m -> dialog.cancel() }

        // which is the index in arrayAdapter, so 0 is Rename and 1 is Delete. Any index other than
        // 1 opens the rename dialog, prefilled with the list's current name.
        builder.setAdapter(
                arrayAdapter
        ) { dialog, which ->
            if (which == 1) {
                viewModel.deleteWatchlist(this, arrayData[position].id)
            } else {
                showDialog(
                        arrayData[position].name,
                        false,
                        "Rename watchlist",
                        "Rename",
                        arrayData[position].id
                )
            }
            dialog.dismiss()

        }
        builder.show()
    }

    /**
     * One dialog serves both create and rename. With create true it calls createWatchlist and
     * ignores id; otherwise it calls renameWatchList with id. The field is read when the positive
     * button is pressed, so the typed text, not textToDisplay, is sent.
     */
    fun showDialog(textToDisplay: String, create: Boolean, title: String, buttonTitle: String, id: String) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)
        val input = EditText(this)

        // Prefills the field: empty when creating, the current name when renaming.
        input.text = Editable.Factory.getInstance().newEditable(textToDisplay)

        builder.setView(input)


// Set up the buttons
        builder.setPositiveButton(
            buttonTitle
        ) { dialog, which ->
            if (create) viewModel.createWatchlist(this, input.text.toString())
            else viewModel.renameWatchList(this, id, input.text.toString())

            dialog.dismiss()
        }

        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> dialog.cancel() }

        builder.show()
    }
}
