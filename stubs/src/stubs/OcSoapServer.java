/*
 * Publishes one JAX-WS endpoint whose Impl keeps all state in memory: an Operator record per
 * extension, the members of each conference room and a set of parked call uuids. Each served
 * operation is synchronized on that single Impl and logs its arguments before it acts.
 * pickIncomingCall, makeCall and patchNumber give an idle operator a call and answer code 1 when
 * the operator is busy. park, releaseOperator and both transfers end the call through endCall, and
 * park adds the uuid to the parked set that patchNumber later takes it from.
 */
package stubs;

import com.welrozo.oc.hardphone.*;

import java.io.FileWriter;
import java.io.IOException;
import java.util.*;

import javax.jws.WebService;
import javax.xml.ws.Endpoint;
import javax.xml.ws.WebServiceException;

/**
 * Stand-in for the operator-console SOAP server (OCSoapRPCCalls) that the hard-phone controller
 * (/ochardphone/api/v1) reads its WSDL from at start and calls at http://127.0.0.1:9998/OCSoapRPCCalls.
 * JAX-WS RI publishes the SEI itself, so the WSDL declares all 80 operations. The eleven operations the
 * controller calls keep per operator extension the call it handles (picked, made, patched), whether that
 * call is held, its outgoing calls (makeCall) and the extensions dialled into each room, and answer from
 * that; the other operations answer a SOAP fault saying they are not served here.
 * Every request is appended as one line (operation and arguments) to
 * ${CORAL_STUBS_LOG:-/tmp/coral-stubs}/ocsoap.log, e.g. "makeCall op1 7001 1002 g1".
 * Must be running before the program starts: the client gets its port only once, at startup.
 */
public class OcSoapServer {
	public static final String URL = "http://127.0.0.1:9998/OCSoapRPCCalls";

	public static void start() throws Exception {
		Endpoint.publish(URL, new Impl());
		System.out.println("OC SOAP server stand-in on " + URL);
	}

	public static void main(String[] args) throws Exception {
		start();
	}

	/** What one operator extension has: the call it handles, hold, its outgoing calls. */
	static class Operator {
		String call;
		boolean held;
		final List<RowOcOutgoingData> outgoing = new ArrayList<>();
	}

	@WebService(endpointInterface = "com.welrozo.oc.hardphone.OCSoapRPCCalls", serviceName = "OCSoapRPCCallsImplService",
			portName = "OCSoapRPCCallsImplPort", targetNamespace = "http://ws.ocsoaprpccalls.welrozo.com/")
	public static class Impl implements OCSoapRPCCalls {
		private final Map<String, Operator> operators = new HashMap<>();
		private final Map<String, Set<String>> rooms = new HashMap<>();
		private final Set<String> parked = new LinkedHashSet<>();

		private static void log(String op, Object... args) {
			String dir = System.getenv("CORAL_STUBS_LOG");
			java.io.File file = new java.io.File(dir == null || dir.isEmpty() ? "/tmp/coral-stubs" : dir, "ocsoap.log");
			file.getParentFile().mkdirs();
			try (FileWriter w = new FileWriter(file, true)) {
				w.write(op + " " + String.join(" ", Arrays.stream(args).map(String::valueOf).toArray(String[]::new)) + "\n");
			} catch (IOException e) {
				System.err.println("ocsoap log: " + e);
			}
		}

		private static RowOCResponse answer(int code, String message) {
			RowOCResponse r = new RowOCResponse();
			r.setResponsecode(code);
			r.setResponsemessage(message);
			return r;
		}

		private static WebServiceException notServed(String op) {
			log(op);
			return new WebServiceException(op + " is not served by the OC SOAP server stand-in");
		}

		private Operator op(String ext) {
			return operators.computeIfAbsent(ext, k -> new Operator());
		}

		private RowOcOutgoingData outgoing(Operator o) {
			for (RowOcOutgoingData r : o.outgoing) if (r.getSessionuuid().equals(o.call)) return r;
			return null;
		}

		/** Ends the operator's current call (its outgoing row goes with it); returns its uuid. */
		private String endCall(Operator o) {
			String call = o.call;
			o.outgoing.removeIf(r -> r.getSessionuuid().equals(call));
			o.call = null;
			o.held = false;
			return call;
		}

