/*
 * Wraps one fragment transaction that replaces whatever sits in a container with a fragment,
 * optionally faded in and optionally recorded on the back stack.
 */
package com.hm.app.sdk.tool;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class FragmentTool {

	/**
	 * Puts fragment into the container. isAnim fades it in; addToBackStack lets back return to the
	 * fragment it replaced.
	 */
	public static void replace(FragmentManager fm, int containerId, Fragment fragment, boolean isAnim, boolean addToBackStack) {
		FragmentTransaction ft = fm.beginTransaction();
		if (isAnim) {
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		ft.replace(containerId, fragment);
		if (addToBackStack) {
			// The entry has no name, so only back presses or an unnamed pop return past it.
			ft.addToBackStack(null);
		}
		// commit runs later on the main thread, and like any commit it throws if the activity's
		// state was already saved.
		ft.commit();
	}
}
