/*
 * Response model for a list of job-direction entries. It adds a static helper that joins the
 * entries' ids into a bracketed, quoted array string.
 */
package com.welrizo.domain.queryJobDirection;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpQueryDirectionDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public List<HttpQueryDirectionData> data;

	/**
	 * Adds each id as "id", with a trailing comma, then drops the last comma, so ids 1 and 2 give
	 * ["1","2"]. A null or empty list returns "" instead of "[]".
	 */
	public static String toArray(List<HttpQueryDirectionData> data) {
		if (data != null && data.size() != 0) {

			String ids = "[";
			for (HttpQueryDirectionData domain : data) {
				ids += "\"" + domain.id + "\",";
			}
			ids = ids.substring(0, ids.length() - 1);
			ids += "]";
			System.out.println(ids);
			return ids;
		}
		return "";
	}

	public class HttpQueryDirectionData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String id; //职位id
		public int catalog;
		public String name;
		public String catalogName;

		/**
		 * Returns "其他" when catalogName is null or equals "其他". Otherwise it returns
		 * catalogName-name, so "A" and "B" give "A-B".
		 */
		public String getName() {
			if (catalogName==null||catalogName.equals("其他")) {
				return "其他";
			}
			return catalogName + "-" + name;
			
		}
	}
}
