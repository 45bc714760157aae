/*
 * Result whose data holds amount and surplus as strings, plus a list of goods under countPayType.
 */
package com.welrizo.domain.pay;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPushDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;

	public HttpPushData data;

	public class HttpPushData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String amount;
		public String surplus;
		public List<HttpGoodsDomain> countPayType;
	}
}
