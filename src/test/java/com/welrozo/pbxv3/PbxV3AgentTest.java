/*
 * Exercises agent login (three variants), logout and break, CLI-server provisioning, number
 * blocking and IP-to-extension mapping through helpers of PbxV3TestBase. Tests that check commands
 * first take marks on freeswitch.log and cliserver.log, call endpoints, then assert on the lines
 * since returns for each log. They also read the users, agents, tiers and mapping tables. Fixtures
 * use ag5 and ag6 agent names, 71xx extensions, ws-ag5 workstations and 10.1.1.x addresses, which
 * clean deletes by pattern after each test.
 */
package com.welrozo.pbxv3;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Agent state, provisioning through the CLI server, block list and IP mapping. */
class PbxV3AgentTest extends PbxV3TestBase {
	/**
	 * File names of the two logs the tests read.
	 */
	static final String FS = "freeswitch.log", CLI = "cliserver.log";

	@AfterEach
	void clean() {
		cc().update("delete from callcenter.m_extension_workid_tagging where workstationid like 'ws-ag5%'");
		// '71_1' matches any four-character extension from 7101 to 7191 ending in 1, so it covers
		// 7181 and 7191 in one pattern.
		cc().update("delete from callcenter.m_ipextensiontagging where extensionno like '71_1' or ipaddress like '10.1.1.%'");
		cc().update("delete from tiers where agent like 'ag5%' or agent like 'ag6%'");
		cc().update("delete from agents where name like 'ag5%' or name like 'ag6%'");
		cc().update("delete from users.m_users where loginid like 'ag5%' or loginid like 'ag6%'");
		us().update("delete from m_user where username like 'ag5%' or username like 'ag6%'");
		sw().update("delete from pbx.m_agentqueue where agent in ('7151','7161')");
	}

	/**
	 * The user has on-demand set and a call timeout of 25, which later shows up as
	 * [call_timeout=25] in the agent contact; the empty contactno should take the new extension
	 * after login.
	 */
	void agentRows(String id, String ext) {
		cc().update("insert into users.m_users(loginid,isondemand,calltimeout,extension) values(?,?,?,?)", id, "true", 25, Integer.parseInt(ext));
		us().update("insert into m_user(username,contactno) values(?,?)", id, "");
	}

