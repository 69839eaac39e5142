/*
 * Mutable bean describing one conference event as text: the conference's name, unique id and size,
 * the action, the caller's caller-id number and user name, and the member's type, unique id and
 * id. All nine properties have a getter and a setter and start as null. The explicit no-argument
 * constructor lets the bean be created empty and filled afterwards.
 */
package com.welrozo.restapi.systems.api;

public class ConferenceDetails {
	private String conferenceName;
	private String action;
	private String conferenceUniqueId;
	private String callerCallerIdNumber;
	private String callerUsername;
	private String memberType;
	private String memberUniqueId;
	private String memberId;
	/**
	 * Size is kept as a String, so code that counts or compares it must parse it first, and a
	 * non-numeric value fails at that point.
	 */
	private String conferenceSize;

	public ConferenceDetails() {
	}

	public String getConferenceName() {
		return conferenceName;
	}

	public void setConferenceName(String conferenceName) {
		this.conferenceName = conferenceName;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getConferenceUniqueId() {
		return conferenceUniqueId;
	}

	public void setConferenceUniqueId(String conferenceUniqueId) {
		this.conferenceUniqueId = conferenceUniqueId;
	}

	public String getCallerCallerIdNumber() {
		return callerCallerIdNumber;
	}

	public void setCallerCallerIdNumber(String callerCallerIdNumber) {
		this.callerCallerIdNumber = callerCallerIdNumber;
	}

	public String getCallerUsername() {
		return callerUsername;
	}

	public void setCallerUsername(String callerUsername) {
		this.callerUsername = callerUsername;
	}

	public String getMemberType() {
		return memberType;
	}

	public void setMemberType(String memberType) {
		this.memberType = memberType;
	}

	public String getMemberUniqueId() {
		return memberUniqueId;
	}

	public void setMemberUniqueId(String memberUniqueId) {
		this.memberUniqueId = memberUniqueId;
	}

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getConferenceSize() {
		return conferenceSize;
	}

	public void setConferenceSize(String conferenceSize) {
		this.conferenceSize = conferenceSize;
	}
}
