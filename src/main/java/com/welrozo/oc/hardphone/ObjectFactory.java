package com.welrozo.oc.hardphone;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the com.welrozo.oc.hardphone package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.welrozo.oc.hardphone
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ListGatewayList }
     * 
     */
    public ListGatewayList createListGatewayList() {
        // JAXB finds this registry through @XmlRegistry, so each bound class reachable from the
        // schema needs a factory method here.
        return new ListGatewayList();
    }

    /**
     * Create an instance of {@link RowGatewayList }
     * 
     */
    public RowGatewayList createRowGatewayList() {
        // Each call returns a fresh instance with no shared state; fields start at Java defaults,
        // null for objects and zero or false for primitives.
        return new RowGatewayList();
    }

    /**
     * Create an instance of {@link ListLoginDetails }
     * 
     */
    public ListLoginDetails createListLoginDetails() {
        // Returns a new empty instance; the factory keeps no reference to it.
        return new ListLoginDetails();
    }

    /**
     * Create an instance of {@link RowUserCredentials }
     * 
     */
    public RowUserCredentials createRowUserCredentials() {
        // Returns a new instance; nothing is filled in from any request or session.
        return new RowUserCredentials();
    }

    /**
     * Create an instance of {@link RowOCResponse }
     * 
     */
    public RowOCResponse createRowOCResponse() {
        // Row type held in the list of OcResponseObject.
        return new RowOCResponse();
    }

    /**
     * Create an instance of {@link ListOCMembers }
     * 
     */
    public ListOCMembers createListOCMembers() {
        // Returns a new list wrapper; its contents are not set here.
        return new ListOCMembers();
    }

    /**
     * Create an instance of {@link RowOcMembers }
     * 
     */
    public RowOcMembers createRowOcMembers() {
        // Returns a new row with default field values.
        return new RowOcMembers();
    }

    /**
     * Create an instance of {@link ListNMSCategory }
     * 
     */
    public ListNMSCategory createListNMSCategory() {
        return new ListNMSCategory();
    }

    /**
     * Create an instance of {@link RowNMSCategory }
     * 
     */
    public RowNMSCategory createRowNMSCategory() {
        return new RowNMSCategory();
    }

    /**
     * Create an instance of {@link ListDocketStatusData }
     * 
     */
    public ListDocketStatusData createListDocketStatusData() {
        // Returns a new list wrapper for docket status rows.
        return new ListDocketStatusData();
    }

    /**
     * Create an instance of {@link RowDocketStatus }
     * 
     */
    public RowDocketStatus createRowDocketStatus() {
        // Row type paired with the docket status list.
        return new RowDocketStatus();
    }

    /**
     * Create an instance of {@link ListActionCodeList }
     * 
     */
    public ListActionCodeList createListActionCodeList() {
        return new ListActionCodeList();
    }

    /**
     * Create an instance of {@link RowActionCodeList }
     * 
     */
    public RowActionCodeList createRowActionCodeList() {
        return new RowActionCodeList();
    }

    /**
     * Create an instance of {@link ListGatewayDetails }
     * 
     */
    public ListGatewayDetails createListGatewayDetails() {
        // Returns a new wrapper for gateway detail rows.
        return new ListGatewayDetails();
    }

    /**
     * Create an instance of {@link RowGatewayDetailsData }
     * 
     */
    public RowGatewayDetailsData createRowGatewayDetailsData() {
        // Note the row class name ends in Data while the list class ends in Details.
        return new RowGatewayDetailsData();
    }

    /**
     * Create an instance of {@link ListOcOutgoingData }
     * 
     */
    public ListOcOutgoingData createListOcOutgoingData() {
        return new ListOcOutgoingData();
    }

    /**
     * Create an instance of {@link RowOcOutgoingData }
     * 
     */
    public RowOcOutgoingData createRowOcOutgoingData() {
        return new RowOcOutgoingData();
    }

    /**
     * Create an instance of {@link ListDirectoryList }
     * 
     */
    public ListDirectoryList createListDirectoryList() {
        return new ListDirectoryList();
    }

    /**
     * Create an instance of {@link RowDirectoryList }
     * 
     */
    public RowDirectoryList createRowDirectoryList() {
        return new RowDirectoryList();
    }

    /**
     * Create an instance of {@link ListConferenceMember }
     * 
     */
    public ListConferenceMember createListConferenceMember() {
        return new ListConferenceMember();
    }

    /**
     * Create an instance of {@link RowConferenceMember }
     * 
     */
    public RowConferenceMember createRowConferenceMember() {
        return new RowConferenceMember();
    }

    /**
     * Create an instance of {@link RowSystemConfig }
     * 
     */
    public RowSystemConfig createRowSystemConfig() {
        // Only a row factory exists for system config; no list type is created here.
        return new RowSystemConfig();
    }

    /**
     * Create an instance of {@link ListDocketData }
     * 
     */
    public ListDocketData createListDocketData() {
        // Returns a new docket list wrapper.
        return new ListDocketData();
    }

    /**
     * Create an instance of {@link RowDocketList }
     * 
     */
    public RowDocketList createRowDocketList() {
        // Row type paired with the docket list.
        return new RowDocketList();
    }

    /**
     * Create an instance of {@link OcResponseObject }
     * 
     */
    public OcResponseObject createOcResponseObject() {
        // Wrapper whose only content is a list of RowOCResponse.
        return new OcResponseObject();
    }

    /**
     * Create an instance of {@link ListAcdOperator }
     * 
     */
    public ListAcdOperator createListAcdOperator() {
        // Only a list factory exists for the acd operator type; no row type is created here.
        return new ListAcdOperator();
    }

    /**
     * Create an instance of {@link ListDSSDetails }
     * 
     */
    public ListDSSDetails createListDSSDetails() {
        return new ListDSSDetails();
    }

    /**
     * Create an instance of {@link RowDSSDetails }
     * 
     */
    public RowDSSDetails createRowDSSDetails() {
        return new RowDSSDetails();
    }

    /**
     * Create an instance of {@link ListDepartmentData }
     * 
     */
    public ListDepartmentData createListDepartmentData() {
        return new ListDepartmentData();
    }

    /**
     * Create an instance of {@link RowDepartmentData }
     * 
     */
    public RowDepartmentData createRowDepartmentData() {
        return new RowDepartmentData();
    }

    /**
     * Create an instance of {@link ListFaxDetails }
     * 
     */
    public ListFaxDetails createListFaxDetails() {
        return new ListFaxDetails();
    }

    /**
     * Create an instance of {@link RowFaxDetails }
     * 
     */
    public RowFaxDetails createRowFaxDetails() {
        return new RowFaxDetails();
    }

    /**
     * Create an instance of {@link ListCustomFormSettings }
     * 
     */
    public ListCustomFormSettings createListCustomFormSettings() {
        return new ListCustomFormSettings();
    }

    /**
     * Create an instance of {@link RowCustomFormSettings }
     * 
     */
    public RowCustomFormSettings createRowCustomFormSettings() {
        return new RowCustomFormSettings();
    }

    /**
     * Create an instance of {@link ListNotificationDetails }
     * 
     */
    public ListNotificationDetails createListNotificationDetails() {
        return new ListNotificationDetails();
    }

    /**
     * Create an instance of {@link RowNotificationDetails }
     * 
     */
    public RowNotificationDetails createRowNotificationDetails() {
        return new RowNotificationDetails();
    }

    /**
     * Create an instance of {@link ListSyslogEvents }
     * 
     */
    public ListSyslogEvents createListSyslogEvents() {
        return new ListSyslogEvents();
    }

    /**
     * Create an instance of {@link RowSyslogEvents }
     * 
     */
    public RowSyslogEvents createRowSyslogEvents() {
        return new RowSyslogEvents();
    }

    /**
     * Create an instance of {@link ListDocketHistory }
     * 
     */
    public ListDocketHistory createListDocketHistory() {
        return new ListDocketHistory();
    }

    /**
     * Create an instance of {@link RowDocketHistory }
     * 
     */
    public RowDocketHistory createRowDocketHistory() {
        return new RowDocketHistory();
    }

    /**
     * Create an instance of {@link ListVMBytes }
     * 
     */
    public ListVMBytes createListVMBytes() {
        // Only a list factory exists for VM bytes; no row type is created here.
        return new ListVMBytes();
    }

    /**
     * Create an instance of {@link ListSyslogEventsCount }
     * 
     */
    public ListSyslogEventsCount createListSyslogEventsCount() {
        // Returns a new wrapper for syslog event count rows.
        return new ListSyslogEventsCount();
    }

    /**
     * Create an instance of {@link RowSyslogEventsCount }
     * 
     */
    public RowSyslogEventsCount createRowSyslogEventsCount() {
        // Row type paired with the syslog event count list.
        return new RowSyslogEventsCount();
    }

}