	@Test
	void agentLoginTakesTheWorkstationsExtension() throws Exception {
		// Workstation ws-ag51 maps to extension 7151, the one login should assign.
		cc().update("insert into callcenter.m_extension_workid_tagging(workstationid,extensionno) values('ws-ag51','7151')");
		// Extension 7151 maps to queue 1151, to which login tags the agent.
		sw().update("insert into pbx.m_agentqueue(agent,agentqueue) values('7151','1151')");
		// After login only the 900 tier survives among ag51 and ag59: ag59's row in 1151 and
		// ag51's row in 1200 are both removed.
		cc().update("insert into tiers(queue,agent) values('1151','ag59'),('1200','ag51'),('900','ag51')");
		// ag52 holds contact user/7151, so taking that extension sets ag52 to Logged Out.
		cc().update("insert into agents(name,contact,status) values('ag52','[call_timeout=30]user/7151','Logged Out')");
		agentRows("ag51", "0");
		long mf = mark(FS), mc = mark(CLI);
		JsonNode r = call(agentPost("/agentlogin", "ag51", "7150"));
		assertThat(r.get("message").asText()).endsWith("Extension assigned -> 7151");
		assertThat(r.get("data").asText()).isEqualTo("7151");
		List<String> cli = since(CLI, mc, "addqueue 1151 level 1 position 1");
		assertThat(cli).contains("cliserver useragent update ag51 status login", "cliserver user create ag51",
				"cliserver user update ag51 roleagent add 7151", "cliserver useragent create ag51");
		List<String> fs = since(FS, mf, "callcenter_config agent set state 'ag51' 'Waiting'");
		assertThat(fs).contains("callcenter_config agent set status 'ag52' 'Logged Out'", "callcenter_config tier add 1151 ag51 1 1",
				"callcenter_config agent set contact 'ag51' '[call_timeout=25]user/7151'",
				"callcenter_config agent set status 'ag51' 'Available (On Demand)'");
		// containsExactly also requires that no tier row for ag51 or ag59 was added in the
		// database.
		assertThat(cc().queryForList("select queue from tiers where agent in ('ag51','ag59')", String.class)).containsExactly("900");
		assertThat(cc().queryForObject("select extension from users.m_users where loginid='ag51'", Integer.class)).isEqualTo(7151);
		assertThat(us().queryForObject("select contactno from m_user where username='ag51'", String.class)).isEqualTo("7151");
		assertThat(logRow("agentlogin")).containsEntry("responsestatus", 0);

		// An Available agents row for ag51 turns a second login into the already-logged-in reply.
		cc().update("insert into agents(name,contact,status) values('ag51','[call_timeout=25]user/7151','Available')");
		r = call(agentPost("/agentlogin", "ag51", "7150"));
		assertThat(r.get("message").asText()).isEqualTo("Agent ag51 is already logged in with extension 7151.");
		// The error names ws-ag53, the ws-<agent> form of the ws-ag51 fixture, which has no
		// mapping row.
		r = call(agentPost("/agentlogin", "ag53", "7150"));
		assertThat(r.get("message").asText()).isEqualTo("Invalid component id or component id[ws-ag53] is not configured.");
		r = call(agentPost("/agentlogin", "ag51", ""));
		assertThat(r.get("status").asInt()).isEqualTo(1);
	}

	@Test
	void agentLoginV2TakesTheIpMapping() throws Exception {
		cc().update("insert into callcenter.m_ipextensiontagging(ipaddress,extensionno,queuesystemname,workstationid) values('10.9.9.9','7161','1161','ws-ag61')");
		sw().update("insert into pbx.m_agentqueue(agent,agentqueue) values('7161','1161')");
		agentRows("ag61", "0");
		// ag62 already holds 7161, so the v2 login sets it to Logged Out.
		agentRows("ag62", "7161");
		long mf = mark(FS), mc = mark(CLI);
		JsonNode r = call(agentPost("/agentloginv2", "ag61", "7160"));
		assertThat(r.get("message").asText()).isEqualTo("Agent Loggin,New extension assigned to him on ip mapping basis -> 7161");
		assertThat(since(CLI, mc, "cliserver useragent update ag61 addqueue 1161 level 1 position 1"))
				.contains("cliserver useragent update ag61 status login");
		assertThat(since(FS, mf, "callcenter_config agent set state 'ag61' 'Waiting'")).contains(
				"callcenter_config agent set status 'ag62' 'Logged Out'", "callcenter_config tier add 1161 ag61 1 1",
				"callcenter_config agent set contact 'ag61' '[call_timeout=25]user/7161'",
				"callcenter_config agent set status 'ag61' 'Available (On Demand)'");
		assertThat(cc().queryForObject("select extension from users.m_users where loginid='ag61'", Integer.class)).isEqualTo(7161);
		assertThat(us().queryForObject("select contactno from m_user where username='ag61'", String.class)).isEqualTo("7161");

		r = call(agentPost("/agentloginv2", "ag61", ""));
		assertThat(r.get("message").asText()).isEqualTo("Please specify agentid, extension and ip address you want to login");
	}

