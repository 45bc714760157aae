/*
 * Serializable tag record that links a tagged person and a creator by id, with a commend count and
 * a commended flag.
 */
package com.welrizo.domain;

import java.io.Serializable;

public class HttpTagDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public String tagPersonalId;
	public String name;
	public int commend;
	public boolean commended;
	public String createPersonalId;
	public String id;
}
