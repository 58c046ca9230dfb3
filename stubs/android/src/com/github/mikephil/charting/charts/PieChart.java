// Stand-in for MPAndroidChart (not served by any registry): a pie chart with a hole and a centre text (see
// Chart: kept, not rendered).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;

public class PieChart extends Chart<PieData> {
    /**
     * Both radii start at 0 here, while MPAndroidChart starts the hole at 50 and the transparent
     * circle at 55 percent of the radius.
     */
    private float holeRadius;
    private int holeColor;
    private float transparentCircleRadius;
    private CharSequence centerText = "";
    private int centerTextColor;
    private float centerTextSize;
    private boolean drawCenterText = true;
    private boolean drawSliceText = true;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
    }

    public void setCenterTextColor(int color) {
        centerTextColor = color;
    }

    public void setCenterTextSize(float size) {
        centerTextSize = size;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }
}
