/**
 * Sets the XML namespace for every JAXB type and root element mapped in this package.
 */
@XmlSchema(namespace = "http://ws.ocsoaprpccalls.welrozo.com/")
package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlSchema;
