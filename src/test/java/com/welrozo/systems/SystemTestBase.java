package com.welrozo.systems;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.LinkedMultiValueMap;

import com.welrozo.restclient.CoralRestApiServerApplication;

/** /system tests: call the running program on its random port, read rows, host files and the stand-ins' logs. */
@SpringBootTest(classes = CoralRestApiServerApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
abstract class SystemTestBase {
	/**
	 * Directory of the stub logs, taken from CORAL_STUBS_LOG when set.
	 */
	static final Path LOG = Paths.get(System.getenv().getOrDefault("CORAL_STUBS_LOG", "/tmp/coral-stubs"));

	@Autowired
	TestRestTemplate rest;
	@Autowired
	@Qualifier("dsUsers")
	DataSource dsUsers;
	@Autowired
	@Qualifier("dsSwitch")
	DataSource dsSwitch;
	@Autowired
	@Qualifier("dsCallCenter")
	DataSource dsCallCenter;

	JdbcTemplate users() {
		return new JdbcTemplate(dsUsers);
	}

	JdbcTemplate sw() {
		return new JdbcTemplate(dsSwitch);
	}

	JdbcTemplate cc() {
		return new JdbcTemplate(dsCallCenter);
	}

	/** POSTs a form (name, value, ...) and answers the response with its JSON body as a map. */
	@SuppressWarnings("rawtypes")
	ResponseEntity<Map> post(String path, String... params) {
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>();
		// params are name/value pairs; an odd count throws, and a repeated name adds a second
		// value.
		for (int i = 0; i < params.length; i += 2)
			form.add(params[i], params[i + 1]);
		return rest.postForEntity("/system/" + path, form, Map.class);
	}

	@SuppressWarnings("rawtypes")
	Map get(String path) {
		return rest.getForObject("/system/" + path, Map.class);
	}

	/** Lines of a stand-in's log (missing file: none). */
	static List<String> log(String name) throws Exception {
		Path p = LOG.resolve(name);
		// A missing log counts as empty, so a baseline taken before the first write is 0.
		return Files.exists(p) ? Files.readAllLines(p) : List.of();
	}

	/** The lines added to a stand-in's log since it had `from` lines. */
	static List<String> logSince(String name, int from) throws Exception {
		List<String> l = log(name);
		// If the log has fewer than from lines, the result is empty rather than an exception.
		return l.subList(Math.min(from, l.size()), l.size());
	}

	/** Runs a FreeSWITCH API command through fs_cli (the stand-in on the PATH) and returns its output. */
	static String fs(String cmd) throws Exception {
		// stderr is merged in so error text reaches the caller.
		Process p = new ProcessBuilder("fs_cli", "-x", cmd).redirectErrorStream(true).start();
		// Output is read fully before waitFor, so a full pipe cannot block the process.
		String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		p.waitFor();
		return out;
	}
}
