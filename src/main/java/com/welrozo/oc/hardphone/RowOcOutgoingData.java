package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowOcOutgoingData complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowOcOutgoingData", propOrder = { "from", "fromname", "holdby", "holdtime", "sessionuuid", "status",
		"talktime", "to", "toname" })
public class RowOcOutgoingData {

	// The fields from and to bind to elements of the same names; renaming the fields changes the
	// XML unless XmlElement is added.
	protected String from;
	protected String fromname;
	// holdby is free text; it is not checked against from or to.
	protected String holdby;
	// Hold time and talk time are text, so any arithmetic on them needs parsing first.
	protected String holdtime;
	protected String sessionuuid;
	// Status is unvalidated text.
	protected String status;
	protected String talktime;
	protected String to;
	protected String toname;

	/**
	 * Gets the value of the from property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFrom() {
		// Null when no from element was sent.
		return from;
	}

	/**
	 * Sets the value of the from property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFrom(String value) {
		this.from = value;
	}

	/**
	 * Gets the value of the fromname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromname() {
		return fromname;
	}

	/**
	 * Sets the value of the fromname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromname(String value) {
		this.fromname = value;
	}

	/**
	 * Gets the value of the holdby property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHoldby() {
		return holdby;
	}

	/**
	 * Sets the value of the holdby property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHoldby(String value) {
		this.holdby = value;
	}

	/**
	 * Gets the value of the holdtime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHoldtime() {
		return holdtime;
	}

	/**
	 * Sets the value of the holdtime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHoldtime(String value) {
		this.holdtime = value;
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
	 * Gets the value of the status property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * Sets the value of the status property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setStatus(String value) {
		this.status = value;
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
	 * Gets the value of the to property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTo() {
		return to;
	}

	/**
	 * Sets the value of the to property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTo(String value) {
		this.to = value;
	}

	/**
	 * Gets the value of the toname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getToname() {
		return toname;
	}

	/**
	 * Sets the value of the toname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setToname(String value) {
		this.toname = value;
	}

}
