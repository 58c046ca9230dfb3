/*
 * Caches the views of one recent-transaction row so a binding adapter can set its amount, type,
 * date and status text without repeated lookups.
 */
package com.tallevo.rho.ui.adapter.viewholders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tallevo.rho.R

class RecentTransactionsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    /**
     * Each property searches the row only on its first read and reuses that view after, so the row
     * layout must contain every one of these ids.
     */
    val lblAmount: TextView by lazy { itemView.findViewById(R.id.lblAmount) }
    val lblTransactionType: TextView by lazy { itemView.findViewById(R.id.lblTransactionType) }
    val listMain: RelativeLayout by lazy { itemView.findViewById(R.id.listMain) }
    val lblDate: TextView by lazy { itemView.findViewById(R.id.lblDate) }
    val lblStatus: TextView by lazy { itemView.findViewById(R.id.lblStatus) }
    val divider: View by lazy { itemView.findViewById(R.id.divider) }
}
