/*
 * Shows a list of pictures in a full-screen, swipeable pager with a page counter, loading each
 * page through the shared ImageLoader. onCreate reads and repairs the intent extras, then wires
 * the adapter and the page listener. The photos list and the options are built there and later
 * read by PreviewAdapter and setPage. The adapter creates a page on demand, starts the image load
 * into it and removes it when the pager drops it.
 */
package com.hm.app.sdk.view.photoview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hm.app.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Shows pictures full screen, one per page, with "page/total" below them. A tap on a picture
 * closes the screen.
 * <p>
 * Extras: "extra_photos" (ArrayList&lt;String&gt;) the pictures, as image-loader URIs or plain file
 * paths; "extra_nowCurrent" (int, default 0) the page to open on.
 */
public class PreviewDialogActivity extends Activity {
	private static final String EXTRA_PHOTOS = "extra_photos";
	private static final String EXTRA_NOWCURRENT = "extra_nowCurrent";

	private ViewPager viewpager;
	private TextView tv_page;
	private ArrayList<String> photos;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which is why this call comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_preview_dialog);

		photos = getIntent().getStringArrayListExtra(EXTRA_PHOTOS);
		// A missing extra becomes an empty list, so getCount, setPage and the range check below
		// never see null.
		if (photos == null) {
			photos = new ArrayList<String>();
		}
		int nowCurrent = getIntent().getIntExtra(EXTRA_NOWCURRENT, 0);
		// Clamps a bad start page: for example, 7 with 3 photos, or any value with no photos,
		// opens on page 0.
		if (nowCurrent < 0 || nowCurrent >= photos.size()) {
			nowCurrent = 0;
		}

		// One opaque black drawable serves for loading, empty URI and failure, so a page stays
		// black until its picture is ready and stays black if it cannot load.
		ColorDrawable empty = new ColorDrawable(0xFF000000);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(empty)
				.showImageForEmptyUri(empty)
				.showImageOnFail(empty)
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.build();

		tv_page = (TextView) findViewById(R.id.tv_page);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		viewpager.setAdapter(new PreviewAdapter());
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				setPage(position);
			}
		});
		viewpager.setCurrentItem(nowCurrent);
		// The counter is set directly rather than left to the listener, so it also shows when the
		// pager is already on the chosen page, as when opening on page 0.
		setPage(nowCurrent);
	}

	private void setPage(int position) {
		// The counter is 1-based: position 2 of 5 photos reads "3/5". With no photos it is blank.
		tv_page.setText(photos.isEmpty() ? "" : (position + 1) + "/" + photos.size());
	}

	/** 本地路径加上 file:// 前缀，网络地址原样使用 */
	private static String toUri(String path) {
		if (path != null && path.startsWith("/")) {
			return "file://" + path;
		}
		return path;
	}

	private class PreviewAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as its key, so a plain identity check
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The item layout's root must be an ImageView for this cast to hold.
			ImageView imageView = (ImageView) LayoutInflater.from(PreviewDialogActivity.this)
					.inflate(R.layout.activity_photo_preview_dialog_item, container, false);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			container.addView(imageView);
			ImageLoader.getInstance().displayImage(toUri(photos.get(position)), imageView, options);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
