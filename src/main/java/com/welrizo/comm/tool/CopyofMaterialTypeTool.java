/*
 * Query helpers over a static list of material types that callers must assign, because init does
 * nothing. A type whose parent is "root" is top level. Queries return clones, and setCheckedByPid
 * also registers its clones in MaterialListAdapter.checkeds. The two default lists follow the
 * first root, then its first child, to give the default second and third levels.
 */
package com.welrizo.comm.tool;

import com.welrizo.domain.HttpObject;
import com.welrizo.ui.adapter.MaterialListAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

//主要应用于材料类型
public class CopyofMaterialTypeTool {
	public static List<HttpObject> types;
	
	public static void init(){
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
			// getRootList is rebuilt on each iteration. An empty types list never calls it, but a
			// non-empty list with no roots makes get(0) throw.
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
				if(m.parent.equals("root")){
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
			tempTypes.addAll(list);
			return tempTypes;
		}
	
	
}
