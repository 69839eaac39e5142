/*
 * Boots the application with MockMvc, and gives console tests JDBC access to three qualified data
 * sources, request helpers that return parsed JSON, and a way to run fs_cli commands. A test sends
 * requests through post or get, and both go through call, so those endpoints must answer JSON;
 * getText reads plain-text replies. Side effects are read back through the templates, through
 * member() parsing conference list lines, and through log() reading files under STUBS_LOG, with
 * await polling for ones that arrive later.
 */
package com.welrozo.oc;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.sql.DataSource;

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
import com.welrozo.restclient.CoralRestApiServerApplication;

/** Operator console tests: calls the program through MockMvc, reads the databases and the stand-ins' state and logs. */
@SpringBootTest(classes = CoralRestApiServerApplication.class)
@AutoConfigureMockMvc
abstract class OcTestBase {
	/**
	 * The directory comes from CORAL_STUBS_LOG, and /tmp/coral-stubs is used when the variable is
	 * unset.
	 */
	static final Path STUBS_LOG = Paths.get(System.getenv().getOrDefault("CORAL_STUBS_LOG", "/tmp/coral-stubs"));

	@Autowired
	MockMvc mvc;
	@Autowired
	@Qualifier("dsSwitch")
	DataSource dsSwitch;
	@Autowired
	@Qualifier("dsCallCenter")
	DataSource dsCallCenter;
	@Autowired
	@Qualifier("dsBillingDB")
	DataSource dsBillingDB;

	/**
	 * A new template per call holds no state between uses.
	 */
	JdbcTemplate sw() {
		return new JdbcTemplate(dsSwitch);
	}

	JdbcTemplate cc() {
		return new JdbcTemplate(dsCallCenter);
	}

	JdbcTemplate billing() {
		return new JdbcTemplate(dsBillingDB);
	}

	/**
	 * Params are read as name/value pairs; an odd count throws on the last name.
	 */
	JsonNode post(String path, String... params) throws Exception {
		MockHttpServletRequestBuilder b = MockMvcRequestBuilders.post(path);
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return call(b);
	}

	JsonNode get(String path) throws Exception {
		return call(MockMvcRequestBuilders.get(path));
	}

	String getText(String path) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.get(path)).andReturn().getResponse().getContentAsString();
	}

	JsonNode call(MockHttpServletRequestBuilder b) throws Exception {
		// A body that is not JSON makes readTree throw and fails the test.
		return new ObjectMapper().readTree(mvc.perform(b).andReturn().getResponse().getContentAsString());
	}

	/** Runs a FreeSWITCH API command through fs_cli (the stand-in on the PATH) and returns its output. */
	static String fs(String cmd) throws Exception {
		// Stderr is merged into the output, so error text is returned like a normal reply.
		Process p = new ProcessBuilder("fs_cli", "-x", cmd).redirectErrorStream(true).start();
		// The output is read fully before waitFor, so a full pipe cannot stall the process; the
		// exit code is not checked.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}

	/** A member line of "conference room list" (id;channel;uuid;name;number;flags;vol_in;vol_out;energy) by number, or null. */
	static String[] member(String room, String number) throws Exception {
		// Lines with fewer than five fields are skipped; field 4 must equal the number exactly,
		// and the first match wins.
		for (String line : fs("conference " + room + " list").split("\n")) {
			String[] f = line.split(";");
			if (f.length > 4 && f[4].equals(number))
				return f;
		}
		return null;
	}

	static List<String> log(String name) throws Exception {
		Path f = STUBS_LOG.resolve(name);
		// A log that does not exist yet reads as empty instead of throwing.
		return Files.exists(f) ? Files.readAllLines(f) : List.of();
	}

	/**
	 * Unlike Supplier, this check may throw checked exceptions such as those from fs or a query.
	 */
	interface Check {
		boolean test() throws Exception;
	}

	/** Waits up to 5 s for what an asynchronous step (XML-RPC, UDP, a background thread) leads to. */
	static boolean await(Check done) throws Exception {
		// 50 tries at 100 ms apart give about 5 s; an exception counts as not yet done.
		for (int i = 0; i < 50; i++) {
			try {
				if (done.test())
					return true;
			} catch (Exception e) {
				// not there yet
			}
			Thread.sleep(100);
		}
		// The last try is not caught, so a persistent error reaches the test with its real cause.
		return done.test();
	}
}
