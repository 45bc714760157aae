/*
 * A PopupWindow that shows an adapter's items in a ListView with a clickable shade under it. Two
 * things close it: a tap on a row, which then reports that row's position to the listener, and a
 * tap on the shade. The list and the shade share one view, so showShade changes both the shade's
 * visibility and the window height.
 */
package com.hm.app.sdk.view.popwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.hm.app.sdk.R;

/**
 * Drop-down list of choices (spiner_window_layout). A tap on a choice closes the window and hands
 * its position to the IOnItemSelectListener. By default a shade covers the screen below the list;
 * showShade(false) drops it and the window wraps the list.
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private View mShade;
	private AbstractSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public SpinerPopWindow(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.spiner_window_layout, null);
		setContentView(view);
		// The window is as wide as the list and, while the shade shows, as tall as its parent, so
		// the shade can fill the space below the list.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Focusable lets the window take Back and key events. Outside touch together with a
		// background drawable lets a touch outside the window dismiss it.
		setFocusable(true);
		setOutsideTouchable(true);
		// The background is fully transparent, so it adds nothing visible to the window.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		mListView = (ListView) view.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mShade = view.findViewById(R.id.shade);
		mShade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setAdatper(AbstractSpinerAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	public void setItemListener(AbstractSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	//  设置列表背景
	public void setListBaground(Drawable drawable) {
		mListView.setBackgroundDrawable(drawable);
	}

	//  是否显示列表下方的遮罩
	public void showShade(boolean show) {
		mShade.setVisibility(show ? View.VISIBLE : View.GONE);
		// Without the shade, the window height shrinks to the list, so the area below it is no
		// longer covered.
		setHeight(show ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The window is dismissed before the listener runs, so the listener may open another
		// window or change the adapter. With no listener set, the tap only closes the window.
		dismiss();
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
