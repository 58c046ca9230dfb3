// Stand-in for MPAndroidChart (not served by any registry): what every part of a chart (axis, legend,
// description) has: whether it is shown.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {
    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
