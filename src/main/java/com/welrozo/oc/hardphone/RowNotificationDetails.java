package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for rowNotificationDetails complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowNotificationDetails", propOrder = { "callduration", "col1", "col10", "col11", "col12", "col13",
		"col14", "col15", "col16", "col17", "col18", "col19", "col2", "col20", "col3", "col4", "col5", "col6", "col7",
		"col8", "col9", "destinationname", "destinationnumber", "filename", "filepath", "hangupcause", "recorddate",
		"rowid", "serialno", "sourcename", "sourcenumber", "uploadedfileid", "uploadedfilemime" })
public class RowNotificationDetails {

	// Primitive long, so a missing duration becomes 0 and cannot be told apart from a zero-length
	// call.
	protected long callduration;
	// The twenty colN fields are untyped text slots; this class gives them no meaning, and each is
	// null when its element is absent.
	protected String col1;
	protected String col10;
	protected String col11;
	protected String col12;
	protected String col13;
	protected String col14;
	protected String col15;
	protected String col16;
	protected String col17;
	protected String col18;
	protected String col19;
	protected String col2;
	protected String col20;
	protected String col3;
	protected String col4;
	protected String col5;
	protected String col6;
	protected String col7;
	protected String col8;
	// Declared last among the colN fields, but its place in propOrder follows the string order
	// listed above.
	protected String col9;
	protected String destinationname;
	protected String destinationnumber;
	// Filename and filepath are stored separately and are never joined here; building a full path
	// is up to the caller.
	protected String filename;
	protected String filepath;
	// Kept as text; no mapping to numeric causes is done here.
	protected String hangupcause;
	// The record date is an unparsed string.
	protected String recorddate;
	// rowid and serialno are separate primitive longs; each reads as 0 when missing, and nothing
	// makes either unique.
	protected long rowid;
	protected long serialno;
	protected String sourcename;
	protected String sourcenumber;
	// The uploaded file id and its mime type are set separately and are not checked against each
	// other.
	protected String uploadedfileid;
	protected String uploadedfilemime;

	/**
	 * Gets the value of the callduration property.
	 * 
	 */
	public long getCallduration() {
		// A value of 0 may mean either a missing element or a zero-length call.
		return callduration;
	}

	/**
	 * Sets the value of the callduration property.
	 * 
	 */
	public void setCallduration(long value) {
		this.callduration = value;
	}

