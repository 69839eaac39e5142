package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de rowUserCredentials complex type.
 * 
 * <p>Le fragment de sch茅ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="rowUserCredentials">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ab" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="acdgroup" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="ar" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="as" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="asqueue" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="at" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="av" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="isactive" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="islogviewer" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="operatorextension" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="operatorid" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="operatorname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="partiallogviewer" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="role" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowUserCredentials", propOrder = {
    "ab",
    "acdgroup",
    "ar",
    "as",
    "asqueue",
    "at",
    "av",
    "isactive",
    "islogviewer",
    "operatorextension",
    "operatorid",
    "operatorname",
    "partiallogviewer",
    "role"
})
public class RowUserCredentials {

    // All String fields here are optional in the schema, so each one is null when its element is
    // missing. Only islogviewer and partiallogviewer always carry a value.
    protected String ab;
    // The field names must match propOrder exactly. JAXB builds the context from these names under
    // FIELD access.
    protected String acdgroup;
    protected String ar;
    protected String as;
    protected String asqueue;
    protected String at;
    protected String av;
    // Although the name reads like a flag, this is a String, not a boolean. Its contents are
    // passed through unchecked, and null means the element was absent.
    protected String isactive;
    // This is a primitive int, so an absent element reads as 0 and the element is always written
    // on output. No allowed set of values is enforced.
    protected int islogviewer;
    protected String operatorextension;
    protected String operatorid;
    protected String operatorname;
    // This behaves like islogviewer: it defaults to 0, is always emitted, and its value is not
    // validated.
    protected int partiallogviewer;
    // The role is carried as free text, and null means the element was absent. No check against a
    // fixed set of roles happens here.
    protected String role;

    /**
     * Obtient la valeur de la propri芍t芍 ab.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAb() {
        // This may return null. Callers comparing the value should guard against that.
        return ab;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 ab.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAb(String value) {
        this.ab = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 acdgroup.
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
     * D芍finit la valeur de la propri芍t芍 acdgroup.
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
     * Obtient la valeur de la propri芍t芍 ar.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAr() {
        return ar;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 ar.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAr(String value) {
        this.ar = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 as.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAs() {
        return as;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 as.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAs(String value) {
        this.as = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 asqueue.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAsqueue() {
        return asqueue;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 asqueue.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAsqueue(String value) {
        this.asqueue = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 at.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAt() {
        return at;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 at.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAt(String value) {
        this.at = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 av.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAv() {
        return av;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 av.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAv(String value) {
        this.av = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 isactive.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getIsactive() {
        return isactive;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 isactive.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setIsactive(String value) {
        this.isactive = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 islogviewer.
     * 
     */
    public int getIslogviewer() {
        return islogviewer;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 islogviewer.
     * 
     */
    public void setIslogviewer(int value) {
        this.islogviewer = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 operatorextension.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperatorextension() {
        return operatorextension;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 operatorextension.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperatorextension(String value) {
        this.operatorextension = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 operatorid.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperatorid() {
        return operatorid;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 operatorid.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperatorid(String value) {
        this.operatorid = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 operatorname.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOperatorname() {
        return operatorname;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 operatorname.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOperatorname(String value) {
        this.operatorname = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 partiallogviewer.
     * 
     */
    public int getPartiallogviewer() {
        return partiallogviewer;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 partiallogviewer.
     * 
     */
    public void setPartiallogviewer(int value) {
        this.partiallogviewer = value;
    }

    /**
     * Obtient la valeur de la propri芍t芍 role.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRole() {
        return role;
    }

    /**
     * D芍finit la valeur de la propri芍t芍 role.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRole(String value) {
        this.role = value;
    }

}
