package com.welrozo.oc.hardphone;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ocResponseObject complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ocResponseObject">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="OCResponseObject" type="{http://ws.ocsoaprpccalls.welrozo.com/}rowOCResponse" maxOccurs="unbounded" minOccurs="0" nillable="true"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ocResponseObject", propOrder = {
    "ocResponseObject"
})
public class OcResponseObject {

    // nillable lets a list entry be sent as an explicit nil element, which arrives as a null entry
    // in the list.
    @XmlElement(name = "OCResponseObject", nillable = true)
    protected List<RowOCResponse> ocResponseObject;

    /**
     * Gets the value of the ocResponseObject property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the ocResponseObject property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getOCResponseObject().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link RowOCResponse }
     * 
     * 
     */
    public List<RowOCResponse> getOCResponseObject() {
        // Lazily created so an absent or empty element and a new object both give an empty list,
        // never null, to callers.
        if (ocResponseObject == null) {
            ocResponseObject = new ArrayList<RowOCResponse>();
        }
        // The live list is returned; additions and removals change what is marshalled.
        return this.ocResponseObject;
    }

}
