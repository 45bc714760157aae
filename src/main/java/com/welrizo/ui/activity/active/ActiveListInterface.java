/*
 * Single reload callback; ActiveListActivity implements it by reloading its fragment.
 */
package com.welrizo.ui.activity.active;

public interface ActiveListInterface {

	void refresh();

}
