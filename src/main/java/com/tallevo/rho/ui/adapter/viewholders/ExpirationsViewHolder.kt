/*
 * Holds a row's expiration button, found by id on first access and cached for the holder's life.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.R

class ExpirationsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val btnExpiration: Button by lazy { itemView.findViewById(R.id.btnExpiration) }
}
