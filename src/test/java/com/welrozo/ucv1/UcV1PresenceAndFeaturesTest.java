/*
 * Runs the version-one phone API end to end for presence, buddy lists, missed calls, call
 * features, action codes, secure codes and stuck-channel release. Each test seeds rows through the
 * sw and kam handles, calls endpoints through mvc, and checks the JSON together with the outbound
 * traffic recorded by logged and commands. Tests that change config settings restore them in a
 * finally block so later tests see the original values.
 */
package com.welrozo.ucv1;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import java.time.Duration;

import org.junit.jupiter.api.Test;

import com.welrozo.restapi.coralucphone.EncryptPassword;

/** Presence (buddy list from the state machine, kamctl or sip_registrations), missed calls, call features. */
class UcV1PresenceAndFeaturesTest extends UcV1TestBase {

	/**
	 * Seeds three phones in company ucv1co and one in ucv1other, so a ucv1co buddy list has to
	 * leave out both the requester and the other company's phone.
	 */
	void company() {
		phone("7711", "ALICE SMITH", "ucv1co");
		phone("7712", "bob of york", "ucv1co");
		// Phone 7713 has an empty name, yet it still appears in the buddy list by its contact
		// number.
		phone("7713", "", "ucv1co");
		phone("7719", "other co", "ucv1other");
	}

	@Test
	void buddyListFromStateMachineWithPresenceSetThroughTheApi() throws Exception {
		company();
		// The stored contact carries a transport parameter, and the expected contactdata has it
		// removed.
		sw.update("insert into location(username,contact,expires) values ('7712','sip:7712@10.0.0.5:5060;transport=udp','2030-01-01')");
		// 7712 is in a confirmed call and 7713 in an early call; the list later shows these as
		// brown and orange.
		standIn("/statemachine/extension", "{\"number\":\"7712\",\"registrationStatus\":\"Registered\",\"activeCallId\":\"c1\",\"callStatus\":\"confirmed\",\"remoteParty\":\"7711\"}");
		standIn("/statemachine/extension", "{\"number\":\"7713\",\"registrationStatus\":\"Registered\",\"activeCallId\":\"c2\",\"callStatus\":\"early\",\"remoteParty\":\"7719\"}");
		mvc.perform(post(V1 + "/updatePresenceStatus").param("contact", enc("7712")).param("status", enc("#FF0000")))
				.andExpect(jsonPath("$.status").value(0));
		// Checks that the colour set through updatePresenceStatus reached the 7712 extension
		// record in the state machine.
		assertThat(standIn("/statemachine/extension", null)).contains("\"number\":\"7712\"", "\"presenceStatus\":\"#FF0000\"");
		// For 7711 the list has two entries, 7712 and 7713, and the lower-case name "bob of york"
		// comes back as "Bob of York".
		mvc.perform(get(V1 + "/getstatuslist/" + enc("7711")))
				.andExpect(jsonPath("$.status").value(0))
				.andExpect(jsonPath("$.data.length()").value(2))
				.andExpect(jsonPath("$.data[0].name").value("Bob of York"))
				.andExpect(jsonPath("$.data[0].statuscolor").value("brown"))
				.andExpect(jsonPath("$.data[0].statuscolorhex").value("#FF0000"))
				.andExpect(jsonPath("$.data[0].contactdata").value("sip:7712@10.0.0.5:5060"))
				.andExpect(jsonPath("$.data[1].contact").value("7713"))
				.andExpect(jsonPath("$.data[1].statuscolor").value("orange"));
		// Reading the list also sends an updatechannel message for the requester that marks it
		// userAvailable.
		assertThat(logged("updatechannel", "\"localNumber\":\"7711\"")).anySatisfy(l -> assertThat(l).contains("userAvailable"));
		// The contact "zz" is not an enc value, so the request is rejected as Invalid Input.
		mvc.perform(get(V1 + "/getstatuslist/zz")).andExpect(jsonPath("$.message").value("Invalid Input"));
		// An empty status is refused with status 1.
		mvc.perform(post(V1 + "/updatePresenceStatus").param("contact", enc("7712")).param("status", enc("")))
				.andExpect(jsonPath("$.status").value(1));
	}

