package com.welrozo.restapi.coralucphone;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.sun.jersey.api.client.AsyncWebResource;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import javax.servlet.ServletContext;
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
    public static String mPushNotificationMessage = "Call Attemped From";

    @Autowired
    private CoralMeetSystemConfig meetConfig;

    @Autowired
    private ServletContext servletContext;

    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;

    @GetMapping(path = "/getpendingvoicemails/{contact}", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<PendingVoiceMailDetailsResponse> getPendingVoiceMails(@PathVariable("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

        PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();

        if (meetConfig != null && (!meetConfig.getVoicemailserver().isEmpty())) {
            if (meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {
            } else {
                logger.info("External voice mail server is defined, so accessing voice mail details from there.");
                objCommonResponse = PushVoiceMailRequestToVoiceMailServer(contact, meetConfig.getVoicemailserver());
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }

        String responseMessage = "Request for pending voice mail list, By contact no -> " + contact;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        List<PendingVoiceMailDetails> listPendingVoiceMailDetails = new ArrayList<PendingVoiceMailDetails>();

        try {
            contact = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(contact)));
            logger.info("Request for pending voice mail list, By contact no -> " + contact);
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
            objCommonResponse = new PendingVoiceMailDetailsResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        if (contact.isEmpty()) {
            objCommonResponse = new PendingVoiceMailDetailsResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {

            listPendingVoiceMailDetails = getPendingVoiceMailList(db, contact);
            responseStatus = 0;
            response = "Pending Voicemail List";
            logger.info("Pending Voicemail List : " + listPendingVoiceMailDetails.size());
            objCommonResponse = new PendingVoiceMailDetailsResponse(responseStatus, response, listPendingVoiceMailDetails);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in getting pending mails lists. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new PendingVoiceMailDetailsResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

    }

    @GetMapping("/downloadvoicemail")
    public void downloadPendingVoiceMail(HttpServletResponse response, @RequestParam(defaultValue = "") String contact, @RequestParam(defaultValue = "") String coralrecordid, @RequestParam(defaultValue = "") String filePath) {

        if (meetConfig != null && (!meetConfig.getVoicemailserver().isEmpty())) {
            if (meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {

            } else {
                logger.info("External voice mail server is defined, so downloading voice mail from voice mail server.");
                String url = DownloadVoiceMailFromVoiceMailServer(contact, meetConfig.getVoicemailserver(), coralrecordid, filePath);

                try {
                    BufferedInputStream inStream = new BufferedInputStream(new URL(url).openStream());

                    BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());

                    byte[] buffer = new byte[4096];

                    int bytesRead = 0;

                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }

                    outStream.flush();

                    inStream.close();
                    return;
                } catch (IOException ex) {
                    logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
                } catch (Exception ex) {
                    logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
                }
            }
        }

        String cid_number = "";
        int created_epoch = 0;
        int coralid = 0;
        String sql = "";

        String responseMessage = "Request for downloadPendingVoiceMail, By contact no -> " + contact;
        logger.info(responseMessage);

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {
            contact = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(contact)));
            coralrecordid = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(coralrecordid)));
            filePath = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(filePath)));

            coralid = Integer.parseInt(coralrecordid);

            logger.info("Request for downloadPendingVoiceMail, By contact no,recordid,filePath -> " + contact + ", " + coralrecordid + ", " + filePath);
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
            return;
        }

        if (contact.isEmpty()) {
            logger.info("Invalid Input : Empty Contact Number.");
            return;
        }

        try {

            if (filePath.isEmpty() || coralid == 0) {
                logger.info("No pending voice mail for -> " + contact);
                return;
            }

            String storedPath = getVoiceMailFilePath(db, coralid);
            if (storedPath == null || storedPath.isEmpty()
                    || !new File(storedPath).getCanonicalPath().equals(new File(filePath).getCanonicalPath())) {
                logger.info("No pending voice mail for -> " + contact);
                return;
            }

            MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, filePath);

            File file = new File(filePath);

            response.setContentType(mediaType.getType());

            response.setHeader("Content-Disposition",
                    "attachment;filename=" + cid_number + "_" + created_epoch + "_" + file.getName());

            response.setContentLength((int) file.length());

            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));

            BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());

            byte[] buffer = new byte[4096];

            int bytesRead = 0;

            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }

            outStream.flush();

            inStream.close();

            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            db.update(sql, new Object[]{
                coralid
            });

        } catch (Exception ex) {
            logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
        }
    }

    private String getVoiceMailFilePath(JdbcTemplate db, int coralid) {
        String sql = "select coalesce(file_path,'') file_path from voicemail_msgs where coralid = ? limit 1;";
        return db.query(sql, new Object[]{
            coralid
        }, new ResultSetExtractor<String>() {

            public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                while (rs.next()) {
                    return rs.getString("file_path");
                }
                return "";
            }
        });
    }

    @GetMapping("/downloadvoicemailv1")
    public void downloadPendingVoiceMailV1(HttpServletResponse response, @RequestParam(defaultValue = "") String contact, @RequestParam(defaultValue = "") String coralrecordid) {

        String cid_number = "";
        int created_epoch = 0;
        int coralid = 0;
        String sql = "";

        String filePath = "";

        String responseMessage = "Request for downloadPendingVoiceMail, By contact no -> " + contact;
        logger.info(responseMessage);

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {
            contact = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(contact)));
            coralrecordid = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(coralrecordid)));

            coralid = Integer.parseInt(coralrecordid);

            sql = "select coalesce(file_path,'') file_path from voicemail_msgs where coralid = ? limit 1;";

            filePath = db.query(sql, new Object[]{
                coralid
            }, new ResultSetExtractor<String>() {

                public String extractData(ResultSet rs) throws SQLException, DataAccessException {

                    while (rs.next()) {
                        return rs.getString("file_path");
                    }
                    return "";
                }
            });

            logger.info("Request for downloadPendingVoiceMail, By contact no,recordid,filePathc -> " + contact + ", " + coralrecordid + ", " + filePath);
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
            return;
        }

        if (contact.isEmpty()) {
            logger.info("Invalid Input : Empty Contact Number.");
            return;
        }

        try {

            if (filePath.isEmpty() || coralid == 0) {
                logger.info("No pending voice mail for -> " + contact);
                return;
            }

            MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, filePath);

            File file = new File(filePath);

            response.setContentType(mediaType.getType());

            response.setHeader("Content-Disposition",
                    "attachment;filename=" + cid_number + "_" + created_epoch + "_" + file.getName());

            response.setContentLength((int) file.length());

            BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));

            BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());

            byte[] buffer = new byte[1024];

            int bytesRead = 0;

            while ((bytesRead = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, bytesRead);
            }

            outStream.flush();

            inStream.close();

            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            db.update(sql, new Object[]{
                coralid
            });

        } catch (Exception ex) {
            logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
        }
    }

    @PostMapping(path = "/pushfmsnotificationtoserver", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommandResponse> pushFMSNotificationToServer(@RequestParam(value = "caller") String caller, @RequestParam(value = "callee") String callee, @RequestParam(defaultValue = "") String callid, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for Push Notification To Google Server, By caller, callee -> " + caller + ", " + callee;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        String deviceType = "";

        try {

            if (caller.isEmpty() || callee.isEmpty()) {
                logger.info("Invalid Input : ");
                objCommonResponse = new CommandResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {

            CalleeDetailsForFMS objCalleeDetailsForFMS = GetCalleeDeatils(db, callee);

            deviceType = objCalleeDetailsForFMS.getDevicetype();

            if (deviceType.equalsIgnoreCase("ios")) {
                PushNotificationMessageToAPNS(callee, objCalleeDetailsForFMS.getAppid(), caller, callid, objCalleeDetailsForFMS.isApnsdev());
            } else {
                PushNotificationMessageToGoogleServerAsync(callee, objCalleeDetailsForFMS.getAppid(), caller);
            }
            responseStatus = 0;
            response = "Message Pushed to Server.";

            objCommonResponse = new CommandResponse(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in getting Push Notification To Google Server. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        }

    }

    @GetMapping(path = "/pushwakeupnotificationtodevice", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<CommandResponse> pushwakeupnotificationtodevice(HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for Push Wakeup Notification To Android Devices";
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        String deviceType = "";

        List<Map<String, Object>> buddyStatusList = null;
        String sql = "";

        String callee = "";
        String calleename = "";
        String appid = "";

        try {

            sql = "select extension,coalesce(Name,'') extensionanme,coalesce(column14,'') devicetype,coalesce(applicationid,'') applicationid\r\n"
                    + "from pbx.extensions where coalesce(applicationid,'') <> ''";

            buddyStatusList = db.queryForList(sql);
            logger.info("###################################################################################");

            for (Map<String, Object> _buddyCalls : buddyStatusList) {

                try {

                    callee = _buddyCalls.get("extension").toString();
                    calleename = _buddyCalls.get("extensionanme").toString();
                    appid = _buddyCalls.get("applicationid").toString();
                    deviceType = _buddyCalls.get("devicetype").toString();

                    if (deviceType.equalsIgnoreCase("ios")) {
                        // ios does not need wakeup message
                        logger.info(calleename + "(" + callee + ")" + " is using ios, No need to send wakeup message");
                        continue;
                    }

                    PushDataMessageToGoogleServerAsync(callee, calleename, appid);

                    Thread.sleep(100);
                } catch (Exception ex) {
                    logger.error("Error in getting extension from db. Error -> " + ex.getMessage(), ex);
                }
            }

            logger.info("###################################################################################");

            responseStatus = 0;
            response = "Message Pushed to All Android Device.";

            objCommonResponse = new CommandResponse(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in Push Wakeup Notification To Android Devices. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        }

    }

    public CalleeDetailsForFMS GetCalleeDeatils(JdbcTemplate db, String caller_Destination_Number) {
        logger.info("Trying to find out Callee Details : " + caller_Destination_Number);

        CalleeDetailsForFMS objCalleeDetailsForFMS = new CalleeDetailsForFMS();
        String sql = "";

        try {
            
            String apndDevUsers = "";
            
            if (meetConfig != null && (!meetConfig.getApnsdevuser().isEmpty())) {
               apndDevUsers = meetConfig.getApnsdevuser().trim();
            }

            List<Map<String, Object>> calleeDetails = null;
            sql = "select coalesce(applicationid,'') applicationid,coalesce(column14,'') devicetype from pbx.extensions where coalesce(extension,'') = ? limit 1;";

            calleeDetails = db.queryForList(sql, new Object[]{
                caller_Destination_Number
            });

            if (calleeDetails.size() > 0) {
                for (Map<String, Object> obj : calleeDetails) {

                    try {

                        objCalleeDetailsForFMS.setNumber(caller_Destination_Number);
                        objCalleeDetailsForFMS.setDevicetype(obj.get("devicetype").toString());
                        objCalleeDetailsForFMS.setAppid(obj.get("applicationid").toString());
                        
                        // apnsdevuser is a comma-separated list of extensions
                        boolean apndDev = ("," + apndDevUsers + ",").contains("," + caller_Destination_Number + ",");
                        
                        objCalleeDetailsForFMS.setApnsdev(apndDev);
                        

                    } catch (Exception ex) {
                        logger.error("Error " + ex.getMessage(), ex);
                    }

                }
            }

        } catch (Exception ex) {
            logger.error("Error in getting Callee details. Error -> " + ex.getMessage(), ex);
        }

        return objCalleeDetailsForFMS;
    }

    public void PushDataMessageToGoogleServerAsync(String callee, String calleename, String appID) {
        try {

            String body = "{\r\n" + //
                    "\"data\":{\r\n" + //
                    "  \"message\" : \"WAKEUP.\",\r\n" + //
                    "  \"title\" : \"New Call\",\r\n" + //
                    "},\r\n" + //
                    "\"android\":{\r\n" + //
                    "  \"priority\":\"high\"\r\n" + //
                    "},\r\n" + //
                    "\"apns\":{\r\n" + //
                    "  \"headers\":{\r\n" + //
                    "	\"apns-priority\":\"10\"\r\n" + //
                    "  }\r\n" + //
                    "},\r\n" + //
                    "\"priority\":10,\r\n" + //
                    "  \"to\":\"" + appID + "\"\r\n" + "}";

            Client c = Client.create();
            AsyncWebResource webResource = c.asyncResource("https://fcm.googleapis.com/fcm/send");

            Future<ClientResponse> response = null;

            response = webResource.header("Content-Type", "application/json").header("Authorization", "key=YOUR_FCM_SERVER_KEY").post(ClientResponse.class, body);

            if (response.get().getStatus() != 200) {
                logger.error("Failed : HTTP error code : " + response.get().getStatus());
                throw new RuntimeException("Failed : HTTP error code : " + response.get().getStatus());
            }

            String output = response.get().getEntity(String.class);

            logger.info("Regular Wakeup Message Sent To. -> : " + calleename + "(" + callee + ")" + " , Response -> " + output);

        } catch (Exception ex) {
            logger.error("Exception at PushMessageToGoogleServerAsync(), Unable to Send Message to Ext. -> " + calleename + "(" + callee + "). Error:" + ex.getMessage(), ex);
        }
    }

    public void PushNotificationMessageToGoogleServerAsync(String extension, String appID, String Caller_Caller_ID_Number) {
        try {

            if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty()) {
                logger.info("Please send all required details");
                return;
            }

            String message = mPushNotificationMessage;
            
            if (meetConfig != null && !meetConfig.getPushnotificationmessage().isEmpty()) {
               message = meetConfig.getPushnotificationmessage().trim();  
            }
            
            message = message + " ";
            message = message + Caller_Caller_ID_Number;

            logger.info("In PushMessageToGoogleServerAsync() Method");

            String body = "{\r\n"
                    + "  \"data\":{\r\n"
                    + "    \"title\":\"CALL\",\r\n"
                    + "    \"message\":\"" + (message) + "\"\r\n"
                    + "  },\r\n"
                    + "\r\n"
                    + "\"notification\":{\r\n"
                    + "  \"body\" : \"" + (message) + "\",\r\n"
                    + "  \"title\" : \"CALL\",\r\n"
                    + "},\r\n"
                    + "\"android\":{\r\n"
                    + "  \"priority\":\"high\"\r\n"
                    + "},\r\n"
                    + "\"apns\":{\r\n"
                    + "  \"headers\":{\r\n"
                    + "	\"apns-priority\":\"10\"\r\n"
                    + "  }\r\n"
                    + "},\r\n"
                    + "\"priority\":10,\r\n"
                    + "  \"to\":\"" + appID + "\"\r\n"
                    + "}";
            logger.info("In PushMessageToGoogleServerAsync() Request Created. --> " + body);

            Client c = Client.create();
            AsyncWebResource webResource = c.asyncResource("https://fcm.googleapis.com/fcm/send");

            Future<ClientResponse> response = null;

            response = webResource.header("Content-Type", "application/json").header("Authorization", "key=YOUR_FCM_SERVER_KEY").post(ClientResponse.class, body);

            if (response.get().getStatus() != 200) {
                logger.error("Failed : HTTP error code : " + response.get().getStatus());
                throw new RuntimeException("Failed : HTTP error code : " + response.get().getStatus());
            }

            String output = response.get().getEntity(String.class);

            logger.info("PushMessageToGoogleServerAsync Output For Ext. -> : " + extension + ", Response -> " + output);
        } catch (Exception ex) {
            logger.error("Exception at PushMessageToGoogleServerAsync(), Unable to Send Message to Ext. -> " + extension + ". Error:" + ex.getMessage(), ex);
        }
    }

}
