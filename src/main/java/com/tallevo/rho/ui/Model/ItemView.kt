/*
 * Holds one display row's title, value text, color and section flag.
 */
package com.tallevo.rho.ui.Model

data class ItemView( val title:String,
                     val value:String,
                     val color: Int,
                     val section: Boolean)
