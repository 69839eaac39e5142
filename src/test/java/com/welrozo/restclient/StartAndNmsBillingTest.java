/*
 * Runs the whole application on a random port and calls it over HTTP through TestRestTemplate. One
 * test reads SIP registrations from the Kamailio location table, or from sip_registrations on the
 * switch database when meetConfig's datafrommediaserver is 1. Another posts an IP status and reads
 * it back from the billing database. The last checks how /api paths answer with no api-key header,
 * a wrong key and the right key. cleanUp sets the config flag back to 0 and deletes the test rows
 * after each test.
 */
package com.welrozo.restclient;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

/** The program starts and answers; NMS registrations, billing IP status and the /api/** key check. */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class StartAndNmsBillingTest {
	@Autowired
	TestRestTemplate http;
	@Autowired
	CoralMeetSystemConfig meetConfig;
	@Autowired
	@Qualifier("dsSwitch")
	DataSource dsSwitch;
	@Autowired
	@Qualifier("dataSourceKamailio")
	DataSource dsKamailio;
	@Autowired
	@Qualifier("dsBillingDB")
	DataSource dsBillingDB;

	@AfterEach
	void cleanUp() {
		// The flag lives in a shared bean, so resetting it keeps later tests reading registrations
		// from Kamailio.
		meetConfig.setDatafrommediaserver(0);
		new JdbcTemplate(dsSwitch).update("delete from sip_registrations where sip_user like 'test%'");
		new JdbcTemplate(dsKamailio).update("delete from location where username like 'test%'");
		new JdbcTemplate(dsBillingDB).update("delete from ip_status where hostname like 'test%'");
	}

	@Test
	void registrationsComeFromKamailioOrFromTheMediaServer() {
		new JdbcTemplate(dsKamailio).update("insert into location(username,socket,contact,user_agent) values"
				+ "('test101','udp:10.0.0.1:5060','sip:test101@10.0.0.5:5062;transport=udp','Phone LinphoneSDK 5')");
		new JdbcTemplate(dsSwitch).update("insert into sip_registrations(sip_user,sip_host,network_ip,network_port,user_agent)"
				+ " values('test202','10.0.0.2','10.0.0.6','5070','Softphone')");

		// Expected: the host of the socket, the host:port from the contact, and the user agent cut
		// to its first word plus the following space ('Phone ').
		assertThat(http.getForObject("/coraluc/spnms/v1/getreg", String.class))
				.isEqualTo("[[\"test101\",\"10.0.0.1\",\"10.0.0.5:5062\",\"Phone \"]]");
		meetConfig.setDatafrommediaserver(1);
		assertThat(http.getForObject("/coraluc/spnms/v1/getreg", String.class))
				.isEqualTo("[[\"test202\",\"10.0.0.2\",\"10.0.0.6:5070\",\"Softphone\"]]");
		new JdbcTemplate(dsSwitch).update("delete from sip_registrations where sip_user like 'test%'");
		// With no media-server rows the answer is a single row of NA values rather than an empty
		// array.
		assertThat(http.getForObject("/coraluc/spnms/v1/getreg", String.class)).isEqualTo("[[\"NA\",\"NA\",\"NA\",\"NA\"]]");
	}

	@Test
	void ipStatusIsStored() {
		// The map is sent as a JSON body, and responseCode 0 is the expected answer.
		ResponseEntity<String> answer = http.postForEntity("/billingData/api/v1/updateIPStatus",
				Map.of("ipAddress", "10.1.1.1", "status", "UP", "hostName", "test-host", "sipMethod", "OPTIONS"), String.class);
		assertThat(answer.getBody()).isEqualTo("{\"responseCode\":0}");
		assertThat(new JdbcTemplate(dsBillingDB).queryForMap(
				"select ip_address,status,sip_method from ip_status where hostname = 'test-host'"))
				.isEqualTo(Map.of("ip_address", "10.1.1.1", "status", "UP", "sip_method", "OPTIONS"));
	}

	@Test
	void apiPathsNeedTheApiKey() {
		// No key and a wrong key both give 401; the correct key gets past the check and ends in
		// 404, since no handler serves /api/v3/none.
		assertThat(http.getForEntity("/api/v3/none", String.class).getStatusCode()).isEqualTo(HttpStatus.UNAUTHORIZED);
		HttpHeaders headers = new HttpHeaders();
		headers.set("api-key", "wrong");
		assertThat(http.exchange("/api/v3/none", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCode())
				.isEqualTo(HttpStatus.UNAUTHORIZED);
		headers.set("api-key", "coral-test-key");
		assertThat(http.exchange("/api/v3/none", HttpMethod.GET, new HttpEntity<>(headers), String.class).getStatusCode())
				.isEqualTo(HttpStatus.NOT_FOUND);
	}
}
