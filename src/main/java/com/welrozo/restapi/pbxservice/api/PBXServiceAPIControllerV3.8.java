package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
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
@RequestMapping(path = "/api/v3")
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


	private void postRealTimeData(String uuid, String callTopic, String subTopic, String eventName,
			String caller_id_number, String caller_id_name, String callee_id_number, String callee_id_name) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			ChannelMessage message = new ChannelMessage();
			message.setUuid(uuid);
			message.setTopic(callTopic);
			message.setSubTopic(subTopic);
			message.setState(eventName);
			message.setNumber(caller_id_number);
			message.setName(caller_id_name);
			message.setTalkingToName(callee_id_number);
			message.setTalkingToNumber(callee_id_name);
			message.setStateTime(System.currentTimeMillis());

			if (message.getNumber() != null) {
				String json;
				json = objectMapper.writeValueAsString(message);
				logger.info(String.format("=====Send Event Action===== %s===== %s===%s", eventName, uuid, callTopic));
				logger.info(json);
				sendPost(json);
			} else {
				logger.info(String.format("=====Send Event Action===== %s===== %s===%s. Number is not there.", eventName, uuid, callTopic));
			}
		} catch (Exception ex) {
			logger.error("Error in postRealTimeData() : " + ex.getMessage(), ex);
		}
	}

	private void sendPost(String data) throws Exception {
        String sendEventURL = "";
        CoralMeetSystemConfig meetconfig = this.meetConfig;
        if(meetconfig != null){
			sendEventURL = meetconfig.getSendeventurl();
        }
       
        if(sendEventURL.isEmpty()) return;

		HttpPost post = new HttpPost(sendEventURL);
		// set the Json object to the request
		StringEntity requestEntity = new StringEntity(data, ContentType.APPLICATION_JSON);
		post.setEntity(requestEntity);

		try (CloseableHttpClient httpClient = HttpClients.createDefault()) {
			try (CloseableHttpResponse response = httpClient.execute(post)) {
				logger.info(EntityUtils.toString(response.getEntity()));
			}
		} catch (Exception ex) {
			logger.error("Error while sending data to websocket server", ex);
		}
	}


	@PostMapping(path = "/callcenterunholdcall", produces = "application/json")
	public ResponseEntity<CommonResponseObject> callcenterUnHoldCall(Authentication auth)throws InterruptedException
	{
		String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
		logger.info("Request for callcenter UN-hold call : agentnumber : " + agentnumber);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);
		String apiname = "callcenterunholdcall";
		String command = "";
		String request = "";
		String isanyholdcaller = "";
		String holdqueue = "";
		String isanyholdcallerName = "";
		try {
			
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1, "Please specify agentnumber", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentnumber = decrypt(decode(agentnumber));

			if (agentnumber.isEmpty() ) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1, "Please specify agentnumber", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			request = "Api : callcenterunholdcall; Request Param : agentnumber; UUID : " + agentnumber + "; " + uuid;
			logger.info("Request for callcenter hold call : agentnumber : " + agentnumber);
			
		} catch (Exception ex) {
			logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		try {
			generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try {
			holdqueue = findHoldQueue(db, agentnumber);
			if(!holdqueue.isEmpty())
			{
				isanyholdcaller = isThereAnyHold(dbCoralApps, agentnumber, holdqueue);
				isanyholdcallerName = holdPartyName(dbCoralApps, agentnumber, holdqueue);
			}
		} catch (Exception ex) {
			logger.error("Error in getting hold party details. Error -> " + ex.getMessage(), ex);
		}

		if(isanyholdcaller.isEmpty())
		{
			logger.error("No one is there to UN-hold.");
			objCommonResponse = new CommonResponseObject(1, "No one is there to UN-hold.", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		if(holdqueue.isEmpty())
		{
			logger.error("No Hold queue defined for holding the party.");
			objCommonResponse = new CommonResponseObject(1, "No Hold queue defined for holding the party.", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
        String rluCode = "";
		String virtualIp = "";
        String dialOutString = "";
        rluCode = getRluCode(db, agentnumber);
        virtualIp = "";
        if (rluCode.isEmpty() == false)
            virtualIp = getVertualIp(db, rluCode);
        if (rluCode.isEmpty())
            rluCode = "internal";
        if (virtualIp.isEmpty()) {
            CoralMeetSystemConfig config = this.meetConfig;
            if (config != null) {
                if (Boolean.parseBoolean(config.getVoipgateway()) && !config.getSbcip().isEmpty()) {
                    virtualIp = config.getSbcip();
                    dialOutString = "sofia/internal/" +   agentnumber + "@" + virtualIp;
                } else {
                    virtualIp = this.objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                    dialOutString = "user/" + agentnumber;
                }
                logger.info(String.format("Final Virtual Ip & dial out string --> %s, %s", virtualIp, dialOutString));
            }
        }
		try {
			
			if(!isanyholdcaller.isEmpty() && !holdqueue.isEmpty()){
				XmlRPCClient obj = new XmlRPCClient();
				String operatoruuid = "";
				command = "{origination_caller_id_number=" + agentnumber + ",sip_auto_answer=true}" + dialOutString + " callcenter:opwithhold inline"; 
				obj = new XmlRPCClient();
				if (!command.isEmpty())
					obj.executeCommand("freeswitch.api", "originate", command);
				for (int _try = 0; _try < 3; _try++) {
					if (operatoruuid.isEmpty()) {
						operatoruuid = findOperatrorWithHoldUUID(dbCoralApps, agentnumber, "opwithhold");
						if (operatoruuid.isEmpty())
							Thread.sleep(1000);
					} else
						break;
				}
				if(!operatoruuid.isEmpty()) {
					command = operatoruuid + " " + isanyholdcaller;
					obj = new XmlRPCClient();
					if (!command.isEmpty())
					{
						obj.executeCommand("freeswitch.api", "uuid_bridge", command);
						postRealTimeData(isanyholdcaller, "number_" + agentnumber, "", 
								"CHANNEL_UNHOLD", agentnumber, agentnumber, isanyholdcallerName,isanyholdcallerName);
					}
				}
				
			}

			responseStatus = 0; 
			response = responseStatus == 0 ? "Call Un-Holded" : "Error in Un-Holding Call";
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


	// conference while ringing
	@PostMapping(path = "/conferencewr", produces = "application/json")
	public ResponseEntity<CommonResponseObject> conferenceWR(Authentication auth,
			@RequestParam("thirdpartynumber") String thirdpartynumber) {
		String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
		logger.info("Request for start three party conference call while ringing : agentnumber; thirdpartynumber  : "
				+ agentnumber + "; " + thirdpartynumber);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "conferencewr";
		String command = "";
		String request = "";

		List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList<rowOCExtCurrentStatus>();
		String rluCode = "";
		String virtualIp = "";
		
		try {
			if (agentnumber.isEmpty() || thirdpartynumber.isEmpty()) {
				logger.error("Please specify uuid & Transfer To Number.");
				objCommonResponse = new CommonResponseObject(1, "Please specify uuid & Transfer To Number.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentnumber = decrypt(decode(agentnumber));
			thirdpartynumber = decrypt(decode(thirdpartynumber));
			if (thirdpartynumber.matches("(?s).*\\s.*")) {
				logger.error("Invalid thirdpartynumber.");
				objCommonResponse = new CommonResponseObject(1, "Invalid thirdpartynumber.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			request = "Api : conferencewr; Request Param : agentnumber; thirdpartynumber : " + agentnumber + "; "
					+ thirdpartynumber + "; " + uuid;
			logger.info("Request for start three party conference call : agentnumber; thirdpartynumber  : "
					+ agentnumber + "; " + thirdpartynumber);
		} catch (Exception ex) {
			logger.error("Error in decoding agentnumber or thirdpartynumber. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}
		try {
			operatorextensionStatus = getOperatorStatus(db, agentnumber);

			rluCode = getRluCode(db, agentnumber);
			virtualIp = "";
			if (!rluCode.isEmpty())
				virtualIp = getVertualIp(db, rluCode);
			if (rluCode.isEmpty())
				rluCode = "internal";
			if (virtualIp.isEmpty()) {
				CoralMeetSystemConfig config = this.meetConfig;
				if(config != null) {
					if (Boolean.parseBoolean(config.getVoipgateway()) && !config.getSbcip().isEmpty()) {
						virtualIp = config.getSbcip();
					} else {
						virtualIp = objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
					}
					logger.info("Final Virtual Ip : " + virtualIp);
				}
			} 
		} catch (Exception ex) {
			logger.error("Error in getting operator status.");
			objCommonResponse = new CommonResponseObject(1, "Error in getting operator status.", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		if (operatorextensionStatus != null) {
			if (operatorextensionStatus.get(0).getIstalking() != 1) {
				logger.error(
						"Operator is not talking to anyone. 3 Party Conference while ringing can be set with one active call and one non-busy number.");
				objCommonResponse = new CommonResponseObject(1,
						"Operator is not talking to anyone. 3 Party Conference while ringing can be set with one active call and one non-busy number.",
						null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
		try {
			if (operatorextensionStatus != null) {
				if (operatorextensionStatus.get(0).getIstalking() == 1) {
					try {
						String operatoruuid = "";
						String targetuuid = "";

						operatoruuid = operatorextensionStatus.get(0).getFirstextensionuuid();
						targetuuid = operatorextensionStatus.get(0).getSecondextensionuuid();

						if (operatorextensionStatus.get(0).getSecondextensionuuid().isEmpty()
								|| operatoruuid.isEmpty()) {
							logger.error("No Party found for setting 3 party confrence");
							objCommonResponse = new CommonResponseObject(1,
									"No Party found for setting 3 party confrence", null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						} else {

							command = operatoruuid + " -both conference:" + operatoruuid + "@oc inline";
							XmlRPCClient obj = new XmlRPCClient();
							if (!command.isEmpty())
								obj.executeCommand("freeswitch.api", "uuid_transfer", command);

							command = "threepartyconferencewr.lua " + operatoruuid + " " + targetuuid + " "
									+ thirdpartynumber;
							obj = new XmlRPCClient();
							obj.executeCommand("freeswitch.api", "luarun", command);

							command = "{origination_caller_id_number="
									+ agentnumber + ",origination_caller_id_name='occonferencecall'}sofia/" + rluCode
									+ "/" + thirdpartynumber + "@" + virtualIp + " conference:" + operatoruuid
									+ " inline";
							obj = new XmlRPCClient();
							if (!command.isEmpty())
								obj.executeCommand("freeswitch.api", "originate", command);
						}
					} catch (Exception ex) {
						logger.error("Error in conference -> " + ex.getMessage(), ex);
						objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				}
			}
		} catch (Exception ex) {
			logger.error("Error in conference -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			responseStatus = 0; 
			response = "Three Party Conference Started.";
			logger.info("Conferencewr Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in conferencewr call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
}
