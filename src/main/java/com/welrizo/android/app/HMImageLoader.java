/*
 * Builds display-option sets for the Universal Image Loader singleton and routes image loads
 * through them. Each options builder uses one placeholder drawable for three cases: while loading,
 * for an empty URI and on failure. Each also caches in memory and on disk. The builders differ
 * only in the displayer: plain, rounded corners or circular. Every displayImage overload ends in
 * the three-argument one, which falls back to plain options with the default head drawable when
 * given null.
 */
package com.welrizo.android.app;

import android.widget.ImageView;

import com.hm.app.sdk.business.image.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.welrizo.R;

public class HMImageLoader {

	/** 图片加载配置 */
	private static DisplayImageOptions mCircleDisplayImageOptions = null;

	/**
	 * Builds a new option set on every call, with the default head drawable for all three
	 * placeholder cases.
	 */
	public static DisplayImageOptions SimpleDisplayImageOptions() {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.showStubImage(R.drawable.iv_deault_head)
				.showImageForEmptyUri(R.drawable.iv_deault_head)
				.showImageOnFail(R.drawable.iv_deault_head).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();
		return displayImageOptions;
	}

	/**
	 * Same as the no-argument version but with the caller's drawable; displayImage(String,
	 * ImageView, int) calls it, so each such load builds fresh options.
	 */
	public static DisplayImageOptions SimpleDisplayImageOptions(int deafultResID) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(false)
				.showStubImage(deafultResID)
				.showImageForEmptyUri(deafultResID)
				.showImageOnFail(deafultResID).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.build();
		return displayImageOptions;
	}

	/**
	 * Delegates with the default head drawable, e.g. RoundedDisplayImageOptions(8) gives 8-pixel
	 * corners over that placeholder.
	 */
	public static DisplayImageOptions RoundedDisplayImageOptions(int cornerRadiusPixels) {
		return RoundedDisplayImageOptions(R.drawable.iv_deault_head, cornerRadiusPixels);
	}

	public static DisplayImageOptions RoundedDisplayImageOptions(int deafultResID, int cornerRadiusPixels) {
		DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
				.showStubImage(deafultResID)
				.showImageForEmptyUri(deafultResID)
				.showImageOnFail(deafultResID)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels)).build();
		return displayImageOptions;
	}


	public static DisplayImageOptions CircleDisplayImageOptions() {
		return CircleDisplayImageOptions(R.drawable.iv_deault_head);
	}

	public static DisplayImageOptions CircleDisplayImageOptions(int defaultResID) {
		// Only the first call builds the options; later calls return the stored set, including the
		// placeholder chosen on that first call.
		if (mCircleDisplayImageOptions == null) {
			mCircleDisplayImageOptions = new DisplayImageOptions.Builder()
					// 设置图片在下载期间显示的图片
					.showStubImage(defaultResID)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(defaultResID)
					// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnFail(defaultResID)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisc(true)
					.displayer(new CircleBitmapDisplayer()).build();
		}
		return mCircleDisplayImageOptions;
	}

	public static void displayImage(final String imageUrl, ImageView imageView) {
		displayImage(imageUrl, imageView, null);
	}

	public static void displayImage(String imageUrl, ImageView imageView, int deafultResID) {
		displayImage(imageUrl, imageView, SimpleDisplayImageOptions(deafultResID));
	}

	public static void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions displayImageOptions) {
		try {
			// A null option set, as passed by the two-argument overload, gets the plain defaults.
			DisplayImageOptions options = (displayImageOptions == null) ? SimpleDisplayImageOptions() : displayImageOptions;
			ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
		} catch (Exception e) {
			// Errors thrown by the loader call are printed and swallowed, so callers never receive
			// an exception from here.
			e.printStackTrace();
		}
	}

}
