/*
 * Loads a flat JSON list of areas from the asset area.txt into a static list and answers hierarchy
 * queries over it. A record whose parent is "root" is top level, and the others point to their
 * parent by id. init must run first: the guarded methods return null before it, while getRootList,
 * getListByPid and setCheckedByPid iterate areas directly. getList collapses a checked selection
 * to its highest chosen levels, and getListView shows that result in a height-capped list.
 */
package com.welrizo.comm.tool;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.domain.HttpObject;
import com.welrizo.ui.adapter.CityListAdapter;
import com.welrizo.ui.widget.MaxListView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CityTool {
	public static List<HttpObject> areas;
	
	private static String json;
	
	public static void init(Context ctx) {
		try {
	        //打开assets下的area.txt文件
			InputStream is = ctx.getAssets().open("area.txt");
	        //获取文件的字节数
	        int length = is.available();
	        //创建byte数组
	        byte[]  buffer = new byte[length];
	        //将文件中的数据读到byte数组中
	        is.read(buffer);
	        // The whole file is read into a buffer sized by available() and decoded as UTF-8
	        // before Gson maps it to a list.
	        is.close();
	        json = new String(buffer,"utf-8");
	        Gson gson = new Gson(); 
    		areas = gson.fromJson(json, new TypeToken<List<HttpObject>>() {}.getType());		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//获取省份
	public static List<HttpObject> getProvinces() {
		// Unlike getRootList, this returns null rather than an empty list when nothing is loaded,
		// and it skips records with an empty parent.
		List<HttpObject> tempCitys = null;
		if(areas != null){
			tempCitys = new ArrayList<HttpObject>();
			for(HttpObject a : areas) {
				if(!TextUtils.isEmpty(a.parent) && a.parent.equals("root")){
					tempCitys.add(a.clone());
				}
			}
		}
		return tempCitys;
	}
	
	//获取根城市（复制）
	public static List<HttpObject> getRootList(){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : areas){
			if(a.parent.equals("root")){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	//获取父id为pid的城市（复制）
	public static List<HttpObject> getListByPid(String pid){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : areas){
			if(a.parent.equals(pid)){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	
	//克隆所有
	public static List<HttpObject> getAll(){
		List<HttpObject> tempCitys = null;
		if(areas != null){
			tempCitys = new ArrayList<HttpObject>();
			for(HttpObject a : areas) {
				tempCitys.add(a.clone());
			}
		}
		return tempCitys;
	}
	
	//获取父id为pid的城市们
	public static List<HttpObject> getCitiesByPid(String pid) {
		List<HttpObject> tempCitys = null;
		if(areas != null) {
			tempCitys = new ArrayList<HttpObject>();
			for(HttpObject a : areas){
				if(!TextUtils.isEmpty(a.parent) && a.parent.equals(pid)){
					tempCitys.add(a.clone());
				}
			}
		}
		return tempCitys;
	}
	
	//根据城市名称获取城市
	public static HttpObject getAreaByName(String name) {
		HttpObject tempCity = null;
		if(areas != null){
			// The scan continues after a match, so the last record with that name is returned, or
			// null if none matches.
			for(HttpObject a : areas){
				if(a.name.equals(name)){
					tempCity = a.clone();
				}
			}
		}
		return tempCity;
	}
	
	//根据城市id获取父
	public static HttpObject getParentByPid(String parentID) {
		HttpObject tempCity2 = null;
		if(areas != null){
			// As in getAreaByName, the last record with a matching id wins.
			for(HttpObject a : areas){
				if(!TextUtils.isEmpty(a.id) && a.id.equals(parentID)){
					tempCity2 = a.clone();
				}
			}
		}
		return tempCity2;
	}
	
	//根据城市id获取区县
	public static List<HttpObject> getDistrictsByCid(String cid) {
		List<HttpObject> tempCitys = null;
		if(areas != null){
			tempCitys = new ArrayList<HttpObject>();
			for(HttpObject a : areas){
				if(!TextUtils.isEmpty(a.parent) && a.parent.equals(cid)){
					tempCitys.add(a.clone());
				}
			}
		}
		return tempCitys;
	}
	
	//输入选中后的结果，返回list列表
	public static List<HttpObject> getList(List<HttpObject> list){
		//每次仅去除一个元素，然后递归
		List<HttpObject> checkedList = new ArrayList<HttpObject>();
		if(list != null){
			// Scans from the end and removes at most one element of the caller's own list per
			// pass, then restarts by recursion until a full pass removes nothing. Example: a
			// checked root "11" with a checked child "1101" loses the child, and the next pass
			// returns ["11"].
			for(int i = list.size() - 1; i>-1; i--){
				HttpObject object = list.get(i);
				//根据包含关系，去除下一级included的元素
				if(object.parent.equals("root")){
					for(int j = list.size() - 1; j>-1; j--){
						HttpObject obj = list.get(j);
						if(!obj.parent.equals("root") && obj.id.startsWith(object.id)){
							list.remove(j);
							checkedList = getList(list);
							return checkedList;
						}
					}
				}
				if(!object.parent.equals("root")){
					// A non-root item whose parent id has three characters removes one record
					// whose parent is this item's id.
					if(object.parent.length() == 3){
						for(int k = list.size() - 1; k>-1; k--){
							HttpObject obj = list.get(k);
							if(obj.parent.equals(object.id)){
								list.remove(k);
								checkedList = getList(list);
								return checkedList;
							}
						}
					}
				}
				//去除未选中，表示去除一个元素，重新递归
				if(!object.checked){
					list.remove(object);
					checkedList = getList(list);
					return checkedList;
				}
			}
			checkedList.addAll(list);
		}
		return checkedList;
	}

	public static View getListView(Context ct, List<HttpObject> list) {
		View view = LayoutInflater.from(ct).inflate(R.layout.simple_listview, null);
		MaxListView listView = (MaxListView)view.findViewById(R.id.listView);
		// Caps the list at 330 dp, converted to pixels.
		listView.setMaxHeight(ViewTool.dip2px(ct, 330));
		// getList changes the passed list before the adapter copies the surviving items.
		ListAdapter adapter = new ListAdapter(ct, getList(list));
		listView.setAdapter(adapter);
		return view;
	}

	//从末尾起删除一个id以parent id开头的元素，不包括第一个元素
	private static List<HttpObject> removeByParent(List<HttpObject> list, HttpObject parent) {
		for(int j = list.size() - 1; j>0; j--){
			HttpObject obj = list.get(j);	
			if(obj.id.startsWith(parent.id)){
				list.remove(j);
				break;
			}
		}
		return list;
	}
	
	//复制对象，用于选择界面的操作，否则容易影响到原有控件
	public static List<HttpObject> listClone(List<HttpObject> l){
		List<HttpObject> clones = new ArrayList<HttpObject>();
		if(l != null){
			for(HttpObject obj : l){
				HttpObject clone = obj.clone();
				clones.add(clone);		
			}
			return clones;
		}else{
			return clones;
		}
	}
		
	//使用id的开始字段，来设置所有包含节点
	public static List<HttpObject> setCheckedByPid(String pid, boolean isChecked){
		// Matches by id prefix, so the item itself and every id starting with pid get a clone
		// carrying the given flag. Each clone is also put into CityListAdapter.checkeds, replacing
		// any entry with the same id.
		List<HttpObject> objs = new ArrayList<HttpObject>();
		for(HttpObject obj : areas){
			if(obj.id.startsWith(pid)){
				HttpObject clone = obj.clone();
				clone.checked = isChecked;
				objs.add(clone);
				//同时加入checkeds中
				CityListAdapter.checkeds.put(clone.id, clone);
			}
		}
		return objs;		
	}
	
	//删除id长度等于length的元素
	public static List<HttpObject> deleteByLength(List<HttpObject> objs, int length){
		List<HttpObject> list = new ArrayList<HttpObject>();
		List<HttpObject> checkedList = new ArrayList<HttpObject>();
		if(objs != null){
			list.addAll(objs);
			Iterator<HttpObject> iter = list.iterator();
			while(iter.hasNext()){
				HttpObject temp = iter.next();
				// Drops only ids of exactly this length. For example, length 2 removes "11" but
				// keeps "1101". The input list is not changed, only the copy is.
				if(temp.id.length() == length){
					iter.remove();
				}
			}
			checkedList.addAll(list);
		}
		return checkedList;		
	}
	
	/**
	 * showList is static, so building a new adapter replaces the rows that every existing instance
	 * reads. Rows are clones sorted by HttpObject's natural order.
	 */
	public static class ListAdapter extends BaseAdapter {

		Context ct;

		// 复制列表，选中时使用，以及初始化时设置选中
		public static List<HttpObject> showList;
		
		public ListAdapter(Context ct, List<HttpObject> list) {
			this.ct = ct;
			showList = new ArrayList<HttpObject>();
			for (HttpObject temp : list) {
				showList.add(temp.clone());
			}
			Collections.sort(showList);
		}

		@Override
		public int getCount() {
			return showList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the row's object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(ct).inflate(
						R.layout.item_list_check, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setContent(position, convertView);
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.cb_check)
			CheckBox cb_check;
			@ViewInject(R.id.tv_name)
			TextView tv_name;

			HttpObject item;

			public void setContent(final int position, View view) {
				// The listener is attached again on each bind with the current position, so a
				// recycled row writes its checkbox state to the item it now shows.
				cb_check.setChecked(showList.get(position).checked);
				tv_name.setText(showList.get(position).name);
				cb_check.setOncheckListener(new CheckBox.OnCheckListener() {
					@Override
					public void onCheck(CheckBox view, boolean check) {
						showList.get(position).checked = check;
					}
				});
			}
		}
	}


	
}
