// Stands in for achartengine's chart renderer: ChartActivity sets the axis ranges, text labels under X, the Y label count, grid, label sizes, angle and alignment, margins and their colour, and the point size; GraphicalView draws by these. Zoom, titles and the legend are kept only (the chart sets no titles and a legend text size of 0).
package org.achartengine.renderer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;

public class XYMultipleSeriesRenderer {
	final List<XYSeriesRenderer> seriesRenderers = new ArrayList<XYSeriesRenderer>();
	final List<Double> xTextX = new ArrayList<Double>();
	final List<String> xTextLabels = new ArrayList<String>();
	/**
	 * Axis ranges come only from the setters and are 0 to 1 when unset; achartengine takes an
	 * unset range from the series data.
	 */
	double xMin, xMax = 1, yMin, yMax = 1;
	int xLabels = 5, yLabels = 5;
	boolean showGrid;
	float xLabelsAngle;
	Paint.Align xLabelsAlign = Paint.Align.CENTER, yLabelsAlign = Paint.Align.CENTER;
	float labelsTextSize = 10;
	float pointSize = 3;
	int[] margins = { 20, 30, 10, 20 };
	Integer marginsColor;
	float axisTitleTextSize, chartTitleTextSize, legendTextSize, zoomRate;
	boolean showLegend, zoomButtonsVisible;

	public void addSeriesRenderer(XYSeriesRenderer renderer) {
		seriesRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return seriesRenderers.size();
	}

	public XYSeriesRenderer getSeriesRendererAt(int index) {
		return seriesRenderers.get(index);
	}

	public void addXTextLabel(double x, String text) {
		xTextX.add(x);
		xTextLabels.add(text);
	}

	public void setXAxisMin(double min) {
		xMin = min;
	}

	public void setXAxisMax(double max) {
		xMax = max;
	}

	public void setYAxisMin(double min) {
		yMin = min;
	}

	public void setYAxisMax(double max) {
		yMax = max;
	}

	/**
	 * About how many numeric labels go under X; 0 leaves only the text labels.
	 */
	public void setXLabels(int count) {
		xLabels = count;
	}

	public void setYLabels(int count) {
		yLabels = count;
	}

	public void setShowGrid(boolean show) {
		showGrid = show;
	}

	public void setXLabelsAngle(float angle) {
		xLabelsAngle = angle;
	}

	public void setXLabelsAlign(Paint.Align align) {
		xLabelsAlign = align;
	}

	public void setYLabelsAlign(Paint.Align align) {
		yLabelsAlign = align;
	}

	public void setLabelsTextSize(float size) {
		labelsTextSize = size;
	}

	public void setPointSize(float size) {
		pointSize = size;
	}

	/**
	 * Top, left, bottom, right, in pixels, around the plot and its labels.
	 */
	public void setMargins(int[] margins) {
		this.margins = margins;
	}

	public void setMarginsColor(int color) {
		marginsColor = color;
	}

	public void setAxisTitleTextSize(float size) {
		axisTitleTextSize = size;
	}

	public void setChartTitleTextSize(float size) {
		chartTitleTextSize = size;
	}

	public void setLegendTextSize(float size) {
		legendTextSize = size;
	}

	public void setShowLegend(boolean show) {
		showLegend = show;
	}

	public void setZoomButtonsVisible(boolean visible) {
		zoomButtonsVisible = visible;
	}

	public void setZoomRate(float rate) {
		zoomRate = rate;
	}

