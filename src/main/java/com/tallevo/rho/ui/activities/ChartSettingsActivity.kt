/*
 * Builds and persists a chart settings screen: the user picks Line or Candlestick and toggles one
 * extra option for that type, all stored as string preferences through Common. onCreate themes the
 * action bar, binds ChartSettingsAdapter to menuList, wires row taps to reloadData and then calls
 * reloadData once with the stored chart type. reloadData is the only place that writes these
 * preferences and rebuilds menuList, so every tap saves state first and then redraws the list from
 * what was saved. Row positions double as values: rows 1 and 2 are the types "1" and "2", and row
 * 4 is the option toggle.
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

import com.tallevo.rho.R
import com.tallevo.rho.Theme.ThemeManager
import com.tallevo.rho.ui.adapter.ChartSettingsAdapter
import com.tallevo.rho.ui.fragments.EntryItem
import com.tallevo.rho.ui.fragments.Item
import com.tallevo.rho.ui.fragments.SectionItem
import com.tallevo.rho.utilities.Common

class ChartSettingsActivity : AppCompatActivity() {
    /**
     * Created in onCreate before any reloadData call, since reloadData ends with
     * adapter.notifyDataSetChanged.
     */
    lateinit var adapter: ChartSettingsAdapter
    /**
     * Shared with the adapter by reference, so reloadData clears and refills this same list
     * instead of replacing it.
     */
    val menuList: ArrayList<Item> = ArrayList<Item>()

    var checkedFour: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_chart_settings)


        supportActionBar!!.setBackgroundDrawable(ColorDrawable(ThemeManager.sharedInsance.theme.getNavigationColor()))
        // The title is built as HTML so that the navigation text color can be inlined as a font
        // color.
        supportActionBar!!.title =
            Html.fromHtml("<font color='" + (ThemeManager.sharedInsance.theme.getNavigationTextColor()) + "'>Chart Settings</font>")

        supportActionBar!!.setDisplayHomeAsUpEnabled(true);

        //To change color for back button
        val upArrow =
            getResources().getDrawable(R.drawable.abc_ic_ab_back_material)
        // SRC_ATOP tints the opaque pixels of the back arrow with the navigation text color and
        // keeps its shape.
        upArrow.setColorFilter(
            ThemeManager.sharedInsance.theme.getNavigationTextColorInt(),
            PorterDuff.Mode.SRC_ATOP
        )
        supportActionBar?.setHomeAsUpIndicator(upArrow)

        adapter =
            ChartSettingsAdapter(this, menuList)
        findViewById<ListView>(R.id.chartSettings).setAdapter(adapter)
        findViewById<LinearLayout>(R.id.settingsMain).setBackgroundColor(
            ThemeManager.sharedInsance.theme.getBackgroundAccentColor()
        )


        // checkedFour records only whether the chartsubtype preference holds any non-empty value.
        if (Common.sharedInsance.getListPreference(this, "chartsubtype") == "") {
            checkedFour = false
        } else {
            checkedFour = true
        }

        // The tapped row's position goes straight to reloadData; tapping section headers 0 and 3
        // just redraws the list.
        findViewById<ListView>(R.id.chartSettings).setOnItemClickListener { parent, view, position, id ->
            reloadData(position, false)
        }

        // The stored type is parsed with toInt, so it must be a numeric string; replaying "1" or
        // "2" as a position saves the same value again.
        var reference = Common.sharedInsance.getListPreference(this, "charttype")
        if (reference == "") {
            reloadData(-1, true)
        } else {
            reloadData(reference.toInt(), true)
        }

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home finishes the activity and still hands the item on to super.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Applies the effect of tapping row `position`, then rebuilds menuList from the stored
     * preferences; initialLoad is not read in this body.
     */
    fun reloadData(position: Int, initialLoad: Boolean) {
        // Cleared first so that each call produces exactly one copy of the five rows.
        menuList.clear()
        var reference = Common.sharedInsance.getListPreference(this, "charttype")

        // This default only decides which option row 4 toggles; the list itself is built from a
        // fresh read below.
        if (reference == "") {
            reference = "1"
        }

        // Section headers and -1 change nothing; position 4 toggles the option of the current chart type
        if (position == 0 || position == 3 || position == -1 || position == 4) {
            if (position == 0 || position == 3 || position == -1) {

            } else {
                if (position == 4) {
                    // Each chart type has its own flag: type 1 toggles chartsubtypearea and type 2
                    // toggles chartsubtypeline, between "1" and "".
                    if (reference.toInt() == 1) {
                        var referenceTwo =
                            Common.sharedInsance.getListPreference(this, "chartsubtypearea")
                        if (referenceTwo == "1") {
                            Common.sharedInsance.saveStringPreference("", this, "chartsubtypearea")
                        } else {
                            Common.sharedInsance.saveStringPreference("1", this, "chartsubtypearea")
                        }
                    } else if (reference.toInt() == 2) {
                        var referenceTwo =
                            Common.sharedInsance.getListPreference(this, "chartsubtypeline")
                        if (referenceTwo == "1") {
                            Common.sharedInsance.saveStringPreference("", this, "chartsubtypeline")
                        } else {
                            Common.sharedInsance.saveStringPreference("1", this, "chartsubtypeline")
                        }
                    }
                }
            }
        } else {
            // Rows 1 and 2 save "1" (Line) or "2" (Candlestick) as charttype.
            Common.sharedInsance.saveStringPreference(position.toString() + "", this, "charttype")
        }

        // These three reads come after any save above, so the list always reflects the state just
        // written.
        var temp = "1"
        var referenceOne = Common.sharedInsance.getListPreference(this, "charttype")
        if (referenceOne != "") {
            temp = referenceOne
        }

        // An empty subtype preference becomes "-1", which the branches below treat as off.
        var referenceTwo = "-1"
        var temp2 = Common.sharedInsance.getListPreference(this, "chartsubtypeline")
        if (temp2 != "") {
            referenceTwo = temp2
        }

        var referenceThree = "-1"
        var temp3 = Common.sharedInsance.getListPreference(this, "chartsubtypearea")
        if (temp3 != "") {
            referenceThree = temp3
        }

        // Example: charttype "1" and area "" give temp 1 and referenceThree -1, so Line is marked
        // and Show Area is not; tapping row 4 saves area "1" and the next call takes the branch at
        // 248 instead.
        if (temp.toInt() == 1 && referenceThree.toInt() == -1) {
            menuList.add(
                SectionItem(
                    "Chart Type",
                    false,
                    false,
                    ""
                )
            )

            // The third argument is true only on the row that matches the stored state, whether
            // that is the chart type or the option.
            menuList.add(
                EntryItem(
                    "Line",
                    false,
                    true,
                    "",
                    false
                )
            )

            menuList.add(
                EntryItem(
                    "Candlestick",
                    false,
                    false,
                    "",
                    false
                )
            )

            menuList.add(
                SectionItem(
                    "Chart Options",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Show Area",
                    false,
                    false,
                    "",
                    false
                )
            )

            adapter.notifyDataSetChanged()
            // Each branch returns after notifying, so at most one set of rows is added per call.
            return
        }

        // Type 2 lands here only while the area option is off. Example: type "2", line "", area
        // "1" gives temp 2, referenceTwo -1, referenceThree 1, so this branch and the next are
        // skipped and the later temp 2 / referenceTwo -1 branch builds the list.
        if (temp.toInt() == 2 && referenceThree.toInt() == -1) {
            if (referenceTwo.toInt() == -1) {
                menuList.add(
                    SectionItem(
                        "Chart Type",
                        false,
                        false,
                        ""
                    )
                )

                menuList.add(
                    EntryItem(
                        "Line",
                        false,
                        false,
                        "",
                        false
                    )
                )

                menuList.add(
                    EntryItem(
                        "Candlestick",
                        false,
                        true,
                        "",
                        false
                    )
                )

                menuList.add(
                    SectionItem(
                        "Chart Options",
                        false,
                        false,
                        ""
                    )
                )

                menuList.add(
                    EntryItem(
                        "Show Line",
                        false,
                        false,
                        "",
                        false
                    )
                )

                adapter.notifyDataSetChanged()
                return
            }
        }

        // Same rows as the branch at 137, except that Show Area is passed true.
        if (temp.toInt() == 1 && referenceThree.toInt() == 1) {
            menuList.add(
                SectionItem(
                    "Chart Type",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Line",
                    false,
                    true,
                    "",
                    false
                )
            )

            menuList.add(
                EntryItem(
                    "Candlestick",
                    false,
                    false,
                    "",
                    false
                )
            )

            menuList.add(
                SectionItem(
                    "Chart Options",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Show Area",
                    false,
                    true,
                    "",
                    false
                )
            )

            adapter.notifyDataSetChanged()
            return
        }

        // Reached for type 2 with the line flag off while the area flag is "1", because the
        // earlier type 2 branch needs the area flag to be off.
        if (temp.toInt() == 2 && referenceTwo.toInt() == -1) {


            menuList.add(
                SectionItem(
                    "Chart Type",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Line",
                    false,
                    false,
                    "",
                    false
                )
            )

            menuList.add(
                EntryItem(
                    "Candlestick",
                    false,
                    true,
                    "",
                    false
                )
            )

            menuList.add(
                SectionItem(
                    "Chart Options",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Show Line",
                    false,
                    false,
                    "",
                    false
                )
            )

            adapter.notifyDataSetChanged()
            return
        }

        // Candlestick with Show Line marked; this branch has no return and ends at the shared
        // notify below.
        if (temp.toInt() == 2 && referenceTwo.toInt() == 1) {


            menuList.add(
                SectionItem(
                    "Chart Type",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Line",
                    false,
                    false,
                    "",
                    false
                )
            )

            menuList.add(
                EntryItem(
                    "Candlestick",
                    false,
                    true,
                    "",
                    false
                )
            )

            menuList.add(
                SectionItem(
                    "Chart Options",
                    false,
                    false,
                    ""
                )
            )

            menuList.add(
                EntryItem(
                    "Show Line",
                    false,
                    true,
                    "",
                    false
                )
            )

        }

        // Any combination not matched above, such as a stored type other than 1 or 2, reaches this
        // point with menuList still empty.
        adapter.notifyDataSetChanged()
    }
}
