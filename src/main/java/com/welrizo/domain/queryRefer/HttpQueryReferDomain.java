/*
 * Response model for a list of reference-price entries, built on the shared result base. Each
 * entry's summary accessor shortens long text for display.
 */
package com.welrizo.domain.queryRefer;

import android.text.TextUtils;

import com.welrizo.comm.tool.StringTool;
import com.welrizo.domain.HttpObject;
import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpQueryReferDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public List<HttpQueryReferData> data;

	public class HttpQueryReferData implements Serializable {
		private static final long serialVersionUID = 1L;

		public String id;
		public String name;
		public String price;
		public int sameCatalogCount;
		public boolean especial;
		public String unit;
		public HttpObject area;
		public boolean readed;		
		public String personalId;
		public String personalName;
		public String summary;
		public String referId;
		public String referPriceId;
		public boolean status;

		/**
		 * Counts words with StringTool.getWordCount. If a non-empty summary counts over 28, it
		 * returns the first 28 from StringTool.substring plus "...", so a count of 30 is cut to 28
		 * plus "...". The stored field stays unchanged. Empty or null input is returned as is.
		 */
		public String getSummary() {
			if (!TextUtils.isEmpty(summary)) {
				int wordcount=StringTool.getWordCount(summary);
			if(wordcount>28){
				return StringTool.substring(summary,28)+"...";
			}
			}
			return summary;
		}


		
	}
}
