package stubs;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import com.eatthepath.pushy.apns.server.MockApnsServer;
import com.eatthepath.pushy.apns.server.MockApnsServerBuilder;
import com.eatthepath.pushy.apns.server.PushNotificationHandlerFactory;
import com.eatthepath.pushy.apns.server.RejectedNotificationException;
import com.eatthepath.pushy.apns.server.RejectionReason;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * Stand-in for the push services that the code reaches at fixed https hosts on port 443:
 * - Apple Push Notification service (api.push.apple.com, api.sandbox.push.apple.com): pushy's own MockApnsServer
 *   on port 8097, which checks the client certificate (/etc/coraltelecom/voip_*.p12) against the stand-in CA. A push
 *   is rejected with BadDeviceToken when the device token is not 64 hex digits, MissingTopic when apns-topic is
 *   empty, PayloadEmpty when there is no payload; otherwise accepted.
 * - Firebase Cloud Messaging (fcm.googleapis.com/fcm/send): HttpServices' FCM handler over TLS on port 8096.
 * - A TLS router on 127.0.0.1:443 that reads the server name (SNI) of each connection and passes the connection to
 *   8096 (fcm.*) or 8097 (the rest).
 * stubs/setup.sh makes the certificates in /etc/coraltelecom/standin (CA in the JDK's cacerts) and maps the three
 * host names to 127.0.0.1 in /etc/hosts. Every push is appended to ${CORAL_STUBS_LOG:-/tmp/coral-stubs}/apns.log as
 * "accepted|rejected <reason> <token> <topic> <push-type> <payload>"; FCM requests go to fcm.log.
 */
public class PushServices {
	public static final int ROUTER_PORT = 443, FCM_PORT = 8096, APNS_PORT = 8097;
	static final String DIR = "/etc/coraltelecom/standin/";

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		((ch.qos.logback.classic.Logger) org.slf4j.LoggerFactory.getLogger("io.netty")).setLevel(ch.qos.logback.classic.Level.INFO);
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(DIR + "server.p12")) {
			ks.load(in, "standin".toCharArray());
		}
		PushNotificationHandlerFactory handlers = session -> (headers, payload) -> {
			String path = String.valueOf(headers.path());
			String token = path.substring(path.lastIndexOf('/') + 1);
			String topic = headers.get("apns-topic") == null ? "" : headers.get("apns-topic").toString();
			String body = payload == null ? "" : payload.toString(StandardCharsets.UTF_8);
			String line = token + " " + topic + " " + headers.get("apns-push-type") + " " + body;
			// APNs rejects device tokens it has not issued, but this stub checks only the token's
			// form, so any 64-hex-digit token is accepted.
			RejectionReason reason = !token.matches("[0-9a-fA-F]{64}") ? RejectionReason.BAD_DEVICE_TOKEN
					: topic.isEmpty() ? RejectionReason.MISSING_TOPIC : body.isEmpty() ? RejectionReason.PAYLOAD_EMPTY : null;
			HttpServices.record("apns", (reason == null ? "accepted " : "rejected " + reason + " ") + line);
			if (reason != null) throw new RejectedNotificationException(reason);
		};
		MockApnsServer apns = new MockApnsServerBuilder()
				.setServerCredentials(Arrays.stream(ks.getCertificateChain("server")).toArray(X509Certificate[]::new),
						(PrivateKey) ks.getKey("server", "standin".toCharArray()), null)
				.setTrustedClientCertificateChain(new File(DIR + "ca.pem"))
				.setHandlerFactory(handlers)
				.build();
		apns.start(APNS_PORT).get();

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, "standin".toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);
		HttpsServer fcm = HttpsServer.create(new InetSocketAddress("127.0.0.1", FCM_PORT), 50);
		fcm.setHttpsConfigurator(new HttpsConfigurator(ssl));
		fcm.createContext("/fcm/send", HttpServices.FCM);
		fcm.start();

		ServerSocket router = new ServerSocket(ROUTER_PORT, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(() -> {
			while (true) {
				try {
					Socket s = router.accept();
					new Thread(() -> route(s)).start();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}, "push-router");
		t.start();
		System.out.println("Push stand-ins: APNs (MockApnsServer) :" + APNS_PORT + ", FCM https :" + FCM_PORT + ", router 127.0.0.1:" + ROUTER_PORT);
	}

	/** Reads the first TLS record (the ClientHello), finds its server name, and joins the connection to the target. */
	static void route(Socket client) {
		try {
			DataInputStream in = new DataInputStream(client.getInputStream());
			byte[] head = new byte[5];
			in.readFully(head);
			byte[] rec = new byte[((head[3] & 0xff) << 8) | (head[4] & 0xff)];
			in.readFully(rec);
			String sni = serverName(rec);
			// APNs rejects a production token sent to the sandbox host and the reverse, but here
			// both host names reach the same server and are handled alike.
			Socket target = new Socket("127.0.0.1", sni.startsWith("fcm.") ? FCM_PORT : APNS_PORT);
			OutputStream out = target.getOutputStream();
			ByteArrayOutputStream first = new ByteArrayOutputStream();
			first.write(head);
			first.write(rec);
			out.write(first.toByteArray());
			out.flush();
			new Thread(() -> pipe(client, target)).start();
			pipe(target, client);
		} catch (Exception e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	static String serverName(byte[] r) {
		try {
			int p = 4 + 2 + 32; // handshake header, version, random
			p += 1 + (r[p] & 0xff); // session id
			p += 2 + (((r[p] & 0xff) << 8) | (r[p + 1] & 0xff)); // cipher suites
			p += 1 + (r[p] & 0xff); // compression methods
			int end = p + 2 + (((r[p] & 0xff) << 8) | (r[p + 1] & 0xff));
			p += 2;
			while (p + 4 <= end) {
				int type = ((r[p] & 0xff) << 8) | (r[p + 1] & 0xff), len = ((r[p + 2] & 0xff) << 8) | (r[p + 3] & 0xff);
				if (type == 0) {
					int n = ((r[p + 7] & 0xff) << 8) | (r[p + 8] & 0xff);
					return new String(r, p + 9, n, StandardCharsets.US_ASCII);
				}
				p += 4 + len;
			}
		} catch (RuntimeException ignored) {
		}
		return "";
	}

	static void pipe(Socket from, Socket to) {
		try (InputStream in = from.getInputStream(); OutputStream out = to.getOutputStream()) {
			in.transferTo(out);
		} catch (IOException ignored) {
		} finally {
			try {
				from.close();
				to.close();
			} catch (IOException ignored) {
			}
		}
	}
}
