/*
 * Lists items for a drop-down as rows that show each item's text. A caller fills it with
 * refreshData or refreshData2, each of which swaps in a fresh copy of the items and redraws the
 * list.
 */
package com.hm.app.sdk.view.popwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.app.sdk.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Adapter of SpinerPopWindow: one spiner_item_layout row per item, showing item.toString().
 */
public abstract class AbstractSpinerAdapter<T> extends BaseAdapter {

	//  选中某一项的回调
	public static interface IOnItemSelectListener {
		public void onItemClick(int pos);
	}

	private final LayoutInflater mInflater;

	//  T 或 refreshData2 传入的 String
	private List<Object> mObjects = new ArrayList<Object>();

	private int mSelectItem = 0;

	public AbstractSpinerAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void refreshData(List<T> objects, int selIndex) {
		// The items are copied, so later changes to the caller's list do not show until the next
		// refresh.
		mObjects = new ArrayList<Object>(objects);
		setSelectItem(selIndex);
	}

	public void refreshData2(String[] objects, int selIndex) {
		mObjects = new ArrayList<Object>(Arrays.asList(objects));
		setSelectItem(selIndex);
	}

	private void setSelectItem(int selIndex) {
		// A negative index is stored as 0.
		mSelectItem = selIndex < 0 ? 0 : selIndex;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mObjects.size();
	}

	@Override
	public Object getItem(int pos) {
		return mObjects.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row is reused as is; only its text is replaced below.
			convertView = mInflater.inflate(R.layout.spiner_item_layout, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.textView);
		// String.valueOf shows a null item as "null" rather than throwing.
		textView.setText(String.valueOf(getItem(pos)));
		return convertView;
	}
}
