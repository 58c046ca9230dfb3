// Stand-in for MPAndroidChart (not served by any registry): the candles of a candle chart.
package com.github.mikephil.charting.data;

public class CandleData extends ChartData<CandleDataSet> {
    public CandleData(CandleDataSet dataSet) {
        super(dataSet);
    }
}
