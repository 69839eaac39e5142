/*
 * Drives the operator console endpoints end to end through MockMvc. It then checks what they leave
 * in the switch's conference list, in the switch and call center databases, and in the logs under
 * STUBS_LOG. Each test builds fixtures with room() (a live conference plus matching channels rows)
 * or queue() (an operator, its tier and waiting ACD and conference-queue calls), calls endpoints
 * and asserts JSON fields, rows and logged commands. Every fixture key uses an 86xx number, an
 * 'oct-' uuid, rlucode R86 or agent agt86, so cleanUp can delete them all by pattern after each
 * test. Effects that land asynchronously are polled with await instead of being read once.
 */
package com.welrozo.oc;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

/** The operator console (/oc/api/v1) on room 8620 and ACD group 8650 of operator agt86 (extension 8610). */
class OcConsoleJobsTest extends OcTestBase {
	/**
	 * Prefix joined to every endpoint path in this class.
	 */
	static final String B = "/oc/api/v1";

	/**
	 * Application bean shared beyond this class; the dial-in test sets its SIP services URL, so
	 * cleanUp must empty it again or later dial-ins would take the SIP services path.
	 */
	@Autowired
	CoralMeetSystemConfig meetConfig;

	/**
	 * Runs after every test, failed ones included, so the next test starts with an empty room and
	 * no leftover rows.
	 */
	@AfterEach
	void cleanUp() throws Exception {
		meetConfig.setSipServicesURL("");
		// Hangs up every member of room 8620 so member() lookups in the next test find none of
		// this test's calls.
		fs("conference 8620 hup all");
		// Ends the parked call that the pick-up test originates as oct-q1.
		fs("uuid_kill oct-q1");
		// Removes all channels rows made here, ringing and transfer legs included, by their 'oct-'
		// prefix.
		sw().update("delete from channels where uuid like 'oct-%'");
		// LIKE '86__' matches any four-character extension starting 86, covering 8610, 8620, 8621,
		// 8626 and 8629 in one statement.
		sw().update("delete from pbx.extensions where extension like '86__'");
		sw().update("delete from pbx.directorylist where contactno = '8620'");
		sw().update("delete from pbx.m_control_rluserver where rlucode = 'R86'");
		// Agent agt86 has tier rows in both databases, so both are cleared.
		sw().update("delete from callcenter.coraltiers where agent = 'agt86'");
		cc().update("delete from agents where name = 'agt86'");
		cc().update("delete from tiers where agent = 'agt86'");
		cc().update("delete from members_coralacd where uuid like 'oct-%'");
		cc().update("delete from members where uuid like 'oct-%'");
		cc().update("delete from t_abandonedmembers where uuid like 'oct-%'");
	}

	/** Room 8620 with members 8621 (oct-m1) and 8622 (oct-m2, hand raised 65 s ago), 8623 ringing, group 8629 = 8621,8623,8624. */
	void room() throws Exception {
		// Real calls into conference 8620 through the emergencyphoneConf dialplan, so the switch
		// lists members carrying these origination uuids.
		fs("originate {origination_uuid=oct-m1}sofia/internal/8621@127.0.0.1 8620 XML emergencyphoneConf");
		fs("originate {origination_uuid=oct-m2}sofia/internal/8622@127.0.0.1 8620 XML emergencyphoneConf");
		// The room's rlucode R86 selects the host used for deflection, and the 8621 row supplies
		// the caller name the roster shows.
		sw().update("insert into pbx.extensions(extension,name,data,rlucode) values ('8620','Room 8620',null,'R86'),"
				+ "('8629','Group',null,null),('8621','Alice',null,null)");
		// The group's data is a comma list of member numbers; 8624 has no channel, so it can reach
		// the roster only through the group.
		sw().update("update pbx.extensions set data = '8621,8623,8624' where extension = '8629'");
		sw().update("insert into pbx.m_control_rluserver values ('R86','127.0.0.86',1)");
		// oct-m1 is an active member; oct-r3 and oct-a3 are ringing legs from 8620 to 8623 created
		// 5 s ago and share call_uuid oct-a3, but only oct-r3 carries coral_original_num.
		sw().update("insert into channels(uuid,call_uuid,cid_num,dest,callstate,application,coral_original_num,created_epoch) values"
				+ "('oct-m1','oct-m1','8621','8620','ACTIVE','conference','8621',0),"
				+ "('oct-r3','oct-a3','8620','8623','RINGING','','8623',extract(epoch from now())::int - 5),"
				+ "('oct-a3','oct-a3','8620','8623','RINGING','',null,extract(epoch from now())::int - 5)");
		// The hand is raised 65 s before now in the same time zone the query uses, so the roster
		// should render it as 00:01:05.
		sw().update("insert into channels(uuid,call_uuid,cid_num,dest,callstate,application,coral_original_num,ishandraised,handraisedat)"
				+ " values ('oct-m2','oct-m2','8622','8620','ACTIVE','conference','8622',1,(now() at time zone 'Asia/Kolkata') - interval '65 seconds')");
	}

