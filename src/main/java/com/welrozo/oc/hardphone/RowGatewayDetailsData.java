package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowGatewayDetailsData complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowGatewayDetailsData", propOrder = { "calleeuuid", "caller", "calleruuid", "channellimit", "created",
		"dest", "gwcode", "state", "talktime", "uuid" })
public class RowGatewayDetailsData {

	// Caller and callee uuids are independent strings; nothing ties them to uuid below.
	protected String calleeuuid;
	protected String caller;
	protected String calleruuid;
	// Primitive int, so a missing channellimit reads back as 0 and cannot be told apart from a
	// limit of zero.
	protected int channellimit;
	// Creation time is unparsed text in whatever format the service sends.
	protected String created;
	protected String dest;
	protected String gwcode;
	protected String state;
	// Talk time is text, so sorting or adding durations needs the caller to parse it first.
	protected String talktime;
	protected String uuid;

	/**
	 * Gets the value of the calleeuuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCalleeuuid() {
		return calleeuuid;
	}

	/**
	 * Sets the value of the calleeuuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCalleeuuid(String value) {
		this.calleeuuid = value;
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
	 * Gets the value of the calleruuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCalleruuid() {
		return calleruuid;
	}

	/**
	 * Sets the value of the calleruuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCalleruuid(String value) {
		this.calleruuid = value;
	}

	/**
	 * Gets the value of the channellimit property.
	 * 
	 */
	public int getChannellimit() {
		// 0 may mean either "no limit sent" or a real limit of zero.
		return channellimit;
	}

	/**
	 * Sets the value of the channellimit property.
	 * 
	 */
	public void setChannellimit(int value) {
		// Negative values are accepted as given.
		this.channellimit = value;
	}

	/**
	 * Gets the value of the created property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreated() {
		return created;
	}

	/**
	 * Sets the value of the created property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreated(String value) {
		this.created = value;
	}

	/**
	 * Gets the value of the dest property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDest() {
		return dest;
	}

	/**
	 * Sets the value of the dest property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDest(String value) {
		this.dest = value;
	}

	/**
	 * Gets the value of the gwcode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGwcode() {
		return gwcode;
	}

	/**
	 * Sets the value of the gwcode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGwcode(String value) {
		this.gwcode = value;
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

	/**
	 * Gets the value of the talktime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTalktime() {
		return talktime;
	}

	/**
	 * Sets the value of the talktime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTalktime(String value) {
		this.talktime = value;
	}

	/**
	 * Gets the value of the uuid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUuid() {
		return uuid;
	}

	/**
	 * Sets the value of the uuid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUuid(String value) {
		this.uuid = value;
	}

}
