/*
 * Stores the signed-in user as a table row: saving clears existing rows before writing the given
 * user, and reading takes the first row.
 */
package com.welrizo.database.biz;

import com.welrizo.database.dao.RuntimeDao;
import com.welrizo.database.table.User;

public class DaoService {

	public static void saveUser(User domain) {

	try{
		RuntimeDao.getUserDataDao().delete(
				RuntimeDao.getUserDataDao().queryForAll());
	}catch(Exception e){
		e.printStackTrace();
	}
		RuntimeDao.getUserDataDao().createOrUpdate(domain);
	}
	
	public static User findUser() {
		User user=null;
		try{
			// get(0) throws on an empty table, and the catch turns that, or any query failure,
			// into a null result.
			user=RuntimeDao.getUserDataDao().queryForAll().get(0);
		}catch(Exception e){
			
		}
		return user;
	}

}
