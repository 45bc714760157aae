/*
 * Gathers the SharedPreferences key names the app reads and writes, and builds every storage path
 * once, when the class loads, from the external storage directory. The image and voice folders
 * nest under cacheMainPath, while the photo, log and logbackup folders sit directly under the root
 * beside it.
 */
package com.hm.app.sdk.tool;

import android.os.Environment;

import java.io.File;
import java.util.Calendar;

/**
 * SharedPreferences keys and the app's folders on external storage. Everything that "clear
 * cache" may delete lies under cacheMainPath; saved photos and crash logs lie beside it.
 */
public class PathUtil {

	// SharedPreferences keys
	public static final String SP_SWITCH_IP = "sp_switch_ip";// 切换的服务器地址
	public static final String SP_GUIDE_FIRST_START = "sp_guide_first_start";// 是否第一次启动
	public static final String SP_PUSH_INFO = "sp_push_info";// 最近一条推送
	public static final String SP_PUSH_NUMBER = "sp_push_number";// 未读推送数
	public static final String SP_PUSH_ASSISTAN_INFO = "sp_push_assistan_info";// 最近一条助手消息
	public static final String SP_PUSH_ASSISTAN_NUMBER = "sp_push_assistan_number";// 未读助手消息数
	public static final String SP_PUSH_FROM = "sp_push_from";// 最近一次发起的推送
	public static final String SP_PUSH_FROM_TIME = "sp_push_from_time";
	public static final String SP_UPLOAD_LOG_TIME = "sp_upload_log_time";// 上次上传日志的时间
	public static final String SP_CITY_NAME = "sp_city_name";// 当前城市

	/** 应用根目录 */
	private static final String ROOTPATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "welrizo";
	/** 缓存目录 */
	public static final String cacheMainPath = ROOTPATH + File.separator + "cache";
	/** 图片缓存 */
	public static final String PHOTOCACHEPIC = cacheMainPath + File.separator + "image";
	/** 录音 */
	public static final String PUSH_VOICE_PATH = cacheMainPath + File.separator + "voice";
	/** 保存的图片 */
	public static final String PHOTOSAVE = ROOTPATH + File.separator + "photo";
	/** 日志 */
	public static final String CACHELOG = ROOTPATH + File.separator + "log";
	public static final String CACHEBACKUP = ROOTPATH + File.separator + "logbackup";
	/** 今天的日志文件, e.g. log/2024-3-5.log */
	public static final String FILE_PATH_CACHELOG = CACHELOG + File.separator + today() + ".log";

	private static String today() {
		Calendar c = Calendar.getInstance();
		// Calendar months count from zero, hence the +1. Month and day get no leading zero, so
		// names differ in length and plain string sorting does not follow date order.
		return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
	}
}
