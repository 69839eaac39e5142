package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.security.APIUserPrincipal;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.commons.io.FilenameUtils;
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
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/*
 * @Description: PBX Service APIs used for playing recordings, hold/unhold parties, conference and dialer related APIs.
 */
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

    /*
     * @apiNote This method used to stream audio file to client.
     */
    @GetMapping(path = "/getplayresource/{resourceid}", produces = "application/json")
    public void getPlayResource(@PathVariable("resourceid") Long resourceId, HttpServletRequest httprequest,
            HttpServletResponse httpresponse) {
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

}
