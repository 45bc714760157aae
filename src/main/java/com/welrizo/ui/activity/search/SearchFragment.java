/*
 * Inflates the attention search layout when the args_type argument equals attentionType and
 * otherwise returns no view, while setUI and onSearchClick do nothing.
 */
package com.welrizo.ui.activity.search;

import android.view.LayoutInflater;
import android.view.View;

import com.welrizo.R;
import com.welrizo.ui.activity.base.BaseFragment;

public class SearchFragment extends BaseFragment implements SearchActivity.OnSearchClickListener {

	private String attentionType, provideType, activeType;
	private String argsType;

	@Override
	protected View initView(LayoutInflater inflater) {
		// Read with getString, so this fragment expects args_type to be a string argument.
		argsType = getArguments().getString("args_type");
		View view = null;
		if(argsType.equals(attentionType)){
			view = inflater.inflate(R.layout.frg_search_attention, null);
		}else if(!argsType.equals(provideType)){
			argsType.equals(activeType);
		}
		
		return view;
	}
	
	@Override
	protected void setUI() {
		
	}

	@Override
	public void onSearchClick(String key) {
		
	}

}
