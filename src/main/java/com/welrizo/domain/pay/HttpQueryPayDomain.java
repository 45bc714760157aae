/*
 * Response body with the pay check under data. The getters turn price, wallet and their difference
 * into display strings through the private format helper.
 */
package com.welrizo.domain.pay;

import com.welrizo.domain.base.HttpResultDomain;

import java.io.Serializable;

/**
 * Answer to a chat or phone consultation check: whether the other side takes calls, whether this
 * user has already paid, and the price against the wallet.
 */
public class HttpQueryPayDomain extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public HttpQueryPayData data;

	public class HttpQueryPayData implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean acceptCall;// 对方是否开通咨询
		public boolean ensureCall;// 是否已付费
		public double price;
		public double wallet;

		public String getPrice() {
			return format(price);
		}

		public String getWallet() {
			return format(wallet);
		}

		/**
		 * 还差的金额, price minus wallet rounded to the fen: 10 - 3.3 gives "6.7".
		 */
		public String getDiff() {
			// Rounding to hundredths removes binary noise such as 0.19999999999999998 from 0.3 -
			// 0.1. A wallet larger than the price gives a negative text: 5 - 8 gives "-3".
			return format(Math.round((price - wallet) * 100) / 100.0);
		}

		// Drops a trailing ".0": 12.0 gives "12", and 12.5 stays "12.5".
		private String format(double d) {
			String s = String.valueOf(d);
			if (s.endsWith(".0"))
				s = s.substring(0, s.length() - 2);
			return s;
		}
	}
}
