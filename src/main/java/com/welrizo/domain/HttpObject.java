/*
 * Represents a node in a hierarchical code tree, where each level adds a fixed number of
 * characters to the id: three for areas, two for other types. The parent id is found by trimming
 * one level off the id. getFullNameByType looks up to two ancestors through CityTool or
 * MaterialTypeTool and joins the names with slashes. The class also supports shallow cloning,
 * ordering by id, and writing a list's ids as a JSON-style array string.
 */
package com.welrizo.domain;

import android.text.TextUtils;

import com.welrizo.comm.tool.CityTool;
import com.welrizo.comm.tool.MaterialTypeTool;
import com.welrizo.comm.uitl.EnumUtil;

import java.io.Serializable;
import java.util.List;

public class HttpObject implements Serializable,Cloneable, Comparable<HttpObject> {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String parent;
	public boolean checked;
	
	@Override
	public HttpObject clone() {
		// super.clone copies the fields shallowly; because the class implements Cloneable, the
		// catch is not reached in practice.
		HttpObject cloneObject=null;
		try {
			cloneObject=(HttpObject) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return cloneObject;
	}
	@Override
	public int compareTo(HttpObject another) {
		// Compares the id strings, so a null id on either side throws NullPointerException.
		return  id.compareTo(another.id);
	}
	public static String toArray(List<HttpObject> list) {
		// A null or empty list gives an empty string, not "[]".
		if(list==null||list.size()==0){
			return "";
		}
		String temp="[";
		for ( HttpObject httpObject : list) {
			temp+="\""+httpObject.id+"\",";
		}
		// Removes the trailing comma, so ids 01 and 0102 give ["01","0102"].
		temp=temp.substring(0, temp.length()-1);
		temp+="]";
		System.out.println(temp);
		return temp;
	}
	public String getParent(EnumUtil.ObjectType objectType) {
		// area ids use 3 characters per level, other types use 2
		int badge=objectType==EnumUtil.ObjectType.Area?3:2;
		try {
			// Trims one level and stores the result in parent: area id "110101" gives "110". An id
			// of exactly one level gives an empty parent; a shorter or null id throws inside the
			// try, leaving parent unchanged.
			parent=id.substring( 0,id.length() -badge );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return parent;
		
	}
	public String getFullNameByType(EnumUtil.ObjectType objectType){
		int badge=objectType==EnumUtil.ObjectType.Area?3:2;
		// The parent is computed and stored only when it is empty, so an existing parent value
		// takes precedence over trimming the id.
		if(TextUtils.isEmpty(parent)){
			parent=getParent(objectType);
		}
		String fullName="";
		try {
			   // Only ids of exactly one, two or three levels produce a name; any other length
			   // returns an empty string.
			   if(id.length()==badge){
				fullName=name;
			}else if(id.length()==badge*2){
			    if(objectType==EnumUtil.ObjectType.Area){
				  HttpObject  cityHttpObject=CityTool.getParentByPid(parent);
				  if(cityHttpObject!=null){
				  fullName = cityHttpObject.name + "/";
				  }
			 }else{
				  HttpObject  cityHttpObject=MaterialTypeTool.getParentByPid(parent);
				  if(cityHttpObject!=null){
				  fullName=cityHttpObject.name+"/";
				  }
			};
			if(! TextUtils.isEmpty( name)){
				fullName+=name;	
			}else{
				 // With an empty name, the trailing slash is removed; if the parent was also not
				 // found, substring(0, -1) throws and the catch returns an empty string.
				 fullName=fullName.substring(0, fullName.length()-1);
			}
			}else if(id.length()==badge*3){
				// If the first lookup returns null, reading its parent throws, and the catch
				// leaves fullName empty.
				HttpObject  cityHttpObject=null,cityHttpObject_2=null;
			    if(objectType==EnumUtil.ObjectType.Area){
			    cityHttpObject=CityTool.getParentByPid(parent);
			    cityHttpObject_2= CityTool.getParentByPid(cityHttpObject.parent);
			 }else{
			    cityHttpObject=MaterialTypeTool.getParentByPid(parent);
				cityHttpObject_2= MaterialTypeTool.getParentByPid(cityHttpObject.parent);
			};
			// Names are joined grandparent first, as "Grand/Parent/Name".
			if(cityHttpObject_2!=null){
			fullName=cityHttpObject_2.name+"/";
			};
			if(cityHttpObject!=null){
				fullName+=cityHttpObject.name+"/";;
			}
			if(! TextUtils.isEmpty( name)){
				fullName+=name;
			}else{
				 fullName=fullName.substring(0, fullName.length()-1);
			}
			
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fullName;
	}
}
