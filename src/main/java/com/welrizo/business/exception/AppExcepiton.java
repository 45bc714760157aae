/*
 * Installs a process-wide handler for uncaught exceptions that logs the crash, appends it to a log
 * file through LogStoreHelper, prunes old log files and then kills the process. init must be
 * called once before any crash, because it creates the LogStoreHelper that uncaughtException uses
 * and registers the single shared instance as the default handler.
 */
package com.welrizo.business.exception;

import android.content.Context;
import android.content.Intent;

import com.hm.app.sdk.business.log.LogHelper;
import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.android.service.DownloadService;
import com.welrizo.comm.uitl.PathUtil;

import java.io.File;
import java.util.List;

public class AppExcepiton implements Thread.UncaughtExceptionHandler {

    private Context mContext;
    private LogStoreHelper logStoreHelper;
    // 单例
    private static AppExcepiton appException;

    private AppExcepiton() {

    }

    public static AppExcepiton getInstance() {
        if (appException == null) {
            appException = new AppExcepiton();
        }
        return appException;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        LogHelper.e("a_mean - AndroidRuntime", "FATAL EXCEPTION: "
                + Thread.currentThread().getName(), ex);
        // Called for its effect: when external storage is mounted it creates the CACHELOG folder
        // if it is missing, and the returned path is discarded.
        logStoreHelper.getSavePath();
        logStoreHelper.saveFile(ex);
        // Keeps only the 60 most recently modified logs across both log folders, as computed by
        // getNeedDelLogFile.
        List<File> needDelFiles = logStoreHelper.getNeedDelLogFile();
        logStoreHelper.delFiles(needDelFiles);
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(10);
    }

    private void uploadLog() {
        long lasttime = SharedPreferencesTool.getSharedPreferences(mContext,
                PathUtil.SP_UPLOAD_LOG_TIME, 0l);
        long nowtime = System.currentTimeMillis();
        if ((nowtime - lasttime) > (48l * 60 * 60)) {
            Intent intent = new Intent();
            intent.setClass(mContext, DownloadService.class);
        }
    }

    public void init(Context context) {
        this.mContext = context;
        logStoreHelper = new LogStoreHelper();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
