/*
 * Callback contract for list taps, with one overload by URL and one by position.
 */
package com.tallevo.rho.ui.fragments.statement

interface RecyclerClickListner  {

    fun onClick(url:String)
    fun onClick(position:Int)
}
