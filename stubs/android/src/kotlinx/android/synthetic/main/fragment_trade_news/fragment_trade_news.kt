// Stand-in for the Kotlin Android Extensions plugin (none exists for Kotlin 2): the synthetic view properties
// of R.layout.fragment_trade_news that the app reads, each finding the view of that id.
package kotlinx.android.synthetic.main.fragment_trade_news

import com.tallevo.rho.R

val androidx.fragment.app.Fragment.newsListView: android.widget.ListView get() = requireView().findViewById(R.id.newsListView)
val androidx.fragment.app.Fragment.newsMain: android.widget.LinearLayout get() = requireView().findViewById(R.id.newsMain)
