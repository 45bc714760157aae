/*
 * Static query helpers over a list of material types assigned by callers. A parent of "root" marks
 * the top level, and children name their parent by id. Lookups return clones, and getAll and the
 * id lookups return null while types is unset. getList reduces a selection to its highest checked
 * levels.
 */
package com.welrizo.comm.tool;

import android.text.TextUtils;

import com.welrizo.domain.HttpObject;
import com.welrizo.ui.adapter.MaterialListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//主要应用于材料类型
public class MaterialTypeTool {
	public static List<HttpObject> types;
	
	public static List<HttpObject> getAll(){
		List<HttpObject> tempTypes = null;
		if(types != null){
			tempTypes = new ArrayList<HttpObject>();
			for(HttpObject m : types) {
				tempTypes.add(m.clone());
			}
		}
		return tempTypes;
	}
		
	//使用id的开始字段，来设置所有包含节点
	public static List<HttpObject> setCheckedByPid(String pid, boolean isChecked){
		List<HttpObject> objs = new ArrayList<HttpObject>();
		for(HttpObject obj : types){
			if(obj.id.startsWith(pid)){
				HttpObject clone = obj.clone();
				clone.checked = isChecked;
				objs.add(clone);
				//同时加入checkeds中
				MaterialListAdapter.checkeds.put(clone.id, clone);
			}
		}
		return objs;		
	}
		
	//根据id获取父
	public static HttpObject getParentByPid(String parentID) {
		HttpObject tempType = null;
		if(types != null){
			for(HttpObject m : types){
				// getParentByPid and getObjByPid run the same id match; the scan continues after a
				// hit, so the last record with that id is returned.
				if(!TextUtils.isEmpty(m.id) && m.id.equals(parentID)){
					tempType = m.clone();
				}
			}
		}
		return tempType;
	}
	
	public static HttpObject getObjByPid(String id) {
		HttpObject tempType = null;
		if(types != null){
			for(HttpObject m : types){
				if(!TextUtils.isEmpty(m.id) && m.id.equals(id)){
					tempType = m.clone();
				}
			}
		}
		return tempType;
	}
	
	//获取根类型（复制）
	public static List<HttpObject> getRootList(){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : types){
			if(a.parent.equals("root")){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	public static List<HttpObject> getListByPid(String pid){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : types){
			if(a.parent.equals(pid)){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	public static List<HttpObject> getListDefault2(){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : types){
			if(a.parent.equals(getRootList().get(0).id)){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	public static List<HttpObject> getListDefault3(){
		List<HttpObject> list = new ArrayList<HttpObject>();
		for(HttpObject a : types){
			if(a.parent.equals(getListDefault2().get(0).id)){
				list.add(a.clone());
			}
		}
		return list;
	}
	
	//输入选中后的结果，返回list列表
		public static List<HttpObject> getList(List<HttpObject> list){
			//每次仅去除一个元素，然后递归
			List<HttpObject> tempTypes = null;
			for(HttpObject m : list){
				//根据包含关系，去除下一级included的元素
				if(m.parent.equals("root") || m.parent.length() == 2){
					List<HttpObject> includedList = new ArrayList<HttpObject>();
					includedList.addAll(list);
					Iterator<HttpObject> iter = includedList.iterator();
					while(iter.hasNext()){
						HttpObject obj = iter.next();
						String id = obj.id;
						if(id.startsWith(m.id) && !id.equals(m.id)){
							iter.remove();
						}
					}
					list = includedList;
				}
				//去除未选中，表示去除一个元素，重新递归
				if(!m.checked){
					list.remove(m);
					tempTypes = getList(list);
					return tempTypes;
				}
			}
			tempTypes = new ArrayList<HttpObject>();
			// The returned list is new, but its elements are the same objects that were passed in.
			tempTypes.addAll(list);
			return tempTypes;
		}

}
