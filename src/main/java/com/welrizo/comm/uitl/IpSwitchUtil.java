/*
 * Lists selectable servers as host-plus-label strings and hands a chosen address to
 * HttpServicePath.changeServer.
 */
package com.welrizo.comm.uitl;

import com.hm.app.HttpServicePath;

public class IpSwitchUtil {

	/**服务器列表*/
	public static String[] SERVER_LIST = {"172.16.20.220-内网测试","203.0.113.41-外网测试","203.0.113.62-正式服务器"};
	
	/**切换IP*/
	public static void SwitchIp(String ip) {
        HttpServicePath.changeServer(ip);
	}
}
