/*
 * Hosts a single ActiveFragment in fl_container, configured from the launching intent. intentData
 * copies the extras into fields, and initUI, which depends on those fields, turns them into the
 * fragment's arguments, adds a search icon that opens the fragment's search dialog and installs
 * the fragment. Results from the post and detail screens arrive here and are passed on to the
 * fragment.
 */
package com.welrizo.ui.activity.active;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hm.app.sdk.tool.FragmentTool;
import com.hm.app.sdk.view5.material.MaterialImageView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.comm.uitl.EnumUtil;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

public class ActiveListActivity extends BaseFragmentActivity implements
		ActiveListInterface {
	public static final String ARGS_NEW_TYPE = "args_new_query";
	public static final String ARGS_QUERY = "args_query";

	EnumUtil.Query currentQuery = EnumUtil.Query.Refer;
	ActiveFragment fragment;
	@ViewInject(R.id.iv_title_right)
	MaterialImageView iv_title_right;

	String args_key;
	String args_area;
	String args_type;
	String args_materialType;
	String args_url;
	String new_type;
	int year, month, day;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_container);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		args_title = intent.getStringExtra("args_title");
		args_key = intent.getStringExtra("args_key");
		args_area = intent.getStringExtra("args_area");
		args_type = intent.getStringExtra("args_type");
		new_type = intent.getStringExtra(ARGS_NEW_TYPE);
		args_materialType = intent
				.getStringExtra("args_materialType");
		// Keeps the Refer default when the extra is absent.
		EnumUtil.Query query = (EnumUtil.Query) intent.getSerializableExtra(ARGS_QUERY);
		if (query != null) {
			currentQuery = query;
		}
		args_url = intent.getStringExtra("args_url");

		if (args_title == null) {
		} else {
		}
		if (TextUtils.isEmpty(args_type)) {
			// 默认查询类型
			args_type = "1";
		}
		return true;
	}

	@Override
	public void initUI() {
		super.initUI();
		initTitle(args_title);
		Bundle bundle = new Bundle();
		// The url is put only when it is non-empty, because ActiveFragment switches to the
		// latest-posts request and hides its header whenever it finds one.
		if (!TextUtils.isEmpty(args_url)) {
			bundle.putString("args_url", args_url);
		}
		// ActiveFragment reads args_key and args_url from this bundle, not the area, type,
		// material type or query entries.
		bundle.putString("args_key", args_key);
		bundle.putString("args_area", args_area);
		bundle.putString("args_type", args_type);
		bundle.putString("args_materialType",
				args_materialType);
		bundle.putSerializable(ARGS_QUERY, currentQuery);
		fragment = new ActiveFragment();
		fragment.setArguments(bundle);
		iv_title_right.setImageResource(R.drawable.icon_search);
		iv_title_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Uses the fragment field, so the dialog opens on the fragment created just above.
				fragment.showSearchDialog();
			}
		});
		FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container,
				fragment, false, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A successful post reloads the list; a post changed in its detail replaces its row.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case ActiveFragment.Active_Send:
				// Result of the post screen that the fragment's button launched on this activity.
				refresh();
				break;
			case ActiveDetailActivity.Refresh:
				// Read from the data extra; a null item leaves the list untouched.
				HttpActiveDomain.HttpActiveData item = (HttpActiveDomain.HttpActiveData) data.getExtras().get("data");
				if (item != null)
					fragment.refresh(item);
				break;
			}
		}
	}

	@Override
	public void refresh() {
		// Clears any keyword and reloads the fragment's first page.
		fragment.refresh();
	}

}
