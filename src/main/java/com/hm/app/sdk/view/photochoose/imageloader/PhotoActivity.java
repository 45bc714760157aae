/*
 * Queries the media store on a background thread, then shows the results in a grid whose cells
 * toggle a selection. photos and selected are read and changed only on the UI thread: the query
 * fills a fresh list off it, and that list is swapped in through runOnUiThread. Each toggle
 * updates the ticked list, redraws the grid and refreshes the two counters, and done() turns the
 * ticked list into the result and finishes.
 */
package com.hm.app.sdk.view.photochoose.imageloader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user tick up to "max" pictures (default 9) from the device's picture store, newest
 * first. "完成" returns RESULT_OK with the ticked files' paths, in the order they were ticked, as
 * String[] "PhotoList"; with nothing ticked, or on back, the result is RESULT_CANCELED.
 */
public class PhotoActivity extends Activity {
	private GridView id_gridView;
	private TextView id_total_count;
	private TextView tv_title_right;
	/**
	 * Taken from the "max" extra, 9 when absent; with 0, nothing can be ticked.
	 */
	private int max;
	private List<String> photos = new ArrayList<String>();
	/**
	 * An ordered list rather than a set, so the result keeps tick order; contains and remove
	 * compare paths by equals.
	 */
	private ArrayList<String> selected = new ArrayList<String>();
	private PhotoAdapter adapter;
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.photo_activity);
		max = getIntent().getIntExtra("max", 9);

		// One ColorDrawable serves as the placeholder for loading, empty URIs and failures, and
		// thumbnails are kept in memory.
		ColorDrawable empty = new ColorDrawable(0xFFEEEEEE);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(empty)
				.showImageForEmptyUri(empty)
				.showImageOnFail(empty)
				.cacheInMemory(true)
				.build();

		id_gridView = (GridView) findViewById(R.id.id_gridView);
		id_total_count = (TextView) findViewById(R.id.id_total_count);
		tv_title_right = (TextView) findViewById(R.id.tv_title_right);
		adapter = new PhotoAdapter();
		id_gridView.setAdapter(adapter);
		id_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				toggle(photos.get(position));
			}
		});
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				done();
			}
		});
		// Runs before loading, so the counters show zero photos until the query returns.
		updateCount();
		loadPhotos();
	}

	/** 在子线程中查询图片库，完成后刷新列表 */
	private void loadPhotos() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<String> list = queryPhotos();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Replacing the whole list on the UI thread means the adapter never sees a
						// half-filled list.
						photos = list;
						adapter.notifyDataSetChanged();
						updateCount();
					}
				});
			}
		}).start();
	}

	/** JPEG and PNG pictures whose files exist, newest first. */
	private List<String> queryPhotos() {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			// Only the file path column is fetched; the two placeholders match JPEG or PNG, with
			// the most recently modified first.
			cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[]{MediaStore.Images.Media.DATA},
					MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
					new String[]{"image/jpeg", "image/png"},
					MediaStore.Images.Media.DATE_MODIFIED + " desc");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Store rows whose file is gone are skipped, so every listed path existed at query
				// time.
				if (path != null && new File(path).exists()) {
					list.add(path);
				}
			}
		} catch (Exception e) {
			// Any failure ends the scan early and returns whatever was read so far; the finally
			// block still closes the cursor.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	private void toggle(String path) {
		// Unticking always works, even at the limit. A new tick at the limit is refused with a
		// toast, and nothing is redrawn.
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= max) {
			Toast.makeText(this, "最多选择" + max + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		updateCount();
	}

	private void updateCount() {
		tv_title_right.setText("完成(" + selected.size() + "/" + max + ")");
		id_total_count.setText("共" + photos.size() + "张");
	}

	private void done() {
		// Nothing ticked counts as cancelling, the same result the back button leaves.
		if (selected.isEmpty()) {
			setResult(RESULT_CANCELED);
		} else {
			Intent data = new Intent();
			data.putExtra("PhotoList", selected.toArray(new String[selected.size()]));
			setResult(RESULT_OK, data);
		}
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public Object getItem(int position) {
			return photos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.photo_grid_item, parent, false);
			}
			// 正方形的格子
			int size = id_gridView.getColumnWidth();
			// getColumnWidth is 0 before the grid is laid out, and cells made then keep their
			// inflated layout size.
			if (size > 0) {
				convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			}
			String path = photos.get(position);
			ImageView id_item_image = (ImageView) convertView.findViewById(R.id.id_item_image);
			TextView id_item_select = (TextView) convertView.findViewById(R.id.id_item_select);
			ImageLoader.getInstance().displayImage("file://" + path, id_item_image, options);
			// The selection is read on every bind, so notifyDataSetChanged after a toggle is what
			// updates the marks.
			boolean isSelected = selected.contains(path);
			// 选中的图片变暗并打勾
			if (isSelected) {
				id_item_image.setColorFilter(0x77000000);
			} else {
				id_item_image.clearColorFilter();
			}
			id_item_select.setText(isSelected ? "✓" : "");
			id_item_select.setBackgroundResource(isSelected ? R.drawable.pictures_selected : R.drawable.picture_unselected);
			return convertView;
		}
	}
}
