package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowSyslogEvents complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowSyslogEvents", propOrder = { "categoryid", "categoryname", "devicereportedtime", "fromhost",
		"message", "nodeid", "nodename", "notificationcount", "priority", "receivedat", "recordid", "serviceid",
		"servicename" })
public class RowSyslogEvents {

	// The ids and counts are primitive ints, so each reads as 0 when missing; only the id/name
	// pairs of the same row relate to each other, and nothing here checks that they match.
	protected int categoryid;
	protected String categoryname;
	// The device-reported time and the received time are separate unparsed strings, so no order
	// between them is enforced.
	protected String devicereportedtime;
	protected String fromhost;
	protected String message;
	protected int nodeid;
	protected String nodename;
	// A missing count reads as 0, the same as a real count of zero.
	protected int notificationcount;
	// Priority is stored as sent; no range check is made.
	protected int priority;
	protected String receivedat;
	// Record id is a long while the other ids are int, so copying it into an int field can
	// overflow.
	protected long recordid;
	protected int serviceid;
	protected String servicename;

	/**
	 * Gets the value of the categoryid property.
	 * 
	 */
	public int getCategoryid() {
		return categoryid;
	}

	/**
	 * Sets the value of the categoryid property.
	 * 
	 */
	public void setCategoryid(int value) {
		this.categoryid = value;
	}

	/**
	 * Gets the value of the categoryname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCategoryname() {
		return categoryname;
	}

	/**
	 * Sets the value of the categoryname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCategoryname(String value) {
		this.categoryname = value;
	}

	/**
	 * Gets the value of the devicereportedtime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDevicereportedtime() {
		return devicereportedtime;
	}

	/**
	 * Sets the value of the devicereportedtime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDevicereportedtime(String value) {
		this.devicereportedtime = value;
	}

	/**
	 * Gets the value of the fromhost property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromhost() {
		return fromhost;
	}

	/**
	 * Sets the value of the fromhost property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromhost(String value) {
		this.fromhost = value;
	}

	/**
	 * Gets the value of the message property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getMessage() {
		return message;
	}

	/**
	 * Sets the value of the message property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setMessage(String value) {
		this.message = value;
	}

	/**
	 * Gets the value of the nodeid property.
	 * 
	 */
	public int getNodeid() {
		return nodeid;
	}

	/**
	 * Sets the value of the nodeid property.
	 * 
	 */
	public void setNodeid(int value) {
		this.nodeid = value;
	}

	/**
	 * Gets the value of the nodename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getNodename() {
		return nodename;
	}

	/**
	 * Sets the value of the nodename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setNodename(String value) {
		this.nodename = value;
	}

	/**
	 * Gets the value of the notificationcount property.
	 * 
	 */
	public int getNotificationcount() {
		return notificationcount;
	}

	/**
	 * Sets the value of the notificationcount property.
	 * 
	 */
	public void setNotificationcount(int value) {
		this.notificationcount = value;
	}

	/**
	 * Gets the value of the priority property.
	 * 
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * Sets the value of the priority property.
	 * 
	 */
	public void setPriority(int value) {
		this.priority = value;
	}

	/**
	 * Gets the value of the receivedat property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getReceivedat() {
		return receivedat;
	}

	/**
	 * Sets the value of the receivedat property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setReceivedat(String value) {
		this.receivedat = value;
	}

	/**
	 * Gets the value of the recordid property.
	 * 
	 */
	public long getRecordid() {
		return recordid;
	}

	/**
	 * Sets the value of the recordid property.
	 * 
	 */
	public void setRecordid(long value) {
		// Any long is accepted; uniqueness is not checked here.
		this.recordid = value;
	}

	/**
	 * Gets the value of the serviceid property.
	 * 
	 */
	public int getServiceid() {
		return serviceid;
	}

	/**
	 * Sets the value of the serviceid property.
	 * 
	 */
	public void setServiceid(int value) {
		this.serviceid = value;
	}

	/**
	 * Gets the value of the servicename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getServicename() {
		return servicename;
	}

	/**
	 * Sets the value of the servicename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setServicename(String value) {
		this.servicename = value;
	}

}