	/**
	 * Gets the value of the col1 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol1() {
		return col1;
	}

	/**
	 * Sets the value of the col1 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol1(String value) {
		this.col1 = value;
	}

	/**
	 * Gets the value of the col10 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol10() {
		return col10;
	}

	/**
	 * Sets the value of the col10 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol10(String value) {
		this.col10 = value;
	}

	/**
	 * Gets the value of the col11 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol11() {
		return col11;
	}

	/**
	 * Sets the value of the col11 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol11(String value) {
		this.col11 = value;
	}

	/**
	 * Gets the value of the col12 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol12() {
		return col12;
	}

	/**
	 * Sets the value of the col12 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol12(String value) {
		this.col12 = value;
	}

	/**
	 * Gets the value of the col13 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol13() {
		return col13;
	}

	/**
	 * Sets the value of the col13 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol13(String value) {
		this.col13 = value;
	}

	/**
	 * Gets the value of the col14 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol14() {
		return col14;
	}

	/**
	 * Sets the value of the col14 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol14(String value) {
		this.col14 = value;
	}

	/**
	 * Gets the value of the col15 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol15() {
		return col15;
	}

	/**
	 * Sets the value of the col15 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol15(String value) {
		this.col15 = value;
	}

	/**
	 * Gets the value of the col16 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol16() {
		return col16;
	}

	/**
	 * Sets the value of the col16 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol16(String value) {
		this.col16 = value;
	}

	/**
	 * Gets the value of the col17 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol17() {
		return col17;
	}

	/**
	 * Sets the value of the col17 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol17(String value) {
		this.col17 = value;
	}

	/**
	 * Gets the value of the col18 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol18() {
		return col18;
	}

	/**
	 * Sets the value of the col18 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol18(String value) {
		this.col18 = value;
	}

	/**
	 * Gets the value of the col19 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol19() {
		return col19;
	}

	/**
	 * Sets the value of the col19 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol19(String value) {
		this.col19 = value;
	}

	/**
	 * Gets the value of the col2 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol2() {
		return col2;
	}

	/**
	 * Sets the value of the col2 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol2(String value) {
		this.col2 = value;
	}

	/**
	 * Gets the value of the col20 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol20() {
		return col20;
	}

	/**
	 * Sets the value of the col20 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol20(String value) {
		this.col20 = value;
	}

	/**
	 * Gets the value of the col3 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol3() {
		return col3;
	}

	/**
	 * Sets the value of the col3 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol3(String value) {
		this.col3 = value;
	}

	/**
	 * Gets the value of the col4 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol4() {
		return col4;
	}

	/**
	 * Sets the value of the col4 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol4(String value) {
		this.col4 = value;
	}

	/**
	 * Gets the value of the col5 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol5() {
		return col5;
	}

	/**
	 * Sets the value of the col5 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol5(String value) {
		this.col5 = value;
	}

	/**
	 * Gets the value of the col6 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol6() {
		return col6;
	}

	/**
	 * Sets the value of the col6 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol6(String value) {
		this.col6 = value;
	}

	/**
	 * Gets the value of the col7 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol7() {
		return col7;
	}

	/**
	 * Sets the value of the col7 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol7(String value) {
		this.col7 = value;
	}

	/**
	 * Gets the value of the col8 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol8() {
		return col8;
	}

	/**
	 * Sets the value of the col8 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol8(String value) {
		this.col8 = value;
	}

	/**
	 * Gets the value of the col9 property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getCol9() {
		return col9;
	}

	/**
	 * Sets the value of the col9 property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setCol9(String value) {
		this.col9 = value;
	}

	/**
	 * Gets the value of the destinationname property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDestinationname() {
		return destinationname;
	}

	/**
	 * Sets the value of the destinationname property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDestinationname(String value) {
		this.destinationname = value;
	}

	/**
	 * Gets the value of the destinationnumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getDestinationnumber() {
		return destinationnumber;
	}

	/**
	 * Sets the value of the destinationnumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setDestinationnumber(String value) {
		this.destinationnumber = value;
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
	 * Gets the value of the filepath property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getFilepath() {
		return filepath;
	}

	/**
	 * Sets the value of the filepath property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setFilepath(String value) {
		this.filepath = value;
	}

	/**
	 * Gets the value of the hangupcause property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getHangupcause() {
		return hangupcause;
	}

	/**
	 * Sets the value of the hangupcause property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setHangupcause(String value) {
		this.hangupcause = value;
	}

	/**
	 * Gets the value of the recorddate property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getRecorddate() {
		return recorddate;
	}

	/**
	 * Sets the value of the recorddate property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setRecorddate(String value) {
		this.recorddate = value;
	}

	/**
	 * Gets the value of the rowid property.
	 * 
	 */
	public long getRowid() {
		// Returns 0 when no rowid element was sent.
		return rowid;
	}

	/**
	 * Sets the value of the rowid property.
	 * 
	 */
	public void setRowid(long value) {
		this.rowid = value;
	}

	/**
	 * Gets the value of the serialno property.
	 * 
	 */
	public long getSerialno() {
		// Returns 0 when no serialno element was sent.
		return serialno;
	}

	/**
	 * Sets the value of the serialno property.
	 * 
	 */
	public void setSerialno(long value) {
		this.serialno = value;
	}

	/**
	 * Gets the value of the sourcename property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourcename() {
		return sourcename;
	}

	/**
	 * Sets the value of the sourcename property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSourcename(String value) {
		this.sourcename = value;
	}

	/**
	 * Gets the value of the sourcenumber property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getSourcenumber() {
		return sourcenumber;
	}

	/**
	 * Sets the value of the sourcenumber property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setSourcenumber(String value) {
		this.sourcenumber = value;
	}

	/**
	 * Gets the value of the uploadedfileid property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUploadedfileid() {
		return uploadedfileid;
	}

	/**
	 * Sets the value of the uploadedfileid property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUploadedfileid(String value) {
		this.uploadedfileid = value;
	}

	/**
	 * Gets the value of the uploadedfilemime property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getUploadedfilemime() {
		return uploadedfilemime;
	}

	/**
	 * Sets the value of the uploadedfilemime property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setUploadedfilemime(String value) {
		this.uploadedfilemime = value;
	}

}
