package com.welrozo.restapi.coralucphone;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import java.sql.ResultSet;
import java.sql.SQLException;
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
@RequestMapping(path = {"/coraluc/phoneapi/v2"})
public class CoralUCPhoneController2 {

    private static final Logger logger = Logger.getLogger(CoralUCPhoneController2.class);

    // Returns true for addresses in 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16
    public static boolean isPrivateIP(String ipAddress) {
        boolean isValid = false;
        if (ipAddress != null && !ipAddress.isEmpty()) {
            String[] ip = ipAddress.split("\\.");
            short[] ipNumber = {Short.parseShort(ip[0]), Short.parseShort(ip[1]), Short.parseShort(ip[2]),
                    Short.parseShort(ip[3])};
            if (ipNumber[0] == 10) {
                isValid = true;
            } else if (ipNumber[0] == 172 && ipNumber[1] >= 16 && ipNumber[1] <= 31) {
                isValid = true;
            } else if (ipNumber[0] == 192 && ipNumber[1] == 168) {
                isValid = true;
            }
        }
        return isValid;
    }

    @PostMapping(path = "/validateSecureCode", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<APIStatusResponse> validateSecureCode(@RequestParam(value = "secureCode") String secureCode, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for validating secure code";
        logger.info(responseMessage);

        String response = "";
        APIStatusResponse objAPIStatusResponse = new APIStatusResponse();

        try {
            secureCode = CoralUCPhoneController2.decrypt(CoralUCPhoneController2.decode(CoralUCPhoneController2.Base64decode(secureCode)));
        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);

            objAPIStatusResponse.setStatus("Error");
            return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
        }

        if(secureCode.isEmpty()){
            logger.info("Invalid Input ");

            objAPIStatusResponse.setStatus("Error");
            return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
        }

        try {

            if (meetConfig != null && !meetConfig.getSecureCode().isEmpty()) {
                response = meetConfig.getSecureCode().equalsIgnoreCase(secureCode) ? "OK" : "Invalid Secure Code";
            }

            objAPIStatusResponse.setStatus(response);
            return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);

        } catch (Exception ex) {
            logger.error("Error in validating secure code. Error -> " + ex.getMessage(), ex);

            objAPIStatusResponse.setStatus("Error");
            return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
        }
    }

    @Autowired
    private CoralMeetSystemConfig meetConfig;

    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;

    @GetMapping(path = "/getdialingnumberlistgroupcall/{number}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> getDialingNumberListGroupCall(@PathVariable(value = "number") String number, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for getting dailing member list for group call, For conference number -> " + number;
        logger.info(responseMessage);

        CommonResponseObject objCommonResponse = new CommonResponseObject();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);
        String sql = "";
        String dialingNumbers = "";
        String confnumber = "";
        int isECExtension = -1;

        try {

            if(number.isEmpty()){
                logger.info("Invalid Input");

                objCommonResponse = new CommonResponseObject(1, "Invalid Input", "");
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

            sql = " select count(*) from pbx.extensions where extension_type = 'groupcall' and extension = ?;";
            isECExtension = db.queryForObject(sql, new Object[]{number},Integer.class);

            if (isECExtension < 1) {
                logger.info(String.format("%s is not a groupcall number", number));

                objCommonResponse = new CommonResponseObject(1, String.format("%s is not a groupcall number", number), "");
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

            sql = " select data from pbx.extensions where extension_type = 'groupcall' and extension = ? and coalesce(data,'') <> '' limit 1;";
            dialingNumbers = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("data") : "";
                }
            });


            sql = " select dialtype from pbx.extensions where extension_type = 'groupcall' and extension = ? and coalesce(dialtype,'') <> '' limit 1;";
            confnumber = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("dialtype") : "";
                }
            });


            objCommonResponse = new CommonResponseObject(0, confnumber, dialingNumbers);

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in getting  dailing member list for group call, For conference number " + number + ". Error -> " + ex.getMessage(), ex);

            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), "");
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    @PostMapping(path = "/updatedialinglistgroupcall", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommandResponse> updateDialingListGroupCall(@RequestParam(value = "number") String number, @RequestParam(value = "value") String value, @RequestParam(value = "conferencenumber") String conferencenumber, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for updating for group call number -> " + number + ", " + value;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {

            if(number.isEmpty() || value.isEmpty() || conferencenumber.isEmpty()){
                logger.info("Invalid Input");

                objCommonResponse = new CommandResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

        } catch (Exception ex) {
            logger.info("Invalid Input : " + ex.getMessage(), ex);

            objCommonResponse = new CommandResponse(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            String cliCommand = "";

            cliCommand = "extension update " + number + " transfernumber " + value;
            try {
                if (!cliCommand.isEmpty()) {
                    logger.info("cliCommand : " + cliCommand);
                    commandaction(cliCommand, number, db, "");
                }

                responseStatus = 0;
                response = "Updating group call number command registered successully";

            } catch (Exception ex) {
                logger.error("Error in updating group call number list. Error -> " + ex.getMessage(), ex);

                responseStatus = 1;
                response = "Error in updating group call number. " + ex.getMessage();
            }

            cliCommand = "extension update " + number + " dialtype " + conferencenumber;
            try {
                if (!cliCommand.isEmpty()) {
                    logger.info("cliCommand : " + cliCommand);
                    commandaction(cliCommand, number, db, "");
                }

                responseStatus = 0;
                response = "Updating group call number / dialtype command registered successully";

            } catch (Exception ex) {
                logger.error("Error in updating group call dialtype list. Error -> " + ex.getMessage(), ex);

                responseStatus = 1;
                response = "Error in updating group dialtype call number. " + ex.getMessage();
            }

            objCommonResponse = new CommandResponse(responseStatus, response, null);

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in updating group call number list. Error -> " + ex.getMessage(), ex);

            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

}
