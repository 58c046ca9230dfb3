// Stand-in for MPAndroidChart (not served by any registry): the x axis of a chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    private boolean avoidFirstLastClipping;

    public void setAvoidFirstLastClipping(boolean enabled) {
        avoidFirstLastClipping = enabled;
    }
}
