package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowOcMembers complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowOcMembers", propOrder = { "acdtype", "agent", "caller", "callername", "queue", "ringtime",
		"sessionuuid", "star", "state" })
public class RowOcMembers {

	// All fields except ringtime are text, so state and acdtype values are not checked against any
	// fixed list.
	protected String acdtype;
	protected String agent;
	protected String caller;
	protected String callername;
	protected String queue;
	// Primitive long, so a missing ringtime reads back as 0; its unit is not fixed by this class.
	protected long ringtime;
	// This session uuid is not tied to any other row type here; matching rows is up to callers.
	protected String sessionuuid;
	// Star is plain text, not a flag, so its value is passed through unchanged.
	protected String star;
	protected String state;

	/**
	 * Gets the value of the acdtype property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAcdtype() {
		return acdtype;
	}

	/**
	 * Sets the value of the acdtype property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAcdtype(String value) {
		this.acdtype = value;
	}

	/**
	 * Gets the value of the agent property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAgent() {
		return agent;
	}

	/**
	 * Sets the value of the agent property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAgent(String value) {
		this.agent = value;
	}

	/**
	 * Gets the value of the caller property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCaller() {
		return caller;
	}

	/**
	 * Sets the value of the caller property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCaller(String value) {
		this.caller = value;
	}

	/**
	 * Gets the value of the callername property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCallername() {
		return callername;
	}

	/**
	 * Sets the value of the callername property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCallername(String value) {
		this.callername = value;
	}

	/**
	 * Gets the value of the queue property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getQueue() {
		return queue;
	}

	/**
	 * Sets the value of the queue property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setQueue(String value) {
		this.queue = value;
	}

	/**
	 * Gets the value of the ringtime property.
	 * 
	 */
	public long getRingtime() {
		// 0 may mean either no ring time was sent or a real value of zero.
		return ringtime;
	}

	/**
	 * Sets the value of the ringtime property.
	 * 
	 */
	public void setRingtime(long value) {
		this.ringtime = value;
	}

	/**
	 * Gets the value of the sessionuuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSessionuuid() {
		return sessionuuid;
	}

	/**
	 * Sets the value of the sessionuuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSessionuuid(String value) {
		this.sessionuuid = value;
	}

	/**
	 * Gets the value of the star property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStar() {
		return star;
	}

	/**
	 * Sets the value of the star property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStar(String value) {
		this.star = value;
	}

	/**
	 * Gets the value of the state property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getState() {
		return state;
	}

	/**
	 * Sets the value of the state property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setState(String value) {
		this.state = value;
	}

}
