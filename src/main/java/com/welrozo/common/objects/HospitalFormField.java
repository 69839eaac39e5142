/*
 * Holds one form field as plain properties: a numeric id, the key that the complaint JSON is
 * matched by, a display label, a datatype code, the value, and a mandatory flag kept as text. The
 * empty constructor and the setters let a mapper build it from JSON, and the six-argument
 * constructor builds it whole.
 */
package com.welrozo.common.objects;

/**
 * One field of the complaint form: sent in the login answer and read back, value filled in, from the complaint JSON.
 */
public class HospitalFormField {

	private int id;
	private String key;
	private String label;
	/**
	 * The test's complaint JSON uses one-letter codes here: C, N, A, M and X.
	 */
	private String datatype;
	/**
	 * This can be null; the test sends null for age and for submit.
	 */
	private String value;
	private String mandatory;

	public HospitalFormField() {
	}

	public HospitalFormField(int id, String key, String label, String datatype, String value, String mandatory) {
		this.id = id;
		this.key = key;
		this.label = label;
		this.datatype = datatype;
		this.value = value;
		this.mandatory = mandatory;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getMandatory() {
		return mandatory;
	}

	public void setMandatory(String mandatory) {
		this.mandatory = mandatory;
	}

}