	@Test
	void agentLoginV1LogoutAndBreak() throws Exception {
		long mf = mark(FS), mc = mark(CLI);
		// The agentid parameter, not the positional "x", is what reaches the CLI server as ag71.
		assertThat(call(agentPost("/agentloginv1", "x", "7170", "agentid", "ag71")).get("message").asText()).isEqualTo("Agent Loggined");
		assertThat(call(agentPost("/agentlogout", "ag72", "7170")).get("message").asText()).isEqualTo("Agent Logged Out.");
		assertThat(call(agentPost("/agentbreak", "ag73", "7170")).get("message").asText()).isEqualTo("Agent Sent On-Break.");
		assertThat(since(CLI, mc, "cliserver useragent update ag72 status logout")).contains("cliserver useragent update ag71 status login");
		since(FS, mf, "callcenter_config agent set status 'ag73' 'On Break'");
		assertThat(call(agentPost("/agentloginv1", "x", "7170", "agentid", "")).get("status").asInt()).isEqualTo(1);
	}

	@Test
	void provisioningReachesTheCliServer() throws Exception {
		long mc = mark(CLI);
		// Each row holds the path, the expected message, then name/value request parameters.
		String[][] jobs = { { "/createinboundqueue", "Queue Created.", "queueid", "1171", "queuename", "Sales Desk" },
				{ "/createagent", "Agent Created.", "agentid", "ag74", "agentext", "7174" },
				{ "/tagagent", "Agent Tagged.", "agentid", "ag74", "queueid", "1171" },
				{ "/untagagent", "Agent UN-Tagged.", "agentid", "ag74", "queueid", "1171" },
				{ "/registeruser", "User registered successfully.", "loginid", "ag75" },
				{ "/resetpassword", "Password reset successfully.", "loginid", "ag75", "newpassword", "S3cret" },
				{ "/blocknumber", "Number Blocked.", "number", "5557001" },
				{ "/unblocknumber", "Number Un-Blocked.", "number", "5557001" } };
		for (String[] j : jobs) {
			// Drops the path and message, leaving only the parameters.
			String[] params = java.util.Arrays.copyOfRange(j, 2, j.length);
			assertThat(call(agentPost(j[0], "sup", "7170", params)).get("message").asText()).as(j[0]).isEqualTo(j[1]);
		}
		// containsSubsequence requires this order but allows other lines in between.
		assertThat(since(CLI, mc, "cliserver denylist delete 5557001")).containsSubsequence("cliserver queue create 1171 'Sales Desk'",
				"cliserver useragent create ag74", "cliserver useragent update ag74 addqueue 1171 level 1 position 1",
				"cliserver useragent update ag74 delqueue 1171", "cliserver user create ag75", "cliserver user update ag75 pwd S3cret",
				"cliserver denylist add 5557001");
		assertThat(logRow("blocknumber").get("request").toString()).contains("5557001");
		// An empty new password is rejected with status 1.
		assertThat(call(agentPost("/resetpassword", "sup", "7170", "loginid", "ag75", "newpassword", "")).get("status").asInt()).isEqualTo(1);
		assertThat(call(agentPost("/createinboundqueue", "sup", "7170", "queueid", "", "queuename", "X")).get("message").asText())
				.isEqualTo("Please specify queueid and queuename you want to create.");
	}

	@Test
	void ipExtensionMappingReplacesTheRow() throws Exception {
		cc().update("insert into callcenter.m_ipextensiontagging(ipaddress,extensionno,queuesystemname) values('10.1.1.1','7181','1100'),('10.1.1.2','7191','1100')");
		JsonNode r = call(agentPost("/ipextensionmapping", "sup", "7170", "ipaddress", "10.1.1.1", "extension", "7191", "queueid", "1181"));
		assertThat(r.get("message").asText()).isEqualTo("Mapping Done.");
		assertThat(cc().queryForList("select ipaddress||'/'||extensionno||'/'||queuesystemname from callcenter.m_ipextensiontagging where ipaddress like '10.1.1.%'",
				String.class)).containsExactly("10.1.1.1/7191/1181");
		r = call(agentPost("/ipextensionmapping", "sup", "7170", "ipaddress", "10.1.1.1", "extension", "", "queueid", "1181"));
		assertThat(r.get("message").asText()).isEqualTo("Please specify ipaddress or extension or queueid.");
	}
}
