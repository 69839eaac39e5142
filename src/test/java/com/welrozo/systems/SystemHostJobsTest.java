/*
 * Exercises the /system jobs that touch the host and other services by calling the running
 * application and checking the effects. These are rewritten config files, lines added to the logs
 * of the stub commands (systemctl, service, reboot, FreeSWITCH, CLI server), rows in the users,
 * switch and call-center databases, and messages on the SIPREC broker queues. Each test records
 * log line counts before acting and compares only the lines added since then. Host files and
 * database rows a test creates are restored or deleted in finally blocks, and roles are deleted
 * only when the test itself created them.
 */
package com.welrozo.systems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.Session;
import javax.jms.TextMessage;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import com.fasterxml.jackson.databind.ObjectMapper;

/** Jobs of /system that reach the host: routing mode, auth keys, reboot, call-center rebuild, SIPREC queue. */
class SystemHostJobsTest extends SystemTestBase {

	@Test
	void routingModeRewritesHostFilesAndRestartsServices() throws Exception {
		Path sbc = Paths.get("/etc/coraltelecom/sbc.default"), app = Paths.get("/etc/welrozo/conf/app.config");
		// The original bytes are kept so the finally block can put both files back whatever the
		// assertions do.
		byte[] sbc0 = Files.readAllBytes(sbc), app0 = Files.readAllBytes(app);
		int sys = log("systemctl.log").size(), svc = log("service.log").size();
		try {
			// verifysipserver sets the callserver line to WITH_SIPSERVER and tunnelport to 5058,
			// then restarts sbc through systemctl and callserver through service; verifysbc
			// switches to WITH_SBCDIALPLAN and 5059.
			assertEquals("Sip Server OK", rest.getForObject("/system/verifysipserver", String.class));
			assertTrue(Files.readString(sbc).contains("callserver=-A WITH_SIPSERVER\n"));
			assertTrue(Files.readString(app).contains("tunnelport=5058"));
			assertTrue(logSince("systemctl.log", sys).contains("systemctl restart sbc.service"));
			assertTrue(logSince("service.log", svc).contains("service callserver restart"));
			assertEquals("SBC Server OK", rest.getForObject("/system/verifysbc", String.class));
			assertTrue(Files.readString(sbc).contains("callserver=-A WITH_SBCDIALPLAN\n"));
			assertTrue(Files.readString(app).contains("tunnelport=5059"));
		} finally {
			Files.write(sbc, sbc0);
			Files.write(app, app0);
		}
	}

	@Test
	void authKeysCreateUserRolesAndTokens() {
		JdbcTemplate db = users();
		String user = "nobody", second = "sync"; // Linux users: `groups nobody` and `groups sync` answer their group nogroup
		// Remembered so that cleanup drops the nogroup role only if it did not exist before this
		// test.
		boolean roleExisted = db.queryForObject("select count(*) from m_role where shortcode = 'nogroup'", Integer.class) > 0;
		try {
			// An empty user name is refused; withoutNull drops keys with null values so the answer
			// can equal a two-entry map.
			assertEquals(Map.of("status", 1, "message", "Invalid Input"), withoutNull(post("generatetoken", "userName", "").getBody()));
			HttpHeaders remote = new HttpHeaders();
			remote.set("X-Forwarded-For", "10.9.9.9");
			LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>(Map.of("userName", List.of(user), "authKey", List.of("remote-key-0")));
			// A request carrying X-Forwarded-For with another address is refused with status 1 and
			// stores no token.
			assertEquals(1, rest.postForEntity("/system/generateRemoteToken", new HttpEntity<>(form, remote), Map.class).getBody().get("status"));
			assertEquals(0, db.queryForObject("select count(*) from m_user_token where username = ?", Integer.class, user));
			Map<?, ?> r = post("generatetoken", "userName", user).getBody();
			assertEquals(0, r.get("status"));
			String key = (String) r.get("data");
			// The key is two 36-character UUID-shaped parts joined by -jWT-.
			assertTrue(key.matches("[0-9a-f-]{36}-jWT-[0-9a-f-]{36}"), key);
			// A local generateRemoteToken call stores the authKey it was given and returns it as
			// data.
			assertEquals("remote-key-1", post("generateRemoteToken", "userName", user, "authKey", "remote-key-1").getBody().get("data"));
			// The user row is created with the upper-cased user name as its description.
			assertEquals("NOBODY", db.queryForObject("select description from m_user where username = ?", String.class, user));
			assertEquals(List.of("nogroup"), db.queryForList("select distinct r.shortcode from m_userrole ur join m_user u on u.id = ur.\"user\""
					+ " join m_role r on r.id = ur.role where u.username = ?", String.class, user));
			// There is one token row per kind: API with the generated key and APIRemote with
			// remote-key-1, each valid for 3600 seconds after generation; the refused remote-key-0
			// left no row.
			assertEquals(List.of("API " + key + " 3600", "APIRemote remote-key-1 3600"), db.queryForList("select createdby || ' ' || jwtauthkey"
					+ " || ' ' || (jwttokenvalidtill - jwttokengeneratedtime)::int from m_user_token where username = ? order by createdby", String.class, user));
			// a second user of the group that now exists is linked to that group's role
			assertEquals(0, post("generatetoken", "userName", second).getBody().get("status"));
			assertEquals(List.of("nogroup"), db.queryForList("select r.shortcode from m_userrole ur join m_user u on u.id = ur.\"user\""
					+ " join m_role r on r.id = ur.role where u.username = ?", String.class, second));
		} finally {
			// Role links are deleted before the users they refer to, and the tokens after.
			db.update("delete from m_userrole where \"user\" in (select id from m_user where username in (?, ?))", user, second);
			db.update("delete from m_user where username in (?, ?)", user, second);
			db.update("delete from m_user_token where username in (?, ?)", user, second);
			if (!roleExisted)
				db.update("delete from m_role where shortcode = 'nogroup'");
		}
	}