		public synchronized RowOCResponse pickIncomingCall(String ext, String acdgroup, String calltype, String uuid) {
			log("pickIncomingCall", ext, acdgroup, calltype, uuid);
			Operator o = op(ext);
			if (o.call != null) return answer(1, "Operator " + ext + " is busy on call " + o.call);
			o.call = uuid;
			o.held = false;
			return answer(0, "Call " + uuid + " (" + calltype + ") of " + acdgroup + " picked by " + ext);
		}

		public synchronized RowOCResponse makeCall(String operatorid, String ext, String target, String acdgroup) {
			log("makeCall", operatorid, ext, target, acdgroup);
			Operator o = op(ext);
			if (o.call != null) return answer(1, "Operator " + ext + " is busy on call " + o.call);
			RowOcOutgoingData r = new RowOcOutgoingData();
			r.setFrom(ext);
			r.setFromname(operatorid);
			r.setTo(target);
			r.setToname(target);
			r.setSessionuuid(UUID.randomUUID().toString());
			r.setStatus("Ringing");
			r.setHoldby("");
			r.setHoldtime("");
			r.setTalktime("0");
			o.outgoing.add(r);
			o.call = r.getSessionuuid();
			o.held = false;
			return answer(0, "Calling " + target + " from " + ext + " (" + r.getSessionuuid() + ")");
		}

		public synchronized RowOCResponse holdCaller(String ext, String acdgroup) {
			log("holdCaller", ext, acdgroup);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " to hold");
			o.held = !o.held;
			RowOcOutgoingData r = outgoing(o);
			if (r != null) {
				r.setStatus(o.held ? "Hold" : "Ringing");
				r.setHoldby(o.held ? ext : "");
			}
			return answer(0, "Call " + o.call + (o.held ? " held by " : " resumed by ") + ext);
		}

