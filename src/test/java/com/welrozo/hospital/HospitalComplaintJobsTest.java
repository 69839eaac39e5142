/*
 * Drives the hospital complaint endpoints end to end through MockMvc, against the users and switch
 * databases, writing real rows and profile-picture files. enc encrypts request values the way
 * SecurityUtils.decrypt expects, and path wraps them once more for use in URL segments. Before
 * each test, rows the tests could have left are cleared and today's complaint-number counter is
 * recorded. Afterwards those rows and files are removed again and the counter is put back. The
 * users, sw and cmsCounter fields are set in setUp, so the database helpers work only after it has
 * run.
 */
package com.welrozo.hospital;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.sql.DataSource;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

/** The hospital complaint app (/complaint/hospital/v1) against the real users and switch databases. */
@SpringBootTest(classes = com.welrozo.restclient.CoralRestApiServerApplication.class)
@AutoConfigureMockMvc
class HospitalComplaintJobsTest {

	static final String B = "/complaint/hospital/v1";
	/**
	 * Two mobile numbers reserved for the tests. cleanUp deletes every user, role link and OTP row
	 * that carries either of them.
	 */
	static final long M1 = 9000000101L, M2 = 9000000102L;
	/**
	 * P registers the complaint and is the key for deleting complaints, their history and CDR
	 * rows. A is the agent who takes the complaint and closes it.
	 */
	static final String P = "hosptest_patient", A = "hosptest_agent";

	@Autowired MockMvc mvc;
	@Autowired @Qualifier("dsUsers") DataSource dsUsers;
	@Autowired @Qualifier("dsSwitch") DataSource dsSwitch;
	JdbcTemplate users, sw;
	/**
	 * Today's varnum from pbx.generatecmsno as it was before the test, or null when today had no
	 * row, in which case nothing is restored.
	 */
	Integer cmsCounter;