	@Test
	void rebootNeedsAnUnexpiredRemoteKey() throws Exception {
		JdbcTemplate db = users();
		// Generated time is 0 and valid-till is now plus the given seconds, so -600 makes a token
		// that expired ten minutes ago.
		String ins = "insert into m_user_token(createdby,username,jwtauthkey,jwttokengeneratedtime,jwttokenvalidtill)"
				+ " values(?, 'sysreboot', ?, 0, extract(epoch from now()) + ?)";
		db.update(ins, "API", "k-local", 600);
		db.update(ins, "APIRemote", "k-old", -600);
		db.update(ins, "APIRemote", "k-remote", 600);
		int n = log("reboot.log").size();
		try {
			// Neither a local API key nor an expired remote key is accepted for reboot, and
			// neither writes to reboot.log.
			assertEquals(1, post("reboot", "userName", "sysreboot", "authKey", "k-local").getBody().get("status"));
			assertEquals(1, post("reboot", "userName", "sysreboot", "authKey", "k-old").getBody().get("status"));
			assertEquals(List.of(), logSince("reboot.log", n));
			Map<?, ?> r = post("reboot", "userName", "sysreboot", "authKey", "k-remote").getBody();
			assertEquals(0, r.get("status"));
			assertEquals("Reboot : ", r.get("message"));
			// Only the valid APIRemote key runs the reboot command, which is logged with a
			// trailing space and no arguments.
			assertEquals(List.of("reboot "), logSince("reboot.log", n));
		} finally {
			db.update("delete from m_user_token where username = 'sysreboot'");
		}
	}