		public synchronized RowOCResponse park(String ext) {
			log("park", ext);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " to park");
			String call = endCall(o);
			parked.add(call);
			return answer(0, "Call " + call + " parked by " + ext);
		}

		public synchronized RowOCResponse releaseOperator(String ext) {
			log("releaseOperator", ext);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " to release");
			return answer(0, "Operator " + ext + " released from call " + endCall(o));
		}

		public synchronized RowOCResponse patchNumber(String ext, String uuid) {
			log("patchNumber", ext, uuid);
			Operator o = op(ext);
			if (o.call != null) return answer(1, "Operator " + ext + " is busy on call " + o.call);
			parked.remove(uuid);
			o.call = uuid;
			o.held = false;
			return answer(0, "Operator " + ext + " patched to call " + uuid);
		}

		public synchronized ListOcOutgoingData getOperatorOutGoingCall(String ext, String name, String acdgroup) {
			log("getOperatorOutGoingCall", ext, name, acdgroup);
			ListOcOutgoingData l = new ListOcOutgoingData();
			l.setResponsecode(0);
			l.setResponsemessage(op(ext).outgoing.size() + " outgoing call(s) of " + ext);
			l.setResponsedata(new ArrayList<>(op(ext).outgoing));
			return l;
		}

		public synchronized RowOCResponse transferAT(String ext, String acdgroup) {
			log("transferAT", ext, acdgroup);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " to transfer");
			return answer(0, "Call " + endCall(o) + " transferred (attended) by " + ext);
		}

		public synchronized RowOCResponse threePartyConf(String ext) {
			log("threePartyConf", ext);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " for a three-party conference");
			o.held = false;
			return answer(0, "Three-party conference of " + ext + " with call " + o.call);
		}

		public synchronized RowOCResponse transfer(String ext, String transferext, String acdgroup) {
			log("transfer", ext, transferext, acdgroup);
			Operator o = op(ext);
			if (o.call == null) return answer(1, "No call of " + ext + " to transfer");
			return answer(0, "Call " + endCall(o) + " transferred to " + transferext + " by " + ext);
		}

		public synchronized RowOCResponse dialinconferencecommand(String operatorid, String ext, String room, String extensions) {
			log("dialinconferencecommand", operatorid, ext, room, extensions);
			Set<String> members = rooms.computeIfAbsent(room, k -> new LinkedHashSet<>());
			for (String e : extensions.split(",")) if (!e.trim().isEmpty()) members.add(e.trim());
			return answer(0, "Extension(s) " + extensions + " dialled into conference room " + room + " (" + members.size() + " in room)");
		}

		// The operations the hard-phone controller does not call.
		public RowOCResponse postAccountDetails(String arg0, String arg1) { throw notServed("postAccountDetails"); }
		public ListSyslogEvents getSysLogEventsList(String arg0, String arg1, int arg2, int arg3, boolean arg4) { throw notServed("getSysLogEventsList"); }
		public ListDocketHistory docketHistory(long arg0) { throw notServed("docketHistory"); }
		public ListNotificationDetails getUCNotifications(String arg0, String arg1, String arg2, String arg3) { throw notServed("getUCNotifications"); }
		public ListCustomFormSettings getCustomFormSettings(String arg0) { throw notServed("getCustomFormSettings"); }
		public RowOCResponse joinMultiPartyConf(String arg0, String arg1, String arg2) { throw notServed("joinMultiPartyConf"); }
		public ListSyslogEventsCount getSysLogEventsCount(String arg0, boolean arg1) { throw notServed("getSysLogEventsCount"); }
		public RowOCResponse updateOperatorStatus(String arg0, String arg1, String arg2) { throw notServed("updateOperatorStatus"); }
		public RowOCResponse closeDocket(String arg0, String arg1, long arg2) { throw notServed("closeDocket"); }
		public ListGatewayList getGatewaysList() { throw notServed("getGatewaysList"); }
		public RowOCResponse updateOperatorStatusCmd(String arg0, String arg1, String arg2, String arg3, boolean arg4) { throw notServed("updateOperatorStatusCmd"); }
		public ListVMBytes playVM(long arg0) { throw notServed("playVM"); }
		public RowOCResponse attendantTransferRetreival(String arg0) { throw notServed("attendantTransferRetreival"); }
		public ListDSSDetails getAgentStatusDetails(String arg0) { throw notServed("getAgentStatusDetails"); }
		public RowOCResponse setEmergencyInterrupt(String arg0, String arg1) { throw notServed("setEmergencyInterrupt"); }
		public RowOCResponse executeGatewayCommand(String arg0, String arg1, String arg2, String arg3, String arg4) { throw notServed("executeGatewayCommand"); }
		public RowOCResponse setSerialCall(String arg0) { throw notServed("setSerialCall"); }
		public RowOCResponse ucClickToCallApp(String arg0, String arg1, String arg2, String arg3) { throw notServed("ucClickToCallApp"); }
		public RowOCResponse dialDSSInConference(String arg0, String arg1, String arg2) { throw notServed("dialDSSInConference"); }
		public ListDepartmentData getDepartmentData() { throw notServed("getDepartmentData"); }
		public RowOCResponse cencelEI(String arg0) { throw notServed("cencelEI"); }
		public RowOCResponse sendDTMF(String arg0, String arg1) { throw notServed("sendDTMF"); }
		public RowOCResponse getServerHost() { throw notServed("getServerHost"); }
		public ListAcdOperator getACDOperatorAll() { throw notServed("getACDOperatorAll"); }
		public ListDSSDetails getExtensionDetails(String arg0, String arg1, String arg2) { throw notServed("getExtensionDetails"); }
		public ListDSSDetails getDSSDetails(String arg0) { throw notServed("getDSSDetails"); }
		public RowOCResponse postOperatorScratchContent(String arg0, String arg1) { throw notServed("postOperatorScratchContent"); }
		public ListFaxDetails getFaxProgressDetails(String arg0) { throw notServed("getFaxProgressDetails"); }
		public RowOCResponse reSetACDForwarding(String arg0, String arg1) { throw notServed("reSetACDForwarding"); }
		public RowOCResponse initiateMultiPartyConference(String arg0, String arg1) { throw notServed("initiateMultiPartyConference"); }
		public ListAcdOperator getACDOperator(String arg0, String arg1) { throw notServed("getACDOperator"); }
		public RowOCResponse executeconferencecommand(String arg0, String arg1, String arg2, String arg3) { throw notServed("executeconferencecommand"); }
		public RowOCResponse ucClickToCall(String arg0, String arg1, String arg2) { throw notServed("ucClickToCall"); }
		public String getOperatorScratchContent(String arg0) { throw notServed("getOperatorScratchContent"); }
		public RowOCResponse parkForConf(String arg0) { throw notServed("parkForConf"); }
		public RowOCResponse updateDirectoryList(String arg0, String arg1, String arg2) { throw notServed("updateDirectoryList"); }
		public ListGatewayDetails getGatewaysDetails(String arg0) { throw notServed("getGatewaysDetails"); }
		public RowOCResponse updateCustomerDetails(String arg0, String arg1, String arg2) { throw notServed("updateCustomerDetails"); }
		public RowOCResponse updateDocketList(String arg0, String arg1, String arg2) { throw notServed("updateDocketList"); }
		public RowOCResponse attendantTransferV2SetVariables(String arg0, String arg1) { throw notServed("attendantTransferV2SetVariables"); }
		public RowOCResponse postDocketList(String arg0, String arg1, String arg2, String arg3) { throw notServed("postDocketList"); }
		public ListActionCodeList getActionCodeList() { throw notServed("getActionCodeList"); }
		public RowOCResponse startMultiPartyConference(String arg0, String arg1, String arg2) { throw notServed("startMultiPartyConference"); }
		public RowOCResponse updateDialingStatus(String arg0, String arg1) { throw notServed("updateDialingStatus"); }
		public RowOCResponse multiPartyConf(String arg0, String arg1, String arg2) { throw notServed("multiPartyConf"); }
		public RowOCResponse threePartyConfWR(String arg0, String arg1, String arg2) { throw notServed("threePartyConfWR"); }
		public RowOCResponse cencelSerialCall(String arg0) { throw notServed("cencelSerialCall"); }
		public ListDirectoryList getDirectoryList(String arg0, String arg1, String arg2) { throw notServed("getDirectoryList"); }
		public ListConferenceMember getConferenceDetails(String arg0, String arg1, String arg2) { throw notServed("getConferenceDetails"); }
		public RowOCResponse authenticateAppUser(String arg0, String arg1, String arg2) { throw notServed("authenticateAppUser"); }
		public RowOCResponse acknowledgefiltered(String arg0, String arg1, long arg2) { throw notServed("acknowledgefiltered"); }
		public RowOCResponse setACDForwarding(String arg0, String arg1, String arg2) { throw notServed("setACDForwarding"); }
		public ListDocketData getDocketList(String arg0, String arg1, boolean arg2) { throw notServed("getDocketList"); }
		public OcResponseObject ucUploadFax(String arg0, String arg1, String arg2, byte[] arg3, String arg4, String arg5) { throw notServed("ucUploadFax"); }
		public RowSystemConfig getSystemConfig() { throw notServed("getSystemConfig"); }
		public RowOCResponse updateOperatorModeCmd(String arg0, String arg1, String arg2) { throw notServed("updateOperatorModeCmd"); }
		public RowOCResponse acknowledgeAllEvents(String arg0, String arg1, long arg2, long arg3) { throw notServed("acknowledgeAllEvents"); }
		public ListLoginDetails authenticateuser(String arg0, String arg1, boolean arg2) { throw notServed("authenticateuser"); }
		public ListGatewayList getGatewaysStatus() { throw notServed("getGatewaysStatus"); }
		public RowOCResponse patchOperatorWithHoldParty(String arg0, String arg1) { throw notServed("patchOperatorWithHoldParty"); }
		public RowOCResponse sipSMSSender(String arg0, String arg1, String arg2) { throw notServed("sipSMSSender"); }
		public RowOCResponse multiPartyConfDirect(String arg0, String arg1, String arg2) { throw notServed("multiPartyConfDirect"); }
		public RowOCResponse postDirectoryList(String arg0, String arg1, String arg2) { throw notServed("postDirectoryList"); }
		public ListOCMembers getOperatorcalls(String arg0, String arg1, String arg2) { throw notServed("getOperatorcalls"); }
		public ListNMSCategory getNMSCategoryList() { throw notServed("getNMSCategoryList"); }
		public RowOCResponse ucContactSync(String arg0, String arg1, String arg2) { throw notServed("ucContactSync"); }
		public RowOCResponse deletePersonalDirectory(String arg0, String arg1, String arg2) { throw notServed("deletePersonalDirectory"); }
		public ListDocketStatusData getDocketStatusData() { throw notServed("getDocketStatusData"); }
		public RowOCResponse postOperatorDSS(String arg0, String arg1, String arg2, String arg3) { throw notServed("postOperatorDSS"); }
	}
}
