// Stand-in for MPAndroidChart (not served by any registry): a chart of lines, bars and candles together (see
// Chart: kept, not rendered).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CombinedData;

public class CombinedChart extends Chart<CombinedData> {
    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
