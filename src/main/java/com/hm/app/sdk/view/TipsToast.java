/*
 * A Toast subclass that carries its own view. Only instances made by makeText_2 or makeText_3 have
 * the icon and message views, so call setIcon and setText only on instances from those factories.
 */
package com.hm.app.sdk.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.R;

/**
 * A toast in the middle of the screen with an icon above its message. The icon stays hidden until
 * setIcon is called. setText changes the message of a toast that is already showing.
 */
public class TipsToast extends Toast {
	private Context context;
	private ImageView tips_icon;
	private TextView tips_msg;

	public TipsToast(Context context) {
		super(context);
		this.context = context;
	}

	public static TipsToast makeText_2(Context context, CharSequence text, int duration) {
		TipsToast result = new TipsToast(context);
		View v = LayoutInflater.from(context).inflate(R.layout.view_tips, null);
		result.tips_icon = (ImageView) v.findViewById(R.id.tips_icon);
		result.tips_msg = (TextView) v.findViewById(R.id.tips_msg);
		result.tips_msg.setText(text);
		result.setView(v);
		result.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		result.setDuration(duration);
		return result;
	}

	public static TipsToast makeText_3(Context context, int resId, int duration) {
		// Loads the resource text with the same context and builds the toast through makeText_2.
		return makeText_2(context, context.getResources().getText(resId), duration);
	}

	public void setIcon(int iconResId) {
		tips_icon.setImageResource(iconResId);
		// No method in this class hides the icon again.
		tips_icon.setVisibility(View.VISIBLE);
	}

	@Override
	public void setText(int resId) {
		// Routes through the CharSequence override, so the message lands in tips_msg as well.
		setText(context.getText(resId));
	}

	/** Toast's own setText works only on its standard view, so the message is set here. */
	@Override
	public void setText(CharSequence s) {
		tips_msg.setText(s);
	}
}
