/*
 * A purchasable item whose count is text. getCount removes CJK ideographs in the range U+4E00 to
 * U+9FA5 and parses what is left. It returns 0 when count is null or still not numeric.
 */
package com.welrizo.domain.pay;

import java.io.Serializable;
import java.util.regex.Pattern;

public class HttpGoodsDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public int amount;
	public String count;
	public int discount;

	/**
	 * 解析“数字”
	 */
	public int getCount() {
		int result = 0;
		try {
			String regEx = "[\\u4e00-\\u9fa5]";
			Pattern p = Pattern.compile(regEx);
			result = Integer.parseInt(p.matcher(count).replaceAll(""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
