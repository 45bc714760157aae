/*
 * Server reply whose data holds lists of option strings for product attributes, such as colour,
 * unit, thickness, size, region and surface treatment. Each attribute is its own list field in the
 * nested MSEnumData.
 */
package com.welrizo.ui.activity.personal.business;

import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpResultDomainMSEnum extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public MSEnumData data;
	

	public class MSEnumData {

		public List<String> color;// 颜色
		public List<String> unit;// 单位
		public List<String> meter;// 计量
		public List<String> thickness;// 厚度
		public List<String> height;// 高度
		public List<String> breadth;// 宽度

		public List<String> level;// 耐候年限
		public List<String> basal;// 供货基层

		public List<String> place;// 主要产区
		public List<String> face;// 表面处理
		public List<String> chest;// 中心厚度
	}

}
