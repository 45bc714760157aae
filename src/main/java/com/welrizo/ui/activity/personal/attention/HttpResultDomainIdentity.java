/*
 * Result type that adds a single string data payload to HttpResultDomain.
 */
package com.welrizo.ui.activity.personal.attention;

import com.welrizo.domain.base.HttpResultDomain;

public class HttpResultDomainIdentity extends HttpResultDomain {

    private static final long serialVersionUID = 1L;

    public String data;

}
