// Stand-in for MPAndroidChart 3.0.x's YAxis; see charts.LineChart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
