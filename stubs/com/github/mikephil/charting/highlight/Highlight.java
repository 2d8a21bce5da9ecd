/* Stand-in for the MPAndroidChart library (not served): holds the chart data and axis settings
 * and draws plain lines; only the members this app calls. */
package com.github.mikephil.charting.highlight;

public class Highlight {
    private final float mX;
    private final float mY;
    private final int mDataSetIndex;

    public Highlight(float x, float y, int dataSetIndex) {
        mX = x;
        mY = y;
        mDataSetIndex = dataSetIndex;
    }
}
