/*
 * Holds one buddy's registration, call and presence state as a mutable bean that Jackson can fill
 * from JSON. Jackson instantiates the object with the no-argument constructor and then sets each
 * known property through its setter. The full constructor offers the same values positionally for
 * callers building the object in code.
 */
package com.welrozo.restapi.coralucphone;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped rather than causing a deserialization error, so a payload
 * with extra fields still maps onto the fields below.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BuddyStatusStateMachine {
	private int id;
	private String number;
	private String name;
	private String extensionType;
	private String registrationStatus;
	private String activeCallId;
	private String callStatus;
	private int featureCode;
	private String groupCode;
	private String remoteParty;
	/**
	 * The only field with an initializer: when a payload omits presenceStatus it reads "", while
	 * the other Strings read null and id and featureCode read 0.
	 */
	private String presenceStatus ="";
	
	/**
	 * Leaves presenceStatus as "" and every other field at its Java default; Jackson uses a
	 * no-argument constructor like this one when no creator is annotated.
	 */
	public BuddyStatusStateMachine() {
		
	}
	
	/**
	 * An explicit null for presenceStatus here replaces the "" default.
	 */
	public BuddyStatusStateMachine(int id, String number, String name, String extensionType,
			String registrationStatus, String activeCallId, String callStatus, int featureCode, String groupCode,
			String remoteParty, String presenceStatus) {
		super();
		this.id = id;
		this.number = number;
		this.name = name;
		this.extensionType = extensionType;
		this.registrationStatus = registrationStatus;
		this.activeCallId = activeCallId;
		this.callStatus = callStatus;
		this.featureCode = featureCode;
		this.groupCode = groupCode;
		this.remoteParty = remoteParty;
		this.presenceStatus = presenceStatus;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getNumber() {
		return number;
	}
	public void setNumber(String number) {
		this.number = number;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getExtensionType() {
		return extensionType;
	}
	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}
	public String getRegistrationStatus() {
		return registrationStatus;
	}
	public void setRegistrationStatus(String registrationStatus) {
		this.registrationStatus = registrationStatus;
	}
	public String getActiveCallId() {
		return activeCallId;
	}
	public void setActiveCallId(String activeCallId) {
		this.activeCallId = activeCallId;
	}
	public String getCallStatus() {
		return callStatus;
	}
	public void setCallStatus(String callStatus) {
		this.callStatus = callStatus;
	}
	public int getFeatureCode() {
		return featureCode;
	}
	public void setFeatureCode(int featureCode) {
		this.featureCode = featureCode;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	public String getRemoteParty() {
		return remoteParty;
	}
	public void setRemoteParty(String remoteParty) {
		this.remoteParty = remoteParty;
	}
	public String getPresenceStatus() {
		return presenceStatus;
	}
	public void setPresenceStatus(String presenceStatus) {
		this.presenceStatus = presenceStatus;
	}
	
	
}
