/*
 * Lists documents as themed rows, each labeled with the document's date reformatted for display.
 * Tapping a row passes that document's URL to the click listener supplied at construction. Rows
 * are bound from the data list by position, and setData swaps that list without notifying the
 * recycler view.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.Model.Statements.Documents;
import com.tallevo.rho.ui.adapter.viewholders.StatementViewHolder;
import com.tallevo.rho.ui.fragments.statement.RecyclerClickListner;
import com.tallevo.rho.utilities.Common;

import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<StatementViewHolder> {

    Context context;
    FragmentTransaction transaction;
    List<Documents> data;
    RecyclerClickListner clickListner;

    public DocumentAdapter(Context context, List<Documents> data, FragmentTransaction transaction, RecyclerClickListner clickListner) {
        this.context = context;
        this.data = data;
        this.transaction = transaction;
        this.clickListner = clickListner;
    }

    @NonNull
    @Override
    public StatementViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_document_list, parent, false);
        return new StatementViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StatementViewHolder holder, int position) {
        // Theme colors are set again on every bind, so a recycled holder always takes the current
        // theme.
        holder.getLblTitle().setTextColor(ThemeManager.sharedInsance.theme.getInformationLabelColor());
        holder.getRightArrow().setImageTintList(ColorStateList.valueOf(ThemeManager.sharedInsance.theme.getTintColor()));
        holder.getListMain().setBackgroundColor(ThemeManager.sharedInsance.theme.getBackgroundColor());
        holder.getDivider().setBackgroundColor(ThemeManager.sharedInsance.theme.getLineColor());

        final Documents document = data.get(position);

        // The date is parsed as "yyyy-MM-dd" and printed as a month abbreviation, a two-digit day,
        // a comma and the year, with no space after the comma. What happens on a malformed date is
        // decided inside Common.parseDateOption.
        String formatedDate = Common.sharedInsance.parseDateOption(document.getDocumentDate(), "yyyy-MM-dd","MMM dd,yyyy");
        holder.getLblTitle().setText(formatedDate);

        // The final document is captured per bind, so each row's listener sends its own URL even
        // after holders are recycled.
        holder.getListMain().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickListner.onClick(document.getUrl());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Replaces the list reference only. The caller must notify the adapter before the rows change.
     */
    public void setData(List<Documents> statementLists) {
        this.data = statementLists;
    }
}
