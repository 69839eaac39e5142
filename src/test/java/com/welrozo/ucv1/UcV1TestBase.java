package com.welrozo.ucv1;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.restapi.coralucphone.CoralUCPhoneController;
import com.welrozo.restclient.CoralRestApiServerApplication;

/**
 * UC phone API v1 tests: run against the switch/sipserver databases and the running stand-ins (HttpServices,
 * PushServices, FreeSwitch). Extensions 77xx belong to these tests and are removed after each test.
 */
@SpringBootTest(classes = CoralRestApiServerApplication.class)
@AutoConfigureMockMvc
abstract class UcV1TestBase {
	static final String V1 = "/coraluc/phoneapi/v1";
	@Autowired MockMvc mvc;
	@Autowired CoralMeetSystemConfig config;
	JdbcTemplate sw, kam;

	@Autowired
	void dataSources(@Qualifier("dsSwitch") DataSource s, @Qualifier("dataSourceKamailio") DataSource k) {
		sw = new JdbcTemplate(s);
		kam = new JdbcTemplate(k);
	}

	/** The parameter encoding the API expects: Base64(Base64(AES/CBC with the class's key)). */
	static String enc(String plain) throws Exception {
		return b64(b64(CoralUCPhoneController.encrypt(plain)).getBytes());
	}

	static String b64(byte[] b) {
		return Base64.getEncoder().encodeToString(b);
	}

	/** Lines that a stand-in recorded (${CORAL_STUBS_LOG:-/tmp/coral-stubs}/<name>.log) containing the text. */
	static List<String> logged(String name, String text) throws Exception {
		String d = System.getenv("CORAL_STUBS_LOG");
		Path p = Paths.get(d == null || d.isEmpty() ? "/tmp/coral-stubs" : d, name + ".log");
		return Files.exists(p) ? Files.readAllLines(p).stream().filter(l -> l.contains(text)).collect(Collectors.toList()) : List.of();
	}

	static String standIn(String path, String body) throws Exception {
		HttpRequest.Builder r = HttpRequest.newBuilder(URI.create("http://127.0.0.1:8095" + path));
		return HttpClient.newHttpClient().send(body == null ? r.GET().build() : r.POST(HttpRequest.BodyPublishers.ofString(body)).build(),
				HttpResponse.BodyHandlers.ofString()).body();
	}

	void phone(String ext, String name, String company) {
		sw.update("insert into pbx.extensions(extension,extension_type,name,company) values (?,'phone',?,?)", ext, name, company);
	}

	long firstCommand;

	@BeforeEach
	void markCommands() {
		firstCommand = sw.queryForObject("select coalesce(max(id),0) from pbx.t_cliservercommandslog", Long.class);
	}

	/** The queued CLI commands of this test (the cliserver consumer is not part of this program). */
	List<String> commands() {
		return sw.queryForList("select recordcreatedby || ' ' || clicommand from pbx.t_cliservercommandslog where id > ? order by id", String.class, firstCommand);
	}

	@AfterEach
	void removeRows() {
		sw.update("delete from pbx.t_cliservercommandslog where id > ? and (recordcreatedby like 'UCAPP-77%' or recordcreatedby = 'UCAPPID')", firstCommand);
		for (String q : new String[] {"pbx.extensions_services where extension", "pbx.feature_cdr where destination_number",
				"pbx.t_registrationstatus where sip_user", "pbx.directorylist where contactno", "voicemail_msgs where username",
				"channels where coral_original_num", "location where username", "sip_registrations where sip_user", "pbx.extensions where extension"})
			sw.update("delete from " + q + " like '77%'");
		sw.update("delete from pbx.m_actioncodelist where shortcode like 'ucv1%'");
		sw.update("delete from pbx.codemaster where shortcode like 'ucv1%'");
		sw.update("delete from waninterfaces where carrier like 'ucv1%'");
		kam.update("delete from subscriber where username like '77%'");
		kam.update("delete from location where username like '77%'");
	}
}
