package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowNMSCategory complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowNMSCategory", propOrder = { "categoryname", "seq" })
public class RowNMSCategory {

	// The name is not checked for uniqueness here.
	protected String categoryname;
	// Primitive int, so a missing seq reads as 0; any ordering by seq is left to callers.
	protected int seq;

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
	 * Gets the value of the seq property.
	 * 
	 */
	public int getSeq() {
		return seq;
	}

	/**
	 * Sets the value of the seq property.
	 * 
	 */
	public void setSeq(int value) {
		// Duplicate or negative values are stored as given.
		this.seq = value;
	}

}
