package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.security.APIUserPrincipal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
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
    HttpServletRequest servletrequest;
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;

    @PostMapping(path = "/registeruser", produces = "application/json")
    public ResponseEntity<CommonResponseObject> registerUser(@RequestParam(value = "loginid") String loginid) {
        logger.info("Request for registering user : loginid : " + loginid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "registeruser";
        String command = "";
        String request = "";
        try {
            if (loginid.isEmpty()) {
                logger.error("Please specify loginid");
                objCommonResponse = new CommonResponseObject(1, "Please specify loginid", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            loginid = decrypt(decode(loginid));
            command = "/usr/local/cliserver/cliserver \"user create " + loginid + "\"";
            request = "Api : registeruser; Request Param : loginid; " + loginid + "; " + uuid;
            logger.info("Request for registering user : loginid : " + loginid);
        } catch (Exception ex) {
            logger.error("Error in decoding loginid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "",servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "User registered successfully." : "Error in Registering User";
            logger.info("Registering User Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "",servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in registering user. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    @PostMapping(path = "/resetpassword", produces = "application/json")
    public ResponseEntity<CommonResponseObject> resetPassword(@RequestParam(value = "loginid") String loginid,@RequestParam(value = "'newpassword'") String newpassword) {
        logger.info("Request for reseting user password : number : " + loginid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "registeruser";
        String command = "";
        String request = "";
        try {
            if (loginid.isEmpty() || newpassword.isEmpty()) {
                logger.error("Please specify loginid & password");
                objCommonResponse = new CommonResponseObject(1, "Please specify loginid & password", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            loginid = decrypt(decode(loginid));
            newpassword = decrypt(decode(newpassword));
            command = "/usr/local/cliserver/cliserver \"user update " + loginid + " pwd " + newpassword+ "\"";
            request = "Api : registeruser; Request Param : loginid; password"+loginid+"; *****; " + uuid;
            logger.info("Request for reseting user password : number : " + loginid);
        } catch (Exception ex) {
            logger.error("Error in decoding loginid or password. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "",servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "Password reset successfully." : "Error in reseting User Password";
            logger.info("Reseting User Password Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "",servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in registering user password. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    @PostMapping(path = "/startcallbarging", produces = "application/json")
    public ResponseEntity<CommonResponseObject> startCallBarging(Authentication auth, @RequestParam(value = "agentid") String agentid) {
        String supervisorextension = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for start call barging : agentid; supervisorextension : " + agentid + "; " + supervisorextension);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);        
        String apiname = "startcallbarging";
        String command = "";
        String request = "";
        String sql = "";
        List<Map<String, Object>> members = null;
        String sessionUUid = "";
        String callUUId="";
        String callCallerId="";
        try {
            if (agentid.isEmpty() || supervisorextension.isEmpty()) {
                logger.error("Please define agentid and agent extension number.");
                objCommonResponse = new CommonResponseObject(1, "Please define agentid and agent extension number.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentid = decrypt(decode(agentid));            
            supervisorextension = decrypt(decode(supervisorextension));
            logger.info("Request for start call barging : agentid; agentextension : " + agentid + "; " + supervisorextension);
            if (agentid.isEmpty() || supervisorextension.isEmpty()) {
                logger.error("Please define agentid and agent extension number.");
                objCommonResponse = new CommonResponseObject(1, "Please define agentid and agent extension number.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            try {
                sql = "select coalesce(cid_number,'')cid_number,coalesce(session_uuid,'') session_uuid from members a where serving_agent = ? limit 1";
                members= dbCoralApps.queryForList(sql, new Object[]{agentid});
                for (Map<String, Object> _member : members) {
                    try {
                        sessionUUid=_member.get("session_uuid").toString();
                        callCallerId=_member.get("cid_number").toString();
                    }
                    catch(Exception ex)
                    {
                        logger.error("Error in getting active calls from db. Error -> " + ex.getMessage(), ex);
                    }
                }
            } catch (Exception ex) {
                logger.error("Error in getting agent active calls. Error -> " + ex.getMessage(), ex);
            }
            try {
                sql = "select coalesce(a.caller_uuid,'') caller_uuid from calls a where a.caller_uuid = ? limit 1;";
                callUUId = db.query(sql, new Object[]{sessionUUid}, new ResultSetExtractor<String>() {
                    @Override
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                        return rs.next() ? rs.getString("caller_uuid") : "";
                    }
                });
            } catch (Exception ex) {
                logger.error("Error in getting agent active calls. Error -> " + ex.getMessage(), ex);
            }

            if (callCallerId.isEmpty() || callUUId.isEmpty()) {
                logger.error("Agent is not talking to anyone, So can not barging.");
                objCommonResponse = new CommonResponseObject(1, "Agent is not talking to anyone, So can not barging.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            command="{origination_caller_id_number=";
            command=command+ callCallerId ;
            command=command+"}";
            command=command+"user/";
            command=command+ supervisorextension ;
            command=command+" ";
            command=command+"&eavesdrop(";
            command=command+ callUUId ;
            command=command+")";
            request = "Api : startcallbarging; Request Param :  agentid; agentextension : " + agentid + "; " + supervisorextension + "; " + uuid;
        } catch (Exception ex) {
            logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "",servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            XmlRPCClient obj = new XmlRPCClient();
            if (!command.isEmpty()) {
                obj.executeCommandAsync("freeswitch.api", "originate", command);
            }
            responseStatus=0;
            response = responseStatus == 0 ? "Barging API Executed.": "Error in Executing Barging API";
            logger.info("Barging API Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "",servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in starting call barging. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    @PostMapping(path = "/startcallbargingv1", produces = "application/json")
    public ResponseEntity<CommonResponseObject> startCallBargingv1(@RequestParam(value = "uuid") String p_uuid,@RequestParam(value = "bargingonnumber") String bargingonnumber,@RequestParam(value = "bargingbynumber") String bargingbynumber) {
        logger.info("Request for start call barging : calluuid; bargingonnumber; bargingbynumber : " + p_uuid + "; " + bargingonnumber + "; " + bargingbynumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "startcallbarging";
        String command = "";
        String request = "";
        String bargingcode="";
        String sql="";
        int type=-1;
        try {
            sql="select extension from pbx.extensions where extension_type = 'bargin' limit 1;";
            bargingcode=db.queryForObject(sql,String.class);
            if (bargingcode.isEmpty()) {
                logger.error("Please define barging code at system level.");
                objCommonResponse = new CommonResponseObject(1, "Please define barging code at system level.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            if ((p_uuid.isEmpty()&& bargingbynumber.isEmpty()) || bargingonnumber.isEmpty()) {
                logger.error("Please specify barging call uuid or bargingbynumber & bargingonnumber.");
                objCommonResponse = new CommonResponseObject(1, "Please specify barging call uuid or bargingbynumber & bargingonnumber.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            if(!p_uuid.isEmpty()&& !bargingonnumber.isEmpty())
            {
                p_uuid=decrypt(decode(p_uuid));
                bargingonnumber=decrypt(decode(bargingonnumber));
                command="fs_cli -x \"uuid_transfer "+p_uuid+" "+bargingcode+"*"+bargingonnumber+"\"";
                type=0;
            }else if(!bargingbynumber.isEmpty()&& !bargingonnumber.isEmpty())
            {
                bargingbynumber=decrypt(decode(bargingbynumber));
                bargingonnumber=decrypt(decode(bargingonnumber));
                command="originate {origination_caller_id_number=";
                command=command+ bargingbynumber ;
                command=command+"}";
                command=command+"user/";
                command=command+bargingbynumber;
                command=command+" ";
                command=command+bargingcode;
                command=command+"*";
                command=command+bargingonnumber;
                type=1;
            }
            request = "Api : startcallbarging; Request Param : CallUUID; UUID : " + p_uuid + "; " + uuid;
            logger.info("Request for start call barging : calluuid; bargingonnumber; bargingbynumber : " + p_uuid + "; " + bargingonnumber + "; " + bargingbynumber);
        } catch (Exception ex) {
            logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "",servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            if(type==0)
            {
                    responseStatus = objCommandDialer.executecommand(command);
            }else if(type==1)
            {
                XmlRPCClient obj = new XmlRPCClient();
                if (!command.isEmpty()) {
                    obj.executeCommandAsync("freeswitch.api", "originate", command);
                }
                responseStatus=0;

            }
            response = responseStatus == 0 ? "Barging API Executed." : "Error in Executing Barging API";
            logger.info("Barging API Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "",servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in starting call barging. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    @PostMapping(path = "/endcallbarging", produces = "application/json")
    public ResponseEntity<CommonResponseObject> endCallBarging(@RequestParam(value = "uuid") String p_uuid) {
        logger.info("Request for end call barging : calluuid : " + p_uuid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "endcallbarging";
        String command = "";
        String request = "";
        try {
            if (p_uuid.isEmpty()) {
                logger.error("Please specify uuid.");
                objCommonResponse = new CommonResponseObject(1, "Please specify uuid.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            p_uuid=decrypt(decode(p_uuid));
            command="fs_cli -x \"uuid_kill "+p_uuid+"\"";
            request = "Api : endcallbarging; Request Param : CallUUID; UUID : " + p_uuid + "; " + uuid;
            logger.info("Request for end call barging : calluuid : " + p_uuid);
        } catch (Exception ex) {
            logger.error("Error in decoding calluuid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "",servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "Call Disconnected" : "Error in Call Disconnection";
            logger.info("End call barging Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "",servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in ending call barging. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
}
