/*
 * Tests UC app login, password change and secure code validation. user() creates a login with a
 * bcrypt hash, and the tests attach extensions or an operator record before calling
 * /validateappuser. The reply combines the user's extension, settings from the host configuration
 * and the feature list. A successful login writes a Login row to t_userstatus, an operator login
 * also updates the agent row, and failed attempts write nothing.
 */
package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.test.web.servlet.request.MockMvcRequestBuilders;

import com.fasterxml.jackson.databind.JsonNode;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

/** App login with provisioning (/etc/default/coral), password change, secure code. */
class UcV2LoginTest extends UcV2TestBase {
	/**
	 * Supplies the configured secure code that secureCodeIgnoresCase checks.
	 */
	@Autowired CoralMeetSystemConfig meetConfig;

	/**
	 * Returns the new user's id. The password is stored as a bcrypt hash, the form the login check
	 * compares against, and the description is always "Alice Smith", which the login reply reports
	 * as the user's name.
	 */
	int user(String name, String password) {
		return users.queryForObject("insert into m_user(username,description,password) values (?,?,?) returning id", Integer.class, name,
				"Alice Smith", new BCryptPasswordEncoder().encode(password));
	}

	@Test
	void appLoginReturnsTheProvisioningAndLogsTheLogin() throws Exception {
		user("ucv2alice", "secret1");
		ext("7301", "phone", "alice");
		ext("7305", "uc", "alice uc");
		// Both extensions belong to the user; the reply chooses 7301, the phone one, over 7305,
		// the uc one.
		sw.update("update pbx.extensions set assigneduser = 'ucv2alice', vm_password = '1234' where extension in ('7301','7305')");
		sw.update("insert into pbx.extensions_services(extension,service_code,data) values ('7301','dnd','')");
		JsonNode r = post("/validateappuser", "user", "ucv2alice", "password", "secret1", "domain", "example.org");
		assertThat(r.get("status").asText()).isEqualTo("Valid User");
		assertThat(r.get("contact").asText() + "|" + r.get("type").asText() + "|" + r.get("name").asText() + "|" + r.get("vmPassword").asText())
				.isEqualTo("7301|phone|Alice Smith|1234");
		// from /etc/default/coral (stubs/host)
		assertThat(r.get("domain").asText() + "|" + r.get("sbc_users_port").asInt() + "|" + r.get("sbc_users_port_local").asInt() + "|"
				+ r.get("domainForced").asBoolean()).isEqualTo("pbx.coral.local|5060|5080|true");
		// The feature list is built from the service row inserted above.
		assertThat(r.get("featureList").findValuesAsText("servicecode")).containsExactly("dnd");
		assertThat(billing.queryForList("select status||'|'||extensionno||'|'||userfullname from t_userstatus where username = 'ucv2alice'", String.class))
				.containsExactly("Login|7301|Alice Smith");

		assertThat(post("/validateappuser", "user", "ucv2alice", "password", "wrong").get("status").asText()).isEqualTo("Invalid Password");
		assertThat(post("/validateappuser", "user", "ucv2alice", "password", "").get("status").asText()).isEqualTo("Invalid Input");
		// The count staying at 1 shows that failed logins, whether the password is wrong or blank,
		// are not logged.
		assertThat(billing.queryForObject("select count(*) from t_userstatus where username = 'ucv2alice'", Integer.class)).isEqualTo(1);
		// a public client behind a proxy is not taken for a private one
		String proxied = body(MockMvcRequestBuilders.post(V2 + "/validateappuser").param("user", "ucv2alice").param("password", "secret1")
				.header("X-Forwarded-For", "203.0.113.5, 10.0.0.1"));
		assertThat(JSON.readTree(proxied).get("privateIp").asBoolean()).isFalse();
	}

	@Test
	void operatorLoginAndSecondRegistrationCheck() throws Exception {
		user("ucv2op", "pw");
		ext("7302", "phone", "operator");
		// Ties ucv2op to extension 7302 with landing extension q7302, which the reply reports as
		// acdGroup.
		cc.update("insert into callcenter.operatormaster(operatorcode,extension,operatormode,landingextension,operatorstatus) values ('ucv2op','7302','0','q7302','loggedout')");
		cc.update("insert into agents(name,contact,state,status) values ('7302','{}user/7302@h','Idle','Logged Out')");
		sw.update("insert into location(username,contact) values ('7302','sip:7302@10.0.0.7:5060;ob')");
		try {
			JsonNode refused = post("/validateappuser", "user", "ucv2op", "password", "pw", "multireg", "0");
			assertThat(refused.get("status").asText()).isEqualTo("Number 7302 is already registered with other ip : 10.0.0.7");
			// Without multireg the same login goes ahead, reports type op, and moves the agent to
			// Waiting and Operator Pickup.
			JsonNode r = post("/validateappuser", "user", "ucv2op", "password", "pw");
			assertThat(r.get("contact").asText() + "|" + r.get("type").asText() + "|" + r.get("acdGroup").asText()).isEqualTo("7302|op|q7302");
			assertThat(cc.queryForObject("select state||'|'||status from agents where name = '7302'", String.class)).isEqualTo("Waiting|Operator Pickup");
		} finally {
			cc.update("delete from agents where name = '7302'");
		}
	}

	@Test
	void changePasswordChecksTheOldOne() throws Exception {
		user("ucv2bob", "old");
		// The new password travels in confirmpassword; a wrong old password is refused with its
		// own message.
		assertThat(post("/changeuserpassword", "user", "ucv2bob", "oldpassword", "wrong", "confirmpassword", "x").get("message").asText())
				.isEqualTo("Invalid Old Password");
		assertThat(post("/changeuserpassword", "user", "ucv2bob", "oldpassword", "old", "confirmpassword", "new1").get("status").asInt()).isZero();
		String hash = users.queryForObject("select password from m_user where username = 'ucv2bob'", String.class);
		assertThat(new BCryptPasswordEncoder().matches("new1", hash)).isTrue();
		// A successful change also sets lastpasswordchange to the current date.
		assertThat(users.queryForObject("select lastpasswordchange = current_date from m_user where username = 'ucv2bob'", Boolean.class)).isTrue();
		// An unknown user gets status 1.
		assertThat(post("/changeuserpassword", "user", "ucv2nobody", "oldpassword", "a", "confirmpassword", "b").get("status").asInt()).isEqualTo(1);
	}

	@Test
	void secureCodeIgnoresCase() throws Exception {
		String code = meetConfig.getSecureCode();
		// The check ignores case, so the lower-cased configured code is accepted; a wrong code and
		// an empty one give different statuses.
		assertThat(post("/validateSecureCode", "secureCode", code.toLowerCase()).get("status").asText()).isEqualTo("OK");
		assertThat(post("/validateSecureCode", "secureCode", "wrong").get("status").asText()).isEqualTo("Invalid Secure Code");
		assertThat(post("/validateSecureCode", "secureCode", "").get("status").asText()).isEqualTo("Error");
	}
}
