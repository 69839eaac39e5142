/*
 * Exercises the /api/v3 endpoints for barging, queue transfer, call-center hold and unhold, and
 * three-party and multi-party conferences, using the switch and call-center databases. Each test
 * seeds rows with sw() and cc() and records a log position with mark. It then calls an endpoint
 * through call(agentPost(...)) and uses since to wait for the command lines that endpoint wrote
 * after the mark. talking and held build the channel rows and the hold-queue row that the hold and
 * conference endpoints look up. fsCli talks to the switch directly, and clean runs after each test
 * to remove every row keyed by AG or OTHER and hang up the agent's conference room.
 */
package com.welrozo.pbxv3;

import static org.assertj.core.api.Assertions.assertThat;

import java.io.InputStream;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Barging, queue transfer, call-center hold, three-party and multi-party conferences. */
class PbxV3BargeConferenceTest extends PbxV3TestBase {
	/**
	 * FS is the log that receives switch commands and EV the log of sent events; mark and since
	 * resolve both under STUBS_LOG.
	 */
	static final String FS = "freeswitch.log", EV = "sendevent.log";
	/**
	 * AG is the agent extension every test acts as, and OTHER is the party it talks to. clean
	 * deletes by these values, so new tests must seed with them for their rows to be removed.
	 */
	static final String AG = "7301", OTHER = "7302";

	/**
	 * Rows left by one test would satisfy lookups in the next; for example, a leftover Waiting
	 * member in AG_ch makes a later hold answer "Only one party can be on hold."
	 */
	@AfterEach
	void clean() throws Exception {
		sw().update("delete from channels where coral_original_num in (?, ?)", AG, OTHER);
		sw().update("delete from calls where caller_uuid like 'barge-%'");
		sw().update("delete from pbx.extensions where extension_type = 'bargin' and extension = '88' or extension = ?", AG);
		sw().update("delete from pbx.m_control_rluserver where rlucode = 'R73'");
		cc().update("delete from members where serving_agent = 'ag81' or queue = ? or queue = 'opwithhold' and cid_number = ?", AG + "_ch", AG);
		cc().update("delete from members_hold_calls where queue = ?", AG + "_ch");
		// multiPartyConference fills this room with real parked channels, so everyone in it is
		// hung up; the text fs_cli prints is ignored.
		fsCli("conference conf_" + AG + "_01 hup all");
	}

	/**
	 * Runs fs_cli -x with a single command and returns everything it printed. redirectErrorStream
	 * merges error output into the same stream, so error text is returned too and one full pipe
	 * cannot stall the other. Reading to end of stream returns once the process closes its output,
	 * and the bytes are decoded with the platform charset.
	 */
	static String fsCli(String cmd) throws Exception {
		Process p = new ProcessBuilder("fs_cli", "-x", cmd).redirectErrorStream(true).start();
		try (InputStream in = p.getInputStream()) {
			return new String(in.readAllBytes());
		}
	}

	/** AG talks to OTHER: a-leg a (AG -> OTHER), answered b-leg b. */
	void talking(String a, String b) {
		// Both legs share call_uuid a, which ties them into one call. Only leg a has application
		// bridge and coral_original_num AG, so a lookup by the agent's number finds a as the
		// agent's own leg and b as the other party.
		String ins = "insert into channels(uuid,call_uuid,cid_name,cid_num,dest,context,application,callstate,coral_original_num) values(?,?,?,?,?,?,?,?,?)";
		sw().update(ins, a, a, "Agent", AG, OTHER, "default", "bridge", "ACTIVE", AG);
		sw().update(ins, b, a, "Other", OTHER, OTHER, "default", "", "ACTIVE", OTHER);
	}

	/**
	 * Session h becomes the Waiting member of the agent's hold queue AG + "_ch", with caller
	 * number 5559. The hold, unhold and conference endpoints treat this row as the party on hold.
	 */
	void held(String h) {
		cc().update("insert into members(queue,session_uuid,cid_number,state,joined_epoch) values(?,?,?,?,1)", AG + "_ch", h, "5559", "Waiting");
	}

