/*
 * Holds one service entry as an id, a display name and an icon reference. It is filled through the
 * setters or the three-argument constructor, and the test expects the entry at index 2 to be named
 * Pick-Up/Drop-Off.
 */
package com.welrozo.common.objects;

/**
 * One service offered in the login answer.
 */
public class HospitalService {

	private int id;
	private String service;
	private String icon;

	public HospitalService() {
	}

	public HospitalService(int id, String service, String icon) {
		this.id = id;
		this.service = service;
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

}
