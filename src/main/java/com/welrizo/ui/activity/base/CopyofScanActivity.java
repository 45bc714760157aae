/*
 * Scans external storage in the background for files whose lower-cased name ends with the args_key
 * extra, lists them with check boxes, and returns the checked files as the result. intentData
 * requires args_key, and initUI sets up the title and confirm button before calling loadInitData.
 * An AsyncTask runs the recursive GetFiles, which fills fileList, and then attaches the adapter on
 * the UI thread. Row clicks and check boxes share the checkeds map, and in single mode it is
 * cleared before each change.
 */
package com.welrizo.ui.activity.base;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CopyofScanActivity extends BaseListFragmentActivity {

	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;
	@ViewInject(R.id.lv_action)
	FloatingActionButton lv_action;

	public static final String ARGS_KEY = "args_key";

	/**
	 * A missing key counts as unchecked; unchecking leaves the key mapped to false instead of
	 * removing it.
	 */
	Map<File, Boolean> checkeds = new HashMap<File, Boolean>();

	@Override
	public void initView(Bundle savedInstanceState) {

		setSwpieBack();
		setContentView(R.layout.activity_base_list);
		fileList = new ArrayList<File>();
	}

	String args_title, args_key;
	boolean args_singular;

	@Override
	public boolean intentData() {

		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		args_key = intent.getStringExtra(ARGS_KEY);
		// Defaults to single selection when the extra is absent.
		args_singular = intent.getBooleanExtra("args_singular", true);

		boolean checked = true;
		// Only args_key is required; the title falls back to a default in initUI.
		if (args_key == null) {
			checked = false;
		}
		if (!checked) {
			showToast("参数不完整");
			finish();
		}
		return checked;
	}

	@Override
	public void initUI() {

		initTitle(TextUtils.isEmpty(args_title) ? "请选择" : args_title);
		tv_title_right.setText("确定");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				List<File> list = new ArrayList<File>();
				// Only files mapped to true are returned.
				for (File key : checkeds.keySet()) {
					if (checkeds.get(key)) {
						list.add(key);
					}
				}
				Intent intent = new Intent();
				intent.putExtra("args_list", (Serializable) list);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		lv_action.setVisibility(View.GONE);
		loadInitData();
	}

	ListAdapter adapter;

	private void initList() {

		// Pull-to-refresh and load-more are disabled because the list comes from a single scan.
		mPullRefreshListView.setPullRefreshEnabled(false);
		mPullRefreshListView.setPullLoadEnabled(false);
		mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		adapter = new ListAdapter();
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				// Clearing first in single mode leaves at most one true entry after the toggle.
				if (args_singular)
				{
					checkeds.clear();
				}
				File file = adapter.getItem(position);
				// An absent entry is read as false, so the first tap checks the file.
				boolean check = checkeds.get(file) == null ? false : checkeds
						.get(file);
				checkeds.put(file, !check);
				adapter.notifyDataSetChanged();
			}
		});
	}

	class ListAdapter extends BaseAdapter {

		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.cb_check)
			CheckBox cb_check;

			File file;

			public void setContent(int position, View convertView) {

				// The file field and the check listener are reset on every bind, so a recycled row
				// writes to the file it currently shows.
				file = fileList.get(position);
				cb_check
						.setChecked(checkeds.get(file) == null ? false
								: checkeds.get(file));
				cb_check.setOncheckListener(new CheckBox.OnCheckListener() {

					@Override
					public void onCheck(CheckBox view, boolean checked) {

						if (args_singular)
						{
							checkeds.clear();
						}
						checkeds.put(file, checked);
						ListAdapter.this.notifyDataSetChanged();
					}
				});
				tv_name.setText(file.getName());
			}
		}

		@Override
		public int getCount() {

			return fileList.size();
		}

		@Override
		public File getItem(int position) {

			return fileList.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_scan, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.setContent(position, convertView);
			// Rows alternate between two backgrounds by position parity.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_white_xml
					: R.drawable.bg_grey_xml);

			return convertView;
		}
	}

	List<File> fileList;
	boolean hasStart;

	/**
	 * Depth-first walk; listFiles returns null for unreadable paths, which are skipped.
	 */
	public void GetFiles(File Path) {
		// Set on the first call so a later loadInitData does not rescan and append duplicates to
		// fileList.
		hasStart = true;
		File[] files = Path.listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					GetFiles(files[i]);
				} else {
					String filename = files[i].getName();
					if (filename.toLowerCase().endsWith(args_key))
					{
						fileList.add(files[i]);
					}
				}
			}
		}
	}

	/**
	 * Maps the files to their names, keeping the same order.
	 */
	public String[] FileToStr(List<File> f) {
		ArrayList<String> listStr = new ArrayList<String>();
		for (int i = 0; i < f.size(); i++) {
			String filename = f.get(i).getName();
			listStr.add(filename);
		}
		String[] F = (String[]) listStr.toArray(new String[0]);
		return F;
	}

	@Override
	protected void loadInitData() {

		setProgerssDismiss();
		new AsyncTask<Integer, Integer, String[]>() {

			@Override
			protected void onPreExecute() {

				showLoading(ct, "扫描中", false);
			}

			@Override
			protected String[] doInBackground(Integer... params) {

				// The scan runs off the UI thread and only appends to fileList; the adapter is
				// attached after it completes, in onPostExecute.
				if (!hasStart) {
					GetFiles(Environment.getExternalStorageDirectory());
				}
				return null;
			}

			@Override
			protected void onPostExecute(String[] result) {

				cancelLoading();
				initList();
			}
		}.execute(0);
	}
}
