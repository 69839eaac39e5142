/*
 * Mutable bean: every property has a getter and a setter, so it can be filled one property at a
 * time before it is posted. It names the channel by uuid and places the event under a topic and
 * subtopic. It gives the state, the party's number and name, the number and name of the party
 * being talked to, and the time of the state as a long.
 */
package com.welrozo.restapi.pbxservice.api;

/**
 * The channel event that callcenterholdcall/callcenterunholdcall post to the send-event URL.
 */
public class ChannelMessage {
	private String uuid;
	private String topic;
	private String subTopic;
	private String state;
	private String number;
	private String name;
	private String talkingToName;
	private String talkingToNumber;
	/**
	 * Nothing here converts this value; its unit is whatever the code that fills it uses.
	 */
	private long stateTime;

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getSubTopic() {
		return subTopic;
	}

	public void setSubTopic(String subTopic) {
		this.subTopic = subTopic;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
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

	public String getTalkingToName() {
		return talkingToName;
	}

	public void setTalkingToName(String talkingToName) {
		this.talkingToName = talkingToName;
	}

	public String getTalkingToNumber() {
		return talkingToNumber;
	}

	public void setTalkingToNumber(String talkingToNumber) {
		this.talkingToNumber = talkingToNumber;
	}

	public long getStateTime() {
		return stateTime;
	}

	public void setStateTime(long stateTime) {
		this.stateTime = stateTime;
	}
}
