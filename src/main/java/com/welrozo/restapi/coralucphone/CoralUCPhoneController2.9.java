package com.welrozo.restapi.coralucphone;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.oc.api.ACDAbandonedCalls;
import com.welrozo.oc.api.EPCallRecords;
import com.welrozo.oc.api.commandDialer;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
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

    private commandDialer objCommandDialer = new commandDialer();

    @Autowired
    private CoralMeetSystemConfig meetConfig;
    @Autowired
    HttpServletRequest servletrequest;
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;
    databaseUtilities db;

    @GetMapping(path = "/getUCData/{contact}", produces = MediaType.APPLICATION_JSON_VALUE)
        public ResponseEntity<UCDataResponse> getUCData(@PathVariable("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
            String responseMessage = "Request for UC data, By contact no -> " + contact;
            logger.info(responseMessage);
            int responseStatus = -1;
            String response = "", command = "", parkedData = "";
            String clientip = "";
            int maxAbandonedCallsToShow = 500;
            
            UCDataResponse objCommonResponse = new UCDataResponse();
            List<PendingVoiceMailDetails> listPendingVoiceMailDetails = new ArrayList<PendingVoiceMailDetails>();
            ArrayList<ParkedMembers> listParkedMembers = new ArrayList<ParkedMembers>();
            PendingVoiceMailDetailsResponse objVMResponse = new PendingVoiceMailDetailsResponse();
            JdbcTemplate db = new JdbcTemplate(dsSwitch);
            JdbcTemplate dbCallcenter = new JdbcTemplate(dsCallCenter);
            List<ACDAbandonedCalls> listACDAbandonedCallsList = new ArrayList<ACDAbandonedCalls>();
            ArrayList<EPCallRecords> listEPCallRecords = new ArrayList<EPCallRecords>();
    
            try {
                clientip = getClientIpAddress(servletrequest);
                logger.info("Request come from ip : " + clientip);
            } catch (Exception ex) {
                logger.error("Error in getting client ip address  : " + ex.getMessage(), ex);
            }
    
            if (meetConfig != null) {
                try {
                    maxAbandonedCallsToShow = meetConfig.getMaxAbandonedCallsToShow();
                } catch (Exception ex) {
                    logger.error("Error in maxAbandonedCallsToShow value.. Error -> " + ex.getMessage(), ex);
                }
            }
    
            // The contact arrives Base64 encoded and encrypted
            try {
                contact=decrypt(decode(Base64decode(contact)));
                logger.info("Request for UC data, By contact no -> " + contact);
            } catch (Exception ex) {
                logger.info("Invalid Input : " + ex.getMessage(), ex);
                objCommonResponse = new UCDataResponse(1, "Invalid Input", null, null,null,clientip,maxAbandonedCallsToShow,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            if (contact.isEmpty()) {
                logger.info("Invalid Input : " );
                objCommonResponse = new UCDataResponse(1, "Invalid Input", null, null,null,clientip,maxAbandonedCallsToShow,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
            try {
                if (meetConfig != null) {
                    if (meetConfig.getVoicemailserver().isEmpty() || meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {                        
                        listPendingVoiceMailDetails = getPendingVoiceMailList(db, contact);
                    } else {
                        logger.info("External voice mail server is defined, so accessing voice mail details from there.");
                        objVMResponse = PushVoiceMailRequestToVoiceMailServer(contact, meetConfig.getVoicemailserver());
                        if (objVMResponse != null) {
                            listPendingVoiceMailDetails = objVMResponse.getData();
                        }
                    }
                }
                
                try {
                    command = "valet_info";
                    parkedData = objCommandDialer.getParkedMembersList(command);
                    logger.info("Parked Memeber Data : " + parkedData);
                    if (parkedData != null && !parkedData.isEmpty() && !parkedData.equals("<lots></lots>")) {
                        try {
                            listParkedMembers = ReadParkedMemeberList(parkedData, contact, db);
                        } catch (Exception ex) {
                            logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
                        }
                    }
                } catch (Exception ex) {
                    logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
                }
    
                //ACD Calls
                String sql = "", agentnumber = "", acdgroup = "", conferenceQueue = "",contactOperator = "";
                List<String> allAgentACD = new ArrayList<String>();
                try {
                    sql = "select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" + //
                            "from(\r\n" + //
                            "select name,contact,\r\n" + //
                            "split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" + //
                            "split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n" + //
                            "from agents\r\n" + //
                            ")a where name = ? limit 1;";
                    agentnumber = dbCallcenter.query(sql, new Object[] { contact }, new ResultSetExtractor<String>() {
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("extension") : "");
                        }
                    });
    
                    sql = "select coalesce(extension,'') as extension from callcenter.operatormaster where operatorcode = ? limit 1;";
                    contactOperator = dbCallcenter.query(sql, new Object[] { contact }, new ResultSetExtractor<String>() {
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("extension") : "");
                        }
                    });
    
                    if (!contactOperator.isEmpty())
                    {
                        agentnumber = contactOperator;
                    }                
    
                    sql = "select coalesce(column10,'') conferencequeue from pbx.extensions where extension = ? limit 1";
                    conferenceQueue = db.query(sql, new Object[] { agentnumber }, new ResultSetExtractor<String>() {
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("conferencequeue") : "");
                        }
                    });
    
                    logger.info(String.format("getacdcallslist() -> : Agent Number : %s, Agent Conference Queue : %s", agentnumber, conferenceQueue));
                    List<Map<String, Object>> callcenterACD = null;
                    sql = "select queue from tiers where agent = ?;";
                    callcenterACD = dbCallcenter.queryForList(sql, new Object[] { contact });
                    for (Map<String, Object> data : callcenterACD) {
                        try {
                            String acd = data.get("queue").toString();
                            if (!acd.isEmpty()) {
                                allAgentACD.add(acd);
                            }
                        } catch (Exception ex) {
                            logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
                        }
                    }
    
                    List<Map<String, Object>> callcenterACD1 = null;
                    sql = "select queue from tiers where agent = ?;";
                    callcenterACD1 = dbCallcenter.queryForList(sql, new Object[] { agentnumber });
                    for (Map<String, Object> data : callcenterACD1) {
                        try {
                            String acd = data.get("queue").toString();
                            if (!acd.isEmpty()) {
                                allAgentACD.add(acd);
                            }
                        } catch (Exception ex) {
                            logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
                        }
                    }
                
                    List<Map<String, Object>> switchACD = null;
                    sql = "select queue from callcenter.coraltiers where agent = ?;";
                    switchACD = db.queryForList(sql, new Object[] { contact });
                    for (Map<String, Object> data : switchACD) {
                        try {
                            String acd = data.get("queue").toString();
                            if (!acd.isEmpty()) {
                                allAgentACD.add(acd);
                            }
                        } catch (Exception ex) {
                            logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
                        }
                    }
                    
                    if (allAgentACD.size() > 0) {
                        for (String acd : allAgentACD) {
                            if (!acdgroup.isEmpty()) {
                                acdgroup += ",";
                            }
                            acdgroup += acd;
                        }
                    }
    
                    // Add the conference queue unless it is already in the list
                    if (!conferenceQueue.isEmpty())
                    {
                        if(!acdgroup.isEmpty())
                        {
                            if (!("," + acdgroup + ",").contains("," + conferenceQueue + ",")) {
                                acdgroup += "," + conferenceQueue;    
                            }
                        }
                        else
                        {
                            acdgroup = conferenceQueue;
                        }
                    }
    
                    listACDAbandonedCallsList = getACDMissedCallsList(dbCallcenter, acdgroup);
                }
                catch (Exception ex) 
                {
                    logger.error("Error in CallerName. Error -> " + ex.getMessage(), ex);
                }
    
                //EP Calls
                try
                {
                    listEPCallRecords = getEPCallRecords(db,contact);                    
                }
                catch (Exception ex) {
                    logger.error("Error in listEPCallRecords. Error -> " + ex.getMessage(), ex);
                }
    
                responseStatus = 0;
                response = "Pending UC Data";
                logger.info("Pending UC Data : VoiceMailSize : " + (listPendingVoiceMailDetails != null ? listPendingVoiceMailDetails.size() : 0) + ", ParkedMemberSize : " + (listParkedMembers != null ? listParkedMembers.size() : 0)+ ", "
                + "Abandoned Calls : " + listACDAbandonedCallsList.size() +", "
                + "EP Calls : " + listEPCallRecords.size());
                objCommonResponse = new UCDataResponse(responseStatus, response, listPendingVoiceMailDetails, listParkedMembers,listACDAbandonedCallsList,clientip,maxAbandonedCallsToShow,listEPCallRecords);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in getting UC Data. Error -> " + ex.getMessage(), ex);
                objCommonResponse = new UCDataResponse(1, ex.getMessage(), null, null,null,clientip,maxAbandonedCallsToShow,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }

        private ArrayList<EPCallRecords> getEPCallRecords(JdbcTemplate db,String contact)
        {
            ArrayList<EPCallRecords> listEPCallRecords = new ArrayList<EPCallRecords>();
            String qry = "";
            int maxEPRecordsToShow = 500;
            try
            {
                if (meetConfig != null) {
                    try {
                        maxEPRecordsToShow = meetConfig.getMaxAbandonedCallsToShow();
                    } catch (Exception ex) {
                        logger.error("Error in maxAbandonedCallsToShow value.. Error -> " + ex.getMessage(), ex);
                    }
                }
                List<Map<String, Object>> allEPCallRecords = null;
                qry = "";
                qry = "select id,start_stamp,start_epoch,caller_id_number,destination_number,direction,duration,billsec,uuid from\r\n" + //
                        "(\r\n" + //
                        "\tselect id,start_stamp,start_epoch,caller_id_number,destination_number,\r\n" + //
                        "\tcase when caller_id_number = ? then 'outbound' else 'inbound' end direction,\r\n" + //
                        "\tduration,billsec,uuid\r\n" + //
                        "\tfrom ( \r\n" + //
                        "\tselect id,start_stamp,start_epoch,\r\n" + //
                        "\tcase when coalesce(origin_dp,'') <> '' then (case when coalesce(context,'') = 'emergencyphoneConf' then coalesce(initial_dest,'') else destination_number end ) else caller_id_number end caller_id_number,\r\n" + //
                        "\tcase when coalesce(origin_dp,'') <> '' then caller_id_number else (case when coalesce(context,'') = 'emergencyphoneConf' then coalesce(initial_dest,'') else destination_number end ) end destination_number,\r\n" + //
                        "\tduration,billsec,uuid,context,remote_media_ip,direction coral_direction,bleg_uuid\r\n" + //
                        "\tfrom pbx.feature_cdr \r\n" + //
                        "\twhere direction = 'inbound' and coalesce(originate,'') = ''\r\n" + //
                        "\tand (caller_id_number = ? or destination_number = ?)\r\n" + //
                        "\t)a \r\n" + //
                        "\twhere coalesce(caller_id_number,'') <> coalesce(destination_number,'')\r\n" + //
                        "UNION\r\n" + //
                        "\tselect \r\n" + //
                        "\tid,start_stamp,start_epoch,caller_id_number,destination_number,\r\n" + //
                        "\tcase when caller_id_number = ? then 'outbound' else 'inbound' end direction,\r\n" + //
                        "\tduration,billsec,uuid\r\n" + //
                        "\tfrom ( \r\n" + //
                        "\tselect a.id,a.start_stamp,a.start_epoch,\r\n" + //
                        "\ta.caller_id_number,\r\n" + //
                        "\ta.destination_number,\r\n" + //
                        "\ta.direction,\r\n" + //
                        "\tcoalesce(b.duration,a.duration)duration,\r\n" + //
                        "\tcoalesce(b.billsec,0) billsec,a.uuid\r\n" + //
                        "\tfrom pbx.feature_cdr a\r\n" + //
                        "\tleft join pbx.feature_cdr b on a.bridge_uuid::text = b.callid\r\n" + //
                        "\twhere a.direction = 'inbound' and coalesce(a.originate,'') = 'true'\r\n" + //
                        "\tand (a.caller_id_number = ? or a.destination_number = ?)\r\n" + //
                        "\t)a \r\n" + //
                        "\twhere coalesce(a.caller_id_number,'') <> coalesce(a.destination_number,'')\r\n" + //
                        ") a\r\n" + //
                        "order by a.id desc\r\n" + // 
                        " limit %d";
                allEPCallRecords = db.queryForList(String.format(qry,maxEPRecordsToShow),new Object[] {contact,contact,contact,contact,contact,contact});
                logger.info("allEPCallRecords Size : " + allEPCallRecords.size());
                for (Map<String, Object> data : allEPCallRecords) {
                    try {
                        EPCallRecords objEPCallRecords = new EPCallRecords(
                            Long.parseLong(data.get("id").toString()),
                            data.get("start_stamp").toString(),
                            Long.parseLong(data.get("start_epoch").toString()),
                            data.get("caller_id_number").toString(),
                            data.get("destination_number").toString(),
                            data.get("direction").toString(),
                            Long.parseLong(data.get("duration").toString()),
                            Long.parseLong(data.get("billsec").toString()),
                            data.get("uuid").toString());
                        listEPCallRecords.add(objEPCallRecords);
                    } catch (Exception ex) {
                        logger.error("Error in getting all EP Call Records. Error -> " + ex.getMessage(), ex);
                    }
                }
            }
            catch (Exception ex) 
            {
                logger.error("Error in getting all EP Call Records. Error -> " + ex.getMessage(), ex);
            }
            return listEPCallRecords;
        }

        public List<ACDAbandonedCalls> getACDMissedCallsList(JdbcTemplate db,String _acdgroup) {
            ArrayList<ACDAbandonedCalls> listACDAbandonedCalls = new ArrayList<ACDAbandonedCalls>();
            String qry = "";
            int maxAbandonedCallsToShow = 500;
            try {
                if (meetConfig != null) {
                    try {
                        maxAbandonedCallsToShow = meetConfig.getMaxAbandonedCallsToShow();
                    } catch (Exception ex) {
                        logger.error("Error in maxAbandonedCallsToShow value.. Error -> " + ex.getMessage(), ex);
                    }
                }
                MapSqlParameterSource parameters = new MapSqlParameterSource();
                parameters.addValue("maxAbandonedCallsToShow", maxAbandonedCallsToShow);

                List<String> acds = new ArrayList<>();
                String[] __acdGroup = _acdgroup.split(",");
                for(String acdgroup : __acdGroup)
                {
                    acds.add(acdgroup);
                }
                
                // One bind placeholder per queue for the IN clause
                String inSql = String.join(",", Collections.nCopies(acds.size(), "?"));

                List<Map<String, Object>> allAbandonedCallsList = null;
                qry = "";
                qry = "with cte as(\r\n" + //
                        "select id,created_epoch,coalesce(queue,'')queue,coalesce(system,'') as system,coalesce(uuid,'') uuid,\r\n" + //
                        "coalesce(session_uuid,'')session_uuid,coalesce(cid_number,'') cid_number,coalesce(cid_name,'') cid_name,abandoned_epoch,coalesce(serving_agent,'') serving_agent,joined_epoch,bridge_epoch,coalesce(state,'') state\r\n" + //
                        ",row_number() over(partition by cid_number order by abandoned_epoch desc) lastcall\r\n" + //
                        "from t_abandonedmembers where queue in (%s) and (extract (epoch from current_timestamp) - abandoned_epoch) > 5\r\n" + //
                        ")select * from cte where lastcall > 0 order by abandoned_epoch desc limit %d";

                allAbandonedCallsList = db.queryForList(String.format(qry, inSql, maxAbandonedCallsToShow), acds.toArray());
                logger.info("acdFilter : " + acds.toArray() + ", allAbandonedCallsList Size : " + allAbandonedCallsList.size());
                for (Map<String, Object> data : allAbandonedCallsList) {
                    try {
                        ACDAbandonedCalls objACDAbandonedCalls = new ACDAbandonedCalls(
                            Long.parseLong(data.get("id").toString()),
                            Long.parseLong(data.get("created_epoch").toString()),
                            data.get("queue").toString(),
                            data.get("system").toString(),
                            data.get("uuid").toString(),
                            data.get("session_uuid").toString(),
                            data.get("cid_number").toString(),
                            data.get("cid_name").toString(),
                            Long.parseLong(data.get("abandoned_epoch").toString()),
                            data.get("serving_agent").toString(),
                            Long.parseLong(data.get("joined_epoch").toString()),
                            Long.parseLong(data.get("bridge_epoch").toString()),
                            data.get("state").toString());
                        listACDAbandonedCalls.add(objACDAbandonedCalls);
                    } catch (Exception ex) {
                        logger.error("Error in getting all abandonand acd calls list. Error -> " + ex.getMessage(), ex);
                    }
                }
            } catch (Exception ex) {
                logger.error("Error in getting all abandonand acd calls list. Error -> " + ex.getMessage(), ex);
            }
            return listACDAbandonedCalls;
        }

    @PostMapping(path = "/deleteVoiceMail", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommandResponse> deleteVoiceMail(HttpServletResponse response, @RequestParam("coralrecordid")long coralrecordid) {
        CommandResponse objCommonResponse = new CommandResponse();
        try {
            if (coralrecordid == 0) {
                logger.info("Invalid Input");
                objCommonResponse = new CommandResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } catch (Exception ex) {
            logger.error("Invalid Input : " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            String sql = "";
            JdbcTemplate db = new JdbcTemplate(dsSwitch);
            if (meetConfig == null || meetConfig.getVoicemailserver().isEmpty() || meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {
                sql = "delete from voicemail_msgs where coralid = ?";
                db.update(sql, new Object[] {coralrecordid});
                logger.info("Voice mail deleted from server.");
                objCommonResponse = new CommandResponse(0, "Voice mail deleted from server." ,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                logger.info("External voice mail server is defined, so deleting voice mail from voice mail server.");
                DeleteVoiceMailFromVoiceMailServer(meetConfig.getVoicemailserver(), coralrecordid);
                objCommonResponse = new CommandResponse(0, "Voice mail deleted from server." ,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } 
        catch (Exception ex) {
            logger.error("Error in deleting voice mail. Error -> " + ex.getMessage(),ex);
            objCommonResponse = new CommandResponse(1, "Error in deleting voice mail." ,null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
   }

   private void DeleteVoiceMailFromVoiceMailServer(String voicemailserver, long coralrecordid)
    {
        try
        {
            String voiceMailServerIp = "http://" + voicemailserver.trim() + ":8061/coraluc/phoneapi/v2/getpendingvoicemails/";
            voiceMailServerIp += "?coralrecordid=" + coralrecordid;
            logger.info("API Body : " + voiceMailServerIp);
            Client client = Client.create();
            WebResource webResource = client.resource(voiceMailServerIp);
            ClientResponse response = webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class);
            if (response.getStatus() != 200) {
                logger.error("Failed : HTTP error code : " + response.getStatus());
            }
            String output = response.getEntity(String.class);
            logger.info("DeleteVoiceMailFromVoiceMailServer output Response : " + output);
        } catch (Exception ex) {
            logger.error("Exception at DeleteVoiceMailFromVoiceMailServer(), Unable to delete voice mail. -> " + coralrecordid + ". Error:" + ex.getMessage(), ex);
        }
    }
}
