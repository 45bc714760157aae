/*
 * Static folder helpers: create a folder path, empty a folder, and total the bytes of a file or
 * folder tree as a short text with a unit.
 */
package com.hm.app.sdk.tool;

import java.io.File;
import java.text.DecimalFormat;

public class FileTool {

	/**
	 * 创建文件夹, with any missing parents.
	 */
	public static void mkdirFile(String path) {
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 清空文件夹: deletes everything inside the folder and keeps the folder itself.
	 */
	public static void clearFolder(File folder) {
		File[] files = folder.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children go first because File.delete removes a folder only when it is empty.
				clearFolder(f);
			}
			f.delete();
		}
	}

	/**
	 * 文件或文件夹大小, e.g. "0B", "512B", "1.50KB", "2.25MB", "1.00GB". A missing path gives "0B".
	 */
	public static String formatFileSize(String path) {
		long size = getSize(new File(path));
		DecimalFormat df = new DecimalFormat("0.00");
		// Worked case: 1572864 bytes is at least 1024*1024 but below 1024*1024*1024, so it prints
		// 1.50MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}

	private static long getSize(File file) {
		if (!file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// listFiles gives null for an unreadable folder, which then counts as 0 bytes.
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				size += getSize(f);
			}
		}
		return size;
	}
}
