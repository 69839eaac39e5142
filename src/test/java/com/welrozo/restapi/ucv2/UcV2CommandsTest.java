/*
 * Tests the UC app endpoints that turn feature, ringback, directory and dialling-list updates into
 * CLI-server commands. Each command is queued under "UCAPP-" plus the number it concerns; the base
 * class's queued() reads the queue back and cli() builds the expected form of each command. Other
 * tests seed the pbx tables and check what the read endpoints return, and the last one covers push
 * tokens and registration reports. Rejected input answers with status 1 and queues nothing.
 */
package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;

/** Jobs that queue CLI-server commands, the feature settings they read back, and the push-token/registration rows. */
class UcV2CommandsTest extends UcV2TestBase {

	@Test
	void updateFeatureQueuesTheCommandAndRejectsBlanks() throws Exception {
		// callforward-noanswer becomes cfna with the data as the target; dnd "true" becomes "on";
		// the data "na" becomes "reset" for cfb.
		JsonNode r = post("/updatefeature", "contact", "7301", "featurecode", "callforward-noanswer", "featurecodedata", "7302");
		assertThat(r.get("status").asInt()).isZero();
		post("/updatefeature", "contact", "7301", "featurecode", "dnd", "featurecodedata", "true");
		post("/updatefeature", "contact", "7301", "featurecode", "callforward-busy", "featurecodedata", "na");
		// Commands are queued in the order they were posted.
		assertThat(queued("UCAPP-7301")).containsExactly(cli("extension update 7301 cfna 7302"),
				cli("extension update 7301 dnd on"), cli("extension update 7301 cfb reset"));
		// A contact with a space and a blank contact are both refused; the queue size staying at 3
		// shows neither queued anything.
		assertThat(post("/updatefeature", "contact", "73 01", "featurecode", "dnd", "featurecodedata", "true").get("status").asInt()).isEqualTo(1);
		assertThat(post("/updatefeature", "contact", "", "featurecode", "dnd", "featurecodedata", "true").get("status").asInt()).isEqualTo(1);
		assertThat(queued("UCAPP-7301")).hasSize(3);
	}

	@Test
	void updateFeatureInternalSendsNoAnswerAsCfnaAndTakesTheFirstListItem() throws Exception {
		// Given comma lists, only the first contact and the first data item are used, so the only
		// command queued for 7301 is cfna 7303.
		post("/updatefeatureinternal", "contact", "7301,7302", "featurecode", "callforward-noanswer", "featurecodedata", "7303,7304");
		post("/updatefeatureinternal", "contact", "7301", "featurecode", "callforward-always", "featurecodedata", "7305");
		// Data containing spaces is refused, which is why the queue holds only two commands.
		assertThat(post("/updatefeatureinternal", "contact", "7301", "featurecode", "callforward-always", "featurecodedata", "7306 dnd on").get("status").asInt()).isEqualTo(1);
		assertThat(queued("UCAPP-7301")).containsExactly(cli("extension update 7301 cfna 7303"), cli("extension update 7301 cfa 7305"));
	}

	@Test
	void featureListAndAdminRights() throws Exception {
		ext("7301", "phone", "alice");
		ext("7302", "phone", "bob");
		sw.update("update pbx.extensions set enablevideocall = true where extension = '7301'");
		// Two service rows for 7301 and none for 7302 decide the admin flags checked below.
		sw.update("insert into pbx.extensions_services(extension,service_code,data) values ('7301','dnd',''),('7301','cfa','7302')");
		JsonNode list = get("/getucfeaturelist/7301");
		assertThat(list.get("data").findValuesAsText("servicecode")).containsExactlyInAnyOrder("dnd", "cfa");
		// the SIP-server stand-in answers from pbx.extensions_services
		JsonNode admin = get("/getucfeatureadmin/7301");
		// dnd and cfa rows give dnd=1 and callfwd=1; enablevideocall set to true gives
		// videorightrestricted=0.
		assertThat(admin.get("dnd").asInt()).isEqualTo(1);
		assertThat(admin.get("callfwd").asInt()).isEqualTo(1);
		assertThat(admin.get("videorightrestricted").asInt()).isZero();
		// 7302 has no service rows and video calling is not enabled, so dnd is 0 and video is
		// restricted.
		JsonNode other = get("/getucfeatureadmin/7302");
		assertThat(other.get("dnd").asInt()).isZero();
		assertThat(other.get("videorightrestricted").asInt()).isEqualTo(1);
	}

	@Test
	void ringbackToneAndCommonDirectory() throws Exception {
		ext("7301", "phone", "alice");
		// Only 7302 is already in the VIP list, which decides whether the directory command is an
		// update or a create.
		sw.update("insert into pbx.m_vipmaster(officeext,name) values ('7302','Old')");
		assertThat(post("/updateringbacktone", "contact", "7301", "value", "jingle").get("status").asInt()).isZero();
		post("/updateringbacktone", "contact", "7301", "value", "default");
		assertThat(post("/updateringbacktone", "contact", "", "value", "x").get("status").asInt()).isEqualTo(1);
		// A tone name becomes a path under ivr/ with .wav appended; "default" becomes "reset".
		assertThat(queued("UCAPP-7301")).containsExactly(cli("extension update 7301 ringbacktone ivr/jingle.wav"),
				cli("extension update 7301 ringbacktone reset"));
		post("/updatecommondirectory", "number", "7302", "name", "Robert");
		post("/updatecommondirectory", "number", "7303", "name", "Carol");
		// A number already present gets "vip update"; a new one gets "vip create" with a 0 field
		// before the name.
		assertThat(queued("UCAPP-7302")).containsExactly(cli("vip update 7302 name Robert"));
		assertThat(queued("UCAPP-7303")).containsExactly(cli("vip create 7303 0 name Carol"));
	}

