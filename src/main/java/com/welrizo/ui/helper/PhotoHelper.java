/*
 * Builds thumbnail grids of up to nine images inside a caller's LinearLayout, and opens the dialog
 * for choosing a camera shot or a gallery pick. Both setPhotoLayout overloads store the layout,
 * width and path list in static fields and then attach a listener to each thumbnail. A tap starts
 * PreviewDialogActivity with the whole list and the tapped index. For local path lists, a long
 * press offers deletion, which removes the entry from the caller's list and rebuilds the grid from
 * those static fields. Because the fields are static, only the most recently built grid can be
 * rebuilt, and setPhotoLayout must run before any listener fires.
 */
package com.welrizo.ui.helper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.hm.app.sdk.tool.FileUtils;
import com.hm.app.sdk.tool.IntentTool;
import com.hm.app.sdk.tool.ViewTool;
import com.hm.app.sdk.view.ActionSheetDialog;
import com.hm.app.sdk.view.photochoose.imageloader.PhotoActivity;
import com.hm.app.sdk.view.photoview.PreviewDialogActivity;
import com.welrizo.R;
import com.welrizo.android.app.HMApp;
import com.welrizo.android.app.HMImageLoader;
import com.welrizo.domain.HttpImageDomain;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoHelper {

	/**
	 * Holds the last dialog created by checkPhoto; every button listener dismisses whatever this
	 * field points to when it is clicked.
	 */
	private static Dialog dialog;
	/**
	 * Path list from the latest setPhotoLayout call; setBigImages stores the caller's own list
	 * object, so deletions in the long-press handlers are seen by the caller too.
	 */
	static List<String> bigImages;
	/**
	 * Layout and width are kept here so the delete handlers can rebuild the grid without the
	 * original arguments.
	 */
	static LinearLayout photoLayout;
	static int photoWidth;

	/**
	 * @return the bigImages
	 */
	public static List<String> getBigImages() {
		return bigImages;
	}

	/**
	 * @param bigImages the bigImages to set
	 */
	public static void setBigImages(List<String> bigImages) {
		PhotoHelper.bigImages = bigImages;
	}

	/**
	 * 初使化图片域数据
	 */
	public static void setPhotoLayout(final Context ct, LinearLayout photoLayout, final int photoWidth, final int itemHeight, List<HttpImageDomain> bigImages, final List<String> imgPaths,
			final ImageView iv_add) {
		// Fixed-size variant: every thumbnail is 45dp square, rows hold three, and deleting a
		// local image also makes iv_add visible again.
		setBigImages(imgPaths);
		final LinearLayout layout = PhotoHelper.photoLayout = photoLayout;
		PhotoHelper.photoWidth = photoWidth;
		layout.removeAllViews();
		int count = 0;
		// Server images take precedence: when bigImages is non-null the count comes from it, and
		// imgPaths only feeds the static field.
		if (bigImages != null) {
			count = bigImages == null ? 0 : bigImages.size();
		} else {
			count = imgPaths == null ? 0 : imgPaths.size();
		}
		if (count == 0) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout rowLayout = new LinearLayout(ct);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				// At most nine thumbnails are built; with a count of 4 the loop yields rows
				// [0,1,2] and [3].
				for (int i = 0; i < count && i < 9; i++) {
					final ImageView iv = new ImageView(ct);
					iv.setScaleType(ScaleType.CENTER_CROP);
					if (bigImages != null) {
						HMImageLoader.displayImage(bigImages.get(i).smallUrl, iv);
					} else {
						// Entries without an http prefix are treated as local files and get a
						// file:/ prefix before loading.
						if (imgPaths.get(i).startsWith("http")) {
							HMImageLoader.displayImage(imgPaths.get(i), iv);
						} else {
							HMImageLoader.displayImage("file:/" +imgPaths.get(i), iv);
						}
					}
					LayoutParams lp = new LayoutParams(ViewTool.dip2px(ct, 45.0F), ViewTool.dip2px(ct, 45.0F));
					lp.rightMargin = 5;
					// At i = 3 and i = 6 the filled row is committed and a fresh one is started,
					// so each row holds three images.
					if (i != 0 && i % 3 == 0) { // 0:3行第一张
						lp.leftMargin = 0;
						layout.addView(rowLayout);
						rowLayout = new LinearLayout(ct);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					}
					if (bigImages != null) {
						setPhotoClick(ct, iv, i, bigImages);
					} else {
						// Local-path thumbnails get the preview tap plus a long-press delete
						// handler that also shows iv_add again.
						setPhotoClick3(ct, iv, i, imgPaths, iv_add);
					}
					rowLayout.addView(iv, lp);
				}
				// The last row is added here only if the loop left images in it; with a count of
				// 6, row two is committed here because no i = 6 iteration runs.
				if (rowLayout.getChildCount() > 0) {
					layout.addView(rowLayout);
				}
		}
	}

	/**
	 * 初使化图片域数据
	 */
	public static void setPhotoLayout(final Context ct, LinearLayout photoLayout, final int photoWidth, List<HttpImageDomain> bigImages, final List<String> imgPaths) {
		// Adaptive variant: a single image is shown 150dp square; otherwise images fill photoWidth
		// in rows of three, or in two columns when there are only two images.
		setBigImages(imgPaths);
		final LinearLayout layout = PhotoHelper.photoLayout = photoLayout;
		PhotoHelper.photoWidth = photoWidth;
		layout.removeAllViews();
		int count = 0;
		if (bigImages != null) {
			count = bigImages == null ? 0 : bigImages.size();
		} else {
			count = imgPaths == null ? 0 : imgPaths.size();
		}
		if (count == 0) {
			layout.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			if (count == 1) { // 1:只有一张图片
				final ImageView iv = new ImageView(ct);
				iv.setScaleType(ScaleType.CENTER_CROP);
				if (bigImages != null) {
					HMImageLoader.displayImage(bigImages.get(0).smallUrl, iv);
				} else {
					if (imgPaths.get(0).startsWith("http")) {
						HMImageLoader.displayImage(imgPaths.get(0), iv);
					} else {
						HMImageLoader.displayImage("file:/" + imgPaths.get(0), iv);
					}
				}
				LayoutParams lp = new LayoutParams(ViewTool.dip2px(ct, 150), ViewTool.dip2px(ct, 150));
				if (bigImages != null) {
					setPhotoClick(ct, iv, 0, bigImages);
				} else {
					setPhotoClick2(ct, iv, 0, imgPaths);
				}
				layout.addView(iv, lp);
			} else {
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout rowLayout = new LinearLayout(ct);
				rowLayout.setOrientation(LinearLayout.HORIZONTAL);
				// Column count: two images use two columns, and anything more uses three.
				int leng = 3;
				if (count < 3) {
					leng = 2;
				}
				for (int i = 0; i < count && i < 9; i++) {
					// Item side in pixels, leaving 5px gaps between columns; a photoWidth of 300
					// gives (300 - 10) / 3 = 96 with three columns, or (300 - 5) / 2 = 147 with
					// two.
					int itemWidth = (photoWidth - (leng - 1) * 5) / leng;
					final ImageView iv = new ImageView(ct);
					iv.setScaleType(ScaleType.CENTER_CROP);
					if (bigImages != null) {
						HMImageLoader.displayImage(bigImages.get(i).smallUrl, iv);
					} else {
						if (imgPaths.get(i).startsWith("http")) {
							HMImageLoader.displayImage(imgPaths.get(i), iv);
						} else {
							HMImageLoader.displayImage("file:/" + imgPaths.get(i), iv);
						}
					}
					LayoutParams lp = new LayoutParams(itemWidth, itemWidth);
					// The first image of each row ends with no left margin; after the row-start
					// branch below, every image ends up with a 5px top margin.
					lp.leftMargin = i == 0 ? 0 : 5;
					lp.topMargin = (i != 0 && i % 3 == 0) ? 0 : 5;
					if (i != 0 && i % 3 == 0) { // 0:3行第一张
						lp.leftMargin = 0;
						lp.topMargin = 5; // 增加间距
						layout.addView(rowLayout);
						rowLayout = new LinearLayout(ct);
						rowLayout.setOrientation(LinearLayout.HORIZONTAL);
					}
					if (bigImages != null) {
						setPhotoClick(ct, iv, i, bigImages);
					} else {
						setPhotoClick2(ct, iv, i, imgPaths);
					}
					rowLayout.addView(iv, lp);
				}
				if (rowLayout.getChildCount() > 0) {
					layout.addView(rowLayout);
				}
			}
		}
	}

	// 图片展示
	private static void setPhotoClick(final Context ct, View v, final int index, final List<HttpImageDomain> bigImages) {
		// The preview shows the full-size bigUrl of every image and opens at the tapped index,
		// while the grid itself shows smallUrl.
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> photoList = new ArrayList<String>();
				for (HttpImageDomain domain : bigImages) {
					photoList.add(domain.bigUrl);
				}
				Intent intent = new Intent(ct,PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				intent.putExtra("extra_nowCurrent", index);
				IntentTool.startActivity(ct, intent);
			}
		});
	}

	// 图片展示
	private static void setPhotoClick2(final Context ct, View v, final int index, final List<String> bigImages) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list is copied at tap time, so the preview reflects any deletions made since
				// the grid was built.
				ArrayList<String> photoList = new ArrayList<String>();
				for (String domain : bigImages) {
					photoList.add(domain);
				}
				Intent intent = new Intent(ct,PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				intent.putExtra("extra_nowCurrent", index);
				IntentTool.startActivity(ct, intent);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new ActionSheetDialog(ct).builder()
						.addSheetItem("删除图片",ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								// Removing by a captured index stays consistent because the
								// rebuild below recreates every listener with fresh indices; the
								// rebuild relies on the static photoLayout and photoWidth from the
								// last setPhotoLayout call.
								bigImages.remove(index);
								setPhotoLayout(ct, photoLayout, photoWidth, null, bigImages);
								setBigImages(bigImages);
							}
						}).show();
				// Returning true consumes the long press, so the tap preview does not also open.
				return true;
			}
		});
	}

	// 图片展示
	private static void setPhotoClick3(final Context ct, View v, final int index, final List<String> bigImages, final ImageView iv_add) {
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ArrayList<String> photoList = new ArrayList<String>();
				for (String domain : bigImages) {
					photoList.add(domain);
				}
				Intent intent = new Intent(ct,PreviewDialogActivity.class);
				intent.putExtra("extra_photos", photoList);
				intent.putExtra("extra_nowCurrent", index);
				IntentTool.startActivity(ct, intent);
			}
		});
		v.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new ActionSheetDialog(ct).builder()
						.addSheetItem("删除图片", ActionSheetDialog.SheetItemColor.Red, new ActionSheetDialog.OnSheetItemClickListener() {
							@Override
							public void onClick(int which) {
								bigImages.remove(index);
								// Rebuilds with the fixed-size overload, passing photoWidth for
								// itemHeight as well.
								setPhotoLayout(ct, photoLayout, photoWidth, photoWidth, null, bigImages,iv_add);
								iv_add.setVisibility(View.VISIBLE);
								setBigImages(bigImages);
							}
						}).show();
				return false;
			}
		});
	}

	/**
	 * 选择图片
	 *
	 * @param activity上下文信息
	 * @param dialogX左右偏移
	 * @param dialogY
	 *            上下偏移
	 */
	public static void checkPhoto(final Activity activity, int dialogX, int dialogY) {
		// Defaults to a single selectable image.
		checkPhoto(activity, dialogX, dialogY, 1);
	}

	/**
	 * 选择图片
	 *
	 * @param activity上下文信息
	 * @param dialogX左右偏移
	 * @param dialogY
	 *            上下偏移
	 * @param max
	 *            最大选取图片数
	 */
	public static void checkPhoto(final Activity activity, int dialogX, int dialogY, final int max) {
		// Inflates the three-choice sheet: textView1 takes a photo, textView2 opens the
		// multi-picker limited to max, and textView3 cancels; the calling activity receives
		// results under request codes 1001 and 1002.
		View layout = LayoutInflater.from(activity).inflate(R.layout.dialog_poto_picture, null);
		dialog = new Dialog(activity, R.style.check_photodailog_style);
		layout.findViewById(R.id.textView1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					// The camera writes its output to this file; mkdir creates only one missing
					// directory level, not a whole chain.
					File file = new File(FileUtils.getTakePhotoPath(HMApp.PATH));
					if (!file.getParentFile().exists()) {
						file.getParentFile().mkdir();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
					activity.startActivityForResult(intent, 1001);
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.textView2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity,PhotoActivity.class);
				intent.putExtra("max", max);
				IntentTool.startActivityForResult(activity, intent, 1002);
				dialog.dismiss();
			}
		});
		layout.findViewById(R.id.textView3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(layout);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		Window wind = dialog.getWindow();
		WindowManager.LayoutParams lp = wind.getAttributes();
		wind.setGravity(Gravity.CENTER);
		// These offsets apply relative to the centered position set by the gravity above.
		lp.x = dialogX;
		lp.y = dialogY;
		wind.setAttributes(lp);
		dialog.show();
	}

}
