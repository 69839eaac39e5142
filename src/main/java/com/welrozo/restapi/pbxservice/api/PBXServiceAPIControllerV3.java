package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.security.core.Authentication;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController()
@CrossOrigin(origins = "*")
@RequestMapping(path = "/api/v3")
public class PBXServiceAPIControllerV3 {

    // Logger defination
    private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);
    /**
     * This field is shared across all requests on this controller, and each handler overwrites it.
     * Concurrent requests can therefore swap responses. Handlers build a fresh object and return
     * it at once.
     */
    private CommonResponseObject objCommonResponse = new CommonResponseObject();
    private commandDialer objCommandDialer = new commandDialer();
    
    /**
     * Set to 1, so request and response logging to the database is on.
     */
    private static int generatedblogs = 1;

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
    
    @Autowired
    @Qualifier("dsUsers")
    private DataSource dsUsers;
    databaseUtilities db;

    /**
     * A failure to load the log configuration file is swallowed. Logging then keeps whatever
     * configuration log4j already has.
     */
    public static void Log4jPropertyConfigurator() {
        try {

            DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");

        } catch (Exception ex) {
        }
    }

    public PBXServiceAPIControllerV3() {
        Log4jPropertyConfigurator();
        db = new databaseUtilities();
    }

    /**
     * Returns its input unchanged. It is kept so the decode steps in the handlers stay in place.
     */
    private static String decode(String p_message) {
        String _ret = p_message;
        return _ret;
    }

    /**
     * Returns its input unchanged.
     */
    public static String encrypt(String data) {
        String _ret = data;
        return _ret;
    }

    /**
     * Returns its input unchanged, even though it declares IOException.
     */
    public static String decrypt(String data) throws IOException {
        String _ret = data;
        return _ret;
    }

    public String getClientIpAddress(HttpServletRequest request) {
        String _ret = "";
        // Forwarding headers are tried in order, and the socket address is the last fallback. An
        // "unknown" or empty value moves on to the next source. x-forwarded-for can hold a
        // comma-separated chain, and it is returned whole, only trimmed.
        String ip = request.getHeader("x-forwarded-for");
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getHeader("WL-Proxy-Client-IP");
        }
        if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) {
            ip = request.getRemoteAddr();
        }
        _ret = ip.trim();
        return _ret;
    }

    private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table, String p_columnname) {
        long _randomnumber = 0;
        int maxrepeat, _duplicatenumber;
        String qry;
        _duplicatenumber = 1;
        maxrepeat = 5;
        qry = "";
        if (db != null && p_length > 0 && !p_table.isEmpty() && !p_columnname.isEmpty()) {
            try {
                // The loop runs at most 5 times. It keeps going while the last candidate was a
                // duplicate or the number is still 0. A 0 result means either that no free number
                // was found in 5 tries or that p_length was not 4, 6 or 8.
                while (maxrepeat > 0 && (_duplicatenumber == 1 || _randomnumber == 0)) {
                    try {
                        _duplicatenumber = 1;
                        // Each branch gives exactly p_length digits. For example,
                        // floor(random*9000)+1000 lies in 1000..9999, so the number never has a
                        // leading zero. Any other length leaves the number at 0, and 0 is still
                        // sent to the count query.
                        if (p_length == 4) {
                            try {
                                _randomnumber = (long) (Math.floor(Math.random() * 9000) + 1000);
                            } catch (Exception ex) {
                                logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
                            }
                        } else if (p_length == 6) {
                            try {
                                _randomnumber = (long) (Math.floor(Math.random() * 900000) + 100000);
                            } catch (Exception ex) {
                                logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
                            }
                        } else if (p_length == 8) {
                            try {
                                _randomnumber = (long) (Math.floor(Math.random() * 90000000) + 10000000);
                            } catch (Exception ex) {
                                logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
                            }
                        }
                        // The table and column names are joined into the SQL as they are, and only
                        // the candidate number is a bind parameter. The column is cast to bigint,
                        // so it must hold values that convert to numbers.
                        qry = "select count(*) from " + p_table + " where " + p_columnname + "::bigint = ?";
                        _duplicatenumber = db.queryForObject(qry, new Object[]{_randomnumber}, Integer.class);
                        if (_duplicatenumber > 0) {
                            // The number is cleared before it is logged, so this log line always
                            // shows 0 and not the duplicate value.
                            _randomnumber = 0;
                            logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
                        }
                    } catch (Exception ex) {
                        logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
                        _randomnumber = 0;
                    }
                    maxrepeat--;
                }
            } catch (Exception ex) {
                logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
                _randomnumber = 0;
            }
        }
        // Callers must treat 0 as "no unique number generated", because 0 is returned on every
        // failure path.
        logger.info(p_length + " digit random number generated : " + _randomnumber);
        return _randomnumber;
    }

    private void generateDBLogs(JdbcTemplate db,
                                String requestuuid,
                                String apiname,
                                String request,
                                int type,
                                int responsestatus,
                                String responsemessage,
                                int iserror,
                                String errormessage,
                                HttpServletRequest servletrequest) {
        String sql = "";
        String clientIPAddress = "";
        String clientAgents = "";
        // Logging only runs while generatedblogs is 1. That field is static, so this switch is
        // shared by every instance and every request.
        if (generatedblogs == 1 && db != null) {
            try {
                // Type 0 inserts the request row, with the client IP and user agent. Any other
                // type updates that same row by requestuuid. The insert must therefore run first,
                // or the update matches no row.
                if (type == 0) {
                    try {
                        clientIPAddress = getClientIpAddress(servletrequest);
                        clientAgents = servletrequest.getHeader("User-Agent");
                        logger.info("Request comes from ip & user agent : " + clientIPAddress + ", " + clientAgents);
                    } catch (Exception ex) {
                        logger.error("Error in getting client ip address  : " + ex.getMessage(), ex);
                    }
                    sql = "insert into pbx.t_crmpbxapirequestresponse(requestuuid,apiname,request,requestedip,requestedbrowseragent) Values(?,?,?,?,?)";
                    db.update(sql, new Object[]{requestuuid, apiname, request, clientIPAddress, clientAgents});
                } else {
                    sql = "update pbx.t_crmpbxapirequestresponse set responsestatus = ? , responsemessage = ?, iserror = ?, errormessage = ?,  requestendtime = now() where requestuuid = ?";
                    db.update(sql, new Object[]{responsestatus, responsemessage, iserror, errormessage, requestuuid});
                }
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Reports the SIP server status. A status of 0 means the dialer reported "UP" (in any case),
     * and 1 covers any other value. An exception gives status 1 with its message. The HTTP status
     * is always 200.
     */
    @GetMapping(path = "/pbxhealthstatus", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommonResponseObject> pbxHealthStatus() {
        String responseMessage = "Request for pbxHealthStatus";
        logger.info(responseMessage);
        String sipserverstatus = "DOWN";
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "pbxhealthstatus";
        String request = "Api : pbxHealthStatus; "
                + "Request Param : ; "
                + "UUID : " + uuid;
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            sipserverstatus = objCommandDialer.getSipServerStatus();
            logger.info("PBXHealth Status : " + sipserverstatus);
            // A null status from the dialer throws here, and the catch below turns that into
            // status 1.
            responseStatus = sipserverstatus.equalsIgnoreCase("UP") ? 0 : 1;
            response = sipserverstatus;

            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in getting sip server status. Error -> " + ex.getMessage(), ex);
            // This call sits in a catch block with no guard of its own. That is fine because
            // generateDBLogs catches its own exceptions.
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);

            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Sets the system clock with date, then copies it to the hardware clock and back, then asks
     * the switch to resync its clock. Only the status of the last command is returned, so an
     * earlier failure can be hidden when the final command succeeds.
     */
    @PostMapping(path = "/setpbxservertime", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommonResponseObject> setPbxServerTime(@RequestParam("newtime") String newtime) {
        logger.info("Request for changing server time : newtime : " + newtime);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "setpbxservertime";

        String command = "";
        String request = "";
        try {
            if (newtime.isEmpty()) {
                logger.error("Please specify new server time you want to set");
                objCommonResponse = new CommonResponseObject(1, "Please specify new server time you want to set", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                // The metacharacter check must run after decoding, because the decoded value is
                // the one placed inside the shell command.
                newtime = decode(newtime);
                // The value goes into a shell command, so shell metacharacters are refused
                if (newtime.matches("(?s).*[\"`$\\\\;&|<>\\r\\n].*")) {
                    logger.error("Invalid characters in new server time");
                    objCommonResponse = new CommonResponseObject(1, "Invalid characters in new server time", null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
                // The value sits inside double quotes, so spaces are allowed. The double quote is
                // rejected above so the value cannot end the quoting early.
                command = "date -s \"" + newtime + "\"";
                request = "Api : setpbxservertime; "
                        + "Request Param : newtime; "
                        + "UUID : " + newtime + "; "
                        + uuid;
                logger.info("Request for changing server time : newtime : " + newtime);
            }
        } catch (Exception ex) {
            logger.error("Error in decoding newtime. Error -> " + ex.getMessage(), ex);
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

            command = "hwclock --systohc";
            responseStatus = objCommandDialer.executecommand(command);

            command = "hwclock --hctosys";
            responseStatus = objCommandDialer.executecommand(command);

            command = "fsctl sync_clock";
            responseStatus = objCommandDialer.executecommand(command);

            response = responseStatus == 0 ? "Server time changed" : "Error in changing server time";
            logger.info("Updating Server Time Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in changing server time. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

    }

    /**
     * Rows with a null column throw on toString and are skipped one by one. A failed query gives
     * an empty list instead of an error.
     */
    public List<ActiveCalls> getactivecalls(JdbcTemplate db) {

        List<ActiveCalls> returnValue = new ArrayList();
        List<Map<String, Object>> activeCallsList = null;
        String sql = "";
        try {
            sql = "select direction,extension,destination,state,uuid,created,calleruuid,calleeuuid from api_activecalls;";
            activeCallsList = db.queryForList(sql);

            for (Map<String, Object> _activecalls : activeCallsList) {
                try {
                    ActiveCalls _objrowActiveCalls = new ActiveCalls(_activecalls.get("direction").toString(),
                            _activecalls.get("extension").toString(),
                            _activecalls.get("destination").toString(),
                            _activecalls.get("state").toString(),
                            _activecalls.get("uuid").toString(),
                            _activecalls.get("created").toString(),
                            _activecalls.get("calleruuid").toString(),
                            _activecalls.get("calleeuuid").toString());
                    returnValue.add(_objrowActiveCalls);
                } catch (Exception ex) {
                    logger.error("Error in getting active calls from db. Error -> " + ex.getMessage(), ex);
                }
            }
        } catch (Exception ex) {
            logger.error("Error in getting active calls. Error -> " + ex.getMessage(), ex);
        }
        return returnValue;
    }

    /**
     * Returns the active call list as a JSON string in the data field, and an empty list still
     * counts as success with status 0.
     */
    @GetMapping(path = "/getactivecalls", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommonResponseObject> getActiveCalls() {
        String responseMessage = "Request for getActiveCalls";
        logger.info(responseMessage);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "getActiveCalls";
        String request = "Api : getActiveCalls; "
                + "Request Param : ; "
                + "UUID : " + uuid;
        List<ActiveCalls> listActiveCalls = new ArrayList<ActiveCalls>();
        ObjectMapper mapper = new ObjectMapper();
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            listActiveCalls = getactivecalls(db);
            responseStatus = 0;
            response = "Active Calls List";
            // The list is serialized to a string here, so clients receive JSON text embedded
            // inside the response JSON.
            String data = mapper.writeValueAsString(listActiveCalls);
            objCommonResponse = new CommonResponseObject(responseStatus, response, data);

            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in getting active calls lists. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Hangs up the call with the given uuid. If no uuid is given, it falls back to the call the
     * authenticated operator is currently talking on.
     */
    @PostMapping(path = "/killactivecalls", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommonResponseObject> killActiveCalls(@RequestParam("uuid") String p_uuid, Authentication auth) {
        logger.info("Request for kill active call : calluuid : " + p_uuid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "killactivecalls";

        String command = "";
        String request = "";
        List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList();
        try {
            if (p_uuid.isEmpty()) {
                try {
                    String agentid = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
                    //Get operator status
                    operatorextensionStatus = getOperatorStatus(db, agentid);
                    // Only null is checked, so an empty result throws on get(0). The catch below
                    // handles that, and the uuid stays empty.
                    if (operatorextensionStatus != null) {
                        if (operatorextensionStatus.get(0).getIstalking() == 1) {

                            //UUID of party operator in talking to
                            p_uuid = operatorextensionStatus.get(0).getSecondextensionuuid();
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Error in getting uuid for the party operator is talking to. Error -> " + ex.getMessage(), ex);
                }
            }
            // The empty-uuid check has to come after this substitution, so a uuid filled in from
            // the operator's status is checked the same way as one sent by the client.
            p_uuid = decrypt(decode(p_uuid));

            if (p_uuid.isEmpty()) {
                logger.error("Please specify uuid you want to destroy");
                objCommonResponse = new CommonResponseObject(1, "Please specify uuid you want to destroy", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else if (p_uuid.matches("(?s).*[\"'`$\\\\;&|<>\\s].*")) {
                // The value goes into a shell command as a single argument, so shell metacharacters and whitespace are refused
                logger.error("Invalid characters in uuid");
                objCommonResponse = new CommonResponseObject(1, "Invalid characters in uuid", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                // The uuid is wrapped in double quotes together with uuid_kill, so it must be one
                // token with no whitespace or quotes, as enforced above.
                command = "fs_cli -x \"uuid_kill " + p_uuid + "\"";
                request = "Api : killactivecalls; "
                        + "Request Param : CallUUID; "
                        + "UUID : " + p_uuid + "; "
                        + uuid;
                logger.info("Request for kill active call : calluuid : " + p_uuid);
            }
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
            // A non-zero exit status is reported as a failed disconnection, but it is still logged
            // as a non-error response.
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "Call Disconnected" : "Error in Call Disconnection";
            logger.info("Kill active call Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in Killing active call. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

    }

    
}
