/*
 * Result carrying a wallet summary: three balances as doubles, two counters, and a list of area
 * name and time pairs.
 */
package com.welrizo.domain.pay;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPersonalPayDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpPersonalPayData data;

	public class HttpPersonalPayData implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * 解析金额
		 * 
		 */
		public String getWallet() {
			// String.valueOf on a double always has a decimal part, so a whole amount such as 12.0
			// becomes "12", while 12.5 stays "12.5". Values of ten million or more print in
			// exponent form, such as "1.0E7", and pass through unchanged.
			String news = String.valueOf(wallet);
			if (news.endsWith(".0"))
				news = news.replace(".0", "");
			return news;
		}

		public double wallet;
		public double fund;
		public double present;
		public int referCount;
		public int pushCount;

		public List<HttpPersonalArea> referTime;

		public class HttpPersonalArea implements Serializable {
			private static final long serialVersionUID = 1L;
			public String areaName;
			public String time;
		}
	}
}
