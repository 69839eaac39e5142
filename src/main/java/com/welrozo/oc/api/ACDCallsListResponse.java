/*
 * Wraps a status code and message with two lists, call entries in data and operator-initiated
 * calls in operatorInitiatedCalls, as one response object; the lists are stored by reference
 * exactly as passed in.
 */
package com.welrozo.oc.api;

import java.util.List;

public class ACDCallsListResponse {
	private int status;
	private String message;
	private List<ACDCallsList> data;
	private List<OperatorInitiatedCalls> operatorInitiatedCalls;

	public ACDCallsListResponse(int status, String message, List<ACDCallsList> data,
			List<OperatorInitiatedCalls> operatorInitiatedCalls) {
		super();
		this.status = status;
		this.message = message;
		this.data = data;
		this.operatorInitiatedCalls = operatorInitiatedCalls;
	}

	/**
	 * Leaves status 0 and message and both lists null; code that reads getData must handle null
	 * until setData runs.
	 */
	public ACDCallsListResponse() {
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

	public List<ACDCallsList> getData() {
		return data;
	}

	public void setData(List<ACDCallsList> data) {
		this.data = data;
	}

	public List<OperatorInitiatedCalls> getOperatorInitiatedCalls() {
		return operatorInitiatedCalls;
	}

	public void setOperatorInitiatedCalls(List<OperatorInitiatedCalls> operatorInitiatedCalls) {
		this.operatorInitiatedCalls = operatorInitiatedCalls;
	}

}
