// Stand-in for MPAndroidChart (not served by any registry): one slice of a pie chart; its y is the value,
// its x the slice's place in the data set.
package com.github.mikephil.charting.data;

public class PieEntry extends Entry {
    public PieEntry(float value, Object data) {
        super(0f, value, data);
    }
}
