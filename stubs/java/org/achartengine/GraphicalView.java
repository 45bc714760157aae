// Stands in for achartengine's chart view: ChartActivity adds it to its layout and sets its background; it draws the line chart of its dataset as the renderer sets it out.
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalView extends View {
	private final XYMultipleSeriesDataset dataset;
	private final XYMultipleSeriesRenderer renderer;

	GraphicalView(Context ctx, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
		super(ctx);
		this.dataset = dataset;
		this.renderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// This view only draws; achartengine's GraphicalView also pans and zooms on touch.
		renderer.draw(canvas, dataset, getWidth(), getHeight());
	}
}
