package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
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
    /**
     * This is a single instance field shared by all concurrent requests. Each handler reassigns
     * it, so overlapping requests can overwrite each other's response before it is returned.
     */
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

    /**
     * Every outcome returns HTTP 200. Success or failure is carried in the body status, where 0
     * means success and 1 means an error.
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
            // The principal carries the agent number encoded and encrypted. An emptiness check
            // happens before decoding, and any decode or decrypt failure is returned to the caller
            // as status 1.
            agentnumber = decrypt(decode(agentnumber));
            request = "Api : conference; Request Param : agentnumber : " + agentnumber + "; " + uuid;
            logger.info("Request for start multi party conference call : agentnumber : " + agentnumber);
        } catch (Exception ex) {
            logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
            this.objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        // A logging failure is only written to the log and never stops the request.
        try {
            //Generate DB logs
            this.generateDBLogs(db, uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
        } catch (Exception ex) {
            logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
        }

        // Get Operator Status 
        try {
            // The hangup is sent before the hold and status lookups, so any leftover members of
            // this agent's conference are dropped even when the request is later rejected.
            conferenceCode = "conf_" + agentnumber + "_01";

            // Hangup all existing calls for Specific conference 
            command = "fs_cli -x \"conference " + conferenceCode + " hup all\"";
            this.objCommandDialer.executecommand(command);

            // Check if Someone is on hold or not
            holdqueue = findHoldQueue(db, agentnumber);

            if (!holdqueue.isEmpty()) {
                // isanyholdcaller stays "" when no hold queue is found. The third transfer then
                // still runs with a command that starts with a space, because the isEmpty guard
                // never sees an empty string.
                isanyholdcaller = isThereAnyHold(dbCoralApps, agentnumber, holdqueue);
            }

            // Get current Operator status
            operatorextensionStatus = getOperatorStatus(db, agentnumber);
            rluCode = getRluCode(db, agentnumber);
            virtualIp = "";

            // The virtual IP is looked up only when an RLU code exists. The fallback to "internal"
            // comes after, so an empty code never reaches getVertualIp.
            if (!rluCode.isEmpty()) {
                virtualIp = getVertualIp(db, rluCode);
            }

            if (rluCode.isEmpty()) {
                rluCode = "internal";
            }

            // Falls back to the SBC address when the VoIP gateway flag is "true" and an SBC IP is
            // set, otherwise to the switch's local IPv4 address. In this method the value is
            // computed but not used in any command.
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
            // get(0) assumes getOperatorStatus returned at least one row. An empty list throws
            // here, outside any try, rather than giving an error response.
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

                        // endconf is set on the operator's leg before the transfer, so the
                        // conference ends when the operator leaves it. This must happen before
                        // uuid_transfer moves the leg.
                        command = operatoruuid + " conference_member_flags=endconf";
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_setvar_multi", command);
                        }

                        // "-both" moves the operator and the bridged party into the conference
                        // together. "inline" runs the conference application directly instead of a
                        // dialplan lookup in the "oc" context.
                        command = operatoruuid + " -both conference:" + conferenceCode + "@oc inline";
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                        }

                        command = isanyholdcaller + " conference:" + conferenceCode + "@oc inline";
                        // A fresh client is created for the hold caller's transfer rather than
                        // reusing the one from the first two calls.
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
                // Unlike the earlier log calls, this one is not wrapped in its own try, so a
                // database failure here escapes the handler.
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

        rluCode = getRluCode(db, agentnumber);
        virtualIp = "";

        if (!rluCode.isEmpty()) {
            virtualIp = getVertualIp(db, rluCode);
        }

        if (rluCode.isEmpty()) {
            rluCode = "internal";
        }

        // In join, the dial string is set only on this branch. If the RLU lookup gives a virtual
        // IP, or meetConfig is null, dialOutString stays "" and originate gets no endpoint.
        if (virtualIp.isEmpty()) {
            CoralMeetSystemConfig meetconfig = this.meetConfig;
            if (meetconfig != null) {
                if (Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()) {
                    virtualIp = meetconfig.getSbcip();
                    // The gateway path dials the agent through the SBC's sofia profile, and the
                    // non-gateway path dials the registered local user directly.
                    dialOutString = "sofia/internal/" + agentnumber + "@" + virtualIp;
                } else {
                    virtualIp = this.objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                    dialOutString = "user/" + agentnumber;
                }
                logger.info(String.format("Final Virtual Ip & dial out string --> %s, %s", virtualIp, dialOutString));
            }
        }

        // Join Multi Party Conference Call
        try {
            conferenceCode = "conf_" + agentnumber + "_01";
            command = "{origination_callee_id_name=";
            command = command + agentnumber;
            command = command + ",origination_caller_id_number=";
            command = command + agentnumber;
            command = command + ",ignore_early_media=false}";
            command = command + dialOutString;
            // joinconference.lua receives the conference name as its only argument, for example
            // "joinconference.lua conf_2001_01".
            command = command + " &lua('joinconference.lua ";
            command = command + conferenceCode;
            command = command + "')";

            XmlRPCClient obj = new XmlRPCClient();

            if (!command.isEmpty()) {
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

            // Without meetConfig, virtualIp can stay empty here, and the dial string then ends in
            // a bare "@".
            if (virtualIp.isEmpty()) {
                CoralMeetSystemConfig meetconfig = this.meetConfig;
                if (meetconfig != null) {
                    try {
                        String qry = "select count(*) from pbx.extensions where extension = ?";
                        // The number goes in as a bound parameter, not concatenated, so the
                        // isDialableNumber check is not what protects this query.
                        systemExtension = db.queryForObject(qry, new Object[]{number}, Integer.class);
                    } catch (Exception ex) {
                        logger.error("Error in finding either it is a system number or not : " + number + ", Error : " + ex.getMessage(), ex);
                    }

                    // The choice depends on whether the number is a local extension. A
                    // non-extension with the gateway on goes to the SIP server, an extension with
                    // the gateway on goes to the SBC, and everything else goes to the switch's own
                    // IPv4 address. If the count query fails, systemExtension stays 0 and the
                    // number is treated as external.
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

            // The conference name depends only on the decoded agent number, for example agent 2001
            // gives "conf_2001_01". Start, join and add must build it the same way or they address
            // different conferences.
            conferenceCode = "conf_" + agentnumber + "_01";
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
                // The originate call is asynchronous, so success is reported once the command is
                // queued. A call that later fails to connect still returns status 0.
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
     * Rejects values that could break out of the FreeSWITCH originate string built from them:
     * whitespace ends the argument, "," and "{}" or "[]" delimit channel variables, "@" and "/"
     * split the dial string, "&" starts the application, and quotes, "<>", "|" and "^" are also
     * refused. Null is rejected, but an empty string passes and yields a dial string with no
     * number.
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
}
