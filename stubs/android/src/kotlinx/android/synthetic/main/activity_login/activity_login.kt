// Stand-in for the Kotlin Android Extensions plugin (none exists for Kotlin 2): the synthetic view properties
// of R.layout.activity_login that the app reads, each finding the view of that id.
package kotlinx.android.synthetic.main.activity_login

import com.tallevo.rho.R

val android.app.Activity.btnLogin: android.widget.Button get() = findViewById(R.id.btnLogin)
val android.app.Activity.tabLayout: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabLayout)
val android.app.Activity.txtCreateAccount: android.widget.TextView get() = findViewById(R.id.txtCreateAccount)
val android.app.Activity.viewPager2: androidx.viewpager2.widget.ViewPager2 get() = findViewById(R.id.viewPager2)
