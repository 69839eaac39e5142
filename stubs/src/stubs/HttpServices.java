/*
 * Binds the single HttpServer to the loopback port once start() runs, and each handler reads the
 * body, appends a one-line record to its service's log file and then replies. Extension state
 * exists only in the in-memory map, which handlers lock while they use it, so it starts empty on
 * every run and is lost when the process stops.
 */
package stubs;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the small HTTP services around the PBX, all on http://127.0.0.1:8095:
 * - the call state machine (meetConfig statemachineurl = http://127.0.0.1:8095/statemachine):
 *   GET  /statemachine/extension            JSON array of the extensions it was told about;
 *   POST /statemachine/extension            a JSON object with "number" (and registrationStatus, callStatus,
 *                                           remoteParty, presenceStatus, ...) sets/merges that extension's state;
 *   POST /statemachine/updatePresenceStatus form number=..&status=.. sets presenceStatus (400 without number);
 * - the SIP server's feature API (sipserverurl = http://127.0.0.1:8095/sipserver):
 *   POST /sipserver/featurestatus?extension=N  {"dnd":0|1,"intercom",..,"followme"}: 1 for each feature that has a
 *                                           row service_code=<name> for N in switch's pbx.extensions_services;
 * - the update-channel server (updateChannelUrl = http://127.0.0.1:8095/updatechannel): POST, any JSON;
 * - the send-event server (sendeventurl = http://127.0.0.1:8095/sendevent): POST, any JSON;
 * - Firebase Cloud Messaging's legacy API, POST /fcm/send (also served over TLS by PushServices for
 *   https://fcm.googleapis.com/fcm/send): a JSON object with "to" gives 200 and a result with a message id,
 *   a body that is not JSON gives 400 "JSON_PARSING_ERROR", as FCM does.
 * Every request received is appended, one line each ("METHOD path body"), to
 * ${CORAL_STUBS_LOG:-/tmp/coral-stubs}/<service>.log (statemachine, sipserver, updatechannel, sendevent, fcm).
 */
public class HttpServices {
	public static final int PORT = 8095;
	static final ObjectMapper JSON = new ObjectMapper();
	static final Map<String, ObjectNode> extensions = new LinkedHashMap<>();
	static final AtomicLong messageIds = new AtomicLong(1000);
	static final String[] FEATURES = {"dnd", "intercom", "std", "isd", "local", "cfa", "cfna", "cfb", "voicemail", "followme"};

	public static void main(String[] args) throws Exception {
		start();
	}

	public static void start() throws Exception {
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
		http.createContext("/statemachine/", HttpServices::stateMachine);
		http.createContext("/sipserver/featurestatus", HttpServices::featureStatus);
		http.createContext("/updatechannel", ex -> accept(ex, "updatechannel"));
		http.createContext("/sendevent", ex -> accept(ex, "sendevent"));
		http.createContext("/fcm/send", FCM);
		http.start();
		System.out.println("HTTP services stand-in: http://127.0.0.1:" + PORT + " (statemachine, sipserver, updatechannel, sendevent, fcm)");
	}

	static synchronized void record(String service, String line) {
		try {
			String d = System.getenv("CORAL_STUBS_LOG");
			Path dir = Paths.get(d == null || d.isEmpty() ? "/tmp/coral-stubs" : d);
			Files.createDirectories(dir);
			Files.write(dir.resolve(service + ".log"), (line.replace('\n', ' ').replace('\r', ' ') + "\n").getBytes(StandardCharsets.UTF_8),
					StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	static String body(HttpExchange ex) throws IOException {
		return new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
	}

	static void reply(HttpExchange ex, int code, String type, String text) throws IOException {
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s == null) return m;
		for (String p : s.split("&")) {
			int i = p.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(p.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(p.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}

	static void accept(HttpExchange ex, String service) throws IOException {
		String b = body(ex);
		record(service, ex.getRequestMethod() + " " + ex.getRequestURI() + " " + b);
		reply(ex, 200, "application/json", "{\"status\":\"received\",\"bytes\":" + b.length() + "}");
	}

	static void stateMachine(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/statemachine".length());
		String b = body(ex);
		record("statemachine", ex.getRequestMethod() + " " + path + " " + b);
		synchronized (extensions) {
			if (path.equals("/extension") && ex.getRequestMethod().equals("GET")) {
				ArrayNode a = JSON.createArrayNode();
				extensions.values().forEach(a::add);
				reply(ex, 200, "application/json", a.toString());
			} else if (path.equals("/extension") && ex.getRequestMethod().equals("POST")) {
				JsonNode n;
				try {
					n = JSON.readTree(b);
				} catch (IOException e) {
					reply(ex, 400, "text/plain", "invalid JSON");
					return;
				}
				if (!n.hasNonNull("number")) {
					reply(ex, 400, "text/plain", "number missing");
					return;
				}
				extensions.computeIfAbsent(n.get("number").asText(), HttpServices::newExtension).setAll((ObjectNode) n);
				reply(ex, 200, "application/json", extensions.get(n.get("number").asText()).toString());
			} else if (path.equals("/updatePresenceStatus") && ex.getRequestMethod().equals("POST")) {
				Map<String, String> f = form(b);
				String number = f.getOrDefault("number", "");
				if (number.isEmpty()) {
					reply(ex, 400, "text/plain", "number missing");
					return;
				}
				extensions.computeIfAbsent(number, HttpServices::newExtension).put("presenceStatus", f.getOrDefault("status", ""));
				reply(ex, 200, "application/json", extensions.get(number).toString());
			} else {
				reply(ex, 404, "text/plain", "not found");
			}
		}
	}

	static ObjectNode newExtension(String number) {
		ObjectNode n = JSON.createObjectNode();
		n.put("number", number);
		n.put("registrationStatus", "Not Registered");
		n.put("activeCallId", "");
		n.put("callStatus", "");
		n.put("remoteParty", "");
		n.put("presenceStatus", "");
		return n;
	}

	static void featureStatus(HttpExchange ex) throws IOException {
		body(ex);
		String extension = form(ex.getRequestURI().getRawQuery()).getOrDefault("extension", "");
		record("sipserver", ex.getRequestMethod() + " " + ex.getRequestURI());
		ObjectNode out = JSON.createObjectNode();
		try (Connection c = DriverManager.getConnection("jdbc:postgresql://127.0.0.1:5432/switch", "postgres", "postgres");
				PreparedStatement ps = c.prepareStatement("select lower(coalesce(service_code,'')) from pbx.extensions_services where extension = ?")) {
			ps.setString(1, extension);
			for (String f : FEATURES) out.put(f, 0);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) if (out.has(rs.getString(1))) out.put(rs.getString(1), 1);
			}
		} catch (Exception e) {
			reply(ex, 500, "text/plain", e.getMessage());
			return;
		}
		reply(ex, 200, "application/json", out.toString());
	}

	/**
	 * Unlike FCM's legacy API, this handler only logs the Authorization header and never checks
	 * it. The real API answers 401 when the server key is missing or invalid. The handler also
	 * reports success for any "to" value, while FCM reports a failure such as InvalidRegistration
	 * for an unknown token.
	 */
	static final HttpHandler FCM = ex -> {
		String b = body(ex);
		record("fcm", ex.getRequestMethod() + " " + ex.getRequestURI() + " " + ex.getRequestHeaders().getFirst("Authorization") + " " + b);
		JsonNode n;
		try {
			n = JSON.readTree(b);
		} catch (IOException e) {
			reply(ex, 400, "text/plain", "JSON_PARSING_ERROR: " + e.getMessage().split("\n")[0]);
			return;
		}
		if (n == null || !n.hasNonNull("to")) {
			reply(ex, 400, "text/plain", "to missing");
			return;
		}
		long id = messageIds.incrementAndGet();
		reply(ex, 200, "application/json", "{\"multicast_id\":" + id + ",\"success\":1,\"failure\":0,\"canonical_ids\":0,\"results\":[{\"message_id\":\"0:" + id + "\"}]}");
	};
}