	/**
	 * Keys roster rows by _callernumber; when a number appears twice the later row replaces the
	 * earlier.
	 */
	static Map<String, JsonNode> byNumber(JsonNode data) {
		Map<String, JsonNode> m = new HashMap<>();
		data.forEach(r -> m.put(r.get("_callernumber").asText(), r));
		return m;
	}

	@Test
	void rostersShowMembersRingingOwnerGroupAndHands() throws Exception {
		room();
		// Gives oct-m1 a hand raised just now, so both active members report handRaised.
		sw().update("update channels set ishandraised = 1, handraisedat = now() at time zone 'Asia/Kolkata' where uuid = 'oct-m1'");
		JsonNode v1 = get(B + "/getconferencelist/8620");
		assertThat(v1.get("status").asInt()).isZero();
		// Two means only the ACTIVE members 8621 and 8622 are counted; ringing 8623 is not.
		assertThat(v1.get("totalconnected").asInt()).isEqualTo(2);
		Map<String, JsonNode> m = byNumber(v1.get("data"));
		// Besides the members and ringing 8623, the roster holds a row for 8620 itself, which
		// carries _ispartofgroup 2 when no group is requested.
		assertThat(m).containsOnlyKeys("8621", "8622", "8623", "8620");
		assertThat(m.get("8621").get("_callername").asText()).isEqualTo("Alice");
		// Expected status values: 4 for the active 8621 and 2 for the ringing 8623.
		assertThat(m.get("8621").get("_status").asText()).isEqualTo("4");
		assertThat(m.get("8621").get("handRaised").asBoolean()).isTrue();
		assertThat(m.get("8622").get("handRaised").asBoolean()).isTrue();
		// 65 s gives 00:01:05; the prefix 00:01:0 still matches if the request arrives up to 4 s
		// later (00:01:09).
		assertThat(m.get("8622").get("handRaisedAt").asText()).startsWith("00:01:0");
		assertThat(m.get("8623").get("_status").asText()).isEqualTo("2");
		assertThat(m.get("8620").get("_ispartofgroup").asInt()).isEqualTo(2);

		// With group 8629 the roster adds 8624 with status 1, marks listed 8621 with 1 and
		// unlisted 8622 with 0, and totalconnected stays 2.
		JsonNode grp = get(B + "/getconferencelist/8620/8629");
		m = byNumber(grp.get("data"));
		assertThat(m).containsOnlyKeys("8621", "8622", "8623", "8624", "8620");
		assertThat(m.get("8621").get("_ispartofgroup").asInt()).isEqualTo(1);
		assertThat(m.get("8622").get("_ispartofgroup").asInt()).isZero();
		assertThat(m.get("8623").get("_status").asText()).isEqualTo("2");
		assertThat(m.get("8624").get("_status").asText()).isEqualTo("1");
		assertThat(grp.get("totalconnected").asInt()).isEqualTo(2);
	}

