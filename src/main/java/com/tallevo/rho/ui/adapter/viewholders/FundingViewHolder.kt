/*
 * Holds a list row's title label, right arrow, main area and divider. Each view is found by id on
 * its first access, and the same view is returned afterwards.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.R

class FundingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val lblTitle: TextView by lazy { itemView.findViewById(R.id.lblTitle) }
    val rightArrow: ImageView by lazy { itemView.findViewById(R.id.rightArrow) }
    val listMain: View by lazy { itemView.findViewById(R.id.listMain) }
    val divider: View by lazy { itemView.findViewById(R.id.divider) }
}
