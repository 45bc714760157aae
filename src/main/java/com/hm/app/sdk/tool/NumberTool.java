package com.hm.app.sdk.tool;

import java.math.BigDecimal;

public class NumberTool {
	
	/**
	 * 将浮点数字按指定小数位数向下舍入后转换为字符串
	 * @param num      转换前的浮点数
	 * @param digit	  保留的小数位数
	 * @return 转换后的字符串
	 */
	public static String getNumStrByLength(float num,int digit){
		
		// Floor rounds toward negative infinity, e.g. -1.25 with digit 1 gives -1.3.
		float result =  new BigDecimal(String.valueOf(num)).setScale(digit,BigDecimal.ROUND_FLOOR).floatValue();
		
		return new StringBuilder().append(result).toString();
	}
}
