/*
 * Tests the UC v2 endpoints for the buddy list, missed calls, callee status, master codes, parked
 * calls, the UC dashboard and attendant transfer. Tests seed the switch, Kamailio and call-center
 * tables through UcV2TestBase, call the endpoints and compare the returned lists. rows flattens a
 * JSON array into pipe-joined strings so that whole lists can be compared with containsExactly.
 * stateMachine posts extension states to the local state-machine service; the buddy-list test must
 * reset them afterwards.
 */
package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.MediaType;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.oc.api.commandDialer;

/** Buddy list, missed calls, callee reachability, master codes, parked calls, attendant transfer, UC dashboard. */
class UcV2CallsTest extends UcV2TestBase {

	/**
	 * Joins the requested fields of each array element with "|" in the order given, so
	 * {contact:7301, status:Registered} with fields contact and status becomes "7301|Registered".
	 * An empty text keeps its slot, as in the trailing "|" of "7301|Alice Smith|Not
	 * Registered|grey|". A first field that is empty leaves the builder empty, so no "|" goes
	 * before the second. A field missing from an element makes get return null and asText throw.
	 */
	static List<String> rows(JsonNode data, String... fields) {
		List<String> out = new ArrayList<>();
		for (JsonNode n : data) {
			StringBuilder sb = new StringBuilder();
			for (String f : fields) {
				sb.append(sb.length() > 0 ? "|" : "").append(n.get(f).asText());
			}
			out.add(sb.toString());
		}
		return out;
	}

	/**
	 * Posts one extension state as JSON to the state-machine service on port 8095 and requires
	 * HTTP 200.
	 */
	void stateMachine(String json) throws Exception {
		String url = "http://127.0.0.1:8095/statemachine/extension";
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
		c.setRequestMethod("POST");
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json");
		c.getOutputStream().write(json.getBytes("UTF-8"));
		assertThat(c.getResponseCode()).isEqualTo(200);
	}

	/**
	 * 7301 gets no state and shows Not Registered and grey. 7302 is registered with an early call
	 * and shows orange, with contactdata taken from its location contact up to the ';'. 7303 is
	 * registered with no call and shows green. Names are capitalised, and an empty name becomes
	 * "Na (7303)". The finally block clears both states so other tests start without them.
	 */
	@Test
	void buddyListTakesStatesFromTheStateMachine() throws Exception {
		ext("7301", "phone", "alice smith");
		ext("7302", "phone", "bob jones");
		ext("7303", "phone", "");
		sw.update("insert into location(username,contact) values ('7302','sip:7302@10.0.0.5:5060;transport=udp')");
		try {
			stateMachine("{\"number\":\"7302\",\"registrationStatus\":\"Registered\",\"activeCallId\":\"c1\",\"callStatus\":\"early\"}");
			stateMachine("{\"number\":\"7303\",\"registrationStatus\":\"Registered\",\"activeCallId\":\"\"}");
			JsonNode r = get("/getstatuslist/7301");
			assertThat(rows(r.get("data"), "contact", "name", "status", "statuscolor", "contactdata")).containsExactly(
					"7301|Alice Smith|Not Registered|grey|", "7302|Bob Jones|Registered|orange|sip:7302@10.0.0.5:5060",
					"7303|Na (7303)|Registered|green|");
		} finally {
			stateMachine("{\"number\":\"7302\",\"registrationStatus\":\"\",\"activeCallId\":\"\",\"callStatus\":\"\"}");
			stateMachine("{\"number\":\"7303\",\"registrationStatus\":\"\"}");
		}
	}

	@Test
	void missedCallsAndCalleeStatus() throws Exception {
		// Both calls came inbound to 7301. ucv2-u1 has billsec 0 and ucv2-u2 has billsec 25, and
		// only the first is listed as missed.
		sw.update("insert into pbx.feature_cdr(start_stamp,start_epoch,caller_id_number,destination_number,direction,duration,billsec,uuid) "
				+ "values (now(),1,'7302','7301','inbound',12,0,'ucv2-u1'),(now(),2,'7303','7301','inbound',30,25,'ucv2-u2')");
		JsonNode r = post("/getmissedcalldeatils", "contact", "7301");
		assertThat(rows(r.get("data"), "callernumber", "uuid")).containsExactly("7302|ucv2-u1");
		assertThat(post("/getmissedcalldeatils", "contact", "").get("status").asInt()).isEqualTo(1);

		ext("7301", "phone", "a");
		ext("7302", "phone", "b");
		sw.update("update pbx.extensions set applicationid = 'tok' where extension = '7302'");
		// 7301 and 7302 both have subscriber rows, but only 7302 has an applicationid, and the two
		// answers differ (2 and 1). The unknown 7309 gets 3 as a plain body.
		kam.update("insert into subscriber(username) values ('7301'),('7302')");
		assertThat(get("/getcalleestatus/7301").get("message").asText()).isEqualTo("2");
		assertThat(get("/getcalleestatus/7302").get("message").asText()).isEqualTo("1");
		assertThat(body(MockMvcRequestBuilders.get(V2 + "/getcalleestatusstr/7309"))).isEqualTo("3");
	}

