/*
 * Serializable record for one certification entry: integer type and authentication codes, a name,
 * an image reference, error text and an id.
 */
package com.welrizo.domain;

import java.io.Serializable;

public class CertificationObject  implements Serializable{
	private static final long serialVersionUID = 1L;
	public int type;
	public int authentication ;
	public String certificationName;
	public String certificationImage;
	public String error;
	public String id;
}
