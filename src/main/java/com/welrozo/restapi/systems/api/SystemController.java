/*
 * Exposes Spring REST endpoints under /system that reconfigure and restart local telephony
 * services, issue and check auth keys in the users database, rebuild call-center agents, queue
 * recording start and stop messages, record conference events, and grant or revoke speaking rights
 * in a live conference. Shell work goes through executecommand, through the shared
 * objCommandDialer, or through processes launched directly. Database work builds a new
 * JdbcTemplate over one of the injected DataSources on each request. Keys written by
 * generateRemoteToken are the ones reboot later accepts, and rows written by addMember are the
 * ones removeMember and conferenceDestroyed update. Most failures are caught, logged and turned
 * into a response body, usually with HTTP 200.
 */
package com.welrozo.restapi.systems.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.oc.api.commandDialer;
import com.welrozo.oc.api.ConferenceMember;
import com.welrozo.oc.api.ReadXMLFile;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * The class declares no scope annotation, so Spring keeps a single instance. Concurrent requests
 * therefore share the injected DataSources and the one commandDialer field, while each handler
 * keeps its own locals.
 */
@RestController
@RequestMapping(path = "/system")
public class SystemController {
	/**
	 * Log4j logger whose appenders come from the XML file that Log4jPropertyConfigurator loads
	 * when the controller is constructed.
	 */
	private static final Logger logger = Logger.getLogger(SystemController.class);
	/**
	 * File holding the "callserver=-A ..." line that verifySipServer and verifySBC switch between
	 * the two modes.
	 */
	private static final String sbcFilePath = "/etc/coraltelecom/sbc.default";
	/**
	 * Call server configuration whose tunnelport entry both verify endpoints rewrite, to 5058 or
	 * to 5059.
	 */
	private static final String CallServerFilePath = "/etc/welrozo/conf/app.config";
	/**
	 * Dialer shared by every request. buildCallcenterData sends its fs_cli and cliserver commands
	 * through it, and executeConferenceCommand sends conference commands through it. The PTT
	 * handlers create their own local dialer only for the member listing.
	 */
	private commandDialer objCommandDialer = new commandDialer();
	/**
	 * Prefix of the queue names. startRecording appends ".0" and stopRecording appends ".2",
	 * giving "SIPREC.Record.0" and "SIPREC.Record.2".
	 */
	private static String __activeMQType = "SIPREC.Record";
	/**
	 * Broker URL read from the activeMQServer property, with a built-in fallback when the property
	 * is absent. It is passed to MessagePublisher for each recording message.
	 */
	@Value("${activeMQServer:tcp://192.168.20.9:9890}")
	private String __activeMQServer;
	/**
	 * Expiry passed unchanged with each recording message. Nothing in this class assigns it, so it
	 * stays 0.
	 */
	private static long __messageexpirytime = 0;
	/**
	 * "\R" matches any line break and treats "\r\n" as one unit. getSwitchSDP can therefore split
	 * SDP text with either line-ending convention, and no empty element appears between a carriage
	 * return and its line feed.
	 */
	private static final Pattern LINE_SEP_PATTERN = Pattern.compile("\\R");
	/**
	 * Supplies the JWT lifetime, the app URLs returned on login and the gateway settings used for
	 * agent contacts. Each reader checks it for null before use.
	 */
	@Autowired
	private CoralMeetSystemConfig meetConfig;
	/**
	 * Read by the loopback checks and by the caller-address log lines. Spring resolves it to the
	 * request currently being served.
	 */
	@Autowired
	HttpServletRequest request;
	@Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;
	@Autowired
	@Qualifier("dataSourceBilling")
	private DataSource dsBilling;
	/**
	 * Call-center database holding the tiers table and users.m_users, both rewritten by
	 * buildCallcenterData.
	 */
	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;
	/**
	 * Switch database holding agent default queues, call SDP text and the pbx.t_conferencedetails
	 * rows kept by the conference event endpoints.
	 */
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;
	/**
	 * Users database holding m_user, m_role, m_userrole and m_user_token. The token and login
	 * endpoints use it, and buildCallcenterData reads its agent list from it.
	 */
	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;
	databaseUtilities db;

	/**
	 * Points Log4j at its XML configuration. Any failure, such as a missing file, is swallowed, so
	 * the controller still constructs with whatever logging setup is already active.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
		} catch (Exception ex) {
		}
	}

	/**
	 * Logging is configured first so that later log calls use the XML setup. The database utility
	 * is created here rather than injected.
	 */
	public SystemController() {
		Log4jPropertyConfigurator();
		this.db = new databaseUtilities();
	}

	/**
	 * Sets one key in a Java properties file and writes the whole set back. Nothing happens when
	 * the key or the path is empty, and any error, including a missing file, is only logged.
	 * Properties.store rewrites every entry, so the file's original ordering and comments are lost
	 * and a timestamp comment line is added at the top.
	 */
	private void updateConfigurationFile(String _filepath, String propertyName, String newPropertyValue) {
		try {
			if ((!propertyName.isEmpty()) && !_filepath.isEmpty()) {
				Properties prop = new Properties();
				OutputStream output = null;

				// The file must be fully loaded and its input closed before the FileOutputStream
				// below is opened. Opening that stream truncates the file to zero length, so
				// reading afterwards would find nothing.
				FileInputStream in = new FileInputStream(_filepath);
				prop.load(in);
				in.close();

				output = new FileOutputStream(_filepath);

				// set the properties value
				prop.setProperty(propertyName, newPropertyValue);

				// save properties back to the file
				prop.store(output, null);
			}
		} catch (Exception ex) {
			logger.error("Error in updateConfigurationFile. Error -> " + ex.getMessage(), ex);
		}
	}

	/**
	 * Rewrites a text file in place by applying String.replaceAll to every line. oldString is a
	 * regular expression and newString a replacement pattern, so '.', '$' and '\' keep their regex
	 * meaning. An empty oldString or path leaves the file untouched. Errors are logged, not
	 * thrown, so callers carry on to their next step. Example: replacing "tunnelport=5057" with
	 * "tunnelport=5058" changes that line and leaves every other line as it was.
	 */
	private void findAndReplace(String _filepath, String oldString, String newString) {
		try {
			if ((!oldString.isEmpty()) && !_filepath.isEmpty()) {
				// collect() reads every line into memory before Files.write truncates and rewrites
				// the same path, so reading and writing never overlap. Files.write ends every
				// line, including the last, with the platform line separator.
				Path path = Paths.get(_filepath);

				// Scanning file.
				Stream<String> lines = Files.lines(path);

				// Replacing the old line with new line
				List<String> replaced = lines.map(line -> line.replaceAll(oldString, newString))
						.collect(Collectors.toList());

				// Writing into the file.
				Files.write(path, replaced);
				// Releases the file handle that Files.lines opened. The write has already finished
				// by this point.
				lines.close();
			}
		} catch (IOException ex) {
			logger.error("Error in findAndReplace. Error -> " + ex.getMessage(), ex);
		} catch (Exception ex) {
			logger.error("Error in findAndReplace. Error -> " + ex.getMessage(), ex);
		}
	}

	/**
	 * Switches the host to SIP-server mode: the sbc default file gets "WITH_SIPSERVER", the call
	 * server tunnel port becomes 5058, and then both services restart. A starting port of 5057 or
	 * 5059 ends at 5058, and a file already at 5058 is left alone. findAndReplace and
	 * executecommand swallow their own errors, so the reply is "Sip Server OK" even if an edit or
	 * a restart failed.
	 */
	@GetMapping(path = "/verifysipserver", produces = "application/json")
	public ResponseEntity<String> verifySipServer(HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for Verify Sip Server";
		logger.info(responseMessage);

		try {
			// update sbc default file
			findAndReplace(sbcFilePath, "callserver=-A WITH_SBCDIALPLAN", "callserver=-A WITH_SIPSERVER");

			// update Callserver Config
			findAndReplace(CallServerFilePath, "tunnelport=5057", "tunnelport=5058");
			// The file may have been left in either of the other two modes, so both other port
			// values are rewritten. Neither replacement produces the other's input, so the order
			// of the two calls does not matter.
			findAndReplace(CallServerFilePath, "tunnelport=5059", "tunnelport=5058");

			// restart the sbc service
			executecommand("systemctl restart sbc.service");

			// restart the callserver services
			executecommand("service callserver restart");

			return ResponseEntity.status(HttpStatus.OK).body("Sip Server OK");
		} catch (Exception ex) {
			logger.error("Error in verify Sip Server. Error -> " + ex.getMessage(), ex);
			// Errors also come back with status 200, with the exception message as the body.
			// Callers must read the body text to tell failure from success.
			return ResponseEntity.status(HttpStatus.OK).body(ex.getMessage());
		}
	}

	/**
	 * Mirror of verifySipServer that puts the host into SBC dial-plan mode. "WITH_SIPSERVER"
	 * becomes "WITH_SBCDIALPLAN", and the tunnel port ends at 5059 whether it started at 5057 or
	 * 5058. The same two service restarts follow.
	 */
	@GetMapping(path = "/verifysbc", produces = "application/json")
	public ResponseEntity<String> verifySBC(HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for Verify Sip Server";
		logger.info(responseMessage);

		try {
			// update sbc default file
			findAndReplace(sbcFilePath, "callserver=-A WITH_SIPSERVER", "callserver=-A WITH_SBCDIALPLAN");

			// update Callserver Config
			findAndReplace(CallServerFilePath, "tunnelport=5057", "tunnelport=5059");
			// After both replacements, any of the three known ports reads 5059. 5057 and 5058 each
			// map to 5059, and neither replacement creates the other's input.
			findAndReplace(CallServerFilePath, "tunnelport=5058", "tunnelport=5059");

			// restart the sbc service
			executecommand("systemctl restart sbc.service");

			// restart the callserver services
			executecommand("service callserver restart");

			return ResponseEntity.status(HttpStatus.OK).body("SBC Server OK");
		} catch (Exception ex) {
			logger.error("Error in verify Sip Server. Error -> " + ex.getMessage(), ex);
			return ResponseEntity.status(HttpStatus.OK).body(ex.getMessage());
		}
	}

