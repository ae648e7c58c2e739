// Stand-in for MPAndroidChart 3.0.x's axis label formatter; see charts.LineChart.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