	@Test
	void masterCodeList() throws Exception {
		// Extensions of type cpe make up callpickup. The UCV2AC extension is paired with the
		// action code whose shortcode equals that type, so the code is reported with digits *7393.
		sw.update("insert into pbx.extensions(extension,extension_type) values ('*7391','cpe'),('*7392','cpe'),('*7393','UCV2AC')");
		sw.update("insert into pbx.m_actioncodelist(id,description,shortcode) values (97301,'night mode','UCV2AC')");
		JsonNode r = get("/getmastercodelist");
		assertThat(r.get("callpickup").asText()).contains("*7391", "*7392");
		assertThat(rows(r.get("actionCodeList"), "id", "description", "digits")).contains("97301|night mode|*7393");
		assertThat(r.get("waitingTimeForOutgoing").asInt()).isEqualTo(15);
	}

	@Test
	void parkedCallsAttendantTransferAndDashboard() throws Exception {
		commandDialer fs = new commandDialer();
		// The command parks a call from 7302 into lot pplot_7301, slot 7301101; the finally block
		// kills the same uuid so the channel never outlives the test.
		fs.getParkedMembersList("originate {origination_uuid=ucv2-park-1}user/7302 &valet_park(pplot_7301 7301101)");
		try {
			// The channel row supplies the created time and caller number, and the name comes from
			// directorylist. parkedtime is the time-of-day part of created.
			sw.update("insert into channels(uuid,created,created_epoch,cid_num,coral_original_num) values ('ucv2-park-1','2026-12-12 10:11:12',1797000000,'7302','7302')");
			sw.update("insert into pbx.directorylist(contactno,contactname) values ('7302','Bob From Directory')");
			JsonNode parked = get("/getparkedmemberslist/7301");
			assertThat(parked.get("message").asText()).isEqualTo("1");
			assertThat(rows(parked.get("data"), "name", "lot", "slot", "sessionuuid", "parkedtime", "otherparty"))
					.containsExactly("Bob From Directory|pplot_7301|7301101|ucv2-park-1|10:11:12|7302");
			// The lot is per extension, so 7302 has no parked calls.
			assertThat(get("/getparkedmemberslist/7302").get("data")).isEmpty();

			// dashboard: voicemail, the parked call, abandoned calls of the agent's queues, call records
			sw.update("insert into voicemail_msgs(created_epoch,username,cid_number,file_path,read_flags) values (5,'7301','7303','/tmp/x.wav','')");
			// 7301 is tiered only in q7301@default, so the abandoned call in q7399@default must
			// not appear.
			cc.update("insert into tiers(queue,agent) values ('q7301@default','7301')");
			cc.update("insert into t_abandonedmembers(created_epoch,queue,cid_number,abandoned_epoch,state) values (1,'q7301@default','9990001',1000,'Abandoned'),(1,'q7399@default','9990002',1000,'Abandoned')");
			// A CDR whose caller is 7301 is listed from 7301's side, with direction outbound and
			// talktime taken from billsec 7.
			sw.update("insert into pbx.feature_cdr(start_stamp,start_epoch,caller_id_number,destination_number,direction,duration,billsec,uuid) values (now(),1,'7301','7302','inbound',9,7,'ucv2-ep')");
			JsonNode uc = get("/getUCData/7301");
			assertThat(rows(uc.get("voiceMail"), "otherparty")).containsExactly("7303");
			assertThat(rows(uc.get("parkedMember"), "sessionuuid")).containsExactly("ucv2-park-1");
			assertThat(rows(uc.get("abandonedCalls"), "cid_number", "queue")).containsExactly("9990001|q7301@default");
			assertThat(rows(uc.get("listEPCallRecords"), "destination_Number", "direction", "talktime")).containsExactly("7302|outbound|7");
		} finally {
			fs.getParkedMembersList("uuid_kill ucv2-park-1");
		}
	}

	@Test
	void attendantTransferBridgesTheFarLegs() throws Exception {
		// Two calls each have one leg on 7301: the HELD pair, created earlier, and the ACTIVE
		// pair. The transfer bridges the far legs ucv2-h2 and ucv2-a2, and 7309 has no channels,
		// so it gets status 1.
		sw.update("insert into channels(uuid,call_uuid,callstate,coral_original_num,created_epoch) values "
				+ "('ucv2-h1','ucv2-call-h','HELD','7301',100),('ucv2-h2','ucv2-call-h','HELD','7302',100),"
				+ "('ucv2-a1','ucv2-call-a','ACTIVE','7301',200),('ucv2-a2','ucv2-call-a','ACTIVE','7303',200)");
		long from = logSize("freeswitch.log");
		assertThat(post("/startattendanttransfer", "number", "7301").get("message").asText()).isEqualTo("Attendant Transfer Done.");
		assertThat(logSince("freeswitch.log", from)).contains("uuid_bridge ucv2-h2 ucv2-a2");
		assertThat(post("/startattendanttransfer", "number", "7309").get("status").asInt()).isEqualTo(1);
	}
}
