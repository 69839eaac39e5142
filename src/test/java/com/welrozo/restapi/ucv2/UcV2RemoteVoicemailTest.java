package com.welrozo.restapi.ucv2;

import static org.assertj.core.api.Assertions.assertThat;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.springframework.test.context.TestPropertySource;

import com.sun.net.httpserver.HttpServer;

/**
 * With a voicemail server on another host, a delete is forwarded to that server's /deleteVoiceMail (port 8061 as
 * the code has it). The other host is played by a recorder on 127.0.0.2:8061 that keeps the requests it gets.
 */
@TestPropertySource(properties = "voicemailserver=127.0.0.2")
class UcV2RemoteVoicemailTest extends UcV2TestBase {

	@Test
	void deleteIsForwardedToTheRemoteDeleteEndpoint() throws Exception {
		// The handler runs on the server's own thread while the test thread reads the list.
		List<String> received = new CopyOnWriteArrayList<>();
		// Backlog 5; a second run binding the same address and port fails while this one is open.
		HttpServer remote = HttpServer.create(new InetSocketAddress("127.0.0.2", 8061), 5);
		remote.createContext("/", ex -> {
			received.add(ex.getRequestMethod() + " " + ex.getRequestURI());
			// -1 means the answer has no body.
			ex.sendResponseHeaders(200, -1);
			ex.close();
		});
		remote.start();
		try {
			int id = sw.queryForObject("insert into voicemail_msgs(created_epoch,username,file_path) values (1,'7301','/tmp/x.wav') returning coralid", Integer.class);
			assertThat(post("/deleteVoiceMail", "coralrecordid", "" + id).get("status").asInt()).isZero();
			assertThat(received).containsExactly("POST /coraluc/phoneapi/v2/deleteVoiceMail?coralrecordid=" + id);
			// The local row remains, since the delete is forwarded and not applied here.
			assertThat(sw.queryForObject("select count(*) from voicemail_msgs where coralid = ?", Integer.class, id)).isEqualTo(1);
		} finally {
			remote.stop(0);
		}
	}
}
