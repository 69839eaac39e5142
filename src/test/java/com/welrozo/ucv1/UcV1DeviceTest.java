package com.welrozo.ucv1;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.welrozo.restapi.coralucphone.CoralUCPhoneController;
import com.welrozo.restapi.coralucphone.EncryptPassword;

/** Voicemail, push tokens, SIP registration reports, carrier and callee lookups. */
class UcV1DeviceTest extends UcV1TestBase {

	@Test
	void pendingVoicemailIsListedDownloadedAndMarkedRead() throws Exception {
		Path wav = Files.createTempFile("ucv1-", ".wav");
		byte[] audio = "RIFF\u0024\0\0\0WAVEfmt \u0010\0\0\0\u0001\0\u0001\0@\u001f\0\0@\u001f\0\0\u0001\0\u0008\0data\0\0\0\0".getBytes("ISO-8859-1");
		Files.write(wav, audio);
		try {
			String sql = "insert into voicemail_msgs(created_epoch,username,cid_number,file_path) values (extract(epoch from now())::int,'7741','7742',?) returning coralid";
			int first = sw.queryForObject(sql, Integer.class, wav.toString()), second = sw.queryForObject(sql, Integer.class, wav.toString());
			mvc.perform(get(V1 + "/getpendingvoicemails/" + enc("7741")))
					.andExpect(jsonPath("$.data.length()").value(2))
					.andExpect(jsonPath("$.data[1].coralid").value(first))
					.andExpect(jsonPath("$.data[1].otherparty").value("7742"));
			mvc.perform(get(V1 + "/downloadvoicemail").param("contact", enc("7741")).param("coralrecordid", enc("" + first))
					.param("filePath", enc(wav.toString())))
					.andExpect(header().string("Content-Type", "audio/x-wav")).andExpect(content().bytes(audio));
			mvc.perform(get(V1 + "/downloadvoicemail").param("contact", enc("7741")).param("coralrecordid", enc("" + second))
					.param("filePath", enc("/etc/passwd"))).andExpect(content().bytes(new byte[0]));
			mvc.perform(get(V1 + "/downloadvoicemailv1").param("contact", enc("7741")).param("coralrecordid", enc("" + second)))
					.andExpect(content().bytes(audio));
			// another contact gets nothing for this mailbox's record
			mvc.perform(get(V1 + "/downloadvoicemailv1").param("contact", enc("7742")).param("coralrecordid", enc("" + second)))
					.andExpect(content().bytes(new byte[0]));
			assertThat(sw.queryForList("select read_epoch > 0 from voicemail_msgs where username = '7741' order by coralid", Boolean.class))
					.containsExactly(true, true);
			mvc.perform(get(V1 + "/getpendingvoicemails/" + enc("7741"))).andExpect(jsonPath("$.data.length()").value(0));
			mvc.perform(get(V1 + "/getpendingvoicemails/abc")).andExpect(jsonPath("$.status").value(1));
		} finally {
			Files.delete(wav);
		}
	}

	@Test
	void tokenUpdatesStoreTheTokenAndOsAndQueueTheCommand() throws Exception {
		phone("7741", "a", "ucv1co");
		phone("7742", "b", "ucv1co");
		mvc.perform(post(V1 + "/updatetoken").param("contact", enc("7741")).param("token", enc("tok-a")).param("mobileos", enc("ios")))
				.andExpect(jsonPath("$.message").value("Token Updated On Server."));
		mvc.perform(post(V1 + "/updatetokeninternal").param("contact", "7742").param("token", "tok-b"))
				.andExpect(jsonPath("$.status").value(0));
		mvc.perform(post(V1 + "/updatetoken").param("contact", "bad").param("token", enc("x"))).andExpect(jsonPath("$.status").value(1));
		mvc.perform(post(V1 + "/updatetoken").param("contact", enc("7741")).param("token", enc("tok-c dnd on"))).andExpect(jsonPath("$.status").value(1));
		assertThat(sw.queryForList("select applicationid || '/' || column14 from pbx.extensions where extension in ('7741','7742') order by 1", String.class))
				.containsExactly("tok-a/ios", "tok-b/");
		assertThat(commands()).containsExactly("UCAPPID " + new EncryptPassword().encrypt("extension update 7741 applicationid tok-a"));
	}

	@Test
	void registrationReportsCheckTheImeiTakeTheTokenAndRecordTheCarrier() throws Exception {
		phone("7741", "a", "ucv1co");
		phone("7743", "c", "ucv1co");
		sw.update("update pbx.extensions set imeinumber = '111,222' where extension = '7743'");
		sw.update("insert into waninterfaces values ('198.51.100.77','ucv1carrier')");
		String imei = b64(b64(CoralUCPhoneController.encryptReg("222")).getBytes());
		String android = b64("<sip:7741@10.0.0.9:5060;pn-provider=fcm;pn-prid=tok7741;>".getBytes());
		mvc.perform(post(V1 + "/updateregistrationstatus").param("number", "7741").param("contact", android).param("wanIp", "198.51.100.77"))
				.andExpect(jsonPath("$.status").value(2));
		mvc.perform(post(V1 + "/updateregistrationstatus").param("number", "7743").param("contact", b64(("<sip:7743@h;app-imei=" + imei + ";>").getBytes())))
				.andExpect(jsonPath("$.status").value(0));
		String wrong = b64(b64(CoralUCPhoneController.encryptReg("999")).getBytes());
		mvc.perform(post(V1 + "/updateregistrationstatus").param("number", "7743").param("contact", b64(("<sip:7743@h;app-imei=" + wrong + ";>").getBytes())))
				.andExpect(jsonPath("$.status").value(403));
		mvc.perform(post(V1 + "/updateregistrationstatus").param("number", "7743").param("contact", b64("<sip:7743@h;app-imei=@@;>".getBytes())))
				.andExpect(jsonPath("$.status").value(1));
		assertThat(sw.queryForObject("select applicationid || '/' || column14 from pbx.extensions where extension = '7741'", String.class)).isEqualTo("tok7741/");
		assertThat(sw.queryForList("select sip_user || '/' || createdby from pbx.t_registrationstatus where sip_user like '77%' order by id", String.class))
				.containsExactly("7741/ucv1carrier", "7743/");
		assertThat(commands()).hasSize(1);
		mvc.perform(get(V1 + "/getcarrier/" + enc("7741"))).andExpect(jsonPath("$.message").value("ucv1carrier"));
	}

	@Test
	void calleeStatusAndName() throws Exception {
		phone("7751", "a", "ucv1co");
		phone("7752", "b", "ucv1co");
		sw.update("update pbx.extensions set applicationid = 'tok' where extension = '7751'");
		kam.update("insert into subscriber(username,domain) values ('7751','127.0.0.1'),('7752','127.0.0.1')");
		sw.update("insert into pbx.directorylist values ('7798765432','Carol Dir')");
		mvc.perform(get(V1 + "/getcalleestatus/7751")).andExpect(jsonPath("$.message").value("1"));
		mvc.perform(get(V1 + "/getcalleestatus/7752")).andExpect(jsonPath("$.message").value("2"));
		mvc.perform(get(V1 + "/getcalleestatusstr/7753")).andExpect(content().string("3"));
		mvc.perform(get(V1 + "/getcalleename/917798765432")).andExpect(jsonPath("$.message").value("Carol Dir"));
		mvc.perform(get(V1 + "/getcalleename/7755")).andExpect(jsonPath("$.message").value("7755"));
	}
}
