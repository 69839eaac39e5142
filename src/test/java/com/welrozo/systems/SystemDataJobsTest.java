/*
 * Tests /system endpoints for app login and tokens, SDP lookup, conference event recording and
 * push-to-talk. The base class's post sends form fields and returns a ResponseEntity of a Map; the
 * JSON event endpoints are called through rest directly. Each test seeds rows or starts conference
 * calls, checks both the reply and the stored state, and undoes its changes in a finally block.
 * member reads conference 3921's member list to check the flags that push-to-talk changes.
 */
package com.welrozo.systems;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.util.LinkedMultiValueMap;

/** Jobs of /system on data and conferences: app user login and token, SDP, conference events, push-to-talk. */
class SystemDataJobsTest extends SystemTestBase {

	@Test
	void appUserLoginAndTokenUpdate() {
		JdbcTemplate db = users();
		db.update("insert into m_user(username, password) values ('sysapp1', ?)", new BCryptPasswordEncoder().encode("pw-1"));
		try {
			// Login stores the posted token in jwtauthkey and answers status 1 on success, whereas
			// updatetoken below uses 0 for success.
			ResponseEntity<Map> ok = post("validateappuser", "user", "sysapp1", "password", "pw-1", "token", "tok-1");
			assertEquals(HttpStatus.OK, ok.getStatusCode());
			assertEquals(1, ok.getBody().get("status"));
			assertEquals("sysapp1", ok.getBody().get("user"));
			assertEquals("http://127.0.0.1/nms", ok.getBody().get("appnmsurl"));
			assertEquals("http://127.0.0.1/mgw", ok.getBody().get("appmgwurl"));
			assertEquals("tok-1", db.queryForObject("select jwtauthkey from m_user where username = 'sysapp1'", String.class));
			ResponseEntity<Map> bad = post("validateappuser", "user", "sysapp1", "password", "pw-2");
			// A wrong password gets HTTP 404 with status 0.
			assertEquals(HttpStatus.NOT_FOUND, bad.getStatusCode());
			assertEquals(0, bad.getBody().get("status"));

			ResponseEntity<Map> upd = post("updatetoken", "user", "sysapp1", "token", "tok-2");
			assertEquals(HttpStatus.OK, upd.getStatusCode());
			assertEquals(0, upd.getBody().get("status"));
			assertEquals("tok-2", db.queryForObject("select jwtauthkey from m_user where username = 'sysapp1'", String.class));
			// An empty token is refused with HTTP 404.
			assertEquals(HttpStatus.NOT_FOUND, post("updatetoken", "user", "sysapp1", "token", "").getStatusCode());
			// The same update sent with an X-Forwarded-For address is refused with status 1, and
			// the stored token stays tok-2.
			HttpHeaders remote = new HttpHeaders();
			remote.set("X-Forwarded-For", "10.9.9.9");
			LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<>(Map.of("user", List.of("sysapp1"), "token", List.of("tok-3")));
			assertEquals(1, rest.postForEntity("/system/updatetoken", new HttpEntity<>(form, remote), Map.class).getBody().get("status"));
			assertEquals("tok-2", db.queryForObject("select jwtauthkey from m_user where username = 'sysapp1'", String.class));
		} finally {
			db.update("delete from m_user where username = 'sysapp1'");
		}
	}

	@Test
	void switchSdpIsAnsweredLineByLine() {
		// The SDP is stored with CRLF line endings.
		sw().update("insert into pbx.t_switchsdp values ('sys-sdp-1', ?)", "v=0\r\no=- 1 1 IN IP4 127.0.0.1\r\nm=audio 4000 RTP/AVP 0");
		try {
			Map<?, ?> r = post("getSwitchSDP", "callId", "sys-sdp-1").getBody();
			assertEquals(0, r.get("status"));
			// data is a JSON array string with one element per SDP line and the CRLF endings
			// removed; an unknown call id gives "[]", and a blank one gives Invalid Input.
			assertEquals("[\"v=0\",\"o=- 1 1 IN IP4 127.0.0.1\",\"m=audio 4000 RTP/AVP 0\"]", r.get("data"));
			assertEquals("[]", post("getSwitchSDP", "callId", "sys-sdp-none").getBody().get("data"));
			assertEquals("Invalid Input", post("getSwitchSDP", "callId", "").getBody().get("message"));
		} finally {
			sw().update("delete from pbx.t_switchsdp where uuid = 'sys-sdp-1'");
		}
	}

