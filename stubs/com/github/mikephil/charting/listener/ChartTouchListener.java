/* Stand-in for the MPAndroidChart library (not served): holds the chart data and axis settings
 * and draws plain lines; only the members this app calls. */
package com.github.mikephil.charting.listener;

public class ChartTouchListener {
    public enum ChartGesture {
        NONE, DRAG, X_ZOOM, Y_ZOOM, PINCH_ZOOM, ROTATE, SINGLE_TAP, DOUBLE_TAP, LONG_PRESS, FLING
    }
}
