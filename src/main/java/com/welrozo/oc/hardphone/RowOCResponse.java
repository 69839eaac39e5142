package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowOCResponse complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowOCResponse", propOrder = { "responsecode", "responsemessage" })
public class RowOCResponse {

	// Integer, not int, so a missing response code stays null rather than reading as 0.
	protected Integer responsecode;
	// The message is held apart from the code and is never derived from it.
	protected String responsemessage;

	/**
	 * Gets the value of the responsecode property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getResponsecode() {
		// May be null; unboxing without a check throws NullPointerException.
		return responsecode;
	}

	/**
	 * Sets the value of the responsecode property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setResponsecode(Integer value) {
		this.responsecode = value;
	}

	/**
	 * Gets the value of the responsemessage property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getResponsemessage() {
		return responsemessage;
	}

	/**
	 * Sets the value of the responsemessage property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setResponsemessage(String value) {
		this.responsemessage = value;
	}

}