	@Test
	void callCenterRebuildMakesEachAgent() throws Exception {
		JdbcTemplate db = users();
		String agent = "sysagt7901";
		boolean roleExisted = db.queryForObject("select count(*) from m_role where shortcode = 'ROLE_AGENT'", Integer.class) > 0;
		// ROLE_AGENT is created only when absent, and the finally block removes it only in that
		// case.
		if (!roleExisted)
			db.update("insert into m_role(shortcode, description, enabled) values ('ROLE_AGENT', 'AGENT', 1)");
		// contactno 7901, calltimeout 25 and maxnoanswer 3 reappear in the FreeSWITCH and CLI
		// server commands checked below.
		db.update("insert into m_user(username, description, contactno, isondemand, calltimeout, maxnoanswer) values (?, 'Sys Agent', '7901', true, 25, 3)", agent);
		db.update("insert into m_userrole select u.id, r.id from m_user u, m_role r where u.username = ? and r.shortcode = 'ROLE_AGENT' limit 1", agent);
		// Puts agent extension 7901 into queue 5901, which the rebuild turns into a tier at level
		// 1, position 1.
		sw().update("insert into pbx.m_agentqueue values ('7901', '5901')");
		// Before the rebuild there are three tier rows: queue 5901 for another agent, and queues
		// 2901 and 901 for the test agent.
		cc().update("insert into tiers(queue, agent) values ('5901', 'other79'), ('2901', ?), ('901', ?)", agent, agent);
		int fsl = log("freeswitch.log").size(), cli = log("cliserver.log").size();
		try {
			assertEquals("Done", rest.getForObject("/system/buildcallcenterdata", String.class));
			List<String> fsLines = logSince("freeswitch.log", fsl);
			assertTrue(fsLines.contains("callcenter_config agent set status '" + agent + "' 'Logged Out'"));
			assertTrue(fsLines.contains("callcenter_config tier add 5901 " + agent + " 1 1"));
			assertTrue(fsLines.contains("callcenter_config agent set contact '" + agent + "' '[call_timeout=25]user/7901'"));
			List<String> cliLines = logSince("cliserver.log", cli);
			assertTrue(cliLines.contains("cliserver user update " + agent + " roleagent add 7901"));
			assertTrue(cliLines.contains("cliserver useragent update " + agent + " maxnoanswer '3'"));
			assertTrue(cliLines.contains("cliserver useragent update " + agent + " addqueue 5901 level 1 position 1"));
			// After the rebuild only the 901 row remains for these agents; the 5901 row of other79
			// and the 2901 row of the test agent are gone.
			assertEquals(List.of("901 " + agent), cc().queryForList("select queue || ' ' || agent from tiers where agent in (?, 'other79')", String.class, agent));
			// The rebuild also writes the agent into users.m_users with its extension, its
			// description as first name and its on-demand flag.
			assertEquals("7901 Sys Agent true", cc().queryForObject("select extension || ' ' || firstname || ' ' || isondemand from users.m_users where loginid = ?", String.class, agent));
		} finally {
			db.update("delete from m_userrole where \"user\" in (select id from m_user where username = ?)", agent);
			db.update("delete from m_user where username = ?", agent);
			if (!roleExisted)
				db.update("delete from m_role where shortcode = 'ROLE_AGENT'");
			sw().update("delete from pbx.m_agentqueue where agent = '7901'");
			cc().update("delete from tiers where agent in (?, 'other79')", agent);
			cc().update("delete from users.m_users where loginid = ?", agent);
		}
	}

	@Test
	void recordingStartAndStopGoToTheBrokerQueues() throws Exception {
		// A fresh call id lets take skip messages that earlier runs left on the queues.
		String callid = "rec-" + UUID.randomUUID();
		String[] form = { "callid", callid, "sourceport", "4000", "destinationport", "4002", "recordingfilename", "/rec/a.wav" };
		assertEquals("Start recording information queued", post("startrecording", form).getBody().get("message"));
		assertEquals("Stop recording information queued", post("stoprecording", form).getBody().get("message"));
		Map<String, Object> expected = Map.of("callid", callid, "sourcePort", "4000", "destinationPort", "4002", "recordingFileName", "/rec/a.wav");
		// Start arrives on SIPREC.Record.0 with recordingState 0 and stop on SIPREC.Record.2 with
		// recordingState 2, with the form names turned into camelCase keys.
		assertEquals(with(expected, 0), take("SIPREC.Record.0", callid));
		assertEquals(with(expected, 2), take("SIPREC.Record.2", callid));
		// Blanking the call id value makes the start request invalid.
		form[1] = "";
		assertEquals(Map.of("status", 1, "message", "Invalid Input"), withoutNull(post("startrecording", form).getBody()));
	}

	static Map<String, Object> with(Map<String, Object> m, int state) {
		// Copied because Map.of returns an immutable map.
		Map<String, Object> r = new java.util.HashMap<>(m);
		r.put("recordingState", state);
		return r;
	}

	static Map<?, ?> withoutNull(Map<?, ?> m) {
		// Changes the map in place, which works on the maps Jackson builds because they are
		// mutable.
		m.values().removeIf(v -> v == null);
		return m;
	}

	/** Takes messages from a queue of the broker stand-in until the one about this call id. */
	static Map<?, ?> take(String queue, String callid) throws Exception {
		// Each call opens its own connection and closes it in finally.
		Connection c = new ActiveMQConnectionFactory("tcp://127.0.0.1:9890").createConnection();
		try {
			c.start();
			Session s = c.createSession(false, Session.AUTO_ACKNOWLEDGE);
			MessageConsumer consumer = s.createConsumer(s.createQueue(queue));
			// Waits up to 5 seconds for each message; messages for other call ids are acknowledged
			// and dropped, and 5 seconds with no message returns null, which makes the caller's
			// assertEquals fail.
			for (TextMessage m; (m = (TextMessage) consumer.receive(5000)) != null;)
				if (m.getText().contains(callid))
					return new ObjectMapper().readValue(m.getText(), Map.class);
			return null;
		} finally {
			c.close();
		}
	}
}
