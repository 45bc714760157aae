// Stands in for achartengine's series renderer: ChartActivity sets the line colour and width, the point style and fill, and the values printed over the points.
package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer {
	int color = 0xFF0000FF;
	/**
	 * This is null until set, so no points are drawn; achartengine starts at PointStyle.POINT.
	 */
	PointStyle pointStyle;
	boolean fillPoints;
	float lineWidth = 1;
	boolean displayChartValues;
	float chartValuesSpacing = 5;
	float chartValuesTextSize = 10;

	public void setColor(int color) {
		this.color = color;
	}

	public void setPointStyle(PointStyle style) {
		pointStyle = style;
	}

	public void setFillPoints(boolean fill) {
		fillPoints = fill;
	}

	public void setLineWidth(float width) {
		lineWidth = width;
	}

	public void setDisplayChartValues(boolean display) {
		displayChartValues = display;
	}

	/**
	 * The gap between a point and its value above it.
	 */
	public void setChartValuesSpacing(float spacing) {
		chartValuesSpacing = spacing;
	}

	public void setChartValuesTextSize(float size) {
		chartValuesTextSize = size;
	}
}
