/*
 * Server reply carrying the single certificate returned after its image is replaced.
 */
package com.welrizo.ui.activity.personal.business;

import com.welrizo.domain.CertificationObject;
import com.welrizo.domain.base.HttpResultDomain;

public class HttpResultDomainCertification extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public CertificationObject data;
}
