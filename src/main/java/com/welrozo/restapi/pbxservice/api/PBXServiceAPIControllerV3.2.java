package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = "*")
@RequestMapping(path = { "/api/v3" })
public class PBXServiceAPIControllerV3 {

	private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);
	private CommonResponseObject objCommonResponse = new CommonResponseObject();
	private commandDialer objCommandDialer = new commandDialer();
	@Autowired
	private CoralMeetSystemConfig meetConfig;

	@Autowired
	HttpServletRequest servletrequest;

	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	@PostMapping(path = "/holdcall", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> holdCall(@RequestParam("uuid") String p_uuid) {
		logger.info("Request for hold call : calluuid : " + p_uuid);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "holdcall";
		String command = "";
		String request = "";
		try {
			if (p_uuid.isEmpty()) {
				logger.error("Please specify uuid you want to hold");
				objCommonResponse = new CommonResponseObject(1, "Please specify uuid you want to hold", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			p_uuid = decrypt(decode(p_uuid));
			UUID.fromString(p_uuid);
			command = "fs_cli -x \"uuid_hold " + p_uuid + "\"";
			request = "Api : holdcall; Request Param : CallUUID; UUID : " + p_uuid + "; " + uuid;
			logger.info("Request for hold call : calluuid : " + p_uuid);
		} catch (Exception ex) {
			logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = objCommandDialer.executecommand(command);
			response = responseStatus == 0 ? "Call on Hold" : "Error in Holding Call";

			logger.info("Hold call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	@PostMapping(path = "/unholdcall", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unHoldCall(@RequestParam("uuid") String p_uuid) {
		logger.info("Request for Un-hold call : calluuid : " + p_uuid);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "unholdcall";
		String command = "";
		String request = "";

		try {
			if (p_uuid.isEmpty()) {
				logger.error("Please specify uuid you want to UN-hold");
				objCommonResponse = new CommonResponseObject(1, "Please specify uuid you want to UN-hold", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			p_uuid = decrypt(decode(p_uuid));
			UUID.fromString(p_uuid);
			command = "fs_cli -x \"uuid_hold off " + p_uuid + "\"";
			request = "Api : unholdcall; Request Param : CallUUID; UUID : " + p_uuid + "; " + uuid;
			logger.info("Request for UN-hold call : calluuid : " + p_uuid);
		} catch (Exception ex) {
			logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = objCommandDialer.executecommand(command);
			response = responseStatus == 0 ? "Call Un-Hold" : "Error in Un-Holding Call";

			logger.info("UN-Hold call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in un holding call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	@PostMapping(path = "/originatecall", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> originateCall(Authentication auth,
			@RequestParam("calleenumber") String calleenumber) {
		String callername = ((APIUserPrincipal) auth.getPrincipal()).getUserFullName();
		String callerextension = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
		logger.info("Request for originate call : callerextension; callername; calleenumber : " + callerextension + "; "
				+ callername + "; " + calleenumber);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);
		String apiname = "originatecall";
		String command = "";
		String request = "";
		String manualdialoutstring = "";
		String sql = "";
		String manualDialOutExtension = "64";
		CoralMeetSystemConfig meetconfig = meetConfig;
		if (meetconfig != null) {
			manualdialoutstring = meetconfig.getManualdialoutstring();
			logger.info("Manual Dial Out String : " + manualdialoutstring);
		}
		if (manualdialoutstring.isEmpty()) {
			logger.error("Please specify manual dial out string in callserver.manager.conf");
			objCommonResponse = new CommonResponseObject(1, "Please specify manul dial settings", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			if (callerextension.isEmpty() || calleenumber.isEmpty()) {
				logger.error("Please specify caller extension and callee number.");
				objCommonResponse = new CommonResponseObject(1, "Please specify caller extension and callee number.",
						null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			callerextension = decrypt(decode(callerextension));
			calleenumber = decrypt(decode(calleenumber));
			logger.info("Request for originate call : callerextension; callername; calleenumber : " + callerextension
					+ "; " + callername + "; " + calleenumber);
			request = "Api : originatecall; Request Param : callerextension; callername; calleenumber : "
					+ callerextension + "; " + callername + "; " + calleenumber;
		} catch (Exception ex) {
			logger.error("Error in decoding input. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try {

			sql = "select count(*) from callcenter.m_dnd where phoneno = ?;";
			int isDND = dbCoralApps.queryForObject(sql, new Object[] { calleenumber }, Integer.class);
			if (isDND > 0) {
				logger.error("Could Not Connect Call As Do-Not-Disturb is activated on this number : " + calleenumber);
				generateDBLogs(db, uuid, apiname, "", 1, 1,
						"Could Not Connect Call As Do-Not-Disturb is activated on this number : " + calleenumber, 1,
						"DND is set on number " + calleenumber, servletrequest);
				objCommonResponse = new CommonResponseObject(1,
						"Could Not Connect Call As Do-Not-Disturb is activated on this number : " + calleenumber, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			if (manualdialoutstring.isEmpty())
				manualdialoutstring = "user/#";

			if (!manualdialoutstring.isEmpty())
				manualdialoutstring = manualdialoutstring.replace("#", calleenumber);

			command = "{origination_caller_id_number=";
			command = command + callerextension;
			command = command + ",coral_call_direction=dialout,cc_side=member,coral_master_queue='";
			command = command + manualDialOutExtension;
			command = command + "'}";
			command = command + manualdialoutstring;
			command = command + "  ";
			command = command + callerextension;
			command = command + " XML manual";
			XmlRPCClient obj = new XmlRPCClient();
			if (!command.isEmpty()) {
				obj.executeCommandAsync("freeswitch.api", "originate", command);
			}
			responseStatus = 0;

			response = "Call has been originated to  : " + calleenumber;

			logger.info("Originate call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in originating call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

}
