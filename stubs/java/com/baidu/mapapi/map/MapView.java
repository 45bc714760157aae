// Stands in for Baidu's map view (mv_MapView in activity_map): a plain view that draws nothing but keeps the BaiduMap that MapActivity works on, and takes the activity's resume, pause and destroy.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap();

	public MapView(Context ctx) {
		super(ctx);
	}

	public MapView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public MapView(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * Empty, unlike Baidu's view, which resumes and pauses its map rendering.
	 */
	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}
}
