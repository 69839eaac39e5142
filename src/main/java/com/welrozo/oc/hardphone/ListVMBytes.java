/*
 * JAXB binding holding one byte array, which JAXB marshals as a base64Binary element.
 */
package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listVMBytes", propOrder = {
    "message"
})
public class ListVMBytes {

    protected byte[] message;

    // Returns the stored array itself, so changes made by the caller show in this object.
    public byte[] getMessage() {
        return message;
    }

    public void setMessage(byte[] value) {
        this.message = value;
    }

}
