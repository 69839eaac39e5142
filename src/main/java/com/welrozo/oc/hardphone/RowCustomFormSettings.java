package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rowCustomFormSettings complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rowCustomFormSettings">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="description" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="disabled" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="fieldcontroltype" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fielddatatype" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fielddecimal" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="fieldlength" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="fieldlist" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fieldname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="fieldvalue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="id" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="mandatory" type="{http://www.w3.org/2001/XMLSchema}boolean"/>
 *         &lt;element name="queue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="regex" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="validationmessage" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowCustomFormSettings", propOrder = {
    "description",
    "disabled",
    "fieldcontroltype",
    "fielddatatype",
    "fielddecimal",
    "fieldlength",
    "fieldlist",
    "fieldname",
    "fieldvalue",
    "id",
    "mandatory",
    "queue",
    "regex",
    "validationmessage"
})
public class RowCustomFormSettings {

    // Optional strings may be null; the primitives below always carry a value.
    protected String description;
    protected boolean disabled;
    protected String fieldcontroltype;
    protected String fielddatatype;
    // Primitive int, so absence and 0 decimals read the same.
    protected int fielddecimal;
    // Primitive int, so an absent length reads as 0.
    protected int fieldlength;
    protected String fieldlist;
    protected String fieldname;
    protected String fieldvalue;
    // Reads as 0 when the element was absent.
    protected long id;
    // Defaults to false when the element is absent.
    protected boolean mandatory;
    protected String queue;
    // Held as plain text; nothing here compiles or checks it.
    protected String regex;
    // Element order in the XML follows propOrder, which is alphabetical here.
    protected String validationmessage;

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Gets the value of the disabled property.
     * 
     */
    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Sets the value of the disabled property.
     * 
     */
    public void setDisabled(boolean value) {
        this.disabled = value;
    }

    /**
     * Gets the value of the fieldcontroltype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFieldcontroltype() {
        return fieldcontroltype;
    }

    /**
     * Sets the value of the fieldcontroltype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFieldcontroltype(String value) {
        this.fieldcontroltype = value;
    }

    /**
     * Gets the value of the fielddatatype property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFielddatatype() {
        return fielddatatype;
    }

    /**
     * Sets the value of the fielddatatype property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFielddatatype(String value) {
        this.fielddatatype = value;
    }

    /**
     * Gets the value of the fielddecimal property.
     * 
     */
    public int getFielddecimal() {
        // Returns 0 both for an absent value and an explicit 0.
        return fielddecimal;
    }

    /**
     * Sets the value of the fielddecimal property.
     * 
     */
    public void setFielddecimal(int value) {
        this.fielddecimal = value;
    }

    /**
     * Gets the value of the fieldlength property.
     * 
     */
    public int getFieldlength() {
        return fieldlength;
    }

    /**
     * Sets the value of the fieldlength property.
     * 
     */
    public void setFieldlength(int value) {
        this.fieldlength = value;
    }

    /**
     * Gets the value of the fieldlist property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFieldlist() {
        return fieldlist;
    }

    /**
     * Sets the value of the fieldlist property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFieldlist(String value) {
        this.fieldlist = value;
    }

    /**
     * Gets the value of the fieldname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFieldname() {
        return fieldname;
    }

    /**
     * Sets the value of the fieldname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFieldname(String value) {
        this.fieldname = value;
    }

    /**
     * Gets the value of the fieldvalue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFieldvalue() {
        return fieldvalue;
    }

    /**
     * Sets the value of the fieldvalue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFieldvalue(String value) {
        this.fieldvalue = value;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public long getId() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setId(long value) {
        this.id = value;
    }

    /**
     * Gets the value of the mandatory property.
     * 
     */
    public boolean isMandatory() {
        return mandatory;
    }

    /**
     * Sets the value of the mandatory property.
     * 
     */
    public void setMandatory(boolean value) {
        this.mandatory = value;
    }

    /**
     * Gets the value of the queue property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQueue() {
        return queue;
    }

    /**
     * Sets the value of the queue property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQueue(String value) {
        this.queue = value;
    }

    /**
     * Gets the value of the regex property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRegex() {
        // May be null; callers must check before compiling it as a pattern.
        return regex;
    }

    /**
     * Sets the value of the regex property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRegex(String value) {
        this.regex = value;
    }

    /**
     * Gets the value of the validationmessage property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getValidationmessage() {
        return validationmessage;
    }

    /**
     * Sets the value of the validationmessage property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setValidationmessage(String value) {
        this.validationmessage = value;
    }

}
