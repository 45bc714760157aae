/*
 * Builds paths under external storage and names photo files from a shared timestamp kept in
 * currentFile. checkLength sends files over 500 KB to convert2Save, which downsamples them through
 * PictureUtils and writes a JPEG; saveBitmapToFile writes PNGs. currentFile persists until
 * destroyTakePhto clears it.
 */
package com.hm.app.sdk.tool;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;

public class FileUtils {
	
	/**
	 * Millisecond timestamp string that the first photo or audio path call sets; it stays fixed
	 * until cleared, so repeated calls return the same photo name.
	 */
	public static String currentFile;
	
	public static String getRootFilePath(){
		StringBuffer stbPath=new StringBuffer();/*资源存储公共目录*/
		stbPath.append(android.os.Environment.getExternalStorageDirectory().getPath());
		stbPath.append(File.separator);
		stbPath.append("hm");
		stbPath.append(File.separator);
		return stbPath.toString();
	}
	
	/**
	 * Example: path "app" gives "<external storage>/app/", which ends in a separator.
	 */
	public static String getRootFilePath(String path){
		StringBuffer stbPath=new StringBuffer();/*资源存储公共目录*/
		stbPath.append(android.os.Environment.getExternalStorageDirectory().getPath());
		stbPath.append(File.separator);
		stbPath.append(path);
		stbPath.append(File.separator);
		return stbPath.toString();
	}
	
	public static String getTakePhotoPath(String path){
		File file = new File(getRootFilePath(path));
		if(!file.exists()){
			// mkdir creates only the root level, so the takephoto folder must already exist before
			// anything writes to the returned path.
			file.mkdir();
		}
		if(TextUtils.isEmpty(currentFile)){
			currentFile = String.valueOf(System.currentTimeMillis());
		}
		// Because the root already ends with a separator, the result contains a doubled slash, for
		// example ".../app//takephoto/123.jpg".
		return getRootFilePath(path)+"/takephoto/"+currentFile+".jpg";
	}
	
	public static String getAudioPath(String path) {
		File file = new File(getRootFilePath(path));
		if(!file.exists()){
			file.mkdir();
		}
		if(TextUtils.isEmpty(currentFile)){
			currentFile = String.valueOf(System.currentTimeMillis());
		}
		// Only the audio directory is returned; currentFile is set but is not part of this path.
		return getRootFilePath(path)+"/audio/";
	}
	
	public static void destroyTakePhto(){
		currentFile=null;
	}
	
	public static String checkLength(String selectFile,String path){
		try {
			if(selectFile.startsWith(".")){
				
			}else{
				File file=new File(selectFile);
				if(file.exists() && file.isFile()){
					/*超过500K则压缩后另存*/
					if(file.length() > 500*1024){
						selectFile = FileUtils.convert2Save(selectFile, path);
					}
				}
			}
			return selectFile;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception, for example a null selectFile or a failed conversion,
		// so callers must handle null.
		return null;
	}
	
	public static String convert2Save(String originalFile, String path) throws IOException, FileNotFoundException {
        Bitmap bm;
        Calendar cl = Calendar.getInstance();
        cl.setTime(Calendar.getInstance().getTime());
        long milliseconds = cl.getTimeInMillis();
        String fileName = String.valueOf(milliseconds) + ".jpg";
        File file = new File(path, fileName);
        file.createNewFile();
        bm = PictureUtils.getSmallBitmap(originalFile);
        FileOutputStream fos = new FileOutputStream(file);
        bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
        fos.flush();
        fos.close();
        return file.getAbsolutePath();
    }

	public static boolean saveBitmapToFile(Bitmap bitmap, String _file)
			throws IOException {
		BufferedOutputStream os = null;
		try {
			File file = new File(_file);
			// For a path with no separator, end is -1 and substring throws before the stream
			// opens, so that exception is rethrown to the caller.
			int end = _file.lastIndexOf(File.separator);
			String _filePath = _file.substring(0, end);
			File filePath = new File(_filePath);
			if (!filePath.exists()) {
				filePath.mkdirs();
			}
			file.createNewFile();
			os = new BufferedOutputStream(new FileOutputStream(file));
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (Throwable e) {
			/*流未打开前的异常继续抛出，之后的异常视为保存失败*/
			if (os == null) {
				throw e;
			}
			return false;
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					// A failed close turns an otherwise completed write into false.
					return false;
				}
			}
		}
		return true;
	}
}
