/*
 * Holds a tag row's single button, found by id the first time it is read, then cached.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.R

class TagsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val btn: Button by lazy { itemView.findViewById(R.id.btn) }
}
