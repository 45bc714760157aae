/*
 * Stores crash reports as text files on external storage and manages the log folders. saveFile
 * appends one formatted entry per throwable to a fixed file. getLogs and its wrappers list files
 * in the CACHELOG and CACHEBACKUP folders whose names match the log pattern. getNeedDelLogFile and
 * delFiles together remove all but the 60 most recently modified of those files. Each folder
 * operation first checks that external storage is mounted and otherwise behaves as if the folders
 * were empty.
 */
package com.welrizo.business.exception;

import android.os.Environment;
import android.text.format.Time;

import com.welrizo.comm.uitl.PathUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 日志存取的帮助类
 */
public class LogStoreHelper {

    /**
     * Shared by every listing so that only files named like a log are returned.
     */
    private FilenameFilter mFilenameFilter = new FilenameFilter() {

        public boolean accept(File dir, String filename) {
            return matchFileName(filename);
        }
    };

    public static class LogRecod {

        private Map<String, String> infos;
        private String content;

        public Map<String, String> getInfo() {
            return infos;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * 获取存取的最新日志文件
     * 
     * @return 日志文件
     */
    public File[] getStoredNewLogs() {
        return getLogs(PathUtil.CACHELOG);
    }

    /**
     * 获取存取的最新日志文件
     * 
     * @param maxFileCount 最多返回的数量
     * @return 日志文件
     */
    public File[] getStoredNewLogs(int maxFileCount) {
        // Copies the first min(count, maxFileCount) entries in the order listFiles gave them; for
        // 5 files and maxFileCount 3 it returns the first 3. A negative maxFileCount with files
        // present reaches new File[negative] and throws NegativeArraySizeException.
        File[] returnFiles = new File[0];
        File[] files = getLogs(PathUtil.CACHELOG);
        if (files.length > 0) {
            int filesCount;
            if (files.length > maxFileCount) {
                filesCount = maxFileCount;
            } else {
                filesCount = files.length;
            }
            returnFiles = new File[filesCount];
            for (int i = 0; i < filesCount; i++) {
                returnFiles[i] = files[i];
            }
            return returnFiles;
        } 
        return returnFiles;
    }

    /**
     * 获取以往备份的日志
     * 
     * @return 日志文件
     */
    public File[] getStoredBackupLogs() {
        return getLogs(PathUtil.CACHEBACKUP);
    }

    private File[] getLogs(String path) {
        // Returns an empty array when storage is not mounted or the folder is missing, unreadable
        // or not a directory; File.listFiles can still return null on an I/O error, and
        // getNeedDelLogFile guards for that.
        File[] logRecods = new File[0];
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File logPathFile = new File(path);
            if (logPathFile.exists() && logPathFile.canRead()
                    && logPathFile.isDirectory()) {
                logRecods = logPathFile.listFiles(mFilenameFilter);
            }
        }
        return logRecods;
    }

    /**
     * 判断是否有需要上传的日志
     * 
     * @return 是：true,否：false;
     */
    public boolean isHaveNeedUploadLog() {
        boolean flag = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File logPathFile = new File(PathUtil.CACHELOG);
            // File.list returns null for a missing folder, so a null result counts as no logs.
            String[] logFiles = logPathFile.list(mFilenameFilter);
            if (logFiles != null && logFiles.length > 0) {
                flag = true;
            }
        }
        return flag;
    }

    /**
     * 判断是否为日志文件的名称
     * 
     * @param fileName 要判断的文件名
     * @return
     */
    private boolean matchFileName(String fileName) {
        // The whole name must match: four digits, a hyphen, one or two digits, a hyphen, one or
        // two digits, then the log suffix, which is the unpadded shape getFileName builds.
        return fileName.matches("\\d{4}-\\d{1,2}-\\d{1,2}.log");
    }

