package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowFaxDetails complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowFaxDetails", propOrder = { "createdon", "currentstatus", "faxBadRows", "faxDocumentTotalPages",
		"faxDocumentTotalPagesStr", "faxDocumentTransferredPages", "faxImageResolution", "faxImageSize",
		"faxResultCode", "faxResultText", "faxSuccess", "faxTransferRate", "fileid", "filename", "fromuser",
		"laststatus", "remarks1", "remarks2", "touser" })
public class RowFaxDetails {

	// Field order and propOrder must list the same names; JAXB rejects a propOrder entry with no
	// matching property and a property left out of it.
	protected String createdon;
	protected String currentstatus;
	// XmlElement renames only the XML element; Java code still uses the camel-case name, so
	// renaming the field does not change the wire name while this annotation stays.
	@XmlElement(name = "fax_bad_rows")
	protected Integer faxBadRows;
	@XmlElement(name = "fax_document_total_pages")
	protected Integer faxDocumentTotalPages;
	// Kept beside the Integer total, so the two may disagree; neither is derived from the other
	// here.
	@XmlElement(name = "fax_document_total_pages_str")
	protected String faxDocumentTotalPagesStr;
	// Nothing checks that transferred pages stay at or below the total; for example 3 of 5 and 7
	// of 5 are both stored as given.
	@XmlElement(name = "fax_document_transferred_pages")
	protected Integer faxDocumentTransferredPages;
	@XmlElement(name = "fax_image_resolution")
	protected String faxImageResolution;
	@XmlElement(name = "fax_image_size")
	protected Integer faxImageSize;
	// Travels with fax_result_text; the two are set separately and are never checked against each
	// other.
	@XmlElement(name = "fax_result_code")
	protected Integer faxResultCode;
	@XmlElement(name = "fax_result_text")
	protected String faxResultText;
	// Kept as an Integer, not a boolean, so any number the service sends is stored unchanged.
	@XmlElement(name = "fax_success")
	protected Integer faxSuccess;
	@XmlElement(name = "fax_transfer_rate")
	protected Integer faxTransferRate;
	protected String fileid;
	protected String filename;
	protected String fromuser;
	protected String laststatus;
	// remarks1 and remarks2 are separate free-text elements; neither is filled from the other.
	protected String remarks1;
	protected String remarks2;
	protected String touser;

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
	 * Gets the value of the currentstatus property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCurrentstatus() {
		return currentstatus;
	}

	/**
	 * Sets the value of the currentstatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCurrentstatus(String value) {
		this.currentstatus = value;
	}

	/**
	 * Gets the value of the faxBadRows property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxBadRows() {
		// May return null; unboxing it into an int throws NullPointerException.
		return faxBadRows;
	}

	/**
	 * Sets the value of the faxBadRows property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxBadRows(Integer value) {
		this.faxBadRows = value;
	}

	/**
	 * Gets the value of the faxDocumentTotalPages property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxDocumentTotalPages() {
		// May be null when the element was absent; check before doing page arithmetic.
		return faxDocumentTotalPages;
	}

	/**
	 * Sets the value of the faxDocumentTotalPages property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxDocumentTotalPages(Integer value) {
		this.faxDocumentTotalPages = value;
	}

	/**
	 * Gets the value of the faxDocumentTotalPagesStr property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFaxDocumentTotalPagesStr() {
		return faxDocumentTotalPagesStr;
	}

	/**
	 * Sets the value of the faxDocumentTotalPagesStr property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFaxDocumentTotalPagesStr(String value) {
		this.faxDocumentTotalPagesStr = value;
	}

	/**
	 * Gets the value of the faxDocumentTransferredPages property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxDocumentTransferredPages() {
		return faxDocumentTransferredPages;
	}

	/**
	 * Sets the value of the faxDocumentTransferredPages property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxDocumentTransferredPages(Integer value) {
		this.faxDocumentTransferredPages = value;
	}

	/**
	 * Gets the value of the faxImageResolution property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFaxImageResolution() {
		return faxImageResolution;
	}

	/**
	 * Sets the value of the faxImageResolution property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFaxImageResolution(String value) {
		this.faxImageResolution = value;
	}

	/**
	 * Gets the value of the faxImageSize property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxImageSize() {
		return faxImageSize;
	}

	/**
	 * Sets the value of the faxImageSize property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxImageSize(Integer value) {
		this.faxImageSize = value;
	}

	/**
	 * Gets the value of the faxResultCode property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxResultCode() {
		// Null means the code was not sent, which differs from any numeric code.
		return faxResultCode;
	}

	/**
	 * Sets the value of the faxResultCode property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxResultCode(Integer value) {
		this.faxResultCode = value;
	}

	/**
	 * Gets the value of the faxResultText property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFaxResultText() {
		return faxResultText;
	}

	/**
	 * Sets the value of the faxResultText property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFaxResultText(String value) {
		this.faxResultText = value;
	}

	/**
	 * Gets the value of the faxSuccess property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxSuccess() {
		// May be null; comparing it with == against another Integer compares references, not
		// values.
		return faxSuccess;
	}

	/**
	 * Sets the value of the faxSuccess property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxSuccess(Integer value) {
		this.faxSuccess = value;
	}

	/**
	 * Gets the value of the faxTransferRate property.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getFaxTransferRate() {
		return faxTransferRate;
	}

	/**
	 * Sets the value of the faxTransferRate property.
	 * 
	 * @param value
	 *            allowed object is {@link Integer }
	 * 
	 */
	public void setFaxTransferRate(Integer value) {
		this.faxTransferRate = value;
	}

	/**
	 * Gets the value of the fileid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFileid() {
		return fileid;
	}

	/**
	 * Sets the value of the fileid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFileid(String value) {
		this.fileid = value;
	}

	/**
	 * Gets the value of the filename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilename() {
		return filename;
	}

	/**
	 * Sets the value of the filename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFilename(String value) {
		this.filename = value;
	}

	/**
	 * Gets the value of the fromuser property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFromuser() {
		return fromuser;
	}

	/**
	 * Sets the value of the fromuser property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFromuser(String value) {
		this.fromuser = value;
	}

	/**
	 * Gets the value of the laststatus property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getLaststatus() {
		return laststatus;
	}

	/**
	 * Sets the value of the laststatus property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setLaststatus(String value) {
		this.laststatus = value;
	}

	/**
	 * Gets the value of the remarks1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRemarks1() {
		return remarks1;
	}

	/**
	 * Sets the value of the remarks1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRemarks1(String value) {
		this.remarks1 = value;
	}

	/**
	 * Gets the value of the remarks2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRemarks2() {
		return remarks2;
	}

	/**
	 * Sets the value of the remarks2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRemarks2(String value) {
		this.remarks2 = value;
	}

	/**
	 * Gets the value of the touser property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getTouser() {
		return touser;
	}

	/**
	 * Sets the value of the touser property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setTouser(String value) {
		this.touser = value;
	}

}
