/*
 * HTTP result type whose data holds a list of entries, each with a name, a boolean status and a
 * type string.
 */
package com.welrizo.ui.activity.personal;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpResultDomainReport extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public List<DataDomain> data;
	public class DataDomain{
		public String name;
		public boolean status;
		public String type;
	}
}