	@Test
	void emergencyConferenceAndGroupCallDialingLists() throws Exception {
		ext("7390", "ec", "ec");
		ext("7391", "groupcall", "gc");
		sw.update("update pbx.extensions set data = '7301,7302' where extension = '7390'");
		sw.update("update pbx.extensions set data = '7302,7303', dialtype = '3301' where extension = '7391'");
		// The dialling list is served only for the ec type; the groupcall extension 7391 gets
		// status 1 with an explanatory message.
		assertThat(get("/getdialingnumberlist/7390").get("data").asText()).isEqualTo("7301,7302");
		JsonNode notEc = get("/getdialingnumberlist/7391");
		assertThat(notEc.get("status").asInt()).isEqualTo(1);
		assertThat(notEc.get("message").asText()).isEqualTo("7391 is not an emergency conference number");
		JsonNode gc = get("/getdialingnumberlistgroupcall/7391");
		// For group calls the dialtype comes back in message and the list in data; joining them
		// with | checks both at once.
		assertThat(gc.get("message").asText() + "|" + gc.get("data").asText()).isEqualTo("3301|7302,7303");
		assertThat(get("/getdialingnumberlistgroupcall/7390").get("status").asInt()).isEqualTo(1);
		post("/updatedialinglist", "number", "7390", "value", "7301,7304");
		post("/updatedialinglistgroupcall", "number", "7391", "value", "7301", "conferencenumber", "3302");
		assertThat(queued("UCAPP-7390")).containsExactly(cli("emergencyconference update 7390 number 7301,7304"));
		// One group-call update queues two commands, transfernumber from value and dialtype from
		// conferencenumber.
		assertThat(queued("UCAPP-7391")).containsExactly(cli("extension update 7391 transfernumber 7301"),
				cli("extension update 7391 dialtype 3302"));
	}

	@Test
	void pushTokensAndRegistrationStatus() throws Exception {
		ext("7301", "phone", "alice");
		ext("7302", "phone", "bob");
		ext("7303", "phone", "carol");
		// The exact command expected in the log for token tok-A; the finally block deletes the log
		// rows this test adds, for tok-A and for PRID77.
		String idCommand = cli("extension update 7301 applicationid tok-A");
		try {
			// The token and mobile OS are stored in applicationid and column14, as the query below
			// shows.
			assertThat(post("/updatetoken", "contact", "7301", "token", "tok-A", "mobileos", "android").get("status").asInt()).isZero();
			post("/updatetokeninternal", "contact", "7302", "token", "tok-B", "mobileos", "ios");
			assertThat(post("/updatetoken", "contact", "7301", "token", "").get("status").asInt()).isEqualTo(1);
			assertThat(sw.queryForList("select applicationid||'/'||column14 from pbx.extensions where extension in ('7301','7302') order by 1", String.class))
					.containsExactly("tok-A/android", "tok-B/ios");
			// Exactly one logged command proves the token update was recorded once, under the
			// creator UCAPPID.
			assertThat(sw.queryForObject("select count(*) from pbx.t_cliservercommandslog where recordcreatedby = 'UCAPPID' and clicommand = ?",
					Integer.class, idCommand)).isEqualTo(1);

			// pn-prid token from the SIP Contact; 7301 now has a token, so the status says "app user" (2)
			JsonNode reg = post("/updateregistrationstatus", "number", "7301", "contact", "<sip:7301@10.0.0.9;pn-prid=PRID77;pn-provider=fcm>");
			assertThat(reg.get("status").asInt()).isEqualTo(2);
			// The pn-prid value from the contact replaces the stored token tok-A.
			assertThat(sw.queryForObject("select applicationid from pbx.extensions where extension = '7301'", String.class)).isEqualTo("PRID77");
			sw.update("update pbx.extensions set imeinumber = '111,222' where extension = '7303'");
			// app-imei 333 is not in 7303's list "111,222", so the request is refused with 403;
			// 222 is in the list and is accepted.
			assertThat(post("/updateregistrationstatus", "number", "7303", "contact", "<sip:7303@h;app-imei=333;>").get("status").asInt()).isEqualTo(403);
			assertThat(post("/updateregistrationstatus", "number", "7303", "contact", "<sip:7303@h;app-imei=222;>").get("status").asInt()).isZero();
			assertThat(post("/updateregistrationstatus", "number", "").get("status").asInt()).isEqualTo(1);
			// Only the two accepted reports leave rows; the 403 and the blank-number requests
			// record nothing.
			assertThat(sw.queryForList("select sip_user from pbx.t_registrationstatus where sip_user like '73%' order by id", String.class))
					.containsExactly("7301", "7303");
		} finally {
			sw.update("delete from pbx.t_cliservercommandslog where recordcreatedby = 'UCAPPID' and clicommand in (?,?)", idCommand,
					cli("extension update 7301 applicationid PRID77"));
		}
	}
}
