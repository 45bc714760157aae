/*
 * Records the real screen size with the longer side as width, along with scale factors from a
 * design resolution, then rewrites view layout params from measured sizes. init must run first;
 * until then both scales are zero, so the variants that use them size views to zero. Views must
 * already be measured, since their measured width and height feed every scaled result.
 */
package com.welrizo.comm.tool;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

//此类用于处理分辨率兼容
//原大小为设计时的分辨率
//此时不能使用android:layout_weight="1"，或者使用后再进行设置
//同时，TextView的大小也需要进行设置，可以先使用sp，再进行scale设置
public class CompatibilityTool {
	//真实分辨率
	public static int SCREEN_WIDTH = 0;
	public static int SCREEN_HEIGHT = 0;
	//缩放比例
	public static float SCALE_WIDTH = 0;
	public static float SCALE_HEIGHT = 0;
	
	public static void init(int width, int height, int originalWidth, int originalHeight){
		//保证屏幕宽度不小于高度
		if(width < height){
			SCREEN_WIDTH = height;
			SCREEN_HEIGHT = width;
		}else{
			SCREEN_WIDTH = width;
			SCREEN_HEIGHT = height;
		}
		// The scales divide the design size by the raw arguments, not the swapped values. For
		// example, a 720 design width on a 1080 width gives about 0.667.
		SCALE_WIDTH = originalWidth * 1.0f / width;
		SCALE_HEIGHT = originalHeight * 1.0f / height;
	}
	
	public static void scaleByView(View v){
		LayoutParams lp = v.getLayoutParams();
		lp.width = (int) (v.getMeasuredWidth() * SCALE_WIDTH);
		lp.height = (int) (v.getMeasuredHeight() * SCALE_HEIGHT);
		v.setLayoutParams(lp);
	}
	
	public static void scaleByView(View v, int width){
		LayoutParams lp = v.getLayoutParams();
		lp.width = width;
		lp.height = (int) (v.getMeasuredHeight() * SCALE_HEIGHT);
		v.setLayoutParams(lp);
	}
	
	public static void scaleByViewHeight(View v, int height){
		LayoutParams lp = v.getLayoutParams();
		lp.width = (int) (v.getMeasuredWidth() * SCALE_WIDTH);
		lp.height = height;
		v.setLayoutParams(lp);
	}
	
	public static void scaleByView(View v, int width, int height){
		LayoutParams lp = v.getLayoutParams();
		lp.width = width;
		lp.height = height;
		v.setLayoutParams(lp);
	}
	
	public static void scaleByView(View v, boolean isSquarePic){
		if(isSquarePic){
			LayoutParams lp = v.getLayoutParams();
			// Square mode uses the scaled width for both sides.
			lp.width = lp.height = (int) (v.getMeasuredWidth() * SCALE_WIDTH);
			v.setLayoutParams(lp);
		}else{
			scaleByView(v);
		}
	}
	
}
