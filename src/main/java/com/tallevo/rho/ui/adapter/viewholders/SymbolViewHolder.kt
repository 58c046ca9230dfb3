/*
 * Holds a symbol row's symbol, price and change labels and its LineChart. Each is found by id on
 * its first access, and the same view is returned after that.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.mikephil.charting.charts.LineChart
import com.tallevo.rho.R

class SymbolViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val symbol: TextView by lazy { itemView.findViewById(R.id.symbol) }
    val price: TextView by lazy { itemView.findViewById(R.id.price) }
    val change: TextView by lazy { itemView.findViewById(R.id.change) }
    val chart: LineChart by lazy { itemView.findViewById(R.id.chart) }
}
