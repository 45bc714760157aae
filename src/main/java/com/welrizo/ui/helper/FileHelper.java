/*
 * Turns image results from the camera or a multi-photo picker into processed files. It runs
 * FileUtils.checkLength on a background thread and posts the result to the caller's Handler with
 * what set to ACTION_SAVE_PHOTO. doPhoto dispatches by request code; savePhoto sends one String or
 * null, and savePhotoList sends a List.
 */
package com.welrizo.ui.helper;

import android.content.Intent;
import android.os.Handler;

import com.hm.app.sdk.tool.FileUtils;
import com.welrizo.android.app.HMApp;

import java.util.ArrayList;
import java.util.List;

public class FileHelper {

    /**
     * The what value the receiving Handler must check to recognise every result from this class.
     */
    public static final int ACTION_SAVE_PHOTO = 13;

    /**
     *
     * 处理拍照拉去或相册选取的图片返回结果
     */
    public static void doPhoto(int requestCode, Intent intent, final Handler handler) {
        switch (requestCode) {
            case 1001:
                // The camera case reads the path FileUtils keeps under HMApp.PATH and ignores the
                // intent, which may be null here; request codes other than 1001 and 1002 do
                // nothing.
                String path = FileUtils.getTakePhotoPath(HMApp.PATH);
                savePhoto(path, handler);
                break;
            case 1002: {
                String[] strs = intent.getStringArrayExtra("PhotoList");
                // No PhotoList extra means no thread and no message, so the handler hears nothing.
                if (strs != null) {
                    savePhotoList(strs, handler);
                }
            }
                break;
        }
    }


    public static void savePhoto(final String path, final Handler handler) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                String fileName = FileUtils.checkLength(path, FileUtils.getRootFilePath(HMApp.PATH));
                handler.sendMessage(handler.obtainMessage(ACTION_SAVE_PHOTO, fileName));
            }
        }).start();
    }

    /**
     * The message object depends on the outcome. Success sends a List of paths, and an empty array
     * sends an empty list. The first null result sends null, as savePhoto does, and drops any
     * paths already done.
     */
    public static void savePhotoList(final String[] photoList, final Handler handler) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> list = new ArrayList<String>();

                for (int i = 0; i < photoList.length; i++) {
                    String path = photoList[i];
                    String file = FileUtils.checkLength(path, FileUtils.getRootFilePath(HMApp.PATH));
                    if (file == null) {
                        handler.sendMessage(handler.obtainMessage(ACTION_SAVE_PHOTO, null));
                        return;
                    }
                    list.add(file);
                }

                handler.sendMessage(handler.obtainMessage(ACTION_SAVE_PHOTO, list));
            }
        }).start();
    }
}
