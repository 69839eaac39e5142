/*
 * Exposes call-control and agent-management endpoints under /api/v3. Each one turns an HTTP
 * request into work on a telephony switch and reads or writes three databases. Switch commands go
 * either as command strings to commandDialer.executecommand or as API calls through XmlRPCClient.
 * Almost every handler follows one order: validate the inputs and pass them through decode and
 * decrypt, insert a request row with generateDBLogs type 0, perform the action, update that row
 * with generateDBLogs type 1, and return a CommonResponseObject whose status is 0 for success and
 * nonzero otherwise; every ResponseEntity built here carries HTTP 200. Call-state handlers share
 * helpers that find the operator's current call (getOperatorStatus), the hold queue and held party
 * (findHoldQueue, isThereAnyHold) and the address to dial (getRluCode, getVertualIp, then
 * configuration fallbacks).
 */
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
import org.springframework.web.context.annotation.RequestScope;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import javax.servlet.http.HttpServletResponse;
import org.apache.commons.io.FilenameUtils;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.web.bind.annotation.PathVariable;

/**
 * Request scope makes Spring build a new instance, and so run the constructor, for every HTTP
 * request, which is why the instance fields can hold per-request state. CrossOrigin with "*" lets
 * browser pages from any origin call these endpoints.
 */
@RestController()
@RequestScope
@CrossOrigin(origins = "*")
@RequestMapping(path = "/api/v3")
public class PBXServiceAPIControllerV3 {

