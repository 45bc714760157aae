/*
 * Adapter for a list of follow groups, with each row showing a group's name and its member count.
 * setData swaps the backing list and redraws, and getData gives callers the group at a position,
 * since getItem returns only the position.
 */
package com.welrizo.ui.activity.personal.attention;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.welrizo.R;
import com.welrizo.domain.queryAttention.HttpAttentionListDomain;

import java.util.ArrayList;
import java.util.List;

//关注人分组适配器
public class FocusGroupAdapter extends BaseAdapter{
	
	LayoutInflater minflater ;
	List<HttpAttentionListDomain.AttentionData> data ;
	public FocusGroupAdapter(Context context){
		minflater = LayoutInflater.from(context);
		data = new ArrayList<HttpAttentionListDomain.AttentionData>();
	}

	@Override
	public int getCount() {
		// A null list passed to setData shows as zero rows.
		return data == null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setData(List<HttpAttentionListDomain.AttentionData> data){
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Throws IndexOutOfBoundsException for a position outside the list.
	 */
	public HttpAttentionListDomain.AttentionData getData(int index){
		return data.get(index);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewBen holder = null;
		if(convertView == null){
			convertView = minflater.inflate(R.layout.focus_group_item, parent, false);
			holder = new ViewBen();
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.number = (TextView) convertView.findViewById(R.id.number);
			convertView.setTag(holder);
		}else{
			holder = (ViewBen)convertView.getTag();
	    }
		holder.name.setText(data.get(position).name);
		// Shows the value field followed by 人; a value of 12 shows "12人".
		holder.number.setText(new StringBuilder(String.valueOf(data.get(position).value)).append("人")	.toString());
		return convertView;
	}
	
	class ViewBen{
		TextView name ;
		TextView number ;
	}

}
