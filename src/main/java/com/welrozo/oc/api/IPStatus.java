/*
 * Holds four text properties of a host: its IP address, a status, a host name and a SIP method.
 * Each has a getter and a setter, and nothing is checked or derived.
 */
package com.welrozo.oc.api;

public class IPStatus {
	private String ipAddress;
	private String status;
	private String hostName;
	private String sipMethod;

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getSipMethod() {
		return sipMethod;
	}

	public void setSipMethod(String sipMethod) {
		this.sipMethod = sipMethod;
	}
}
