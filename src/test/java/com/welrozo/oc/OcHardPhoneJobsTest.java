/*
 * Exercises the operator hard-phone endpoints under B end to end. Each test posts form parameters
 * through the base class's post and get helpers, checks the JSON reply, then checks the side
 * effects: lines written to ocsoap.log by the SOAP server, rows in the switch, call-center and
 * billing databases, or members that join conference room 8640. The first test walks one outgoing
 * call through hold, resume, park, patch, conference and transfer, so each step relies on the
 * state the one before it left. cleanUp runs after every test and removes what any of them may
 * have created, so the tests do not depend on their order.
 */
package com.welrozo.oc;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

/**
 * The operator hard phone (/ochardphone/api/v1), operator 8670 (op86) through the operator-console SOAP
 * server stand-in (stubs/src/stubs/OcSoapServer.java, which must run before the program starts), presence of operator
 * 8660, and numbers dialled into room 8640 of the FreeSWITCH stand-in.
 */
class OcHardPhoneJobsTest extends OcTestBase {
	/**
	 * Common path prefix; every endpoint path in this class is appended to it.
	 */
	static final String B = "/ochardphone/api/v1";

	@Autowired
	CoralMeetSystemConfig meetConfig;

	@AfterEach
	void cleanUp() throws Exception {
		// Releasing first means a call left behind by a failed test cannot keep operator 8670 busy
		// in the next test.
		post(B + "/releaseOperator", "operatorextension", "8670");
		// Clears the SIP services URL that dialInAndGroupCallJoinTheRoom sets, so that the other
		// tests start without one.
		meetConfig.setSipServicesURL("");
		fs("conference 8640 hup all");
		// In SQL LIKE each underscore matches exactly one character, so this removes any
		// four-character extension starting with 86, including 8646 and 8656.
		sw().update("delete from pbx.extensions where extension like '86__'");
		sw().update("delete from pbx.directorylist where contactno = '8640'");
		cc().update("delete from agents where name = '8660'");
		cc().update("delete from callcenter.operatormaster where operatorcode = 'op86'");
		billing().update("delete from t_userstatus where username = 'op86'");
	}

	/**
	 * Posts the request and asserts status 0, using the whole reply as the assertion description
	 * so a failure shows the server's own message; it returns the message text. It is only for
	 * calls that must succeed, so the failure cases call post directly.
	 */
	String msg(String path, String... params) throws Exception {
		JsonNode r = post(B + path, params);
		assertThat(r.get("status").asInt()).as(r.toString()).isZero();
		return r.get("message").asText();
	}

