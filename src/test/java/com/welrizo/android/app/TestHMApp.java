/*
 * Test Application whose only work is in onCreate, where the statics must be cleared and the
 * server setting written before super.onCreate runs.
 */
package com.welrizo.android.app;

import com.hm.app.sdk.tool.SharedPreferencesTool;
import com.welrizo.AppTestCase;
import com.welrizo.comm.uitl.PathUtil;

import java.lang.reflect.Field;

/**
 * The app as a test starts it. Robolectric creates a new Application for every test but keeps the
 * classes loaded, so HMApp's static state would carry over and its onCreate would skip all set-up
 * after the first test; this clears the statics that HMApp.onCreate guards on, and those that
 * hold the last test's location client and database, as a new process would have them. Then it
 * saves the stand-in's address under SP_SWITCH_IP, the app's own server setting, and runs
 * HMApp.onCreate unchanged, which reads it and switches. Robolectric also picks this class by its
 * name (Test + the manifest's application class) for tests that don't say.
 */
public class TestHMApp extends HMApp {

	@Override
	public void onCreate() {
		// USER is set directly; the other statics are cleared by name through reflection.
		USER = null;
		clear("instance");
		clear("mContext");
		clear(com.welrizo.business.baidulocation.LocationProvider.class, "instance");
		com.welrizo.database.dao.RuntimeDao.userRuntimeDao = null;
		// This is written before super.onCreate, because that call reads the setting.
		SharedPreferencesTool.setEditor(this, PathUtil.SP_SWITCH_IP, AppTestCase.STAND_IN);
		super.onCreate();
	}

	private static void clear(String field) {
		clear(HMApp.class, field);
	}

	/** A static field as a new process has it: null (the location client holds the old app). */
	private static void clear(Class<?> c, String field) {
		try {
			Field f = c.getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, null);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
