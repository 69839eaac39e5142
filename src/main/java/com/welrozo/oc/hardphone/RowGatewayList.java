package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowGatewayList complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowGatewayList", propOrder = { "availablechannel", "consumedchannel", "currentstate", "gwcode",
		"gwname", "maxchannel" })
public class RowGatewayList {

	// The three channel counts are set separately; nothing keeps available = max - consumed, so
	// for example 10, 4, 6 and 10, 4, 9 are both stored as sent.
	protected int availablechannel;
	protected int consumedchannel;
	// State is free text and is not checked against any fixed set.
	protected String currentstate;
	protected String gwcode;
	protected String gwname;
	// A missing maxchannel unmarshals as 0 because the field is primitive.
	protected int maxchannel;

	/**
	 * Gets the value of the availablechannel property.
	 * 
	 */
	public int getAvailablechannel() {
		return availablechannel;
	}

	/**
	 * Sets the value of the availablechannel property.
	 * 
	 */
	public void setAvailablechannel(int value) {
		// No bound check: the value may be negative or larger than maxchannel.
		this.availablechannel = value;
	}

	/**
	 * Gets the value of the consumedchannel property.
	 * 
	 */
	public int getConsumedchannel() {
		return consumedchannel;
	}

	/**
	 * Sets the value of the consumedchannel property.
	 * 
	 */
	public void setConsumedchannel(int value) {
		this.consumedchannel = value;
	}

	/**
	 * Gets the value of the currentstate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrentstate() {
		return currentstate;
	}

	/**
	 * Sets the value of the currentstate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCurrentstate(String value) {
		this.currentstate = value;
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
	 * Gets the value of the gwname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGwname() {
		return gwname;
	}

	/**
	 * Sets the value of the gwname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setGwname(String value) {
		this.gwname = value;
	}

	/**
	 * Gets the value of the maxchannel property.
	 * 
	 */
	public int getMaxchannel() {
		return maxchannel;
	}

	/**
	 * Sets the value of the maxchannel property.
	 * 
	 */
	public void setMaxchannel(int value) {
		this.maxchannel = value;
	}

}