	@Test
	void callHandlingGoesThroughTheSoapServer() throws Exception {
		assertThat(msg("/makecall", "operatorid", "op86", "operatorextension", "8670", "targetextension", "1002", "acdgroup", "g86"))
				.startsWith("Calling 1002 from 8670");
		// The extension, operator id and group are path segments; the sessionuuid found here is
		// the call id expected in every message that follows.
		JsonNode out = get(B + "/getOperatorOutGoingCall/8670/op86/g86");
		assertThat(out.get("responsecode").asInt()).isZero();
		JsonNode call = out.get("responsedata").get(0);
		assertThat(call.get("to").asText()).isEqualTo("1002");
		String uuid = call.get("sessionuuid").asText();

		// holdCaller toggles: with the same parameters the first post holds the call, and the
		// second one (two lines down) resumes it.
		assertThat(msg("/holdCaller", "operatorextension", "8670", "acdgroup", "g86")).isEqualTo("Call " + uuid + " held by 8670");
		assertThat(get(B + "/getOperatorOutGoingCall/8670/op86/g86").get("responsedata").get(0).get("holdby").asText()).isEqualTo("8670");
		assertThat(msg("/holdCaller", "operatorextension", "8670", "acdgroup", "g86")).isEqualTo("Call " + uuid + " resumed by 8670");
		assertThat(msg("/park", "operatorextension", "8670")).isEqualTo("Call " + uuid + " parked by 8670");
		// The call has already been parked, so a second park finds nothing and answers with status
		// 1.
		JsonNode r = post(B + "/park", "operatorextension", "8670");
		assertThat(r.get("status").asInt()).isEqualTo(1);
		assertThat(r.get("message").asText()).isEqualTo("No call of 8670 to park");
		assertThat(msg("/patchNumber", "operatorextension", "8670", "targetsessionuuid", uuid)).isEqualTo("Operator 8670 patched to call " + uuid);
		assertThat(msg("/threePartyConf", "operatorextension", "8670")).isEqualTo("Three-party conference of 8670 with call " + uuid);
		assertThat(msg("/transferAT", "operatorextension", "8670", "acdgroup", "g86")).isEqualTo("Call " + uuid + " transferred (attended) by 8670");
		// The call to pick comes from targetsessionuuid; the transfer below then acts on oct-u1,
		// the call picked last, rather than on the original uuid.
		assertThat(msg("/pickIncomingCall", "operatorextension", "8670", "acdgroup", "g86", "calltype", "acd", "targetsessionuuid", "oct-u1"))
				.isEqualTo("Call oct-u1 (acd) of g86 picked by 8670");
		// An empty acdgroup is accepted; it shows up in the log as the trailing space of "transfer
		// 8670 1003 ".
		assertThat(msg("/transfer", "operatorextension", "8670", "transferextension", "1003", "acdgroup", ""))
				.isEqualTo("Call oct-u1 transferred to 1003 by 8670");
		msg("/pickIncomingCall", "operatorextension", "8670", "acdgroup", "", "calltype", "acd", "targetsessionuuid", "oct-u2");
		// oct-u2 is the call picked just above, so the release names it.
		assertThat(msg("/releaseOperator", "operatorextension", "8670")).isEqualTo("Operator 8670 released from call oct-u2");
		assertThat(msg("/dialinconferencecommand", "operatorid", "op86", "operatorextension", "8670", "conferenceRoom", "8640", "extensions", "8641,8642"))
				.startsWith("Extension(s) 8641,8642 dialled into conference room 8640");
		assertThat(get(B + "/getOperatorOutGoingCall/8670/op86/g86").get("responsedata")).isEmpty();
		assertThat(log("ocsoap.log")).contains("makeCall op86 8670 1002 g86", "patchNumber 8670 " + uuid,
				"transfer 8670 1003 ", "dialinconferencecommand op86 8670 8640 8641,8642");

		// A blank targetsessionuuid is refused with "Invalid Input" before any call is picked.
		r = post(B + "/pickIncomingCall", "operatorextension", "8670", "acdgroup", "g86", "calltype", "acd", "targetsessionuuid", "");
		assertThat(r.get("message").asText()).isEqualTo("Invalid Input");
	}

	@Test
	void operatorBreakAndLogoutAreRecordedAndSetTheAgentsStatus() throws Exception {
		// Seeds agent 8660 and operator op86 (logged out), which the break and logout steps
		// update.
		cc().update("insert into agents(name,status,state) values ('8660','Available','Idle')");
		cc().update("insert into callcenter.operatormaster(operatorcode,extension,operatorstatus) values ('op86','8660','loggedout')");
		// The same array serves every request; index 3 holds the operatorname value, which is
		// blanked at the end of the test.
		String[] op = { "operatorextension", "8660", "operatorname", "op86", "acdgroup", "g86", "operatorFullname", "Op Eighty" };
		assertThat(post(B + "/operatorBreak", concat(op, "break", "true")).get("message").asText()).isEqualTo("Break Sucessfully");
		assertThat(cc().queryForObject("select status from agents where name = '8660'", String.class)).isEqualTo("On Break");
		// Ending the break moves the agent to "Operator Pickup" and "Waiting" rather than back to
		// its seeded "Available" and "Idle".
		assertThat(post(B + "/operatorBreak", concat(op, "break", "false")).get("message").asText()).isEqualTo("Loggedin Sucessfully");
		assertThat(cc().queryForMap("select status, state from agents where name = '8660'"))
				.containsEntry("status", "Operator Pickup").containsEntry("state", "Waiting");
		JsonNode r = post(B + "/operatorLogout", op);
		// Logout reports success as status 200, not 0 as the other endpoints do.
		assertThat(r.get("status").asInt()).isEqualTo(200);
		assertThat(cc().queryForObject("select status from agents where name = '8660'", String.class)).isEqualTo("Logged Out");
		// Each of the three steps writes one t_userstatus row; ordering by id gives BreakIn,
		// BreakOut, Logout.
		assertThat(billing().queryForList("select status from t_userstatus where username = 'op86' and extensionno = '8660'"
				+ " and userfullname = 'Op Eighty' order by id", String.class)).containsExactly("BreakIn", "BreakOut", "Logout");
		op[3] = "";
		assertThat(post(B + "/operatorLogout", op).get("message").asText()).isEqualTo("Invalid Operator");
	}