	/**
	 * The first call needs a members row where ag81 is Answered plus a calls row whose caller_uuid
	 * equals that session. The supervisor 7281 is then dialled with the member's cid_number as
	 * caller id and eavesdrops on the session. ag89 has no such row, so the second call is
	 * refused.
	 */
	@Test
	void bargingStartsAndEnds() throws Exception {
		String s = "barge-" + UUID.randomUUID();
		cc().update("insert into members(queue,session_uuid,cid_number,serving_agent,state) values('1300',?,'5558001','ag81','Answered')", s);
		sw().update("insert into calls(caller_uuid) values(?)", s);
		long m = mark(FS);
		JsonNode r = call(agentPost("/startcallbarging", "sup", "7281", "agentid", "ag81"));
		assertThat(r.get("message").asText()).isEqualTo("Barging API Executed.");
		since(FS, m, "originate {origination_caller_id_number=5558001}user/7281 &eavesdrop(" + s + ")");
		assertThat(call(agentPost("/startcallbarging", "sup", "7281", "agentid", "ag89")).get("message").asText())
				.isEqualTo("Agent is not talking to anyone, So can not barging.");

		// The v1 variant dials 88*<bargingonnumber>, and the 88 prefix is taken from the extension
		// whose type is bargin. The row is inserted before the calls so that the prefix resolves.
		sw().update("insert into pbx.extensions(extension,extension_type) values('88','bargin')");
		String u = UUID.randomUUID().toString();
		m = mark(FS);
		// With a uuid and an empty bargingbynumber, the live call u is transferred to 88*7282. In
		// the next call, an empty uuid makes the endpoint originate from 7283 instead. The since
		// on the following lines waits for that originate and then checks that the earlier
		// transfer is also among the lines written after the mark.
		call(agentPost("/startcallbargingv1", "sup", "7281", "uuid", u, "bargingonnumber", "7282", "bargingbynumber", ""));
		r = call(agentPost("/startcallbargingv1", "sup", "7281", "uuid", "", "bargingonnumber", "7282", "bargingbynumber", "7283"));
		assertThat(r.get("message").asText()).isEqualTo("Barging API Executed.");
		assertThat(since(FS, m, "originate {origination_caller_id_number=7283}user/7283 88*7282")).contains("uuid_transfer " + u + " 88*7282");
		// A uuid without a bargingonnumber gives status 1.
		assertThat(call(agentPost("/startcallbargingv1", "sup", "7281", "uuid", u, "bargingonnumber", "", "bargingbynumber", "")).get("status").asInt()).isEqualTo(1);

		m = mark(FS);
		// Ending a barge kills the given channel, and the request-log row records responsestatus
		// 0.
		assertThat(call(agentPost("/endcallbarging", "sup", "7281", "uuid", u)).get("message").asText()).isEqualTo("Call Disconnected");
		since(FS, m, "uuid_kill " + u);
		assertThat(logRow("endcallbarging")).containsEntry("responsestatus", 0);
	}

	@Test
	void queueTransferGoesOverXmlRpc() throws Exception {
		String u = UUID.randomUUID().toString();
		long m = mark(FS);
		// A transfer with both uuid and transfernumber becomes uuid_transfer into the calltransfer
		// XML context. An empty transfernumber is refused with the message asserted below.
		JsonNode r = call(agentPost("/queuetransfercall", "a1", AG, "calleridnumber", "5558002", "uuid", u, "transfernumber", "7290"));
		assertThat(r.get("message").asText()).isEqualTo("Call Trasferred.");
		since(FS, m, "uuid_transfer " + u + " 7290 XML calltransfer");
		assertThat(call(agentPost("/queuetransfercall", "a1", AG, "calleridnumber", "1", "uuid", u, "transfernumber", "")).get("message").asText())
				.isEqualTo("Please specify uuid & Transfer To Number.");
	}

