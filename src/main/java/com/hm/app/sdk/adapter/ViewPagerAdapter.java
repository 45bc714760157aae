/*
 * Feeds a replaceable list of fragments to a ViewPager. A null list means zero pages, and
 * setFragments swaps in new pages.
 */
package com.hm.app.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import java.util.List;

public class ViewPagerAdapter extends FragmentPagerAdapter {
	private FragmentManager fm;
	
	private List<Fragment> mfragments;
	
	public ViewPagerAdapter(FragmentManager fm,List<Fragment> fragments){
		super(fm);
		this.fm = fm;
		mfragments = fragments;
	}
	
	
	@Override
	public Fragment getItem(int pos) {
		return mfragments != null ? mfragments.get(pos) : null;
	}

	@Override
	public int getCount() {
		return mfragments != null ? mfragments.size() : 0;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop and rebuild every page on notifyDataSetChanged, which
		// setFragments needs.
		return POSITION_NONE;
	}

	public void setFragments(List<Fragment> mfragments){
		if(this.mfragments != null){
			// FragmentPagerAdapter reattaches fragments already held by the manager instead of
			// calling getItem. The old ones are removed and the removal is executed at once, so
			// the new list is really used.
			FragmentTransaction ft = fm.beginTransaction();
			for(Fragment f:this.mfragments){
				ft.remove(f);
			}
			ft.commit();
			fm.executePendingTransactions();
		}
		this.mfragments = mfragments;
		notifyDataSetChanged();
	}
}
