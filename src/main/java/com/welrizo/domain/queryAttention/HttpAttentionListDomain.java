/*
 * Result whose data is a list of entries, each holding value, id and name strings.
 */
package com.welrizo.domain.queryAttention;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpAttentionListDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public List<AttentionData> data;

	public class AttentionData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String value;
		public String id;
		public String name;
	}
}