	@Test
	void callCenterHoldAndUnhold() throws Exception {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString(), op = UUID.randomUUID().toString();
		// With no channels row for AG there is no party to hold.
		assertThat(call(agentPost("/callcenterholdcall", "a1", AG)).get("message").asText()).isEqualTo("No Party found for hold or pick-up");
		talking(a, b);
		long m = mark(FS), e = mark(EV);
		JsonNode r = call(agentPost("/callcenterholdcall", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Call on Hold");
		// Hold moves leg b, the other party and not the agent's own leg a, to destination AG in
		// context ochold. It stores b with OTHER's number in members_hold_calls and sends a HELD
		// event on topic number_AG.
		since(FS, m, "uuid_transfer " + b + " " + AG + " XML ochold inline");
		assertThat(cc().queryForList("select session_uuid||'/'||cid_number from members_hold_calls where queue = ?", String.class, AG + "_ch"))
				.containsExactly(b + "/" + OTHER);
		assertThat(since(EV, e, b)).anyMatch(l -> l.contains("\"state\":\"HELD\"") && l.contains("\"topic\":\"number_" + AG + "\""));

		// the switch's hold queue now holds the party (mod_callcenter's members row)
		held(b);
		// Once a Waiting member sits in AG_ch, a second hold is refused.
		assertThat(call(agentPost("/callcenterholdcall", "a1", AG)).get("message").asText()).isEqualTo("Only one party can be on hold.");
		// the operator's own leg that the unhold originate makes joins queue opwithhold
		cc().update("insert into members(queue,session_uuid,cid_number,state,joined_epoch) values('opwithhold',?,?,'Trying',2)", op, AG);
		m = mark(FS);
		e = mark(EV);
		r = call(agentPost("/callcenterunholdcall", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Call Un-Holded");
		assertThat(since(FS, m, "uuid_bridge " + op + " " + b))
				.contains("originate {origination_caller_id_number=" + AG + ",sip_auto_answer=true}user/" + AG + " callcenter:opwithhold inline");
		assertThat(since(EV, e, b)).anyMatch(l -> l.contains("\"state\":\"CHANNEL_UNHOLD\""));
		// With AG_ch emptied, unhold has nobody to pick up.
		cc().update("delete from members where queue = ?", AG + "_ch");
		assertThat(call(agentPost("/callcenterunholdcall", "a1", AG)).get("message").asText()).isEqualTo("No one is there to UN-hold.");
	}

	@Test
	void threePartyConferences() throws Exception {
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString(), h = UUID.randomUUID().toString();
		// Before any call exists, the conference endpoint answers status 1.
		assertThat(call(agentPost("/conference", "a1", AG)).get("status").asInt()).isEqualTo(1);
		talking(a, b);
		held(h);
		long m = mark(FS);
		JsonNode r = call(agentPost("/conference", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Three Party Conference Started.");
		// containsSubsequence also checks order. First, the agent's leg a moves with -both into a
		// room named after a. Next, threepartyconference.lua runs with a, h, b and OTHER. Last,
		// the held leg h joins the room; since returns as soon as that final transfer appears.
		assertThat(since(FS, m, "uuid_transfer " + h + " conference:" + a + "@oc inline")).containsSubsequence(
				"uuid_transfer " + a + " -both conference:" + a + "@oc inline",
				"luarun threepartyconference.lua " + a + " " + h + " " + b + " " + OTHER);

		m = mark(FS);
		// The variant without a held party dials thirdpartynumber 7303 through sofia/internal,
		// using caller name occonferencecall, and then runs threepartyconferencewr.lua with a, b
		// and 7303.
		r = call(agentPost("/conferencewr", "a1", AG, "thirdpartynumber", "7303"));
		assertThat(r.get("message").asText()).isEqualTo("Three Party Conference Started.");
		assertThat(since(FS, m, "originate {origination_caller_id_number=" + AG + ",origination_caller_id_name='occonferencecall'}sofia/internal/7303@"))
				.contains("luarun threepartyconferencewr.lua " + a + " " + b + " 7303");
		assertThat(logRow("conferencewr")).containsEntry("responsestatus", 0);
	}

	@Test
	void multiPartyConference() throws Exception {
		// The room name is conf_<AG>_01, which is the same room clean hangs up.
		String room = "conf_" + AG + "_01";
		// the agent's RLU gives a virtual IP: the agent's own leg is dialled through it
		sw().update("insert into pbx.extensions(extension,rlucode) values(?, 'R73')", AG);
		// The agent's extension points to RLU R73, and the address in this row is where the
		// agent's leg is dialled through the sofia/R73 profile, running joinconference.lua for the
		// room.
		sw().update("insert into pbx.m_control_rluserver values ('R73','127.0.0.73',1)");
		long m = mark(FS);
		assertThat(call(agentPost("/joinmultipartyconference", "a1", AG)).get("message").asText())
				.isEqualTo("Agent joined to his/her multi party conference.");
		assertThat(call(agentPost("/addinmultipartyconference", "a1", AG, "number", "5557301")).get("message").asText())
				.isEqualTo("Number added in multi party conference.");
		assertThat(since(FS, m, "&conference(" + room + ")")).anyMatch(l -> l.contains("}sofia/R73/" + AG + "@127.0.0.73 &lua('joinconference.lua " + room + "')"));
		String list = "";
		// Joining is asynchronous, so the room listing is polled up to 30 times at 100 ms
		// intervals, about 3 s. Polling stops once both AG and 5557301 appear as ;-delimited
		// fields; the sleep sits in the loop's update part, so it runs after each try.
		for (int i = 0; i < 30 && !(list.contains(";" + AG + ";") && list.contains(";5557301;")); i++, Thread.sleep(100))
			list = fsCli("conference " + room + " list");
		assertThat(list).contains(";" + AG + ";", ";5557301;");
		// A number containing a space is rejected before any dialling.
		assertThat(call(agentPost("/addinmultipartyconference", "a1", AG, "number", "55 73")).get("message").asText())
				.isEqualTo("Invalid number specified for multi party conference.");

		// the agent's call, its other party and the held party are channels the switch knows
		String a = UUID.randomUUID().toString(), b = UUID.randomUUID().toString(), h = UUID.randomUUID().toString();
		// Each string splices its uuid into origination_uuid and closes the variable block, so the
		// parked channels get exactly the uuids a, b and h. For example, "{origination_uuid=" + a
		// + "}user/7301 &park()".
		for (String leg : List.of(a + "}user/" + AG, b + "}user/" + OTHER, h + "}user/5559"))
			fsCli("originate {origination_uuid=" + leg + " &park()");
		talking(a, b);
		held(h);
		m = mark(FS);
		// Starting the conference first hangs up everyone already in the room, which is why
		// 5557301 is absent afterwards. It then sets conference_member_flags=endconf on a, moves a
		// with -both, and finally moves the held leg h. The listing must then show AG and 5559.
		JsonNode r = call(agentPost("/startmultipartyconference", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Multi Party Conference Started.");
		assertThat(since(FS, m, "uuid_transfer " + h + " conference:" + room + "@oc inline")).containsSubsequence("conference " + room + " hup all",
				"uuid_setvar_multi " + a + " conference_member_flags=endconf", "uuid_transfer " + a + " -both conference:" + room + "@oc inline");
		assertThat(fsCli("conference " + room + " list")).contains(";" + AG + ";", ";5559;").doesNotContain(";5557301;");

		m = mark(FS);
		// The older variant transfers the other party's leg b into the same room, after which
		// OTHER is listed.
		r = call(agentPost("/startmultipartyconferenceOld", "a1", AG));
		assertThat(r.get("message").asText()).isEqualTo("Multi Party Conference Started.");
		since(FS, m, "uuid_transfer " + b + "  conference:" + room + "@oc inline");
		assertThat(fsCli("conference " + room + " list")).contains(";" + OTHER + ";");
		// An empty agentNumber header is refused with the message below.
		assertThat(call(agentPost("/startmultipartyconference", "a1", "")).get("message").asText()).isEqualTo("Please specify agent extension.");
	}
}
