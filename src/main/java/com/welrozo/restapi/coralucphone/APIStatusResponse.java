package com.welrozo.restapi.coralucphone;

public class APIStatusResponse {
	private String status;

	/**
	 * Package-private constructor, so only code in this package can create an instance; status
	 * stays null until set.
	 */
	APIStatusResponse() {

	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

}
