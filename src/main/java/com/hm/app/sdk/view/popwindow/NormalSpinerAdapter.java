/*
 * Specializes AbstractSpinerAdapter for plain String items, forwarding the context to its
 * constructor.
 */
package com.hm.app.sdk.view.popwindow;

import android.content.Context;

public class NormalSpinerAdapter extends AbstractSpinerAdapter<String> {
	
	public NormalSpinerAdapter(Context context)
	{
		super(context);
		
	}
}
