/*
 * Holds a map query reply: the base result fields plus a list of points, each with latitude,
 * longitude, an id and job direction data.
 */
package com.welrizo.ui.activity.map;

import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryJobDirection.HttpQueryDirectionDomain;

import java.util.List;

public class HttpResultDomainMap extends HttpResultDomain {

	private static final long serialVersionUID = 1L;

	public class Location {
		public double lat;
		public double lon;
		public String id;

		public HttpQueryDirectionDomain.HttpQueryDirectionData jobDirection;
	}

	public List<Location> data;

}
