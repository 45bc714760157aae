/*
 * Write-only holder with setters and no getters. Its values can be read only by serialising the
 * fields, whose names become the JSON keys.
 */
package com.welrizo.ui.activity.personal;

/**
 * The personal-info update sent as JSON in "param". The field names are User's, and fields left
 * null are not sent, so the server changes only what was set.
 */
public class PersonalInfoBen {
	private String personalName;
	private String sex;
	private String company;
	private String job;
	private String personalSummary;
	private String qq;
	private String wechat;
	private String microblog;
	private String email;

	public void setPersonalName(String personalName) {
		this.personalName = personalName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public void setJob(String job) {
		this.job = job;
	}

	/**
	 * The key is personalSummary, the field's name, not "summary" as the setter's name suggests.
	 */
	public void setSummary(String summary) {
		this.personalSummary = summary;
	}

	public void setQq(String qq) {
		this.qq = qq;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public void setMicroblog(String microblog) {
		this.microblog = microblog;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