    // Logger defination
    private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);
    /**
     * The controller is request scoped, so this field belongs to a single request and each handler
     * overwrites it. Handlers build a fresh object and return it at once.
     */
    private CommonResponseObject objCommonResponse = new CommonResponseObject();
    /**
     * Runs the command strings the handlers build, and also supplies getSipServerStatus and
     * getswitchIPinfo. The handlers read its int result with 0 as success and anything else as
     * failure. A new instance is created with each controller, so each request gets its own.
     */
    private commandDialer objCommandDialer = new commandDialer();
    
    /**
     * Switch read by generateDBLogs: only the value 1 writes request and response rows. It is
     * static, so it applies to every instance at once, and this class only reads it.
     */
    private static int generatedblogs = 1;

    /**
     * Source of the manual dial-out template, the VoIP gateway flag, the SBC and SIP server
     * addresses and the event URL. Every reader first copies it to a local and checks for null,
     * treating null as no configuration.
     */
    @Autowired
    private CoralMeetSystemConfig meetConfig;

    /**
     * The current request, passed to generateDBLogs so that the type 0 row can record the client's
     * address and User-Agent header.
     */
    @Autowired
    HttpServletRequest servletrequest;

    /**
     * Call-center database: agents, tiers, members, members_hold_calls, the callcenter tables and
     * users.m_users. Handlers wrap it in a JdbcTemplate named dbCoralApps.
     */
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;

    /**
     * Switch database: the pbx schema, the channels, calls and active-call views, and the audit
     * table. Every handler builds its local JdbcTemplate db from it, even those that only write
     * audit rows.
     */
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;
    
    /**
     * Separate users database. Only the login handlers write to it, and they only set
     * m_user.contactno to the assigned extension.
     */
    @Autowired
    @Qualifier("dsUsers")
    private DataSource dsUsers;
    /**
     * Set in the constructor. The handlers declare local JdbcTemplate variables also named db,
     * which hide this field inside their bodies.
     */
    databaseUtilities db;

    /**
     * Loads Log4j settings from a fixed XML path. Any exception thrown while loading is swallowed,
     * so construction of the controller continues whatever happens to the file.
     */
    public static void Log4jPropertyConfigurator() {
        try {

            DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");

        } catch (Exception ex) {
        }
    }

    /**
     * Because of request scope this runs on every request, so the Log4j file is read again for
     * each call to any endpoint.
     */
    public PBXServiceAPIControllerV3() {
        Log4jPropertyConfigurator();
        db = new databaseUtilities();
    }

    /**
     * Returns its argument unchanged, so decrypt(decode(x)) in the handlers yields the request
     * value itself, empty strings included.
     */
    private static String decode(String p_message) {
        String _ret = p_message;
        return _ret;
    }

    /**
     * Returns data unchanged.
     */
    public static String encrypt(String data) {
        String _ret = data;
        return _ret;
    }

    /**
     * Returns data unchanged but declares IOException. That is why each handler places its
     * decrypt(decode(...)) calls inside a try block whose catch answers status 1 with the
     * exception text.
     */
    public static String decrypt(String data) throws IOException {
        String _ret = data;
        return _ret;
    }

    /**
     * Takes the first usable value from x-forwarded-for, then Proxy-Client-IP, then
     * WL-Proxy-Client-IP, and last the socket peer address. A header counts as unusable when it is
     * missing, empty or equal to unknown in any letter case. A forwarded header that lists several
     * hops is returned whole, comma-separated, only trimmed at the ends.
     */
    public String getClientIpAddress(HttpServletRequest request) {
        String _ret = "";
        String ip = request.getHeader("x-forwarded-for");
        // A proxy may send the literal unknown when it cannot tell the address, so that value
        // falls through to the next source just like a missing header.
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

    /**
     * Draws a random number with p_length digits and retries, up to five draws in all, while
     * p_table already holds that value in p_columnname. Only lengths 4, 6 and 8 produce a draw;
     * any other length leaves 0 on every pass. The method returns 0 when every draw collided or
     * failed, or when the arguments were rejected.
     */
    private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table, String p_columnname) {
        long _randomnumber = 0;
        int maxrepeat, _duplicatenumber;
        String qry;
        _duplicatenumber = 1;
        maxrepeat = 5;
        qry = "";
        // The table and column names become part of the SQL text rather than bound parameters, so
        // they must name an existing table and column. Both must be non-null, because isEmpty is
        // called on them before any try block.
        if (db != null && p_length > 0 && !p_table.isEmpty() && !p_columnname.isEmpty()) {
            try {
                // The loop continues while attempts remain and the last draw was a duplicate or is
                // 0. Example: the first draw 4821 finds a count of 1, is reset to 0 and the loop
                // goes on; the second draw 7350 finds a count of 0 and the loop ends returning
                // 7350.
                while (maxrepeat > 0 && (_duplicatenumber == 1 || _randomnumber == 0)) {
                    try {
                        _duplicatenumber = 1;
                        if (p_length == 4) {
                            try {
                                // Math.random() lies in [0,1), so floor(r*9000) runs from 0 to
                                // 8999 and adding 1000 gives 1000 to 9999, always exactly four
                                // digits. The six- and eight-digit branches scale the same way.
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
                        // The column is cast to bigint so that text and numeric columns both
                        // compare against the long value bound as the parameter.
                        qry = "select count(*) from " + p_table + " where " + p_columnname + "::bigint = ?";
                        // Any positive count resets the draw to 0, and the rule that 0 keeps the
                        // loop running then forces another attempt.
                        _duplicatenumber = db.queryForObject(qry, new Object[]{_randomnumber}, Integer.class);
                        if (_duplicatenumber > 0) {
                            _randomnumber = 0;
                            logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
                        }
                    } catch (Exception ex) {
                        logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
                        _randomnumber = 0;
                    }
                    // Every pass uses up one of the five attempts, whether it collided, threw or
                    // succeeded.
                    maxrepeat--;
                }
            } catch (Exception ex) {
                logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
                _randomnumber = 0;
            }
        }
        logger.info(p_length + " digit random number generated : " + _randomnumber);
        return _randomnumber;
    }

    /**
     * Keeps one audit row per request in pbx.t_crmpbxapirequestresponse. Type 0 inserts the row
     * with the request text, client address and User-Agent; any other type updates the row with
     * the same requestuuid with status, message and error fields and stamps requestendtime. The
     * update matches a row only if the type 0 insert for that uuid ran first. Every exception is
     * caught and logged here, so logging never changes a handler's answer.
     */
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
        // Nothing is written when logging is switched off or no template was passed.
        if (generatedblogs == 1 && db != null) {
            try {
                if (type == 0) {
                    try {
                        // A failure to read the address or agent is caught on its own, so the
                        // insert still runs with empty strings for those two columns.
                        clientIPAddress = getClientIpAddress(servletrequest);
                        clientAgents = servletrequest.getHeader("User-Agent");
                        logger.info("Request comes from ip & user agent : " + clientIPAddress + ", " + clientAgents);
                    } catch (Exception ex) {
                        logger.error("Error in getting client ip address  : " + ex.getMessage(), ex);
                    }
                    sql = "insert into pbx.t_crmpbxapirequestresponse(requestuuid,apiname,request,requestedip,requestedbrowseragent) Values(?,?,?,?,?)";
                    db.update(sql, new Object[]{requestuuid, apiname, request, clientIPAddress, clientAgents});
                } else {
                    // Completes the row written by the type 0 call. Handlers pass iserror 1 and an
                    // error message only on their exception paths.
                    sql = "update pbx.t_crmpbxapirequestresponse set responsestatus = ? , responsemessage = ?, iserror = ?, errormessage = ?,  requestendtime = now() where requestuuid = ?";
                    db.update(sql, new Object[]{responsestatus, responsemessage, iserror, errormessage, requestuuid});
                }
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
        }
    }

    /**
     * Reports the SIP server status. A status of 0 means the dialer reported "OK" (the switch
     * answered UP), and 1 covers any other value. An exception gives status 1 with its message. The HTTP status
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
        // The template is built from the switch database; here it is used only for the two audit
        // writes.
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "pbxhealthstatus";
        String request = "Api : pbxHealthStatus; "
                + "Request Param : ; "
                + "UUID : " + uuid;
        try {
            // The request row is written before the dialer is asked, so it exists even when the
            // status check throws; the catch below then completes it with iserror 1.
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            sipserverstatus = objCommandDialer.getSipServerStatus();
            logger.info("PBXHealth Status : " + sipserverstatus);
            // Any reply other than OK in any letter case, such as DOWN or an error text, gives
            // status 1, and the raw reply is returned as the message in both cases.
            responseStatus = sipserverstatus.equalsIgnoreCase("OK") ? 0 : 1;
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
            // generateDBLogs catches its own exceptions, so this call without a try cannot replace
            // the status 1 answer built next.
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);

            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Sets the server clock from newtime and then runs three more commands in order: write the
     * system time to the hardware clock, read it back, and ask the switch to resync its clock.
     * Each result overwrites responseStatus, so the reported status and message reflect only the
     * last command, and a failing earlier step does not stop the later ones.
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
            // An empty value answers status 1 before any audit row is written. A missing parameter
            // never reaches here, because the RequestParam is required and Spring rejects the
            // request first.
            if (newtime.isEmpty()) {
                logger.error("Please specify new server time you want to set");
                objCommonResponse = new CommonResponseObject(1, "Please specify new server time you want to set", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                newtime = decode(newtime);
                // The value goes into a shell command, so shell metacharacters are refused
                if (newtime.matches("(?s).*[\"`$\\\\;&|<>\\r\\n].*")) {
                    logger.error("Invalid characters in new server time");
                    objCommonResponse = new CommonResponseObject(1, "Invalid characters in new server time", null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
                // The value is wrapped in double quotes, so 10:30:00 becomes date -s "10:30:00".
                // The character check above refuses any value that contains a double quote, so
                // input cannot end the quoted argument early.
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
            // Reached only after validation passed, so refused or malformed inputs leave no audit
            // row.
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        try {
            // Clock first, then both hardware-clock directions, then the switch resync: the order
            // means the switch resyncs from a clock that has already been set.
            responseStatus = objCommandDialer.executecommand(command);

            command = "hwclock --systohc";
            responseStatus = objCommandDialer.executecommand(command);

            command = "hwclock --hctosys";
            responseStatus = objCommandDialer.executecommand(command);

            command = "fs_cli -x \"fsctl sync_clock\"";
            responseStatus = objCommandDialer.executecommand(command);

            // 0 from the last command gives Server time changed; any other value gives the error
            // text and is also returned as the status.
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
     * Reads every row of api_activecalls and turns each into an ActiveCalls object. A row with any
     * of the eight columns null throws on toString; that row is logged and skipped while the other
     * rows are kept. A failing query leaves the list empty. The result is never null.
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
     * Returns the active-call list as JSON text inside the data field, so clients must parse the
     * data string a second time; no calls gives the text []. Status is 0 whenever serialization
     * succeeds, including when getactivecalls logged a query error and returned an empty list.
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
        // Starts empty so that the serialized data is [] even when the lookup finds nothing.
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
            // The list is turned into a string here rather than returned as an object, so the data
            // field is a string, not a JSON array.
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
     * Hangs up a call leg by uuid with uuid_kill. When uuid is empty, the leg comes from the
     * caller's own call: the principal's agent number goes to getOperatorStatus, and if the first
     * row reports talking, the second party's uuid is used. An operator can therefore drop the
     * person they are speaking with without knowing the uuid.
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
                    // Any error in this lookup is only logged, including an empty status list that
                    // makes get(0) throw. p_uuid then stays empty and the check below refuses the
                    // request.
                    String agentid = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
                    //Get operator status
                    operatorextensionStatus = getOperatorStatus(db, agentid);
                    if (operatorextensionStatus != null) {
                        // Only the first row is looked at; getOperatorStatus puts at most one row
                        // in its list.
                        if (operatorextensionStatus.get(0).getIstalking() == 1) {

                            //UUID of party operator in talking to
                            p_uuid = operatorextensionStatus.get(0).getSecondextensionuuid();
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Error in getting uuid for the party operator is talking to. Error -> " + ex.getMessage(), ex);
                }
            }
            // The looked-up uuid passes through the same decrypt(decode(...)) chain as a value
            // sent by the client.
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
                // The uuid sits inside the double-quoted fs_cli argument; for example abc-123
                // gives fs_cli -x "uuid_kill abc-123".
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
            responseStatus = objCommandDialer.executecommand(command);
            // The dialer's 0 gives Call Disconnected, and any other code is returned as the status
            // with the error message.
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

    

	/**
	 * Puts a call leg on hold by uuid. Empty input is refused before decoding. UUID.fromString
	 * then throws for anything that does not parse as a UUID; the catch turns this into status 1
	 * with the exception text, and no audit row is written.
	 */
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
			// The parsed UUID is discarded: this line exists to throw on bad input, and the string
			// as received is what goes into the command.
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
			// 0 from the dialer gives Call on Hold; any other code is passed back as the status.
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

	/**
	 * Same checks as holdCall, but the command adds off, so the switch releases the hold on that
	 * leg.
	 */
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

	/**
	 * Starts an outbound call for the logged-in agent. The switch originates a leg to the manual
	 * dial-out address built from calleenumber and routes it to the agent's extension in the XML
	 * dialplan context manual. The caller extension and name come from the principal, not the
	 * request. The call needs a configured dial-out template, a callee that passes
	 * isDialableNumber, and a callee that is not on the do-not-disturb list.
	 */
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
		// Fixed value sent in the master-queue channel variable of every call made by this
		// handler.
		String manualDialOutExtension = "64";
		CoralMeetSystemConfig meetconfig = meetConfig;
		if (meetconfig != null) {
			manualdialoutstring = meetconfig.getManualdialoutstring();
			logger.info("Manual Dial Out String : " + manualdialoutstring);
		}
		// Without configuration the template is empty and the call is refused before any audit row
		// is written.
		if (manualdialoutstring.isEmpty()) {
			logger.error("Please specify manual dial out string in callserver.manager.conf");
			objCommonResponse = new CommonResponseObject(1, "Please specify manul dial settings", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			// Both values must be non-empty. The caller extension is the principal's agent number,
			// so an account without one is refused here.
			if (callerextension.isEmpty() || calleenumber.isEmpty()) {
				logger.error("Please specify caller extension and callee number.");
				objCommonResponse = new CommonResponseObject(1, "Please specify caller extension and callee number.",
						null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			callerextension = decrypt(decode(callerextension));
			calleenumber = decrypt(decode(calleenumber));
			// The callee is spliced into the dial string, so characters that would end or reshape
			// that string are refused; see isDialableNumber.
			if (!isDialableNumber(calleenumber)) {
				logger.error("Invalid callee number.");
				objCommonResponse = new CommonResponseObject(1, "Invalid callee number.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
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

			// Runs on the call-center database. Any positive count blocks the call, writes both
			// audit rows with iserror 1, and answers status 1 naming the number.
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

			// Each # in the template becomes the callee: template user/# with callee 9876 gives
			// user/9876.
			if (!manualdialoutstring.isEmpty())
				manualdialoutstring = manualdialoutstring.replace("#", calleenumber);

			// Braced channel variables, then the dial address, two spaces, the agent extension,
			// and XML manual. For extension 2001, callee 9876 and template user/# the result has
			// the shape {origination_caller_id_number=2001,...}user/9876  2001 XML manual.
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
				// No result from the originate is read, so status 0 below means only that no
				// exception was thrown, not that the call connected.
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

	
	
  


  
     /**
      * Logs the authenticated agent in on the extension mapped to their workstation id. It refuses
      * an agent who already has an available contact in agents, and a workstation with no mapped
      * extension. Otherwise it marks the agent logged in through cliserver. On success it
      * recreates the user and agent records, logs out other agents on that extension, rebuilds
      * queue tiers, sets the contact with its call timeout, stores the extension in both user
      * tables, and sets status and state.
      */
     @PostMapping(path="/agentlogin", produces="application/json") public ResponseEntity<CommonResponseObject> agentLogin(Authentication auth)
     {
		  // agentid is the principal's username and extension its agent number. A null agent IP or
		  // workstation id becomes empty, so the emptiness checks below cannot throw on them.
		  String agentid="",extension="",ipaddress="",workstationID="",command="",request="", mappedextension=""; int responseStatus=-1; String response=""; boolean isondemand=false; int isComponentIdMapped=0; String defaultqueue=""; String sql="",apiname="agentlogin"; agentid=((APIUserPrincipal)auth.getPrincipal()).getUsername(); extension=((APIUserPrincipal)auth.getPrincipal()).getAgentNumber(); ipaddress=((APIUserPrincipal)auth.getPrincipal()).getAgentIP(); workstationID=((APIUserPrincipal)auth.getPrincipal()).getWorkstationID(); ipaddress=ipaddress==null?"":ipaddress; workstationID=workstationID==null?"":workstationID; logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID); objCommonResponse=new CommonResponseObject(); String uuid=UUID.randomUUID().toString(); JdbcTemplate db=new JdbcTemplate(dsSwitch); int calltimeout=0; JdbcTemplate dbCoralApps=new JdbcTemplate(dsCallCenter); JdbcTemplate dbUsers=new JdbcTemplate(dsUsers);
			String contactUpdateCommand="";
			String agentOldContact="";
         try
         {
         
  
  
 
             // Before decoding the workstation id is required; after decoding an address or a
             // workstation id is enough. Because decoding returns input unchanged, the first check
             // is the one that decides.
             if(agentid.isEmpty()||(extension.isEmpty()||workstationID.isEmpty()))
             {
                logger.error("Please specify agentid, extension and ip address you want to login"); objCommonResponse=new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null);  return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
             }
  
						
			// Each value passes through decrypt(decode(...)) in turn. A failure jumps to the catch
			// below, which answers status 1 with the exception text and writes no audit row.
			agentid=decrypt(decode(agentid)); extension=decrypt(decode(extension)); ipaddress=decrypt(decode(ipaddress)); workstationID=decrypt(decode(workstationID));
			if(agentid.isEmpty()||extension.isEmpty()||(ipaddress.isEmpty()&&workstationID.isEmpty()))
			{
				logger.error("Please specify agentid, extension and ip address you want to login"); objCommonResponse=new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
  
			
			
  
				
			try 
			{
// Reads the extension from the contact of an available agent with this name. For user/2001@host
// the user/ split gives 2001. For sofia/internal/2002@host the user/ part is empty, so the
// internal/ split gives 2002. Only status values starting with Available, in any letter case,
// count, so a non-empty result means the agent is already logged in somewhere.
agentOldContact=dbCoralApps.query(sql="select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" +
 						"from( select name,contact,\r\n" +
 						"split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" +
 						"split_part(split_part(contact,'internal/',2),'@',1) operatorcontact \r\n" +
 						"from agents where name = ? and coalesce(status,'') ilike 'Available%' limit 1\r\n" +
 						")a",new Object[] { agentid },new ResultSetExtractor<String>() { public String extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? rs.getString("extension") : "";}});
  
						
	// A found contact ends the request with status 1 and names the extension in use. Errors in the
	// lookup are only logged, so the login then goes ahead as if nothing had been found.
	if(!agentOldContact.isEmpty())
	{
		String message=String.format("Agent %s is already logged in with extension %s.", agentid,agentOldContact);
		logger.error(message); 
		objCommonResponse=new CommonResponseObject(1,message,null);
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}
				  }
			      catch(Exception ex)
			      {
				logger.error("Error in finding either agent is already logged in or not. Error -> "+ex.getMessage(),ex);
			      }
			
 
 
						
			//get extension mapping data
						
			try 
			{
// Maps the workstation id to an extension through the tagging table; a missing row or a failed
// query leaves the mapping empty.
mappedextension=dbCoralApps.query(sql = "select coalesce(extensionno,'') extensionno from callcenter.m_extension_workid_tagging where workstationid = ? limit 1;",new Object[] { workstationID },new ResultSetExtractor<String>() { public String extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? rs.getString("extensionno") : "";}});
		          }
		      catch(Exception ex)
		      {
				logger.error("Error in getting ip extension mapping data. Error -> "+ex.getMessage(),ex);
			}
			
			
  
						
			// With no mapping the login is refused before any audit row or switch command, and the
			// workstation id is quoted in the message.
			if(mappedextension.isEmpty())
				{
      objCommonResponse=new CommonResponseObject(1,String.format("Invalid component id or component id[%s] is not configured.", workstationID),null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						
				}
					
  
  

  
			// Set the status by using the status command
  
			command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" status login\"";
			

			// The command built just above marks the agent logged in in cliserver; every later
			// step depends on it returning 0.
			request="Api : agentlogin; Request Param : agentid; "+agentid+"; "+uuid;

			logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID);
           }
           catch (Exception ex)
           {
               logger.error("Error in decoding agentid. Error -> "  + ex.getMessage(), ex);
               objCommonResponse=new CommonResponseObject(1,ex.getMessage(),null);
               return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
           }

             try
             {
                // The request row is written only now, after the refusals above, so refused logins
                // leave no audit trace.
                generateDBLogs(db,uuid,apiname,request,0,0,"",0,"", servletrequest);
							
             }
             catch(Exception ex)
             {
                logger.error("Error in generating Database logs. Error -> "+ex.getMessage(),ex);
             }

        try
        {
            // If this first command fails, every later step is skipped and its status is returned
            // with Error in Login.
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "Agent Logged in" : "Error in Login";   

 
						
			if(responseStatus==0)
			{
						
			 //Get on demand agent
			 try
				{
					
    // Reads the on-demand flag as text. Only the text true, in any letter case, makes it true; no
    // row or a failed query leaves it false.
    isondemand=dbCoralApps.query(sql = "select isondemand from users.m_users where loginid = ?",new Object[] { agentid },new ResultSetExtractor<Boolean>() { public Boolean extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? Boolean.parseBoolean(rs.getString("isondemand")) : false;}});
  
    
				 }
				 catch(Exception ex)
				{
					logger.error("Error in getting isondemand data. Error -> "+ex.getMessage(),ex);
				}
			//Get on demand agent
			
			//Assigning extension data

  
						
			if(mappedextension.isEmpty())
			{
      objCommonResponse=new CommonResponseObject(1,String.format("Invalid component id or component id[%s] is not configured.", workstationID),null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);						
			}

			// From here on the mapped extension replaces the principal's agent number in every
			// command and table update.
			extension=mappedextension;


			try
			{
			
				// Four cliserver steps in a fixed order: create the user, give it the agent role
				// on the extension, create the agent record, mark it logged in. Each result
				// overwrites responseStatus, and a failing step does not stop the next one; only
				// an exception, which is logged, skips the rest of this block.
				command= "/usr/local/cliserver/cliserver "+"\"user create "+agentid+"\"";
				responseStatus = objCommandDialer.executecommand(command);
				// Each step waits 100 ms before the next. An interrupt lands in the catch below
				// and skips the remaining steps.
				Thread.sleep(100);
  
				command = "/usr/local/cliserver/cliserver " + "\"user update " + agentid + " roleagent add " + extension + "\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
  
				command= "/usr/local/cliserver/cliserver "+"\"useragent create "+agentid+"\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
  
				command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" status login\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
			}	
			catch(Exception ex)
			{
				logger.error("Error in seting agent status. Error -> "+ex.getMessage(),ex);
			}

			//Assigning extension data
 
				List<Map<String,Object>> otheragentswithsameextesnion=null;
  
				try
				{
					
  
  
    // Lists every login whose contact in agents resolves to the mapped extension. It uses the same
    // user/ and internal/ parsing as the earlier check, but with no status filter, so agents in
    // any state are included.
    otheragentswithsameextesnion = dbCoralApps.queryForList(sql = "select distinct loginid from(\r\n" +

 							"	select name as loginid,case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" +
 							"	from\r\n" +
 							"	(\r\n" +
 							"		select name,contact,\r\n" +
 							"		split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" +
 							"		split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n" +
 							"		from agents\r\n" +
 							"	)a \r\n" +
 							")a\r\n" +
 							"where coalesce(loginid,'') <> '' and extension = ?"
                                                        ,new Object[] { mappedextension });
  
						
					for(Map<String,Object> _tiers:otheragentswithsameextesnion)
					{
try
{
    String otherAgentid = _tiers.get("loginid").toString();
    // The agent being logged in is skipped, compared without regard to letter case, so only the
    // other agents on this extension are set to Logged Out.
    if(otherAgentid.equalsIgnoreCase(agentid))
        continue;

    // Pauses 100 ms before each status change. A failure for one agent is logged and the loop
    // moves on to the next.
    Thread.sleep(100);
  command="fs_cli -x \"callcenter_config agent set status '"+_tiers.get("loginid").toString()+"' 'Logged Out'\"";
    responseStatus = objCommandDialer.executecommand(command);
}
catch(Exception ex)
{
logger.error("Error in deleting agent from queue. "+_tiers+" Error -> "+ex.getMessage(),ex);
}
					}
				}
				 catch(Exception ex)
				{
					logger.error("Error in getting tier data. Error -> "+ex.getMessage(),ex);
				}

 
						
				// get default queue
				try
				{
					
      // The agent's default queue is read from pbx.m_agentqueue on the switch database by
      // extension, while the tier deletes below run on the call-center database.
      defaultqueue=db.query(sql="select coalesce(agentqueue,'') agentqueue from pbx.m_agentqueue where agent = ?",new Object[] { mappedextension },new ResultSetExtractor<String>() { public String extractData(ResultSet rs	) throws SQLException,DataAccessException { return rs.next() ? rs.getString("agentqueue") : "";}});
    						 
				
						if(!defaultqueue.isEmpty()) 
						{	
				 
							 // Clears every tier of the default queue, so other agents lose that
							 // queue too. Then it removes this agent's tiers in queues whose
							 // number is above 1000: queue 1001 is removed and queue 900 is kept.
							 sql="delete from tiers where queue = ?";
    dbCoralApps.update(sql,new Object[]{ defaultqueue });
    					 sql = "delete from tiers where agent = ? and queue::int > 1000";
    dbCoralApps.update(sql, new Object[]{agentid });
							
						}
							
				}
				catch(Exception ex)
				{
					logger.error("Error in getting default queue data. Error -> "+ex.getMessage(),ex);
				}
						
  
						// This pause sits outside any inner try, so an interrupt here jumps to the
						// outer catch and answers status 1.
						Thread.sleep(100);
			 
			// Places the agent in the default queue at level 1, position 1 in the switch and then
			// in cliserver, so both hold the same placement.
			command=  "fs_cli -x \"callcenter_config tier add "+defaultqueue+" "+agentid+" 1 1\"";
			responseStatus = objCommandDialer.executecommand(command);

			command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" addqueue "+defaultqueue+" level 1 position 1\"";
			responseStatus = objCommandDialer.executecommand(command);
  
						
			// Calltimeout
			 try
			{
				
     // Reads the user's call timeout. coalesce turns null into 0 and a missing row also gives 0,
     // which then reaches the contact as call_timeout=0.
     calltimeout=dbCoralApps.query(sql="select coalesce(callTimeOut,0) calltimeout from users.m_users where loginid = ?;",new Object[] { agentid },new ResultSetExtractor<Integer>() { public Integer extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? Integer.parseInt(rs.getString("calltimeout")) : 0;}});
									
			}
			 catch(Exception ex)
			{
				logger.error("Error in getting call time out. Error -> "+ex.getMessage(),ex);
			}
  
						
			//IP And Extension
			if(!mappedextension.isEmpty())
			{
				

					// Builds the contact the switch dials for this agent. With timeout 30 and
					// extension 2001, no configuration gives [call_timeout=30]user/2001. With the
					// gateway flag true and an SBC address set, it gives
					// [call_timeout=30]sofia/internal/2001@<sbc>.
					CoralMeetSystemConfig meetconfig=meetConfig;

					if(meetconfig==null)
					{
						command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]user/"+extension+"'\"";
					}
					else
					{
						if(Boolean.parseBoolean(meetconfig.getVoipgateway())&&!meetconfig.getSbcip().isEmpty())
						{
							command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]sofia/internal/"+extension+"@"+meetconfig.getSbcip()+"'\"";
						}
						else
						{
							command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]user/"+extension+"'\"";
						}
						logger.info("agent contact update command : "+command);
					}
					// The command is kept so that it can be sent again after the status and state
					// changes at the end.
					contactUpdateCommand = command;
					responseStatus = objCommandDialer.executecommand(command);
  
					// update agent currently selected extension
					try
					{
						
   sql="update users.m_users set extension = ? where loginid = ?";
   // Integer.parseInt means an extension such as 2001a throws; the error is logged and the login
   // continues.
   dbCoralApps.update(sql, new Object[]{ Integer.parseInt(extension), agentid});
					}
					catch(Exception ex)
					{
						logger.error("Error in updating extension in users.m_users. Error -> "+ex.getMessage(),ex);
					}
  
					try
					{
						
						// Keeps the separate users database in step by writing the assigned
						// extension into contactno.
						sql="update m_user set contactno = ? where username = ?";
      dbUsers.update(sql, new Object[]{ extension, agentid});
					}
					catch(Exception ex)
					{
						logger.error("Error in updating contact no in m_user. Error -> "+ex.getMessage(),ex);
					}
					

                    // Both the message and the mapped flag follow the contact command's result;
                    // with the flag at 1 the response data carries the assigned extension.
                    response = responseStatus == 0 ? "Agent Logged in, New extension is assigned to him/her on the basis of component id. Extension assigned -> "+extension : "Error in Login";
					isComponentIdMapped = responseStatus == 0 ? 1 : 0;

				
				
			}
						
			//IP And Extension 
  
		 try
			{
				
 Thread.sleep(100);
   String status = "Available";
String state = "Waiting";
    // On-demand agents get a distinct status text; state is Waiting in both cases.
    if(isondemand)
    {
        status = "Available (On Demand)";

       
    }


// Status and state are set through callcenter_config with the agent id in single quotes; each
// result overwrites responseStatus.
command = "fs_cli -x \"callcenter_config agent set status '" + agentid + "' '" + status + "'\"";

responseStatus = objCommandDialer.executecommand(command);

command = "fs_cli -x \"callcenter_config agent set state '" + agentid + "' '" + state + "'\"";

responseStatus = objCommandDialer.executecommand(command);

						
 		// The contact command is sent once more after status and state, and its result becomes the
 		// final responseStatus.
 		responseStatus = objCommandDialer.executecommand(contactUpdateCommand);
			}
			 catch(Exception ex)
			{
				logger.error("Error in seting agent status. Error -> "+ex.getMessage(),ex);
			}
						
            }
            logger.info("Agent Login Status : " + responseStatus);
            // The status is the last command's result, and the message was chosen earlier from the
            // contact command's result. The data field holds the extension only when the contact
            // step returned 0.
            objCommonResponse = new CommonResponseObject(responseStatus,response,isComponentIdMapped == 1 ? extension : null);
            try
             {
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0, "", servletrequest);
             	
             }
             catch(Exception ex)
             {
                logger.error("Error in generating Database logs. Error -> "+ex.getMessage(),ex);
             }
            
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        catch (Exception ex)
        {
        logger.error("Error in agent login. Error -> " + ex.getMessage(), ex);
        generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(), servletrequest);
        objCommonResponse=new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    
    /**
     * Puts a backslash before each backslash, double quote, dollar sign and backtick, so the value
     * keeps its literal text when placed inside a double-quoted command argument. Example: a"b$c
     * becomes a\"b\$c. A null argument turns into the text null through String.valueOf.
     */
    private static String escapeDoubleQuoted(String value){
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length());
        for(char c : text.toCharArray()){
            if(c=='\\' || c=='"' || c=='$' || c=='`'){
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
    
    /**
     * Login flow that maps the agent by IP or workstation id through m_ipextensiontagging. After
     * the first cliserver command returns 0 it reads the on-demand flag, the queue system name and
     * the mapped extension; with no mapping it stops there with status 0. With a mapping it logs
     * out every agent stored on that extension, rebuilds tiers, sets the contact, updates both
     * user tables and sets status and state. Request values placed in command text go through
     * escapeDoubleQuoted.
     */
    @PostMapping(path="/agentloginv2", produces = "application/json")
    public ResponseEntity<CommonResponseObject> agentLoginV2(Authentication auth){
        String agentid = ((APIUserPrincipal) auth.getPrincipal()).getUsername();
	String extension = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        String ipaddress = ((APIUserPrincipal) auth.getPrincipal()).getAgentIP();
        String workstationID = ((APIUserPrincipal) auth.getPrincipal()).getWorkstationID();
        ipaddress = (ipaddress==null? "" : ipaddress);
        workstationID = (workstationID==null? "" : workstationID);
        logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);
        JdbcTemplate dbUsers = new JdbcTemplate(dsUsers);
        String apiname = "agentlogin";
        String command = "";
        String request = "";
        String sql = "";
        String queuesystemname = "";
        int calltimeout = 0;
        String mappedextension = "";
        String defaultqueue = "";
        boolean isondemand = false;
        
        
        
        try{
            // An agent IP or a workstation id is enough here, unlike agentLogin, which requires
            // the workstation id.
            if(agentid.isEmpty() || extension.isEmpty() || (ipaddress.isEmpty() && workstationID.isEmpty())){
                logger.error("Please specify agentid, extension and ip address you want to login");
                objCommonResponse = new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentid = decrypt(decode(agentid));
            extension = decrypt(decode(extension));
            ipaddress = decrypt(decode(ipaddress));
            workstationID = decrypt(decode(workstationID));
            if(agentid.isEmpty() || extension.isEmpty() || (ipaddress.isEmpty() && workstationID.isEmpty())){
                logger.error("Please specify agentid, extension and ip address you want to login");
                objCommonResponse = new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" status login\"";
            request = "Api : agentlogin; Request Param : agentid; "+agentid+"; "+uuid;
            logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID);
        }catch (Exception ex) {
            logger.error("Error in decoding agentid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try{
            generateDBLogs(db,uuid,apiname,request,0,0,"",0,"",servletrequest);
        }catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try{
            responseStatus = objCommandDialer.executecommand(command);
            response = (responseStatus==0 ? "Agent Logged in" : "Error in Login");
            if(responseStatus==0){
                try{
                    sql = "select isondemand from users.m_users where loginid = ?";
                    // The cast unboxes the extractor's result, which is never null because the
                    // extractor returns false when there is no row.
                    isondemand = (boolean)dbCoralApps.query(sql, new Object[]{agentid}, new ResultSetExtractor<Boolean>() {
                        @Override
                        public Boolean extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? Boolean.parseBoolean(rs.getString("isondemand")) : false);
                        }
                    });
                }catch(Exception ex){
                    logger.error("Error in getting isondemand data. Error -> " + ex.getMessage(), ex);
                }
                try{
                    // Both lookups match by IP or workstation id and take the first row; with
                    // several matches the database decides which. Errors are logged and leave the
                    // field empty.
                    sql = "select coalesce(queuesystemname,'') queuesystemname from callcenter.m_ipextensiontagging where (ipaddress = ? or workstationid = ?) limit 1;";
                    queuesystemname = dbCoralApps.query(sql, new Object[]{ipaddress,workstationID}, new ResultSetExtractor<String>() {
                        @Override
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("queuesystemname") : "");
                        }
                    });
                }catch(Exception ex){
                    logger.error("Error in getting ip extension mapping data. Error -> " + ex.getMessage(), ex);
                }   
                try{
                    sql = "select coalesce(extensionno,'') extensionno from callcenter.m_ipextensiontagging where (ipaddress = ? or workstationid = ?) limit 1;";
                    mappedextension = dbCoralApps.query(sql, new Object[]{ipaddress,workstationID}, new ResultSetExtractor<String>() {
                        @Override
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("extensionno") : "");
                        }
                    });
                }catch(Exception ex){
                    logger.error("Error in getting ip extension mapping data. Error -> " + ex.getMessage(), ex);
                }
                // An unmapped agent skips all queue and contact work and gets the plain Agent
                // Logged in message.
                if(!mappedextension.isEmpty()){
                    extension = mappedextension;
                    try{
                        List<Map<String, Object>> otheragentswithsameextesnion = null;
                        // Compares users.m_users.extension as text, so the agent's own earlier
                        // record counts too; that agent is set to Logged Out here and made
                        // Available again at the end.
                        sql = "select distinct loginid from users.m_users where extension::text = ?";
                        otheragentswithsameextesnion = dbCoralApps.queryForList(sql,new Object[]{mappedextension});
                        for(Map<String, Object> _tiers:otheragentswithsameextesnion){
                            try{
                                // 100 ms pause before each logout; a failure for one agent is
                                // logged and the loop continues.
                                Thread.sleep(100);
                                command = "fs_cli -x \"callcenter_config agent set status '"+escapeDoubleQuoted(_tiers.get("loginid").toString())+"' 'Logged Out'\"";
                                responseStatus = objCommandDialer.executecommand(command);
                            }catch(Exception ex){
                                logger.error("Error in deleting agent from queue. "+_tiers+" Error -> " + ex.getMessage(), ex);
                            }
                        }
                    }catch(Exception ex){
                        logger.error("Error in getting tier data. Error -> " + ex.getMessage(), ex);
                    }
                    try{
                        sql = "select coalesce(agentqueue,'') agentqueue from pbx.m_agentqueue where agent = ?";
                        defaultqueue = db.query(sql, new Object[]{mappedextension}, new ResultSetExtractor<String>() {
                            @Override
                            public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                                return (rs.next() ? rs.getString("agentqueue") : "");
                            }
                        });
                        // Same tier cleanup as agentLogin: every tier of the default queue, then
                        // this agent's tiers in queues numbered above 1000.
                        if(!defaultqueue.isEmpty()){
                            sql = "delete from tiers where queue = ?";
                            dbCoralApps.update(sql,new Object[]{defaultqueue});
                            sql = "delete from tiers where agent = ? and queue::int > 1000";
                            dbCoralApps.update(sql,new Object[]{agentid});
                        }
                    }catch(Exception ex){
                        logger.error("Error in getting default queue data. Error -> " + ex.getMessage(), ex);
                    }
                        // This pause is outside the inner tries, so an interrupt jumps to the
                        // outer catch and answers status 1.
                        Thread.sleep(100);
                        // The switch tier uses the default queue from pbx.m_agentqueue, while the
                        // cliserver addqueue below uses the queue system name from the IP mapping;
                        // the two values can differ.
                        command = "fs_cli -x \"callcenter_config tier add "+escapeDoubleQuoted(defaultqueue)+" "+escapeDoubleQuoted(agentid)+" 1 1\"";
                        responseStatus = objCommandDialer.executecommand(command);
                        
                        command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" addqueue "+escapeDoubleQuoted(queuesystemname)+" level 1 position 1\"";
                        responseStatus = objCommandDialer.executecommand(command);
                        
                        try{
                            sql = "select coalesce(callTimeOut,0) calltimeout from users.m_users where loginid = ?;";
                            calltimeout = dbCoralApps.query(sql, new Object[]{agentid}, new ResultSetExtractor<Integer>() {
                                @Override
                                public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    return (rs.next() ? Integer.parseInt(rs.getString("calltimeout")) : 0);
                                }
                            });
                        }catch(Exception ex){
                            logger.error("Error in getting call time out. Error -> " + ex.getMessage(), ex);
                        }
                        
                        if(!mappedextension.isEmpty()){
                            // The contact here is always user/<extension> with the call timeout;
                            // no SBC variant is built.
                            command = "fs_cli -x \"callcenter_config agent set contact '"+escapeDoubleQuoted(agentid)+"' '[call_timeout="+calltimeout+"]user/"+escapeDoubleQuoted(extension)+"'\"";
                            responseStatus = objCommandDialer.executecommand(command);
                            try{
                                sql = "update users.m_users set extension = ? where loginid = ?";
                                // A non-numeric extension makes parseInt throw; the error is
                                // logged and the login continues.
                                dbCoralApps.update(sql,new Object[]{Integer.parseInt(extension),agentid});
                            }catch(Exception ex){
                                logger.error("Error in updating extension in users.m_users. Error -> " + ex.getMessage(), ex);
                            }
                            try{
                                sql = "update m_user set contactno = ? where username = ?";
                                dbUsers.update(sql,new Object[]{extension,agentid});
                            }catch(Exception ex){
                                logger.error("Error in updating contact no in m_user. Error -> " + ex.getMessage(), ex);
                            }
                            response = (responseStatus==0 ? "Agent Loggin,New extension assigned to him on ip mapping basis -> "+extension : "Error in Login");
                        }
                        
                        try{
                            Thread.sleep(100);
                            String status = "Available";
                            String state = "Waiting";
                            // On-demand agents get Available (On Demand); all others get
                            // Available, and the state is Waiting for both.
                            if(isondemand) status = "Available (On Demand)";
                            command = "fs_cli -x \"callcenter_config agent set status '"+escapeDoubleQuoted(agentid)+"' '"+status+"'\"";
                            responseStatus = objCommandDialer.executecommand(command);
                            command = "fs_cli -x \"callcenter_config agent set state '"+escapeDoubleQuoted(agentid)+"' '"+state+"'\"";
                            responseStatus = objCommandDialer.executecommand(command);
                        }catch(Exception ex){
                            logger.error("Error in seting agent status. Error -> " + ex.getMessage(), ex);
                        }
                }
            }
            logger.info("Agent Login Status : "+responseStatus);
            // The data field is null here; the assigned extension appears only in the message
            // text.
            objCommonResponse = new CommonResponseObject(responseStatus,response,null);
            try{
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0,"",servletrequest);
            }catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse); 
        }catch (Exception ex) {
            logger.error("Error in agent login. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    
    /**
     * Minimal login: one cliserver command marks the given agent id logged in, with no mapping,
     * queue or contact work. The agent id comes from the request parameter rather than the
     * principal.
     */
    @PostMapping(path = "/agentloginv1",produces = "application/json")
    public ResponseEntity<CommonResponseObject> agentLoginV1(@RequestParam("agentid") String agentid){
        logger.info("Request for agent login : agentid : "+agentid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "agentlogin";
        String command = "";
        String request = "";
        
        try{
            if(agentid.isEmpty()){
                logger.error("Please specify agentid you want to login");
                objCommonResponse = new CommonResponseObject(1,"Please specify agentid you want to login",null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentid = decrypt(decode(agentid));
            command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" status login\"";
            request = "Api : agentlogin; Request Param : agentid; "+agentid+"; "+uuid;
            logger.info("Request for agent login : agentid : "+agentid);
        }catch (Exception ex) {
            logger.error("Error in decoding agentid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try{
            generateDBLogs(db,uuid,apiname,request,0,0,"",0,"",servletrequest);
        }catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        
        try{
            // The dialer's code is passed back as the status; 0 gives the success text.
            responseStatus = objCommandDialer.executecommand(command);
            response = (responseStatus==0 ? "Agent Loggined" : "Error in Login");
            logger.info("Agent Loggin Status : "+responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus,response,null);
            try{
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0,"",servletrequest);
            }catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse); 
        }catch (Exception ex) {
            logger.error("Error in agent login. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    
    /**
     * Marks the authenticated agent logged out in cliserver with one command; no switch status,
     * tier or table is changed here.
     */
    @PostMapping(path = "/agentlogout",produces = "application/json")
    public ResponseEntity<CommonResponseObject> agentLogout(Authentication auth){
        String agentid = ((APIUserPrincipal) auth.getPrincipal()).getUsername();
        logger.info("Request for agent logout : agentid : "+agentid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "agentlogout";
        String command = "";
        String request = "";
        
        try{
            if(agentid.isEmpty()){
                logger.error("Please specify agentid you want to logged out");
                objCommonResponse = new CommonResponseObject(1,"Please specify agentid you want to logged out",null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentid = decrypt(decode(agentid));
            command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" status logout\"";
            request = "Api : agentlogout; Request Param : agentid; "+agentid+"; "+uuid;
            logger.info("Request for agent log out : agentid : "+agentid);
        }catch (Exception ex) {
            logger.error("Error in decoding agentid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try{
            generateDBLogs(db,uuid,apiname,request,0,0,"",0,"",servletrequest);
        }catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try{
            // A nonzero code from cliserver is returned unchanged as the status, with the error
            // text.
            responseStatus = objCommandDialer.executecommand(command);
            response = (responseStatus==0 ? "Agent Logged Out." : "Error in Login Out.");
            logger.info("Agent Logout Status : "+responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus,response,null);
            try{
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0,"",servletrequest);
            }catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse); 
        }catch (Exception ex) {
            logger.error("Error in agent login out. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    
    /**
     * Sets the authenticated agent's status in the switch to On Break through callcenter_config.
     * The escaped agent id sits in single quotes inside the double-quoted argument.
     */
    @PostMapping(path = "/agentbreak",produces = "application/json")
    public ResponseEntity<CommonResponseObject> agentBreak(Authentication auth){
        String agentid = ((APIUserPrincipal) auth.getPrincipal()).getUsername();
        logger.info("Request for sent agent on break : agentid : "+agentid);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "agentbreak";
        String command = "";
        String request = "";
        
        try{
            if(agentid.isEmpty()){
                logger.error("Please specify agentid you want to send on break");
                objCommonResponse = new CommonResponseObject(1,"Please specify agentid you want to send on break",null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentid = decrypt(decode(agentid));
            command = "fs_cli -x \"callcenter_config agent set status '"+escapeDoubleQuoted(agentid)+"' 'On Break'\"";
            request = "Api : agentbreak; Request Param : agentid; "+agentid+"; "+uuid;
            logger.info("Request for send agent On Break : agentid : "+agentid);
        }catch (Exception ex) {
            logger.error("Error in decoding agentid. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try{
            generateDBLogs(db,uuid,apiname,request,0,0,"",0,"",servletrequest);
        }catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try{
            responseStatus = objCommandDialer.executecommand(command);
            response = (responseStatus==0 ? "Agent Sent On-Break." : "Error in Sending Agent On-Break");
            logger.info("Agent Loggin Status : "+responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus,response,null);
            try{
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0,"",servletrequest);
            }catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse); 
        }catch (Exception ex) {
            logger.error("Error in sending agent on-break. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(),servletrequest);
            objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    
/*
	V3 allows users to create queue, create agent, tag agent, untag agent, block number and unblock number. 
*/

	// Create IN BOUND Queue	
	@PostMapping(path = {"/createinboundqueue"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> createInBoundQueue(
			@RequestParam(value = "queueid", required = true) String queueid,
			@RequestParam(value = "queuename", required = true) String queuename)
	{
		// Creates a queue in cliserver from queueid and queuename, both required; empty values
		// answer status 1 with no audit row. The name is placed in single quotes inside the
		// double-quoted argument, e.g. queue create 5001 'Sales Desk'.
		logger.info("Request for creating inbound queue : queuid, queuename : " + queueid + ", " + queuename);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "createinboundqueue";
		String command = "";
		String request = "";
		try
		{
			if(queueid.isEmpty() || queuename.isEmpty())
			{
				logger.error("Please specify queueid and queuename you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			queueid = decrypt(decode(queueid));
			queuename = decrypt(decode(queuename));
			// Both values are escaped for the double-quoted argument; a single quote in the name
			// is not escaped.
			command = "/usr/local/cliserver/cliserver \"queue create "+escapeDoubleQuoted(queueid)+" '"+escapeDoubleQuoted(queuename)+"'\"";
			request = "Api : createinboundqueue; Request Param : queuid, queuename; "+ queueid+"; "+queuename+"; "+uuid;
			logger.info("Request for creating inbound queue : queuid, queuename : " + queueid + ", " + queuename);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding queuid or queuename. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			// The cliserver result is passed through as the status, so a nonzero code reaches the
			// client unchanged.
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Queue Created.": "Error in Creating Queue.";
			logger.info("Queue Creating Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in queue creation. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// Create Users (Agent)	
	@PostMapping(path = {"/createagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> createAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "agentext", required = true) String agentext)
	{
		// Creates an agent record in cliserver for agentid; both agentid and agentext must be
		// non-empty, and empty values answer status 1 before any audit row.
		logger.info("Request for creating agent : agentid, agentext : " + agentid + ", " + agentext);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "createagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || agentext.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			agentext = decrypt(decode(agentext));
			// The command carries only the escaped agent id.
			command = "/usr/local/cliserver/cliserver \"useragent create "+escapeDoubleQuoted(agentid)+"\"";
			request = "Api : createagent; Request Param : agentid, agentext; "+ agentid+"; "+agentext+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, agentext : " + agentid + ", " + agentext);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or agent extension. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent Created.": "Error in Creating Agent.";
			logger.info("Agent Creating Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent creation. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}



	// Tag Agent	
	@PostMapping(path = {"/tagagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> tagAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "queueid", required = true) String queueid)
	{
		// Adds the agent to the queue at level 1, position 1, the same placement the login flows
		// give the default queue.
		logger.info("Request for tagging agent : agentid, queueid : " + agentid + ", " + queueid);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "tagagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || queueid.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			queueid = decrypt(decode(queueid));
			// Both ids are escaped for the double-quoted cliserver argument.
			command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" addqueue "+escapeDoubleQuoted(queueid)+" level 1 position 1\"";
			request = "Api : tagagent; Request Param : agentid, queueid; "+ agentid+"; "+queueid+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, queueid : " + agentid + ", " + queueid);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or queue id. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent Tagged.": "Error in Agent Tagging.";
			logger.info("Agent Tagging Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent tagging. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// UN-Tag Agent	
	@PostMapping(path = {"/untagagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unTagAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "queueid", required = true) String queueid)
	{
		// Removes the agent from the queue with delqueue, undoing what tagAgent adds.
		logger.info("Request for un-tagging agent : agentid, queueid : " + agentid + ", " + queueid);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "untagagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || queueid.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			queueid = decrypt(decode(queueid));
			command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" delqueue "+escapeDoubleQuoted(queueid)+"\"";
			request = "Api : untagagent; Request Param : agentid, queueid; "+ agentid+"; "+queueid+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, queueid : " + agentid + ", " + queueid);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or queue id. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent UN-Tagged.": "Error in Agent UN-Tagging.";
			logger.info("Agent Un-Tagging Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent un-tagging. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// Block Number (Add to Black List)
	@PostMapping(path = {"/blocknumber"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> blockNumber(
			@RequestParam(value = "number", required = true) String number)
	{
		// Adds the number to the cliserver deny list; the number is escaped for the double-quoted
		// argument.
		logger.info("Request for blocking number : number : " + number);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "blocknumber";
		String command = "";
		String request = "";
		try
		{
			if(number.isEmpty())
			{
				logger.error("Please specify number you want to block");
				objCommonResponse = new CommonResponseObject(1, "Please specify number you want to block", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			number = decrypt(decode(number));
			command = "/usr/local/cliserver/cliserver \"denylist add "+escapeDoubleQuoted(number)+"\"";
			request = "Api : blocknumber; Request Param : number; "+ number+"; "+uuid;
			logger.info("Request for blocking number : number : " + number);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding number to be blocked. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Number Blocked.": "Error in Blocking Number";
			logger.info("Blocking Number Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in blocking number. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	// UN-block Number (drop From Black List)
	@PostMapping(path = {"/unblocknumber"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unBlockNumber(
			@RequestParam(value = "number", required = true) String number)
	{
		// Removes the number from the deny list, undoing what blockNumber adds.
		logger.info("Request for Un-blocking number : number : " + number);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "unblocknumber";
		String command = "";
		String request = "";
		try
		{
			if(number.isEmpty())
			{
				logger.error("Please specify number you want to Un-block");
				objCommonResponse = new CommonResponseObject(1, "Please specify number you want to Un-block", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			number = decrypt(decode(number));
			command = "/usr/local/cliserver/cliserver \"denylist delete "+ escapeDoubleQuoted(number)+"\"";
			request = "Api : unblocknumber; Request Param : number; "+ number+"; "+uuid;
			logger.info("Request for Un-blocking number : number : " + number);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding number to be Un-blocked. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Number Un-Blocked.": "Error in Un-Blocking Number";
			logger.info("Unblocking Number Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in un-blocking number. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


    /**
     * Creates a cliserver user record for loginid, the same first step agentLogin runs before it
     * assigns the agent role.
     */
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
            command = "/usr/local/cliserver/cliserver \"user create " + escapeDoubleQuoted(loginid) + "\"";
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

    /**
     * Sets a new password through cliserver. The audit text shows the password as asterisks and
     * neither log line includes it, while the command text carries it, escaped, after pwd.
     */
    @PostMapping(path = "/resetpassword", produces = "application/json")
    public ResponseEntity<CommonResponseObject> resetPassword(@RequestParam(value = "loginid") String loginid,@RequestParam(value = "newpassword") String newpassword) {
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
            command = "/usr/local/cliserver/cliserver \"user update " + escapeDoubleQuoted(loginid) + " pwd " + escapeDoubleQuoted(newpassword)+ "\"";
            // Audit rows for this endpoint are stored under the api name registeruser.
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

    /**
     * Lets a supervisor listen in on an agent's current call. It finds the member row the agent is
     * serving, confirms a matching live call, then asks the switch to ring the supervisor's
     * extension and run eavesdrop on that call. The supervisor's extension comes from the
     * principal, and the agent id from the request.
     */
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
                // Takes the caller number and session uuid of the member served by the agent; with
                // limit 1 the loop runs at most once.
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
                // Confirms the session is a live call by looking it up as caller_uuid in calls on
                // the switch database; an unknown uuid leaves callUUId empty.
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

            // A missing number or uuid means there is no call to join, answered with status 1
            // before any audit row.
            if (callCallerId.isEmpty() || callUUId.isEmpty()) {
                logger.error("Agent is not talking to anyone, So can not barging.");
                objCommonResponse = new CommonResponseObject(1, "Agent is not talking to anyone, So can not barging.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            // For caller 9876, supervisor 3001 and call uuid U the command is
            // {origination_caller_id_number=9876}user/3001 &eavesdrop(U), so the supervisor's
            // phone shows the customer's number.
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
            // No result from the originate is read, so status 0 only means no exception was
            // thrown.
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
    /**
     * Barges through a dialplan code: the code is the extension whose type is bargin in
     * pbx.extensions, joined to the target number with *. With a uuid, that leg is transferred to
     * code*number. Otherwise the bargingbynumber phone is rung and sent there. Example: code 55
     * and target 2001 give the destination 55*2001.
     */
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
            // queryForObject throws when no extension has this type, and the catch turns that into
            // status 1 with the exception text; an empty code gets the setup message instead.
            bargingcode=db.queryForObject(sql,String.class);
            if (bargingcode.isEmpty()) {
                logger.error("Please define barging code at system level.");
                objCommonResponse = new CommonResponseObject(1, "Please define barging code at system level.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            // Valid input is a target number plus either a uuid or a barging-by number; when both
            // are given the uuid branch wins.
            if ((p_uuid.isEmpty()&& bargingbynumber.isEmpty()) || bargingonnumber.isEmpty()) {
                logger.error("Please specify barging call uuid or bargingbynumber & bargingonnumber.");
                objCommonResponse = new CommonResponseObject(1, "Please specify barging call uuid or bargingbynumber & bargingonnumber.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            if(!p_uuid.isEmpty()&& !bargingonnumber.isEmpty())
            {
                p_uuid=decrypt(decode(p_uuid));
                bargingonnumber=decrypt(decode(bargingonnumber));
                // The code comes from the database and is placed as is; the request values are
                // escaped.
                command="fs_cli -x \"uuid_transfer "+escapeDoubleQuoted(p_uuid)+" "+bargingcode+"*"+escapeDoubleQuoted(bargingonnumber)+"\"";
                type=0;
            }else if(!bargingbynumber.isEmpty()&& !bargingonnumber.isEmpty())
            {
                bargingbynumber=decrypt(decode(bargingbynumber));
                bargingonnumber=decrypt(decode(bargingonnumber));
                // For barging-by 3001, code 55 and target 2001:
                // {origination_caller_id_number=3001}user/3001 55*2001.
                command="{origination_caller_id_number=";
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
            // The audit text records only the uuid, which is empty in the barging-by mode.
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
            // type 0 sends the transfer through the dialer and reports its code; type 1 originates
            // and reports 0. The validation above makes sure one of the two branches set type.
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

    /**
     * Ends a barge by killing the given leg with uuid_kill, the command killActiveCalls also uses;
     * here the uuid is escaped rather than checked.
     */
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
            command="fs_cli -x \"uuid_kill "+escapeDoubleQuoted(p_uuid)+"\"";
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

    /**
     * Transfers call leg p_uuid to transfernumber in the calltransfer dialplan context. It calls
     * uuid_transfer through XmlRPCClient, not the command dialer. The agent extension comes from
     * the principal.
     */
    @PostMapping(path = "/queuetransfercall", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> queueTransferCall(
            Authentication auth,
            @RequestParam("calleridnumber") String calleridnumber,
            @RequestParam("uuid") String p_uuid,
            @RequestParam("transfernumber") String transfertonumber
    ) {
        String agentextension = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();

        logger.info("Request for queue transfer call : calleridnumber; calluuid; agentextension; transfertonumber  : " + calleridnumber + "; " + p_uuid + "; " + agentextension + "; " + transfertonumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();

        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        String apiname = "queueTransferCall";
        String command = "";
        String request = "";

        try {
            if (p_uuid.isEmpty() || transfertonumber.isEmpty()) {
                logger.error("Please specify uuid & Transfer To Number.");
                objCommonResponse = new CommonResponseObject(1, "Please specify uuid & Transfer To Number.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            p_uuid = decrypt(decode(p_uuid));
            calleridnumber = decrypt(decode(calleridnumber));
            agentextension = decrypt(decode(agentextension));
            transfertonumber = decrypt(decode(transfertonumber));
            if (p_uuid.isEmpty() || transfertonumber.isEmpty()) {
                logger.error("Please specify uuid & Transfer To Number.");
                objCommonResponse = new CommonResponseObject(1, "Please specify uuid & Transfer To Number.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            // Arguments in uuid_transfer order: leg, destination, dialplan type, context; for
            // example U 5001 XML calltransfer.
            command = p_uuid + " " + transfertonumber + " XML calltransfer";
            request = "Api : queueTransferCall; Request Param : CallUUID; UUID : " + p_uuid + "; " + uuid;
            logger.info("Request for queue transfer call : calleridnumber; calluuid; agentextension; transfertonumber  : " + calleridnumber + "; " + p_uuid + "; " + agentextension + "; " + transfertonumber);
        } catch (Exception ex) {
            logger.error("Error in decoding calluuid or transfertonumber. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        try {
            XmlRPCClient obj = new XmlRPCClient();
            // Any exception from executeCommand becomes status 1 through the catch; otherwise
            // status is 0.
            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
            responseStatus = 0;
            response = (responseStatus == 0) ? "Call Trasferred." : "Error in Call Disconnection";
            logger.info("Queue Call Transfer Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in queue transfer call. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Joins the operator's current call and their held party into one three-party conference. It
     * needs an active call from getOperatorStatus and a held member in the operator's hold queue.
     * Both legs of the active call move into a conference named after the operator's leg uuid. A
     * Lua script then receives the uuids and the third number, and finally the held caller moves
     * into the same conference.
     */
    @PostMapping(path = "/conference", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> conference(
            Authentication auth) {
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for start three party conference call : agentnumber : " + agentnumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();

        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);

        String apiname = "conference";
        String command = "";
        String request = "";
        List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList<rowOCExtCurrentStatus>();

        String rluCode = "";
        String virtualIp = "";
        String isanyholdcaller = "";
        String holdqueue = "";
        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agent extension.");
                objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for start three party conference call : agentnumber : " + agentnumber);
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
            // The hold queue falls back to <extension>_ch, so isThereAnyHold always receives a
            // queue name.
            holdqueue = findHoldQueue(db, agentnumber);
            if (!holdqueue.isEmpty()) {
                isanyholdcaller = isThereAnyHold(dbCoralApps, agentnumber, holdqueue);
            }

            /**
             * Getting operator status
             */
            operatorextensionStatus = getOperatorStatus(db, agentnumber);

            /**
             * Finding the IP of server from where call originated
             */
            rluCode = getRluCode(db, agentnumber);
            virtualIp = "";

            // Address order shared by the conference handlers: the virtual IP of the extension's
            // rlu code, then the SBC when the gateway flag is set, then the switch's local IPv4.
            // With no configuration the address stays empty.
            if (!rluCode.isEmpty()) {
                virtualIp = getVertualIp(db, rluCode);
            }

            if (rluCode.isEmpty()) {
                rluCode = "internal";
            }

            /**
             * If no virtual IP was found, taking the SBC or switch IP address
             */
            if (virtualIp.isEmpty()) {
                CoralMeetSystemConfig meetconfig = meetConfig;
                if (meetconfig != null) {
                    if (Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                        virtualIp = meetconfig.getSbcip();
                    } else {
                        // The switch is asked for its local_ip_v4 global variable when no SBC
                        // applies.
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

        // getOperatorStatus returns a list, and its first row decides: anything other than talking
        // ends the request with status 1.
        if (operatorextensionStatus == null) {
            logger.error("Operator is not talking to anyone. 3 Party Conference can be set with one active call and one hold number.");
            objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. 3 Party Conference can be set with one active call and one hold number.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } else if (operatorextensionStatus.get(0).getIstalking() != 1) {
            logger.error("Operator is not talking to anyone. 3 Party Conference can be set with one active call and one hold number.");
            objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. 3 Party Conference can be set with one active call and one hold number.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            if (operatorextensionStatus != null) {

                // A conference here needs someone on hold; without a held member the request stops
                // with status 1.
                if (isanyholdcaller.isEmpty()) {
                    logger.error("No hold party found. 3 Party Conference can be set with one active call and one hold number.");
                    objCommonResponse = new CommonResponseObject(1, "No hold party found. 3 Party Conference can be set with one active call and one hold number.", null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }

                if (operatorextensionStatus.get(0).getIsringing() == 1 || operatorextensionStatus.get(0).getIstalking() == 1) {
                    try {
                        String operatoruuid = operatorextensionStatus.get(0).getFirstextensionuuid();
                        String targetuuid = operatorextensionStatus.get(0).getSecondextensionuuid();
                        String thirdpartynumber = operatorextensionStatus.get(0).getSecondextension();

                        // A missing uuid or number means there is no partner to join, and the
                        // request answers status 1.
                        if (targetuuid.isEmpty() || operatoruuid.isEmpty() || thirdpartynumber.isEmpty()) {
                            logger.error("No Party found for setting 3 party confrence");
                            objCommonResponse = new CommonResponseObject(1, "No Party found for setting 3 party confrence", null);
                            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                        }

                        // -both moves the operator's leg and its bridged partner together into
                        // conference <operator uuid>@oc; leg A gives A -both conference:A@oc
                        // inline.
                        command = operatoruuid + " -both conference:" + operatoruuid + "@oc inline";
                        XmlRPCClient obj = new XmlRPCClient();
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                        }
                        // Runs the script through fs_cli with the operator uuid, held uuid, target
                        // uuid and third-party number, in that order; its result is not read.
                        command = "luarun threepartyconference.lua " + operatoruuid + " " + isanyholdcaller + " " + targetuuid + " " + thirdpartynumber;
                        command = "fs_cli -x \"" + command + "\"";
                        objCommandDialer.executecommand(command);

                        // The held caller moves last, into the same conference name, so all three
                        // legs meet there.
                        command = isanyholdcaller + " conference:" + operatoruuid + "@oc inline";
                        obj = new XmlRPCClient();
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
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
            logger.info("Conference Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            try {
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in conference call. Error -> " + ex.getMessage(), ex);
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Parks the far end of the operator's current call in the operator's hold queue. Only one
     * party may be held at a time, so an existing held member refuses the request. The far-end leg
     * is transferred to the ochold context, a row is added to members_hold_calls, and a HELD event
     * is posted for real-time clients.
     */
    @PostMapping(path = "/callcenterholdcall", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> callcenterHoldCall(
            Authentication auth) {
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for callcenter hold call : agentnumber : " + agentnumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();

        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);

        String apiname = "callcenterholdcall";
        String command = "";
        String request = "";
        String isanyholdcaller = "";
        String holdqueue = "";
        String parkuuid = "";
        Connection switchConn = null;
        String qry = "";
        ResultSet rs = null;
        PreparedStatement query = null;
        String calleeNumber = "";
        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agentnumber.");
                objCommonResponse = new CommonResponseObject(1, "Please specify agentnumber", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agentnumber.");
                objCommonResponse = new CommonResponseObject(1, "Please specify agentnumber", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            request = "Api : callcenterholdcall; Request Param : agentnumber; UUID : " + agentnumber + "; " + uuid;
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
            if (!holdqueue.isEmpty()) {
                isanyholdcaller = isThereAnyHold(dbCoralApps, agentnumber, holdqueue);
            }
        } catch (Exception ex) {
            logger.error("Error in getting hold party details. Error -> " + ex.getMessage(), ex);
        }

        // Checked first: an existing held member refuses the request even when the operator is on
        // a call.
        if (!isanyholdcaller.isEmpty()) {
            logger.error("Only one party can be on hold.");
            objCommonResponse = new CommonResponseObject(1, "Only one party can be on hold.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        if (holdqueue.isEmpty()) {
            logger.error("No Hold queue defined for holding the party.");
            objCommonResponse = new CommonResponseObject(1, "No Hold queue defined for holding the party.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            // Uses a raw JDBC connection from the switch pool; the finally block closes the
            // statement, connection and result set whether the method returns or throws.
            switchConn = db.getDataSource().getConnection();
            qry = "select b.cid_num,b.dest,b.caller_uuid,b.callee_uuid from v_oc_activecalls b "
                    + "where (b.dest = ? or b.cid_num = ?)";
            query = switchConn.prepareStatement(qry);
            query.setString(1, agentnumber);
            query.setString(2, agentnumber);
            rs = query.executeQuery();
            // For each active call touching the extension, the leg that is not the operator is
            // chosen. With operator 2001, a row with cid 9876 and dest 2001 parks caller_uuid and
            // records 9876 as the held number. There is no break, so with several calls the last
            // row wins.
            while (rs.next()) {
                String _dest = "";
                String _cid_num = "";
                String _calleruuid = "";
                String _calleeuuid = "";

                _dest = rs.getString("dest") != null ? rs.getString("dest") : "";
                _cid_num = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
                _calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
                _calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
                if (_dest.equalsIgnoreCase(agentnumber)) {
                    parkuuid = _calleruuid;
                    calleeNumber = _cid_num;
                } else {
                    parkuuid = _calleeuuid;
                    calleeNumber = _dest;
                }
                logger.info("Request for callcenter hold call : _dest, _calleruuid, _calleeuuid, parkuuid: " + _dest + ", " + _calleruuid + ", " + _calleeuuid + ", " + parkuuid);
            }

            logger.info("Request for callcenter hold call : parkuuid, agentnumber : " + parkuuid + ", " + agentnumber);

            if (!parkuuid.isEmpty() && !agentnumber.isEmpty()) {
                // Transfers the chosen leg to the operator's extension in the ochold context. The
                // insert and the event follow only if the transfer returns without throwing.
                command = parkuuid + " " + agentnumber + " XML ochold inline";
                XmlRPCClient obj = new XmlRPCClient();
                if (!command.isEmpty()) {
                    obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                    // The hold row stores the parked uuid, the hold queue and the far party's
                    // number.
                    dbCoralApps.update("insert into members_hold_calls(session_uuid,queue,cid_number) values(?,?,?)", new Object[]{parkuuid, holdqueue, calleeNumber});
                    // The topic is number_<extension>, e.g. number_2001; the far party's number
                    // fills both callee fields.
                    postRealTimeData(parkuuid, "number_" + agentnumber, "", "HELD", agentnumber, agentnumber, calleeNumber, calleeNumber);
                }
            }

            // isanyholdcaller is already known to be empty here, so this refuses only when no leg
            // was found to park.
            if (parkuuid.isEmpty() && isanyholdcaller.isEmpty()) {
                logger.error("No Party found for hold or pick-up");
                objCommonResponse = new CommonResponseObject(1, "No Party found for hold or pick-up", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            responseStatus = 0;
            response = (responseStatus == 0) ? "Call on Hold" : "Error in Holding Call";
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
        } finally {
            // Closes the statement, then the connection, then the result set; each close failure
            // is logged on its own so the others still run.
            if (query != null) {
                try {
                    query.close();
                } catch (SQLException ex) {
                    logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
                }
            }
            if (switchConn != null) {
                try {
                    switchConn.close();
                } catch (SQLException ex) {
                    logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
                }
            }
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
                }
            }
        }

    }


	/**
	 * Builds a ChannelMessage from the given uuid, topic, state and numbers, stamps the current
	 * time in milliseconds, and posts it as JSON through sendPost. Nothing is sent when the caller
	 * number is null. Any failure, serialization included, is logged and swallowed, so the calling
	 * handler's result is unaffected.
	 */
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

	/**
	 * Posts data as application/json to the event URL from configuration. With no configuration or
	 * an empty URL it returns without sending. Try-with-resources closes the client and the
	 * response; the response body is logged as text and request errors are logged.
	 */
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


	/**
	 * Brings the held party back to the operator. It rings the operator's device with auto-answer
	 * into the opwithhold queue, waits for that session to appear, bridges it to the held caller
	 * and posts CHANNEL_UNHOLD. It refuses when nothing is held.
	 */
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

		// No held member means there is nothing to bring back, answered with status 1.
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
        // Dial string choice: with a virtual IP for the rlu code, sofia/<rlu>/<ext>@<ip>;
        // otherwise, with the gateway flag and an SBC set, sofia/internal/<ext>@<sbc>; otherwise
        // user/<ext>. With no configuration and no virtual IP it stays empty.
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
        } else {
            dialOutString = "sofia/" + rluCode + "/" + agentnumber + "@" + virtualIp;
        }
		try {
			
			if(!isanyholdcaller.isEmpty() && !holdqueue.isEmpty()){
				XmlRPCClient obj = new XmlRPCClient();
				String operatoruuid = "";
				// Sets sip_auto_answer=true on the new leg and sends it to callcenter:opwithhold,
				// the queue that the lookup below searches.
				command = "{origination_caller_id_number=" + agentnumber + ",sip_auto_answer=true}" + dialOutString + " callcenter:opwithhold inline"; 
				obj = new XmlRPCClient();
				if (!command.isEmpty())
					obj.executeCommand("freeswitch.api", "originate", command);
				// Up to three lookups for the operator's newest member session in opwithhold, with
				// a one-second sleep after each miss, so a session that never appears costs about
				// three seconds; the first hit ends the loop.
				for (int _try = 0; _try < 3; _try++) {
					if (operatoruuid.isEmpty()) {
						operatoruuid = findOperatrorWithHoldUUID(dbCoralApps, agentnumber, "opwithhold");
						if (operatoruuid.isEmpty())
							Thread.sleep(1000);
					} else
						break;
				}
				// If no session appeared the bridge is skipped, and the request still answers
				// status 0.
				if(!operatoruuid.isEmpty()) {
					command = operatoruuid + " " + isanyholdcaller;
					obj = new XmlRPCClient();
					if (!command.isEmpty())
					{
						// uuid_bridge joins the operator's new leg to the held caller; the event
						// carries the held party's number from holdPartyName.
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
		// Conference while ringing: the operator's current call moves into a conference and the
		// third party is dialed straight into it; no held party is needed.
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
			// The third number is spliced into a sofia dial string below, so it is checked with
			// isDialableNumber first.
			if (!isDialableNumber(thirdpartynumber)) {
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
		// Unlike conference, this handler does not look at the hold queue; only the talking flag
		// of the first row is checked.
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

							// Both legs of the active call move into conference <operator
							// uuid>@oc.
							command = operatoruuid + " -both conference:" + operatoruuid + "@oc inline";
							XmlRPCClient obj = new XmlRPCClient();
							if (!command.isEmpty())
								obj.executeCommand("freeswitch.api", "uuid_transfer", command);

							// This script runs through luarun over the API, while conference runs
							// its script through fs_cli; the arguments are operator uuid, target
							// uuid and third number.
							command = "threepartyconferencewr.lua " + operatoruuid + " " + targetuuid + " "
									+ thirdpartynumber;
							obj = new XmlRPCClient();
							obj.executeCommand("freeswitch.api", "luarun", command);

							// The new leg is named occonferencecall, which getOperatorStatus
							// excludes, so later status lookups do not take it for the operator's
							// own call. Example: {...}sofia/internal/9876@<ip> conference:A
							// inline.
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
	
	/**
	 * Replaces the IP-to-extension mapping that agentLoginV2 reads. Rows with the same IP or the
	 * same extension are deleted, then one row with the IP, extension and queue system name is
	 * inserted. Example: mapping X to 2001 after Y to 2001 leaves only the X row. No switch
	 * command runs.
	 */
	@PostMapping(path = "/ipextensionmapping",produces = "application/json")
	public ResponseEntity<CommonResponseObject> ipExtensionMapping(@RequestParam("ipaddress") String ipaddress,@RequestParam("extension") String extension,@RequestParam("queueid") String queueid) {
		
		logger.info("Request for end ip extension mapping : ipextensionmapping : " + ipaddress + "; " +extension + "," + queueid);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);
		
		String apiname =  "ipextensionmapping";
		
		String request = "";
		String sql = "";
		try {
			if (ipaddress.isEmpty() || extension.isEmpty()|| queueid.isEmpty()) {
				logger.error("Please specify ipaddress or extension or queueid.");
				objCommonResponse = new CommonResponseObject(1,"Please specify ipaddress or extension or queueid." ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			ipaddress = decode(ipaddress);
			extension = decode(extension);
			queueid = decode(queueid);
			
			ipaddress = decrypt(ipaddress);
			extension = decrypt(extension);
			queueid = decrypt(queueid);
			
			if (ipaddress.isEmpty() || extension.isEmpty()|| queueid.isEmpty()) {
				logger.error("Please specify ipaddress or extension or queueid.");
				objCommonResponse = new CommonResponseObject(1,"Please specify ipaddress or extension or queueid." ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			request = "Api : " + apiname + "; Request Param : ipaddress; extension; queueid; UUID : " + ipaddress +"; " +extension + "; " + queueid + "; " + uuid;
			
			logger.info("Request for end ip extension mapping : ipextensionmapping : " + ipaddress + "; " +extension + "," + queueid);
			
		} catch (Exception ex) {
			logger.error("Error in decoding request param. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			generateDBLogs(db,  uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}
		
		try {
			// Deleting by IP or by extension before the insert keeps each IP and each extension in
			// at most one row written through this endpoint.
			sql="delete from callcenter.m_ipextensiontagging where (ipaddress = ? or extensionno = ?);";
			dbCoralApps.update(sql, ipaddress,extension);
			
			sql="insert into callcenter.m_ipextensiontagging(ipaddress,extensionno,queuesystemname) Values(?,?,?)";
			dbCoralApps.update(sql, ipaddress,extension,queueid);
			
			responseStatus =0;
			response =  responseStatus ==0 ? "Mapping Done." : "Error in Mapping.";
			
			logger.info("ipExtensionMapping Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus,response ,null);
			try {
				generateDBLogs(db,  uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex) {
			logger.error("Error in ipExtensionMapping. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db,  uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * Describes the operator's current call as a one-row list, trying four sources in order:
	 * answered calls and conference legs, calls ringing on the extension, dial-busy legs, and
	 * no-answer playback legs. The first source that yields both uuids wins, and the flag pair
	 * passed first shows which: 0,1 answered; 1,0 ringing; 1,-1 dial-busy or no-answer; 0,0 with
	 * empty fields for no match or an error. If no connection opens, the list is empty.
	 */
	public List<rowOCExtCurrentStatus> getOperatorStatus(JdbcTemplate db, String operatorextension) throws SQLException {
		logger.info("Getting Records For Operator Number : " + operatorextension );
		List<rowOCExtCurrentStatus> _return = new ArrayList<rowOCExtCurrentStatus>();
		String secondpartyext = "";
		String operatorext = "";
		String secondpartyuuid = "";
		String operatoruuid = "";
		String currentstate ="";
		
		Connection switchConn = null;
		String qry = "";
		ResultSet rs = null;
		PreparedStatement query = null;
	    String ocActiveCallsSource = "v_oc_activecalls";
		
		try {
			
			// A connection failure is only logged; the null connection then skips every query and
			// an empty list is returned.
			switchConn = db.getDataSource().getConnection();
			
		} catch (SQLException ex) {
			logger.error("Error in getOperatorStatus(); Error -> " + ex.getMessage(), ex);
		}
		try {
			
			if (switchConn != null) {
				
				// The second part of the union adds conference legs started by the conference
				// application or joinconference.lua, with the channel uuid as both caller and
				// callee, so an operator already in a conference is still found; conferenceserver
				// and attxfer contexts are left out.
				qry = "select b.cid_num,b.dest,b.caller_uuid,b.callee_uuid,state from " + ocActiveCallsSource  + " b  where  (b.dest = ?  or b.cid_num = ?) union all select cid_num,cid_num dest,uuid caller_uuid, uuid callee_uuid,callstate from channels  where (context != 'conferenceserver' and context != 'attxfer') and (application = 'conference' or application_data like 'joinconference.lua%') and cid_num = ?";
				
				query = switchConn.prepareStatement(qry);
				query.setString(1, operatorextension);
				query.setString(2, operatorextension);
				query.setString(3, operatorextension);
				rs = query.executeQuery();
				
				while (rs.next()) {
					String _cidnum = "";
					String _dest = "";
					String _calleruuid = "";
					String _calleeuuid = "";
					String _currentstate = "";
					_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
					_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
					_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
					_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
					_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
					
					// Sides are decided by dest. For operator 2001, a row with cid 9876 and dest
					// 2001 makes the callee leg the operator's and 9876 the second party; any
					// other row makes the caller leg the operator's.
					if(_dest.contentEquals(operatorextension)) {
						
						secondpartyuuid = _calleruuid;
						operatoruuid = _calleeuuid;
						secondpartyext = _cidnum;
						operatorext = _dest;
						currentstate = _currentstate;
						
					}else {
						
						secondpartyuuid = _calleeuuid;
						operatoruuid = _calleruuid;
						secondpartyext = _dest;
						operatorext = _cidnum;
						currentstate = _currentstate;
						
					}
					
					// Stops at the first row with both uuids; rows missing a uuid are overwritten
					// by later ones.
					if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
						break;
					}
				}
				
				if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
					
					_return.add(new rowOCExtCurrentStatus(0,1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
					return _return;
					
				}else {
					
					logger.info("Getting Records Ringing For Operator");
					
					qry = "";
					query = null;
					rs = null;
					
					// Ringing source: legs whose peer leg is RINGING or EARLY and whose original
					// number is the extension, leaving out conference, attended-transfer and
					// occonferencecall legs.
					qry = "select  b.dest, a.cid_num, a.uuid caller_uuid, b.uuid callee_uuid, a.created, a.callstate state from channels a inner join channels b on a.uuid = b.call_uuid where b.callstate IN ('RINGING','EARLY') and (a.coral_original_num = ?) and a.context != 'conferenceserver'  and a.context != 'attxfer' and a.cid_name <> 'occonferencecall' ";
					
					query = switchConn.prepareStatement(qry);
					query.setString(1, operatorextension);
					
					rs = query.executeQuery();
					
					while (rs.next()) {
						String _cidnum = "";
						String _dest = "";
						String _calleruuid = "";
						String _calleeuuid = "";
						String _currentstate = "";
						_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
						_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
						_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
						_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
						_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
						
						if(_dest.contentEquals(operatorextension)) {
							
							secondpartyuuid = _calleruuid;
							operatoruuid = _calleeuuid;
							secondpartyext = _cidnum;
							operatorext = _dest;
							currentstate = _currentstate;
							
						}else {
							
							secondpartyuuid = _calleeuuid;
							operatoruuid = _calleruuid;
							secondpartyext = _dest;
							operatorext = _cidnum;
							currentstate = _currentstate;
							
						}
						
						if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
							break;
						}
						
					}
					if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
						
						_return.add(new rowOCExtCurrentStatus(1,0,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
						return _return;
					}
					else {
						
						// The search goes on only while both uuids are still empty; a row that set
						// one uuid without the other ends with the empty row.
						if(secondpartyuuid.isEmpty() && operatoruuid.isEmpty()) {
							
							logger.info("Getting Records DialBusy For Operator");
							qry = "";
							query = null;
							rs = null;
							
							// Dial-busy source: one channel in the dialbusy context, so the caller
							// and callee uuids are the same leg.
							qry = "select  a.dest, a.cid_num, a.uuid caller_uuid, a.uuid callee_uuid, a.created, a.callstate state from channels a where a.context = 'dialbusy' and (a.coral_original_num = ?) and a.context != 'conferenceserver'  and a.context != 'attxfer' and a.cid_name <> 'occonferencecall' ";
							
							query = switchConn.prepareStatement(qry);
							query.setString(1, operatorextension);
							
							rs = query.executeQuery();
							
							while (rs.next()) {
								String _cidnum = "";
								String _dest = "";
								String _calleruuid = "";
								String _calleeuuid = "";
								String _currentstate = "";
								_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
								_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
								_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
								_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
								_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
								
								if(_dest.contentEquals(operatorextension)) {
									
									secondpartyuuid = _calleruuid;
									operatoruuid = _calleeuuid;
									secondpartyext = _cidnum;
									operatorext = _dest;
									currentstate = _currentstate;
									
								}else {
									
									secondpartyuuid = _calleeuuid;
									operatoruuid = _calleruuid;
									secondpartyext = _dest;
									operatorext = _cidnum;
									currentstate = _currentstate;
									
								}
								
								if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
									break;
								}
							}
							
							if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
								
								_return.add(new rowOCExtCurrentStatus(1,-1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
								return _return;
							}
							else {
								if(secondpartyuuid.isEmpty() && operatoruuid.isEmpty()) {
									
									logger.info("Getting Record for EI");
									
									qry = "";
									query = null;
									rs = null;
									
									// No-answer source: the literal dest EI differs from a numeric
									// extension, so the else branch applies and both uuids are the
									// channel's own.
									qry = "select'EI' dest,a.cid_num,a.uuid caller_uuid,a.uuid callee_uuid,a.created,a.callstate state from channels a where a.context = 'noanswer' and a.application = 'playback' and a.coral_original_num = ? limit 1";
									query = switchConn.prepareStatement(qry);
									query.setString(1, operatorextension);
									
									rs = query.executeQuery();
									
									while (rs.next()) {
										String _cidnum = "";
										String _dest = "";
										String _calleruuid = "";
										String _calleeuuid = "";
										String _currentstate = "";
										_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
										_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
										_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
										_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
										_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
										
										if(_dest.contentEquals(operatorextension)) {
											
											secondpartyuuid = _calleruuid;
											operatoruuid = _calleeuuid;
											secondpartyext = _cidnum;
											operatorext = _dest;
											currentstate = _currentstate;
											
										}else {
											
											secondpartyuuid = _calleeuuid;
											operatoruuid = _calleruuid;
											secondpartyext = _dest;
											operatorext = _cidnum;
											currentstate = _currentstate;
											
										}
										
										if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
											break;
										}
									}
									
									logger.info("_cidnum : " + operatorext + " _dest : " + secondpartyext + " secondpartyuuid : " + secondpartyuuid);
									
									if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
										_return.add(new rowOCExtCurrentStatus(1,-1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
										return _return;
									}

									_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
									return _return;
								}
								
								_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
								return _return;
							}
							
						}else {
							
							_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
							return _return;
						}
					}
				}
			}
			
		}catch ( Exception ex) {
	    	// Any query failure returns the empty 0,0 row, so callers see not talking rather than
	    	// an exception; a close failure in finally is still thrown as SQLException.
	    	_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
	    	logger.error("Error in getOperatorStatus(); Error -> " + ex.getMessage(), ex);
	    	return _return;
	    } finally {
	    	
	    	if(query != null) { query.close(); }
	    	if(rs != null) { rs.close(); }
	    	if(switchConn != null) { switchConn.close(); }
	    }
		return _return;
	}
	
	/**
	 * Answers the newest call ringing on the agent's number by sending a talk phone event to that
	 * leg. No ringing channel means status 1, with the agent number in the message.
	 */
	@PostMapping(path = "/autopickupphone",produces = "application/json")
	public ResponseEntity<CommonResponseObject> autoPickupPhone(Authentication auth) throws InterruptedException {
		
		String agentnumber = ((APIUserPrincipal)auth.getPrincipal()).getAgentNumber();
		logger.info("Request for auto pickup phone : agentnumber : " + agentnumber);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		String apiname =  "autopickupphone";
		String command = "";
		
		String request = "";
		String qry = "";
		String agentuuid = "";
		
		try {
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1,"Please specify agentnumber" ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			agentnumber = decode(agentnumber);
			agentnumber = decrypt(agentnumber);
			
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1,"Please specify agentnumber" ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			request = "Api : " + apiname + "; Request Param : agentnumber; UUID : " + agentnumber + "; " + uuid;
			
			logger.info("Request for auto pickup phone : agentnumber : " + agentnumber);
			
		} catch (Exception ex) {
			logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			generateDBLogs(db,  uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}
		
		try {
			// Ordered newest first by created, so with two ringing calls the later one is picked.
			qry = "select uuid from channels where coral_original_num = ? and callstate = 'RINGING' order by created desc limit 1";
			agentuuid = db.query(qry, new Object[] {agentnumber} , new ResultSetExtractor<String>(){
				@Override
				public String extractData(ResultSet rs) throws SQLException,DataAccessException {
					String _return = rs.next() ? rs.getString("uuid") : "";
					return _return;
				}
			});

		}
		catch(Exception ex) {
			logger.error("Error in finding uuid for call ringing on agent : " + agentnumber + ", Error : " + ex.getMessage(), ex);
		}
		
		if(agentuuid.isEmpty()) {
			logger.error("No call is ringing on this agent number : " + agentnumber);
			objCommonResponse = new CommonResponseObject(1,"No call is ringing on this agent number : " + agentnumber,null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			
			// The ringing leg's uuid is placed in the fs_cli argument, and the dialer's code
			// becomes the status.
			command = "fs_cli -x \"uuid_phone_event " + agentuuid + " talk\"";
			
			responseStatus = objCommandDialer.executecommand(command);
			response =  responseStatus == 0 ? "Auto PickUp API Called" : "Error in Auto PickUp API";
			
			logger.info("Hold call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus,response ,null);
			try {
				generateDBLogs(db,  uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);}
			
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex) {
			logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
			generateDBLogs(db,  uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
/*
 * @Description: PBX Service APIs used for playing recordings, hold/unhold parties, conference and dialer related APIs.
 */

    /*
     * @apiNote This method used to stream audio file to client.
     */
    @GetMapping(path = "/getplayresource/{resourceid}", produces = "application/json")
    public void getPlayResource(@PathVariable("resourceid") Long resourceId, HttpServletRequest httprequest,
            HttpServletResponse httpresponse) {
        // Streams a call recording. A database function maps the resource id to a file path, and
        // only .wav and .mp3 files are written, as audio/vnd.wave or audio/mpeg. Any other
        // extension, an empty path or a read error writes nothing and the client gets an empty
        // body. The extension check is case-sensitive, so .WAV is not served.
        String responseMessage = "Request for getplayresource";
        logger.info(responseMessage);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);

        String apiname = "getplayresource";
        String request = "Api : getplayresource; Request Param : resourceid; UUID : " + resourceId + ", " + uuid;

        String filePath = "";
        String qry = "";
        try {
            generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }
        try {
            // The function runs on the call-center database; a missing row gives an empty path,
            // and a failure is logged with the id.
            qry = "select coalesce(cc_record_filename,'') cc_record_filename from pbx.fn_getcc_record_filename(?) limit 1";
            filePath = dbCoralApps.query(qry, new Object[] {
                    resourceId
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("cc_record_filename") : "";
                }
            });
        } catch (Exception ex) {
            logger.error("Error in finding file path for cdrid : " + resourceId + ", Error : " + ex.getMessage(), ex);
        }
        try {
            if (filePath != null) {
                if (!filePath.isEmpty()) {
                    String _fileType = FilenameUtils.getExtension(filePath);
                    if (_fileType.contentEquals("wav") || _fileType.contentEquals("mp3")) {
                        File file = new File(filePath);
                        byte[] buffer = null;
                        try {

                            FileInputStream fis = new FileInputStream(file);
                            // The whole file is read into one array sized by available() and
                            // written with a single call.
                            buffer = new byte[fis.available()];
                            fis.read(buffer);
                            fis.close();
                            if (_fileType.contentEquals("wav")) {
                                httpresponse.setContentType("audio/vnd.wave");
                            } else {
                                httpresponse.setContentType("audio/mpeg");
                            }
                            try {
                                httpresponse.getOutputStream().write(buffer);
                            } catch (IOException ex) {
                                logger.error("Error in streaming audio file. Error -> " + ex.getMessage(), ex);
                            }
                        } catch (FileNotFoundException ex) {
                            logger.error("Error in streaming audio file. Error -> " + ex.getMessage(), ex);
                        } catch (IOException ex) {
                            logger.error("Error in streaming audio file. Error -> " + ex.getMessage(), ex);
                        }
                    }
                }
            } else {
                logger.info("No file path for cdrid : " + resourceId);
            }
            try {
                // The response row is completed with the initial status -1 and an empty message,
                // whatever the outcome.
                generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }
        } catch (Exception ex) {
            logger.error("Error in streaming audio file. Error -> " + ex.getMessage(), ex);
            // Logging Error Message to DB
            generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
        }
    }

    /*
     * @apiNote Check any hold call by operator
     */
    public String isThereAnyHold(JdbcTemplate db, String operatorextension, String holdqueue) {
        // Returns the session uuid of a member in the hold queue whose state is not Abandoned, or
        // empty when there is none or the query fails. The extension appears only in the error
        // log. With no ORDER BY and several members, the database decides which row comes back.
        String qry = "";
        String holdpartyuuid = "";
        try {
            qry = "Select session_uuid,cid_number from members where queue = ? and state <> 'Abandoned' limit 1";
            holdpartyuuid = db.query(qry, new Object[] {
                    holdqueue
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("session_uuid") : "";
                }
            });
        } catch (Exception ex) {
            logger.error(
                    "Error in finding is there any hold by : " + operatorextension + ", Error : " + ex.getMessage(),
                    ex);
        }
        return holdpartyuuid;
    }

    /**
     * Runs the same query as isThereAnyHold but returns cid_number, the held caller's number;
     * callcenterUnHoldCall puts it in the unhold event.
     */
    public String holdPartyName(JdbcTemplate db, String operatorextension, String holdqueue) {
        String qry = "";
        String holdpartyNumber = "";
        try {
            qry = "Select session_uuid,cid_number from members where queue = ? and state <> 'Abandoned' limit 1";
            holdpartyNumber = db.query(qry, new Object[] {
                    holdqueue
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("cid_number") : "";
                }
            });
        } catch (Exception ex) {
            logger.error(
                    "Error in finding is there any hold by : " + operatorextension + ", Error : " + ex.getMessage(),
                    ex);
        }
        return holdpartyNumber;
    }

    /*
     * @apiNote Find hold queue for operator
     */
    public String findHoldQueue(JdbcTemplate db, String operatorextension) {
        // Reads the hold queue for an extension from column9 of pbx.extensions. When the row is
        // missing, the value is empty or the query fails, it builds <extension>_ch, for example
        // 2001_ch, so the result is never empty.
        String holdqueue = "";
        String qry = "";
        try {
            qry = "select coalesce(column9,'') holdqueue from pbx.extensions where extension = ? limit 1";
            holdqueue = db.query(qry, new Object[] {
                    operatorextension
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("holdqueue") : "";
                }
            });
        } catch (Exception ex) {
            logger.error("Error in finding hold queue for agent : " + operatorextension + ", Error : " + ex.getMessage(),
                    ex);
        }
        if (holdqueue.isEmpty()) {
            holdqueue = operatorextension + "_ch";
        }
        return holdqueue;
    }

    /*
     * @apiNote Find latest session uuid of operator in given queue
     */
    public String findOperatrorWithHoldUUID(JdbcTemplate db, String operatorextension, String queue) {
        // Returns the newest member session, ordered by joined_epoch, in the given queue whose
        // caller number is the extension and whose state is not Abandoned; empty when there is
        // none. callcenterUnHoldCall polls it to find the leg it has just originated.
        String qry = "";
        String sessionuuid = "";
        try {
            qry = "Select session_uuid from members where queue = ? and cid_number = ? and state <> 'Abandoned' order by joined_epoch desc limit 1 ";
            sessionuuid = db.query(qry, new Object[] {
                    queue, operatorextension
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("session_uuid") : "";
                }
            });
        } catch (Exception ex) {
            logger.error("Error in finding agent with hold uuid for agent : " + operatorextension + ", Error : "
                    + ex.getMessage(), ex);
        }
        return sessionuuid;
    }

    /**
     * Returns the rlu code of the extension's row in pbx.extensions, or empty when the row is
     * missing or the query fails; callers then use internal.
     */
    public String getRluCode(JdbcTemplate db, String operatorextension) {
        String _rluCode = "";
        String qry = "";

        try {
            qry = "select coalesce(rlucode,'') rlucode from pbx.extensions where extension = ? limit 1;";
            _rluCode = db.query(qry, new Object[] {
                    operatorextension
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("rlucode") : "";
                }
            });
        } catch (Exception ex) {
            logger.error("Error in finding rlu code for agent number : " + operatorextension + ", Error : "
                    + ex.getMessage(), ex);
        }
        return _rluCode;
    }

    /**
     * Returns the virtual IP stored for an rlu code in pbx.m_control_rluserver, or empty; callers
     * then fall back to the SBC or the switch address.
     */
    public String getVertualIp(JdbcTemplate db, String rlucode) {
        String _getVertualIp = "";
        String qry = "";

        try {
            qry = "select coalesce(virtualip,'') virtualip from pbx.m_control_rluserver where rlucode = ? limit 1;";
            _getVertualIp = db.query(qry, new Object[] {
                    rlucode
            }, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("virtualip") : "";
                }
            });
        } catch (Exception ex) {
            logger.error("Error in finding virtual ip for rlu : " + rlucode + ", Error : " + ex.getMessage(), ex);
        }
        return _getVertualIp;
    }

    /*
     * @apiNote Start Multi Party Conference call
     */
    
    @PostMapping(path = "/startmultipartyconferenceOld", produces = "application/json")
    public ResponseEntity<CommonResponseObject> startMultiPartyConferenceOld(Authentication auth) {
        // Opens the operator's multi-party conference conf_<extension>_01, e.g. conf_2001_01, by
        // moving only the other party of the active call into it. No held party is involved;
        // joinMultiPartyConference brings the operator into the same conference name.
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();

        logger.info("Request for start multi party conference call : agentnumber : " + agentnumber);

        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String apiname = "startmultipartyconference";
        String command = "";
        String request = "";
        List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList<>();
        String rluCode = "";
        String virtualIp = "";
        String conferenceCode = "";

        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agent extension.");
                objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for start multi party conference call : agentnumber : " + agentnumber);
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
            conferenceCode = "conf_" + agentnumber + "_01";
            operatorextensionStatus = getOperatorStatus(db, agentnumber);
            rluCode = getRluCode(db, agentnumber);
            virtualIp = "";
            if (!rluCode.isEmpty()) {
                virtualIp = getVertualIp(db, rluCode);
            }
            if (rluCode.isEmpty()){
                rluCode = "internal";
            }
            // Without a virtual ip fall back to the SBC ip or the switch's local ip
            if (virtualIp.isEmpty()){
                CoralMeetSystemConfig meetconfig = meetConfig;
                if (meetconfig != null) {
                    if (Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                        virtualIp = meetconfig.getSbcip();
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

        // Check, is the operator in an active call
        if (operatorextensionStatus != null) {
            if (operatorextensionStatus.get(0).getIstalking() != 1) {
                logger.error("Operator is not talking to anyone. MultiParty Conference can be set with one active.");
                objCommonResponse = new CommonResponseObject(1,
                        "Operator is not talking to anyone. MultiParty Conference can be set with one active.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                try {
                    if (operatorextensionStatus != null) {
                        // If he is talking
                        if (operatorextensionStatus.get(0).getIstalking() == 1) {
                            // Transfer the other party into the conference
                            try {
                                String operatoruuid = operatorextensionStatus.get(0).getFirstextensionuuid();
                                String targetuuid = operatorextensionStatus.get(0).getSecondextensionuuid();
                                String thirdpartynumber = operatorextensionStatus.get(0).getSecondextension();
                                if (!targetuuid.isEmpty() && !operatoruuid.isEmpty() && !thirdpartynumber.isEmpty()) {
                                    // Only the target leg moves, without -both, so the operator's
                                    // own leg stays where it is.
                                    command = targetuuid + "  conference:" + conferenceCode + "@oc inline";
                                    XmlRPCClient xmlRpcClient = new XmlRPCClient();
                                    if (!command.isEmpty()) {
                                        xmlRpcClient.executeCommand("freeswitch.api", "uuid_transfer", command);
                                    }
                                } else {
                                    logger.error("No Party found for setting Multi party confrence");
                                    objCommonResponse = new CommonResponseObject(1,
                                            "No Party found for setting Multi party confrence", null);
                                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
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
                    response = "Multi Party Conference Started.";
                    logger.info("Conference Status : " + responseStatus);
                    objCommonResponse = new CommonResponseObject(responseStatus, response, null);

                    // Logging Response Message to DB
                    try {
                        generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
                    } catch (Exception ex) {
                        logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
                    }
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                } catch (Exception ex) {
                    logger.error("Error in Multi party conference call. Error -> " + ex.getMessage(), ex);

                    // Logging Error Message to DB
                    generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
                    objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
            }
        } else {
            logger.error("Operator is not talking to anyone. MultiParty Conference can be set with one active call.");
            objCommonResponse = new CommonResponseObject(1,
                    "Operator is not talking to anyone. MultiParty Conference can be set with one active call.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }


    /**
     * Starts conf_<extension>_01 afresh. It first hangs up everyone left in it, then sets the
     * endconf member flag on the operator's leg, moves both legs of the active call into the
     * conference and, if someone is held, moves that caller in too.
     */
    @PostMapping(path = "/startmultipartyconference", produces = "application/json")
    public ResponseEntity<CommonResponseObject> startMultiPartyConference(Authentication auth) {
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for start multi party conference call : agentnumber : " + agentnumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
        JdbcTemplate dbCoralApps = new JdbcTemplate(this.dsCallCenter);
        String apiname = "startmultipartyconference";
        String command = "";
        String request = "";
        List<rowOCExtCurrentStatus> operatorextensionStatus = new ArrayList<rowOCExtCurrentStatus>();
        String rluCode = "";
        String virtualIp = "";
        String conferenceCode = "";
        String isanyholdcaller = "";
        String holdqueue = "";

        // Validate Agent Number
        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agent extension.");
                this.objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for start multi party conference call : agentnumber : " + agentnumber);
        } catch (Exception ex) {
            logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            //Generate DB logs
            this.generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        // Get Operator Status 
        try {
            conferenceCode = "conf_" + agentnumber + "_01";

            // Hangup all existing calls for Specific conference 
            command = "fs_cli -x \"conference " + conferenceCode + " hup all\"";
            // The hang-up result is not read; the flow continues whatever it returns.
            this.objCommandDialer.executecommand(command);

            // Check if Someone is on hold or not
            holdqueue = findHoldQueue(db, agentnumber);

            if (!holdqueue.isEmpty()) {
                isanyholdcaller = isThereAnyHold(dbCoralApps, agentnumber, holdqueue);
            }

            // Get current Operator status
            operatorextensionStatus = getOperatorStatus(db, agentnumber);
            rluCode = getRluCode(db, agentnumber);
            virtualIp = "";

            if (!rluCode.isEmpty()) {
                virtualIp = getVertualIp(db, rluCode);
            }

            if (rluCode.isEmpty()) {
                rluCode = "internal";
            }

            if (virtualIp.isEmpty()) {
                CoralMeetSystemConfig meetconfig = this.meetConfig;
                if (meetconfig != null) {
                    if (Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                        virtualIp = meetconfig.getSbcip();
                    } else {
                        virtualIp = this.objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                    }
                    logger.info("Final Virtual Ip : " + virtualIp);
                }
            }
        } catch (Exception ex) {
            logger.error("Error in getting operator status.");
            this.objCommonResponse = new CommonResponseObject(1, "Error in getting operator status.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        // Start Multi Party Conference Call
        if (null != operatorextensionStatus) {
            if (operatorextensionStatus.get(0).getIstalking() != 1) {
                logger.error("Operator is not talking to anyone. MultiParty Conference can be set with one active.");
                this.objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. MultiParty Conference can be set with one active.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

            try {
                if (operatorextensionStatus != null && operatorextensionStatus.get(0).getIstalking() == 1) {
                    try {
                        String operatoruuid = operatorextensionStatus.get(0).getFirstextensionuuid();
                        String targetuuid = operatorextensionStatus.get(0).getSecondextensionuuid();
                        String thirdpartynumber = operatorextensionStatus.get(0).getSecondextension();

                        if (targetuuid.isEmpty() || operatoruuid.isEmpty() || thirdpartynumber.isEmpty()) {
                            logger.error("No Party found for setting Multi party confrence");
                            this.objCommonResponse = new CommonResponseObject(1, "No Party found for setting Multi party confrence", null);
                            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                        }

                        XmlRPCClient obj = new XmlRPCClient();

                        // The flag is set on the operator's leg before the transfer, so it is
                        // already present when that leg enters the conference.
                        command = operatoruuid + " conference_member_flags=endconf";
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_setvar_multi", command);
                        }

                        command = operatoruuid + " -both conference:" + conferenceCode + "@oc inline";
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                        }

                        // The held caller from the hold queue is moved into the same conference
                        // name.
                        command = isanyholdcaller + " conference:" + conferenceCode + "@oc inline";
                        obj = new XmlRPCClient();
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                        }

                    } catch (Exception ex) {
                        logger.error("Error in conference -> " + ex.getMessage(), ex);
                        this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                        return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                    }
                }
            } catch (Exception ex) {
                logger.error("Error in conference -> " + ex.getMessage(), ex);
                this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

            //Response Body
            try {
                responseStatus = 0;
                response = "Multi Party Conference Started.";

                logger.info("Conference Status : " + responseStatus);
                this.objCommonResponse = new CommonResponseObject(responseStatus, response, null);

                //Generate DB logs
                try {
                    this.generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
                } catch (Exception ex) {
                    logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
                }

                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in Multi party conference call. Error -> " + ex.getMessage(), ex);
                this.generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
                this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } else {
            logger.error("Operator is not talking to anyone. MultiParty Conference can be set with one active call.");
            this.objCommonResponse = new CommonResponseObject(1, "Operator is not talking to anyone. MultiParty Conference can be set with one active call.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Rings the operator's own device and runs joinconference.lua with conf_<extension>_01,
     * putting the operator into their multi-party conference. getOperatorStatus recognises such
     * legs by that script name in their application data.
     */
    @PostMapping(path = "/joinmultipartyconference", produces = "application/json")
    public ResponseEntity<CommonResponseObject> joinMultiPartyConference(Authentication auth) {
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for join multi party conference call : agentnumber : " + agentnumber);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
        String apiname = "joinmultipartyconference";
        String command = "";
        String request = "";
        String conferenceCode = "";
        String rluCode = "";
        String virtualIp = "";
        String dialOutString = "";

        // Validate Agent Number
        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agent extension.");
                this.objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for join multi party conference call : agentnumber : " + agentnumber);
        } catch (Exception ex) {
            logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            //Generate DB logs
            this.generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        // Computes the dial string in the same order as callcenterUnHoldCall: a virtual-IP sofia
        // path, then the SBC, then user/<ext>.
        rluCode = getRluCode(db, agentnumber);
        virtualIp = "";

        if (!rluCode.isEmpty()) {
            virtualIp = getVertualIp(db, rluCode);
        }

        if (rluCode.isEmpty()) {
            rluCode = "internal";
        }

        if (virtualIp.isEmpty()) {
            CoralMeetSystemConfig meetconfig = this.meetConfig;
            if (meetconfig != null) {
                if (Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                    virtualIp = meetconfig.getSbcip();
                    dialOutString = "sofia/internal/" + agentnumber + "@" + virtualIp;
                } else {
                    virtualIp = this.objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                    dialOutString = "user/" + agentnumber;
                }
                logger.info(String.format("Final Virtual Ip & dial out string --> %s, %s", virtualIp, dialOutString));
            }
        } else {
            dialOutString = "sofia/" + rluCode + "/" + agentnumber + "@" + virtualIp;
        }

        // Join Multi Party Conference Call
        try {
            conferenceCode = "conf_" + agentnumber + "_01";
            // For 2001 dialed as user/2001:
            // {origination_callee_id_name=2001,origination_caller_id_number=2001,ignore_early_media=false}user/2001
            // &lua('joinconference.lua conf_2001_01').
            command = "{origination_callee_id_name=";
            command = command + agentnumber;
            command = command + ",origination_caller_id_number=";
            command = command + agentnumber;
            command = command + ",ignore_early_media=false}";
            command = command + dialOutString;
            command = command + " &lua('joinconference.lua ";
            command = command + conferenceCode;
            command = command + "')";

            XmlRPCClient obj = new XmlRPCClient();

            if (!command.isEmpty()) {
                // No result is read, so status 0 below only means no exception was thrown.
                obj.executeCommandAsync("freeswitch.api", "originate", command);
            }

        } catch (Exception ex) {
            logger.error("Error in conference -> " + ex.getMessage(), ex);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        //Response Body
        try {
            responseStatus = 0;
            response = "Agent joined to his/her multi party conference.";

            logger.info("Conference Status : " + responseStatus);
            this.objCommonResponse = new CommonResponseObject(responseStatus, response, null);

            try {
                //Generate DB logs
                this.generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
            } catch (Exception ex) {
                logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
            }

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in join multi party conference call. Error -> " + ex.getMessage(), ex);
            this.generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Dials a number into the operator's conference conf_<extension>_01 over sofia, choosing the
     * remote address by whether the number is one of the system's own extensions.
     */
    @PostMapping(path = "/addinmultipartyconference", produces = "application/json")
    public ResponseEntity<CommonResponseObject> addInMultiPartyConference(Authentication auth, @RequestParam("number") String number) {
        String agentnumber = ((APIUserPrincipal) auth.getPrincipal()).getAgentNumber();
        logger.info("Request for adding number in ongoing multi party conference call : agentnumber : " + agentnumber + ", Number : " + number);
        int responseStatus = -1;
        String response = "";
        objCommonResponse = new CommonResponseObject();
        String uuid = UUID.randomUUID().toString();
        JdbcTemplate db = new JdbcTemplate(this.dsSwitch);
        String apiname = "addinmultipartyconference";
        String command = "";
        String request = "";
        String rluCode = "";
        String virtualIp = "";
        String conferenceCode = "";
        int systemExtension = 0;
        // Validate Agent Number
        try {
            if (agentnumber.isEmpty()) {
                logger.error("Please specify agent extension.");
                this.objCommonResponse = new CommonResponseObject(1, "Please specify agent extension.", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for adding number in ongoing multi party conference call : agentnumber : " + agentnumber + ", Number : " + number);
        } catch (Exception ex) {
            logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        // The number is spliced into the sofia dial string, so characters that delimit that string
        // are refused first.
        if (!isDialableNumber(number)) {
            logger.error("Invalid number specified for multi party conference.");
            this.objCommonResponse = new CommonResponseObject(1, "Invalid number specified for multi party conference.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            //Generate DB logs
            this.generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        // Add in Multi Party Conference Call
        try {
            rluCode = getRluCode(db, agentnumber);
            virtualIp = "";

            if (!rluCode.isEmpty()) {
                virtualIp = getVertualIp(db, rluCode);
            }

            if (rluCode.isEmpty()) {
                rluCode = "internal";
            }

            if (virtualIp.isEmpty()) {
                CoralMeetSystemConfig meetconfig = this.meetConfig;
                if (meetconfig != null) {
                    try {
                        String qry = "select count(*) from pbx.extensions where extension = ?";
                        // A count above zero marks number as a system extension; a failed query
                        // leaves 0, so the number is treated as external.
                        systemExtension = db.queryForObject(qry, new Object[]{number}, Integer.class);
                    } catch (Exception ex) {
                        logger.error("Error in finding either it is a system number or not : " + number + ", Error : " + ex.getMessage(), ex);
                    }

                    // Used when no virtual IP was found: an external number with the gateway flag
                    // and SIP server info set goes to the SIP server; an internal number with the
                    // gateway flag and an SBC set goes to the SBC; anything else goes to the
                    // switch's local IPv4.
                    if (systemExtension == 0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSipserverinfo().isEmpty()) {
                        virtualIp = meetconfig.getSipserverinfo();
                    } else if (systemExtension > 0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                        virtualIp = meetconfig.getSbcip();
                    } else {
                        virtualIp = this.objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                    }
                    logger.info("Final Virtual Ip : " + virtualIp);
                }
            }

            conferenceCode = "conf_" + agentnumber + "_01";
            // For agent 2001, number 9876, rlu internal and address S:
            // {origination_callee_id_name=9876,origination_caller_id_number=2001,origination_caller_id_name='occonferencecall'}sofia/internal/9876@S
            // &conference(conf_2001_01).
            command = "{origination_callee_id_name=";
            command = command + number;
            command = command + ",origination_caller_id_number=";
            command = command + agentnumber;
            command = command + ",origination_caller_id_name='occonferencecall'}sofia/";
            command = command + rluCode;
            command = command + "/";
            command = command + number;
            command = command + "@";
            command = command + virtualIp;
            command = command + " &conference(";
            command = command + conferenceCode;
            command = command + ")";

            XmlRPCClient obj = new XmlRPCClient();

            if (!command.isEmpty()) {
                obj.executeCommandAsync("freeswitch.api", "originate", command);
            }

            //Response Body
            try {
                responseStatus = 0;
                response = "Number added in multi party conference.";

                logger.info("Number added in multi party conference Status : " + responseStatus);
                this.objCommonResponse = new CommonResponseObject(responseStatus, response, null);

                try {
                    //Generate DB logs
                    this.generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
                } catch (Exception ex) {
                    logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
                }

                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in join multi party conference call. Error -> " + ex.getMessage(), ex);
                this.generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
                this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } catch (Exception ex) {
            logger.error("Error in getting operator status.");
            this.objCommonResponse = new CommonResponseObject(1, "Error in getting operator status.", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Rejects null, whitespace, control characters and any of , { } [ ] < > ' " & @ / | ^. These
     * characters delimit parts of the dial strings built here, such as the braces around channel
     * variables, the commas between them, the @ before a host and the / in a sofia path. Example:
     * 9876 passes, while 98 76 and 9876@x fail. An empty string passes, because the loop finds
     * nothing to reject.
     */
    private static boolean isDialableNumber(String value) {
        if (value == null) {
            return false;
        }
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (Character.isWhitespace(c) || Character.isISOControl(c) || ",{}[]<>'\"&@/|^".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
	
	//Mute agent Api (mutes the read audio of the given call leg)
	@PostMapping(path = "/muteagent", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> muteAgent(@RequestParam(value="uuid") String p_uuid) {
		
		// Mutes the read audio of a call leg by uuid through uuid_audio, with the same empty and
		// UUID-format checks as holdCall.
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
			// Parsing serves only to reject malformed input; the string as received goes into the
			// command.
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
			
			// 0 from the dialer gives Agent Put on Mute; any other code is returned as the status
			// with the error text.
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
		
		// Reverses muteAgent: same checks, and the same command with level 0.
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
	
	
	/**
	 * Connects two numbers: the switch rings callernumber through the manual dial-out template and
	 * bridges it to calleenumber through the same template. The principal's agent number is shown
	 * as caller id, or 0000 when it is empty. Without a template the request is refused before any
	 * audit row.
	 */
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
				// Each # becomes the number. For template user/#, agent 3000, caller 2001 and
				// callee 9876 the command is {origination_caller_id_number=3000}user/2001
				// &bridge(user/9876).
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
				 // No result from the originate is read, so status 0 means only that no exception
				 // was thrown.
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
	
	/**
	 * Hands the held caller over to the party the operator is talking to. Channel variables on the
	 * held leg record the target uuid, the operator as calling number, the target's number and the
	 * operator as group. The held leg is then transferred to the target number in the ocbridge
	 * context. Needs an active call and a held member.
	 */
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
			
			// Collects the hold state, operator status and address first; any exception here
			// answers status 1 with a fixed message.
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
					
					// Without a held member there is nobody to hand over, so the request stops
					// with status 1.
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
