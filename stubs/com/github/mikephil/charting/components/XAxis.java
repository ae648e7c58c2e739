// Stand-in for MPAndroidChart 3.0.x's XAxis; see charts.LineChart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
