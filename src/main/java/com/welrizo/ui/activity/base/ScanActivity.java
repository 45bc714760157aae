/*
 * Lets the user pick files with one extension, given by the required intent extra under ARGS_KEY,
 * and returns them as a Serializable list under "args_list". After a 500 ms delay, loadInitData
 * queries the media store's file table on a background task and fills fileList, then initList
 * attaches ListAdapter. Row clicks and checkbox taps both write to the shared checkeds map, which
 * the adapter reads when it binds rows. If the scan finds nothing, the system file chooser opens,
 * and onActivityResult returns the one picked file when its extension matches.
 */
package com.welrizo.ui.activity.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.hm.app.sdk.view5.floatingaction.FloatingActionButton;
import com.hm.app.sdk.view5.material.MaterialTextView;
import com.hm.app.sdk.view5.materialdesign.views.CheckBox;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.tool.URLUtlisTool;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScanActivity extends BaseListFragmentActivity
{
	public static final String ARGS_KEY = "args_key";
	@ViewInject(R.id.lv_action)
	FloatingActionButton lv_action;
	@ViewInject(R.id.tv_title_right)
	MaterialTextView tv_title_right;

	/**
	 * Selection state per file. Entries can hold false, so callers must test the value, not just
	 * the key. File equality is by path, so the same path from a fresh File object maps to the
	 * same entry.
	 */
	Map<File, Boolean> checkeds = new HashMap<File, Boolean>();

	String args_title, args_key;
	List<File> fileList;
	/**
	 * Defaults to true when the extra is absent. When true, each selection first clears checkeds,
	 * so at most one entry survives.
	 */
	boolean args_singular;
	/**
	 * Set by GetFiles and not read anywhere in this class.
	 */
	boolean hasStart;
	ListAdapter adapter;

	@Override
	public void initView(Bundle savedInstanceState)
	{
		setSwpieBack();
		setContentView(R.layout.activity_base_list);

		fileList = new java.util.ArrayList<File>();
	}

	@Override
	public boolean intentData()
	{
		boolean flag = true;
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		// Only this extra is required. It is matched after a "." against lowercased paths, so a
		// key with capital letters matches nothing in the scan.
		args_key = intent.getStringExtra(ARGS_KEY);
		args_singular = intent.getBooleanExtra("args_singular", true);
		if (args_key == null)
			flag = false;

		if (!flag)
		{
			showToast("参数不完整");
			finish();
		}
		return flag;
	}

	@Override
	public void initUI()
	{
		initTitle(TextUtils.isEmpty(args_title) ? "请选择" : args_title);
		tv_title_right.setText("确定");
		tv_title_right.setVisibility(View.VISIBLE);
		tv_title_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				List<File> files = new java.util.ArrayList<File>();
				// Collects only the entries whose value is true. A file that was checked and then
				// unchecked stays in the map as false and is skipped.
				for (File f : checkeds.keySet())
				{
					if (checkeds.get(f))
						files.add(f);
				}
				if (files.size() == 0)
					showTips(R.drawable.tips_warning, "请先选择一个文件");
				else
				{
					Intent intent = new Intent();
					intent.putExtra("args_list", (Serializable) files);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});

		lv_action.setVisibility(View.GONE);
	}

	private void initList()
	{
		mPullRefreshListView.setPullRefreshEnabled(false);
		mPullRefreshListView.setPullLoadEnabled(false);
		mPullRefreshListView.setAutoLoadOnBottomEnabled(false);

		adapter = new ListAdapter();
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Clearing before the lookup means that, in single mode, tapping the already
				// checked row finds null, reads false, and checks it again. So a row tap in single
				// mode never unchecks a file.
				if (args_singular)
					checkeds.clear();
				File file = adapter.getItem(position);
				boolean check = checkeds.get(file) == null ? false : checkeds.get(file);
				checkeds.put(file, check ? false : true);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void GetFiles(File filePath)
	{
		hasStart = true;
		// listFiles returns null for unreadable paths or non-directories, and that case is
		// skipped. Directories are walked depth-first, and matches are appended to fileList
		// without clearing it. The suffix test here has no leading ".".
		File[] files = filePath.listFiles();
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					GetFiles(files[i]);
				}
				else
				{
					if (files[i].getName().toLowerCase().endsWith(args_key))
					{
						fileList.add(files[i]);
					}
				}
			}
		}

	}

	/**
	 * Maps each File to its bare name, keeping list order. An empty list gives an empty array.
	 */
	public String[] FileToStr(List<File> f)
	{
		List<String> listStr = new ArrayList<String>();
		for (int i = 0; i < f.size(); i++)
		{
			String nameString = f.get(i).getName();
			listStr.add(nameString);
		}
		String[] str = listStr.toArray(new String[0]);
		return str;
	}

	@Override
	protected void loadInitData()
	{
		setLoadProgerss(true, "扫描中");
		uiHandler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				new AsyncTask<Integer, Integer, String[]>()
				{
					@Override
					protected void onPreExecute()
					{
						showLoading(ct, "扫描中");
					}

					@Override
					protected String[] doInBackground(Integer... params)
					{
						// Clearing here keeps a repeated load from stacking duplicates onto the
						// earlier results.
						fileList.clear();
						String[] projection = new String[] { "_id", "_data", "_size" };
						// SQLite LIKE is case-insensitive for ASCII, so it can return "X.PDF" for
						// key "pdf". The endsWith check below then compares the lowercased path
						// with the key.
						Cursor cursor = getContentResolver().query(Uri.parse("content://media/external/file"), projection,
								"_data like ?", new String[] { "%." + args_key }, null);

						List<String> strList = new ArrayList<String>();
						if (cursor != null && cursor.moveToFirst())
						{
							int id_colar = cursor.getColumnIndex("_id");
							int path_colar = cursor.getColumnIndex("_data");
							int size_colar = cursor.getColumnIndex("_size");

							do
							{
								cursor.getString(id_colar);
								String path = cursor.getString(path_colar);
								cursor.getString(size_colar);

								// The same _data path can appear in more than one row. strList
								// keeps the first one only, so each file is listed once.
								if (strList.contains(path))
									continue;
								if (!path.toLowerCase().endsWith("." + args_key))
									continue;

								strList.add(path);
								fileList.add(new File(path));

							}
							while (cursor.moveToNext());
						}

						if (cursor != null)
							cursor.close();

						if (fileList.size() == 0)
						{
							// This runs on the background thread, while the scan is still going,
							// whenever nothing matched. The activity still goes on to build an
							// empty list.
							showFileChooser();
						}
						return null;
					}

					@Override
					protected void onPostExecute(String[] result)
					{
						if (fileList.size() == 0)
							showTips(R.drawable.tips_warning, "没有找到" + args_key + "文件，请手动选择");
						cancelLoading();
						setProgerssDismiss();
						// The adapter and click listener are attached only here, after the scan,
						// so fileList is complete before the list reads it.
						initList();
					}
				}.execute(0);
			}
		}, 500);
	}

	// 打开手机文件夹
	private void showFileChooser()
	{
		Intent intent = new Intent();
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);

		try
		{
			startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), 1);
		}
		catch (ActivityNotFoundException ex)
		{
			Toast.makeText(ct, "请安装文件管理器", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// requestCode is not checked, so any result with RESULT_OK is treated as a file pick.
		if (resultCode == RESULT_OK)
		{
			Uri uri = data.getData();
			try
			{
				String fileName = URLUtlisTool.getRealFilePath(ct, uri);
				// A match replaces all scanned results with the single chosen file and finishes at
				// once. Any checkbox choices are ignored. If the path lookup throws, the trace is
				// printed and the activity stays open.
				if (fileName.toLowerCase().endsWith("." + args_key))
				{
					fileList.clear();

					fileList.add(new File(fileName));

					Intent intent = new Intent();
					intent.putExtra("args_list", (Serializable) fileList);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					showTips(R.drawable.tips_error, "不支持的类型");
					finish();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	class ListAdapter extends BaseAdapter
	{
		@Override
		public int getCount()
		{
			return fileList.size();
		}

		@Override
		public File getItem(int position)
		{
			return fileList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder mHHolder = null;
			if (convertView == null)
			{
				mHHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_scan, null);
				ViewUtils.inject(mHHolder, convertView);
				convertView.setTag(mHHolder);
			}
			else
				mHHolder = (ViewHolder) convertView.getTag();

			mHHolder.setContent(position, convertView);
			// Even positions get the white background and odd positions get grey, so row 0 is
			// white and row 1 is grey.
			convertView.setBackgroundResource(position % 2 == 0 ? R.drawable.bg_white_xml : R.drawable.bg_grey_xml);
			return convertView;
		}

		class ViewHolder
		{
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.cb_check)
			CheckBox cb_check;
			File file;

			public void setContent(int position, View convertView)
			{
				// The holder's file field is reassigned on every bind. The listener below reads
				// that field, so a recycled row always acts on its current file.
				file = fileList.get(position);
				cb_check.setChecked(checkeds.get(file) == null ? false : checkeds.get(file));

				cb_check.setOncheckListener(new CheckBox.OnCheckListener()
				{
					@Override
					public void onCheck(CheckBox view, boolean check)
					{
						if (args_singular)
							checkeds.clear();
						// Unlike the row click, this stores the checkbox's own state, so a
						// checkbox tap can uncheck a file even in single mode.
						checkeds.put(file, check);
						ListAdapter.this.notifyDataSetChanged();
					}
				});

				tv_name.setText(file.getName());
			}
		}
	}
}
