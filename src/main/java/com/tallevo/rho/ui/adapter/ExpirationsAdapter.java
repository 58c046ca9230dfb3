/*
 * Shows option expiration dates as buttons in a recycler. A button is filled with the tint color
 * when selected and outlined otherwise. The selected state comes from a Boolean array that the
 * caller supplies, indexed in step with the date list, and the adapter never writes to it. A tap
 * emits the tapped position through selectionSubject, exposed as selectedExpiration. The
 * subscriber then updates the array, hands it back through setData and refreshes the list.
 */
package com.tallevo.rho.ui.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tallevo.rho.R;
import com.tallevo.rho.Theme.ThemeManager;
import com.tallevo.rho.ui.adapter.viewholders.ExpirationsViewHolder;
import com.tallevo.rho.utilities.Common;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;

public class ExpirationsAdapter extends RecyclerView.Adapter<ExpirationsViewHolder> {

    List<String> item;
    /**
     * Must have at least as many entries as item, or binding throws
     * ArrayIndexOutOfBoundsException. A null entry counts as not selected.
     */
    Boolean[] selected;
    /**
     * A PublishSubject delivers only to subscribers present when a tap happens. Taps made before
     * anyone subscribes are dropped.
     */
    public PublishSubject<Integer> selectionSubject = PublishSubject.create();
    public Observable<Integer> selectedExpiration = selectionSubject;
    private Context context;

    public ExpirationsAdapter(Context context, List<String> listItem, Boolean[] selected) {
        this.context = context;
        int size = listItem.size();
        this.item = listItem;
        this.selected = selected;
    }

    /**
     * This constructor leaves item null. setData must run before the adapter is attached, because
     * getItemCount reads item.size().
     */
    public ExpirationsAdapter() {
    }

    @NonNull
    @Override
    public ExpirationsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.expirations_list_item, parent, false);
        return new ExpirationsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ExpirationsViewHolder holder, final int position) {

        // The date is parsed as "yyyy-MM-dd" and reformatted to the "MMM-dd-yy" pattern.
        String date = Common.sharedInsance.parseDateOption(item.get(position), "yyyy-MM-dd", "MMM-dd-yy");
        holder.getBtnExpiration().setText(date);
        // A new drawable is built on each bind, so a recycled button never keeps the fill or
        // stroke of its previous state.
        GradientDrawable gradientDrawable = new GradientDrawable();
        if (selected[position] != null && selected[position]) {
            gradientDrawable.setColor(ThemeManager.sharedInsance.theme.getTintColor());
            holder.getBtnExpiration().setTextColor(ThemeManager.sharedInsance.theme.getNavigationColor());
        } else {
            // The width and corner radius are in pixels: a 1-pixel outline with 5-pixel rounded
            // corners.
            gradientDrawable.setStroke(1, ThemeManager.sharedInsance.theme.getTintColor());
            holder.getBtnExpiration().setTextColor(ThemeManager.sharedInsance.theme.getTintColor());
        }

        gradientDrawable.setCornerRadius(5);
        holder.getBtnExpiration().setBackground(gradientDrawable);
        // The position is stored on the button and read back in onClick, so the emitted value is
        // the position at bind time.
        holder.getBtnExpiration().setTag(position);
        holder.getBtnExpiration().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                selectionSubject.onNext((Integer) view.getTag());
            }
        });
    }

    @Override
    public int getItemCount() {
        return item.size();
    }

    /**
     * The dates and the selection array are replaced together so their indexes stay aligned.
     */
    public void setData(List<String> optionDates, Boolean[] dateSelection) {
        this.item = optionDates;
        this.selected = dateSelection;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
