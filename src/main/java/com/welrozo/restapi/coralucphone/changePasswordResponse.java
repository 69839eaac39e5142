/*
 * Holds a status and a message that are set only through the constructor. It has no setters and,
 * unlike CommonResponseObject, no data field.
 */
package com.welrozo.restapi.coralucphone;

public class changePasswordResponse {
	private int status;
	private String message;

	public changePasswordResponse() {
	}

	public changePasswordResponse(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
