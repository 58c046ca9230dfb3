// Stand-in for MPAndroidChart (not served by any registry): one candle of a candle chart; its y is the close.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {
    private final float high;
    private final float low;
    private final float open;

    public CandleEntry(float x, float high, float low, float open, float close, Object data) {
        super(x, close, data);
        this.high = high;
        this.low = low;
        this.open = open;
    }
}
