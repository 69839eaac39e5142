/*
 * JAXB binding for a response of an Integer code, a list of RowOcOutgoingData rows and a message;
 * unlike a getter-only list, the row list here can also be replaced whole through its setter.
 */
package com.welrozo.oc.hardphone;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listOcOutgoingData", propOrder = {
    "responsecode",
    "responsedata",
    "responsemessage"
})
public class ListOcOutgoingData {

    protected Integer responsecode;
    // Each row marshals as a repeated element, and null rows are written as nil elements.
    @XmlElement(nillable = true)
    protected List<RowOcOutgoingData> responsedata;
    protected String responsemessage;

    public Integer getResponsecode() {
        return responsecode;
    }

    public void setResponsecode(Integer value) {
        this.responsecode = value;
    }

    // Returns the live list, creating an empty one when the field is null, so this never returns
    // null.
    public List<RowOcOutgoingData> getResponsedata() {
        if (responsedata == null) {
            responsedata = new ArrayList<RowOcOutgoingData>();
        }
        return this.responsedata;
    }

    // Stores the given reference as is, with no copy; passing null makes the next getResponsedata
    // call start a fresh empty list.
    public void setResponsedata(List<RowOcOutgoingData> value) {
        this.responsedata = value;
    }

    public String getResponsemessage() {
        return responsemessage;
    }

    public void setResponsemessage(String value) {
        this.responsemessage = value;
    }

}
