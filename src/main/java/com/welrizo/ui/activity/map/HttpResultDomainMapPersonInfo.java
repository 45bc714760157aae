/*
 * Holds a map person reply: the base result fields plus a single User record extended with a list
 * of refer data entries named market.
 */
package com.welrizo.ui.activity.map;

import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;

import java.util.List;

public class HttpResultDomainMapPersonInfo extends HttpResultDomain {

	private static final long serialVersionUID = 1L;

	public class LocationPersonInfo extends User {
		private static final long serialVersionUID = 2880200968024215871L;
		
		public List<HttpQueryReferDomain.HttpQueryReferData> market;
	}

	public LocationPersonInfo data;

}
