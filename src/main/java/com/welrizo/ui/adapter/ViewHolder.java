/*
 * Row contract: getConvertView inflates a view, and setContent binds the list item at position
 * into it.
 */
package com.welrizo.ui.adapter;

import android.view.View;

import java.util.List;

/**
 * 适配器接口
 */
public interface ViewHolder<T> {

	public View getConvertView();

	public void setContent(View convertView, List<T> list, int position);

}
