/*
 * Concrete row binding that finds the label by its tag and the number view by id, then copies the
 * weekday string into the label during each binding pass that needs it. setWeekday and
 * invalidateAll only set flags and request a rebind. executeBindings reads and clears the flags
 * and does the actual write. weekdayNumber is not written here.
 */
package com.tallevo.rho.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class RowWeekdayBindingImpl extends RowWeekdayBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Only weekdayNumber is found by id; weekdayLabel in slot 1 is found through its tag,
        // which is cleared after mapping.
        sViewsWithIds.put(com.tallevo.rho.R.id.weekdayNumber, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RowWeekdayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private RowWeekdayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.weekdayLabel.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 marks a full refresh and replaces any pending 0x1, but executeBindings tests
                // both bits, so the label is still written.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 1 is the id of the "weekday" variable
        if (1 == variableId) {
            setWeekday((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setWeekday(@Nullable String Weekday) {
        this.mWeekday = Weekday;
        synchronized(this) {
            // Setting the same value again still marks the row dirty and rewrites the label.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String weekday = mWeekday;
        // Trace: the parent invalidates the row (flags 0x2), then setWeekday("mon") makes them
        // 0x3; 0x3 & 0x3 is nonzero, so the label shows mon. A null weekday is also passed through
        // to setText.
        if ((dirtyFlags & 0x3L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.weekdayLabel, weekday);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): weekday
        flag 1 (0x2L): null
    flag mapping end*/
}
