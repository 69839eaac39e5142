package com.welrozo.restapi.coralucphone;

import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.PushType;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {

	private final static Logger logger = Logger.getLogger(CoralUCPhoneController2.class);
	
	public static String	mPushNotificationMessage				= "Call Attemped From";

	private SimpleApnsPushNotification pushNotification;
	private static String certificatePassword = "CERTIFICATE_PASSWORD_PLACEHOLDER";

	@Autowired
	private CoralMeetSystemConfig meetConfig;

	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	@Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;

	@Autowired
	ResourceLoader resourceLoader;
	public void PushNotificationMessageToAPNS(String extension, String appID,
			String Caller_Caller_ID_Number, String callid, boolean isapnsdev) {
		try {

			logger.info("In PushNotificationMessageToAPNS() Method");

			if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty()
					|| callid.isEmpty()) {
				logger.info(
						"PushNotificationMessageToAPNS : Please send all required details: callid : "
								+ callid);
				return;
			}

			String message = mPushNotificationMessage;
			if (meetConfig != null) {
				if (!meetConfig.getPushnotificationmessage().isEmpty()) {
					message = meetConfig.getPushnotificationmessage().trim();

				}
			}

			message = message + " ";
			message = message + Caller_Caller_ID_Number;

			InputStream caertificate = loadDirectory("com.welrozo.clouduc._voip.p12");
			final ApnsClient apnsClient = new ApnsClientBuilder()
					.setApnsServer(isapnsdev ? "api.sandbox.push.apple.com" : "api.push.apple.com")
					.setClientCredentials(caertificate, certificatePassword).build();

			final String payload = "{\"aps\":{" + "\"call-id\":" + "\"" + callid + "\","
					+ "\"alert\":" + "\"" + message + "\"," + "\"badge\":" + "0"
					+ "," + "\"sound\":" + "\"default\"" + "}}";
			final String token = TokenUtil.sanitizeTokenString(appID);

			pushNotification = new SimpleApnsPushNotification(token,
					"com.welrozo.coraluc.voip", payload, null,
					DeliveryPriority.IMMEDIATE, PushType.VOIP);
			final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = apnsClient
					.sendNotification(pushNotification);
			try {
				final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = sendNotificationFuture.get();
				if (pushNotificationResponse.isAccepted()) {
					logger.info("Push notification accepted by APNs gateway.");
				} else {
					logger.error("Notification rejected by the APNs gateway: "
							+ pushNotificationResponse.getRejectionReason());
					pushNotificationResponse.getTokenInvalidationTimestamp()
							.ifPresent(timestamp -> logger
									.error("\t…and the token is invalid as of "
											+ timestamp));
				}
			} catch (final ExecutionException ex) {
				logger.error("PushNotificationMessageToAPNS(), Failed to send push notification."
						+ ex.getMessage(), ex);
			}
			sendNotificationFuture
					.whenComplete((response, cause) -> {
						if (response != null) {
							logger.info(
									"PushNotificationMessageToAPNS Output For Ext. -> : "
											+ extension + ", Response -> "
											+ response);
						} else {
							cause.printStackTrace();
						}
					});

			apnsClient.close();
		} catch (Exception ex) {
			logger.error(
					"Exception at PushNotificationMessageToAPNS(), Unable to Send Message to Ext. -> "
							+ extension + ". Error:" + ex.getMessage(), ex);
		}

	}

	InputStream loadDirectory(String path) {
		Resource resource = resourceLoader.getResource("classpath:" + path);
		try {
			return resource.getInputStream();
		} catch (IOException ex) {
			logger.error("Issue with loading path " + path + " as file : " + ex.getMessage(), ex);
		}
		return null;
	}

	@GetMapping(path = "/getcalleestatus/{contact}",  produces = "application/json")
		public ResponseEntity<CommandResponse>  getCalleeStatus(@PathVariable(required = true, value = "contact") String contact,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Callee Status For contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "3";
		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);

		try {
			logger.info("Request for Callee Status For contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		if (contact.isEmpty()) {
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			response = Integer.toString(getCalleeStatusFromDB(db, contact, dbKamailio));
			responseStatus = 0;
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

		
	@GetMapping(path = "/getcalleestatusstr/{contact}",  produces = "application/json")
	public String  getCalleeStatusStr(@PathVariable(required = true, value = "contact") String contact,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Callee Status For contact no -> " + contact;
		logger.info(responseMessage);
		String response = "3";
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);

		try {
			logger.info("Request for Callee Status For contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			return "-1";
		}

		if (contact.isEmpty()) {
			return "-1";
		}
		try {
			response = Integer.toString(getCalleeStatusFromDB(db, contact, dbKamailio));
			return response;
		} catch (Exception ex) {

			logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
			
			return "-1";

		}
	}

	// 3: not a subscriber, 1: extension has an application id, 2: subscriber without one
	public int getCalleeStatusFromDB(JdbcTemplate db, String contact, JdbcTemplate dbKamailio) {
		int returnValue = 3;
		String sql = "";
		int subscriberExist = 0;
		try {
			sql = "select count(*) from subscriber where username = ?";
			subscriberExist = dbKamailio.queryForObject(sql, new Object[] { contact }, Integer.class);

			if (subscriberExist == 0) {
				return 3;
			}

			sql = "select count(*) from pbx.extensions where extension  = ? and coalesce(applicationid,'') <> '';";
			subscriberExist = db.queryForObject(sql, new Object[] { contact }, Integer.class);
			returnValue = (subscriberExist == 1) ? 1 : 2;
		} catch (Exception ex) {
			logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
		}
		return returnValue;
	}


	public PendingVoiceMailDetailsResponse PushVoiceMailRequestToVoiceMailServer(String contact, String voicemailserverip) {
		PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();
		String voiceMailServerIp = "";
		try {

			voiceMailServerIp = "http://" + voicemailserverip.trim()
					+ ":8061/coraluc/phoneapi/v2/getpendingvoicemails/";

			voiceMailServerIp = voiceMailServerIp + contact;
			if (voiceMailServerIp.isEmpty() || contact.isEmpty()) {
				logger.info("Please send all required details");
				return objCommonResponse;
			}
			logger.info(
					"In PushVoiceMailRequestToVoiceMailServer() Method, Voice Mail Server IP : "
							+ voiceMailServerIp);
			String body = "";

			logger.info(
					"In PushVoiceMailRequestToVoiceMailServer() Request Created. --> "
							+ body);

			DefaultClientConfig defaultClientConfig = new DefaultClientConfig();
			defaultClientConfig.getClasses().add(JacksonJsonProvider.class);

			Client client = Client.create(defaultClientConfig);

			WebResource webResource = client.resource(voiceMailServerIp);
			ClientResponse response = webResource
					.get(ClientResponse.class);

			if (response.getStatus() != 200) {
				logger.error("Failed : HTTP error code : "
						+ response.getStatus());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatus());
			}
			ObjectMapper mapper = new ObjectMapper();
			objCommonResponse = (PendingVoiceMailDetailsResponse) mapper
					.readValue(response.getEntity(String.class),
							PendingVoiceMailDetailsResponse.class);
		} catch (Exception ex) {
			logger.error(
					"Exception at PushVoiceMailRequestToVoiceMailServer(), Unable to get voice mail details for. -> "
							+ contact + ". Error:" + ex.getMessage(), ex);
		}

		return objCommonResponse;
	}

	public String DownloadVoiceMailFromVoiceMailServer(String contact, String voicemailserverip, String coralrecordid, String filePath) {
		String voiceMailServerIp = "";
		try {

			voiceMailServerIp = "http://" + voicemailserverip.trim()
			+ ":8061/coraluc/phoneapi/v2/downloadvoicemail";
			voiceMailServerIp = voiceMailServerIp + "?";
			voiceMailServerIp = voiceMailServerIp + "contact=";
			voiceMailServerIp = voiceMailServerIp + contact;
			voiceMailServerIp = voiceMailServerIp + "&";
			voiceMailServerIp = voiceMailServerIp + "coralrecordid=";
			voiceMailServerIp = voiceMailServerIp + coralrecordid;
			voiceMailServerIp = voiceMailServerIp + "&";
			voiceMailServerIp = voiceMailServerIp + "filePath=";
			voiceMailServerIp = voiceMailServerIp + filePath;
		} catch (Exception ex) {
			logger.error(
					"Exception at DownloadVoiceMailFromVoiceMailServer(), Unable to get voice mail details for. -> "
							+ contact + ". Error:" + ex.getMessage(), ex);
		}
		return voiceMailServerIp;
	}

	@PostMapping(path = "/updatetoken", produces = "application/json")
	public ResponseEntity<CommandResponse> updateToken(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "token") String token,
			@RequestParam(required = false, defaultValue = "", value = "mobileos") String mobileos,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection

		try {
			contact = decrypt(decode(Base64decode(contact)));
			token = decrypt(decode(Base64decode(token)));
			if (!mobileos.isEmpty()) {
				mobileos = decrypt(decode(Base64decode(mobileos)));
			}
			responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token
					+ ", " + mobileos;
			logger.info(responseMessage);
			if (contact.isEmpty() || token.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {

			String sql = "";
			try {
				String cliCommand = "";
				cliCommand = "extension update " + contact + " applicationid " + token;
				try {
					if (!cliCommand.isEmpty()) {
						logger.info("cliCommand : " + cliCommand);
						commandaction(cliCommand, contact, db, "UCAPPID");
					}
					responseStatus = 0;
					response = "Token command registered successully";
				} catch (Exception ex) {
					logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
				}
				sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
				db.update(sql, new Object[] { token, mobileos, contact });
				responseStatus = 0;
				response = "Token Updated On Server.";
			} catch (Exception ex) {

				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error. In Token Updation On Server.";

			}
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

	
	@PostMapping(path = "/updatetokeninternal", produces = "application/json")
	public ResponseEntity<CommandResponse> updateTokenInternal(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "token") String token,
			@RequestParam(required = false, defaultValue = "", value = "mobileos") String mobileos,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token + ", "
				+ mobileos;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection

		try {
			if (contact.isEmpty() || token.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			String sql = "";
			try {
				sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
				db.update(sql, new Object[] { token, mobileos, contact });
				responseStatus = 0;
				response = "Token Updated On Server.";
			} catch (Exception ex) {

				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error. In Token Updation On Server.";

			}
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

		
	@PostMapping(path = "/updatefeatureinternal", produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeatureInternal(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "featurecode") String featurecode,
			@RequestParam(required = true, value = "featurecodedata") String featurecodedata,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode
				+ ", " + featurecodedata;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection
		String cliCommand = "";

		try {
			String[] _loginid = contact.split(",");
			String[] _featurecode = featurecode.split(",");
			String[] _featurecodedata = featurecodedata.split(",");

			contact = _loginid[0];
			featurecode = _featurecode[0];
			featurecodedata = _featurecodedata[0];

			responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode
					+ ", " + featurecodedata;
			logger.info(responseMessage);

			if (featurecode.startsWith("callforward") || featurecode.startsWith("followme")) {
				if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
					featurecodedata = "";
				}
			}
			if (contact.isEmpty() || featurecode.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			if (featurecode.equalsIgnoreCase("dialout")) {
				cliCommand = updateRecords("dialing-intercom", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("diallocal")) {
				cliCommand = updateRecords("dialing-local", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dialstd")) {
				cliCommand = updateRecords("dialing-std", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dialisd")) {
				cliCommand = updateRecords("dialing-isd", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dnd")) {
				cliCommand = updateRecords("dnd", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);

			} else if (featurecode.equalsIgnoreCase("callforward-always")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-all", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-all", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("callforward-noanswer")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-all", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-all", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("callforward-busy")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-busy", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-busy", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("followme")) {

				if (featurecodedata == "") {
					cliCommand = updateRecords("follow-me", false, "", contact);

				} else {
					cliCommand = updateRecords("follow-me", true, featurecodedata, contact);

				}
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			if (!cliCommand.isEmpty()) {
				logger.info("cliCommand : " + cliCommand);
				commandaction(cliCommand, contact, db, "");
			}
			responseStatus = 0;
			response = "Feature updated successully";
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}



}
