/*
 * On each per-minute TIME_TICK broadcast, records whether the app appears in any running task; all
 * other actions are ignored. It scans up to 100 running tasks and stores the result under the
 * shared-preference key "isAppRunning", writing only when the result differs from the stored
 * value.
 */
package com.welrizo.android.service;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.hm.app.sdk.tool.SharedPreferencesTool;

import java.util.List;

public class MyBroadcastReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		//定时器监听 是否活动再置前
		if(intent.getAction().equals("android.intent.action.TIME_TICK")){
			// The stored flag defaults to false, so the first tick that finds the app running
			// writes true.
			Boolean isAppRunning =  SharedPreferencesTool.getSharedPreferences(context, "isAppRunning", false);
			ActivityManager mActivityManager = (ActivityManager)  context.getSystemService(Context.ACTIVITY_SERVICE);  
	        List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(100);  
	        String MY_PKG_NAME = "com.welrizo";  
	        boolean isRunning = false;  
	        // The app counts as running if any of up to 100 tasks has a com.welrizo top or base
	        // activity.
	        for (ActivityManager.RunningTaskInfo info:rti) {  
	            if (info.topActivity.getPackageName().equals(MY_PKG_NAME)  
	                    || info.baseActivity.getPackageName().equals(MY_PKG_NAME)) {  
	                isRunning = true;  
	                Log.i("------------", info.topActivity.getPackageName()+" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());  
	                break;  
	            }  
	        }
	        // Skipping the write when nothing changed avoids a preferences write every minute.
	        if(isRunning!=isAppRunning){
	        	System.out.println("isAppRunning!=isRunning");
	        	SharedPreferencesTool.setEditor(context, "isAppRunning", isRunning);
	        }else{
	        	System.out.println("isAppRunning==isRunning");
	        }
		}
	}
}
