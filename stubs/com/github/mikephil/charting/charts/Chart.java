/* Stand-in for the MPAndroidChart library (not served): holds the chart data and axis settings
 * and draws plain lines; only the members this app calls. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.MPPointF;

/**
 * Draws each data set only as plain straight lines scaled to the visible x range, plus one grey
 * label for the lowest visible x and the marker at a touched entry; unlike the library it draws no
 * axes, grid lines, circles or description.
 */
public class Chart extends View {
    private final Description mDescription = new Description();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private IMarker mMarker;
    private Highlight mHighlight;
    private Entry mHighlightEntry;
    private OnChartGestureListener mGestureListener;
    private boolean mTouchEnabled = true;
    private float mVisibleXRangeMaximum = Float.MAX_VALUE;
    private float mViewX = Float.NaN;

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This setter and the three after it are ignored here, whereas the library uses them to switch
     * logging, dragging and scaling.
     */
    public void setLogEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public Description getDescription() {
        return mDescription;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public IMarker getMarker() {
        return mMarker;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public LineData getData() {
        return mData;
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
    }

    /** Removes every data set, as the library does; the data object stays. */
    public void clearValues() {
        if (mData != null)
            mData.getDataSets().clear();
        mHighlight = null;
        invalidate();
    }

    public void notifyDataSetChanged() {
        if (mData != null)
            mData.notifyDataChanged();
        invalidate();
    }

    public void setVisibleXRangeMaximum(float range) {
        mVisibleXRangeMaximum = range;
    }

    /**
     * Here x becomes the right edge of the view (the highest visible x, clamped to the data),
     * whereas the library's moveViewToX puts x at the left edge.
     */
    public void moveViewToX(float x) {
        mViewX = x;
        invalidate();
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        mGestureListener = listener;
    }

    public float getLowestVisibleX() {
        if (mData == null || mData.getDataSetCount() == 0)
            return 0;
        return Math.max(mData.getXMin(), getHighestVisibleX() - mVisibleXRangeMaximum);
    }

    public float getHighestVisibleX() {
        if (mData == null || mData.getDataSetCount() == 0)
            return 0;
        return Float.isNaN(mViewX) ? mData.getXMax() : Math.min(mViewX, mData.getXMax());
    }

    public float getExtraRightOffset() {
        return 0;
    }

    private float xToPixel(float x) {
        float min = getLowestVisibleX(), max = getHighestVisibleX();
        return max == min ? getWidth() / 2f : (x - min) / (max - min) * getWidth();
    }

    /** The y range of the set's axis: its fixed bounds, else the span of that axis's data. */
    private float[] yRange(ILineDataSet set) {
        YAxis axis = set.getAxisDependency() == YAxis.AxisDependency.LEFT ? mAxisLeft : mAxisRight;
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        // The fixed bounds count only when both are set, and no extra space is added above or
        // below the data; the library applies each bound on its own.
        if (axis.isAxisMinSet() && axis.isAxisMaxSet()) {
            min = axis.getAxisMinimum();
            max = axis.getAxisMaximum();
        } else {
            for (ILineDataSet s : mData.getDataSets()) {
                if (s.getAxisDependency() != set.getAxisDependency())
                    continue;
                for (int i = 0; i < s.getEntryCount(); i++) {
                    min = Math.min(min, s.getEntryForIndex(i).getY());
                    max = Math.max(max, s.getEntryForIndex(i).getY());
                }
            }
        }
        return new float[]{min, max};
    }

    private float yToPixel(float[] range, float y) {
        float min = range[0], max = range[1];
        return max <= min ? getHeight() / 2f : getHeight() - (y - min) / (max - min) * getHeight();
    }

    /** A touch highlights the entry of the first data set nearest to it and shows the marker. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the first data set is searched and the gesture is always reported as NONE; no
        // dragging or scaling ever happens here.
        if (!mTouchEnabled || mData == null || mData.getDataSetCount() == 0)
            return false;
        if (mGestureListener != null && event.getAction() == MotionEvent.ACTION_DOWN)
            mGestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
        ILineDataSet set = mData.getDataSets().get(0);
        Entry nearest = null;
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (nearest == null || Math.abs(xToPixel(e.getX()) - event.getX()) < Math.abs(xToPixel(nearest.getX()) - event.getX()))
                nearest = e;
        }
        if (nearest != null) {
            mHighlightEntry = nearest;
            mHighlight = new Highlight(nearest.getX(), nearest.getY(), 0);
            if (mMarker != null)
                mMarker.refreshContent(nearest, mHighlight);
        }
        if (mGestureListener != null && event.getAction() == MotionEvent.ACTION_UP)
            mGestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.NONE);
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null)
            return;
        mPaint.setStrokeWidth(2);
        for (ILineDataSet set : mData.getDataSets()) {
            mPaint.setColor(set.getColor());
            float[] range = yRange(set);
            for (int i = 1; i < set.getEntryCount(); i++) {
                Entry a = set.getEntryForIndex(i - 1), b = set.getEntryForIndex(i);
                canvas.drawLine(xToPixel(a.getX()), yToPixel(range, a.getY()), xToPixel(b.getX()), yToPixel(range, b.getY()), mPaint);
            }
        }
        if (mData.getDataSetCount() > 0 && mData.getDataSets().get(0).getEntryCount() > 0 && mXAxis.getValueFormatter() != null) {
            mPaint.setColor(0xff888888);
            mPaint.setTextSize(20);
            canvas.drawText(mXAxis.getValueFormatter().getFormattedValue(getLowestVisibleX(), mXAxis), 0, getHeight() - 4, mPaint);
        }
        if (mHighlight != null && mMarker != null) {
            ILineDataSet first = mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0);
            if (first != null) {
                float px = xToPixel(mHighlightEntry.getX()), py = yToPixel(yRange(first), mHighlightEntry.getY());
                MPPointF offset = mMarker.getOffset();
                mMarker.draw(canvas, px + offset.x, py + offset.y);
            }
        }
    }
}
