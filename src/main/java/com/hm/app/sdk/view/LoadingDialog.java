/*
 * A Dialog in a transparent style whose text starts as a fixed default and can be replaced with
 * setMessage, even while it is showing. The back key still cancels it unless setCancelable(false)
 * is called.
 */
package com.hm.app.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.hm.app.sdk.R;

/**
 * A small spinner with a line of text, shown while a request runs. A touch outside does not
 * close it unless setCanceledOnTouchOutside(true) is called.
 */
public class LoadingDialog extends Dialog {
	private TextView tips_loading_msg;

	public LoadingDialog(Context context) {
		super(context, R.style.TransparentDialogStyle);
		setContentView(R.layout.v_loadingdialog);
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		tips_loading_msg.setText("请稍候");
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		tips_loading_msg.setText(message);
	}
}
