/*
 * Result whose data holds two lists of the same goods type, one under referCount and one under
 * referTime.
 */
package com.welrizo.domain.pay;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpGoodsListDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpGoodsListData data;

	public class HttpGoodsListData implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<HttpGoodsDomain> referCount;
		public List<HttpGoodsDomain> referTime;
	}
}
