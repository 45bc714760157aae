/*
 * Nests four independent enums; each is only a fixed set of named constants, with no fields or
 * methods.
 */
package com.welrizo.comm.uitl;

public class EnumUtil {

    public enum ObjectType{
        Area,
        Material,
    }
	
	public static enum SearchType {
        All,
	}
	
	public static enum Query {
		Market,			//市场
		Sct,			//商通
		Refer,			//商贷点
		Supplier,		 //专家企业
		Expert,			//专家个人
		Inquiry			//平台
	}


    public enum Active{
        All,
        Attention,
        Local,
        Business,
        Job,
    }
}