	/** The client's side of the parameter encoding: AES/CBC, Base64 text. */
	static String enc(String s) throws Exception {
		// Uses the same key and IV text as SecurityUtils, so SecurityUtils.decrypt gives back s.
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("CIPHER_KEY_16CHR".getBytes(), "AES"), new IvParameterSpec("CIPHER_IV_16CHRS".getBytes()));
		return Base64.getEncoder().encodeToString(c.doFinal(s.getBytes("UTF-8")));
	}

	/** A path value: Base64 of the encrypted text, as decodeString undoes it (Base64 of Base64 text has no '+' or '/'). */
	static String path(String s) throws Exception {
		return Base64.getEncoder().encodeToString(enc(s).getBytes());
	}

	@BeforeEach
	void setUp() {
		users = new JdbcTemplate(dsUsers);
		sw = new JdbcTemplate(dsSwitch);
		// Runs the teardown first. This way, leftovers from a run that never reached @AfterEach
		// cannot cause USER_ALREADY_EXISTS or extra complaint rows.
		cleanUp();
		List<Integer> c = sw.queryForList("select varnum from pbx.generatecmsno where created_on::date = now()::date", Integer.class);
		// An empty list becomes null, which makes cleanUp skip restoring the counter.
		cmsCounter = c.isEmpty() ? null : c.get(0);
	}

	@AfterEach
	void cleanUp() {
		// Picture files are named by profilepicuuid, so they must be deleted before the m_user
		// rows that hold those names. Empty uuids are filtered out so the bare directory path is
		// never passed to delete.
		for (String pic : users.queryForList("select profilepicuuid from m_user where mobilenumber in (?,?) and profilepicuuid <> ''", String.class, M1, M2))
			new File("/mnt/cms/hospital/profilepic/" + pic).delete();
		// Role links are found through m_user, so this must run while the user rows still exist.
		users.update("delete from m_userrole where \"user\" in (select id from m_user where mobilenumber in (?,?))", M1, M2);
		users.update("delete from m_user where mobilenumber in (?,?)", M1, M2);
		users.update("delete from m_otpdetails where mobilenumber in (?,?)", M1, M2);
		// History rows are found through the complaints P raised, so they must go before those
		// complaints are deleted.
		sw.update("delete from complaint.m_complainthistory where complaintno in (select complaintno from complaint.t_complaints where complaintraiseddby = ?)", P);
		// The test complaint's CDR row carries the raising user in cc_agent_type, and that value
		// is what identifies the row here.
		sw.update("delete from pbx.t_cdr where cc_agent_type = ?", P);
		sw.update("delete from complaint.t_complaints where complaintraiseddby = ?", P);
		sw.update("delete from complaint.v_dept_engineer_list where userid like 'hosptest%'");
		// Puts the counter back, so complaints registered by a test leave today's numbering as it
		// was.
		if (cmsCounter != null) sw.update("update pbx.generatecmsno set varnum = ? where created_on::date = now()::date", cmsCounter);
	}

	ResultActions form(String url, String... kv) throws Exception {
		var rq = post(B + url);
		// kv holds name and value pairs; an odd count throws when the missing value is read.
		for (int i = 0; i < kv.length; i += 2) rq.param(kv[i], kv[i + 1]);
		return mvc.perform(rq);
	}

	ResultActions expect(ResultActions r, int status, String data) throws Exception {
		return r.andExpect(jsonPath("$.status").value(status)).andExpect(jsonPath("$.data").value(data));
	}

	int otp(long mobile) {
		// Expects exactly one OTP with otpvalidated 0. A newer request marks the older OTP as 2,
		// so this reads the latest one. queryForObject throws when none or several are pending.
		return users.queryForObject("select otp from m_otpdetails where mobilenumber = ? and otpvalidated = 0", Integer.class, mobile);
	}

	/** Registers the mobile, walks it through the OTP and the credentials. */
	void onboard(long mobile, String user, String pw) throws Exception {
		// The OTP read for validation exists only after registration, so these steps cannot be
		// reordered.
		expect(form("/registermobilenumber", "mobilenumber", enc("" + mobile)), 0, "MOBILENUMBER_REGISTERED");
		expect(mvc.perform(get(B + "/validateotp/" + path("" + mobile) + "/" + path("" + otp(mobile)))), 0, "OTP_VALIDATED");
		expect(form("/registermobileuser", "mobilenumber", enc("" + mobile), "username", enc(user), "password", enc(pw)), 0, "USER_REGISTERED");
	}

	@Test
	void otpOnboarding() throws Exception {
		// The 91 prefix is dropped: the row is found under the bare M1 below, and the message
		// carries the OTP that is now stored.
		expect(form("/registermobilenumber", "mobilenumber", enc("91" + M1)), 0, "MOBILENUMBER_REGISTERED")
				.andExpect(jsonPath("$.message").value("Otp will be sent to you. Use OTP : " + otp(M1)));
		// A fresh registration uses the mobile number as the username, with application CMS-H and
		// an empty picture uuid.
		assertThat(users.queryForMap("select username, applicationname, profilepicuuid from m_user where mobilenumber = ?", M1))
				.containsEntry("username", "" + M1).containsEntry("applicationname", "CMS-H").containsEntry("profilepicuuid", "");
		expect(form("/registermobilenumber", "mobilenumber", enc("" + M1)), 1, "USER_ALREADY_EXISTS");
		expect(form("/registermobilenumber", "mobilenumber", enc("")), 1, "INVALID_MOBILENUMBER");
		expect(mvc.perform(get(B + "/requestotp/" + path("" + M2))), 1, "USER_NOT_EXISTS");

		int first = otp(M1);
		expect(mvc.perform(get(B + "/requestotp/" + path("" + M1))), 0, "OTP_GENERATED");
		int second = otp(M1);
		// The replaced OTP is marked 2, which is why otp() still finds a single pending row.
		assertThat(users.queryForObject("select otpvalidated from m_otpdetails where mobilenumber = ? and otp = ?", Integer.class, M1, first)).isEqualTo(2);
		expect(mvc.perform(get(B + "/validateotp/" + path("" + M1) + "/" + path("" + first))), 1, "OTP_NOT_VALIDATED");
		expect(mvc.perform(get(B + "/validateotp/" + path("" + M1) + "/" + path("" + second))), 0, "OTP_VALIDATED");
		// Moves the time of the already validated OTP 601 seconds back; the same pair is then
		// refused.
		users.update("update m_otpdetails set epoch = epoch - 601 where mobilenumber = ? and otp = ?", M1, second);
		expect(mvc.perform(get(B + "/validateotp/" + path("" + M1) + "/" + path("" + second))), 1, "OTP_NOT_VALIDATED");

		// 10 OTPs a day at most: 2 so far, 8 more allowed, the 11th refused
		for (int i = 0; i < 8; i++) expect(mvc.perform(get(B + "/requestotp/" + path("" + M1))), 0, "OTP_GENERATED");
		expect(mvc.perform(get(B + "/requestotp/" + path("" + M1))), 1, "OTP_LIMIT_EXCEEDED");
		// Ten rows in total, because the refused eleventh request stored none.
		assertThat(users.queryForObject("select count(*) from m_otpdetails where mobilenumber = ?", Integer.class, M1)).isEqualTo(10);
	}

	@Test
	void credentialsAndLogin() throws Exception {
		onboard(M1, P, "pw1");
		assertThat(users.queryForObject("select r.shortcode from m_user u join m_userrole ur on ur.\"user\" = u.id join m_role r on r.id = ur.role where u.username = ? and u.enabled = 1", String.class, P))
				.isEqualTo("ROLE_PATIENT");
		expect(form("/registermobilenumber", "mobilenumber", enc("" + M2)), 0, "MOBILENUMBER_REGISTERED");
		// User names are unique across mobile numbers: M2 cannot take P, and M2 is left without
		// credentials.
		expect(form("/registermobileuser", "mobilenumber", enc("" + M2), "username", enc(P), "password", enc("x")), 1, "USER_ALREADY_EXISTS");

		expect(form("/resetpassword", "username", enc(P), "password", enc("pw2")), 0, "PASSWORD_CHANGED");
		expect(form("/login", "username", enc(P), "password", enc("pw1")), 1, "USER_NOT_VERIFIED");
		// No picture has been uploaded, so profilepic is absent, and profilename is still the user
		// name. appicon is built from the request host, which is localhost under MockMvc.
		expect(form("/login", "username", enc(P), "password", enc("pw2")), 0, "USER_VERIFIED")
				.andExpect(jsonPath("$.userrole").value("ROLE_PATIENT")).andExpect(jsonPath("$.profilename").value(P))
				.andExpect(jsonPath("$.profilepic").doesNotExist()).andExpect(jsonPath("$.escalationtime").value(120))
				.andExpect(jsonPath("$.appicon").value("http://localhost" + B + "/getappicon"))
				.andExpect(jsonPath("$.services[2].service").value("Pick-Up/Drop-Off"))
				.andExpect(jsonPath("$.formfields.length()").value(8)).andExpect(jsonPath("$.formfields[4].key").value("service"));
		assertThat(users.queryForObject("select lastlogonip from m_user where username = ?", String.class, P)).isEqualTo("127.0.0.1");
		// M2's row has M2 as its username but no credentials, and login answers INVALID_USER
		// rather than USER_NOT_VERIFIED.
		expect(form("/login", "username", enc(M2 + ""), "password", enc("x")), 1, "INVALID_USER");
	}

	@Test
	void profile() throws Exception {
		onboard(M1, P, "pw1");
		// The stub PNG is read relative to the working directory, so the test must run from the
		// directory that holds stubs.
		byte[] png = Files.readAllBytes(new File("stubs/host/mnt/cms/hospital/appicon/appicon.png").toPath());
		// The upload part must be named profileimgtag. The user name goes along as an encrypted
		// form field.
		expect(mvc.perform(multipart(B + "/updateprofilepic").file(new MockMultipartFile("profileimgtag", "p.png", "image/png", png)).param("username", enc(P))), 0, "PROFILE_PIC_CHANGED");
		String uuid = users.queryForObject("select profilepicuuid from m_user where username = ?", String.class, P);
		// The upload is stored byte for byte under its new uuid.
		assertThat(new File("/mnt/cms/hospital/profilepic/" + uuid)).hasBinaryContent(png);
		expect(mvc.perform(multipart(B + "/updateprofilepic").param("username", enc(P))), 1, "INVALID_DETAILS");

		// An empty email is accepted and stored as an empty string.
		expect(form("/updateprofile", "username", enc(P), "profilename", enc("Ravi Kumar"), "profileemailid", enc("")), 0, "PROFILE_DETAILS_CHANGED");
		assertThat(users.queryForMap("select description, emailid from m_user where username = ?", P)).containsEntry("description", "Ravi Kumar").containsEntry("emailid", "");
		// Login now shows the new name and gives a getimage URL for the stored uuid.
		form("/login", "username", enc(P), "password", enc("pw1")).andExpect(jsonPath("$.profilename").value("Ravi Kumar"))
				.andExpect(jsonPath("$.profilepic").value("http://localhost" + B + "/getimage/" + uuid));

		// The uploaded PNG comes back as image/gif, which is checked through the GIF89a header in
		// the first six bytes.
		byte[] gif = mvc.perform(get(B + "/getimage/" + uuid)).andExpect(content().contentType("image/gif")).andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(gif, 0, 6)).isEqualTo("GIF89a");
		gif = mvc.perform(get(B + "/getappicon")).andExpect(content().contentType("image/gif")).andReturn().getResponse().getContentAsByteArray();
		assertThat(new String(gif, 0, 6)).isEqualTo("GIF89a");
	}

	Map<String, Object> count(String day) throws Exception {
		// The day passes through path like any other path value. The JSON body is read into a
		// plain Map whose numbers Jackson makes Integer or Long, so callers compare them through
		// Number.
		String body = mvc.perform(get(B + "/getcomplaintcount/" + path(day))).andReturn().getResponse().getContentAsString();
		return new com.fasterxml.jackson.databind.ObjectMapper().readValue(body, Map.class);
	}

	@Test
	void complaintLifecycleAndReports() throws Exception {
		onboard(M1, P, "pw1");
		onboard(M2, A, "pw2");
		// An ISO date such as yyyy-MM-dd, used both as the report day and, wrapped by path, as the
		// count day.
		String today = LocalDate.now().toString();
		// Today's totals may already include other complaints, so the checks below compare
		// differences of one against this snapshot.
		Map<String, Object> before = count(today);
		// The null age is stored as the text 0, as the row check below shows.
		String json = "[{\"key\":\"name\",\"datatype\":\"C\",\"value\":\"John\"},{\"key\":\"uhid\",\"datatype\":\"C\",\"value\":\"B-12\"},"
				+ "{\"key\":\"age\",\"datatype\":\"N\",\"value\":null},{\"key\":\"service\",\"datatype\":\"A\",\"value\":\"food\"},"
				+ "{\"key\":\"mobilenumber\",\"datatype\":\"N\",\"value\":\"" + M1 + "\"},{\"key\":\"remarks\",\"datatype\":\"M\",\"value\":\"No lunch\"},"
				+ "{\"key\":\"submit\",\"datatype\":\"X\",\"value\":null}]";
		// extraremarks here and complaintno further down are sent as plain text, unlike the
		// encrypted user name and JSON.
		String msg = expect(form("/complaint", "username", enc(P), "complaintjson", enc(json), "extraremarks", "soon"), 0, "COMPLAINT_REGISTERED")
				.andReturn().getResponse().getContentAsString();
		// Cleanup leaves P with no other complaint, so this single-row query finds the one just
		// registered.
		long no = sw.queryForObject("select complaintno from complaint.t_complaints where complaintraiseddby = ?", Long.class, P);
		assertThat(msg).contains("Complaint no : " + no);
		assertThat(sw.queryForMap("select name, uhid, age, service, remarks, extraremarks, status from complaint.t_complaints where complaintno = ?", no))
				.containsEntry("name", "John").containsEntry("age", "0").containsEntry("service", "food").containsEntry("remarks", "No lunch").containsEntry("status", 0);
		// Registering also writes a CDR row keyed by the complaint number as coral_dialid under
		// app ivrsupport. That row has the mobile number as its bill account and the patient's
		// name in column5.
		assertThat(sw.queryForMap("select coral_billaccount, coral_balance, column1, column5, cc_queue, cc_agent_type from pbx.t_cdr where coral_dialid = ? and coral_app = 'ivrsupport'", no))
				.containsEntry("coral_billaccount", "" + M1).containsEntry("coral_balance", 0).containsEntry("column5", "John").containsEntry("cc_agent_type", P);
		expect(form("/complaint", "username", enc(P), "complaintjson", enc("[]")), 1, "INVALID_INPUT");

		expect(form("/assigncomplaint", "username", enc(A), "complaintno", "" + no), 0, "COMPLAINT_ASSIGNED");
		assertThat(sw.queryForObject("select cc_agent from pbx.t_cdr where coral_dialid = ?", String.class, no)).isEqualTo(A);
		// Report type S lists the agent's complaints for the day. The hidden columns and header
		// are compared as literal strings, so any change in their spacing on the server breaks
		// these checks.
		mvc.perform(get(B + "/getcomplainthistory/" + path(A) + "/" + today + "/S"))
				.andExpect(jsonPath("$.reportdata.length()").value(1)).andExpect(jsonPath("$.reportdata[0].complaintno").value(no))
				.andExpect(jsonPath("$.reportdata[0].currentstatus").value("Assigned to agent")).andExpect(jsonPath("$.reportdata[0].complaintsource").value("APP"))
				.andExpect(jsonPath("$.hiddencolumn").value("[\"id\", \"complaintsource\",\"pendingat\",\"complaintdesc\"]"))
				.andExpect(jsonPath("$.reportheader").value(org.hamcrest.Matchers.allOf(org.hamcrest.Matchers.containsString("\"complaintsource\": \"Source\""),
						org.hamcrest.Matchers.containsString("\"complainttime\": \"Time\",\"complaintdesc\": \"Complaint Text\""))));
		Map<String, Object> mid = count(today);
		assertThat(((Number) mid.get("assignedtoagent")).intValue()).isEqualTo(((Number) before.get("assignedtoagent")).intValue() + 1);

		expect(form("/closecomplaint", "username", enc(A), "complaintno", "" + no, "remarks", "Served"), 0, "COMPLAINT_CLOSED");
		// History rows in id order: registration by P, assignment by A to A, and closing by A.
		// touser is empty except on the assignment.
		assertThat(sw.queryForList("select action || ':' || actor || ':' || coalesce(touser,'') from complaint.m_complainthistory where complaintno = ? order by id", String.class, no))
				.containsExactly("New registration:" + P + ":", "assigned to agent:" + A + ":" + A, "Task Closed:" + A + ":");
		mvc.perform(get(B + "/getcomplainthistory/" + path(P) + "/" + today + "/P"))
				.andExpect(jsonPath("$.reportdata.length()").value(1)).andExpect(jsonPath("$.reportdata[0].currentstatus").value("Closed"));
		// Type H can include other complaints from the same day, so the match is filtered by
		// complaint number.
		mvc.perform(get(B + "/getcomplainthistory/" + path(P) + "/" + today + "/H"))
				.andExpect(jsonPath("$.reportdata[?(@.complaintno == " + no + ")].patientname").value("John"));
		assertThat(((Number) count(today).get("closed")).intValue()).isEqualTo(((Number) mid.get("closed")).intValue() + 1);
	}

	@Test
	void serviceAgentList() throws Exception {
		// The row with an empty userid is left out. The lowercase department name in the request
		// still matches HospTestDept.
		sw.update("insert into complaint.v_dept_engineer_list(deptname, userid, description) values ('HospTestDept', 'hosptest_a1', 'Agent One'), ('HospTestDept', '', 'Nobody')");
		mvc.perform(get(B + "/getserviceagentlist/" + path("hosptestdept")))
				.andExpect(jsonPath("$.length()").value(1)).andExpect(jsonPath("$[0].serviceagentid").value("hosptest_a1"))
				.andExpect(jsonPath("$[0].serviceagentname").value("Agent One"));
		// ALL returns agents of every department, each tagged with its service; only the test
		// department's entry is checked.
		mvc.perform(get(B + "/getserviceagentlist/" + path("ALL"))).andExpect(jsonPath("$[?(@.service == 'HospTestDept')].serviceagentid").value("hosptest_a1"));
	}
}
