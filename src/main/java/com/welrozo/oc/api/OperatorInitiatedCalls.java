/*
 * Records one operator-started call with from and to users, a ring time kept only as text, a uuid
 * and a transfer type, all Strings stored unchanged; ACDCallsListResponse carries a list of these
 * beside its call entries.
 */
package com.welrozo.oc.api;

public class OperatorInitiatedCalls {
	private String fromUser;
	private String toUser;
	private String ringtimetext;
	private String uuid;
	private String transferType;

	/**
	 * Leaves all five fields null until setters run.
	 */
	public OperatorInitiatedCalls() {
	}

	/**
	 * Arguments map one-to-one onto fields in declaration order.
	 */
	public OperatorInitiatedCalls(String fromUser, String toUser, String ringtimetext, String uuid,
			String transferType) {
		super();
		this.fromUser = fromUser;
		this.toUser = toUser;
		this.ringtimetext = ringtimetext;
		this.uuid = uuid;
		this.transferType = transferType;
	}

	public String getFromUser() {
		return fromUser;
	}

	public void setFromUser(String fromUser) {
		this.fromUser = fromUser;
	}

	public String getToUser() {
		return toUser;
	}

	public void setToUser(String toUser) {
		this.toUser = toUser;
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

	public String getTransferType() {
		return transferType;
	}

	public void setTransferType(String transferType) {
		this.transferType = transferType;
	}

}
