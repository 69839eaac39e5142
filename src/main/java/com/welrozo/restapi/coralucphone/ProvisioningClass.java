/*
 * Collects key-value maps into four separate lists, one per named section, and is marked as the
 * JAXB root element named config. Each put method appends one map to its own list and never
 * touches the other three.
 */
package com.welrozo.restapi.coralucphone;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "config")
@XmlType(propOrder = { "section" })
public class ProvisioningClass {

    private List<Map<String, String>> sectionSip;
    private List<Map<String, String>> sectionMisc;
    private List<Map<String, String>> sectionAuth_info_0;
    private List<Map<String, String>> sectionProxy_0;

    // Creates all four lists up front, so the put methods can append without a null check.
    public ProvisioningClass() {
        sectionSip = new ArrayList<Map<String, String>>();
        sectionMisc = new ArrayList<Map<String, String>>();
        sectionAuth_info_0 = new ArrayList<Map<String, String>>();
        sectionProxy_0 = new ArrayList<Map<String, String>>();
    }

    // Adds the map itself, not a copy, and ArrayList accepts null and duplicates. Passing the same
    // map twice stores it twice, and later edits to it show in the list.
    public void putSectionSipEntry(Map<String, String> _section) {
        sectionSip.add(_section);
    }

    public void putSectionMiscEntry(Map<String, String> _section) {
        sectionMisc.add(_section);
    }

    public void putSectionAuth_Info_0_Entry(Map<String, String> _section) {
        sectionAuth_info_0.add(_section);
    }

    public void putSectionProxy_0Entry(Map<String, String> _section) {
        sectionProxy_0.add(_section);
    }

}
