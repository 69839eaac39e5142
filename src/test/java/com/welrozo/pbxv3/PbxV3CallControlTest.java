/*
 * Tests the /api/v3 endpoints for health, the server clock, the active-call list, kill, hold,
 * mute, originate, dial, attendant transfer, auto pickup and recording playback. Each test seeds
 * channel or call-center rows and records the position of the switch command log with mark. It
 * then calls the endpoint and uses since to wait for the expected command line. Most tests also
 * check the newest request-log row for the API through logRow. clean removes, after each test, the
 * rows keyed by AG and OTHER and the do-not-disturb numbers that begin with 5550.
 */
package com.welrozo.pbxv3;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Health, clock, active calls and the call-control jobs of /api/v3. */
class PbxV3CallControlTest extends PbxV3TestBase {
	/**
	 * FS is the log, under STUBS_LOG, of commands sent to the switch.
	 */
	static final String FS = "freeswitch.log";
	/**
	 * AG is the agent extension every request is made as, and OTHER is its party; clean deletes by
	 * both values.
	 */
	static final String AG = "7101", OTHER = "7102";

	@AfterEach
	void clean() {
		// The first condition catches the agent's leg and its ringing rows; cid_num catches
		// OTHER's leg.
		sw().update("delete from channels where coral_original_num = ? or cid_num in (?, ?)", AG, AG, OTHER);
		sw().update("delete from pbx.extensions where extension = ?", AG);
		cc().update("delete from members where queue = ?", AG + "_ch");
		// The DND numbers 55501 and 55502 used by the originate test match this prefix.
		cc().update("delete from callcenter.m_dnd where phoneno like '5550%'");
	}

	/** AG talks to OTHER: a-leg a (AG -> OTHER) and b-leg b, answered. */
	void talking(String a, String b) {
		// Unlike the sibling helper, this one also fills direction and created. Leg a is outbound
		// and leg b inbound, created one second later, and both share call_uuid a.
		String ins = "insert into channels(uuid,call_uuid,direction,created,cid_name,cid_num,dest,context,application,callstate,coral_original_num) values(?,?,?,?,?,?,?,?,?,?,?)";
		sw().update(ins, a, a, "outbound", "2026-12-12 10:00:00", "Agent", AG, OTHER, "default", "bridge", "ACTIVE", AG);
		sw().update(ins, b, a, "inbound", "2026-12-12 10:00:01", "Other", OTHER, OTHER, "default", "", "ACTIVE", OTHER);
	}

	@Test
	void healthStatusIsOkWhenSwitchAnswersUp() throws Exception {
		long m = mark(FS);
		JsonNode r = call(agentGet("/pbxhealthstatus", "a1", AG));
		assertThat(r.get("status").asInt()).isZero();
		assertThat(r.get("message").asText()).isEqualTo("OK");
		// since already waits for a line containing "status", so the anyMatch holds once since
		// returns.
		assertThat(since(FS, m, "status")).anyMatch(l -> l.contains("status"));
		assertThat(logRow("pbxhealthstatus")).containsEntry("responsestatus", 0).containsEntry("responsemessage", "OK");
	}

	/**
	 * The loop first checks that the first executable named date or hwclock on PATH lives in
	 * stubs/bin. orElseThrow fails the test if neither is found, so the request below cannot reach
	 * the real clock.
	 */
	@Test
	void serverTimeGoesToStandInsAndSwitch() throws Exception {
		// never the real clock: date and hwclock must resolve to stubs/bin first on the PATH
		for (String cmd : new String[] { "date", "hwclock" })
			assertThat(java.util.Arrays.stream(System.getenv("PATH").split(":")).map(d -> Path.of(d, cmd))
					.filter(Files::isExecutable).findFirst().orElseThrow().toString()).endsWith("stubs/bin/" + cmd);
		// A separate mark for each log means each check sees only what this request caused.
		long md = mark("date.log"), mh = mark("hwclock.log"), mf = mark(FS);
		JsonNode r = call(agentPost("/setpbxservertime", "a1", AG, "newtime", "2026-12-12 10:20:30"));
		assertThat(r.get("message").asText()).isEqualTo("Server time changed");
		since("date.log", md, "2026-12-12 10:20:30");
		// hwclock must be invoked with --hctosys and with --systohc; since waits for the first,
		// and anyMatch finds the second, without checking their order.
		assertThat(since("hwclock.log", mh, "--hctosys")).anyMatch(l -> l.contains("--systohc"));
		since(FS, mf, "fsctl sync_clock");
		assertThat(logRow("setpbxservertime")).containsEntry("responsestatus", 0);

		// An empty newtime gives status 1; a value containing ';' is refused with its own message.
		r = call(agentPost("/setpbxservertime", "a1", AG, "newtime", ""));
		assertThat(r.get("status").asInt()).isEqualTo(1);
		r = call(agentPost("/setpbxservertime", "a1", AG, "newtime", "now; reboot"));
		assertThat(r.get("message").asText()).isEqualTo("Invalid characters in new server time");
	}

