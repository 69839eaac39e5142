package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Classe Java de rowSyslogEventsCount complex type.
 * 
 * <p>Le fragment de sch蓱ma suivant indique le contenu attendu figurant dans cette classe.
 * 
 * <pre>
 * &lt;complexType name="rowSyslogEventsCount">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="alerts" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="criticals" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="emergencys" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="errors" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="newnotification" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="pendingforackw" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *         &lt;element name="pendingforackwcallserver" type="{http://www.w3.org/2001/XMLSchema}int"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "rowSyslogEventsCount", propOrder = {
    "alerts",
    "criticals",
    "emergencys",
    "errors",
    "newnotification",
    "pendingforackw",
    "pendingforackwcallserver"
})
public class RowSyslogEventsCount {

    // JAXB binds these fields directly because of FIELD access, so the getters and setters below
    // are never used for XML. Each field name must match an entry in propOrder. Renaming one
    // without updating that list makes the JAXB context fail to build.
    protected int alerts;
    // The fields are primitive ints, so an element that is absent when read leaves the value at 0.
    // A zero count cannot be told apart from a missing element.
    protected int criticals;
    protected int emergencys;
    protected int errors;
    protected int newnotification;
    protected int pendingforackw;
    // On output every int field is always written, including zeros, in the propOrder sequence. A
    // receiver that checks the sequence expects exactly these seven elements in this order.
    protected int pendingforackwcallserver;

    /**
     * Obtient la valeur de la propri茅t茅 alerts.
     * 
     */
    public int getAlerts() {
        // This is a plain read. There is no range check, so negative counts set by callers are
        // passed through unchanged.
        return alerts;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 alerts.
     * 
     */
    public void setAlerts(int value) {
        this.alerts = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 criticals.
     * 
     */
    public int getCriticals() {
        return criticals;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 criticals.
     * 
     */
    public void setCriticals(int value) {
        this.criticals = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 emergencys.
     * 
     */
    public int getEmergencys() {
        return emergencys;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 emergencys.
     * 
     */
    public void setEmergencys(int value) {
        this.emergencys = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 errors.
     * 
     */
    public int getErrors() {
        return errors;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 errors.
     * 
     */
    public void setErrors(int value) {
        this.errors = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 newnotification.
     * 
     */
    public int getNewnotification() {
        return newnotification;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 newnotification.
     * 
     */
    public void setNewnotification(int value) {
        this.newnotification = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 pendingforackw.
     * 
     */
    public int getPendingforackw() {
        return pendingforackw;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 pendingforackw.
     * 
     */
    public void setPendingforackw(int value) {
        this.pendingforackw = value;
    }

    /**
     * Obtient la valeur de la propri茅t茅 pendingforackwcallserver.
     * 
     */
    public int getPendingforackwcallserver() {
        return pendingforackwcallserver;
    }

    /**
     * D茅finit la valeur de la propri茅t茅 pendingforackwcallserver.
     * 
     */
    public void setPendingforackwcallserver(int value) {
        this.pendingforackwcallserver = value;
    }

}
