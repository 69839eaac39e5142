/*
 * Carries a response's numeric status, its message text and a data string. It can be created empty
 * and filled through the setters, or created whole with the three-argument constructor.
 */
package com.welrozo.common.objects;

public class CommonResponseObject {
	private int status;
	private String message;
	private String data;

	public CommonResponseObject() {
	}

	public CommonResponseObject(int status, String message, String data) {
		this.status = status;
		this.message = message;
		this.data = data;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
