package com.hm.app.sdk.domain;

import java.io.Serializable;

public class DeviceInfoDomain implements Serializable{
	
	/**
	 * The id stays 1, so renaming a field leaves that field empty when older serialized data is
	 * read.
	 */
	private static final long serialVersionUID = 1L;

	public String app_name;/*应用名称*/
	
	public String app_version;/*应用版本*/
	
	public String device_modle;/*设备型号*/
	
	public int os_type;/*系统类型*/
	
	public String os_version;/*系统版本*/
	
	public String carrier;/*运营商*/
	
	public String uuid;/*设备具体标识串*/
	
	public String access_model;/*接入网络类型*/
	
	public String resolution;/*分辨率*/
	
	public DeviceInfoDomain(){
	}
	
	/**
	 * @param _app_name 应用名称
	 * @param _app_version 应用版本
	 * @param _device_modle 设备型号
	 * @param _os_type 系统类型
	 * @param _os_version 系统版本
	 * @param _carrier 运营商
	 * @param _uuid 具体标识串
	 * @param _access_model 接入网络类型
	 * @param screenwidth 屏幕宽度
	 * @param screenheight 屏幕高度
	 */
	public DeviceInfoDomain(String _app_name,String _app_version,
										 String _device_modle,int _os_type,
										 String _os_version,String _carrier,
										 String _uuid,String _access_model,
										 int screenwidth,int screenheight){
		app_name=_app_name;
		app_version=_app_version;
		device_modle=_device_modle;
		os_type=_os_type;
		os_version=_os_version;
		carrier=_carrier;
		uuid=_uuid;
		access_model=_access_model;
		// Width comes first, e.g. 720 and 1280 give "720*1280".
		resolution = new StringBuilder(String.valueOf(screenwidth)).append("*").append(screenheight).toString();
	}
}
