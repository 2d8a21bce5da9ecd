/*
 * Chart marker that shows the highlighted entry's y value, to two decimals, in a text view of its
 * layout, placed above the point.
 */
package com.zalretro.xiaoxiang.view;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.zalretro.xiaoxiang.R;
import com.zalretro.xiaoxiang.util.CommonUtil;

/**
 * Shows the touched value of a chart, above and centred on the point.
 */
public class ChartMarker extends MarkerView {
    private TextView mContentView;

    public ChartMarker(Context context, int layoutResource) {
        super(context, layoutResource);
        mContentView = (TextView) findViewById(R.id.markerContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        mContentView.setText(CommonUtil.formatFloat(e.getY(), 2));
        // Called after the text is set, so the marker is measured with the new text.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // A 120 by 40 marker is drawn 60 left and 40 up, centred above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
