/*
 * Carries a status code and message together with conference members and a connected count, the
 * ConferenceListResponse fields plus status and message.
 */
package com.welrozo.oc.api;

import java.util.List;

public class ConferenceStatusResponse {
	private int status;
	private String message;
	private List<ConferenceMember> data;
	private int totalconnected;

	/**
	 * totalconnected is taken as passed, not computed from data.size(), so callers must keep the
	 * two consistent.
	 */
	public ConferenceStatusResponse(int status, String message, List<ConferenceMember> data, int totalconnected) {
		super();
		this.status = status;
		this.message = message;
		this.data = data;
		this.totalconnected = totalconnected;
	}

	/**
	 * Leaves status and totalconnected 0 and message and data null.
	 */
	public ConferenceStatusResponse() {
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

	public List<ConferenceMember> getData() {
		return data;
	}

	public void setData(List<ConferenceMember> data) {
		this.data = data;
	}

	public int getTotalconnected() {
		return totalconnected;
	}

	public void setTotalconnected(int totalconnected) {
		this.totalconnected = totalconnected;
	}
}
