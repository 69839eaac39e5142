package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

/** Without a state machine URL the buddy list falls back to `sudo kamctl online` (the kamctl stand-in reads sipserver's location). */
@TestPropertySource(properties = "statemachineurl=")
class UcV2BuddyFallbackTest extends UcV2TestBase {

	/**
	 * Without a state machine URL the buddy statuses come from the kamctl online list instead.
	 */
	@Test
	void buddyListFallsBackToKamctlOnline() throws Exception {
		ext("7301", "phone", "alice");
		ext("7302", "phone", "bob");
		// 7302 gets a location row that expires an hour from now, so the online list reports it
		// Registered; 7301 has no row and shows grey.
		kam.update("insert into location(username,contact,expires) values ('7302','sip:7302@10.0.0.5',now() + interval '1 hour')");
		// Only log text written after this offset is checked, because the log file is shared by
		// every request and run.
		long from = logSize("kamctl.log");
		assertThat(UcV2CallsTest.rows(get("/getstatuslist/7301").get("data"), "contact", "status", "statuscolor"))
				.containsExactly("7301|Not Registered|grey", "7302|Registered|green");
		assertThat(logSince("kamctl.log", from)).contains("kamctl online");
		// an online list longer than the pipe buffer is read to its end
		kam.update("insert into location(username,domain,contact,expires) select '73reg' || g, 'registrations.example.org', 'sip:x', now() + interval '1 hour'"
				+ " from generate_series(1, 3000) g");
		// The timeout turns a stalled read of the long online list into a failure rather than a
		// hung run. The 3000 rows under 73reg names must not appear among 7301's buddies.
		assertTimeoutPreemptively(Duration.ofSeconds(30), () -> assertThat(UcV2CallsTest.rows(get("/getstatuslist/7301").get("data"), "contact", "status"))
				.containsExactly("7301|Not Registered", "7302|Registered"));
	}
}
