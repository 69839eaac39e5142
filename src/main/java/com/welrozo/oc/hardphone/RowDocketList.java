package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowDocketList complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowDocketList", propOrder = { "assignedto", "createdon", "fromappointment", "fromext", "fromname",
		"highlightsdocketinterval", "id", "isvip", "remarks", "requestno", "scheduledat", "status", "toappointment",
		"toext", "toname" })
public class RowDocketList {

	// With field access, JAXB binds every non-static, non-transient field, so a field added here
	// becomes an XML element and must also be listed in propOrder or the context fails to build.
	protected String assignedto;
	// Dates and times in this class are plain strings, so no format is checked or converted when
	// reading or writing.
	protected String createdon;
	protected String fromappointment;
	protected String fromext;
	protected String fromname;
	// The interval is kept as text; any number inside it has to be parsed by the caller.
	protected String highlightsdocketinterval;
	// Primitive long, so an absent id element unmarshals as 0 and is also written as 0; null
	// cannot be expressed.
	protected long id;
	// Held as text, not boolean, so whatever the service sends is kept unchanged and no true/false
	// parsing takes place here.
	protected String isvip;
	protected String remarks;
	protected String requestno;
	protected String scheduledat;
	protected String status;
	protected String toappointment;
	protected String toext;
	protected String toname;

	/**
	 * Gets the value of the assignedto property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getAssignedto() {
		return assignedto;
	}

	/**
	 * Sets the value of the assignedto property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setAssignedto(String value) {
		this.assignedto = value;
	}

	/**
	 * Gets the value of the createdon property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCreatedon() {
		return createdon;
	}

	/**
	 * Sets the value of the createdon property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCreatedon(String value) {
		this.createdon = value;
	}

	/**
	 * Gets the value of the fromappointment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromappointment() {
		return fromappointment;
	}

	/**
	 * Sets the value of the fromappointment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromappointment(String value) {
		this.fromappointment = value;
	}

	/**
	 * Gets the value of the fromext property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromext() {
		return fromext;
	}

	/**
	 * Sets the value of the fromext property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromext(String value) {
		this.fromext = value;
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
	 * Gets the value of the highlightsdocketinterval property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHighlightsdocketinterval() {
		return highlightsdocketinterval;
	}

	/**
	 * Sets the value of the highlightsdocketinterval property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHighlightsdocketinterval(String value) {
		this.highlightsdocketinterval = value;
	}

	/**
	 * Gets the value of the id property.
	 * 
	 */
	public long getId() {
		// Returns 0 both when the id was sent as 0 and when it was missing.
		return id;
	}

	/**
	 * Sets the value of the id property.
	 * 
	 */
	public void setId(long value) {
		// Any long is accepted; no range check is made.
		this.id = value;
	}

	/**
	 * Gets the value of the isvip property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIsvip() {
		return isvip;
	}

	/**
	 * Sets the value of the isvip property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIsvip(String value) {
		this.isvip = value;
	}

	/**
	 * Gets the value of the remarks property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRemarks() {
		return remarks;
	}

	/**
	 * Sets the value of the remarks property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRemarks(String value) {
		this.remarks = value;
	}

	/**
	 * Gets the value of the requestno property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRequestno() {
		return requestno;
	}

	/**
	 * Sets the value of the requestno property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRequestno(String value) {
		this.requestno = value;
	}

	/**
	 * Gets the value of the scheduledat property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getScheduledat() {
		return scheduledat;
	}

	/**
	 * Sets the value of the scheduledat property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setScheduledat(String value) {
		this.scheduledat = value;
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
	 * Gets the value of the toappointment property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getToappointment() {
		return toappointment;
	}

	/**
	 * Sets the value of the toappointment property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setToappointment(String value) {
		this.toappointment = value;
	}

	/**
	 * Gets the value of the toext property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getToext() {
		return toext;
	}

	/**
	 * Sets the value of the toext property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setToext(String value) {
		this.toext = value;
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
