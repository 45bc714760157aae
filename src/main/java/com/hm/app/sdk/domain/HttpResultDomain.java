/*
 * Serializable result holder with a system status, an API status and an info string; the
 * two-argument constructor leaves api_status at its default of 0.
 */
package com.hm.app.sdk.domain;

import java.io.Serializable;

public class HttpResultDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public int sys_status;
	
	public int api_status;
	
	public String info;
	
	public HttpResultDomain(){
	}
	
	public HttpResultDomain(int system_status,String _info){
		this.sys_status = system_status;
		this.info=_info;
	}

	@Override
	public String toString() {
		return "HttpResultDomain [sys_status=" + sys_status + ", api_status="
				+ api_status + ", info=" + info + "]";
	}
	
}