	@Test
	void memberControlMutesLocksLowersHandsAndHangsUp() throws Exception {
		room();
		// Field 0 of a list line is the conference member id, which mute, lock, hand and kick
		// actions take as membernumber.
		String id1 = member("8620", "8621")[0], id2 = member("8620", "8622")[0];
		JsonNode r = post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", id1, "conferenceaction", "mute");
		assertThat(r.get("message").asText()).isEqualTo("Action Performed.");
		// Field 5 holds the flags, and a muted member loses "speak".
		assertThat(member("8620", "8621")[5]).doesNotContain("speak");
		// Lock acts on the whole room, so membernumber is the placeholder "na".
		post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", "na", "conferenceaction", "lock");
		assertThat(fs("conference 8620 list")).contains("|locked");

		// Action "hr:<uuid>" lowers the hand: it clears ishandraised and handraisedat for that
		// uuid and unmutes the member by id.
		r = post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", id2, "conferenceaction", "hr:oct-m2");
		assertThat(r.get("status").asInt()).isZero();
		assertThat(sw().queryForMap("select ishandraised, handraisedat from channels where uuid = 'oct-m2'"))
				.containsEntry("ishandraised", 0).containsEntry("handraisedat", null);
		assertThat(log("freeswitch.log")).contains("conference 8620 unmute " + id2);

		// Hangup takes the call uuid, not the member id.
		r = post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", "oct-m1", "conferenceaction", "hangup");
		assertThat(r.get("message").asText()).isEqualTo("Call Disconnected.");
		assertThat(member("8620", "8621")).isNull();

		// An id absent from the room gets the error message rather than a silent success.
		r = post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", "999", "conferenceaction", "kick");
		assertThat(r.get("message").asText()).isEqualTo("Error!!. Invalid conference or participant id.");
		r = post(B + "/updateconferencestatus", "conferencenumber", "8620", "membernumber", "", "conferenceaction", "mute");
		assertThat(r.get("message").asText()).isEqualTo("Invalid Input");
	}

	@Test
	void memberVolumeIsLowered() throws Exception {
		room();
		// Replies in plain text, hence getText, and sets both input and output volume (fields 6
		// and 7) of 8621 to -4.
		assertThat(getText(B + "/manageMemberVolume/8620/8621")).isEqualTo("OK");
		String[] m = member("8620", "8621");
		assertThat(new String[] { m[6], m[7] }).containsExactly("-4", "-4");
		assertThat(getText(B + "/manageMemberVolume/8620/8699")).isEqualTo("No Participant Found.");
	}

	@Test
	void dialInJoinsTheRoomByXmlRpcOrSipServices() throws Exception {
		// The directorylist name for the room becomes the caller id name of the dial-out.
		sw().update("insert into pbx.directorylist(contactno,contactname) values ('8620','Boardroom')");
		// An extension of type 'ec' dials each number in its data list, here 8627 and 8628,
		// instead of itself.
		sw().update("insert into pbx.extensions(extension,extension_type,data) values ('8626','ec','8627,8628')");
		JsonNode r = post(B + "/dialinconference", "conferenceroom", "8620", "number", "8625");
		assertThat(r.get("message").asText()).isEqualTo("Number 8625 is added in conference room 8620.");
		// Origination completes after the response, so the member is polled for.
		assertThat(await(() -> member("8620", "8625") != null)).isTrue();
		assertThat(log("freeswitch.log")).anyMatch(l -> l.startsWith("originate ") && l.contains("origination_caller_id_name='Boardroom'")
				&& l.contains("sofia/internal/8625@") && l.endsWith(" 8620 XML emergencyphoneConf"));

		r = post(B + "/dialinconference", "conferenceroom", "8620", "number", "8626");
		assertThat(r.get("message").asText()).isEqualTo("Number(s) 8627,8628 is added in conference room 8620.");
		assertThat(await(() -> member("8620", "8627") != null && member("8620", "8628") != null)).isTrue();

		// With a SIP services URL set, the same request goes out as an ORIGINATE line instead of
		// the originate API call.
		meetConfig.setSipServicesURL("127.0.0.1:7060");
		r = post(B + "/dialinconference", "conferenceroom", "8620", "number", "8631");
		assertThat(r.get("status").asInt()).isZero();
		assertThat(await(() -> member("8620", "8631") != null)).isTrue();
		assertThat(log("freeswitch.log")).anyMatch(l -> l.contains("ORIGINATE 8631 8620 Boardroom emergencyphoneConf"));

		r = post(B + "/dialinconference", "conferenceroom", "8620", "number", "");
		assertThat(r.get("message").asText()).isEqualTo("Invalid Input");
	}

