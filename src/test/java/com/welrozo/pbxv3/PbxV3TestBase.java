/*
 * Base class for the /api/v3 tests. It starts the full Spring Boot application with MockMvc and
 * injects the switch, call-center and users data sources by qualifier. agentPost, agentGet and as
 * build requests that carry the API key and the agent identity headers, and call runs a request
 * and parses the JSON body. logRow reads the request log, while mark and since read the logs under
 * STUBS_LOG. mark must run before the request and since after it, because since reads only the
 * bytes added past the mark.
 */
package com.welrozo.pbxv3;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.restclient.CoralRestApiServerApplication;
import com.fasterxml.jackson.databind.ObjectMapper;

/** Calls /api/v3 through the API-key filter as an agent, and reads the request log and the stand-ins' logs. */
@SpringBootTest(classes = CoralRestApiServerApplication.class)
@AutoConfigureMockMvc
abstract class PbxV3TestBase {
	/**
	 * The log directory comes from the CORAL_STUBS_LOG environment variable and falls back to
	 * /tmp/coral-stubs.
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
	@Qualifier("dsUsers")
	DataSource dsUsers;

	/**
	 * A new JdbcTemplate per call keeps no state beyond the DataSource, so the sw(), cc() and us()
	 * calls can be chained freely.
	 */
	JdbcTemplate sw() {
		return new JdbcTemplate(dsSwitch);
	}

	JdbcTemplate cc() {
		return new JdbcTemplate(dsCallCenter);
	}

	JdbcTemplate us() {
		return new JdbcTemplate(dsUsers);
	}

	/** A POST as agent (userName agentid, extension ext), form parameters as name/value pairs. */
	MockHttpServletRequestBuilder agentPost(String path, String agentid, String ext, String... params) {
		// params are read in pairs, so the array must have even length; an odd count throws
		// ArrayIndexOutOfBoundsException on the last name.
		MockHttpServletRequestBuilder b = post("/api/v3" + path);
		for (int i = 0; i < params.length; i += 2)
			b.param(params[i], params[i + 1]);
		return as(b, agentid, ext);
	}

	MockHttpServletRequestBuilder agentGet(String path, String agentid, String ext) {
		return as(get("/api/v3" + path), agentid, ext);
	}

	MockHttpServletRequestBuilder as(MockHttpServletRequestBuilder b, String agentid, String ext) {
		// Every request carries the API key and the agent identity; agentNumber is the extension
		// that the endpoints treat as the agent's own.
		return b.header("api-key", "coral-test-key").header("userName", agentid).header("userFullName", "Agent " + agentid)
				.header("agentIP", "127.0.0.9").header("agentNumber", ext).header("workstationID", "ws-" + agentid);
	}

	/** Performs the call, expects HTTP 200 and returns the CommonResponseObject as JSON. */
	JsonNode call(MockHttpServletRequestBuilder b) throws Exception {
		// The body is parsed whatever the HTTP status, so a body that is not JSON makes readTree
		// throw.
		String body = mvc.perform(b).andReturn().getResponse().getContentAsString();
		return new ObjectMapper().readTree(body);
	}

	/** The newest request-log row of an API. */
	Map<String, Object> logRow(String apiname) {
		// The row with the highest id for apiname is the most recent request.
		return sw().queryForMap("select * from pbx.t_crmpbxapirequestresponse where apiname = ? order by id desc limit 1", apiname);
	}

	long mark(String log) throws Exception {
		Path p = STUBS_LOG.resolve(log);
		// The mark is the log's current size in bytes, or 0 if the log does not exist yet, so that
		// a later since reads the whole file.
		return Files.exists(p) ? Files.size(p) : 0;
	}

	/** Lines a stand-in appended to its log since the mark, waiting up to 5 s for one that contains the text. */
	List<String> since(String log, long mark, String expected) throws Exception {
		Path p = STUBS_LOG.resolve(log);
		List<String> lines = List.of();
		for (int i = 0; i < 50; i++) {
			if (Files.exists(p)) {
				byte[] all = Files.readAllBytes(p);
				lines = List.of(new String(all, (int) mark, all.length - (int) mark, StandardCharsets.UTF_8).split("\n"));
				if (expected == null || lines.stream().anyMatch(l -> l.contains(expected)))
					return lines;
			}
			Thread.sleep(100);
		}
		assertThat(lines).as(log).anyMatch(l -> l.contains(expected));
		return lines;
	}
}
