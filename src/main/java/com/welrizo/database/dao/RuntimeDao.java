/*
 * Lazily obtains the ORMLite DAO for the User table from the application's database helper and
 * caches it in a static field for later calls.
 */
package com.welrizo.database.dao;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.welrizo.android.app.HMApp;
import com.welrizo.database.table.User;

public class RuntimeDao {

	public static RuntimeExceptionDao<User, Integer> getUserDataDao() {
		// The DAO is created only on first use; the field is public and non-final, so other code
		// can also replace or clear it.
		if (userRuntimeDao == null) {
			userRuntimeDao = HMApp.getInstance().getDatabaseHelper()
					.getRuntimeExceptionDao(User.class);
		}
		return userRuntimeDao;
	}

	public static RuntimeExceptionDao<User, Integer> userRuntimeDao = null;
}
