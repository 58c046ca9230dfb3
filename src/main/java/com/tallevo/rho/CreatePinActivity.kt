/*
 * Lets the user either store a PIN or skip that step, and records the choice in preferences
 * through Common. In both cases it then opens Main3Activity as the root of a fresh task. The two
 * buttons lead to the same screen; only the preference keys they write differ.
 */
package com.tallevo.rho

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.tallevo.rho.ui.Main3Activity
import com.tallevo.rho.utilities.Common

class CreatePinActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pin)

        findViewById<Button>(R.id.btnSignIn).setOnClickListener {
            // Only empty text is rejected; any other entry, of any length or content, is saved as
            // the PIN.
            if (findViewById<EditText>(R.id.edtPin1).text.toString() != "") {
                Common.sharedInsance.saveStringPreference(
                    findViewById<EditText>(R.id.edtPin1).text.toString(),
                    this@CreatePinActivity,
                    "pin"
                )
                // Writing false marks that a PIN was set rather than skipped, the opposite of what
                // the skip button writes.
                Common.sharedInsance.saveBooleanPreference(
                    false,
                    this@CreatePinActivity,
                    "pin_skipped"
                )

                //navigate to the main screen
                val i = Intent(this@CreatePinActivity, Main3Activity::class.java).apply {
                    // CLEAR_TASK together with NEW_TASK removes this activity and everything under
                    // it from the task, so Back from the main screen does not return here.
                    setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                startActivity(i)
            } else Common.sharedInsance.showDialog(
                this@CreatePinActivity,
                "Please enter a valid 4-digit PIN"
            )
        }

        findViewById<Button>(R.id.btn_skip).setOnClickListener {
            // The skip path stores no PIN at all; it only records true under pin_skipped.
            Common.sharedInsance.saveBooleanPreference(true, this@CreatePinActivity, "pin_skipped")
            val i = Intent(this@CreatePinActivity, Main3Activity::class.java).apply {
                setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            }
            startActivity(i)
        }
    }
}
