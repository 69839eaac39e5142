package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.util.ArrayList;
import java.util.List;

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
@RequestMapping(path = "/api/v3")
@CrossOrigin(origins = "*")
public class PBXServiceAPIControllerV3 {
	
	private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);
	private CommonResponseObject objCommonResponse = new CommonResponseObject();
	private commandDialer objCommandDialer = new commandDialer();

    @Autowired
    private CoralMeetSystemConfig meetConfig;
    
    @Autowired
    HttpServletRequest servletrequest;
    
    //Call Center Database Datasource
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;

    //Call Server Database Datasource
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;
	
	//Mute agent Api (mutes the read audio of the given call leg)
	@PostMapping(path = "/muteagent", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> muteAgent(@RequestParam(value="uuid") String p_uuid) {
		
		logger.info("Request for mute agent : calluuid : " + p_uuid);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		
		String uuid = java.util.UUID.randomUUID().toString();
        
		JdbcTemplate db = new JdbcTemplate(dsSwitch);

		String apiname = "muteagent";
		String command = "";
		String request = "";
		
		try {
			if (p_uuid.isEmpty()) {
				logger.error("Please specify agent uuid you want to mute");
				objCommonResponse = new CommonResponseObject(1, "Please specify agent uuid you want to mute", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		
			p_uuid = decrypt(decode(p_uuid));
			java.util.UUID.fromString(p_uuid);
			
			command = "fs_cli -x \"uuid_audio "+ p_uuid +" start read mute -2\"";
			request = "Api : muteagent; Request Param : CallUUID; UUID : "+ p_uuid + "; "+ uuid;
			
			logger.info("Request for mute agent call : calluuid : " + p_uuid);
		} catch (Exception ex) {
			logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			 generateDBLogs(db, uuid, apiname , request, 0, 0,"",0,"",servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
		}                     
		
		try {
			
			responseStatus = objCommandDialer.executecommand(command);
				
			if(responseStatus==0) {
				response = "Agent Put on Mute";
			} else {
				response = "Error in Muting Agent"; 
			}
					
			logger.info("Mute Agent Status : " + responseStatus);
			
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname , "", 1, responseStatus, response,0,"",servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
			}   
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in muting call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname , "", 1, 1, ex.getMessage(),1,ex.getMessage(),servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	
	@PostMapping(path = "/unmuteagent", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unMuteAgent(@RequestParam(value="uuid") String p_uuid) {
		
		logger.info("Request for Un muting agent call : calluuid : " + p_uuid);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		
		String uuid = java.util.UUID.randomUUID().toString();
       
		JdbcTemplate db = new JdbcTemplate(dsSwitch);

		String apiname = "unmuteagent";
		String command = "";
		String request = "";
		
		try {
			if (p_uuid.isEmpty()) {
				logger.error("Please specify agent uuid you want to un mute");
				objCommonResponse = new CommonResponseObject(1, "Please specify agent uuid you want to UN-mute", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		
			p_uuid = decrypt(decode(p_uuid));
			java.util.UUID.fromString(p_uuid);
			
			command = "fs_cli -x \"uuid_audio "+ p_uuid +" start read mute 0\"";
			request = "Api : unmuteagent; Request Param : CallUUID; UUID : "+ p_uuid + "; "+ uuid;
			
			logger.info("Request for UN-mute call : calluuid : " + p_uuid);
		} catch (Exception ex) {
			logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			 generateDBLogs(db, uuid, apiname , request, 0, 0,"",0,"",servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
		}                     
		
		try {
			
			responseStatus = objCommandDialer.executecommand(command);
				
			if(responseStatus==0) {
				response = "Agent Un-Muted";
			} else {
				response = "Error in Un-Muting Call"; 
			}
					
			logger.info("UN-Mute call Status : " + responseStatus);
			
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname , "", 1, responseStatus, response,0,"",servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
			}   
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in un muting agent call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname , "", 1, 1, ex.getMessage(),1,ex.getMessage(),servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	
	@PostMapping(path = "/dial", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> dial(Authentication auth, @RequestParam(value="callernumber") String callernumber, @RequestParam(value="calleenumber") String calleenumber) {
		
		String systemExtension = ((APIUserPrincipal)auth.getPrincipal()).getAgentNumber();
		
		logger.info("Request for dial call : callernumber; calleenumber; systemExtension : " + callernumber + "; " + calleenumber + "; " + systemExtension );
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		
		String uuid = java.util.UUID.randomUUID().toString();
       
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
	    JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);

		String apiname = "dial";
		String command = "";
		String request = "";
		String callerURI = "";
		String calleeURI = "";
		String manualdialoutstring = "";
		
		CoralMeetSystemConfig meetconfig = meetConfig;
        if(meetconfig != null){
        	manualdialoutstring = meetconfig.getManualdialoutstring();
        	logger.info("Manual Dial Out String : " + manualdialoutstring);
        } 
		
        if(manualdialoutstring.isEmpty()) {
        	logger.error("Please specify manual dial out string in callserver.manager.conf");
			objCommonResponse = new CommonResponseObject(1, "Please specify manul dial settings", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
				
		try {
			systemExtension = systemExtension.isEmpty()?"0000":systemExtension;
			if (callernumber.isEmpty() || calleenumber.isEmpty()) {
				logger.error("Please specify caller extension and callee number.");
				objCommonResponse = new CommonResponseObject(1, "Please specify caller extension and callee number.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		
			callernumber = decrypt(decode(callernumber));
			calleenumber = decrypt(decode(calleenumber));
			
			logger.info("Request for dial call : callernumber; calleenumber; systemExtension : " + callernumber + "; " + calleenumber + "; " + systemExtension );
			request = "Api : dial; Request Param : callernumber; calleenumber; systemExtension : " + callernumber + "; " + calleenumber + "; " + systemExtension;
		
		} catch (Exception ex) {
			logger.error("Error in decoding input. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			 generateDBLogs(db, uuid, apiname , request, 0, 0,"",0,"",servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
		}                     
		
		try {
			if(manualdialoutstring.isEmpty()) {manualdialoutstring = "user/#";};
			if(!manualdialoutstring.isEmpty()) {
				callerURI = manualdialoutstring.replace("#", callernumber);
				calleeURI = manualdialoutstring.replace("#", calleenumber);
			}
			
			command = "{origination_caller_id_number=";
			command = command + systemExtension;
			command = command + "}";
			command = command + callerURI;
			command = command + " &bridge(";
			command = command + calleeURI;
			command = command + ")";
			
			XmlRPCClient obj = new XmlRPCClient();
			if (!command.isEmpty()) {
				 obj.executeCommandAsync("freeswitch.api", "originate", command);
			}
			responseStatus = 0;
			response = "Call has been dial to  : " + callernumber + " & " + calleenumber;
			logger.info("Originate call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			try {
				generateDBLogs(db, uuid, apiname , "", 1, responseStatus, response,0,"",servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
			}   
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in dial call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db, uuid, apiname , "", 1, 1, ex.getMessage(),1,ex.getMessage(),servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	@PostMapping(path = "/attendanttransfer", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> attendantTransfer(Authentication auth) {
		
		String agentnumber = ((APIUserPrincipal)auth.getPrincipal()).getAgentNumber();
		
		logger.info("Request for start attendant transfer : agentnumber : " + agentnumber);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		
		String uuid = java.util.UUID.randomUUID().toString();
       
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
	    JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);

		String apiname = "conference";
		String command = "";
		String request = "";
	    List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList<rowOCExtCurrentStatus>();
	    String rluCode = "";
	    String virtualIp ="";
	    String isanyholdcaller = "";
	    String holdqueue = "";
		
		try {
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agent extension.");
				objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		
			agentnumber = decrypt(decode(agentnumber));
			
			request = "Api : attendanttransfer; Request Param : agentnumber : " + agentnumber + "; "+ uuid;
			
			logger.info("Request for start attendant transfer : agentnumber : " + agentnumber);
		} catch (Exception ex) {
			logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			 generateDBLogs(db, uuid, apiname , request, 0, 0,"",0,"",servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
		}                     
		
		//Get operator status from main queue
		try {
			
			holdqueue = findHoldQueue(db, agentnumber);
			
			if(!holdqueue.isEmpty()) {
				isanyholdcaller = isThereAnyHold(dbCoralApps,agentnumber, holdqueue);
			}
				
			operatorextensionStatus = getOperatorStatus(db,agentnumber);
			
			rluCode = getRluCode(db, agentnumber);
			
			virtualIp = "";
			if(!rluCode.isEmpty()) {
				virtualIp = getVertualIp(db, rluCode);
			}
			
			if(rluCode.isEmpty()) {
				rluCode= "internal";
			}
						
			if(virtualIp.isEmpty()) {
				CoralMeetSystemConfig meetconfig = meetConfig;
				if(meetconfig != null){
					if(Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
						virtualIp = meetconfig.getSbcip();
					}else {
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
		
		if(operatorextensionStatus!=null) { 
			if(operatorextensionStatus.get(0).getIstalking() != 1) {
				logger.error("Operator is not talking to anyone. Attendant Transfer can be set with one active call and one hold number.");
				objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. Attendant Transfer can be set with one active call and one hold number.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			try {
				if(operatorextensionStatus!=null) {
					
					if(isanyholdcaller.isEmpty()) {
						logger.error("No hold party found. Attendant Transfer can be set with one active call and one hold number.");
						objCommonResponse = new CommonResponseObject(1, "No hold party found. Attendant Transfer can be set with one active call and one hold number.", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					
					//call is on hold
					//transfer on hold callers to the intended person
					if(operatorextensionStatus.get(0).getIsringing()==1 || operatorextensionStatus.get(0).getIstalking()==1) {
						try {
							
							String operatoruuid = operatorextensionStatus.get(0).getFirstextensionuuid();
							String targetuuid = operatorextensionStatus.get(0).getSecondextensionuuid();
							String thirdpartynumber = operatorextensionStatus.get(0).getSecondextension();
							
							if(targetuuid.isEmpty() || operatoruuid.isEmpty() || thirdpartynumber.isEmpty()) {
								logger.error("No Party found for setting attendant transfer");
								objCommonResponse = new CommonResponseObject(1, "No Party found for setting attendant transfer", null);
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							}
							
							XmlRPCClient obj = new XmlRPCClient();
							
							//Set bridge variables on the held caller
							command = isanyholdcaller + " ";
							command = command + "ocbridge_uuid=" + targetuuid;
							command = command + ";bridge_cli_num=" + agentnumber;
							command = command + ";bridge_dni_num=" + thirdpartynumber;
							command = command + ";acdgroup=" + agentnumber;
			
							if (!command.isEmpty()) {
								 obj.executeCommand("freeswitch.api", "uuid_setvar_multi", command);
							}
							
							//uuid transfer cuuid other XML ocbridge inline
							command = isanyholdcaller + " " + thirdpartynumber + " XML ocbridge inline";
							if (!command.isEmpty()) {
								 obj.executeCommand("freeswitch.api", "uuid_transfer", command);
							}
					
						} catch(Exception ex) {
							logger.error("Error in conference -> " + ex.getMessage(), ex);
							objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
					}
				}
			} catch(Exception ex) {
				logger.error("Error in attendant transfer -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
	
			try {
				responseStatus = 0;
				response = "Attendant Transfer Started.";
					
				logger.info("Attendant Transfer Status : " + responseStatus);
				
				objCommonResponse = new CommonResponseObject(responseStatus, response, null);
				try {
					generateDBLogs(db, uuid, apiname , "", 1, responseStatus, response,0,"",servletrequest);
				} catch (Exception ex) {
					logger.error("Error in generating Database logs. Error -> " + ex.getMessage(),ex);
				}   
				
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} catch (Exception ex) {
				logger.error("Error in Attendant Transfer. Error -> " + ex.getMessage(), ex);
				generateDBLogs(db, uuid, apiname , "", 1, 1, ex.getMessage(),1,ex.getMessage(),servletrequest);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} else {
			logger.error("Operator is not talking to anyone. Attendant Transfer can be set with one active call and one hold number.");
			objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. Attendant Transfer can be set with one active call and one hold number.", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
	}

}