	@Test
	void buddyListFromKamctlWhenNoStateMachineIsSetAndFromMediaServer() throws Exception {
		company();
		kam.update("insert into location(username,contact,expires) values ('7713','sip:7713@10.0.0.6',now() + interval '1 hour')");
		sw.update("insert into sip_registrations(sip_user) values ('7712')");
		// Keeps the current URL so the finally block can restore it.
		String url = config.getStatemachineurl();
		try {
			// With no state machine URL, registration is read through kamctl, so 7712 counts as
			// Not Registered even though it has a sip_registrations row.
			config.setStatemachineurl("");
			mvc.perform(get(V1 + "/getstatuslist/" + enc("7711")))
					.andExpect(jsonPath("$.data[0].status").value("Not Registered"))
					.andExpect(jsonPath("$.data[1].contact").value("7713"))
					.andExpect(jsonPath("$.data[1].statuscolorhex").value("#008000"));
			// an online list longer than the pipe buffer is read to its end
			kam.update("insert into location(username,domain,contact,expires) select '77reg' || g, 'registrations.example.org', 'sip:x', now() + interval '1 hour'"
					+ " from generate_series(1, 3000) g");
			// Adds 3000 extra kam location rows; the timeout makes the test fail if reading the
			// long output blocks instead of finishing.
			assertTimeoutPreemptively(Duration.ofSeconds(30), () -> mvc.perform(get(V1 + "/getstatuslist/" + enc("7711")))
					.andExpect(jsonPath("$.data[1].status").value("Registered")));
			// With datafrommediaserver set to 1, sip_registrations decides the status, so 7712
			// becomes Registered and 7713 turns grey.
			config.setDatafrommediaserver(1);
			mvc.perform(get(V1 + "/getstatuslist/" + enc("7711")))
					.andExpect(jsonPath("$.data[0].contact").value("7712"))
					.andExpect(jsonPath("$.data[0].status").value("Registered"))
					.andExpect(jsonPath("$.data[1].statuscolor").value("grey"));
		} finally {
			config.setStatemachineurl(url);
			config.setDatafrommediaserver(0);
		}
		// Confirms that an online query was actually sent to kamctl.
		assertThat(logged("kamctl", "kamctl online")).isNotEmpty();
	}

	@Test
	void missedCallsAreTheUnansweredCallsToTheContact() throws Exception {
		phone("7711", "a", "ucv1co");
		// Three call records: ucv1-u1 rings 7711 with billsec 0, ucv1-u2 is answered (billsec 25),
		// and ucv1-u3 goes to 7712. Only ucv1-u1 counts as a missed call.
		sw.update("insert into pbx.feature_cdr(start_stamp,start_epoch,caller_id_number,destination_number,direction,duration,billsec,uuid) values "
				+ "(now(),1797000000,'7712','7711','inbound',20,0,'ucv1-u1'),(now(),1797000100,'7713','7711','inbound',30,25,'ucv1-u2'),"
				+ "(now(),1797000200,'7711','7712','inbound',9,0,'ucv1-u3')");
		mvc.perform(post(V1 + "/getmissedcalldeatils").param("contact", enc("7711")))
				.andExpect(jsonPath("$.message").value("Missed Call List"))
				.andExpect(jsonPath("$.data.length()").value(1))
				.andExpect(jsonPath("$.data[0].callernumber").value("7712"))
				.andExpect(jsonPath("$.data[0].uuid").value("ucv1-u1"));
		// A contact that was not passed through enc fails with status 1.
		mvc.perform(post(V1 + "/getmissedcalldeatils").param("contact", "not-encoded")).andExpect(jsonPath("$.status").value(1));
	}

