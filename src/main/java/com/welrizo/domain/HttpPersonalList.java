/*
 * Extends the common result type with a list of full User profiles; these are not limited to the
 * User fields stored as columns.
 */
package com.welrizo.domain;

import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPersonalList extends HttpResultDomain  implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public List<User> data;

}
