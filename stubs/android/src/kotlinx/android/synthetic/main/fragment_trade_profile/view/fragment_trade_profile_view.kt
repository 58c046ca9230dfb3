// Stand-in for the Kotlin Android Extensions plugin (none exists for Kotlin 2): the synthetic view properties
// of R.layout.fragment_trade_profile that the app reads, each finding the view of that id.
package kotlinx.android.synthetic.main.fragment_trade_profile.view

import com.tallevo.rho.R

val android.view.View.profileListView: android.widget.ListView get() = findViewById(R.id.profileListView)
val android.view.View.profileMain: android.widget.LinearLayout get() = findViewById(R.id.profileMain)
