package com.welrozo.restapi.coralucphone;

import com.welrozo.oc.api.commandDialer;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {
    private static final org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger(CoralUCPhoneController2.class);
    private commandDialer objCommandDialer = new commandDialer();

    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;

    @PostMapping(path = "/startattendanttransfer", produces = "application/json")
    public ResponseEntity<CommandResponse> startAttendantTransfer(@RequestParam(value = "number") String number, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for attendant transfer, Form number -> " + number;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        String holdpartyuuid = "";
        String talkingpartyuuid = "";
        String sql = "";

        try {

            try {
                number = decrypt(decode(Base64decode(number)));
                logger.info("Request for attendant transfer, Form number -> " + number);
            } catch (Exception ex) {
                logger.info("Invalid Input : " + ex.getMessage(), ex);
                objCommonResponse = new CommandResponse(1, "Invalid Input", null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }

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

            // other leg of the caller's most recent held call
            sql = "select b.uuid from channels a inner join channels b on a.call_uuid = b.call_uuid where a.coral_original_num = ?  and a.uuid <> b.uuid and a.callstate = 'HELD' order by a.created_epoch desc limit 1;";

            holdpartyuuid = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("uuid") : "";
                }
            });

            // other leg of the caller's most recent active call
            sql = "select b.uuid from channels a inner join channels b on a.call_uuid = b.call_uuid where a.coral_original_num = ?  and a.uuid <> b.uuid and a.callstate = 'ACTIVE' order by a.created_epoch desc limit 1;";

            talkingpartyuuid = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
                @Override
                public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                    return rs.next() ? rs.getString("uuid") : "";
                }
            });

            if (!(holdpartyuuid.isEmpty()) && !(talkingpartyuuid.isEmpty())) {
                String command = "fs_cli -x \"uuid_bridge " + holdpartyuuid + " " + talkingpartyuuid + "\"";
                objCommandDialer.executecommand(command);
                responseStatus = 0;
                response = "Attendant Transfer Done.";
            } else {
                responseStatus = 1;
                response = "Error!!! In Attendant Transfer.";
            }

            objCommonResponse = new CommandResponse(responseStatus, response, null);
            logger.info("Registration Status Updated.");
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in attendant transfer. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    public List<String> FindSBCOnlineNumbers() {
        List<String> listOnlineNumbers = new ArrayList<String>();
        String[] registrationlist1;
        String rtrval = "";
        String cmd = "sudo kamctl online";
        logger.info("Executing command : " + cmd);
        String str = "", pstr = "";

        try {
            String[] finalcommand = readfullcommmand(cmd);
            Process p = Runtime.getRuntime().exec(finalcommand);
            p.waitFor();
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr += str + "\n";
            }
            rtrval = pstr;
        } catch (IOException ex) {
            logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
        }

        if (!rtrval.isEmpty()) {
            registrationlist1 = rtrval.split("\n");
            listOnlineNumbers = new ArrayList<String>(Arrays.asList(registrationlist1));
            logger.info("Total Online User Found : " + listOnlineNumbers.size());
        }

        return listOnlineNumbers;
    }

    public static byte[] getSHA(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(input.getBytes(StandardCharsets.UTF_8));
    }

    public static String toHexString(byte[] hash) {

        BigInteger number = new BigInteger(1, hash);
        StringBuilder hexString = new StringBuilder(number.toString(16));

        while (hexString.length() < 32) {
            hexString.insert(0, '0');
        }

        return hexString.toString();
    }

    public String[] readfullcommmand(String cmd) {
        String[] cmd1 = {"/bin/sh", "-c", cmd};
        return cmd1;
    }

    @PostMapping(path = "/updateringbacktone", produces = "application/json")
    public ResponseEntity<CommandResponse> updateRingBackTone(@RequestParam(value = "contact") String contact, @RequestParam(value = "value") String value, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

        String responseMessage = "Request for updating ring back tone, By caller, value -> " + contact + ", " + value;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {
            if (contact.isEmpty() || value.isEmpty()) {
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

            if (value.equalsIgnoreCase("default")) {
                value = "reset";
            } else {
                value = "ivr/" + value.trim() + ".wav";
            }

            String cliCommand = "";
            cliCommand = "extension update " + contact + " ringbacktone " + value;

            try {
                if (!cliCommand.isEmpty()) {
                    logger.info("cliCommand : " + cliCommand);
                    commandaction(cliCommand, contact, db, "");
                }

                responseStatus = 0;
                response = "Ringback Tone command registered successully";

            } catch (Exception ex) {
                logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
            }

            objCommonResponse = new CommandResponse(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

    }

}
