/*
 * Keeps one view per activity in a static map and animates or resets it later through a shared
 * handler. It also caches the status bar height in pixels the first time any view is registered.
 * setView must run for an activity before hide or show, because both look the view up in the map
 * and do nothing when none is stored.
 */
package com.welrizo.comm.tool;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.welrizo.R;

import java.lang.reflect.Field;
import java.util.HashMap;

//显示隐藏标题栏
public class ActionBarTool {

	 /**
	  * Zero means not yet measured; setView measures only while it is still zero, so the first
	  * registered activity sets it for all.
	  */
	 public static int STATUSBAR_HEIGHT = 0;
	
	 public static HashMap<Activity, View> map = new HashMap<Activity, View>();
	 
	 /**
	  * Created when the class first loads, so it posts to the looper of that thread.
	  */
	 public static Handler handler = new Handler();  
	
	public static void setView(Context ct, View v) {
		map.put((Activity) ct, v);
		if (STATUSBAR_HEIGHT == 0) {
			Rect localRect = new Rect();
			((Activity) ct).getWindow().getDecorView()
					.getWindowVisibleDisplayFrame(localRect);
			// The top of the visible frame is kept as the height if the reflective lookup below
			// throws.
			STATUSBAR_HEIGHT = localRect.top;

			Class c = null;
			try {
				// 通过反射读取系统状态栏高度
				c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x1 = Integer.parseInt(field.get(obj).toString());
				STATUSBAR_HEIGHT = ((Activity) ct).getResources()
						.getDimensionPixelSize(x1);
				System.out.println(STATUSBAR_HEIGHT);

			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
	}	

	public static void hide(final Context ct) {
		final View v = map.get((Activity) ct);
		if (v != null) {
			// The animation starts two seconds after the call; calling hide again before then
			// queues another delayed run.
			handler.postDelayed(new Runnable() {  
			    @Override  
			    public void run() {
	    			System.out.println(1111111);
			        v.startAnimation(AnimationUtils.loadAnimation(ct, R.anim.top_up));
			    }  
			}, 2000); 
		}
	}
	
	public static void auto(Context ct) {
		hide(ct);
	}
	
	public static void show(final Context ct) {
		final View v = map.get((Activity) ct);
		if (v != null) {
			FrameLayout.LayoutParams p = (FrameLayout.LayoutParams) v
					.getLayoutParams();
			// The margin is cleared now and again two seconds after the action bar is shown.
			p.topMargin = 0;
			ActionBar actionBar = ((Activity) ct).getActionBar();
			actionBar.show();
			handler.postDelayed(new Runnable() {  
			    @Override  
			    public void run() {
	    			System.out.println(1111111);
			        ((FrameLayout.LayoutParams)v.getLayoutParams()).topMargin = 0;
			        v.invalidate();
			    }  
			}, 2000); 
		}
	}
}
