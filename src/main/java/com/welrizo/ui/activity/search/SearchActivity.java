/*
 * Opens a search page whose fragment depends on the intent. With no args_type it shows a
 * SearchAllFragment for the given type; otherwise it shows a SearchFragment for args_type. Both
 * are held through OnSearchClickListener, and every text change or send key forwards the trimmed
 * box text to onSearchClick. The fragment is added after 500 ms. An intent key, if present, is
 * typed into the box after 1000 ms, which fires the text watcher. Activity results and the static
 * SearchAllFragment.key are handled for the all-search fragment only.
 */
package com.welrizo.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.hm.app.sdk.tool.FragmentTool;
import com.hm.app.sdk.view5.MaterialRippleLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragment;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

public class SearchActivity extends BaseFragmentActivity {
	@ViewInject(R.id.ed_search)
	public static EditText ed_search;
	@ViewInject(R.id.layout_left) MaterialRippleLayout layout_left;
	
	String argsType;
	OnSearchClickListener fragment;

	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_search);
	}

	@Override
	public boolean intentData() {
		Intent intent = getIntent();
		argsType = intent.getStringExtra("args_type");
		if (TextUtils.isEmpty(argsType)) {
		    fragment = new SearchAllFragment();
		    // type defaults to 1 when the extra is absent.
		    int type = intent.getIntExtra("type", 1);
	        Bundle bundleMy = new Bundle();
	        bundleMy.putInt("type", type);
	        ((SearchAllFragment) fragment).setArguments(bundleMy);
		
		} else {
		    fragment = new SearchFragment();
		    Bundle bundle = new Bundle();
		    bundle.putString("args_type", argsType);
            ((SearchFragment) fragment).setArguments(bundle);
		}

		// The fragment is placed into fl_container 500 ms later rather than at once.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container, (BaseFragment)fragment,true, false);
			}
		}, 500);

		return true;
	}
	
	
	public interface OnSearchClickListener {
		void onSearchClick(String key);
	}
	
	
	@Override
	public void initUI() {
		super.initUI();
		layout_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the send action or an Enter key event searches; returning true marks the
				// action as consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					fragment.onSearchClick(ed_search.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		ed_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Searches on every edit, so each typed letter calls onSearchClick with the whole
				// trimmed text.
				fragment.onSearchClick(ed_search.getText().toString().trim());
			}
		});
		
		// The 1000 ms delay is longer than the 500 ms one in intentData; setting the text fires
		// afterTextChanged and so searches for the key, and the cursor is moved to its end.
		UIHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				String key = getIntent().getStringExtra("key");
				if (!TextUtils.isEmpty(key)) {
					ed_search.setText(key);
					ed_search.setSelection(key.length());
				}
				
			}
		}, 1000);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are passed on, and only when the fragment is a
		// SearchAllFragment; a SearchFragment receives none.
		if (resultCode == RESULT_OK && fragment instanceof SearchAllFragment) {
		    ((SearchAllFragment)fragment).activityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void finish() {
		super.finish();
		// Clears the static key after the page finishes.
		SearchAllFragment.key = null;
	};
}
