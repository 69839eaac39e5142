package com.welrozo.ucv1;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.ObjectMapper;

/** Incoming-call pushes (APNs and FCM stand-ins), call park list, attendant transfer, secure call. */
class UcV1CallsAndPushTest extends UcV1TestBase {

	@Test
	void incomingCallPushesGoToApnsForIosAndFcmForOthers() throws Exception {
		// The iOS token is 64 characters ("77" plus 62). The nanoTime call id keeps other runs'
		// log lines from matching.
		String ios = "77" + "ab".repeat(31), callid = "ucv1-call-" + System.nanoTime();
		phone("7761", "ios user", "ucv1co");
		phone("7762", "android user", "ucv1co");
		// column14 'ios' sends the push to APNs; 7762 has no such mark and goes through FCM.
		sw.update("update pbx.extensions set applicationid = ?, column14 = 'ios' where extension = '7761'", ios);
		// The call id inside the FCM application id lets its requests be found in the log.
		sw.update("update pbx.extensions set applicationid = 'fcm-7762-" + callid + "' where extension = '7762'");
		mvc.perform(post(V1 + "/pushfmsnotificationtoserver").param("caller", "7763").param("callee", "7761").param("callid", callid))
				.andExpect(jsonPath("$.message").value("Message Pushed to Server."));
		// Exactly one APNs line, a voip push whose alert text is spelled as the server sends it.
		assertThat(logged("apns", callid)).singleElement().satisfies(l -> assertThat(l)
				.startsWith("accepted " + ios + " com.welrozo.sanchar.voip voip").contains("\"alert\":\"Call Attemped From 7763\""));
		mvc.perform(post(V1 + "/pushfmsnotificationtoserver").param("caller", "7763").param("callee", "7762").param("callid", callid))
				.andExpect(jsonPath("$.status").value(0));
		mvc.perform(get(V1 + "/pushwakeupnotificationtodevice")).andExpect(jsonPath("$.message").value("Message Pushed to All Android Device."));
		// The call push and the wake-up to all Android devices both reach 7762, and both carry
		// data.message "WAKEUP.".
		assertThat(logged("fcm", "fcm-7762-" + callid)).hasSize(2).allSatisfy(l -> {
			assertThat(l).startsWith("POST /fcm/send key=");
			assertThat(new ObjectMapper().readTree(l.substring(l.indexOf('{'))).at("/data/message").asText()).isEqualTo("WAKEUP.");
		});
		// The iOS extension never gets an FCM message.
		assertThat(logged("fcm", "fcm-7761")).isEmpty();
	}

	@Test
	void parkedCallsOfTheOwnLotAreListed() throws Exception {
		String uuid = "ucv1-park-" + System.nanoTime();
		// Parks the call in lot pplot_7771, slot 7771001.
		fsCli("originate {origination_uuid=" + uuid + "}user/7772 &valet_park(pplot_7771 7771001)");
		try {
			// The list takes parkedtime from created and the name from the directorylist row
			// matching coral_original_num.
			sw.update("insert into channels(uuid,created,created_epoch,cid_num,coral_original_num) values (?,'2026-12-12 10:00:00',1797069600,'7772','7798765432')", uuid);
			sw.update("insert into pbx.directorylist values ('7798765432','Parked Party')");
			mvc.perform(get(V1 + "/getparkedmemberslist/" + enc("7771")))
					.andExpect(jsonPath("$.message").value("1"))
					.andExpect(jsonPath("$.data[0].slot").value("7771001"))
					.andExpect(jsonPath("$.data[0].sessionuuid").value(uuid))
					.andExpect(jsonPath("$.data[0].name").value("Parked Party"))
					.andExpect(jsonPath("$.data[0].parkedtime").value("10:00:00"));
			// Another lot answers an empty list; the raw "x" answers "Invalid Input".
			mvc.perform(get(V1 + "/getparkedmemberslist/" + enc("7779"))).andExpect(jsonPath("$.data.length()").value(0));
			mvc.perform(get(V1 + "/getparkedmemberslist/x")).andExpect(jsonPath("$.message").value("Invalid Input"));
		} finally {
			fsCli("uuid_kill " + uuid);
		}
	}

	@Test
	void attendantTransferBridgesHeldAndActivePartiesAndSecureCallOriginates() throws Exception {
		String t = "ucv1-" + System.nanoTime();
		// Held legs share call id t-h and active legs t-a, with 7781 in both. Transferring from
		// 7781 bridges the other held leg (7782, -hb) with the other active one (7783, -ab). 7783
		// has no held leg, so its transfer answers status 1.
		sw.update("insert into channels(uuid,call_uuid,coral_original_num,callstate,created_epoch) values (?,?,'7781','HELD',1),(?,?,'7782','HELD',1),"
				+ "(?,?,'7781','ACTIVE',2),(?,?,'7783','ACTIVE',2)", t + "-ha", t + "-h", t + "-hb", t + "-h", t + "-aa", t + "-a", t + "-ab", t + "-a");
		mvc.perform(post(V1 + "/startattendanttransfer").param("number", enc("7781"))).andExpect(jsonPath("$.message").value("Attendant Transfer Done."));
		mvc.perform(post(V1 + "/startattendanttransfer").param("number", enc("7783"))).andExpect(jsonPath("$.status").value(1));
		assertThat(logged("freeswitch", "uuid_bridge " + t + "-hb " + t + "-ab")).hasSize(1);

		phone("7782", "b", "ucv1co");
		sw.update("update pbx.extensions set rlucode = 'ucv1rlu' where extension = '7782'");
		mvc.perform(post(V1 + "/switchToSecureCall").param("contact", enc("7781")).param("number1", enc("7782")).param("number2", enc(t)))
				.andExpect(jsonPath("$.message").value("Switch to secure call command executed."));
		mvc.perform(post(V1 + "/switchToSecureCall").param("contact", enc("7781")).param("number1", "x").param("number2", enc(t)))
				.andExpect(jsonPath("$.status").value(1));
		// The originate is logged later than the answer, so this polls up to 20 × 100 ms.
		for (int i = 0; i < 20 && logged("freeswitch", "sofia/internal_ucv1rlu/" + t).isEmpty(); i++) Thread.sleep(100);
		// The dial string uses the internal_ profile named after 7782's rlucode.
		assertThat(logged("freeswitch", "sofia/internal_ucv1rlu/" + t)).singleElement().satisfies(l -> assertThat(l)
				.startsWith("originate {origination_callee_id_name=" + t).contains("sip_h_X-securecall=1}sofia/internal_ucv1rlu/7782@127.0.0.1 &bridge("));
	}

	/** A command to the FreeSWITCH stand-in through fs_cli (stubs/bin first on the PATH). */
	static void fsCli(String command) throws Exception {
		// The output is discarded; this only waits for the command to finish.
		new ProcessBuilder("fs_cli", "-x", command).start().waitFor();
	}
}
