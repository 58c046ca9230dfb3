/*
 * Lets the user look up ticker symbols and pick one. Each change of the search text sends a lookup
 * through the view model, using a Tradier client built from the saved access token. Each result
 * list the view model publishes is shown through a new SearchResultAdapter. Tapping a row either
 * opens the symbol's detail screen or, when this screen was started for a result, hands the symbol
 * back to the caller and closes.
 */
package com.tallevo.rho.ui.activities

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.ViewModelProviders

import com.tallevo.rho.R
import com.tallevo.rho.Remote.Tradier.Tradier
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.activities.viewmodel.SymbolSearchViewModel
import com.tallevo.rho.ui.adapter.SearchResultAdapter
import com.tallevo.rho.utilities.Common
import com.tallevo.rho.utilities.EndPoints

class SymbolSearchActivity : AppCompatActivity(), ItemClicked {
    lateinit var mViewModel: SymbolSearchViewModel
    var type: String = "STOCK"

    lateinit var client: Tradier
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_symbol_search)

        // Every step in this block depends on the custom action bar layout. An exception at any
        // step skips the steps after it, so the Done button handler and the search field colors
        // may stay unset.
        try{
            supportActionBar!!.setCustomView(R.layout.custom_actionbar_search)
            supportActionBar!!.setDisplayShowCustomEnabled(true)

            supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))
            findViewById<ListView>(R.id.searchResultListview).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())

            val v = supportActionBar!!.customView
            val btnDone = v.findViewById<View>(R.id.btnDone) as Button
            btnDone.setOnClickListener {
                this@SymbolSearchActivity.finish()
            }

            val search = v.findViewById<EditText>(R.id.search_src_text)

            btnDone.setTextColor(ThemeManager.sharedInsance.theme.getTintColor())
            findViewById<RelativeLayout>(R.id.searchSymbolLayout).setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundAccentColor())

            search.setHintTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor())
            search.setTextColor(ThemeManager.sharedInsance.theme.getInformationValueLabelColor())
            Common.setCursorDrawableColor(search, ThemeManager.sharedInsance.theme.getTintColor())
        }
        catch (ex: Exception){
            // Theming of the action bar is optional; ignore failures
        }

        // The token is read once per creation, so a token saved later reaches the client only when
        // the screen is created again.
        val token = Common.sharedInsance.getListPreference(this, "access_token")
        client = Tradier(this, token, Tradier.CONTENT_JSON)

        mViewModel =
            ViewModelProviders.of(this)[SymbolSearchViewModel::class.java]


        // Must run after mViewModel is assigned above, because observing earlier would read an
        // uninitialized lateinit property.
        observers()

        val searchIcon = findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_mag_icon)

        val layout = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        // Zero width and height collapse the magnifier icon while it stays in the SearchView
        // hierarchy.
        layout.width = 0
        layout.height = 0
        searchIcon.layoutParams = layout

        val closeButton = findViewById<SearchView>(R.id.searchView).findViewById<ImageView>(R.id.search_close_btn)
        closeButton.visibility = View.GONE


        findViewById<SearchView>(R.id.searchView).setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            // Returning false leaves submit to SearchView's default handling. Results come only
            // from text changes.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                // SearchView shows its close button again as text appears, so it is hidden on
                // every change.
                closeButton.visibility = View.GONE
                // Empty text sends no lookup, so the last results stay on screen after the field
                // is cleared.
                if (newText != ""){
                    mViewModel.loadSearch(EndPoints.lookup(newText), client)
                }
                return false
            }

        })
    }

    override fun itemClicked(symbol: String) {
        // callingActivity is set only when this screen was started for a result. Otherwise a tap
        // opens the detail screen and this screen stays on the back stack.
        if (this.callingActivity == null) {
            val intent = Intent(this, SymbolDetailActivity::class.java)
            intent.putExtra("symbol", symbol);
            startActivity(intent)
        }
        else{
            val returnIntent = Intent()
            returnIntent.putExtra("symbol", symbol)
            setResult(RESULT_OK, returnIntent)
            finish()
        }
    }

    fun observers(){
        mViewModel.lookUpResult.observe(this, androidx.lifecycle.Observer {
            // Rows whose symbol is exactly RUTW are dropped before display. Every emission builds
            // a fresh adapter rather than updating the old one.
            val symbols = it.filter { it.symbol != "RUTW" }
            findViewById<ListView>(R.id.searchResultListview).adapter = SearchResultAdapter(this, symbols, this)
        })

    }


}
