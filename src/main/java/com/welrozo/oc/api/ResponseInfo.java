/*
 * Wraps a single integer response code, read and written through its getter and setter.
 */
package com.welrozo.oc.api;

public class ResponseInfo {
	private int responseCode;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}
}
