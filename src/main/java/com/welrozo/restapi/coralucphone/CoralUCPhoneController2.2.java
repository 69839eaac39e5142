package com.welrozo.restapi.coralucphone;

import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {

	private static final Logger logger = Logger.getLogger(CoralUCPhoneController2.class);
	@Autowired
	private CoralMeetSystemConfig meetConfig;
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;
	@Autowired
	@Qualifier("dataSourceBilling")
	private DataSource dsBilling;

	//BY CONTACT NUMBER
	@PostMapping(path = "/getmissedcalldeatils", produces = "application/json")
	public ResponseEntity<NotificationListResponse> getMissedCallsDetails(@RequestParam("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

		String responseMessage = "Request for Missed Calls List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		NotificationListResponse objCommonResponse = new NotificationListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbBilling = new JdbcTemplate(dsBilling);
		List<NotificationDetails> listNotificationDetails = new ArrayList<>();
		CoralMeetSystemConfig meetconfig = null;
		int dataFromMediaServer = 0;

		try {
			contact = decrypt(decode(Base64decode(contact)));
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new NotificationListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		// CHECK REQUEST PARAMETER
		if (contact.isEmpty()) {
			objCommonResponse = new NotificationListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		try {

			NotificationDetails _allNotificationDetails = new NotificationDetails();
			meetconfig = meetConfig;
			if (meetconfig == null) {
			} else {
				if (meetconfig.getDatafrommediaserver() == 1) {
					dataFromMediaServer = 1;
				}
			}
			if (dataFromMediaServer == 1) {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling, contact);

			} else {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling, contact);
			}

			responseStatus = 0;
			response = "Missed Call List";

			objCommonResponse = new NotificationListResponse(responseStatus, response, listNotificationDetails);

			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new NotificationListResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	@PostMapping(path = "/updatefeature", produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeature(@RequestParam("contact") String contact,
			@RequestParam("featurecode") String featurecode, @RequestParam("featurecodedata") String featurecodedata, HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating feature, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String cliCommand = "";

		try {
			contact = decrypt(decode(Base64decode(contact)));
			featurecode = decrypt(decode(Base64decode(featurecode)));
			featurecodedata = decrypt(decode(Base64decode(featurecodedata)));

			if (featurecode.startsWith("callforward") || featurecode.startsWith("followme")) {
				if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
					featurecodedata = "";
				}
			}

			// CHECK REQUEST PARAMETER
			if (contact.isEmpty() || featurecode.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			if (!isCliArgument(contact) || !isCliArgument(featurecodedata)) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			if (featurecode.equalsIgnoreCase("dialout")) {
				cliCommand = updateRecords("dialing-intercom", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("diallocal")) {
				cliCommand = updateRecords("dialing-local", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("dialstd")) {
				cliCommand = updateRecords("dialing-std", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("dialisd")) {
				cliCommand = updateRecords("dialing-isd", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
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
					cliCommand = updateRecords("fwd-no-ans", false, "", contact);
				} else {
					cliCommand = updateRecords("fwd-no-ans", true, featurecodedata, contact);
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
			String type = "";
			if (!cliCommand.isEmpty()) {
				logger.info("cliCommand : " + cliCommand);
				commandaction(cliCommand, contact, db, type);
			}

			responseStatus = 0;
			response = "Feature updated successully";
			objCommonResponse = new CommandResponse(responseStatus, response, null);

			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	private static boolean isCliArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}

	private String updateRecords(String key, boolean option, String val, String extension) {

		String cliCommand = "";
		if (key == "dialing-intercom" && option)
			cliCommand = "extension update " + extension + " dial intercom on";
		else if (key == "dialing-intercom" && !option)
			cliCommand = "extension update " + extension + " dial intercom off";

		if (key == "dialing-isd" && option)
			cliCommand = "extension update " + extension + " dial isd on";
		else if (key == "dialing-isd" && !option)
			cliCommand = "extension update " + extension + " dial isd off";

		if (key == "dialing-std" && option)
			cliCommand = "extension update " + extension + " dial std on";
		else if (key == "dialing-std" && !option)
			cliCommand = "extension update " + extension + " dial std off";

		if (key == "dialing-local" && option)
			cliCommand = "extension update " + extension + " dial local on";
		else if (key == "dialing-local" && !option)
			cliCommand = "extension update " + extension + " dial local off";

		if (key == "dnd" && option)
			cliCommand = "extension update " + extension + " dnd on";
		else if (key == "dnd" && !option)
			cliCommand = "extension update " + extension + " dnd off";

		if (key == "VM" && option)
			cliCommand = "extension update " + extension + " vm on";
		else if (key == "VM" && !option)
			cliCommand = "extension update " + extension + " vm off";

		if (key == "fwd-no-ans" && option)
			cliCommand = "extension update " + extension + " cfna " + val + "";
		else if (key == "fwd-no-ans" && !option)
			cliCommand = "extension update " + extension + " cfna reset";

		if (key == "fwd-busy" && option)
			cliCommand = "extension update " + extension + " cfb " + val + "";
		else if (key == "fwd-busy" && !option)
			cliCommand = "extension update " + extension + " cfb reset";

		if (key == "fwd-all" && option)
			cliCommand = "extension update " + extension + " cfa " + val + "";
		else if (key == "fwd-all" && !option)
			cliCommand = "extension update " + extension + " cfa reset";

		if (key == "follow-me" && option)
			cliCommand = "extension update " + extension + " fm " + val + "";
		else if (key == "follow-me" && !option)
			cliCommand = "extension update " + extension + " fm reset";
		return cliCommand;
	}

	public void commandaction(String _clicommand, String loggedinuser, JdbcTemplate db, String type) {

		EncryptPassword encrptpasswprd = new EncryptPassword();
		try {
			String outputfilename = "";
			String scode = "";
			String _clicommandencrypt = "";

			try {
				CoralMeetSystemConfig meetconfig = meetConfig;
				if (meetconfig == null) {

				} else {
					scode = meetconfig.getServercode();
				}
			} catch (Exception ex) {
				logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
			}
			long epochtime = System.currentTimeMillis();
			outputfilename = epochtime + "-" + scode;

			_clicommandencrypt = encrptpasswprd.encrypt(_clicommand);
			dbinsert(loggedinuser, outputfilename, _clicommandencrypt, scode, db, type);

		} catch (Exception ex) {
			logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);

		}

	}

	public void dbinsert(String loggedinuser, String outfilename, String clicommand, String servercode, JdbcTemplate db, String type) {

		if (type.isEmpty() == false) {
			loggedinuser = "UCAPPID";
		} else {
			loggedinuser = "UCAPP-" + loggedinuser;
		}
		String sql = "";
		try {

			sql = "INSERT INTO pbx.t_cliservercommandslog" + "(recordcreatedby,outputfilename,outputfilepath,clicommand,servercode)" + "VALUES (?,?,?,?,?)";

			db.update(sql, new Object[] { loggedinuser, outfilename, "", clicommand, servercode });

		} catch (Exception ex) {
			logger.error("Error in dbinsert. Error -> " + ex.getMessage(), ex);
		}
	}

	@GetMapping(path = "/getucfeaturelist/{contact}", produces = "application/json")
	public ResponseEntity<UCActivatedFeatureListResponse> getUCFeatureList(@PathVariable("contact") String contact, HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for UC Feature List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		UCActivatedFeatureListResponse objCommonResponse = new UCActivatedFeatureListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		try {
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for UC Feature List, By contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new UCActivatedFeatureListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		// CHECK REQUEST PARAMETER
		if (contact.isEmpty()) {
			objCommonResponse = new UCActivatedFeatureListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		List<UCActivatedFeatureList> returnValue = new ArrayList<>();
		List<Map<String, Object>> ucFeatureStatusList = null;
		String sql = "";
		try {

			sql = "select extension,coalesce(service_code,'') servicecode,coalesce(data,'') featuredata from pbx.extensions_services where extension = ?";
			ucFeatureStatusList = db.queryForList(sql, new Object[] { contact });

			for (Map<String, Object> _featureCalls : ucFeatureStatusList) {
				try {
					UCActivatedFeatureList objUCFeature = new UCActivatedFeatureList(_featureCalls.get("extension").toString(), _featureCalls.get("servicecode").toString(), _featureCalls.get("featuredata").toString());
					returnValue.add(objUCFeature);
				} catch (Exception ex) {
					logger.error("Error in getting UC feature list from db. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting UC feature list. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = 0;
			response = "UC Activated Feature List";
			objCommonResponse = new UCActivatedFeatureListResponse(responseStatus, response, returnValue);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new UCActivatedFeatureListResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	@GetMapping(path = "/getmastercodelist", produces = "application/json")
	public ResponseEntity<MasterCodeResponse> getMasterCodeList(HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Master Code List";
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		MasterCodeResponse objCommonResponse = new MasterCodeResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String swipeCode = "";
		String vmcode = "";
		String valetParkCode = "";
		String callPickUp = "";
		String callPickUpGroup = "";
		String sql = "";
		List<ShortCodeList> shortCodeList = new ArrayList<>();
		CoralMeetSystemConfig meetconfig = null;
		String callpickuptransfer = "";
		String ccp = "";
		String pccp = "";
		int waitingTimeForOutgoing = 15;

		try {

			sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'csbe' limit 1;";
			swipeCode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callswipecode") : "");
				}
			});

			sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'vmwacs' limit 1;";
			vmcode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callswipecode") : "");
				}
			});

			sql = "select coalesce(extension,'') valetparkcode from pbx.extensions where extension_type = 'cpp' limit 1;";
			valetParkCode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("valetparkcode") : "");
				}
			});

			sql = "select string_agg(extension,',') callpickup from pbx.extensions where extension_type = 'cpe';";
			callPickUp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callpickup") : "");
				}
			});

			sql = "select string_agg(extension,',') callpickupgroup from pbx.extensions where extension_type = 'cpg';";
			callPickUpGroup = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callpickupgroup") : "");
				}
			});

			sql = "select coalesce(extension,'') ccp from pbx.extensions where extension_type = 'ccp' limit 1;";
			ccp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("ccp") : "");
				}
			});

			sql = "select coalesce(extension,'') pccp from pbx.extensions where extension_type = 'pccp' limit 1;";
			pccp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("pccp") : "");
				}
			});
			try {

				sql = "select a.id,a.description,a.shortcode,b.extension digits from  (select id,description,shortcode from pbx.m_actioncodelist  union select id,description,shortcode from pbx.codemaster) a inner join pbx.extensions b on a.shortcode = b.extension_type order by id;";
				shortCodeList = db.query(sql, rowShortCodeList);

			} catch (Exception ex) {
				logger.error("Error in getting short code list. Error -> " + ex.getMessage(), ex);
			}

		} catch (Exception ex) {
			logger.error("Error in getting master code list. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new MasterCodeResponse(1, ex.getMessage(), "", "", "", "", "", "", "", "", null, waitingTimeForOutgoing);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		try {
			meetconfig = meetConfig;
			if (meetconfig == null) {

			} else {
				waitingTimeForOutgoing = meetconfig.getWaitingTimeForOutgoing();
			}
		} catch (Exception ex) {
			logger.error("Error in getting waitingTimeForOutgoing. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = 0;
			response = "Master Code List";
			objCommonResponse = new MasterCodeResponse(responseStatus, response, swipeCode, vmcode, valetParkCode, callPickUp, callPickUpGroup, callpickuptransfer, ccp, pccp, shortCodeList, waitingTimeForOutgoing);
			ObjectMapper mapper = new ObjectMapper();
			logger.info("Response For Master Code List " + mapper.writeValueAsString(objCommonResponse));
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new MasterCodeResponse(1, ex.getMessage(), "", "", "", "", "", "", "", "", null, waitingTimeForOutgoing);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	private static BeanPropertyRowMapper<ShortCodeList> rowShortCodeList = new BeanPropertyRowMapper<ShortCodeList>(ShortCodeList.class) {
		@Override
		protected void initBeanWrapper(BeanWrapper bw) {
			super.initBeanWrapper(bw);
		}
	};

	public List<PendingVoiceMailDetails> getPendingVoiceMailList(JdbcTemplate db, String contact) {

		List<PendingVoiceMailDetails> returnValue = new ArrayList<>();
		List<Map<String, Object>> pendingVoiceMailDetailsList = null;
		String sql = "";

		try {

			sql = "select coalesce(file_path,'') file_path,coralid,coalesce(cid_number,'') cid_number,created_epoch from voicemail_msgs where username = ? and coalesce(file_path,'') <> '' order by read_flags,coralid desc";
			pendingVoiceMailDetailsList = db.queryForList(sql, new Object[] { contact });

			for (Map<String, Object> _voiceMails : pendingVoiceMailDetailsList) {
				try {
					PendingVoiceMailDetails objPendingVoiceMailDetails = new PendingVoiceMailDetails(Long.parseLong(_voiceMails.get("coralid").toString()), _voiceMails.get("cid_number").toString(), _voiceMails.get("file_path").toString(), Long.parseLong(_voiceMails.get("created_epoch").toString()));
					returnValue.add(objPendingVoiceMailDetails);
				} catch (Exception ex) {
					logger.error("Error in getting pending voice mails from db. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting pending voice mails. Error -> " + ex.getMessage(), ex);
		}

		return returnValue;
	}
}
