/*
 * Concrete binding for fragment_discover1 that finds every view once and keeps the five included
 * weekday rows in step with itself. mapBindings uses the two static tables to build a 45-slot
 * array, and the constructor casts it slot by slot into the parent's fields. Slot 0 is the root
 * ScrollView, slot 1 the weekday container, slots 2 to 6 the included rows, and slots 7 to 44 the
 * views found by id. Invalidation, pending checks, the lifecycle owner and binding passes are all
 * forwarded to the five rows. The only values this class pushes are fixed weekday names, one per
 * row.
 */
package com.tallevo.rho.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import me.relex.circleindicator.CircleIndicator;

public class FragmentDiscover1BindingImpl extends FragmentDiscover1Binding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 45 is the highest slot used (44) plus one, and must match the count the public
        // constructor gives to mapBindings.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(45);
        // Slot 1, the weekday container, includes row_weekday five times; the ith name pairs with
        // the ith slot and layout id, so the rows land in slots 2 to 6 in order.
        sIncludes.setIncludes(1, 
            new String[] {"row_weekday", "row_weekday", "row_weekday", "row_weekday", "row_weekday"},
            new int[] {2, 3, 4, 5, 6},
            new int[] {com.tallevo.rho.R.layout.row_weekday, com.tallevo.rho.R.layout.row_weekday, com.tallevo.rho.R.layout.row_weekday, com.tallevo.rho.R.layout.row_weekday,
                com.tallevo.rho.R.layout.row_weekday});
        // Views not reached as includes are found by resource id; each id maps to the slot the
        // private constructor reads.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(com.tallevo.rho.R.id.discoverMainLayout, 7);
        sViewsWithIds.put(com.tallevo.rho.R.id.progressBar, 8);
        sViewsWithIds.put(com.tallevo.rho.R.id.iwmchart, 9);
        sViewsWithIds.put(com.tallevo.rho.R.id.qqqchart, 10);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView, 11);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView2, 12);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView3, 13);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView4, 14);
        sViewsWithIds.put(com.tallevo.rho.R.id.diachart, 15);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvdia1, 16);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvdia2, 17);
        sViewsWithIds.put(com.tallevo.rho.R.id.view, 18);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvspy1, 19);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvspy2, 20);
        sViewsWithIds.put(com.tallevo.rho.R.id.spychart, 21);
        sViewsWithIds.put(com.tallevo.rho.R.id.view2, 22);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvqqq1, 23);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvqqq2, 24);
        sViewsWithIds.put(com.tallevo.rho.R.id.view3, 25);
        sViewsWithIds.put(com.tallevo.rho.R.id.tviwm1, 26);
        sViewsWithIds.put(com.tallevo.rho.R.id.tviwm2, 27);
        sViewsWithIds.put(com.tallevo.rho.R.id.view4, 28);
        sViewsWithIds.put(com.tallevo.rho.R.id.crdViewMarket, 29);
        sViewsWithIds.put(com.tallevo.rho.R.id.vpagerMarket, 30);
        sViewsWithIds.put(com.tallevo.rho.R.id.circleindicater, 31);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView14, 32);
        sViewsWithIds.put(com.tallevo.rho.R.id.constraintLayout, 33);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView17, 34);
        sViewsWithIds.put(com.tallevo.rho.R.id.recgainer, 35);
        sViewsWithIds.put(com.tallevo.rho.R.id.view5, 36);
        sViewsWithIds.put(com.tallevo.rho.R.id.cardView, 37);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView18, 38);
        sViewsWithIds.put(com.tallevo.rho.R.id.rcLosers, 39);
        sViewsWithIds.put(com.tallevo.rho.R.id.cardView3, 40);
        sViewsWithIds.put(com.tallevo.rho.R.id.earningsContainer, 41);
        sViewsWithIds.put(com.tallevo.rho.R.id.textView20, 42);
        sViewsWithIds.put(com.tallevo.rho.R.id.tvperformance, 43);
        sViewsWithIds.put(com.tallevo.rho.R.id.rcSector, 44);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    /**
     * Each field holds the nested binding for one included row; despite the names, mboundView1 is
     * slot 2 and mboundView11 to mboundView14 are slots 3 to 6.
     */
    @NonNull
    private final com.tallevo.rho.databinding.RowWeekdayBinding mboundView1;
    @NonNull
    private final com.tallevo.rho.databinding.RowWeekdayBinding mboundView11;
    @NonNull
    private final com.tallevo.rho.databinding.RowWeekdayBinding mboundView12;
    @NonNull
    private final com.tallevo.rho.databinding.RowWeekdayBinding mboundView13;
    @NonNull
    private final com.tallevo.rho.databinding.RowWeekdayBinding mboundView14;

    /**
     * mapBindings walks the root once and fills the array before the private constructor runs, so
     * the casts never search the tree again.
     */
    public FragmentDiscover1BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 45, sIncludes, sViewsWithIds));
    }
    private FragmentDiscover1BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are passed in the parent constructor's parameter order, not slot order; for
        // example cardView comes from slot 37 and earningsWeekdays from slot 1.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[37]
            , (androidx.cardview.widget.CardView) bindings[40]
            , (CircleIndicator) bindings[31]
            , (androidx.cardview.widget.CardView) bindings[33]
            , (androidx.cardview.widget.CardView) bindings[29]
            , (com.github.mikephil.charting.charts.LineChart) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[41]
            , (android.widget.LinearLayout) bindings[1]
            , (com.github.mikephil.charting.charts.LineChart) bindings[9]
            , (fr.castorflex.android.circularprogressbar.CircularProgressBar) bindings[8]
            , (com.github.mikephil.charting.charts.LineChart) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[39]
            , (androidx.recyclerview.widget.RecyclerView) bindings[44]
            , (androidx.recyclerview.widget.RecyclerView) bindings[35]
            , (com.github.mikephil.charting.charts.LineChart) bindings[21]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[32]
            , (android.widget.TextView) bindings[34]
            , (android.widget.TextView) bindings[38]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[42]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[27]
            , (android.widget.TextView) bindings[43]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[20]
            , (android.view.View) bindings[18]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[25]
            , (android.view.View) bindings[28]
            , (android.view.View) bindings[36]
            , (androidx.viewpager.widget.ViewPager) bindings[30]
            );
        // The container and root have their tags cleared after mapping; setRootTag below then
        // records this binding on the root.
        this.earningsWeekdays.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (com.tallevo.rho.databinding.RowWeekdayBinding) bindings[2];
        // Registering each row as contained routes any rebind the row requests to this parent,
        // whose executeBindings then runs the row.
        setContainedBinding(this.mboundView1);
        this.mboundView11 = (com.tallevo.rho.databinding.RowWeekdayBinding) bindings[3];
        setContainedBinding(this.mboundView11);
        this.mboundView12 = (com.tallevo.rho.databinding.RowWeekdayBinding) bindings[4];
        setContainedBinding(this.mboundView12);
        this.mboundView13 = (com.tallevo.rho.databinding.RowWeekdayBinding) bindings[5];
        setContainedBinding(this.mboundView13);
        this.mboundView14 = (com.tallevo.rho.databinding.RowWeekdayBinding) bindings[6];
        setContainedBinding(this.mboundView14);
        setRootTag(root);
        // Marks the binding dirty so the first pass writes the weekday names.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag this binding uses; it replaces whatever was pending rather
                // than adding to it.
                mDirtyFlags = 0x1L;
        }
        // Rows are invalidated as well, so their next pass rewrites their labels even if their own
        // value has not changed.
        mboundView1.invalidateAll();
        mboundView11.invalidateAll();
        mboundView12.invalidateAll();
        mboundView13.invalidateAll();
        mboundView14.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true at the first dirty source: its own flags first, then the rows in slot
        // order. It returns false only when all six are clean.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (mboundView1.hasPendingBindings()) {
            return true;
        }
        if (mboundView11.hasPendingBindings()) {
            return true;
        }
        if (mboundView12.hasPendingBindings()) {
            return true;
        }
        if (mboundView13.hasPendingBindings()) {
            return true;
        }
        if (mboundView14.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Each row gets the same owner, so anything a row observes follows the same lifecycle as
        // this binding.
        super.setLifecycleOwner(lifecycleOwner);
        mboundView1.setLifecycleOwner(lifecycleOwner);
        mboundView11.setLifecycleOwner(lifecycleOwner);
        mboundView12.setLifecycleOwner(lifecycleOwner);
        mboundView13.setLifecycleOwner(lifecycleOwner);
        mboundView14.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing in this layout is observed, so no field change ever triggers a rebind.
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Because the flags are read and cleared under the lock, a change made during this pass
        // sets the flag again for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Names are set only after invalidation; on any other pass, for example one requested by a
        // single row, the rows keep their current values.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each setWeekday call sets that row's own flag and requests a rebind; the
            // executeBindingsOn calls below apply it in this same pass.
            this.mboundView1.setWeekday("mon");
            this.mboundView11.setWeekday("tue");
            this.mboundView12.setWeekday("wed");
            this.mboundView13.setWeekday("thu");
            this.mboundView14.setWeekday("fri");
        }
        // Runs each row's pending work even when this binding had nothing dirty, so a change made
        // to one row directly is still applied.
        executeBindingsOn(mboundView1);
        executeBindingsOn(mboundView11);
        executeBindingsOn(mboundView12);
        executeBindingsOn(mboundView13);
        executeBindingsOn(mboundView14);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
