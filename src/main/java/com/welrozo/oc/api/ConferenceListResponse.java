/*
 * Pairs a connected-member count with the member list; totalconnected is stored as given and not
 * derived from the list size, so the two can differ.
 */
package com.welrozo.oc.api;

import java.util.List;

public class ConferenceListResponse {
	private int totalconnected;
	private List<ConferenceMember> data;

	public ConferenceListResponse(int totalconnected, List<ConferenceMember> data) {
		super();
		this.totalconnected = totalconnected;
		this.data = data;
	}

	public ConferenceListResponse() {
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
