/*
 * JAXB binding for a bare list of operatorid strings, each marshalled as its own repeated element,
 * with null entries written as nil elements.
 */
package com.welrozo.oc.hardphone;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listAcdOperator", propOrder = {
    "operatorid"
})
public class ListAcdOperator {

    @XmlElement(nillable = true)
    protected List<String> operatorid;

    // Creates the list on first use and returns the live list, so callers add entries to it
    // directly.
    public List<String> getOperatorid() {
        if (operatorid == null) {
            operatorid = new ArrayList<String>();
        }
        return this.operatorid;
    }

}
