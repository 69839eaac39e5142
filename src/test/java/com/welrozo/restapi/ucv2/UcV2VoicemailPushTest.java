/*
 * Tests voicemail on the local host and call push notifications. Voicemail rows go straight into
 * voicemail_msgs with a temporary audio file; the tests then list, download and delete them
 * through the v2 endpoints and check read_epoch and the row count in the database. The push tests
 * put each extension's token in applicationid and its platform in column14. They note the sizes of
 * fcm.log and apns.log first and then read only the bytes the calls appended.
 */
package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.fasterxml.jackson.databind.JsonNode;

/** Voicemail list/download/delete on this host, and the call pushes (FCM and APNs stand-ins). */
class UcV2VoicemailPushTest extends UcV2TestBase {

	/**
	 * Unlike get in the base class, this checks no status, so empty or non-JSON download answers
	 * can be inspected.
	 */
	MockHttpServletResponse download(String query) throws Exception {
		return mvc.perform(MockMvcRequestBuilders.get(V2 + query)).andReturn().getResponse();
	}

	@Test
	void voicemailListDownloadAndDelete(@TempDir Path dir) throws Exception {
		Path wav = dir.resolve("msg1.wav");
		Files.write(wav, "RIFF-test-audio".getBytes());
		// returning coralid hands back the generated key that every later request uses.
		int id = sw.queryForObject("insert into voicemail_msgs(created_epoch,username,cid_number,file_path,read_flags) values (1700000000,'7301','7302',?,'') returning coralid",
				Integer.class, wav.toString());
		JsonNode list = get("/getpendingvoicemails/7301");
		// Exactly one pending row is expected: its coralid, its other party (the caller 7302) and
		// its path, joined by |.
		assertThat(UcV2CallsTest.rows(list.get("data"), "coralid", "otherparty", "filepath")).containsExactly(id + "|7302|" + wav);

		// the given path must name the stored file; another path gives an empty answer and leaves the message unread
		assertThat(download("/downloadvoicemail?contact=7301&coralrecordid=" + id + "&filePath=/etc/passwd").getContentLength()).isZero();
		assertThat(sw.queryForObject("select read_epoch from voicemail_msgs where coralid = ?", Integer.class, id)).isZero();
		// This path climbs out of the temp directory and back into it, so its text differs from
		// the stored path but it names the same file, and the download is accepted.
		MockHttpServletResponse r = download("/downloadvoicemail?contact=7301&coralrecordid=" + id + "&filePath=" + dir + "/../" + dir.getFileName() + "/msg1.wav");
		assertThat(r.getContentAsString()).isEqualTo("RIFF-test-audio");
		assertThat(r.getContentType()).startsWith("audio/");
		// A served download sets read_epoch to a positive value, while the rejected download above
		// left it at 0.
		assertThat(sw.queryForObject("select read_epoch from voicemail_msgs where coralid = ?", Integer.class, id)).isPositive();
		// The v1 download takes no path and finds the file by record id; an empty contact, or any
		// contact other than the owner 7301, returns no body.
		assertThat(download("/downloadvoicemailv1?contact=7301&coralrecordid=" + id).getContentAsString()).isEqualTo("RIFF-test-audio");
		assertThat(download("/downloadvoicemailv1?contact=&coralrecordid=" + id).getContentLength()).isZero();
		assertThat(download("/downloadvoicemailv1?contact=7302&coralrecordid=" + id).getContentLength()).isZero();

		assertThat(post("/deleteVoiceMail", "coralrecordid", "" + id).get("status").asInt()).isZero();
		assertThat(sw.queryForObject("select count(*) from voicemail_msgs where coralid = ?", Integer.class, id)).isZero();
		// Deleting removes the row, but the audio file stays on disk.
		assertThat(Files.exists(wav)).isTrue();
		// Record id 0 matches no row, so the delete reports status 1.
		assertThat(post("/deleteVoiceMail", "coralrecordid", "0").get("status").asInt()).isEqualTo(1);
	}

	@Test
	void callPushGoesToFcmForAndroidAndToApnsForIos() throws Exception {
		ext("7302", "phone", "bob");
		ext("7303", "phone", "carol");
		String iosToken = "73037303730373037303730373037303730373037303730373037303730373ab";
		sw.update("update pbx.extensions set applicationid = 'fcm-tok-7302', column14 = 'android' where extension = '7302'");
		// applicationid holds the push token and column14 the platform; Android tokens are
		// expected in fcm.log and iOS tokens in apns.log.
		sw.update("update pbx.extensions set applicationid = ?, column14 = 'ios' where extension = '7303'", iosToken);
		// Taking the sizes now lets logSince skip whatever earlier tests wrote.
		long fcm = logSize("fcm.log"), apns = logSize("apns.log");
		assertThat(post("/pushfmsnotificationtoserver", "caller", "7301", "callee", "7302", "callid", "c-1").get("status").asInt()).isZero();
		assertThat(post("/pushfmsnotificationtoserver", "caller", "7301", "callee", "7303", "callid", "c-2").get("status").asInt()).isZero();
		// An empty caller with no callid is refused with status 1.
		assertThat(post("/pushfmsnotificationtoserver", "caller", "", "callee", "7303").get("status").asInt()).isEqualTo(1);
		String fcmLog = logSince("fcm.log", fcm);
		assertThat(fcmLog).contains("\"to\":\"fcm-tok-7302\"", "Call Attemped From 7301");
		// the body is valid JSON now (the trailing commas are gone)
		String line = fcmLog.lines().filter(l -> l.contains("fcm-tok-7302")).findFirst().get();
		// The log line carries text before the JSON, so parsing starts at its first brace.
		assertThat(JSON.readTree(line.substring(line.indexOf('{'))).at("/notification/body").asText()).isEqualTo("Call Attemped From 7301");
		assertThat(logSince("apns.log", apns)).contains("accepted", iosToken, "com.welrozo.coraluc.voip", "\"call-id\":\"c-2\"");
	}

	@Test
	void wakeUpGoesToEveryAndroidAppButNotToIos() throws Exception {
		ext("7302", "phone", "bob");
		ext("7303", "phone", "carol");
		// An empty platform still counts as Android for the wake-up, while the ios extension must
		// not appear in fcm.log.
		sw.update("update pbx.extensions set applicationid = 'wake-tok-7302', column14 = '' where extension = '7302'");
		sw.update("update pbx.extensions set applicationid = 'wake-tok-7303', column14 = 'ios' where extension = '7303'");
		long fcm = logSize("fcm.log");
		assertThat(get("/pushwakeupnotificationtodevice").get("message").asText()).isEqualTo("Message Pushed to All Android Device.");
		String log = logSince("fcm.log", fcm);
		assertThat(log).contains("\"to\":\"wake-tok-7302\"", "WAKEUP.").doesNotContain("wake-tok-7303");
	}
}
