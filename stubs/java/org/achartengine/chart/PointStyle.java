// Stands in for achartengine's point style: ChartActivity marks its price points with circles.
package org.achartengine.chart;

public enum PointStyle {
	/**
	 * achartengine also has X, TRIANGLE, SQUARE, DIAMOND and POINT.
	 */
	CIRCLE
}
