// Stand-in for MPAndroidChart (not served by any registry): one line, one bar and one candle data drawn in the
// same chart; each setData replaces the data of its kind, and the data sets are those of all three.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public class CombinedData extends ChartData<IDataSet<? extends Entry>> {
    private LineData lineData;
    private BarData barData;
    private CandleData candleData;

    public CombinedData() {
        super(new ArrayList<>());
    }

    public void setData(LineData data) {
        lineData = data;
    }

    public void setData(BarData data) {
        barData = data;
    }

    public void setData(CandleData data) {
        candleData = data;
    }

    @Override
    public List<IDataSet<? extends Entry>> getDataSets() {
        List<IDataSet<? extends Entry>> sets = new ArrayList<>();
        for (ChartData<?> data : new ChartData<?>[] {lineData, barData, candleData}) {
            if (data != null) sets.addAll(data.getDataSets());
        }
        return sets;
    }
}
