// Stands in for achartengine's XY series: ChartActivity adds one (x, price) point per month; GraphicalView draws them.
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String title;
	private final List<double[]> points = new ArrayList<double[]>();

	/**
	 * Only one Y scale is drawn, so scaleNumber is not used.
	 */
	public XYSeries(String title, int scaleNumber) {
		this.title = title;
	}

	public void add(double x, double y) {
		points.add(new double[] { x, y });
	}

	public String getTitle() {
		return title;
	}

	public int getItemCount() {
		return points.size();
	}

	public double getX(int index) {
		return points.get(index)[0];
	}

	public double getY(int index) {
		return points.get(index)[1];
	}
}