	@Test
	void activeCallsListed() throws Exception {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString();
		talking(a, b);
		JsonNode r = call(agentGet("/getactivecalls", "a1", AG));
		assertThat(r.get("status").asInt()).isZero();
		// The data field carries the list as a JSON string, so it is parsed a second time.
		JsonNode list = new ObjectMapper().readTree(r.get("data").asText());
		JsonNode mine = null;
		// The list may hold other calls, so the entry for this test is chosen by calleruuid a. It
		// must name b as callee, because b shares call_uuid a.
		for (JsonNode c : list)
			if (a.equals(c.get("calleruuid").asText()))
				mine = c;
		assertThat(mine).isNotNull();
		assertThat(mine.get("extension").asText()).isEqualTo(AG);
		assertThat(mine.get("destination").asText()).isEqualTo(OTHER);
		assertThat(mine.get("calleeuuid").asText()).isEqualTo(b);
		// The request log stores this API under the name getActiveCalls, which differs in case
		// from the path.
		assertThat(logRow("getActiveCalls")).containsEntry("responsemessage", "Active Calls List");
	}

	@Test
	void killGivenCallOrTheAgentsCurrentCall() throws Exception {
		String given = UUID.randomUUID().toString();
		long m = mark(FS);
		// An explicit uuid is killed as given, without any lookup.
		JsonNode r = call(agentPost("/killactivecalls", "a1", AG, "uuid", given));
		assertThat(r.get("message").asText()).isEqualTo("Call Disconnected");
		since(FS, m, "uuid_kill " + given);

		r = call(agentPost("/killactivecalls", "a1", AG, "uuid", ""));
		assertThat(r.get("message").asText()).isEqualTo("Please specify uuid you want to destroy");

		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString();
		talking(a, b);
		m = mark(FS);
		// With an empty uuid and the agent on a call, the endpoint kills b, the other party's leg,
		// not the agent's leg a, and the request-log text contains b.
		r = call(agentPost("/killactivecalls", "a1", AG, "uuid", ""));
		assertThat(r.get("status").asInt()).isZero();
		since(FS, m, "uuid_kill " + b);
		assertThat(logRow("killactivecalls").get("request").toString()).contains(b);
	}

	@Test
	void holdAndUnhold() throws Exception {
		String u = UUID.randomUUID().toString();
		long m = mark(FS);
		assertThat(call(agentPost("/holdcall", "a1", AG, "uuid", u)).get("message").asText()).isEqualTo("Call on Hold");
		assertThat(call(agentPost("/unholdcall", "a1", AG, "uuid", u)).get("message").asText()).isEqualTo("Call Un-Hold");
		// since waits for the unhold line "uuid_hold off u" and then checks that the plain hold
		// line for u was written earlier in the same span.
		assertThat(since(FS, m, "uuid_hold off " + u)).contains("uuid_hold " + u);
		assertThat(logRow("unholdcall")).containsEntry("responsestatus", 0);

		JsonNode r = call(agentPost("/holdcall", "a1", AG, "uuid", "not-a-uuid"));
		// A uuid that does not parse as a UUID gives status 1, with "Invalid UUID string" in the
		// message.
		assertThat(r.get("status").asInt()).isEqualTo(1);
		assertThat(r.get("message").asText()).contains("Invalid UUID string");
	}

	@Test
	void muteAndUnmute() throws Exception {
		String u = UUID.randomUUID().toString();
		long m = mark(FS);
		assertThat(call(agentPost("/muteagent", "a1", AG, "uuid", u)).get("message").asText()).isEqualTo("Agent Put on Mute");
		assertThat(call(agentPost("/unmuteagent", "a1", AG, "uuid", u)).get("message").asText()).isEqualTo("Agent Un-Muted");
		// Mute sends uuid_audio with read mute -2 and unmute sends read mute 0; since waits for
		// the unmute line and then looks for the mute line.
		assertThat(since(FS, m, "uuid_audio " + u + " start read mute 0")).contains("uuid_audio " + u + " start read mute -2");
		assertThat(logRow("unmuteagent")).containsEntry("responsestatus", 0);
		assertThat(call(agentPost("/muteagent", "a1", AG, "uuid", "")).get("status").asInt()).isEqualTo(1);
	}

	@Test
	void originateRefusedOnDndElseSentOverXmlRpc() throws Exception {
		// A callee listed in callcenter.m_dnd is refused, and the request-log row is flagged
		// iserror 1.
		cc().update("insert into callcenter.m_dnd(phoneno) values(?)", "55501");
		JsonNode r = call(agentPost("/originatecall", "a1", AG, "calleenumber", "55501"));
		assertThat(r.get("message").asText()).isEqualTo("Could Not Connect Call As Do-Not-Disturb is activated on this number : 55501");
		assertThat(logRow("originatecall")).containsEntry("iserror", 1);

		long m = mark(FS);
		r = call(agentPost("/originatecall", "a1", AG, "calleenumber", "55502"));
		assertThat(r.get("status").asInt()).isZero();
		// Any other callee is dialled with the agent as caller id, plus the dialout and member
		// variables shown, into the manual XML context of AG.
		since(FS, m, "originate {origination_caller_id_number=" + AG
				+ ",coral_call_direction=dialout,cc_side=member,coral_master_queue='64'}user/55502  " + AG + " XML manual");

		r = call(agentPost("/originatecall", "a1", AG, "calleenumber", ""));
		assertThat(r.get("message").asText()).isEqualTo("Please specify caller extension and callee number.");
	}

