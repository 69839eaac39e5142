/*
 * Declares a SOAP port type that uses the RPC style: each method is one operation, its arguments
 * travel as message parts named arg0, arg1 and so on, and its reply is a single part named return.
 * A JAX-WS runtime maps calls on a proxy or implementation of this interface to request and
 * response messages, using the @Action URIs as WS-Addressing actions. JAXB binds the result and
 * argument types, with ObjectFactory pulled into the binding context. Each operation is an
 * independent request-response exchange. Nothing here shares state between calls or requires them
 * in a particular order.
 */
package com.welrozo.oc.hardphone;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.Action;

@WebService(targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", name = "OCSoapRPCCalls")
@XmlSeeAlso({ObjectFactory.class})
@SOAPBinding(style = SOAPBinding.Style.RPC)
public interface OCSoapRPCCalls {
    // Sends two String parts, and the Java parameter order is the part order. Swapping the two
    // arguments at a call site still compiles but puts each value in the other part, so callers
    // must follow arg0 then arg1. The reply is RowOCResponse, the result type shared by most
    // command-style operations in this interface.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postAccountDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postAccountDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse postAccountDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Takes four String parts. Because all four have the same Java type, the compiler cannot catch
    // a misordered call. The wire names arg0 to arg3 carry no meaning of their own, so the order
    // is the whole contract.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/pickIncomingCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/pickIncomingCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse pickIncomingCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Mixes two String parts with int arg2, int arg3 and boolean arg4, which map to xsd:int and
    // xsd:boolean. Those primitives can never be null, so the rpc/literal null rule applies only
    // to arg0 and arg1. The int values are limited to the 32-bit signed range, -2147483648 to
    // 2147483647.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSysLogEventsListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSysLogEventsListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListSyslogEvents getSysLogEventsList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        int arg2,
        @WebParam(name = "arg3", partName = "arg3")
        int arg3,
        @WebParam(name = "arg4", partName = "arg4")
        boolean arg4);

    // Takes a single xsd:long part, so any 64-bit value can be sent and no null check is possible.
    // The ListDocketHistory result is bound through the JAXB context that @XmlSeeAlso extends.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/docketHistoryRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/docketHistoryResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDocketHistory docketHistory(
        @WebParam(name = "arg0", partName = "arg0")
        long arg0);

    // No operationName is given, so the operation name is the Java method name exactly. The
    // resulting action URI ends in getUCNotificationsRequest. Renaming the method would change the
    // wire operation while the @Action strings stayed the same.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getUCNotificationsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getUCNotificationsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListNotificationDetails getUCNotifications(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Takes one String part and returns ListCustomFormSettings. The action is derived from the
    // method name, giving .../OCSoapRPCCalls/getCustomFormSettingsRequest.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getCustomFormSettingsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getCustomFormSettingsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListCustomFormSettings getCustomFormSettings(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Has three String parts returning RowOCResponse, the same shape as multiPartyConf,
    // multiPartyConfDirect, startMultiPartyConference and threePartyConfWR. Only the operation
    // name tells these requests apart, so an action or name mismatch would not surface as a type
    // error.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/joinMultiPartyConfRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/joinMultiPartyConfResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse joinMultiPartyConf(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Reuses the String plus boolean pattern, but here the boolean is part arg1. In
    // getSysLogEventsList it is arg4. Part names are scoped per operation, so each operation must
    // be read on its own.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSysLogEventsCountRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSysLogEventsCountResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListSyslogEventsCount getSysLogEventsCount(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        boolean arg1);

    // The explicit operationName makes the wire operation "UpdateOperatorStatus" while the Java
    // method is updateOperatorStatus. Its actions end in UpdateOperatorStatusRequest and
    // UpdateOperatorStatusResponse. Renaming the Java method is harmless, but editing
    // operationName needs matching @Action edits.
    @WebMethod(operationName = "UpdateOperatorStatus")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorStatusRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorStatusResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateOperatorStatus(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Two String parts followed by a long part arg2. Unlike docketHistory, which takes only the
    // long, this request carries both string parts, and each must be non-null under rpc/literal.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/closeDocketRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/closeDocketResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse closeDocket(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        long arg2);

    // Two String parts, one fewer than transfer further down. The two operations have separate
    // names and actions, so the server does not treat one as an overload of the other.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/transferATRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/transferATResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse transferAT(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Has no parameters, so the request body is just the empty getGatewaysList wrapper element. It
    // returns the same ListGatewayList type as getGatewaysStatus, and the two requests differ only
    // in operation name and action.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListGatewayList getGatewaysList();

    // Wire name "UpdateOperatorStatusCmd". It repeats the three String parts of
    // UpdateOperatorStatus, then adds a fourth String arg3 and a boolean arg4. The boolean cannot
    // be null, but every string still must be non-null.
    @WebMethod(operationName = "UpdateOperatorStatusCmd")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorStatusCmdRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorStatusCmdResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateOperatorStatusCmd(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3,
        @WebParam(name = "arg4", partName = "arg4")
        boolean arg4);

    // Takes one xsd:long part and returns ListVMBytes. Any byte content in that result arrives
    // through the response's return part and is not streamed separately by this interface.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/playVMRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/playVMResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListVMBytes playVM(
        @WebParam(name = "arg0", partName = "arg0")
        long arg0);

    // The operationName and both action URIs use the spelling AttendantTransferRetreival. SOAP
    // dispatch compares these strings exactly, so they must stay identical to the service's WSDL,
    // even though the Java method name may differ.
    @WebMethod(operationName = "AttendantTransferRetreival")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AttendantTransferRetreivalRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AttendantTransferRetreivalResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse attendantTransferRetreival(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // One String part, returning ListDSSDetails, the same result type as getExtensionDetails and
    // getDSSDetails. The three operations differ in how many String parts they send: one here,
    // three there, one there.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getAgentStatusDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getAgentStatusDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDSSDetails getAgentStatusDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Two String parts returning RowOCResponse. The operation named cencelEI takes just one
    // String, so the two are separate operations with unrelated part lists.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/setEmergencyInterruptRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/setEmergencyInterruptResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse setEmergencyInterrupt(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Sends five String parts, arg0 to arg4, the longest all-String request in this interface. A
    // call with arguments in the wrong order compiles and reaches the server with values in the
    // wrong parts.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/executeGatewayCommandRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/executeGatewayCommandResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse executeGatewayCommand(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3,
        @WebParam(name = "arg4", partName = "arg4")
        java.lang.String arg4);

    // Takes one String part. Its action URI, .../OCSoapRPCCalls/setSerialCallRequest, comes from
    // the Java name because no operationName is set.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/setSerialCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/setSerialCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse setSerialCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Wire name "UCClickToCallApp" with four String parts, one more than UCClickToCall. Since
    // operationName is explicit, the Java method name ucClickToCallApp can change without
    // affecting the message.
    @WebMethod(operationName = "UCClickToCallApp")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCClickToCallAppRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCClickToCallAppResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse ucClickToCallApp(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Sends a single String part arg0 and returns RowOCResponse. parkForConf has the same
    // signature, so callers distinguish the two only by which method they invoke.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/parkRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/parkResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse park(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Three String parts. The request wrapper element is named dialDSSInConference, taken from the
    // Java method name because no operationName overrides it.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/dialDSSInConferenceRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/dialDSSInConferenceResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse dialDSSInConference(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // A parameterless operation; its reply part return holds a ListDepartmentData bound by JAXB.
    // No arguments means the rpc/literal null rule applies only to the returned value.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDepartmentDataRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDepartmentDataResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDepartmentData getDepartmentData();

    // No operationName is set, so the Java identifier cencelEI is itself the wire operation name.
    // The method cannot be renamed without breaking the match with the service, even though the
    // @Action strings would still read cencelEI.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/cencelEIRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/cencelEIResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse cencelEI(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Two String parts, arg0 and arg1. The content of each is passed through unchanged as text
    // parts, and this interface does not validate their format.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/sendDTMFRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/sendDTMFResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse sendDTMF(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Parameterless, yet it returns RowOCResponse. The other parameterless operations here return
    // List types or RowSystemConfig.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getServerHostRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getServerHostResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse getServerHost();

    // The parameterless counterpart of getACDOperator: both return ListAcdOperator. This one sends
    // an empty wrapper, while getACDOperator sends two String parts.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getACDOperatorAllRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getACDOperatorAllResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListAcdOperator getACDOperatorAll();

    // Two String parts returning RowOCResponse. Like most operations here, it reports its outcome
    // only through that result object, since no checked faults are declared on any method.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/holdCallerRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/holdCallerResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse holdCaller(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Three String parts returning ListDSSDetails. It shares that result type with getDSSDetails
    // and getAgentStatusDetails, which each take a single String.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getExtensionDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getExtensionDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDSSDetails getExtensionDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // One String part in, ListDSSDetails out. Its request has the same shape as
    // getAgentStatusDetails and differs only by operation name and action.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDSSDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDSSDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDSSDetails getDSSDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Two String parts. It pairs by name with getOperatorScratchContent, which takes one String
    // and returns a bare String rather than RowOCResponse.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postOperatorScratchContentRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postOperatorScratchContentResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse postOperatorScratchContent(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Takes one String part and returns ListFaxDetails. Its action is derived from the Java name
    // because no explicit operationName is set.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getFaxProgressDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getFaxProgressDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListFaxDetails getFaxProgressDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Wire name "ReSetACDForwarding" with two String parts. SetACDForwarding takes three, so the
    // two requests are not interchangeable even though their names share a stem.
    @WebMethod(operationName = "ReSetACDForwarding")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/ReSetACDForwardingRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/ReSetACDForwardingResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse reSetACDForwarding(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Two String parts, one fewer than startMultiPartyConference and joinMultiPartyConf. These are
    // distinct operations with their own part lists, not defaulted overloads.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/initiateMultiPartyConferenceRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/initiateMultiPartyConferenceResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse initiateMultiPartyConference(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // A single String part, returning RowOCResponse. The wire element is releaseOperator, from the
    // Java method name.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/releaseOperatorRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/releaseOperatorResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse releaseOperator(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Two String parts returning ListAcdOperator. getACDOperatorAll returns the same type with no
    // parts at all.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getACDOperatorRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getACDOperatorResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListAcdOperator getACDOperator(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // An all-lowercase Java name with no operationName, so executeconferencecommand is the exact
    // wire operation. It takes four String parts, the same shape as dialinconferencecommand.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/executeconferencecommandRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/executeconferencecommandResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse executeconferencecommand(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Wire name "UCClickToCall" with three String parts. UCClickToCallApp adds a fourth, so
    // choosing the wrong method changes both the operation and the part count.
    @WebMethod(operationName = "UCClickToCall")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCClickToCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCClickToCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse ucClickToCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Returns a plain String in the return part, mapped to xsd:string, instead of a result object.
    // Under the rpc/literal null rule, a null reply surfaces as a WebServiceException rather than
    // as a null return.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorScratchContentRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorScratchContentResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public java.lang.String getOperatorScratchContent(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // A single String part. Its signature matches park, and only the operation name, parkForConf,
    // separates the two requests.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/parkForConfRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/parkForConfResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse parkForConf(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Three String parts returning RowOCResponse. postDirectoryList, deletePersonalDirectory and
    // getDirectoryList also take three Strings, so the argument order must be checked per
    // operation.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDirectoryListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDirectoryListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateDirectoryList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // One String part returning ListGatewayDetails. getGatewaysList and getGatewaysStatus take no
    // parts and return ListGatewayList.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListGatewayDetails getGatewaysDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Three String parts, arg0 to arg2, returning RowOCResponse. The action URI ends in
    // updateCustomerDetailsRequest, derived from the method name.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateCustomerDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateCustomerDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateCustomerDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts, one fewer than postDocketList. Both return RowOCResponse, but their
    // requests are not interchangeable.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDocketListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDocketListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateDocketList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Wire name "AttendantTransferV2SetVariables" with two String parts. The explicit
    // operationName keeps the capitalised form on the wire while the Java method stays lower camel
    // case.
    @WebMethod(operationName = "AttendantTransferV2SetVariables")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AttendantTransferV2SetVariablesRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AttendantTransferV2SetVariablesResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse attendantTransferV2SetVariables(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Four String parts, arg0 to arg3, returning RowOCResponse. Every part is a String, so the
    // compiler cannot check the argument order.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postDocketListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postDocketListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse postDocketList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Parameterless, returning ListActionCodeList. The request is just the empty getActionCodeList
    // wrapper element.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getActionCodeListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getActionCodeListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListActionCodeList getActionCodeList();

    // Three String parts. It has the same shape as joinMultiPartyConf and multiPartyConf, so the
    // operation name alone determines what the server runs.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/startMultiPartyConferenceRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/startMultiPartyConferenceResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse startMultiPartyConference(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Two String parts returning RowOCResponse. Its action is
    // .../OCSoapRPCCalls/updateDialingStatusRequest.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDialingStatusRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/updateDialingStatusResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateDialingStatus(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Three String parts. multiPartyConfDirect has the identical signature, and only the operation
    // name and action URIs differ between them.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/multiPartyConfRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/multiPartyConfResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse multiPartyConf(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts, whereas threePartyConf takes one. They are separate operations, and
    // nothing in this interface links one call to the other.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/threePartyConfWRRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/threePartyConfWRResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse threePartyConfWR(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Four String parts returning RowOCResponse. Each must be non-null under rpc/literal, so an
    // absent value cannot be sent as null.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/makeCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/makeCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse makeCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Two String parts, arg0 and arg1. Like the other RowOCResponse operations, it declares no
    // faults, so failures reach the caller only through the result object or a runtime exception.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/patchNumberRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/patchNumberResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse patchNumber(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // A single String part. As with cencelEI, the Java name is the wire name because no
    // operationName is set.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/cencelSerialCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/cencelSerialCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse cencelSerialCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Three String parts returning ListDirectoryList. It shares its request shape with
    // postDirectoryList and updateDirectoryList but returns a list type instead of RowOCResponse.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDirectoryListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDirectoryListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDirectoryList getDirectoryList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts returning ListConferenceMember. The wire element name
    // getConferenceDetails comes from the method name.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getConferenceDetailsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getConferenceDetailsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListConferenceMember getConferenceDetails(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Wire name "AuthenticateAppUser" with three String parts returning RowOCResponse.
    // authenticateuser instead sends two Strings and a boolean and returns ListLoginDetails, so
    // the two results are handled differently.
    @WebMethod(operationName = "AuthenticateAppUser")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AuthenticateAppUserRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/AuthenticateAppUserResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse authenticateAppUser(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts returning ListOcOutgoingData. Its action is built from the method name as
    // .../getOperatorOutGoingCallRequest.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorOutGoingCallRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorOutGoingCallResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListOcOutgoingData getOperatorOutGoingCall(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Two String parts plus an xsd:long arg2. acknowledgeAllEvents takes the same two strings
    // followed by two longs.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/acknowledgefilteredRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/acknowledgefilteredResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse acknowledgefiltered(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        long arg2);

    // Wire name "SetACDForwarding" with three String parts. It differs from ReSetACDForwarding by
    // one part and by a case-sensitive operation name.
    @WebMethod(operationName = "SetACDForwarding")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/SetACDForwardingRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/SetACDForwardingResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse setACDForwarding(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Two String parts and a boolean arg2, returning ListDocketData. The boolean maps to
    // xsd:boolean and is always sent as true or false.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDocketListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDocketListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDocketData getDocketList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        boolean arg2);

    // Wire name "UCUploadFax". It has six parts, the most of any operation, and returns
    // OcResponseObject rather than RowOCResponse. JAXB maps byte[] arg3 to xsd:base64Binary, so
    // without MTOM the bytes travel base64-encoded inline, at four characters per three bytes; for
    // example, a 30,000-byte array becomes 40,000 characters in the body.
    @WebMethod(operationName = "UCUploadFax")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCUploadFaxRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCUploadFaxResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public OcResponseObject ucUploadFax(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        byte[] arg3,
        @WebParam(name = "arg4", partName = "arg4")
        java.lang.String arg4,
        @WebParam(name = "arg5", partName = "arg5")
        java.lang.String arg5);

    // Four String parts with an all-lowercase name that is the exact wire operation. Its shape
    // matches executeconferencecommand.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/dialinconferencecommandRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/dialinconferencecommandResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse dialinconferencecommand(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);

    // Parameterless, returning RowSystemConfig, the only operation with that result type. The
    // request carries just the empty getSystemConfig wrapper.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSystemConfigRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getSystemConfigResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowSystemConfig getSystemConfig();

    // Wire name "UpdateOperatorModeCmd" with three String parts, two fewer than
    // UpdateOperatorStatusCmd, which also carries a fourth String and a boolean.
    @WebMethod(operationName = "UpdateOperatorModeCmd")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorModeCmdRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UpdateOperatorModeCmdResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse updateOperatorModeCmd(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Two String parts followed by two xsd:long parts, arg2 and arg3. The longs cannot be null, so
    // only the strings fall under the rpc/literal null rule.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/acknowledgeAllEventsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/acknowledgeAllEventsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse acknowledgeAllEvents(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        long arg2,
        @WebParam(name = "arg3", partName = "arg3")
        long arg3);

    // Two String parts and a boolean, returning ListLoginDetails rather than RowOCResponse. Its
    // lower-case Java name is also the wire operation name.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/authenticateuserRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/authenticateuserResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListLoginDetails authenticateuser(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        boolean arg2);

    // Parameterless and returns ListGatewayList, identical in shape to getGatewaysList. Only the
    // operation name and action tell the server which one was called.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysStatusRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getGatewaysStatusResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListGatewayList getGatewaysStatus();

    // Two String parts returning RowOCResponse. The action is
    // .../OCSoapRPCCalls/patchOperatorWithHoldPartyRequest.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/patchOperatorWithHoldPartyRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/patchOperatorWithHoldPartyResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse patchOperatorWithHoldParty(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1);

    // Wire name "SipSMSSender" with three String parts. The explicit operationName fixes the
    // capitalised form, while the Java method is sipSMSSender.
    @WebMethod(operationName = "SipSMSSender")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/SipSMSSenderRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/SipSMSSenderResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse sipSMSSender(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts, the same signature as multiPartyConf. The server tells them apart only
    // by the operation element and action.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/multiPartyConfDirectRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/multiPartyConfDirectResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse multiPartyConfDirect(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // A single String part, while threePartyConfWR takes three. The two are independent
    // operations.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/threePartyConfRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/threePartyConfResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse threePartyConf(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0);

    // Three String parts returning RowOCResponse. It has the same request shape as
    // updateDirectoryList and deletePersonalDirectory, so the argument order must be checked per
    // operation.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postDirectoryListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postDirectoryListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse postDirectoryList(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts returning ListOCMembers. The lower-case "calls" in the Java name is part
    // of the wire operation name.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorcallsRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getOperatorcallsResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListOCMembers getOperatorcalls(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Parameterless, returning ListNMSCategory. The request body is just the empty operation
    // wrapper.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getNMSCategoryListRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getNMSCategoryListResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListNMSCategory getNMSCategoryList();

    // Three String parts, one more than transferAT. Each operation has its own action URI and part
    // list.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/transferRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/transferResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse transfer(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Wire name "UCContactSync" with three String parts. Since operationName is explicit, renaming
    // the Java method ucContactSync does not change the message.
    @WebMethod(operationName = "UCContactSync")
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCContactSyncRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/UCContactSyncResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse ucContactSync(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Three String parts returning RowOCResponse. The action is derived from the method name as
    // .../deletePersonalDirectoryRequest.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/deletePersonalDirectoryRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/deletePersonalDirectoryResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse deletePersonalDirectory(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2);

    // Parameterless, returning ListDocketStatusData. Like the other parameterless operations, its
    // only possible rpc/literal null failure comes from the reply.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDocketStatusDataRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/getDocketStatusDataResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public ListDocketStatusData getDocketStatusData();

    // Four String parts returning RowOCResponse. Every part must be non-null, and because all four
    // share a type, their order is checked only at run time by the service.
    @WebMethod
    @Action(input = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postOperatorDSSRequest", output = "http://ws.ocsoaprpccalls.welrozo.com/OCSoapRPCCalls/postOperatorDSSResponse")
    @WebResult(name = "return", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/", partName = "return")
    public RowOCResponse postOperatorDSS(
        @WebParam(name = "arg0", partName = "arg0")
        java.lang.String arg0,
        @WebParam(name = "arg1", partName = "arg1")
        java.lang.String arg1,
        @WebParam(name = "arg2", partName = "arg2")
        java.lang.String arg2,
        @WebParam(name = "arg3", partName = "arg3")
        java.lang.String arg3);
}