	@Test
	void participantIsDeflectedToTheRoomsRluServer() throws Exception {
		room();
		String id2 = member("8620", "8622")[0];
		// The number parameter is the member id; the call is deflected by its uuid, and the reply
		// echoes the id.
		JsonNode r = post(B + "/transferConferenceParticipant", "conferenceroom", "8620", "number", id2, "destination", "1234");
		assertThat(r.get("message").asText()).isEqualTo("Number " + id2 + " is trasnferred to 1234");
		assertThat(await(() -> log("freeswitch.log").contains("uuid_deflect oct-m2 sip:1234@127.0.0.86"))).isTrue();
		r = post(B + "/transferConferenceParticipant", "conferenceroom", "8620", "number", "999", "destination", "1234");
		assertThat(r.get("message").asText()).isEqualTo("No active call found for number : 999");
	}

	/** Operator agt86 (user/8610, conference queue CQ8610) in ACD 8650 with an "as" and an "ab" call, and a call in CQ8610. */
	void queue() {
		// Operator extension 8610 on R86; column10 names its conference queue CQ8610.
		sw().update("insert into pbx.extensions(extension,name,rlucode,column10) values ('8610','Operator','R86','CQ8610')");
		sw().update("insert into pbx.m_control_rluserver values ('R86','127.0.0.86',1)");
		// Contact user/8610@dom ties agent agt86 to extension 8610.
		cc().update("insert into agents(name,contact,status,state) values ('agt86','user/8610@dom','Available','Waiting')");
		cc().update("insert into tiers(agent,queue) values ('agt86','8650')");
		// Waiting ACD calls of group 8650 joined 20 s and 10 s ago: oct-q1 of type 'as' with a
		// '*3' suffix in cid_name, and oct-q2 of type 'ab' with a 'UA-' prefix.
		cc().update("insert into members_coralacd(uuid,state,queue,acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,acdgroup)"
				+ " values ('oct-q1','Waiting','8650','as','9001','Bob*3',extract(epoch from now())::int - 20,'','s-q1','8650'),"
				+ "('oct-q2','Waiting','8650','ab','9002','UA-Carol',extract(epoch from now())::int - 10,'','s-q2','8650')");
		// A call waiting 5 s in the operator's conference queue CQ8610.
		cc().update("insert into members(queue,uuid,session_uuid,cid_number,cid_name,joined_epoch,serving_agent,state)"
				+ " values ('CQ8610','oct-q3','s-q3','9003','Dave',extract(epoch from now())::int - 5,'','Waiting')");
	}

	@Test
	void acdListsShowTheWaitingCallsOfTheOperatorsGroupsAndConferenceQueue() throws Exception {
		queue();
		// The URL with group and extension and the agent-only URL must both return the same three
		// calls.
		for (JsonNode r : new JsonNode[] { get(B + "/getacdcallslist/agt86/8650/8610"), get(B + "/getacdcallslist/agt86") }) {
			assertThat(r.get("message").asText()).isEqualTo("ACD Calls List Fetched");
			JsonNode d = r.get("data");
			assertThat(d).hasSize(3);
			// Expected order: oct-q1, oct-q2, then the conference-queue call.
			assertThat(d.get(0).get("uuid").asText()).isEqualTo("oct-q1");
			// The '*3' suffix of oct-q1's cid_name comes back as star "3(***)".
			assertThat(d.get(0).get("star").asText()).isEqualTo("3(***)");
			// For oct-q2 the 'UA-' prefix is reported as acdtype UA and stripped from callername.
			assertThat(d.get(1).get("acdtype").asText()).isEqualTo("UA");
			assertThat(d.get(1).get("callername").asText()).isEqualTo("Carol");
			assertThat(d.get(2).get("queue").asText()).isEqualTo("CQ8610");
			// Calls from the conference queue report acdtype "cpp".
			assertThat(d.get(2).get("acdtype").asText()).isEqualTo("cpp");
		}
		// An agent with no rows gets status 1.
		assertThat(get(B + "/getacdcallslist/agt99").get("status").asInt()).isEqualTo(1);
	}

