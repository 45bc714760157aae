/*
 * Single-choice list adapter over HttpResultDomain entries. Each row shows the entry's message as
 * its label and a checked icon when status is 1. Tapping a row calls changeboolean, which sets the
 * previously marked entry to -1 and the tapped one to 1, then remembers the tapped entry for
 * getData.
 */
package com.welrizo.ui.activity.personal.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class ChooseAdapter extends BaseAdapter {
	private List<HttpResultDomain> data;
	private LayoutInflater inflater;

	public ChooseAdapter(Context ct, List<HttpResultDomain> data) {
		inflater = LayoutInflater.from(ct);
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Index of the currently marked entry. It starts at 0, so the first tap also resets entry 0's
	 * status.
	 */
	private int cutom ;

	public void changeboolean(int position) {
		if(cutom != -1){
			data.get(cutom).status = -1;
		}
		data.get(position).status = 1;
		notifyDataSetChanged();
		cutom = position;
	}

	private HttpResultDomain chooseData;
	/**
	 * Returns null until a row has been tapped.
	 */
	public HttpResultDomain getData() {
		return chooseData;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_list_choose, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Even and odd rows get two different ARGB background colours.
		convertView.setBackgroundColor(position % 2 == 0 ? -0x1 : -0x80809);
		holder.setContent(position);
		// The listener is set again on every bind, so a recycled row always selects its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				changeboolean(position);
				chooseData = data.get(position);
			}
		});
		return convertView;
	}

	private class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.cb_check)
		ImageView cb_check;

		public void setContent(final int position) {
			HttpResultDomain dataNew = data.get(position);
			if (data != null) {
				tv_name.setText(dataNew.message);
				cb_check.setImageResource(dataNew.status == 1 ? R.drawable.choose : R.drawable.unchoose);
			}
		}
	}
}
