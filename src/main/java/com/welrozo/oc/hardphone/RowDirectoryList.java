package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for rowDirectoryList complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="rowDirectoryList">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="acdgroup" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="contactname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="contactno" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="createdby" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="department" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="designation" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dispatchergroup" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="dss" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="emailid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isvip" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="viprank" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowDirectoryList", propOrder = {
    "acdgroup",
    "contactname",
    "contactno",
    "createdby",
    "department",
    "designation",
    "dispatchergroup",
    "dss",
    "emailid",
    "isvip",
    "viprank"
})
public class RowDirectoryList {

    // Strings may be null; dss and viprank are primitive ints that default to 0.
    protected String acdgroup;
    protected String contactname;
    protected String contactno;
    protected String createdby;
    protected String department;
    protected String designation;
    protected String dispatchergroup;
    // Absent and 0 cannot be told apart for this int.
    protected int dss;
    protected String emailid;
    // Carried as a string, not a boolean, so callers compare its text.
    protected String isvip;
    // Reads as 0 when the element was absent.
    protected int viprank;

    /**
     * Gets the value of the acdgroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAcdgroup() {
        return acdgroup;
    }

    /**
     * Sets the value of the acdgroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAcdgroup(String value) {
        this.acdgroup = value;
    }

    /**
     * Gets the value of the contactname property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContactname() {
        return contactname;
    }

    /**
     * Sets the value of the contactname property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContactname(String value) {
        this.contactname = value;
    }

    /**
     * Gets the value of the contactno property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContactno() {
        return contactno;
    }

    /**
     * Sets the value of the contactno property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContactno(String value) {
        this.contactno = value;
    }

    /**
     * Gets the value of the createdby property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCreatedby() {
        return createdby;
    }

    /**
     * Sets the value of the createdby property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCreatedby(String value) {
        this.createdby = value;
    }

    /**
     * Gets the value of the department property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDepartment() {
        return department;
    }

    /**
     * Sets the value of the department property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDepartment(String value) {
        this.department = value;
    }

    /**
     * Gets the value of the designation property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDesignation() {
        return designation;
    }

    /**
     * Sets the value of the designation property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDesignation(String value) {
        this.designation = value;
    }

    /**
     * Gets the value of the dispatchergroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDispatchergroup() {
        return dispatchergroup;
    }

    /**
     * Sets the value of the dispatchergroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDispatchergroup(String value) {
        this.dispatchergroup = value;
    }

    /**
     * Gets the value of the dss property.
     * 
     */
    public int getDss() {
        // Returns 0 when the element was absent.
        return dss;
    }

    /**
     * Sets the value of the dss property.
     * 
     */
    public void setDss(int value) {
        this.dss = value;
    }

    /**
     * Gets the value of the emailid property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getEmailid() {
        return emailid;
    }

    /**
     * Sets the value of the emailid property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setEmailid(String value) {
        this.emailid = value;
    }

    /**
     * Gets the value of the isvip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsvip() {
        // Returns the raw text, which may be null.
        return isvip;
    }

    /**
     * Sets the value of the isvip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsvip(String value) {
        this.isvip = value;
    }

    /**
     * Gets the value of the viprank property.
     * 
     */
    public int getViprank() {
        // Returns 0 when no rank was sent.
        return viprank;
    }

    /**
     * Sets the value of the viprank property.
     * 
     */
    public void setViprank(int value) {
        this.viprank = value;
    }

}
