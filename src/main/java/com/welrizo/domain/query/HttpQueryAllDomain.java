/*
 * Result of a search across categories. data keeps separate lists for market, refer and sct
 * entries, for users, for blog posts and for demand details. isEmpty reports whether all eight
 * lists are null or hold nothing.
 */
package com.welrizo.domain.query;

import com.welrizo.database.table.User;
import com.welrizo.domain.base.HttpResultDomain;
import com.welrizo.domain.queryBlog.HttpActiveDomain;
import com.welrizo.domain.queryRefer.HttpQueryDemandDetailDomain;
import com.welrizo.domain.queryRefer.HttpQueryReferDomain;

import java.io.Serializable;
import java.util.List;

public class HttpQueryAllDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public HttpQueryAllData data;

	public class HttpQueryAllData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * market, refer and sct share one element type. personal, specialist and notice all hold
		 * User. Code reading these lists must tell them apart by field, not by type.
		 */
		public List<HttpQueryReferDomain.HttpQueryReferData> market;
		public List<HttpQueryReferDomain.HttpQueryReferData> refer;
		public List<HttpQueryReferDomain.HttpQueryReferData> sct;
		public List<User> personal;
		public List<HttpActiveDomain.HttpActiveData> blog;
		public List<User> specialist;
		public List<User> notice;
		public List<HttpQueryDemandDetailDomain.HttpQueryDemandData> demand;

		/**
		 * 是否为空
		 */
		public boolean isEmpty() {
			// True when every category is null or empty.
			return (market == null || market.size() == 0)
					&& (refer == null || refer.size() == 0)
					&& (sct == null || sct.size() == 0)
					&& (personal == null || personal.size() == 0)
					&& (blog == null || blog.size() == 0)
					&& (demand == null || demand.size() == 0)
					&& (specialist == null || specialist.size() == 0)
					&& (notice == null || notice.size() == 0);
		}
	}
}
