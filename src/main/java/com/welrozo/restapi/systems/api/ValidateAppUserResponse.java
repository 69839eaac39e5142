/*
 * Answer to an app user's validation: a numeric status, the user name, a token, and five URL
 * strings named appnmsurl, appcmsurl, appimsurl, appepcurl and appmgwurl. It is built either empty
 * and filled through the setters, or whole through the eight-argument constructor.
 */
package com.welrozo.restapi.systems.api;

public class ValidateAppUserResponse {
	private int status;
	private String user;
	private String token;
	private String appnmsurl;
	private String appcmsurl;
	private String appimsurl;
	private String appepcurl;
	private String appmgwurl;

	public ValidateAppUserResponse() {
	}

	/**
	 * The five URL parameters are adjacent Strings after user and token. Their order must match
	 * the field order, or the URLs end up swapped without any error.
	 */
	public ValidateAppUserResponse(int status, String user, String token, String appnmsurl, String appcmsurl, String appimsurl, String appepcurl, String appmgwurl) {
		this.status = status;
		this.user = user;
		this.token = token;
		this.appnmsurl = appnmsurl;
		this.appcmsurl = appcmsurl;
		this.appimsurl = appimsurl;
		this.appepcurl = appepcurl;
		this.appmgwurl = appmgwurl;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getAppnmsurl() {
		return appnmsurl;
	}

	public void setAppnmsurl(String appnmsurl) {
		this.appnmsurl = appnmsurl;
	}

	public String getAppcmsurl() {
		return appcmsurl;
	}

	public void setAppcmsurl(String appcmsurl) {
		this.appcmsurl = appcmsurl;
	}

	public String getAppimsurl() {
		return appimsurl;
	}

	public void setAppimsurl(String appimsurl) {
		this.appimsurl = appimsurl;
	}

	public String getAppepcurl() {
		return appepcurl;
	}

	public void setAppepcurl(String appepcurl) {
		this.appepcurl = appepcurl;
	}

	public String getAppmgwurl() {
		return appmgwurl;
	}

	public void setAppmgwurl(String appmgwurl) {
		this.appmgwurl = appmgwurl;
	}
}
