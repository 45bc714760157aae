/*
 * Hosts an ActiveFragment as a search page, feeding it what is typed in the search box. The
 * starting key comes from the intent extra args_key and goes both into the fragment's arguments
 * and into the box. Each text change and each send or Enter key pushes the trimmed text into the
 * fragment and starts a search. ActiveFragment.searchContent is static, so its value is saved on
 * entry and put back in finish; initUI relies on args_key and fragment having been set by
 * intentData.
 */
package com.welrizo.ui.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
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
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.ui.activity.active.ActiveFragment;
import com.welrizo.ui.activity.base.BaseFragmentActivity;

public class SearchActiveActivity extends BaseFragmentActivity {
	ActiveFragment fragment;
	@ViewInject(R.id.ed_search) EditText ed_search;
	@ViewInject(R.id.layout_left) MaterialRippleLayout layout_left;
	String OriginalKey;
	String args_key;
	@Override
	public void initView(Bundle savedInstanceState) {
		setSwpieBack();
		setContentView(R.layout.activity_search);
	}

	@Override
	public boolean intentData() {
		// Saved before the fragment is created so finish can put it back.
		OriginalKey = ActiveFragment.searchContent;
		args_key = getIntent().getStringExtra("args_key");
		// A missing extra becomes an empty key, so neither the box nor the fragment is given null.
		if(args_key == null){
			args_key = "";
		}
		Bundle bundleMy = new Bundle();
		bundleMy.putString("args_key", args_key);
		fragment = new ActiveFragment();
		fragment.setArguments(bundleMy);
		FragmentTool.replace(getSupportFragmentManager(), R.id.fl_container, fragment,false, false);
		
		return true;
	}
	
	
	public interface OnSearchClickListener {
		void onSearchClick(String key);
	}
	
	
	@Override
	public void initUI() {
		super.initUI();
		
		// Set before the TextWatcher is added, so this initial text does not start a search by
		// itself.
		ed_search.setText(args_key);
		layout_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 finish();
			}
		});
		ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Either the send action or an Enter key event triggers a search; returning true
				// marks the action as consumed.
				if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					fragment.setSearchContent(ed_search.getText().toString().trim());
					fragment.startSearchContent();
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
				// Searches on every edit, so typing "abc" one letter at a time runs three
				// searches.
				fragment.setSearchContent(ed_search.getText().toString().trim());
				fragment.startSearchContent();
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 300:
				fragment.refresh();
				break;
			case 5000:
				// Result 5000 carries the changed item under the extra "data"; a null item is
				// ignored.
				HttpActiveDomain.HttpActiveData item = (HttpActiveDomain.HttpActiveData) data.getExtras().get("data");
				if(item!=null){
					fragment.refresh(item);
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	public void finish() {
		super.finish();
		// Restores the static search text saved in intentData.
		ActiveFragment.searchContent = OriginalKey;
	};
}