	/**
	 * Runs a command line through bash and waits for it to finish. The output and error streams
	 * are merged and read to the end before waitFor, so a command that prints a lot cannot stall
	 * on a full pipe. The result is 0 whenever the process was started and waited for, whatever
	 * its exit status. It is 1 only when starting, reading or waiting threw, so a script that
	 * exits with status 3 still returns 0.
	 */
	public int executecommand(String command) {
		int _ret = 1;
		try {
			// The whole string becomes the -c script, so shell syntax inside it, such as pipes,
			// quotes and redirections, takes effect.
			String[] finalcommand = readfullcommmandbash(command);
			logger.info("cmd : " + Arrays.toString(finalcommand));
			Process p = new ProcessBuilder(finalcommand).redirectErrorStream(true).start();
			BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
			// The loop only drains the stream; every line is discarded.
			while (outbuf.readLine() != null) {
			}
			outbuf.close();
			p.waitFor();
			_ret = 0;
		} catch (InterruptedException ie) {
			logger.error("Error in executecommand(); Error" + ie.getMessage());
		} catch (Exception ii) {
			logger.error("Error in executecommand(); Error" + ii.getMessage());
		}
		return _ret;
	}

	/**
	 * Builds {"/bin/bash", "-c", cmd}. "systemctl restart sbc.service" therefore reaches bash as
	 * one script argument rather than as three program arguments.
	 */
	public static String[] readfullcommmandbash(String cmd) {
		String[] cmd1 = { "/bin/bash", "-c", cmd };
		return cmd1;
	}

