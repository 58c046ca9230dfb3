// Stand-in for the Kotlin Android Extensions plugin (none exists for Kotlin 2): the synthetic view properties
// of R.layout.activity_pin that the app reads, each finding the view of that id.
package kotlinx.android.synthetic.main.activity_pin

import com.tallevo.rho.R

val android.app.Activity.btnLogOut: android.widget.Button get() = findViewById(R.id.btnLogOut)
val android.app.Activity.btnSignIn: android.widget.Button get() = findViewById(R.id.btnSignIn)
val android.app.Activity.edtPin1: android.widget.EditText get() = findViewById(R.id.edtPin1)
