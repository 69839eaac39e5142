/*
 * Holds one entry of a call list: state, queue, agent, caller number and name, a type, a star
 * value, ring time as a number and as text, and uuids for the call and its session. No method
 * checks or derives anything, so every field holds exactly what a constructor or setter was given.
 * Instances are gathered into the data list of ACDCallsListResponse.
 */
package com.welrozo.oc.api;

public class ACDCallsList {

	private String state;
	private String queue;
	private String agent;
	/**
	 * Ring time is kept as a long while ringtimetext carries a text form separately; nothing here
	 * keeps the two in step, so calling one setter leaves the other unchanged.
	 */
	private long ringtime;
	private String caller;
	private String callername;
	private String acdtype;
	private String star;
	private String sessionuuid;
	private String ringtimetext;
	private String uuid;

	/**
	 * Leaves every String null and ringtime 0 until setters are called.
	 */
	public ACDCallsList() {
	}

	public ACDCallsList(String state, String queue, String agent, long ringtime, String caller, String callername,
			String acdtype, String star, String sessionuuid, String ringtimetext, String uuid) {
		super();
		this.state = state;
		this.queue = queue;
		this.agent = agent;
		this.ringtime = ringtime;
		this.caller = caller;
		this.callername = callername;
		this.acdtype = acdtype;
		this.star = star;
		this.sessionuuid = sessionuuid;
		this.ringtimetext = ringtimetext;
		this.uuid = uuid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getQueue() {
		return queue;
	}

	public void setQueue(String queue) {
		this.queue = queue;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public long getRingtime() {
		return ringtime;
	}

	public void setRingtime(long ringtime) {
		this.ringtime = ringtime;
	}

	public String getCaller() {
		return caller;
	}

	public void setCaller(String caller) {
		this.caller = caller;
	}

	public String getCallername() {
		return callername;
	}

	public void setCallername(String callername) {
		this.callername = callername;
	}

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getAcdtype() {
		return acdtype;
	}

	public void setAcdtype(String acdtype) {
		this.acdtype = acdtype;
	}

	public String getSessionuuid() {
		return sessionuuid;
	}

	public void setSessionuuid(String sessionuuid) {
		this.sessionuuid = sessionuuid;
	}

	public String getRingtimetext() {
		return ringtimetext;
	}

	public void setRingtimetext(String ringtimetext) {
		this.ringtimetext = ringtimetext;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

}
