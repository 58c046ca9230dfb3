/*
 * Holds a row's venue-name and percentage text views, each found by id on first use and then
 * reused.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.R

class VolumeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val venueName: TextView by lazy { itemView.findViewById(R.id.venueName) }
    val percentage: TextView by lazy { itemView.findViewById(R.id.percentage) }
}
