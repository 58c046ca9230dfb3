// Stand-in for MPAndroidChart (not served by any registry): the legend settings of a chart.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
    public enum LegendForm { CIRCLE }

    private LegendForm form;

    public void setForm(LegendForm form) {
        this.form = form;
    }
}
