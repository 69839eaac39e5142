package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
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
    private javax.sql.DataSource dsCallCenter;

    @Autowired
    @Qualifier("dsSwitch")
    private javax.sql.DataSource dsSwitch;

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

                        if (targetuuid.isEmpty() || operatoruuid.isEmpty() || thirdpartynumber.isEmpty()) {
                            logger.error("No Party found for setting 3 party confrence");
                            objCommonResponse = new CommonResponseObject(1, "No Party found for setting 3 party confrence", null);
                            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                        }

                        command = operatoruuid + " -both conference:" + operatoruuid + "@oc inline";
                        XmlRPCClient obj = new XmlRPCClient();
                        if (!command.isEmpty()) {
                            obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                        }
                        command = "luarun threepartyconference.lua " + operatoruuid + " " + isanyholdcaller + " " + targetuuid + " " + thirdpartynumber;
                        command = "fs_cli -x \"" + command + "\"";
                        objCommandDialer.executecommand(command);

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
            switchConn = db.getDataSource().getConnection();
            qry = "select b.cid_num,b.dest,b.caller_uuid,b.callee_uuid from v_oc_activecalls b "
                    + "where (b.dest = ? or b.cid_num = ?)";
            query = switchConn.prepareStatement(qry);
            query.setString(1, agentnumber);
            query.setString(2, agentnumber);
            rs = query.executeQuery();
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
                command = parkuuid + " " + agentnumber + " XML ochold inline";
                XmlRPCClient obj = new XmlRPCClient();
                if (!command.isEmpty()) {
                    obj.executeCommand("freeswitch.api", "uuid_transfer", command);
                    dbCoralApps.update("insert into members_hold_calls(session_uuid,queue,cid_number) values(?,?,?)", new Object[]{parkuuid, holdqueue, calleeNumber});
                    postRealTimeData(parkuuid, "number_" + agentnumber, "", "HELD", agentnumber, agentnumber, calleeNumber, calleeNumber);
                }
            }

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
}
