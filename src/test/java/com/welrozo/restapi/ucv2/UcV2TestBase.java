/*
 * Shared base for the UC phone API v2 tests. Each test gets JdbcTemplates over the five
 * application data sources, calls the v2 endpoints through MockMvc and reads the JSON answers with
 * one shared ObjectMapper. cleanUp runs both before and after every test and deletes only rows
 * marked as test data (73xx extensions, ucv2 users and a few other markers), so rows left by an
 * interrupted run do not reach the next test. Helpers insert extensions, read the CLI commands the
 * code queued, encrypt expected commands the same way, and measure the stub services' logs so a
 * test can read just what its own call added.
 */
package com.welrozo.restapi.ucv2;

import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.welrozo.restapi.coralucphone.EncryptPassword;
import com.welrozo.restclient.CoralRestApiServerApplication;

/** UC phone API v2 tests: MockMvc on the real databases; test data uses extensions 73xx and users ucv2*. */
@SpringBootTest(classes = CoralRestApiServerApplication.class)
@AutoConfigureMockMvc
abstract class UcV2TestBase {
	static final String V2 = "/coraluc/phoneapi/v2";
	/**
	 * The log directory comes from the CORAL_STUBS_LOG environment variable and falls back to the
	 * fixed directory when that variable is unset.
	 */
	static final Path STUB_LOG = Paths.get(System.getenv().getOrDefault("CORAL_STUBS_LOG", "/tmp/coral-stubs"));
	static final ObjectMapper JSON = new ObjectMapper();

	@Autowired MockMvc mvc;
	@Autowired @Qualifier("dsSwitch") DataSource dsSwitch;
	@Autowired @Qualifier("dataSourceKamailio") DataSource dsKamailio;
	@Autowired @Qualifier("dsUsers") DataSource dsUsers;
	@Autowired @Qualifier("dsCallCenter") DataSource dsCallCenter;
	@Autowired @Qualifier("dataSourceBillingDB") DataSource dsBillingDB;
	/**
	 * Built fresh for each test in templates(), one per data source and named after the database
	 * it reaches.
	 */
	JdbcTemplate sw, kam, users, cc, billing;

	@BeforeEach
	void templates() {
		sw = new JdbcTemplate(dsSwitch);
		kam = new JdbcTemplate(dsKamailio);
		users = new JdbcTemplate(dsUsers);
		cc = new JdbcTemplate(dsCallCenter);
		billing = new JdbcTemplate(dsBillingDB);
		// Running cleanUp here as well as after each test clears rows an interrupted earlier run
		// left behind, which would otherwise collide with the inserts or throw off row counts.
		cleanUp();
	}

	@AfterEach
	void cleanUp() {
		// Each statement matches only test-owned rows: extensions starting with 73 (and the *73
		// feature codes), users starting with ucv2, queues starting with q73 and the UCV2AC short
		// code.
		for (String sql : new String[] { "delete from pbx.extensions where extension like '73%' or extension like '*73%'",
				"delete from location where username like '73%'", "delete from pbx.extensions_services where extension like '73%'",
				"delete from pbx.feature_cdr where destination_number like '73%' or caller_id_number like '73%'",
				"delete from pbx.t_cliservercommandslog where recordcreatedby like 'UCAPP-73%'",
				"delete from voicemail_msgs where username like '73%'",
				"delete from channels where coral_original_num like '73%' or uuid like 'ucv2-%'",
				"delete from pbx.directorylist where contactno like '73%'", "delete from pbx.m_vipmaster where officeext like '73%'",
				"delete from pbx.t_registrationstatus where sip_user like '73%'", "delete from pbx.m_actioncodelist where shortcode = 'UCV2AC'",
				"delete from callcenter.coraltiers where agent like '73%'" }) {
			sw.update(sql);
		}
		kam.update("delete from subscriber where username like '73%'");
		kam.update("delete from location where username like '73%'");
		// Role links are deleted before the users they refer to.
		users.update("delete from m_userrole where \"user\" in (select id from m_user where username like 'ucv2%')");
		users.update("delete from m_user where username like 'ucv2%'");
		billing.update("delete from t_userstatus where username like 'ucv2%'");
		cc.update("delete from tiers where agent like '73%'");
		cc.update("delete from t_abandonedmembers where queue like 'q73%'");
		cc.update("delete from agents where name like 'ucv2%'");
		cc.update("delete from callcenter.operatormaster where operatorcode like 'ucv2%'");
	}

	JsonNode get(String path) throws Exception {
		return JSON.readTree(body(MockMvcRequestBuilders.get(V2 + path)));
	}

	/** POST with form parameters given as name, value, name, value ... */
	JsonNode post(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder rb = MockMvcRequestBuilders.post(V2 + path);
		// Parameters pair up as name then value; an odd count makes params[i + 1] run past the end
		// and throw ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			rb.param(params[i], params[i + 1]);
		}
		return JSON.readTree(body(rb));
	}

	String body(MockHttpServletRequestBuilder rb) throws Exception {
		// Any status other than 200 fails the expectation, so get and post suit only calls
		// expected to succeed; the body comes back as a string for Jackson to parse.
		return mvc.perform(rb).andExpect(status().isOk()).andReturn().getResponse().getContentAsString();
	}

	void ext(String extension, String type, String name) {
		// Every test extension belongs to company ucv2co.
		sw.update("insert into pbx.extensions(extension,extension_type,name,company) values (?,?,?,'ucv2co')", extension, type, name);
	}

	/** The CLI commands queued for the CLI server by an extension, as the code stores them (encrypted). */
	List<String> queued(String by) {
		return sw.queryForList("select clicommand from pbx.t_cliservercommandslog where recordcreatedby = ? order by id", String.class, by);
	}

	static String cli(String command) {
		// Encrypts with the same EncryptPassword class the code uses, so a test can compare
		// cli("...") with the values queued() returns.
		return new EncryptPassword().encrypt(command);
	}

	static long logSize(String name) throws Exception {
		Path p = STUB_LOG.resolve(name);
		// A log that does not exist yet counts as size 0, so a test can take a starting offset
		// before the first write.
		return Files.exists(p) ? Files.size(p) : 0;
	}

	/** What a stand-in logged after the given size. */
	static String logSince(String name, long from) throws Exception {
		// Unlike logSize, a missing file here throws from readAllBytes. Example: a size of 120
		// before the call and 180 after returns the last 60 bytes, decoded with the platform
		// default charset. The offset is cast to int, so logs larger than 2 GB are out of range.
		byte[] all = Files.readAllBytes(STUB_LOG.resolve(name));
		return new String(all, (int) from, all.length - (int) from);
	}
}