	@Test
	void dialBridgesCallerAndCallee() throws Exception {
		long m = mark(FS);
		// The caller leg user/55503 is originated with AG as caller id and bridged to user/55504.
		// An empty callernumber gives status 1.
		JsonNode r = call(agentPost("/dial", "a1", AG, "callernumber", "55503", "calleenumber", "55504"));
		assertThat(r.get("message").asText()).isEqualTo("Call has been dial to  : 55503 & 55504");
		since(FS, m, "originate {origination_caller_id_number=" + AG + "}user/55503 &bridge(user/55504)");
		assertThat(logRow("dial")).containsEntry("responsestatus", 0);
		r = call(agentPost("/dial", "a1", AG, "callernumber", "", "calleenumber", "55504"));
		assertThat(r.get("status").asInt()).isEqualTo(1);
	}

	@Test
	void attendantTransferMovesHeldPartyToTheOther() throws Exception {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString(), h = UUID.randomUUID().toString();
		talking(a, b);
		JsonNode r = call(agentPost("/attendanttransfer", "a1", AG));
		// Without a member in AG_ch the endpoint answers a message starting with "No hold party
		// found".
		assertThat(r.get("message").asText()).startsWith("No hold party found");

		cc().update("insert into members(queue,session_uuid,cid_number,state) values(?,?,?,?)", AG + "_ch", h, "5559", "Waiting");
		long m = mark(FS);
		r = call(agentPost("/attendanttransfer", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Attendant Transfer Started.");
		// The held leg h first gets ocbridge_uuid set to b, along with AG as CLI, OTHER as DNI and
		// AG as acdgroup. Only then is it transferred to OTHER in context ocbridge. The request
		// log stores this API as conference.
		assertThat(since(FS, m, "uuid_transfer " + h + " " + OTHER + " XML ocbridge inline"))
				.anyMatch(l -> l.contains("uuid_setvar_multi " + h + " ocbridge_uuid=" + b + ";bridge_cli_num=" + AG
						+ ";bridge_dni_num=" + OTHER + ";acdgroup=" + AG));
		assertThat(logRow("conference")).containsEntry("responsemessage", "Attendant Transfer Started.");
	}

	@Test
	void autoPickupAnswersNewestRingingCall() throws Exception {
		JsonNode r = call(agentPost("/autopickupphone", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("No call is ringing on this agent number : " + AG);

		String older = UUID.randomUUID().toString(), newer = UUID.randomUUID().toString();
		String ins = "insert into channels(uuid,created,cid_num,callstate,coral_original_num) values(?,?,?,?,?)";
		// Two ringing channels for AG are created five seconds apart. Pickup must send
		// uuid_phone_event talk to the newer one, and no line after the mark may mention the older
		// one.
		sw().update(ins, older, "2026-12-12 10:00:00", "300", "RINGING", AG);
		sw().update(ins, newer, "2026-12-12 10:00:05", "301", "RINGING", AG);
		long m = mark(FS);
		r = call(agentPost("/autopickupphone", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Auto PickUp API Called");
		assertThat(since(FS, m, "uuid_phone_event " + newer + " talk")).noneMatch(l -> l.contains(older));
		assertThat(logRow("autopickupphone")).containsEntry("responsestatus", 0);
	}

	@Test
	void playResourceStreamsTheRecording() throws Exception {
		// The file holds the first bytes of a WAVE header followed by text, and the response must
		// carry these exact bytes with an audio/vnd.wave content type.
		Path wav = Files.createTempFile("pbxv3-", ".wav");
		byte[] bytes = "RIFF\0\0\0\0WAVEfmt test-recording".getBytes();
		Files.write(wav, bytes);
		// The CDR row is written through the call-center datasource with a fresh uuid and the temp
		// file's path; returning id supplies the path variable.
		Long id = cc().queryForObject("insert into pbx.t_cdr(uuid,cc_record_filename) values(?,?) returning id", Long.class,
				UUID.randomUUID().toString(), wav.toString());
		try {
			var res = mvc.perform(as(get("/api/v3/getplayresource/" + id), "a1", AG)).andReturn().getResponse();
			assertThat(res.getContentType()).startsWith("audio/vnd.wave");
			assertThat(res.getContentAsByteArray()).isEqualTo(bytes);
			assertThat(logRow("getplayresource").get("request").toString()).contains("UUID : " + id);
			// An id 100000 higher is expected to match no CDR row, so the body is empty.
			res = mvc.perform(as(get("/api/v3/getplayresource/" + (id + 100000)), "a1", AG)).andReturn().getResponse();
			assertThat(res.getContentAsByteArray()).isEmpty();
		} finally {
			// The row and the temp file are removed even when an assertion fails.
			cc().update("delete from pbx.t_cdr where id = ?", id);
			Files.delete(wav);
		}
	}
}