    /**
     * 可以删除的日志文件--当大于60个时，按日志修改时间的先后排序。将后面的几个文件删除
     * 
     * @return 返回是需删除的日志文件
     */
    public List<File> getNeedDelLogFile() {
        // Both folders are merged before sorting, so the limit of 60 applies to their combined
        // count rather than to each folder.
        List<File> files = new LinkedList<File>();

        File[] newLogs = this.getStoredNewLogs();
        int i;
        if (null != newLogs) {
            for (i = 0; i < newLogs.length; i++) {
                files.add(newLogs[i]);
            }
        }

        File[] backupLogs = this.getStoredBackupLogs();
        if (null != backupLogs) {
            for (i = 0; i < backupLogs.length; i++) {
                files.add(backupLogs[i]);
            }
        }

        Collections.sort(files, new Comparator<File>() {

            private static final int NOT_MOVE = 0;
            private static final int LHS_MOVE_TO_LEFT = 1;
            private static final int RHS_MOVE_TO_LEFT = -1;

            // 降序排序,把新的文件排在最前面
            public int compare(File lhs, File rhs) {
                if (null == lhs || null == rhs) {
                    return NOT_MOVE;
                }
                int compareReslut = NOT_MOVE;// 假设不变更
                long lhsTime = lhs.lastModified();
                long rhsTime = rhs.lastModified();
                // Returning -1 when lhs is newer puts larger lastModified values first, so index 0
                // is the newest file; equal times keep their order because Collections.sort is
                // stable.
                if (lhsTime > rhsTime) {
                    compareReslut = RHS_MOVE_TO_LEFT;// lhs 较新，排在前面
                } else if (lhsTime < rhsTime) {
                    compareReslut = LHS_MOVE_TO_LEFT;// rhs 较新，排在前面
                }
                return compareReslut;
            }
        });

        // Everything from index 60 on is the oldest surplus: with 75 logs this returns the 15
        // oldest, with 60 or fewer an empty list. subList is a view backed by the merged list.
        if (files.size() > 60) {
            files = files.subList(60, files.size());
        } else {
            files.clear();
        }
        return files;
    }

    /**
     * 删除日志文件
     * 
     * @param files 删除日志文件列表
     */
    public void delFiles(List<File> files) {
        if (null != files) {
            for (File tempFile : files) {
                // Files that no longer exist or cannot be written are skipped, and the result of
                // delete is not checked.
                if (tempFile.exists() && tempFile.canWrite()) {
                    tempFile.delete();
                }
            }
        }
    }

    /**
     * 获取专用的日志存放路径--这是主要日志存放路
     * 
     * @return 存放日志的文件夹路径
     */
    public String getSavePath() {
        return getPath(PathUtil.CACHELOG);
    }

    /**
     * 备用的路径
     * 
     * @return 存放日志文件的备用路径
     */
    public String getBackupPath() {
        return getPath(PathUtil.CACHEBACKUP);
    }

    /**
     * 获取文件路径
     * 
     * @param absolutPath 文件夹路径
     * @return
     */
    private String getPath(String absolutPath) {
        // Returns an empty string instead of the path when storage is not mounted; otherwise
        // creates the folder and its parents if missing, without checking whether mkdirs
        // succeeded.
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            absolutPath = "";
        } else {
            File file = new File(absolutPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return absolutPath;
    }

    /**
     * 保存文件
     * 
     * @param exception
     * @return
     */
    public boolean saveFile(Throwable exception) {
        // Returns true only when the entry was written, flushed and closed without an IOException;
        // a null throwable writes nothing and returns false.
        boolean flag = false;
        if (null != exception) {
            String time = getCurrentTime();
            FileWriter fw = null;
            File myFile = new File(PathUtil.FILE_PATH_CACHELOG);
            StringBuilder sb = new StringBuilder();
            // Each entry holds the time, then the localized message and the exception class in
            // brackets, then a stack trace and a blank line, all with CRLF line ends.
            sb.append(time).append("\r\n");
            sb.append("[").append(exception.getLocalizedMessage()).append("]")
                    .append("\r\n");
            sb.append("[").append(exception.getClass()).append("]")
                    .append("\r\n");
            // When a cause exists, only the cause's stack trace is written, not the outer
            // exception's.
            Throwable tr = exception.getCause();
            if (tr == null) {
                // 没有 cause 时打印异常本身
                tr = exception;
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            sb.append(sw.toString()).append("\r\n\r\n");
            try {
                // The second argument opens the file in append mode, so successive crashes
                // accumulate in one file.
                fw = new FileWriter(myFile, true);
                fw.write(sb.toString());
                fw.flush();
                flag = true;
            } catch (IOException e1) {
                e1.printStackTrace();
            } finally {
                if (fw != null) {
                    try {
                        fw.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A failed close makes the result false even though the write and flush
                        // succeeded.
                        flag = false;
                    }
                }
            }
        }
        
        return flag;
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public String getCurrentTime() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        // Time.month counts from 0, hence the +1; no field is zero padded, so 9 hours, 5 minutes
        // and 3 seconds print as 9:5:3.
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;
        String time = year + "-" + month + "-" + day + " " + hour + ":"
                + minute + ":" + second;
        return time;
    }

    public String getFileName() {
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        String time = year + "-" + month + "-" + day;
        return time;
    }
}
