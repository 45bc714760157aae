/*
 * One price-trend point: a price for a given year and month, plus a readed flag.
 */
package com.welrizo.domain;

import java.io.Serializable;

public class HttpTendencyDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public double price;
	public int year;
	public int month;
	public boolean readed;
}
