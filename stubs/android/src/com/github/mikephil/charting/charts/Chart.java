// Stand-in for MPAndroidChart (not served by any registry). Charts are not rendered: the view keeps its data,
// axes, legend, description, marker, listener and settings so the app's code runs, draws only the no-data text
// or the marker at the selected point, and a touch selects the entry nearest to it (x spread evenly across the
// view), highlights it and tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    private T data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private Description description = new Description();
    private final Legend legend = new Legend();
    private IMarker marker;
    private OnChartValueSelectedListener listener;
    private Highlight highlight;
    /**
     * This is empty here, so with no data the stub draws an empty string, whereas MPAndroidChart's
     * default no-data text is "No chart data available."
     */
    private String noDataText = "";
    private final Paint noDataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean touchEnabled = true;
    /**
     * The drag, scale, pinch and double-tap flags are stored but never read here, so unlike in
     * MPAndroidChart no gesture pans or zooms the chart.
     */
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoomEnabled = true;
    private boolean drawBorders;
    private boolean drawGridBackground;
    private boolean autoScaleMinMaxEnabled;
    private final float[] viewPortOffsets = new float[4];

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        noDataPaint.setTextSize(14 * getResources().getDisplayMetrics().density);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        highlight = null;
    }

    public void clear() {
        setData(null);
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public void setMarkerView(IMarker marker) {
        setMarker(marker);
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the point (null clears the selection) without telling the listener. */
    public void highlightValue(Highlight highlight) {
        this.highlight = highlight;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setNoDataTextColor(int color) {
        noDataPaint.setColor(color);
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMaxEnabled = enabled;
    }

    public void setViewPortOffsets(float left, float top, float right, float bottom) {
        viewPortOffsets[0] = left;
        viewPortOffsets[1] = top;
        viewPortOffsets[2] = right;
        viewPortOffsets[3] = bottom;
    }

    /** Nothing is ever zoomed here, so there is nothing to reset. */
    public void fitScreen() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            select(event.getX());
        }
        return true;
    }

    private void select(float touchX) {
        Entry nearest = null;
        int nearestSet = -1;
        float[] range = xRange();
        float width = getWidth() - viewPortOffsets[0] - viewPortOffsets[2];
        float fraction = width > 0 ? Math.max(0f, Math.min(1f, (touchX - viewPortOffsets[0]) / width)) : 0f;
        float x = range[0] + fraction * (range[1] - range[0]);
        List<? extends IDataSet<? extends Entry>> sets = data.getDataSets();
        for (int s = 0; data.isHighlightEnabled() && s < sets.size(); s++) {
            for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
                Entry e = sets.get(s).getEntryForIndex(i);
                if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                    nearest = e;
                    nearestSet = s;
                }
            }
        }
        if (nearest == null) {
            highlightValue(null);
            if (listener != null) listener.onNothingSelected();
            return;
        }
        Highlight h = new Highlight(nearest.getX(), nearest.getY(), nearestSet);
        highlightValue(h);
        if (listener != null) listener.onValueSelected(nearest, h);
    }

    /** Smallest and largest x of all entries. */
    private float[] xRange() {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IDataSet<? extends Entry> set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                range[0] = Math.min(range[0], set.getEntryForIndex(i).getX());
                range[1] = Math.max(range[1], set.getEntryForIndex(i).getX());
            }
        }
        return range;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            canvas.drawText(noDataText, getWidth() / 2f - noDataPaint.measureText(noDataText) / 2f, getHeight() / 2f, noDataPaint);
        } else if (marker != null && highlight != null && highlight.getDataSetIndex() < data.getDataSets().size()) {
            IDataSet<? extends Entry> set = data.getDataSets().get(highlight.getDataSetIndex());
            for (int i = 0; i < set.getEntryCount(); i++) {
                if (set.getEntryForIndex(i).getX() == highlight.getX()) {
                    marker.refreshContent(set.getEntryForIndex(i), highlight);
                    float[] range = xRange();
                    float width = getWidth() - viewPortOffsets[0] - viewPortOffsets[2];
                    float fraction = range[1] > range[0] ? (highlight.getX() - range[0]) / (range[1] - range[0]) : 0f;
                    // The marker is always drawn at the top edge of the content area, whatever the
                    // entry's y, whereas MPAndroidChart places it at the highlighted value's own
                    // pixel position.
                    marker.draw(canvas, viewPortOffsets[0] + fraction * width, viewPortOffsets[1]);
                    break;
                }
            }
        }
    }
}