	@Test
	void conferenceEventsAreRecorded() {
		Map<String, String> ev = Map.of("conferenceName", "3901", "action", "add-member", "conferenceUniqueId", "sys-cu-1",
				"callerCallerIdNumber", "7001", "callerUsername", "alice", "memberType", "caller", "memberUniqueId", "sys-mu-1",
				"memberId", "5", "conferenceSize", "1");
		// concat_ws joins the columns with spaces, and the two "is not null" tests print as t or
		// f, so one string shows every column the events change.
		String row = "select concat_ws(' ', conferencename, conferenceaction, caller_id_number, caller_id_name, membertype, caller_uuid,"
				+ " memberid, conferencesize, memberremoved, memberremovedat is not null, conferencefinished, conferencefinishedat is not null)"
				+ " from pbx.t_conferencedetails where conferenceuuid = 'sys-cu-1'";
		try {
			assertEquals("Member Added", rest.postForObject("/system/addMember", ev, Map.class).get("message"));
			// addMember creates the row with memberremoved 0 and neither timestamp set.
			assertEquals(List.of("3901 add-member 7001 alice caller sys-mu-1 5 1 0 f 0 f"), sw().queryForList(row, String.class));
			assertEquals("Member Removed", rest.postForObject("/system/removeMember", ev, Map.class).get("message"));
			// removeMember sets memberremoved to 1 and stamps memberremovedat but leaves
			// conferenceaction as add-member.
			assertEquals(List.of("3901 add-member 7001 alice caller sys-mu-1 5 1 1 t 0 f"), sw().queryForList(row, String.class));
			assertEquals("Conference Destroyed", rest.postForObject("/system/conferenceDestroyed", Map.of("conferenceUniqueId", "sys-cu-1", "conferenceSize", "0"), Map.class).get("message"));
			// conferenceDestroyed sets the size to 0, marks the conference finished and stamps the
			// finish time.
			assertEquals(List.of("3901 add-member 7001 alice caller sys-mu-1 5 0 1 t 1 t"), sw().queryForList(row, String.class));
			assertEquals("Invalid Input", rest.postForObject("/system/addMember", Map.of("conferenceUniqueId", "", "callerCallerIdNumber", "7001"), Map.class).get("message"));
		} finally {
			// Also deletes any row with an empty uuid, in case the invalid request had stored one.
			sw().update("delete from pbx.t_conferencedetails where conferenceuuid in ('sys-cu-1', '')");
		}
	}

	@Test
	void pushToTalkMutesAndUnmutesConferenceMembers() throws Exception {
		// Both numbers join conference 3921 muted, so only push-to-talk can give them speech.
		fs("originate {conference_member_flags=mute}user/7921 &conference(3921)");
		fs("originate {conference_member_flags=mute}user/7922 &conference(3921)");
		try {
			// PTTAcquire "0" asks for the floor; 7921 gets it and its flags gain speak.
			assertEquals(0, post("activatePTT", "sipUser", "7921", "sipContact", "7921", "conferenceRoom", "3921", "PTTAcquire", "0").getBody().get("status"));
			assertTrue(member("7921").endsWith(";hear|see|speak"), member("7921"));
			// While 7921 holds the floor, 7922 gets status 2 with a message naming the holder on a
			// "7921 : " line, and 7922 stays without speak.
			Map<?, ?> busy = post("activatePTT", "sipUser", "7922", "sipContact", "7922", "conferenceRoom", "3921", "PTTAcquire", "0").getBody();
			assertEquals(2, busy.get("status"));
			assertTrue(((String) busy.get("message")).contains("\n7921 : "));
			assertTrue(member("7922").endsWith(";hear|see"));
			// PTTAcquire "1" releases the floor, leaving 7921 with hear only.
			assertEquals("Speaking access revoked.", post("activatePTT", "sipUser", "7921", "sipContact", "7921", "conferenceRoom", "3921", "PTTAcquire", "1").getBody().get("message"));
			assertTrue(member("7921").endsWith(";hear"), member("7921"));
			assertEquals("Invalid Input", post("activatePTT", "sipUser", "", "sipContact", "7921", "conferenceRoom", "3921", "PTTAcquire", "0").getBody().get("message"));

			// unmutehp and mutehp set speak on or off for one member directly, without the floor
			// check.
			assertEquals("Speak access granted", get("unmutehp/7922/hp/3921").get("message"));
			assertTrue(member("7922").endsWith(";hear|see|speak"), member("7922"));
			assertEquals("Speaking access revoked.", get("mutehp/7922/hp/3921").get("message"));
			assertTrue(member("7922").endsWith(";hear"), member("7922"));
		} finally {
			fs("conference 3921 hup all");
		}
	}

	/** The member of conference 3921 with this number, as "conference 3921 list" shows it (without volumes). */
	static String member(String number) throws Exception {
		// Keeps lines with more than five ';' fields whose fifth field (index 4) is the number.
		// The nested lastIndexOf calls find the third separator from the end, so the substring
		// drops the last three fields. For "a;b;c;d;7921;f;hear|speak;1;2;3" it returns
		// "a;b;c;d;7921;f;hear|speak". If no line matches, the result is "".
		for (String l : fs("conference 3921 list").split("\n"))
			if (l.split(";").length > 5 && l.split(";")[4].equals(number))
				return l.substring(0, l.lastIndexOf(";", l.lastIndexOf(";", l.lastIndexOf(";") - 1) - 1));
		return "";
	}
}
