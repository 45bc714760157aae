/*
 * Shows a price-trend line chart for the item whose id, title and query kind arrive as intent
 * extras. intentData reads and checks the extras. initUI then either reuses a response cached in
 * the static map under that id or calls loadInitData, whose POST reply reaches handler with what
 * 100. Both paths end in initChartLayout, which builds the chart from the data field with getView
 * and adds it to layout_content. The map is static, so a cached response is shared by every
 * ChartActivity instance in the process and outlives the one that loaded it.
 */
package com.welrizo.ui.activity.demand;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.hm.app.HttpServicePath;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.business.http.Http2Service;
import com.welrizo.business.http.HttpResultTool;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.HttpTendencyDomain;
import com.welrizo.domain.HttpTendencyListDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class ChartActivity extends BaseFragmentActivity {
	public static final String ARGS_QUERY = "args_query";
	/**
	 * Successful tendency responses keyed by args_id; the shown code only ever puts entries, so a
	 * second visit to the same id draws from memory without a request.
	 */
	static Map<String, HttpTendencyListDomain> map = new HashMap<String, HttpTendencyListDomain>();
	@ViewInject(R.id.layout_content)
	RelativeLayout layout_content;
	@ViewInject(R.id.layout_cursor)
	FrameLayout layout_cursor;
	HttpTendencyListDomain dataDomain;
	List<HttpTendencyDomain> data;
	GraphicalView chartView;
	String args_id;
	String args_title;
	EnumUtil.Query args_query;
	XYMultipleSeriesDataset dataset;
	XYSeries series;
	XYMultipleSeriesRenderer renderer;
	/**
	 * Offset added to every point's x and to each text label position so the two stay aligned; at
	 * 0 point i sits at x = i.
	 */
	int defaultX = 0;
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
	/**
	 * Handles the reply to loadInitData's request, first closing the progress UI for every
	 * message; codes other than 100 are passed to checkError.
	 */
	Handler handler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			setProgerssDismiss();
			cancelLoading();
			switch (msg.what) {
			case 100:
				dataDomain = (HttpTendencyListDomain) msg.obj;
				// A response is cached only if it passes checkErrors and has a non-empty list, so a
				// failed load is fetched again next time.
				if (HttpResultTool.checkErrors(ct, dataDomain)) {
					data = dataDomain.data;
					if (data != null && !data.isEmpty()) {
						map.put(args_id, dataDomain);
						initChartLayout();
					}
				}
				break;
			default:
				checkError(msg);
				break;
			}
		};
	};

	@Override
	public void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_chart);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		args_title = intent.getStringExtra("args_title");
		args_id = intent.getStringExtra("args_id");
		args_query = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);
		// All three extras are required; if any is null a toast is shown, the activity finishes
		// and false is returned.
		boolean flag = args_title != null && args_id != null && args_query != null;
		if (!flag) {
			showToast("参数不完整");
			finish();
		}
		return flag;
	}

	@Override
	public void initUI() {
		initTitle(args_title);
		// The cache is consulted before any network call, so a cached id never triggers
		// loadInitData.
		if (map.containsKey(args_id)) {
			dataDomain = map.get(args_id);
		}
		if (dataDomain != null) {
			data = dataDomain.data;
			initChartLayout();
		} else {
			loadInitData();
		}
	}

	private void initChartLayout() {
		chartView = getView();
		layout_content.addView(chartView);
	}

	/**
	 * Builds one series with point i at x = i and y = price, labelled "year.month" (year 2016,
	 * month 3 gives "2016.3"); data must be non-empty because dlist.get(0) is read below, which
	 * both callers guarantee since only non-empty lists are cached or drawn.
	 */
	public GraphicalView getView() {
		String[] titles = new String[] { "" };
		List<double[]> x = new ArrayList<double[]>();
		double[] xb = new double[data.size()];
		List<double[]> values = new ArrayList<double[]>();
		double[] vb = new double[data.size()];
		int[] colors = new int[] { -1410000 };
		PointStyle[] styles = new PointStyle[] { PointStyle.CIRCLE };
		renderer = buildRenderer(colors, styles);
		int length = renderer.getSeriesRendererCount();
		for (int i = 0; i < length; i++) {
			((XYSeriesRenderer) renderer.getSeriesRendererAt(i)).setFillPoints(true);
		}
		List<Double> dlist = new ArrayList<Double>();
		for (int i = 0; i < data.size(); i++) {
			HttpTendencyDomain td = data.get(i);
			xb[i] = i;
			vb[i] = td.price;
			renderer.addXTextLabel(defaultX + i, td.year + "." + td.month);
			dlist.add(Double.valueOf(td.price));
		}
		x.add(xb);
		values.add(vb);
		// Scans for the lowest and highest price so the y axis can be padded by 1000 each side:
		// prices 3000 to 5000 give an axis from 2000 to 6000.
		Double max = dlist.get(0);
		Double min = dlist.get(0);
		for (int i = 0; i < dlist.size(); i++) {
			if (min > dlist.get(i))
				min = dlist.get(i);
			if (max < dlist.get(i))
				max = dlist.get(i);
		}
		// With more than five points the initial window starts near the last five: for 12 points
		// xMin is 7, so the axis runs from 7.25 to 13.5 and shows indexes 7 to 11; for 3 points it
		// runs from -0.75 to 4.5 and shows all of them.
		double xMin = (data.size() > 5 ? data.size() - 5 : -1);
		double xMax = data.size() + 1;
		renderer.setXAxisMin(xMin + 0.25);
		renderer.setXAxisMax(xMax + 0.5);
		renderer.setYAxisMin(min - 1000);
		renderer.setYAxisMax(max + 1000);
		// Zero numeric x labels leaves only the "year.month" text labels added in the loop.
		renderer.setXLabels(0);
		renderer.setYLabels(12);
		renderer.setShowGrid(true);
		renderer.setXLabelsAngle(-60);
		renderer.setXLabelsAlign(Paint.Align.CENTER);
		renderer.setYLabelsAlign(Paint.Align.LEFT);
		renderer.setZoomButtonsVisible(true);
		// These sizes and margins run after buildRenderer, so they override the defaults set in
		// setRenderer.
		renderer.setAxisTitleTextSize(30);
		renderer.setChartTitleTextSize(30);
		renderer.setLabelsTextSize(40);
		renderer.setLegendTextSize(0);
		renderer.setShowLegend(true);
		renderer.setMargins(new int[] { 20, 20, 0, 20 });
		renderer.setMarginsColor(0xFFFFFFFF);
		renderer.setPointSize((float) 15);
		renderer.setZoomRate((float) 6);
		XYMultipleSeriesDataset dataset = buildDataset(titles, x, values);
		GraphicalView view = ChartFactory.getLineChartView(this, dataset, renderer);
		view.setBackgroundColor(0xFFF6F6F6);
		return view;
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// 加载数据
		Map<String, String> params = new HashMap<String, String>();
		params.put("priceId", String.valueOf(args_id));
		params.put("minYear", "2000");
		params.put("minMonth", "1");
		params.put("maxYear", "2017");
		params.put("maxMonth", "1");
		String url = HttpServicePath.QUERY_REFER_TENDENCY;
		if (args_query == EnumUtil.Query.Sct)
			url = HttpServicePath.QUERY_SCT_TENDENCY;
		Http2Service.doPost(HttpTendencyListDomain.class, url, params, handler, 100);
	}

	private XYMultipleSeriesRenderer buildRenderer(int[] colors, PointStyle[] styles) {
		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		setRenderer(renderer, colors, styles);
		return renderer;
	}

	/**
	 * Creates one series renderer per color, so styles needs at least as many entries as colors or
	 * the loop throws.
	 */
	private void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors, PointStyle[] styles) {
		renderer.setAxisTitleTextSize(16);
		renderer.setChartTitleTextSize(20);
		renderer.setLabelsTextSize(15);
		renderer.setLegendTextSize(15);
		renderer.setPointSize(5f);
		renderer.setMargins(new int[] { 20, 30, 15, 20 });
		int length = colors.length;
		for (int i = 0; i < length; i++) {
			XYSeriesRenderer r = new XYSeriesRenderer();
			r.setColor(colors[i]);
			r.setPointStyle(styles[i]);
			r.setLineWidth(2);
			r.setDisplayChartValues(true);
			r.setChartValuesSpacing(20);
			r.setChartValuesTextSize(40); // 设置图标上显示的文字大小
			renderer.addSeriesRenderer(r);
		}
	}

	/**
	 * Also stores the result in the dataset field; scale 0 puts every series on the first y axis.
	 */
	private XYMultipleSeriesDataset buildDataset(String[] titles, List<double[]> xValues, List<double[]> yValues) {
		dataset = new XYMultipleSeriesDataset();
		addXYSeries(dataset, titles, xValues, yValues, 0);
		return dataset;
	}

	/**
	 * One series is added per title, so xValues and yValues each need at least titles.length
	 * arrays, and every y array must be at least as long as its x array.
	 */
	private void addXYSeries(XYMultipleSeriesDataset dataset, String[] titles, List<double[]> xValues, List<double[]> yValues, int scale) {
		int length = titles.length;
		for (int i = 0; i < length; i++) {
			series = new XYSeries(titles[i], scale);
			double[] xV = (double[]) xValues.get(i);
			double[] yV = (double[]) yValues.get(i);
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				// defaultX is added here as well as to the text labels, keeping each point under
				// its label.
				series.add(xV[k] + defaultX, yV[k]);
			}
			dataset.addSeries(series);
		}
	}

}