	/**
	 * Draws the line chart of dataset in width x height for GraphicalView: margin bands, grid,
	 * axes and labels, then each series' line, points and values, clipped to the plot. The plot
	 * lies inside the margins, leaving room for the Y labels on its left and the (turned) X labels
	 * under it.
	 */
	public void draw(Canvas canvas, XYMultipleSeriesDataset dataset, int width, int height) {
		if (xMax <= xMin || yMax <= yMin || seriesRenderers.isEmpty()) {
			return;
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(labelsTextSize);
		List<Double> yTicks = ticks(yMin, yMax, yLabels);
		float yLabelW = 0;
		for (double y : yTicks) {
			yLabelW = Math.max(yLabelW, p.measureText(format(y)));
		}
		List<Double> xs = new ArrayList<Double>();
		List<String> xl = new ArrayList<String>();
		for (int i = 0; i < xTextX.size(); i++) {
			if (xTextX.get(i) >= xMin && xTextX.get(i) <= xMax) {
				xs.add(xTextX.get(i));
				xl.add(xTextLabels.get(i));
			}
		}
		for (double x : ticks(xMin, xMax, xLabels)) {
			xs.add(x);
			xl.add(format(x));
		}
		float xLabelW = 0;
		for (String label : xl) {
			xLabelW = Math.max(xLabelW, p.measureText(label));
		}
		double angle = Math.toRadians(xLabelsAngle);
		float xLabelH = xl.isEmpty() ? 0 : (float) (Math.abs(Math.sin(angle)) * xLabelW + Math.abs(Math.cos(angle)) * labelsTextSize);
		RectF plot = new RectF(margins[1] + yLabelW + 8, margins[0] + labelsTextSize / 2, width - margins[3], height - margins[2] - xLabelH - 8);
		if (plot.width() <= 0 || plot.height() <= 0) {
			return;
		}
		if (marginsColor != null) {
			p.setColor(marginsColor);
			canvas.drawRect(0, 0, width, plot.top, p);
			canvas.drawRect(0, plot.bottom, width, height, p);
			canvas.drawRect(0, plot.top, plot.left, plot.bottom, p);
			canvas.drawRect(plot.right, plot.top, width, plot.bottom, p);
		}
		for (double y : yTicks) {
			float py = toY(plot, y);
			if (showGrid) {
				p.setColor(0xFFDDDDDD);
				canvas.drawLine(plot.left, py, plot.right, py, p);
			}
			p.setColor(0xFF666666);
			p.setTextAlign(yLabelsAlign);
			float ax = plot.left - 4 - (yLabelsAlign == Paint.Align.LEFT ? yLabelW : yLabelsAlign == Paint.Align.CENTER ? yLabelW / 2 : 0);
			canvas.drawText(format(y), ax, py + labelsTextSize / 3, p);
		}
		for (int i = 0; i < xs.size(); i++) {
			float px = toX(plot, xs.get(i));
			if (showGrid) {
				p.setColor(0xFFDDDDDD);
				canvas.drawLine(px, plot.top, px, plot.bottom, p);
			}
			float cy = plot.bottom + 4 + xLabelH / 2;
			canvas.save();
			canvas.rotate(xLabelsAngle, px, cy);
			p.setColor(0xFF666666);
			p.setTextAlign(xLabelsAlign);
			canvas.drawText(xl.get(i), px, cy + labelsTextSize / 3, p);
			canvas.restore();
		}
		p.setColor(0xFF999999);
		canvas.drawLine(plot.left, plot.top, plot.left, plot.bottom, p);
		canvas.drawLine(plot.left, plot.bottom, plot.right, plot.bottom, p);

		canvas.save();
		canvas.clipRect(plot);
		for (int s = 0; s < dataset.getSeriesCount(); s++) {
			XYSeries series = dataset.getSeriesAt(s);
			// When there are more series than renderers, the renderers are used again in turn,
			// whereas achartengine refuses unequal counts when the chart view is made.
			XYSeriesRenderer r = seriesRenderers.get(s % seriesRenderers.size());
			p.setColor(r.color);
			p.setStrokeWidth(r.lineWidth);
			p.setStyle(Paint.Style.STROKE);
			Path path = new Path();
			for (int i = 0; i < series.getItemCount(); i++) {
				if (i == 0) {
					path.moveTo(toX(plot, series.getX(i)), toY(plot, series.getY(i)));
				} else {
					path.lineTo(toX(plot, series.getX(i)), toY(plot, series.getY(i)));
				}
			}
			canvas.drawPath(path, p);
			p.setTextSize(r.chartValuesTextSize);
			p.setTextAlign(Paint.Align.CENTER);
			for (int i = 0; i < series.getItemCount(); i++) {
				float px = toX(plot, series.getX(i));
				float py = toY(plot, series.getY(i));
				if (r.pointStyle == PointStyle.CIRCLE) {
					p.setStyle(r.fillPoints ? Paint.Style.FILL : Paint.Style.STROKE);
					canvas.drawCircle(px, py, pointSize, p);
				}
				if (r.displayChartValues) {
					p.setStyle(Paint.Style.FILL);
					canvas.drawText(format(series.getY(i)), px, py - pointSize - r.chartValuesSpacing, p);
				}
			}
		}
		canvas.restore();
	}

	private float toX(RectF plot, double x) {
		return (float) (plot.left + (x - xMin) / (xMax - xMin) * plot.width());
	}

	private float toY(RectF plot, double y) {
		return (float) (plot.bottom - (y - yMin) / (yMax - yMin) * plot.height());
	}

	/**
	 * Values from min to max at a round step (1, 2 or 5 times a power of ten) giving about count
	 * of them.
	 */
	private static List<Double> ticks(double min, double max, int count) {
		List<Double> ticks = new ArrayList<Double>();
		if (count <= 0) {
			return ticks;
		}
		double raw = (max - min) / count;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = raw <= mag ? mag : raw <= 2 * mag ? 2 * mag : raw <= 5 * mag ? 5 * mag : 10 * mag;
		for (double v = Math.ceil(min / step) * step; v <= max + step * 1e-9; v += step) {
			ticks.add(v);
		}
		return ticks;
	}

	private static String format(double v) {
		return BigDecimal.valueOf(v).setScale(4, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
	}
}
