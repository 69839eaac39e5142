/*
 * JAXB binding for a response carrying an Integer code, a list of RowSyslogEventsCount rows and a
 * message string, marshalled field by field in propOrder order.
 */
package com.welrozo.oc.hardphone;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listSyslogEventsCount", propOrder = {
    "responsecode",
    "responsedata",
    "responsemessage"
})
public class ListSyslogEventsCount {

    protected Integer responsecode;
    // Rows become repeated elements; a null row is kept as a nil element.
    @XmlElement(nillable = true)
    protected List<RowSyslogEventsCount> responsedata;
    protected String responsemessage;

    public Integer getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(Integer value) {
        this.responsecode = value;
    }

    // Lazily creates the list and returns it live, so callers add rows to it directly; there is no
    // setter.
    public List<RowSyslogEventsCount> getResponsedata() {
        if (responsedata == null) {
            responsedata = new ArrayList<RowSyslogEventsCount>();
        }
        return this.responsedata;
    }

    public String getResponsemessage() {
        return responsemessage;
    }

    public void setResponsemessage(String value) {
        this.responsemessage = value;
    }

}
