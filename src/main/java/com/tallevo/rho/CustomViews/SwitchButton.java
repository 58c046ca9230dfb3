/*
 * Adapts the platform's checked-change callback to a listener that receives this view, so handlers
 * need no cast.
 */
package com.tallevo.rho.CustomViews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose change listener is handed the SwitchButton itself.
 */
public class SwitchButton extends SwitchCompat {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SwitchButton view, boolean isChecked);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener goes through CompoundButton's single listener slot, so it replaces any listener
     * set before. null clears the slot instead of being wrapped.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(listener == null ? null
                : (CompoundButton button, boolean isChecked) -> listener.onCheckedChanged(this, isChecked));
    }
}
