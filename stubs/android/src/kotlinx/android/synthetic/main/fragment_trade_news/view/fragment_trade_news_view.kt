// Stand-in for the Kotlin Android Extensions plugin (none exists for Kotlin 2): the synthetic view properties
// of R.layout.fragment_trade_news that the app reads, each finding the view of that id.
package kotlinx.android.synthetic.main.fragment_trade_news.view

import com.tallevo.rho.R

val android.view.View.newsListView: android.widget.ListView get() = findViewById(R.id.newsListView)
val android.view.View.newsMain: android.widget.LinearLayout get() = findViewById(R.id.newsMain)