	@Test
	void pickUpRemovesTheQueuedCallAndDeflectsIt() throws Exception {
		queue();
		// An abandoned-call row, so the test can check that pick-up deletes it too.
		cc().update("insert into t_abandonedmembers(uuid,state,queue) values ('oct-q3','Abandoned','CQ8610')");
		// Leg oct-b1 belongs to call oct-q3 and starts with cid_num 8610; after pick-up it should
		// show the caller's 9003.
		sw().update("insert into channels(uuid,call_uuid,cid_num,callstate,application,coral_original_num) values ('oct-b1','oct-q3','8610','ACTIVE','uuid_bridge','9003')");
		JsonNode r = post(B + "/pickUpACDCall", "agentid", "agt86", "callId", "oct-q3", "destination", "8610", "uuid", "oct-q3");
		assertThat(r.get("message").asText()).isEqualTo("Callid oct-q3 is deleted from db.");
		assertThat(cc().queryForObject("select count(*) from members where uuid = 'oct-q3'", Integer.class)).isZero();
		assertThat(cc().queryForObject("select count(*) from t_abandonedmembers where uuid = 'oct-q3'", Integer.class)).isZero();
		assertThat(await(() -> "9003".equals(sw().queryForObject("select cid_num from channels where uuid = 'oct-b1'", String.class)))).isTrue();

		// A live parked call, so the old endpoint has a uuid it can actually deflect.
		fs("originate {origination_uuid=oct-q1}sofia/internal/9001@127.0.0.1 &park()");
		cc().update("insert into members(queue,uuid,state) values ('8650','oct-q1','Waiting')");
		r = post(B + "/pickUpACDCallOld", "agentid", "agt86", "callId", "oct-q1", "destination", "8610");
		assertThat(r.get("message").asText()).isEqualTo("Callid oct-q1 is deflected to 8610");
		assertThat(log("freeswitch.log")).contains("uuid_deflect oct-q1 sip:8610@127.0.0.86");
		assertThat(cc().queryForObject("select count(*) from members where uuid = 'oct-q1'", Integer.class)).isZero();
		// An unknown agent yields no extension, so nothing is deflected.
		r = post(B + "/pickUpACDCallOld", "agentid", "agt99", "callId", "oct-q1", "destination", "8610");
		assertThat(r.get("message").asText()).isEqualTo("Unable to fetch agent number.");
	}

	@Test
	void transferDetailsMarkTheRingingLegsAndShowInTheOperatorsList() throws Exception {
		queue();
		// oct-s1 and oct-s2 share source call oct-c1, oct-s2 being the operator's 8610 leg; oct-d1
		// rings in call oct-dc, and oct-d2 is an early leg whose call_uuid is oct-s2.
		sw().update("insert into channels(uuid,call_uuid,callstate,coral_original_num) values ('oct-s1','oct-c1','ACTIVE','9001'),"
				+ "('oct-s2','oct-c1','ACTIVE','8610'),('oct-d1','oct-dc','RINGING','8611'),('oct-d2','oct-s2','EARLY','8612')");
		JsonNode r = post(B + "/updatetransferdetails", "agentnumber", "8610", "sourceid", "oct-s1", "sourcenumber", "9001",
				"destinationid", "oct-dc", "destinationnumber", "8611", "transfertype", "A");
		assertThat(r.get("message").asText()).isEqualTo("Transfer details updated.");
		// Two rows, the legs oct-d1 and oct-d2, are marked; the recorded initial uuid is the
		// operator's leg oct-s2, not the given sourceid oct-s1.
		assertThat(await(() -> sw().queryForObject("select count(*) from channels where coral_transferring_by_number = '8610'"
				+ " and coral_transferring_initial_uuid = 'oct-s2' and coral_transfer_type = 'A'", Integer.class) == 2)).isTrue();
		// The marked legs come back to the operator as operatorInitiatedCalls, going from 9001 to
		// 8611 and 8612.
		JsonNode calls = get(B + "/getacdcallslist/agt86").get("operatorInitiatedCalls");
		assertThat(calls).hasSize(2);
		assertThat(calls.findValuesAsText("toUser")).containsExactlyInAnyOrder("8611", "8612");
		assertThat(calls.get(0).get("fromUser").asText()).isEqualTo("9001");
		r = post(B + "/updatetransferdetails", "agentnumber", "8610", "sourceid", "", "sourcenumber", "9001",
				"destinationid", "oct-dc", "destinationnumber", "8611", "transfertype", "A");
		assertThat(r.get("message").asText()).isEqualTo("Invalid Input");
	}
}