	/**
	 * Returns a new array holding a followed by b; neither input is changed. Arrays.copyOf pads
	 * the copy with nulls, and arraycopy fills them. For example, the 8 entries of op plus
	 * "break", "true" give 10 entries.
	 */
	static String[] concat(String[] a, String... b) {
		String[] r = java.util.Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}

	@Test
	void dialInAndGroupCallJoinTheRoom() throws Exception {
		// 8646 is a group call whose members are 8647 and 8648; 8656 is an emergency conference
		// whose members are 8657 and 8658.
		sw().update("insert into pbx.extensions(extension,extension_type,data) values ('8646','groupcall','8647,8648'),('8656','ec','8657,8658')");
		assertThat(msg("/dialinconference", "conferenceroom", "8640", "number", "8641", "agentnumber", "8610"))
				.isEqualTo("Number 8641 is added in conference room 8640.");
		// An ec extension is expanded into its data list instead of being dialled itself.
		assertThat(msg("/dialinconference", "conferenceroom", "8640", "number", "8656"))
				.isEqualTo("Number(s) 8657,8658 is added in conference room 8640.");
		assertThat(msg("/dialingroupcall", "conferenceroom", "8640", "number", "8646", "agentnumber", "8610"))
				.isEqualTo("[dialingroupcall] Number(s) 8647,8648 is added in conference room 8640.");
		// The members join asynchronously, so await polls until all five numbers are in room 8640.
		assertThat(await(() -> member("8640", "8641") != null && member("8640", "8657") != null && member("8640", "8658") != null
				&& member("8640", "8647") != null && member("8640", "8648") != null)).isTrue();
		// The caller id number in the originate string comes from agentnumber.
		assertThat(log("freeswitch.log")).contains("originate {origination_callee_id_name=8647,origination_caller_id_number='8610',"
				+ "origination_caller_id_name='dialtoConference'}sofia/internal/8647@127.0.0.1 &conference(8640@default+flags{nomoh})");

		// With a SIP services URL set, dialling takes another route, which writes an "ORIGINATE
		// number room name emergencyphoneConf" line.
		meetConfig.setSipServicesURL("127.0.0.1:7060");
		msg("/dialingroupcall", "conferenceroom", "8640", "number", "8649");
		assertThat(await(() -> member("8640", "8649") != null)).isTrue();
		// With no directory entry for the room, the name field repeats the room number 8640.
		assertThat(log("freeswitch.log")).anyMatch(l -> l.contains("ORIGINATE 8649 8640 8640 emergencyphoneConf"));
		sw().update("insert into pbx.directorylist(contactno,contactname) values ('8640','Board Room')");
		msg("/dialinconference", "conferenceroom", "8640", "number", "8650");
		assertThat(await(() -> member("8640", "8650") != null)).isTrue();
		// Once the directorylist gives the room a name, that name is used, with its space turned
		// into an underscore: "Board Room" becomes Board_Room.
		assertThat(log("freeswitch.log")).anyMatch(l -> l.contains("ORIGINATE 8650 8640 Board_Room emergencyphoneConf"));

		// A number containing a space is refused and nothing is dialled.
		JsonNode r = post(B + "/dialingroupcall", "conferenceroom", "8640", "number", "86 49");
		assertThat(r.get("message").asText()).isEqualTo("Invalid Input");
	}
}
