/*
 * Server reply to the certificate query, whose data list becomes the activity's grid contents.
 */
package com.welrizo.ui.activity.personal.business;

import com.welrizo.domain.CertificationObject;
import com.welrizo.domain.base.HttpResultDomain;

import java.util.List;

public class HttpResultDomainQueryCertification extends HttpResultDomain {
	private static final long serialVersionUID = 1L;
	public List<CertificationObject> data;
}
