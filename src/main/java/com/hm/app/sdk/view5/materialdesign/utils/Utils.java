/*
 * Static helpers that convert dp to pixels and sum a view's offsets up to the activity's content
 * root. The two offset methods recurse through parent views.
 */
package com.hm.app.sdk.view5.materialdesign.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

public class Utils {
	
	/**
	 * Scales by display density and truncates the result; 48 dp gives 72 at density 1.5, and 63 at
	 * density 1.33 (63.84 cut down).
	 */
	public static int dpToPx( float dp, Resources resources ) {
		float px = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics() );
		return (int)px;
	}
	
	/** 
     * 获取相对于内容视图的顶部的实际距离 
     * @param myView 当前视图 
     * @return 当前视图相对于内容视图的顶部的实际距离 
     */  
    public static int getRelativeTop( View myView ) {
        // Adds each getTop while walking up the parents and stops at the android.R.id.content
        // view. The view has to lie inside it, because each parent is cast to View.
        if ( myView.getId() == android.R.id.content )
            return myView.getTop();  
        else  
            return myView.getTop() + getRelativeTop( (View)myView.getParent() );  
    }

    /**
     * 获取相对于内容视图的左边的实际距离
     * @param myView 当前视图
     * @return 当前视图相对于内容视图的左边的实际距离
     */
    public static int getRelativeLeft( View myView ) {
        if ( myView.getId() == android.R.id.content )
            return myView.getLeft();
        else
            return myView.getLeft() + getRelativeLeft( (View)myView.getParent() );
    }
}
