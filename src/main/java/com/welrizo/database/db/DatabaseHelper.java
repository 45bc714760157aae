/*
 * ORMLite open helper for welrizo.db at version 1. onCreate builds the User table and onUpgrade
 * drops and rebuilds it, so raising DATABASE_VERSION discards every stored row.
 */
package com.welrizo.database.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.welrizo.database.table.User;

import java.sql.SQLException;

/**
 * The app's database. It holds one table, User, with the signed-in user's session.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "welrizo.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, User.class);
		} catch (SQLException e) {
			// The override cannot throw SQLException, so it is wrapped and propagates to whoever
			// opened the database.
			throw new RuntimeException(e);
		}
	}

	/**
	 * The stored session is dropped on an upgrade; the user signs in again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		try {
			// true ignores errors, so a missing table does not stop the rebuild.
			TableUtils.dropTable(connectionSource, User.class, true);
			onCreate(database, connectionSource);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
