/* Stand-in for the MPAndroidChart library (not served): holds the chart data and axis settings
 * and draws plain lines; only the members this app calls. */
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    YAxis.AxisDependency getAxisDependency();

    int getColor();

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
