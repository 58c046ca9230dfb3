/*
 * Declares an activity that adds nothing to AppCompatActivity: no layout and no callbacks.
 */
package com.tallevo.rho.ui

import androidx.appcompat.app.AppCompatActivity

class MainActivity : AppCompatActivity() {
}
