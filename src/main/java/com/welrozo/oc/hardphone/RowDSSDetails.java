package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rowDSSDetails complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rowDSSDetails">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="calleeuuid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="caller" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="callername" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="calleruuid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="created" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dest" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="destname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dssextension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="operatorcode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="state" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowDSSDetails", propOrder = {
    "calleeuuid",
    "caller",
    "callername",
    "calleruuid",
    "created",
    "dest",
    "destname",
    "dssextension",
    "operatorcode",
    "state"
})
public class RowDSSDetails {

    // Every field in this type is an optional string, so any getter may return null.
    protected String calleeuuid;
    protected String caller;
    protected String callername;
    protected String calleruuid;
    // Kept as a string; no date parsing is done here.
    protected String created;
    protected String dest;
    protected String destname;
    protected String dssextension;
    protected String operatorcode;
    // Kept as a free string; no set of allowed values is enforced here.
    protected String state;

    /**
     * Gets the value of the calleeuuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCalleeuuid() {
        return calleeuuid;
    }

    /**
     * Sets the value of the calleeuuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCalleeuuid(String value) {
        this.calleeuuid = value;
    }

    /**
     * Gets the value of the caller property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCaller() {
        return caller;
    }

    /**
     * Sets the value of the caller property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCaller(String value) {
        this.caller = value;
    }

    /**
     * Gets the value of the callername property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCallername() {
        return callername;
    }

    /**
     * Sets the value of the callername property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCallername(String value) {
        this.callername = value;
    }

    /**
     * Gets the value of the calleruuid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCalleruuid() {
        return calleruuid;
    }

    /**
     * Sets the value of the calleruuid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCalleruuid(String value) {
        this.calleruuid = value;
    }

    /**
     * Gets the value of the created property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreated() {
        // May return null and is not parsed as a date.
        return created;
    }

    /**
     * Sets the value of the created property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreated(String value) {
        this.created = value;
    }

    /**
     * Gets the value of the dest property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDest() {
        return dest;
    }

    /**
     * Sets the value of the dest property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDest(String value) {
        this.dest = value;
    }

    /**
     * Gets the value of the destname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDestname() {
        return destname;
    }

    /**
     * Sets the value of the destname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDestname(String value) {
        this.destname = value;
    }

    /**
     * Gets the value of the dssextension property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDssextension() {
        return dssextension;
    }

    /**
     * Sets the value of the dssextension property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDssextension(String value) {
        this.dssextension = value;
    }

    /**
     * Gets the value of the operatorcode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperatorcode() {
        return operatorcode;
    }

    /**
     * Sets the value of the operatorcode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperatorcode(String value) {
        this.operatorcode = value;
    }

    /**
     * Gets the value of the state property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getState() {
        // May return null when the element was absent.
        return state;
    }

    /**
     * Sets the value of the state property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setState(String value) {
        this.state = value;
    }

}