	/**
	 * Issues an auth key for a user name, only to a caller on the same host. After the input and
	 * loopback checks it ensures the user exists in m_user, links each Unix group of the
	 * same-named account as a role, and stores the key in m_user_token with a validity window.
	 * Each failure returns status 200 with code 1 and the exception message. Success returns code
	 * 0 with the key as data. The row is tagged createdby 'API', so reboot does not accept keys
	 * from this endpoint.
	 */
	@PostMapping(path = "/generatetoken", produces = "application/json")
	public ResponseEntity<CommonResponseObject> generateToken(@RequestParam(value = "userName") String userName,
			@RequestParam(defaultValue = "", value = "authKey") String authKey) {
		logger.info("Request for generating JWT token for userName : " + userName);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		String sql = "";
		// Fallback lifetime in seconds. It is kept when the config bean is missing or its getter
		// throws.
		int jwtExpiryInSeconds = 30;
		int userId = 0;
		Connection conn = null;
		int roleId = 0;
		try {
			if (userName.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("Request come for generatetoken from server : " + getClientIpAddress(request));
			// The request passes only when two things hold. First, the resolved client address
			// (forwarded headers first) must be the loopback address string or "localhost".
			// Second, the socket peer address must be the loopback address string. A direct local
			// call with no forwarding headers passes. A local proxy whose forwarded header names
			// any other host is refused, and so is any remote peer.
			if (((!getClientIpAddress(request).equalsIgnoreCase("127.0.0.1"))
					&& (!getClientIpAddress(request).equalsIgnoreCase("localhost")))
					|| (!request.getRemoteAddr().equalsIgnoreCase("127.0.0.1"))) {
				logger.error("Request from local server is allowed only");
				objCommonResponse = new CommonResponseObject(1, "Request from local server is allowed only", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			if (authKey.isEmpty()) {
				// If the authKey is not provided, then we will generate authKey at server side
				logger.info("No authKey Provided. Will genearte at server side");
				// With no key supplied, two random UUIDs joined by "-jWT-" form the key: 36 + 5 +
				// 36 = 77 characters.
				authKey = UUID.randomUUID().toString() + "-jWT-" + UUID.randomUUID().toString();
				logger.info("JWT token authKey generated at server side");
			}

			try {
				// Get the token expiry time from the system config
				CoralMeetSystemConfig meetconfig = this.meetConfig;
				if (meetconfig != null) {
					jwtExpiryInSeconds = meetconfig.getJwtExpiryInSeconds();
				}
			} catch (Exception ex) {
				logger.error("Error in getting jwt expiry. Error -> " + ex.getMessage(), ex);
				// We are catching exception blank here as we will have a default JWT token
				// expiry time set in case this parameter error out
			}

			try {
				// Add user in m_user table if the user does not exists. If the user exists then
				// generate or update the token in the m_user_token table.
				sql = "WITH a as(select id from m_user where lower(username) = lower(?))"
						+ "INSERT into m_user(username, description,enabled,createdby)"
						+ "SELECT ?,?,?,? WHERE NOT EXISTS (SELECT id FROM a);";
				// The CTE looks the name up case-insensitively, so "Agent1" is not inserted when
				// "agent1" already exists. The parameters bind in order: the lowercased name for
				// the lookup, then username as given, the uppercased name as description, enabled
				// 1 and createdby "SystemUser".
				db.update(sql, new Object[] { userName.toLowerCase(), userName, userName.toUpperCase(), 1,
						"SystemUser" });

				// Get the id of the user
				sql = "select id from m_user where username = ?";
			} catch (Exception ex) {
				logger.error("Error in creating new user. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			try {
				// This id lookup matches the name exactly as given, unlike the case-insensitive
				// insert above. When no row matches, the extractor leaves userId at 0, and the
				// role step below then writes no m_userrole link. The id is read as text and
				// parsed, so a non-numeric value throws and ends the request with code 1.
				userId = db.query(sql, new Object[] { userName }, new ResultSetExtractor<Integer>() {
					public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
						int userId = 0;

						if (rs.next()) {
							userId = Integer.parseInt(rs.getString("id"));
						}

						return userId;
					}
				});
			} catch (Exception ex) {
				logger.error("Error in fetching user details. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			// Get the system roles for the user. If roles exists then we add these roles in m_role table and m_userrole.
			String systemUserRole = getSystemUserRoles(userName);
			if ((!systemUserRole.isEmpty())) {
				logger.info("System Roles : " + systemUserRole);

				// "\\s+" treats a run of spaces or tabs as one separator, so "agent  sudo" gives
				// ["agent", "sudo"]. The trim in getSystemUserRoles prevents a leading empty
				// element.
				String[] systemUserRoles = systemUserRole.split("\\s+"); // split based on space
				if (systemUserRoles.length > 0) {
					// Loop each item one by one
					for (String role : systemUserRoles) {
						if (!role.isEmpty()) {
							try {
								// A separate JDBC connection is opened for each role so the insert
								// can return its generated id. The finally block closes it whether
								// that role succeeds or fails.
								conn = db.getDataSource().getConnection();
								// For a new role, RETURNING yields its id. For an existing role
								// the INSERT adds nothing and returns no row, so the else branch
								// looks the id up instead. The shortcode match is
								// case-insensitive, and the stored description is the uppercased
								// role name.
								sql = "WITH a as(select id from m_role where lower(shortcode) = lower(?))\r\n"
										+ "INSERT into m_role(shortcode, description,enabled)"
										+ "SELECT ?, ?,? WHERE NOT EXISTS (SELECT id FROM a)RETURNING id ;";
								PreparedStatement prpState = conn.prepareStatement(sql);
								prpState.setString(1, role.toLowerCase());
								prpState.setString(2, role);
								prpState.setString(3, role.toUpperCase());
								prpState.setInt(4, 1);
								ResultSet rs = prpState.executeQuery();
								if (rs.next()) {
									roleId = rs.getInt(1);
								} else {
									// queryForObject throws when no row matches. The catch below
									// then ends the request with code 1.
									roleId = db.queryForObject("select id from m_role where lower(shortcode) = lower(?)", new Object[] { role }, Integer.class);
								}

								// Both ids must be positive. userId is 0 when the exact-name
								// lookup found nothing, and in that case no link is written.
								if ((roleId > 0) && (userId > 0)) {
									// Add this role to the user in m_userrole table
									sql = "insert into m_userrole(\"user\",role) select ?,?";
									db.update(sql, new Object[] { userId, roleId });
								}
							} catch (Exception ex) {
								// A failure on any one role stops the remaining roles and returns
								// before the key is stored, so no token row exists for that call.
								logger.error("Error in creating new code. Error -> " + ex.getMessage(), ex);
								objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							} finally {
								if (conn != null) {
									conn.close();
								}
							}
						}
					}
				}
			}

			try {
				// Add this auth key to the user in m_user_token table
				sql = "insert into m_user_token(createdby,username,jwtauthkey,jwttokengeneratedtime,jwttokenvalidtill) Values('API',?,?,extract(epoch from now()::timestamp(0) with time zone),(extract(epoch from now()::timestamp(0) with time zone) + ?))";
				// The window is computed in the database in whole epoch seconds. With
				// jwtExpiryInSeconds 30 and a current epoch of 1000, the generated time is 1000
				// and valid-till is 1030. reboot compares valid-till against the current epoch.
				db.update(sql, new Object[] { userName, authKey, jwtExpiryInSeconds });
			} catch (Exception ex) {
				logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("authKey genearted for userName : " + userName);
			// Code 0 carries the key in the data field. Every error path uses code 1 with null
			// data.
			objCommonResponse = new CommonResponseObject(0, "AuthKey generated", authKey);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Returns the group names of the local account with the given name as one space-separated
	 * string, or "" when the command fails. groups prints "name : g1 g2". awk, splitting on ':',
	 * prints everything after the colon, and the result is trimmed. For account "agent1" in groups
	 * agent1 and sudo, " agent1 sudo" becomes "agent1 sudo".
	 */
	private static String getSystemUserRoles(String userName) {
		String _ret = "";
		try {
			String str = "";
			String pstr = "";
			String cmd = "";
			try {
				// The user name is handed to bash as $1 instead of being put into the script
				cmd = "groups -- \"$1\" | awk -F: '{print $2}'";
				String[] finalcommand = readfullcommmand(cmd, userName);
				logger.info(finalcommand[0] + " | " + finalcommand[1] + " | " + finalcommand[2]);
				Process p = Runtime.getRuntime().exec(finalcommand);
				p.waitFor();
				BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
				// Lines are joined with no separator. groups prints one line, so the result is
				// normally that line alone.
				while ((str = outbuf.readLine()) != null) {
				    pstr += str;
				}
				pstr = pstr.trim();
				_ret = pstr;
				logger.info("getSystemUserRoles : " + _ret);
			} catch (IOException | InterruptedException ex) {
				logger.error("Error in getSystemUserRoles : " + ex.getMessage(), ex);
			}
		} catch (Exception ex) {
			logger.error("Error in getSystemUserRoles : " + ex.getMessage(), ex);
		}

		return _ret;
	}

	/**
	 * Builds {"/bin/bash", "-c", cmd, "bash", argument}. bash takes the word after the script as
	 * $0 and the next word as $1, so the argument reaches the script as data and never becomes
	 * script text.
	 */
	private static String[] readfullcommmand(String cmd, String argument) {
		String[] returnValue = { "/bin/bash", "-c", cmd, "bash", argument };
		return returnValue;
	}

	/**
	 * Resolves the caller address from x-forwarded-for, then Proxy-Client-IP, then
	 * WL-Proxy-Client-IP, and finally the socket peer. A header is skipped when it is missing,
	 * empty or "unknown" in any letter case. The chosen value is trimmed but not split, so a
	 * forwarded list such as "a, b" is returned whole and never equals the loopback string in the
	 * local-only checks.
	 */
	public String getClientIpAddress(HttpServletRequest request) {
		String _ret = "";
		String ip = request.getHeader("x-forwarded-for");
		if ((ip == null) || (ip.length() == 0) || ("unknown".equalsIgnoreCase(ip))) {
			ip = request.getHeader("Proxy-Client-IP");
		}

		if ((ip == null) || (ip.length() == 0) || ("unknown".equalsIgnoreCase(ip))) {
			ip = request.getHeader("WL-Proxy-Client-IP");
		}

		if ((ip == null) || (ip.length() == 0) || ("unknown".equalsIgnoreCase(ip))) {
			ip = request.getRemoteAddr();
		}

		_ret = ip.trim();
		return _ret;
	}

	/**
	 * Checks a user name and password against the BCrypt hash stored in m_user. Every failure
	 * returns HTTP 404 with status 0 and null fields. Success returns HTTP 200 with status 1, the
	 * user name, a new random UUID and five app URLs from the config. These status values run
	 * opposite to the 0-for-success codes used by the CommonResponseObject endpoints. When a token
	 * is supplied and the password matches, the token is also stored on the m_user row.
	 */
	@PostMapping(path = "/validateappuser", produces = "application/json")
	public ResponseEntity<ValidateAppUserResponse> validateAppUser(@RequestParam(value = "user") String userName,
			@RequestParam(value = "password") String password,
			@RequestParam(defaultValue = "", value = "token") String token) {
		logger.info("Request for validating app user : " + userName);
		ValidateAppUserResponse objCommonResponse = new ValidateAppUserResponse();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		String sql = "";
		String userPassword = "";
		String appNMSURL = "";
		String appCMSURL = "";
		String appIMSURL = "";
		String appEPCURL = "";
		String appMGWURL = "";
		try {
			if (userName.isEmpty() || password.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new ValidateAppUserResponse(0, null, null, null, null, null, null, null);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}

			// Only rows with a non-empty password qualify, so accounts created by the token
			// endpoints, whose insert supplies no password, cannot log in here. The user name must
			// match exactly.
			sql = "select password from m_user where username = ? and coalesce(password,'') <> ''";
			try {
				userPassword = db.query(sql, new Object[] { userName }, new ResultSetExtractor<String>() {
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						String _userPassword = "";

						if (rs.next()) {
							_userPassword = rs.getString("password");
						}

						return _userPassword;
					}
				});
			} catch (Exception ex) {
				logger.error("Error in fetching user details. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new ValidateAppUserResponse(0, null, null, null, null, null, null, null);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}

			// Unknown users and users without a password both arrive here as "" and are refused
			// the same way.
			if (userPassword.isEmpty()) {
				logger.info("Invalid Username : ");
				objCommonResponse = new ValidateAppUserResponse(0, null, null, null, null, null, null, null);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}

			// A failure while reading the URLs is logged and the login proceeds. URLs not yet read
			// stay "".
			try {
				// Get the app URLs from the system config
				CoralMeetSystemConfig meetconfig = this.meetConfig;
				if (meetconfig != null) {
					appNMSURL = meetconfig.getAppnmsurl();
					appCMSURL = meetconfig.getAppcmsurl();
					appIMSURL = meetconfig.getAppimsurl();
					appEPCURL = meetconfig.getAppepcurl();
					appMGWURL = meetconfig.getAppmgwurl();
				}
			} catch (Exception ex) {
				logger.error("Error in getting jwt expiry. Error -> " + ex.getMessage(), ex);
			}

			BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
			// matches hashes the supplied password with the salt embedded in the stored hash and
			// compares the results. A stored value that is not a BCrypt hash fails to match.
			if (passwordEncoder.matches(password, userPassword)) {
				logger.info("Valid Username : ");

				try {
					// The update compares username with lower(?), so it only reaches rows whose
					// stored name is lowercase. A failed update is logged, and the login still
					// succeeds.
					if (!token.isEmpty()) {
						// Update token for the user
						sql = "update m_user set jwtauthkey = ?,jwttokengeneratedtime = extract(epoch from now()::timestamp(0) with time zone) where username = lower(?); ";
						db.update(sql, new Object[] { token, userName });
					}
				} catch (Exception ex) {
					logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				}

				// The third field is a new random UUID on each successful call. This method does
				// not store it anywhere.
				objCommonResponse = new ValidateAppUserResponse(1, userName,
						UUID.randomUUID().toString(), appNMSURL, appCMSURL, appIMSURL, appEPCURL, appMGWURL);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("Invalid Password : ");
			objCommonResponse = new ValidateAppUserResponse(0, null, null, null, null, null, null, null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new ValidateAppUserResponse(0, null, null, null, null, null, null, null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
		}
	}

	/**
	 * Stores a token directly on a user's m_user row, for callers on the same host only. Missing
	 * fields and database errors return HTTP 404 with code 1, and a non-local caller gets HTTP 200
	 * with code 1. Success returns code 0 even when no row matched, because the update count is
	 * not checked.
	 */
	@PostMapping(path = "/updatetoken", produces = "application/json")
	public ResponseEntity<CommonResponseObject> updateToken(@RequestParam(value = "user") String userName,
			@RequestParam(value = "token") String token) {
		logger.info("Request for validating app user : " + userName);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		String sql = "";

		try {
			if (userName.isEmpty() || token.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input",
						null);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}

			// Same two-part loopback rule as generateToken.
			if (((!getClientIpAddress(request).equalsIgnoreCase("127.0.0.1"))
					&& (!getClientIpAddress(request).equalsIgnoreCase("localhost")))
					|| (!request.getRemoteAddr().equalsIgnoreCase("127.0.0.1"))) {
				logger.error("Request from local server is allowed only");
				objCommonResponse = new CommonResponseObject(1, "Request from local server is allowed only", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			try {
				// Update token for the user
				sql = "update m_user set jwtauthkey = ?,jwttokengeneratedtime = extract(epoch from now()::timestamp(0) with time zone) where username = lower(?); ";
				db.update(sql, new Object[] { token, userName });
			} catch (Exception ex) {
				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(),
						null);
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}

			objCommonResponse = new CommonResponseObject(0, "Token updated",
					null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(),
					null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
		}
	}

	/**
	 * Rebuilds the call-center setup for each user holding ROLE_AGENT. For every agent it reads
	 * the settings from the users database and looks up the default queue by extension in the
	 * switch database. It then logs the agent out and recreates it through fs_cli and cliserver,
	 * resets its queue tiers, sets its dial contact and upserts its users.m_users row. A failure
	 * on one agent is logged and the loop moves on, so the reply is "Done" with status 200 unless
	 * the initial agent query fails.
	 */
	@GetMapping(path = "/buildcallcenterdata", produces = "application/json")
	public ResponseEntity<String> buildCallcenterData(HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		logger.info("Request for buildcallcenterdata");
		// Three databases take part: switch for the default queue, call center for tiers and
		// users.m_users, and users for the agent list.
		JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
		JdbcTemplate dbCoralApps = new JdbcTemplate(this.dsCallCenter);
		JdbcTemplate dbUsers = new JdbcTemplate(this.dsUsers);
		String command = "";
		String sql = "";
		String defaultqueue = "";
		List<Map<String, Object>> allAgentData = null;

		boolean isondemand = false;
		String mappedextension = "";
		String agentid = "";
		String extension = "";
		String agentName = "";
		int maxnoanswer = 0;
		int wrapuptime = 0;
		int rejectdelaytime = 0;
		int busydelaytime = 0;
		int noanswerdelaytime = 0;
		int calltimeout = 0;
		boolean autoans = false;
		boolean do_not_disturb = false;
		try {
			// Get all the details of the agent and add it to the callcenter
			sql = "select distinct a.username,coalesce(a.description,'') description,\r\n"
					+ "coalesce(a.contactno,'') contactno,coalesce(a.isondemand,false) isondemand,a.maxnoanswer,a.wrapuptime,a.rejectdelaytime,a.busydelaytime,\r\n"
					+ "a.noanswerdelaytime,a.calltimeout,coalesce(a.autoans,false)autoans,coalesce(a.do_not_disturb,false)do_not_disturb\r\n"
					+ "from m_user a\r\n" + "inner join m_userrole b on a.id = b.user\r\n"
					+ "inner join m_role c on b.role = c.id\r\n"
					+ "where coalesce(c.shortcode,'') = 'ROLE_AGENT' and coalesce(a.username,'') <> ''";
			// coalesce gives "" or false for the text and flag columns, but the six timing columns
			// are not defaulted. A null in any of them makes toString throw, and the catch below
			// skips that agent. DISTINCT collapses duplicate rows produced by the role joins.
			allAgentData = dbUsers.queryForList(sql);

			for (Map<String, Object> users : allAgentData) {
				try {
					// Values are parsed from their string form, so the timing columns must hold
					// whole numbers in int range. The flags read as true only for "true" in any
					// letter case.
					agentid = users.get("username").toString();
					agentName = users.get("description").toString();
					extension = users.get("contactno").toString();
					isondemand = Boolean.parseBoolean(users.get("isondemand").toString());
					maxnoanswer = Integer.parseInt(users.get("maxnoanswer").toString());
					wrapuptime = Integer.parseInt(users.get("wrapuptime").toString());
					rejectdelaytime = Integer.parseInt(users.get("rejectdelaytime").toString());
					busydelaytime = Integer.parseInt(users.get("busydelaytime").toString());
					noanswerdelaytime = Integer.parseInt(users.get("noanswerdelaytime").toString());
					calltimeout = Integer.parseInt(users.get("calltimeout").toString());
					autoans = Boolean.parseBoolean(users.get("autoans").toString());
					do_not_disturb = Boolean.parseBoolean(users.get("do_not_disturb").toString());

					// The query already excludes blank names, so this only guards against a value
					// the query let through.
					if (agentid.isEmpty()) {
						// Continue to next agent if agentId is blank
						continue;
					}

					// An agent without a contact number gets the placeholder extension 999999999.
					// It fits within int range, so the Integer.parseInt in the upsert below still
					// succeeds.
					extension = extension.isEmpty() ? "999999999" : extension;

					// Select default queue for the agent and perform the following for that queue
					// also
					sql = "select coalesce(agentqueue,'') agentqueue from pbx.m_agentqueue where agent = ?";
					// Only the first queue row is used when the extension has several. No row
					// gives "".
					defaultqueue = db.query(sql, new Object[] { extension }, new ResultSetExtractor<String>() {
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							String _agentQueue = "";

							if (rs.next()) {
								_agentQueue = rs.getString("agentqueue");
							}

							return _agentQueue;
						}
					});

					// Perform the following for agent
					command = "fs_cli -x \"callcenter_config agent set status '" + agentid + "' 'Logged Out'\"";
					// The steps run in order, each followed by a 100 ms pause: log the agent out,
					// create the user, add the agent role with its extension, create the
					// user-agent record, then set maxnoanswer, wraptime, rejectdelaytime,
					// busydelaytime and noanswerdelaytime one command at a time. Each dialer
					// return value is ignored.
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"user create " + agentid + "\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"user update " + agentid + " roleagent add " + extension
							+ "\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent create " + agentid + "\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid + " maxnoanswer '"
							+ maxnoanswer + "'\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid + " wraptime '" + wrapuptime
							+ "'\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid
							+ " rejectdelaytime '" + rejectdelaytime
							+ "'\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid + " busydelaytime '"
							+ busydelaytime + "'\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid + " noanswerdelaytime '"
							+ noanswerdelaytime + "'\"";
					objCommandDialer.executecommand(command);
					Thread.sleep(100);

					// When a default queue exists, every tier row of that queue is deleted, for
					// all agents. This agent's tiers in queues numbered above 1000 are deleted
					// too. Example: with default queue "50" and tiers in "50" and "1001", the
					// first delete removes "50" and the second removes "1001".
					if (!defaultqueue.isEmpty()) {
						sql = "delete from tiers where queue = ?";
						dbCoralApps.update(sql, new Object[] { defaultqueue });

						sql = "delete from tiers where agent = ? and queue::int > 1000";
						dbCoralApps.update(sql, new Object[] { agentid });
					}
					Thread.sleep(100);

					// Queue agent to default queue at level 1 and position 1.
					command = "fs_cli -x \"callcenter_config tier add " + defaultqueue + " " + agentid + " 1 1\"";
					// The same level 1 and position 1 go to both fs_cli and cliserver, so the
					// switch and the cliserver record end with the same placement.
					objCommandDialer.executecommand(command);

					command = "/usr/local/cliserver/cliserver \"useragent update " + agentid + " addqueue "
							+ defaultqueue
							+ " level 1 position 1\"";
					objCommandDialer.executecommand(command);

					// Set the contact of the agent
					CoralMeetSystemConfig meetconfig = this.meetConfig;
					// Gateway mode needs voipgateway to parse as true and a non-empty SBC address;
					// the contact then dials sofia/internal/<extension>@<sbc>. Otherwise,
					// including when the config bean is missing, it dials user/<extension>. For
					// calltimeout 20 and extension 1001, the local form is
					// '[call_timeout=20]user/1001'.
					if (meetconfig != null) {
						if ((Boolean.parseBoolean(meetconfig.getVoipgateway())) && (!meetconfig.getSbcip().isEmpty())) {
							// In this case it is a gateway
							command = "fs_cli -x \"callcenter_config agent set contact '" + agentid
									+ "' '[call_timeout=" + calltimeout + "]sofia/internal/" + extension + "@"
									+ meetconfig.getSbcip()
									+ "'\"";
						} else {
							command = "fs_cli -x \"callcenter_config agent set contact '" + agentid
									+ "' '[call_timeout=" + calltimeout + "]user/" + extension + "'\"";
						}
						logger.info("agent contact update command : " + command);
					} else {
						command = "fs_cli -x \"callcenter_config agent set contact '" + agentid + "' '[call_timeout="
								+ calltimeout + "]user/" + extension + "'\"";
					}
					objCommandDialer.executecommand(command);

					// The CTE first updates the row for this login id, and the INSERT runs only if
					// that update returned no row. The update changes only extension, firstname
					// and isondemand. The timing settings are written only when the row is first
					// inserted and are left alone on later runs.
					try {
						// Update the extension of the user in coral apps
						sql = "WITH updatestatus AS ( UPDATE users.m_users SET extension = ?, firstname = ?, isondemand = ?";
						sql += " WHERE loginid = ? RETURNING * ) INSERT INTO users.m_users (loginid,extension,firstname,isondemand, maxnoanswer, wrapuptime, rejectdelaytime,\r\n"
								+ "	busydelaytime, noanswerdelaytime, calltimeout, autoans, do_not_disturb) "
								+ " SELECT ?,?,?,?,?,?,?,?,?,?,?,? WHERE NOT EXISTS (SELECT * FROM updatestatus)";

						logger.info("Query : " + sql);

						// Parameters bind in SQL order: four for the UPDATE (extension, name,
						// on-demand flag, login id), then twelve for the INSERT. A non-numeric
						// extension makes parseInt throw, which skips only this upsert; the switch
						// commands above have already run.
						dbCoralApps.update(sql, new Object[] { Integer.parseInt(extension), agentName, isondemand,
								agentid, agentid, Integer.parseInt(extension), agentName, isondemand, maxnoanswer,
								wrapuptime, rejectdelaytime, busydelaytime, noanswerdelaytime, calltimeout, autoans,
								do_not_disturb });
					} catch (Exception ex) {
						logger.error("Error in updating extension in users.m_users. Error -> " + ex.getMessage(), ex);
					}
				} catch (Exception ex) {
					logger.error("Error in buildcallcenterdata Error -> " + ex.getMessage(), ex);
				}
			}

			return ResponseEntity.status(HttpStatus.OK).body("Done");

		} catch (Exception ex) {
			logger.error("Error in agent login. Error -> " + ex.getMessage(), ex);
			return ResponseEntity.status(HttpStatus.OK).body("Error -> " + ex.getMessage());
		}
	}

	/**
	 * Queues a start-recording event. The four call details are serialized to JSON with recording
	 * state 0 and published to "SIPREC.Record.0" on the configured broker. The publisher's return
	 * value becomes the response code, with 0 meaning queued; an empty JSON string leaves the code
	 * at -1. Only callid is checked for emptiness, and any exception gives HTTP 404 with code 1.
	 */
	@PostMapping(path = "/startrecording", produces = "application/json")
	public ResponseEntity<CommonResponseObject> startRecording(@RequestParam(value = "callid") String callid,
			@RequestParam(value = "sourceport") String sourcePort,
			@RequestParam(value = "destinationport") String destinationPort,
			@RequestParam(value = "recordingfilename") String recordingFileName) {
		String message = String.format(
				"Request for start recording. callid : %s, source port : %s, destination port : %s, recording file name : %s",
				callid, sourcePort, destinationPort, recordingFileName);
		logger.info(message);

		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String _amqMessageInJson = "";
		int responseStatus = -1;

		try {
			if (callid.isEmpty()) {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			RecordingInfo objRecordingInfo = new RecordingInfo();
			objRecordingInfo.setCallid(callid);
			objRecordingInfo.setSourcePort(sourcePort);
			objRecordingInfo.setDestinationPort(destinationPort);
			objRecordingInfo.setRecordingFileName(recordingFileName);
			objRecordingInfo.setRecordingState(0);

			ObjectMapper mapper = new ObjectMapper();
			// Jackson maps the RecordingInfo properties to JSON field names. The publisher runs
			// only for a non-empty string.
			_amqMessageInJson = mapper.writeValueAsString(objRecordingInfo);

			if (!_amqMessageInJson.isEmpty()) {
				// Construct ActiveMQ queue name
				String _queueName = __activeMQType + ".0"; // Call start event

				MessagePublisher _msgpublisher = new MessagePublisher();
				responseStatus = _msgpublisher.publishMessage(__activeMQServer, _queueName, _amqMessageInJson,
						__messageexpirytime);
			}

			objCommonResponse = new CommonResponseObject(responseStatus,
					responseStatus == 0 ? "Start recording information queued"
							: "Error in queuing start recording information",
					null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in  queuing start recording information. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
		}

	}

	/**
	 * Same as startRecording except for recording state 2 and queue "SIPREC.Record.2". Consumers
	 * can tell start from stop by both the queue suffix and the state field.
	 */
	@PostMapping(path = "/stoprecording", produces = "application/json")
	public ResponseEntity<CommonResponseObject> stopRecording(@RequestParam(value = "callid") String callid,
			@RequestParam(value = "sourceport") String sourcePort,
			@RequestParam(value = "destinationport") String destinationPort,
			@RequestParam(value = "recordingfilename") String recordingFileName) {
		String message = String.format(
				"Request for stop recording. callid : %s, source port : %s, destination port : %s, recording file name : %s",
				callid, sourcePort, destinationPort, recordingFileName);
		logger.info(message);

		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String _amqMessageInJson = "";
		int responseStatus = -1;

		try {
			if (callid.isEmpty()) {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			RecordingInfo objRecordingInfo = new RecordingInfo();
			objRecordingInfo.setCallid(callid);
			objRecordingInfo.setSourcePort(sourcePort);
			objRecordingInfo.setDestinationPort(destinationPort);
			objRecordingInfo.setRecordingFileName(recordingFileName);
			objRecordingInfo.setRecordingState(2);

			ObjectMapper mapper = new ObjectMapper();
			_amqMessageInJson = mapper.writeValueAsString(objRecordingInfo);

			if (!_amqMessageInJson.isEmpty()) {
				// Construct ActiveMQ queue name
				String _queueName = __activeMQType + ".2"; // Call stop event

				MessagePublisher _msgpublisher = new MessagePublisher();
				responseStatus = _msgpublisher.publishMessage(__activeMQServer, _queueName, _amqMessageInJson,
						__messageexpirytime);
			}

			objCommonResponse = new CommonResponseObject(responseStatus,
					responseStatus == 0 ? "Stop recording information queued"
							: "Error in queuing stop recording information",
					null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in queuing stop recording information. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
		}

	}

	/**
	 * Returns a call's stored SDP as a JSON array string in the data field, one element per SDP
	 * line. Only the first matching non-empty row is read. A call with no stored SDP returns "[]"
	 * with code 0. For "v=0\r\ns=call" the data is ["v=0","s=call"].
	 */
	@PostMapping(path = "/getSwitchSDP", produces = "application/json")
	public ResponseEntity<CommonResponseObject> getSwitchSDP(@RequestParam(value = "callId") String callId) {
		logger.info("Request for fetching sdp for callid : " + callId);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
		String sql = "";
		String sdp = "";
		JSONArray jsonArray = new JSONArray();
		String sdpResponse = "";

		try {
			if (callId.isEmpty()) {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			// Get the SDP of the call
			sql = "select coalesce(sdp,'') sdp from pbx.t_switchsdp where uuid = ? and coalesce(sdp,'') <> '';";
			sdp = db.query(sql, new Object[] { callId }, new ResultSetExtractor<String>() {
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					String _userPassword = "";

					if (rs.next()) {
						_userPassword = rs.getString("sdp");
					}

					return _userPassword;
				}
			});

			if (!sdp.isEmpty()) {
				// Pattern.split drops trailing empty strings, so a final line break adds no empty
				// element.
				String[] sdpArray = LINE_SEP_PATTERN.split(sdp);
				for (String element : sdpArray) {
					jsonArray.put(element);
				}
			}

			sdpResponse = jsonArray.toString();
			logger.info("SDP Returned -> " + sdpResponse);
			objCommonResponse = new CommonResponseObject(0, "OK", sdpResponse);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Follows the same steps as generateToken, but writes the m_user_token row with createdby
	 * 'APIRemote'. reboot searches for that tag, so a key from this endpoint is the only kind
	 * reboot accepts, and only until its valid-till time passes.
	 */
	@PostMapping(path = "/generateRemoteToken", produces = "application/json")
	public ResponseEntity<CommonResponseObject> generateRemoteToken(@RequestParam(value = "userName") String userName,
			@RequestParam(defaultValue = "", value = "authKey") String authKey) {
		logger.info("Request for generating JWT token for userName : " + userName);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		String sql = "";
		int jwtExpiryInSeconds = 30;
		int userId = 0;
		Connection conn = null;
		int roleId = 0;
		try {
			if (userName.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("Request come for generatetoken from server : " + getClientIpAddress(request));
			// Same two-part loopback rule as generateToken.
			if (((!getClientIpAddress(request).equalsIgnoreCase("127.0.0.1"))
					&& (!getClientIpAddress(request).equalsIgnoreCase("localhost")))
					|| (!request.getRemoteAddr().equalsIgnoreCase("127.0.0.1"))) {
				logger.error("Request from local server is allowed only");
				objCommonResponse = new CommonResponseObject(1, "Request from local server is allowed only", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			if (authKey.isEmpty()) {
				// If the authKey is not provided, then we will generate authKey at server side
				logger.info("No authKey Provided. Will genearte at server side");
				authKey = UUID.randomUUID().toString() + "-jWT-" + UUID.randomUUID().toString();
				logger.info("JWT token authKey generated at server side");
			}

			try {
				// Get the token expiry time from the system config
				CoralMeetSystemConfig meetconfig = this.meetConfig;
				if (meetconfig != null) {
					jwtExpiryInSeconds = meetconfig.getJwtExpiryInSeconds();
				}
			} catch (Exception ex) {
				logger.error("Error in getting jwt expiry. Error -> " + ex.getMessage(), ex);
				// We are catching exception blank here as we will have a default JWT token
				// expiry time set in case this parameter error out
			}

			try {
				// Add user in m_user table if the user does not exists. If the user exists then
				// generate or update the token in the m_user_token table.
				sql = "WITH a as(select id from m_user where lower(username) = lower(?))"
						+ "INSERT into m_user(username, description,enabled,createdby)"
						+ "SELECT ?,?,?,? WHERE NOT EXISTS (SELECT id FROM a);";
				db.update(sql, new Object[] { userName.toLowerCase(), userName, userName.toUpperCase(), 1,
						"SystemUser" });

				// Get the id of the user
				sql = "select id from m_user where username = ?";
			} catch (Exception ex) {
				logger.error("Error in creating new user. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			try {
				userId = db.query(sql, new Object[] { userName }, new ResultSetExtractor<Integer>() {
					public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
						int userId = 0;

						if (rs.next()) {
							userId = Integer.parseInt(rs.getString("id"));
						}

						return userId;
					}
				});
			} catch (Exception ex) {
				logger.error("Error in fetching user details. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			// Get the system roles for the user. If roles exists then we add these roles in
			// m_role table and m_userrole.
			String systemUserRole = getSystemUserRoles(userName);
			if ((!systemUserRole.isEmpty())) {
				logger.info("System Roles : " + systemUserRole);

				String[] systemUserRoles = systemUserRole.split("\\s+"); // split based on space
				if (systemUserRoles.length > 0) {
					// Loop each item one by one
					for (String role : systemUserRoles) {
						if (!role.isEmpty()) {
							try {
								conn = db.getDataSource().getConnection();
								sql = "WITH a as(select id from m_role where lower(shortcode) = lower(?))\r\n"
										+ "INSERT into m_role(shortcode, description,enabled)"
										+ "SELECT ?, ?,? WHERE NOT EXISTS (SELECT id FROM a)RETURNING id ;";
								PreparedStatement prpState = conn.prepareStatement(sql);
								prpState.setString(1, role.toLowerCase());
								prpState.setString(2, role);
								prpState.setString(3, role.toUpperCase());
								prpState.setInt(4, 1);
								ResultSet rs = prpState.executeQuery();
								if (rs.next()) {
									roleId = rs.getInt(1);
								} else {
									roleId = db.queryForObject("select id from m_role where lower(shortcode) = lower(?)", new Object[] { role }, Integer.class);
								}

								if ((roleId > 0) && (userId > 0)) {
									// Add this role to the user in m_userrole table
									sql = "insert into m_userrole(\"user\",role) select ?,?";
									db.update(sql, new Object[] { userId, roleId });
								}
							} catch (Exception ex) {
								logger.error("Error in creating new code. Error -> " + ex.getMessage(), ex);
								objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							} finally {
								if (conn != null) {
									conn.close();
								}
							}
						}
					}
				}
			}

			// The 'APIRemote' tag is the only difference from generateToken's insert. It must stay
			// in step with the count query in reboot.
			try {
				// Add this auth key to the user in m_user_token table
				sql = "insert into m_user_token(createdby,username,jwtauthkey,jwttokengeneratedtime,jwttokenvalidtill) Values('APIRemote',?,?,extract(epoch from now()::timestamp(0) with time zone),(extract(epoch from now()::timestamp(0) with time zone) + ?))";
				db.update(sql, new Object[] { userName, authKey, jwtExpiryInSeconds });
			} catch (Exception ex) {
				logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("authKey genearted for userName : " + userName);
			objCommonResponse = new CommonResponseObject(0, "AuthKey generated", authKey);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Reboots the host when userName and authKey match exactly one unexpired 'APIRemote' token
	 * row. The reboot binary runs directly, without a shell, and the handler waits for it. It then
	 * returns the standard output followed by the error output, each line prefixed with "\r\n". No
	 * match, or more than one, returns code 1 without running anything.
	 */
	@PostMapping(path = "/reboot", produces = "application/json")
	public ResponseEntity<CommonResponseObject> reboot(@RequestParam(value = "userName") String userName, @RequestParam(value = "authKey") String authKey) {
		logger.info("Request for system reboot with userName : " + userName);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		int isAuthKeyMatched = 0;
		String response = "";
		try {
			if (userName.isEmpty() || authKey.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			logger.info("Request come for reboot from server : " + getClientIpAddress(request));

			//Validate the token from the database
			isAuthKeyMatched = db.queryForObject("Select count(*) from m_user_token where createdby = 'APIRemote' and username = ? and jwtauthkey = ? and  jwttokenvalidtill > extract(epoch from now()::timestamp(0) with time zone)", new Object[] { userName, authKey }, Integer.class);

			// Exactly one matching row is required. A key stored twice for the same user counts 2
			// and is refused. An expired key counts 0, because valid-till must be later than the
			// current epoch second.
			if (isAuthKeyMatched == 1) {
				logger.info("Valid request for rebooting the system, so extecute reboot command.");
				logger.info(userName + " initiated reboot ");
				String cmd = "reboot";
				ProcessBuilder pb = new ProcessBuilder();
				// Splitting on spaces makes "reboot" a one-element argument list. waitFor blocks
				// until the command exits, so a reply is only built after it returns.
				pb.command(cmd.split(" "));
				Process process = pb.start();

				process.waitFor();

				BufferedReader stdInput = new BufferedReader(
						new InputStreamReader(process.getInputStream()));

				String s = "";

				// read the output from the command
				while ((s = stdInput.readLine()) != null) {
					response += "\r\n" + s;
					logger.info("Reboot : " + s);
				}

				// read any errors from the attempted command
				BufferedReader stdError = new BufferedReader(new InputStreamReader(process.getErrorStream()));

				// Standard output is read to the end before the error stream is read.
				while ((s = stdError.readLine()) != null) {
					response += "\r\n" + s;
					logger.error("Reboot : " + s);
				}

				objCommonResponse = new CommonResponseObject(0, "Reboot : " + response, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				logger.info("Invalid request for rebooting the system, so no need to extecute reboot command.");
				objCommonResponse = new CommonResponseObject(1, "Invalid request for rebooting the system, so no need to extecute reboot command.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error in processing reboot request. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Records that a member joined a conference by inserting a row into pbx.t_conferencedetails
	 * with memberremoved and conferencefinished set to 0. The member's unique id goes into
	 * caller_uuid, the column removeMember matches on. If the conference id or caller number is
	 * null, isEmpty throws and the reply is code 1 with the exception message.
	 */
	@PostMapping(path = "/addMember", produces = "application/json")
	public ResponseEntity<CommonResponseObject> addMember(@RequestBody ConferenceDetails objConferenceDetails) {
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		if (objConferenceDetails == null) {
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		logger.info("Request for adding Member with uuid & callerNumber : " + objConferenceDetails.getConferenceUniqueId() + ", " + objConferenceDetails.getCallerCallerIdNumber());
		JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
		try {
			if (objConferenceDetails.getConferenceUniqueId().isEmpty() || objConferenceDetails.getCallerCallerIdNumber().isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			String qry = "insert into pbx.t_conferencedetails(\r\n"
					+ "conferencename,conferenceaction,conferenceuuid,caller_id_number,caller_id_name,membertype,\r\n"
					+ "caller_uuid,memberid,conferencesize,memberremoved,conferencefinished)values(?,?,?,?,?,?,?,?,?,?,?)";
			db.update(qry,
					new Object[] { objConferenceDetails.getConferenceName(), objConferenceDetails.getAction(),
							objConferenceDetails.getConferenceUniqueId(), objConferenceDetails.getCallerCallerIdNumber(),
							objConferenceDetails.getCallerUsername(), objConferenceDetails.getMemberType(),
							objConferenceDetails.getMemberUniqueId(), objConferenceDetails.getMemberId(),
							objConferenceDetails.getConferenceSize(), 0, 0 });

			logger.info("Member Added");
			objCommonResponse = new CommonResponseObject(0, "Member Added", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in adding member details. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Marks one member as removed and stamps the removal time. It matches on the conference uuid
	 * and on the member unique id that addMember stored as caller_uuid. The size from the body
	 * replaces the stored conferencesize on the matched rows. A missing row still returns "Member
	 * Removed", because the update count is not checked.
	 */
	@PostMapping(path = "/removeMember", produces = "application/json")
	public ResponseEntity<CommonResponseObject> removeMember(@RequestBody ConferenceDetails objConferenceDetails) {
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		if (objConferenceDetails == null) {
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		logger.info("Request for removing Member with uuid & callerNumber : " + objConferenceDetails.getConferenceUniqueId() + ", " + objConferenceDetails.getMemberUniqueId());
		JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
		try {
			if (objConferenceDetails.getConferenceUniqueId().isEmpty() || objConferenceDetails.getMemberUniqueId().isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			String qry = "update pbx.t_conferencedetails set memberremoved = 1,memberremovedat = current_timestamp,conferencesize = ? where conferenceuuid = ?  and caller_uuid = ?";
			db.update(qry, new Object[] { objConferenceDetails.getConferenceSize(), objConferenceDetails.getConferenceUniqueId(), objConferenceDetails.getMemberUniqueId() });

			logger.info("Member removed");
			objCommonResponse = new CommonResponseObject(0, "Member Removed", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in processing member removed request. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Marks every row of the conference as finished, stamps the finish time and overwrites
	 * conferencesize on all of them with the size from the body. Zero matched rows still returns
	 * success.
	 */
	@PostMapping(path = "/conferenceDestroyed", produces = "application/json")
	public ResponseEntity<CommonResponseObject> conferenceDestroyed(@RequestBody ConferenceDetails objConferenceDetails) {
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		if (objConferenceDetails == null) {
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		logger.info("Request for conference destroy with uuid" + objConferenceDetails.getConferenceUniqueId());
		JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
		try {
			if (objConferenceDetails.getConferenceUniqueId().isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			String qry = "update pbx.t_conferencedetails set conferencefinished = 1,conferencefinishedat = current_timestamp, conferencesize = ? where conferenceuuid = ?";
			db.update(qry,
					new Object[] { objConferenceDetails.getConferenceSize(), objConferenceDetails.getConferenceUniqueId() });

			logger.info("Conference Destroyed");
			objCommonResponse = new CommonResponseObject(0, "Conference Destroyed", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in processing conferenceDestroyed request. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Returns a new list of the members whose caller id number equals contactNumber, ignoring
	 * case. An empty input list gives an empty result. An exception raised while filtering is
	 * logged and also gives an empty list, because addAll runs only after the filter completes.
	 */
	public ArrayList<ConferenceMember> getConferenceMemberDetail(ArrayList<ConferenceMember> _list, String contactNumber) {
		ArrayList<ConferenceMember> _objrowparticipantslist = new ArrayList<ConferenceMember>();
		List<ConferenceMember> _finalList = new ArrayList<>();
		try {
			if (_list.size() > 0) {
				FilterList.Filter<ConferenceMember, String> filter = new FilterList.Filter<ConferenceMember, String>() {
					public boolean isMatched(ConferenceMember object, String text) {
						return object.getCaller_id_number().equalsIgnoreCase(String.valueOf(text));
					}
				};

				_finalList = new FilterList<ConferenceMember, String>().filterList(_list, filter, contactNumber);
				_objrowparticipantslist.addAll(_finalList);
			}
		} catch (Exception ex) {
			logger.error("Error in getConferenceMemberDetail() " + ex.getMessage(), ex);
		}
		return _objrowparticipantslist;
	}

	/**
	 * Returns the members whose can_speak flag is true. This matcher ignores the text argument
	 * passed to the filter. The acquire branch of the PTT handlers uses the result to decide
	 * whether anyone else holds the floor.
	 */
	public ArrayList<ConferenceMember> getConferenceMemberTalking(ArrayList<ConferenceMember> _list) {
		logger.info("ConferenceMemberTalking List " + _list.size());
		ArrayList<ConferenceMember> _objrowparticipantslist = new ArrayList<ConferenceMember>();
		List<ConferenceMember> _finalList = new ArrayList<>();
		try {
			if (_list.size() > 0) {
				FilterList.Filter<ConferenceMember, String> filter = new FilterList.Filter<ConferenceMember, String>() {
					public boolean isMatched(ConferenceMember object, String text) {
						return object.isCan_speak() == true;
					}
				};

				_finalList = new FilterList<ConferenceMember, String>().filterList(_list, filter, "");
				logger.info("_finalList List " + _list.size());
				_objrowparticipantslist.addAll(_finalList);
				logger.info("_objrowparticipantslist List " + _objrowparticipantslist.size());
			}
		} catch (Exception ex) {
			logger.error("Error in getConferenceMemberTalking() " + ex.getMessage(), ex);
		}
		return _objrowparticipantslist;
	}

	/**
	 * Builds "conference <room> <action> [<participant>]" and runs it through fs_cli via the
	 * shared dialer. It returns the dialer's result, or 1 if building or sending throws. A
	 * participant of "na", in any letter case, omits the participant. ("3001", "mute", "7") sends
	 * fs_cli -x "conference 3001 mute 7"; ("3001", "mute", "na") sends fs_cli -x "conference 3001
	 * mute".
	 */
	public int executeConferenceCommand(String conferencenumber, String conferenceAction, String participantId) {
		int response = 1;
		String command = "";
		try {
			if (participantId.equalsIgnoreCase("na")) {
				command = "conference " + conferencenumber + " " + conferenceAction;
			} else {
				command = "conference " + conferencenumber + " " + conferenceAction + " " + participantId;
			}
			if (!command.isEmpty()) {
				command = "fs_cli -x \"" + command + "\"";
				response = objCommandDialer.executeconferencecommand(command);
			}
		} catch (Exception ex) {
			logger.error("Error in executing conference command for : " + conferencenumber + ", " + participantId
					+ ". Error -> " + ex.getMessage(), ex);
		}

		return response;
	}

	/**
	 * Push-to-talk for a conference member identified by contact number. It lists the room as XML
	 * through fs_cli, parses the members and keeps those whose caller id number equals sipContact.
	 * PTTAcquire 1 releases: the match is sent mute and vmute, and the reply is code 1. Any other
	 * number acquires: code 2 lists the current talkers if there are any; otherwise a single match
	 * is unmuted and the reply is code 0. A non-numeric PTTAcquire or a listing that is not XML
	 * returns the default-constructed response object.
	 */
	@PostMapping(path = "/activatePTT", produces = "application/json")
	public ResponseEntity<CommonResponseObject> activatePTT(@RequestParam(value = "sipUser") String sipUser,
			@RequestParam(value = "sipContact") String sipContact,
			@RequestParam(value = "conferenceRoom") String conferenceRoom,
			@RequestParam(value = "PTTAcquire") String _PTTAcquire) {
		String message = String.format(
				"Request for activating/deactivating PTT. sipUser : %s, source sipContact : %s, conferenceRoom : %s, PTTAcquire : %s",
				sipUser, sipContact, conferenceRoom, _PTTAcquire);
		logger.info(message);

		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String command = "";
		// This local dialer shadows the field and is used only for the member listing.
		// executeConferenceCommand still sends through the shared field.
		commandDialer objCommandDialer = new commandDialer();
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistDetails = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistTalkingOnly = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		int PTTAcquire = -1;

		try {
			if ((!sipUser.isEmpty() && (!sipContact.isEmpty()) && (!conferenceRoom.isEmpty()))) {
				String conferenceData = "";
				try {
					// A parseInt failure jumps to the catch at the end of this block and skips the
					// listing.
					PTTAcquire = Integer.parseInt(_PTTAcquire);
					command = "conference " + conferenceRoom + " xml_list";
					conferenceData = objCommandDialer.getConferenceMemeberList(command);
					// Only output beginning with "<?xml" is parsed. An fs_cli error message, an
					// empty string or null leaves the response at its default.
					if (conferenceData != null && (!conferenceData.isEmpty()) && conferenceData.startsWith("<?xml")) {
						logger.info("Conference detail found : ");
						try {
							listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
							if (listConferenceMember.size() > 0) {
								_objrowparticipantslistDetails = getConferenceMemberDetail(listConferenceMember,
										sipContact);
								// On the release path the reply is code 1 "Speaking access
								// revoked." even when no single member matched and nothing was
								// muted. Those cases are told apart only in the log.
								if (PTTAcquire == 1)
								{
									try {
										if (_objrowparticipantslistDetails != null) {
											if (_objrowparticipantslistDetails.size() == 1) {
												String _participantid = "";
												_participantid = _objrowparticipantslistDetails.get(0).getId();

												if ((_participantid.isEmpty() == false)
														&& (conferenceRoom.isEmpty() == false))
												{
													logger.info("Following Request Comming For Releasing PTT " + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
													// Both commands are sent, and neither result is
													// checked.
													executeConferenceCommand(conferenceRoom, "mute", _participantid);
													executeConferenceCommand(conferenceRoom, "vmute", _participantid);
												} else {
													logger.info("_participantid is Empty " + _participantid + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
												}
											} else {
												logger.info("_objrowparticipantslistDetails Size <> 1  "
														+ _objrowparticipantslistDetails.size() + sipUser + ", "
														+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
											}
										} else {
											logger.info("_objrowparticipantslistDetails = null  " + sipUser + ", "
													+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
										}
										objCommonResponse = new CommonResponseObject(1, "Speaking access revoked.",
												null);
									} catch (Exception ex) {

										logger.error("Error in activatePTT " + ex.getMessage(), ex);
										objCommonResponse = new CommonResponseObject(1,
												"Error in activatePTT " + ex.getMessage(), null);
										return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
									}

								} else {
									// On the acquire path every member who can speak counts,
									// including the requester. A member who already holds the
									// floor therefore gets code 2 naming themselves.
									_objrowparticipantslistTalkingOnly = getConferenceMemberTalking(
											listConferenceMember);
									String _message = "";
									if (_objrowparticipantslistTalkingOnly.size() > 0) {
										logger.info("_objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											for (ConferenceMember _ConferenceMember : _objrowparticipantslistTalkingOnly) {
												if (_ConferenceMember.isCan_speak() == true) {
													// Each talker adds a line "<number> : <name>". Two
													// talkers, 1001 and 1002, give two such lines
													// between the header and the closing instruction.
													_message = _message + "\n";
													// talker Found Currently Speaking
													_message = _message + _ConferenceMember.getCaller_id_number()
															+ " : "
															+ _ConferenceMember.getCaller_id_name();
												}
											}
											if ((!_message.isEmpty())) {
												_message = "Following(s) is currently Speaking in Conference."
														+ _message + "\nPlease ask them then to Push Release PTT First";
												logger.info(_message);
											}
										} catch (Exception ex) {

											logger.error("Error in activatePTT " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in activatePTT " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
										// Already others are speaking in Conference so Can't Speak
										objCommonResponse = new CommonResponseObject(2, _message, null);
									} else {
										logger.info("Count objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											if (_objrowparticipantslistDetails != null) {
												// Exactly one match is required before unmuting.
												// Zero or several matches return code 1 stating the
												// count. If the single match has an empty id, no
												// command is sent and the response keeps its
												// default.
												if (_objrowparticipantslistDetails.size() == 1) {
													String _participantid = "";
													_participantid = _objrowparticipantslistDetails.get(0).getId();

													if ((_participantid.isEmpty() == false)
															&& (conferenceRoom.isEmpty() == false))
													{
														logger.info("Following Request Comming For Aquiring PTT "
																+ sipUser + ", " + sipContact + ", " + conferenceRoom
																+ ", " + PTTAcquire);
														// unmute and unvmute undo the mute and vmute sent on
														// the release path.
														executeConferenceCommand(conferenceRoom, "unmute",
																_participantid);
														executeConferenceCommand(conferenceRoom, "unvmute",
																_participantid);

														message = "Speak access granted";
														objCommonResponse = new CommonResponseObject(0, message, null);
													}
												} else if (_objrowparticipantslistDetails.size() > 1) {
													message = "Total " + _objrowparticipantslistDetails.size()
															+ " Records Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												} else {
													message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												}
											} else {
												message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
														+ sipContact + " , Conference Room : " + conferenceRoom;
												logger.info(message);
												objCommonResponse = new CommonResponseObject(1, message, null);
											}
										} catch (Exception ex) {
											logger.error("Error in activatePTT " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in activatePTT " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
									}
								}
							}
						} catch (Exception ex) {
							logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
						}
					}
				} catch (Exception ex) {
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}

				// Every path that reaches here returns the response built so far with status 200.
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error in activatePTT " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error in activatePTT " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	/**
	 * GET form of the release path. The contact number is the sipUser path segment and PTTAcquire
	 * is fixed at 1, so the single matching member is sent mute and vmute and the reply is code 1
	 * "Speaking access revoked.". The type segment only has to be non-empty; nothing else reads
	 * its value.
	 */
	@GetMapping(path = "/mutehp/{sipUser}/{type}/{conferenceRoom}", produces = "application/json")
	public ResponseEntity<CommonResponseObject> mutehp(@PathVariable("sipUser") String sipUser,
			@PathVariable("type") String type,
			@PathVariable("conferenceRoom") String conferenceRoom) {
		String message = String.format("Request for mutehp. sipUser : %s, source type : %s, conferenceRoom : %s",
				sipUser, type, conferenceRoom);
		logger.info(message);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String command = "";
		commandDialer objCommandDialer = new commandDialer();
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistDetails = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistTalkingOnly = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		int PTTAcquire = -1;
		// Members are matched on caller id number, so the sipUser segment must carry the member's
		// contact number.
		String sipContact = sipUser;
		try {
			if ((!sipUser.isEmpty() && (!type.isEmpty()) && (!conferenceRoom.isEmpty()))) {
				String conferenceData = "";
				try {
					// The fixed value 1 selects the release branch.
					PTTAcquire = 1;
					command = "conference " + conferenceRoom + " xml_list";
					conferenceData = objCommandDialer.getConferenceMemeberList(command);
					if (conferenceData != null && (!conferenceData.isEmpty()) && conferenceData.startsWith("<?xml")) {
						logger.info("Conference detail found : ");
						try {
							listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
							if (listConferenceMember.size() > 0) {
								_objrowparticipantslistDetails = getConferenceMemberDetail(listConferenceMember,
										sipContact);
								if (PTTAcquire == 1)
								{
									try {
										if (_objrowparticipantslistDetails != null) {
											if (_objrowparticipantslistDetails.size() == 1) {
												String _participantid = "";
												_participantid = _objrowparticipantslistDetails.get(0).getId();

												if ((_participantid.isEmpty() == false)
														&& (conferenceRoom.isEmpty() == false))
												{
													logger.info("Following Request Comming For Releasing PTT " + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
													executeConferenceCommand(conferenceRoom, "mute", _participantid);
													executeConferenceCommand(conferenceRoom, "vmute", _participantid);
												} else {
													logger.info("_participantid is Empty " + _participantid + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
												}
											} else {
												logger.info("_objrowparticipantslistDetails Size <> 1  "
														+ _objrowparticipantslistDetails.size() + sipUser + ", "
														+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
											}
										} else {
											logger.info("_objrowparticipantslistDetails = null  " + sipUser + ", "
													+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
										}
										objCommonResponse = new CommonResponseObject(1, "Speaking access revoked.",
												null);
									} catch (Exception ex) {

										logger.error("Error in mutehp " + ex.getMessage(), ex);
										objCommonResponse = new CommonResponseObject(1,
												"Error in mutehp " + ex.getMessage(), null);
										return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
									}

								} else {
									_objrowparticipantslistTalkingOnly = getConferenceMemberTalking(
											listConferenceMember);
									String _message = "";
									if (_objrowparticipantslistTalkingOnly.size() > 0) {
										logger.info("_objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											for (ConferenceMember _ConferenceMember : _objrowparticipantslistTalkingOnly) {
												if (_ConferenceMember.isCan_speak() == true) {
													_message = _message + "\n";
													// talker Found Currently Speaking
													_message = _message + _ConferenceMember.getCaller_id_number()
															+ " : "
															+ _ConferenceMember.getCaller_id_name();
												}
											}
											if ((!_message.isEmpty())) {
												_message = "Following(s) is currently Speaking in Conference."
														+ _message + "\nPlease ask them then to Push Release PTT First";
												logger.info(_message);
											}
										} catch (Exception ex) {

											logger.error("Error in mutehp " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in mutehp " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
										// Already others are speaking in Conference so Can't Speak
										objCommonResponse = new CommonResponseObject(2, _message, null);
									} else {
										logger.info("Count objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											if (_objrowparticipantslistDetails != null) {
												if (_objrowparticipantslistDetails.size() == 1) {
													String _participantid = "";
													_participantid = _objrowparticipantslistDetails.get(0).getId();

													if ((_participantid.isEmpty() == false)
															&& (conferenceRoom.isEmpty() == false))
													{
														logger.info("Following Request Comming For Aquiring PTT "
																+ sipUser + ", " + sipContact + ", " + conferenceRoom
																+ ", " + PTTAcquire);
														executeConferenceCommand(conferenceRoom, "unmute",
																_participantid);
														executeConferenceCommand(conferenceRoom, "unvmute",
																_participantid);

														message = "Speak access granted";
														objCommonResponse = new CommonResponseObject(0, message, null);
													}
												} else if (_objrowparticipantslistDetails.size() > 1) {
													message = "Total " + _objrowparticipantslistDetails.size()
															+ " Records Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												} else {
													message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												}
											} else {
												message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
														+ sipContact + " , Conference Room : " + conferenceRoom;
												logger.info(message);
												objCommonResponse = new CommonResponseObject(1, message, null);
											}
										} catch (Exception ex) {
											logger.error("Error in mutehp " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in mutehp " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
									}
								}
							}
						} catch (Exception ex) {
							logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
						}
					}
				} catch (Exception ex) {
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}

				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error in mutehp " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error in mutehp " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * GET form of the acquire path, with sipUser as the contact and PTTAcquire fixed at 0. The
	 * member is unmuted only when nobody in the room can speak and exactly one member matches.
	 * Otherwise code 2 lists the talkers, or code 1 states the match count. type is checked only
	 * for being non-empty.
	 */
	@GetMapping(path = "/unmutehp/{sipUser}/{type}/{conferenceRoom}", produces = "application/json")
	public ResponseEntity<CommonResponseObject> unmutehp(@PathVariable("sipUser") String sipUser,
			@PathVariable("type") String type,
			@PathVariable("conferenceRoom") String conferenceRoom) {
		String message = String.format("Request for unmutehp. sipUser : %s, source type : %s, conferenceRoom : %s",
				sipUser, type, conferenceRoom);
		logger.info(message);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String command = "";
		commandDialer objCommandDialer = new commandDialer();
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistDetails = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> _objrowparticipantslistTalkingOnly = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		int PTTAcquire = -1;
		String sipContact = sipUser;
		try {
			if ((!sipUser.isEmpty() && (!type.isEmpty()) && (!conferenceRoom.isEmpty()))) {
				String conferenceData = "";
				try {
					// The fixed value 0 selects the acquire branch, which starts with the talker
					// check.
					PTTAcquire = 0;
					command = "conference " + conferenceRoom + " xml_list";
					conferenceData = objCommandDialer.getConferenceMemeberList(command);
					if (conferenceData != null && (!conferenceData.isEmpty()) && conferenceData.startsWith("<?xml")) {
						logger.info("Conference detail found : ");
						try {
							listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
							if (listConferenceMember.size() > 0) {
								_objrowparticipantslistDetails = getConferenceMemberDetail(listConferenceMember,
										sipContact);
								if (PTTAcquire == 1)
								{
									try {
										if (_objrowparticipantslistDetails != null) {
											if (_objrowparticipantslistDetails.size() == 1) {
												String _participantid = "";
												_participantid = _objrowparticipantslistDetails.get(0).getId();

												if ((_participantid.isEmpty() == false)
														&& (conferenceRoom.isEmpty() == false))
												{
													logger.info("Following Request Comming For Releasing PTT " + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
													executeConferenceCommand(conferenceRoom, "mute", _participantid);
													executeConferenceCommand(conferenceRoom, "vmute", _participantid);
												} else {
													logger.info("_participantid is Empty " + _participantid + sipUser
															+ ", " + sipContact + ", "
															+ conferenceRoom + ", " + PTTAcquire);
												}
											} else {
												logger.info("_objrowparticipantslistDetails Size <> 1  "
														+ _objrowparticipantslistDetails.size() + sipUser + ", "
														+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
											}
										} else {
											logger.info("_objrowparticipantslistDetails = null  " + sipUser + ", "
													+ sipContact + ", " + conferenceRoom + ", " + PTTAcquire);
										}
										objCommonResponse = new CommonResponseObject(1, "Speaking access revoked.",
												null);
									} catch (Exception ex) {

										logger.error("Error in unmutehp " + ex.getMessage(), ex);
										objCommonResponse = new CommonResponseObject(1,
												"Error in unmutehp " + ex.getMessage(), null);
										return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
									}

								} else {
									_objrowparticipantslistTalkingOnly = getConferenceMemberTalking(
											listConferenceMember);
									String _message = "";
									// As in activatePTT, a requester who is already allowed to
									// speak counts as a talker. Repeating an unmute for such a
									// member returns code 2.
									if (_objrowparticipantslistTalkingOnly.size() > 0) {
										logger.info("_objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											for (ConferenceMember _ConferenceMember : _objrowparticipantslistTalkingOnly) {
												if (_ConferenceMember.isCan_speak() == true) {
													_message = _message + "\n";
													// talker Found Currently Speaking
													_message = _message + _ConferenceMember.getCaller_id_number()
															+ " : "
															+ _ConferenceMember.getCaller_id_name();
												}
											}
											if ((!_message.isEmpty())) {
												_message = "Following(s) is currently Speaking in Conference."
														+ _message + "\nPlease ask them then to Push Release PTT First";
												logger.info(_message);
											}
										} catch (Exception ex) {

											logger.error("Error in unmutehp " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in unmutehp " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
										// Already others are speaking in Conference so Can't Speak
										objCommonResponse = new CommonResponseObject(2, _message, null);
									} else {
										logger.info("Count objrowparticipantslistTalkingOnly List "
												+ _objrowparticipantslistTalkingOnly.size());
										try {
											if (_objrowparticipantslistDetails != null) {
												if (_objrowparticipantslistDetails.size() == 1) {
													String _participantid = "";
													_participantid = _objrowparticipantslistDetails.get(0).getId();

													if ((_participantid.isEmpty() == false)
															&& (conferenceRoom.isEmpty() == false))
													{
														logger.info("Following Request Comming For Aquiring PTT "
																+ sipUser + ", " + sipContact + ", " + conferenceRoom
																+ ", " + PTTAcquire);
														executeConferenceCommand(conferenceRoom, "unmute",
																_participantid);
														executeConferenceCommand(conferenceRoom, "unvmute",
																_participantid);

														message = "Speak access granted";
														objCommonResponse = new CommonResponseObject(0, message, null);
													}
												} else if (_objrowparticipantslistDetails.size() > 1) {
													message = "Total " + _objrowparticipantslistDetails.size()
															+ " Records Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												} else {
													message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
															+ sipContact + " , Conference Room : " + conferenceRoom;
													logger.info(message);
													objCommonResponse = new CommonResponseObject(1, message, null);
												}
											} else {
												message = "No Details Found For Participant in Conference Room. Participant Contact No Searched : "
														+ sipContact + " , Conference Room : " + conferenceRoom;
												logger.info(message);
												objCommonResponse = new CommonResponseObject(1, message, null);
											}
										} catch (Exception ex) {
											logger.error("Error in unmutehp " + ex.getMessage(), ex);
											objCommonResponse = new CommonResponseObject(1,
													"Error in unmutehp " + ex.getMessage(), null);
											return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
										}
									}
								}
							}
						} catch (Exception ex) {
							logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
						}
					}
				} catch (Exception ex) {
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}

				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error in unmutehp " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error in unmutehp " + ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

}
