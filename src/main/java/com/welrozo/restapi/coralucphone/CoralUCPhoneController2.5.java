package com.welrozo.restapi.coralucphone;

import com.welrozo.oc.api.commandDialer;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.io.StringReader;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.log4j.Logger;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {
    private final static Logger logger = Logger.getLogger(CoralUCPhoneController2.class);

    private commandDialer objCommandDialer = new commandDialer();

    @Autowired
    private CoralMeetSystemConfig meetConfig;


    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;


    @GetMapping(path = "/getucfeatureadmin/{contact}", produces = "application/json")
    public ResponseEntity<UCFeatureListAdmin> getUCFeatureListAdmin(@PathVariable("contact") String contact, HttpServletRequest httprequest,
                                                                    HttpServletResponse httpresponse) {
        String responseMessage = "Request for UC Feature Restricted by Admin, for contact no -> " + contact;
        logger.info(responseMessage);

        UCFeatureListAdmin objCommonResponse = new UCFeatureListAdmin();

        int videorightrestricted = 0;
        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        String sipServerURL = "";
        SipServerFeatureCode objSipServerFeatureCode = new SipServerFeatureCode();

        try {
            contact = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(contact)));
            logger.info("Request for UC Feature List, By contact no -> " + contact);
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);

            objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                    0, 0, 0, 0);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        if (contact.isEmpty()) {
            objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                    0, 0, 0, 0);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            CoralMeetSystemConfig meetconfig = meetConfig;
            if (meetconfig != null) {
                sipServerURL = meetconfig.getSipserverurl().trim();
                sipServerURL = sipServerURL + "/featurestatus";
                logger.info("sipServerURL : " + sipServerURL);

            }
        } catch (Exception ex) {
            logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
        }

        if (sipServerURL.isEmpty()) {
            objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                    0, 0, 0, 0);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            ObjectMapper mapper = new ObjectMapper();
            SipServerAPIObject obj = new SipServerAPIObject();
            obj.setExtension(contact);

            String body = mapper.writeValueAsString(obj);

            sipServerURL = sipServerURL + "?extension=" + contact;

            logger.info("API Body : " + sipServerURL + ", " + body);
            Client client = Client.create();
            WebResource webResource = client.resource(sipServerURL);
            ClientResponse response = webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class);


            if (response.getStatus() != 200) {
                logger.error("Failed : HTTP error code : " + response.getStatus());
            }
            String output = response.getEntity(String.class);

            if (!output.isEmpty()) {
                objSipServerFeatureCode = mapper.readValue(output, SipServerFeatureCode.class);

            }

        } catch (Exception ex) {
            logger.error("Exception at getUCFeatureListAdmin(), Unable to get Feature state for EXT. -> " + contact + ". Error:" + ex.getMessage(), ex);
        }

        try {
            String sql = "select coalesce(enablevideocall,false) enablevideocall from pbx.extensions where extension_type = 'phone' and extension = ? limit 1;";
            videorightrestricted = db.query(sql, new Object[]{contact}, new ResultSetExtractor<Integer>(){
                @Override
                public Integer extractData(ResultSet rs) throws SQLException,
                        DataAccessException {
                    if(rs.next())
                    {
                        String enablevideocall = rs.getString("enablevideocall");

                        return enablevideocall.equals("t")?0:1;

                    }
                    else
                    {
                        //extension number not found in Extension table
                        return 0;
                    }
                }});

            if (objSipServerFeatureCode != null) {
                objCommonResponse = new UCFeatureListAdmin(objSipServerFeatureCode.getDnd(), objSipServerFeatureCode.getCfa(), objSipServerFeatureCode.getFollowme(), objSipServerFeatureCode.getLocal(),
                        objSipServerFeatureCode.getIntercom(), objSipServerFeatureCode.getStd(), objSipServerFeatureCode.getIsd(), videorightrestricted);

            } else {
                objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                        0, 0, 0, videorightrestricted);
            }

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in getting UC Feature Restricted by Admin. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                    0, 0, 0, 0);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        }

    }


    @PostMapping(path = "/updateregistrationstatus", produces = "application/json")
    public ResponseEntity<CommandResponse> updateRegistrationStatus(@RequestParam("number") String number,
                                                                    @RequestParam(defaultValue = "") String contact,
                                                                    HttpServletRequest httprequest,
                                                                    HttpServletResponse httpresponse) {
        String responseMessage = "Request for updating registration status, For number -> " + number + ", " + contact;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String sql = "";
        String imeinumber = "";
        int isappuser = 0;

        try {

            contact = CoralUCPhoneController2.Base64decode(contact);

            logger.info("Request for updating registration status, For number -> " + number + ", " + contact);
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
        }

        try {

            if (number.isEmpty()) {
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

            if (!contact.isEmpty()) {
                String pnpridArray = ((contact.split("remote&").length > 1) ? contact.split("remote&")[1] : "");
                String pnpridValue = "";
                if (pnpridArray != null && !pnpridArray.isEmpty()) {
                    pnpridValue = pnpridArray.split(":voip")[0];

                    logger.info("token : " + pnpridValue);
                    if (!pnpridValue.isEmpty()) {
                        String cliCommand = "";
                        cliCommand = "extension update " + number + " applicationid " + pnpridValue;
                        try {

                            if (!cliCommand.isEmpty()) {
                                logger.info("cliCommand : " + cliCommand);
                                commandaction(cliCommand, number, db,"UCAPPID");
                            }
                            responseStatus = 0;
                            response = "Token command registered successully";

                        } catch (Exception ex) {
                            logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
                        }

                        sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
                        db.update(sql, new Object[]{pnpridValue, "ios", number});

                        logger.info("Token and OS updated in extension table.");
                    }
                }


                String appIdTag = "";
                if (contact.contains("pn-prid=")) {
                    appIdTag = "pn-prid=";
                } else if (contact.contains("pn-tok=")) {
                    appIdTag = "pn-tok=";
                }


                if (!appIdTag.isEmpty()) {
                    String pntokArray = ((contact.split(appIdTag).length > 1) ? contact.split(appIdTag)[1] : "");
                    String pntokValue = "";
                    if (pntokArray != null && !pntokArray.isEmpty()) {
                        pntokValue = pntokArray.split(";")[0];

                        logger.info("token : " + pntokValue);
                        if (!pntokValue.isEmpty()) {
                            String cliCommand = "";
                            cliCommand = "extension update " + number + " applicationid " + pntokValue;
                            try {

                                if (!cliCommand.isEmpty()) {
                                    logger.info("cliCommand : " + cliCommand);
                                    commandaction(cliCommand, number, db,"UCAPPID");
                                }
                                responseStatus = 0;
                                response = "Token command registered successully";

                            } catch (Exception ex) {
                                logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
                            }

                            sql = "update pbx.extensions set applicationid = ? where coalesce(extension,'') = ?;";
                            db.update(sql, new Object[]{pntokValue, number});

                            logger.info("Token and OS updated in extension table.");
                        }
                    }
                }
            }


        } catch (Exception ex) {
            logger.error("Error in updating applicationid. Error -> " + ex.getMessage(), ex);
        }

        try {


            sql = "select coalesce(imeinumber,'') imeinumber from pbx.extensions where coalesce(imeinumber,'') <> '' and extension = ?";
            imeinumber = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
                @Override
                public String extractData(java.sql.ResultSet rs) throws SQLException, DataAccessException {
                    if (rs.next()) {
                        return rs.getString("imeinumber");
                    } else {
                        return "";
                    }
                }
            });

            sql = "select count(*) count from pbx.extensions where extension = ? and coalesce(applicationid,'') <> '';";
            isappuser = db.query(sql, new Object[]{number}, new ResultSetExtractor<Integer>() {
                @Override
                public Integer extractData(java.sql.ResultSet rs) throws SQLException, DataAccessException {
                    if (rs.next()) {
                        return Integer.parseInt(rs.getString("count"));
                    } else {
                        return 0;
                    }
                }
            });

            if (imeinumber.isEmpty()) {
                sql = "insert into pbx.t_registrationstatus(requesttype,registeredip,sip_user,sip_contact)values(?,?,?,?);";
                db.update(sql, new Object[]{"insert", "127.0.0.1", number, contact});
                responseStatus = 0;
                response = "Registration Status Updated.";
            } else {


                if (!contact.isEmpty()) {


                    String imeiArray = ((contact.split("app-imei=").length > 1) ? contact.split("app-imei=")[1] : "");
                    String imeiValue = "";
                    if (imeiArray != null && !imeiArray.isEmpty()) {
                        imeiValue = imeiArray.split(";")[0];

                        logger.info("imeiValue : " + imeiValue);
                        imeiValue = CoralUCPhoneController2.decryptReg(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(imeiValue)));
                        imeinumber = "," + imeinumber + ",";
                        imeiValue = "," + imeiValue + ",";

                        logger.info("imeinumber : " + imeinumber + ", imeiValue : " + imeiValue);
                        if (imeinumber.contains(imeiValue)) {
                            sql = "insert into pbx.t_registrationstatus(requesttype,registeredip,sip_user,sip_contact)values(?,?,?,?);";
                            db.update(sql, new Object[]{"insert", "127.0.0.1", number, contact});
                            responseStatus = 0;
                            response = "Registration Status Updated.";
                            logger.info("Registration Status Updated.");
                        } else {
                            responseStatus = 403;
                            response = "Invalid IMEI.Un-Authorized access.";
                            logger.info("Invalid IMEI.Un-Authorized access..");
                        }
                    } else {
                        responseStatus = 403;
                        response = "Invalid IMEI.Un-Authorized access.";
                        logger.info("Invalid IMEI.Un-Authorized access..");
                    }

                } else {
                    responseStatus = 403;
                    response = "Invalid IMEI.Un-Authorized access.";
                    logger.info("Invalid IMEI.Un-Authorized access..");
                }

            }

            objCommonResponse = new CommandResponse((responseStatus == 0 && isappuser > 0) ? 2 : responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in updating registration status. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        }

    }


    @GetMapping(path = "/getparkedmemberslist/{number}", produces = "application/json")
    public ResponseEntity<ParkedMemberResponse> getParkedMembersList(@PathVariable("number") String number,
                                                                     HttpServletRequest httprequest,
                                                                     HttpServletResponse httpresponse) {
        String responseMessage = "Request for getting parked member list, For number -> " + number;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        ParkedMemberResponse objCommonResponse = new ParkedMemberResponse();
        String command = "";
        String parkedData = "";
        ArrayList<ParkedMembers> listParkedMembers = new ArrayList<>();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {

            try {
                number = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(number)));

                logger.info("Request for getting parked member list, For number -> " + number);
            } catch (Exception ex) {
                logger.info("Invalid Input : " + ex.getMessage(), ex);
                objCommonResponse = new ParkedMemberResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

            if (number.isEmpty()) {
                logger.info("Invalid Input : ");
                objCommonResponse = new ParkedMemberResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);
            objCommonResponse = new ParkedMemberResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            command = "valet_info";
            parkedData = objCommandDialer.getParkedMembersList(command);
            logger.info("Parked Memeber Data : " + parkedData);

            if (parkedData != null && !parkedData.isEmpty() && !parkedData.equals("<lots></lots>")) {
                try {
                    listParkedMembers = ReadParkedMemeberList(parkedData,number, db);

                } catch (Exception ex) {
                    logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
                    objCommonResponse = new ParkedMemberResponse(1, ex.getMessage(), null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
            }
            logger.info("Total Parked Member Found : " + listParkedMembers.size());
            responseStatus = 0;
            response = "" + listParkedMembers.size();
            objCommonResponse = new ParkedMemberResponse(responseStatus, response, listParkedMembers);
            logger.info("Parked Member Found.");

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {

            logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new ParkedMemberResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

    }

    public ArrayList<ParkedMembers> ReadParkedMemeberList(String xmlFile,String contact, JdbcTemplate db) {
        String lotName = "";
        String sessionuuid = "";
        String slot = "";
        String name = "";
        String parkedat = "";
        int parkedepoch = 0;
        String otherparty = "";
        ArrayList<ParkedMembers> returnValue = new ArrayList<ParkedMembers>();

        if (!xmlFile.isEmpty()) {
            try {
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
                // No DTDs, so no external entities are resolved
                dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                InputSource is = new InputSource(new StringReader(xmlFile.replaceAll("\n", "")));
                Document doc = dBuilder.parse(is);
                doc.getDocumentElement().normalize();

                NodeList nListLots = doc.getElementsByTagName("lot");
                Node nNodelots;
                for (int templots = 0; templots < nListLots.getLength(); templots++) {
                    nNodelots = nListLots.item(templots);
                    if (nNodelots.getNodeType() == Node.ELEMENT_NODE) {
                        if (nNodelots.getAttributes().getNamedItem("name") != null) {

                            lotName = nNodelots.getAttributes().getNamedItem("name").getNodeValue();
                            if (!lotName.isEmpty() && lotName.equals("pplot_" + contact)) {

                                NodeList nListExt = doc.getElementsByTagName("extension");
                                Node nNodeExt;
                                for (int tempExt = 0; tempExt < nListExt.getLength(); tempExt++) {
                                    nNodeExt = nListExt.item(tempExt);
                                    if (nNodeExt.getNodeType() == Node.ELEMENT_NODE) {
                                        Element eElement = (Element) nNodeExt;
                                        sessionuuid = eElement.getAttribute("uuid");

                                        // The text content of the 'extension' element is the slot
                                        slot = eElement.getTextContent();

                                        // Number part of the lot name
                                        String parkedbyNumber = lotName.split("_")[1];

                                        String slotOwnerNumber = slot.substring(0, slot.length() - 3);

                                        if (!lotName.isEmpty() && lotName.equals("pplot_" + contact) && parkedbyNumber.equals(slotOwnerNumber)) {

                                            if (!sessionuuid.isEmpty()) {

                                                try {

                                                    List<Map<String, Object>> parkedMemberList = null;
                                                    String sql = "select cast(a.created as time) created,a.created_epoch,coalesce(case when coalesce(b.contactname,'') = '' then a.cid_num else coalesce(b.contactname,'') end,'') as name,a.cid_num otherparty\r\n"
                                                            + "from channels a\r\n"
                                                            + "left join pbx.directorylist b on a.coral_original_num = coalesce(b.contactno,'y')\r\n"
                                                            + "where uuid = ?";
                                                    parkedMemberList = db.queryForList(sql, new Object[]{sessionuuid});

                                                    if (parkedMemberList.size() > 0) {
                                                        for (Map<String, Object> obj : parkedMemberList) {


                                                            try {
                                                                name = obj.get("name").toString();
                                                                parkedat = obj.get("created").toString();
                                                                parkedepoch = Integer.parseInt(obj.get("created_epoch").toString());
                                                                otherparty = obj.get("otherparty").toString();
                                                            } catch (Exception ex) {

                                                                logger.error("Error " + ex.getMessage(), ex);
                                                            }


                                                        }

                                                    }
                                                } catch (Exception ex) {

                                                    logger.error("Error " + ex.getMessage(), ex);
                                                }

                                            }

                                            ParkedMembers objParkedMembers = new ParkedMembers();

                                            objParkedMembers.setContact(contact);
                                            objParkedMembers.setLot(lotName);
                                            objParkedMembers.setName(name.isEmpty() ? contact : name);
                                            objParkedMembers.setSlot(slot);
                                            objParkedMembers.setSessionuuid(sessionuuid);
                                            objParkedMembers.setParkedtime(parkedat);
                                            objParkedMembers.setParkedepoch(parkedepoch);
                                            objParkedMembers.setOtherparty(otherparty);

                                            returnValue.add(objParkedMembers);
                                        }

                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception ex) {

                logger.error("Error " + ex.getMessage(), ex);
            }
        }

        returnValue.sort((s1, s2) -> s1.getParkedepoch() - s2.getParkedepoch());

        return returnValue;
    }


}
