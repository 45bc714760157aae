// Stands in for achartengine's chart factory: ChartActivity gets its price line chart view here.
package org.achartengine;

import android.content.Context;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class ChartFactory {
	/**
	 * Unlike achartengine, which throws IllegalArgumentException for a null dataset or renderer or
	 * for unequal series counts, this stub checks nothing here.
	 */
	public static GraphicalView getLineChartView(Context ctx, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		return new GraphicalView(ctx, dataset, renderer);
	}
}