	@Test
	void featureUpdatesQueueEncryptedCommandsAndFeatureListsReadTheServices() throws Exception {
		phone("7721", "a", "ucv1co");
		sw.update("update pbx.extensions set enablevideocall = true where extension = '7721'");
		// The encrypted endpoint turns dnd with the value true into the command "dnd on".
		mvc.perform(post(V1 + "/updatefeature").param("contact", enc("7721")).param("featurecode", enc("dnd")).param("featurecodedata", enc("true")))
				.andExpect(jsonPath("$.status").value(0));
		// The internal endpoint takes plain parameters, and the value "na" for callforward-always
		// becomes "cfa reset".
		mvc.perform(post(V1 + "/updatefeatureinternal").param("contact", "7721").param("featurecode", "callforward-always").param("featurecodedata", "na"))
				.andExpect(jsonPath("$.status").value(0));
		mvc.perform(post(V1 + "/updatefeature").param("contact", enc("")).param("featurecode", enc("dnd")).param("featurecodedata", enc("true")))
				.andExpect(jsonPath("$.message").value("Invalid Input"));
		// A feature value containing spaces is rejected, so nothing extra can be appended to the
		// command.
		mvc.perform(post(V1 + "/updatefeatureinternal").param("contact", "7721").param("featurecode", "callforward-always").param("featurecodedata", "7722 dnd on"))
				.andExpect(jsonPath("$.message").value("Invalid Input"));
		EncryptPassword e = new EncryptPassword();
		// Exactly two commands are queued, each as "UCAPP-7721" followed by the encrypted text, so
		// neither rejected request queued anything.
		assertThat(commands()).containsExactly("UCAPP-7721 " + e.encrypt("extension update 7721 dnd on"),
				"UCAPP-7721 " + e.encrypt("extension update 7721 cfa reset"));

		sw.update("insert into pbx.extensions_services values ('7721','dnd','on'),('7721','followme','7722')");
		mvc.perform(get(V1 + "/getucfeaturelist/" + enc("7721")))
				.andExpect(jsonPath("$.data[0].servicecode").value("dnd"))
				.andExpect(jsonPath("$.data[1].data").value("7722"));
		// dnd and followme come back as 1 from the services rows; videorightrestricted stays 0
		// even though enablevideocall was set to true.
		mvc.perform(get(V1 + "/getucfeatureadmin/" + enc("7721")))
				.andExpect(jsonPath("$.dnd").value(1)).andExpect(jsonPath("$.followme").value(1))
				.andExpect(jsonPath("$.callfwd").value(0)).andExpect(jsonPath("$.videorightrestricted").value(0));
		assertThat(logged("sipserver", "featurestatus?extension=7721")).isNotEmpty();
		String url = config.getSipserverurl();
		try {
			// With no SIP server URL, the admin flags drop to 0 even though a dnd service row
			// exists.
			config.setSipserverurl("");
			mvc.perform(get(V1 + "/getucfeatureadmin/" + enc("7721"))).andExpect(jsonPath("$.dnd").value(0));
		} finally {
			config.setSipserverurl(url);
		}
	}

	@Test
	void masterCodeListJoinsActionCodesToTheirExtensions() throws Exception {
		// Action codes come from both m_actioncodelist and codemaster; a code appears only when an
		// extension has that shortcode as its type, which is why ucv1none is absent.
		sw.update("insert into pbx.m_actioncodelist values (9901,'Barge','ucv1barge')");
		sw.update("insert into pbx.codemaster values (9902,'Pickup','ucv1pick'),(9903,'Unused','ucv1none')");
		sw.update("insert into pbx.extensions(extension,extension_type) values ('7781','ucv1barge'),('7782','ucv1pick')");
		mvc.perform(get(V1 + "/getmastercodelist"))
				.andExpect(jsonPath("$.status").value(0))
				.andExpect(jsonPath("$.actionCodeList[?(@.shortcode=='ucv1barge')].digits").value("7781"))
				.andExpect(jsonPath("$.actionCodeList[?(@.shortcode=='ucv1pick')].id").value(9902))
				.andExpect(jsonPath("$.actionCodeList[?(@.shortcode=='ucv1none')]").isEmpty())
				.andExpect(jsonPath("$.waitingTimeForOutgoing").value(15));
	}

	@Test
	void secureCodeAndStuckChannelRelease() throws Exception {
		mvc.perform(post(V1 + "/validateSecureCode").param("secureCode", enc("coral-secure-code"))).andExpect(jsonPath("$.status").value("OK"));
		mvc.perform(post(V1 + "/validateSecureCode").param("secureCode", enc("wrong"))).andExpect(jsonPath("$.status").value("Invalid Secure Code"));
		// A secureCode that was not passed through enc gives "Error" rather than "Invalid Secure
		// Code".
		mvc.perform(post(V1 + "/validateSecureCode").param("secureCode", "x")).andExpect(jsonPath("$.status").value("Error"));
		mvc.perform(post(V1 + "/releaseChannel").param("contact", enc("7731")))
				.andExpect(jsonPath("$.message").value("releaseChannel : Old stuck channel request enqueued.."));
		assertThat(logged("updatechannel", "\"localNumber\":\"7731\"")).anySatisfy(l -> assertThat(l).contains("\"updateType\":\"releaseChannel\""));
		// With release switched off, the request is answered with a notice and no updatechannel
		// message is sent for 7732.
		config.setReleaseStuckChannels(0);
		try {
			mvc.perform(post(V1 + "/releaseChannel").param("contact", enc("7732")))
					.andExpect(jsonPath("$.message").value("Releasing stuck channels process has been stopped."));
		} finally {
			config.setReleaseStuckChannels(1);
		}
		assertThat(logged("updatechannel", "\"localNumber\":\"7732\"")).isEmpty();
	}
}
