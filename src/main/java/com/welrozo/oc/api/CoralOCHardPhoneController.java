/*
 * Exposes HTTP endpoints under /ochardphone/api/v1 that let an operator console control calls and
 * record operator status. Most call-control handlers check their required parameters, forward them
 * to a SOAP port created in the constructor, and wrap that port's code and message in a
 * CommonResponseObject. The logout and break handlers write a status row to the billing database
 * and agent state to the call-center database instead. The two conference-dial handlers look the
 * number up in the switch database, pick a routing host from the injected meet configuration, and
 * then send either a space-separated ORIGINATE packet over UDP or an originate command over
 * XML-RPC. Handled paths reply with HTTP 200, and success or failure is carried only in the body's
 * code.
 */
package com.welrozo.oc.api;

import static org.springframework.http.MediaType.APPLICATION_JSON_VALUE;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.oc.hardphone.ListOcOutgoingData;
import com.welrozo.oc.hardphone.OCSoapRPCCalls;
import com.welrozo.oc.hardphone.OCSoapRPCCallsImplService;
import com.welrozo.oc.hardphone.RowOCResponse;
import com.welrozo.oc.hardphone.RowOcOutgoingData;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.restapi.pbxservice.api.XmlRPCClient;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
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

/**
 * Spring maps each handler by its path annotation, so the three Java overloads named transferAT
 * are told apart by their paths (/transferAT, /threePartyConf and /transfer), not by their Java
 * names or parameter lists.
 */
@RestController
@RequestMapping(path = "/ochardphone/api/v1")
public class CoralOCHardPhoneController {

    /**
     * Shared log4j logger for all handlers. Its layout and destination come from the XML
     * configuration that Log4jPropertyConfigurator loads when the constructor runs.
     */
    private static final Logger logger = Logger.getLogger(CoralOCHardPhoneController.class);
    /**
     * Created with the controller and used in this class only by the two conference-dial handlers,
     * which ask it for the switch's local_ip_v4 value when neither configured gateway host
     * applies.
     */
    private commandDialer objCommandDialer = new commandDialer();

 
    /**
     * Static SOAP client and port, assigned in the constructor and read by every SOAP-backed
     * handler. Because they are static, constructing another controller instance overwrites what
     * earlier instances set.
     */
    private static OCSoapRPCCallsImplService client;
    /**
     * When the constructor could not obtain the port this stays null. Each SOAP-backed handler
     * then skips the remote call and replies with code -1 and an empty message instead of failing.
     */
    private static OCSoapRPCCalls service;
    /**
     * Loads the log4j XML configuration from a fixed path. Any exception, such as a missing or
     * unreadable file, is swallowed, so construction continues with whatever logging setup was
     * already in place.
     */
    public static void Log4jPropertyConfigurator() {
        try{
          DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
        }catch(Exception e){}
      }
    /**
     * Injected meet/SIP settings that supply the services URL, the gateway flag and the two
     * candidate hosts used when dialing into a conference. Both dial handlers skip host selection
     * entirely when it is null, which leaves sipServicesUrl and virtualIp empty.
     */
    @Autowired
    private CoralMeetSystemConfig meetConfig;
    @Autowired
    HttpServletRequest servletrequest;

    /**
     * Switch database holding pbx.extensions and pbx.directorylist, which the conference-dial
     * handlers query through a JdbcTemplate built per request.
     */
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;
    /**
     * Call-center database holding the agents table and callcenter.operatormaster, which the
     * logout and break handlers read and update.
     */
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;
     /**
      * Billing database whose t_userstatus table receives one status row for each accepted logout
      * or break request.
      */
     @Autowired
    @Qualifier("dataSourceBillingDB")
    private DataSource dsBillingDB;

    databaseUtilities db;

    /**
     * Configures logging first, so that a failure while building the SOAP client below is written
     * through the configured appenders, then creates the client and its port for a fixed local
     * endpoint.
     */
    public CoralOCHardPhoneController() {
        Log4jPropertyConfigurator();
        db =new databaseUtilities();
        // Any failure while creating the client or obtaining its port is logged and swallowed.
        // service keeps its previous value, which is null on the first construction, so the
        // application still starts and the SOAP handlers answer code -1 instead of throwing.
        try {
            URL url = new URL("http://127.0.0.1:9998/OCSoapRPCCalls");
            client = new OCSoapRPCCallsImplService(url);
            service = client.getOCSoapRPCCallsImplPort();
        } catch (Exception ex) {
            logger.error("Error in Connecting OCSoapRPCCalls service." + ex.getMessage(), ex);
        }
    }

    /**
     * Decodes standard Base64 text into a String using the JVM default charset. When the text is
     * not valid Base64, the original text is returned unchanged; for example "abc!" comes back as
     * "abc!". A null input also lands in the catch and yields null.
     */
    private static String Base64decode(String p_message) {
        String _ret = "";
        try {
            // Decode
            byte[] bytesEncoded = Base64.getDecoder().decode(p_message.getBytes());
            _ret = new String(bytesEncoded);
        } catch (Exception ex) {
            // Returning the raw input means the result alone does not show whether decoding took
            // place; only the error log records that it failed.
            _ret = p_message;
            logger.error("Error in decodeString : , Error : => " + ex.getMessage());
        }
        return _ret;
    }

    /**
     * Byte-level counterpart of Base64decode. It returns the decoded bytes, or null when the text
     * is invalid Base64 or null, so a caller has to check for null before using the array.
     */
    private static byte[] decode(String p_message) {
        try {
            // Decode
            byte[] bytesdecoded = Base64.getDecoder().decode(p_message);
            return bytesdecoded;
        } catch (Exception ex) {
            logger.error("Error in decode : , Error : => " + ex.getMessage());
            return null;
        }
    }

    /**
     * Resolves the caller's address by trying x-forwarded-for, then Proxy-Client-IP, then
     * WL-Proxy-Client-IP, and finally the socket's remote address. A header counts as absent when
     * it is missing, empty or equal to "unknown" in any letter case.
     */
    public String getClientIpAddress(HttpServletRequest request) {
        String _ret = "";
        // x-forwarded-for may list several hops separated by commas. The whole header value is
        // kept and only trimmed at the end, so a chain of two hops comes back as one string that
        // contains both entries.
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

        // Trimming removes spaces around the chosen value, such as the leading space some proxies
        // add after a comma or colon.
        _ret = ip.trim();

        return _ret;
    }

    /**
     * Accepts a value only if none of its characters is whitespace, an ISO control character or
     * one of the listed punctuation marks. The conference-dial handlers paste these values into
     * space-separated UDP commands and into brace-, comma- and quote-delimited originate strings,
     * where such a character would split or close a field. An empty string passes because the loop
     * never runs, which lets the default empty agentnumber through.
     */
    static boolean isCommandToken(String value) {
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // For example "5001" passes, while "50 01" fails on the space, "5001,5002" fails on
            // the comma and "{5001}" fails on the braces.
            if (Character.isWhitespace(c) || Character.isISOControl(c) || "{}[]<>()'\",&@/\\|;^".indexOf(c) >= 0) {
                return false;
            }
        }
        return true;
    }
    
    
    
    /**
     * Asks the SOAP port to connect the operator extension to the call identified by
     * targetsessionuuid. Only operatorextension and targetsessionuuid must be non-empty; acdgroup
     * and calltype are forwarded exactly as given, even when empty.
     */
    @PostMapping(path = "/pickIncomingCall", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> pickIncomingCall(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("acdgroup") String acdgroup,
            @RequestParam("calltype") String calltype,
            @RequestParam("targetsessionuuid") String targetsessionuuid,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        // The audit line is built from all four parameters before validation, so rejected requests
        // are logged as well as accepted ones.
        String responseMessage="Request for pickup call, -> " + operatorextension+", "+acdgroup+", "+calltype+", "+targetsessionuuid;
        logger.info(responseMessage);
        // Sentinel kept when the port is missing or returns null, so the client receives code -1
        // with an empty message rather than an error response.
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(!operatorextension.isEmpty() && !targetsessionuuid.isEmpty()){
            try {
                if (service != null) {
                    // The remote call may throw. Any exception, including a fault raised by the
                    // port, is turned into code 1 with the exception message in the catch below.
                    RowOCResponse ocResponse = service.pickIncomingCall(operatorextension,acdgroup,calltype,targetsessionuuid);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                // The port's own code and message are passed through unchanged, so what each code
                // means is defined by the SOAP service, not by this controller.
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in picking call for : " + operatorextension + ", "+acdgroup+", "+calltype+", "+targetsessionuuid+". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            // Missing required values are reported in the body with code 1 and the text Invalid
            // Input; the HTTP status stays 200 as on the other paths of this handler.
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    
    /**
     * Places an outgoing call from the operator's extension to targetextension through the SOAP
     * port. operatorid, operatorextension and targetextension must all be non-empty; acdgroup may
     * be empty and is forwarded as given.
     */
    @PostMapping(path = "/makecall", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> makeCall(@RequestParam("operatorid") String operatorid,
            @RequestParam("operatorextension") String operatorextension,
            @RequestParam("targetextension") String targetextension,
            @RequestParam("acdgroup") String acdgroup,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for making call, -> " + operatorid+", "+operatorextension+", "+targetextension+", "+acdgroup;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        // All three checks must hold. For example, an empty operatorid with both extensions set
        // still returns Invalid Input without contacting the port.
        if(!operatorid.isEmpty() && !operatorextension.isEmpty() && !targetextension.isEmpty()){
            try {
                if (service != null) {
                    RowOCResponse ocResponse = service.makeCall(operatorid,operatorextension,targetextension,acdgroup);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                // When service is null this still answers HTTP 200 with code -1 and an empty
                // message, which a caller has to treat as not performed.
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in making call for : " + operatorid + ", "+operatorextension+", "+targetextension+", "+acdgroup+". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    
    /**
     * Forwards a hold/unhold request for the operator extension and ACD group to the SOAP port;
     * which state results is decided by the port. Both values are required.
     */
    @PostMapping(path = "/holdCaller", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> holdCaller(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("acdgroup") String acdgroup,           
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for hold/unhold call, -> " + operatorextension+", , "+acdgroup;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(!operatorextension.isEmpty() && !acdgroup.isEmpty()){
            try {
                if (service != null) {
                    // Only these two values reach the port, so the call to hold or release is
                    // identified on the port side from the extension and group.
                    RowOCResponse ocResponse = service.holdCaller(operatorextension,acdgroup);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in hold/unhold call for : " + operatorextension + ", , "+acdgroup+". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
            
    /**
     * Forwards a park request for the operator extension to the SOAP port. Validation here uses an
     * early return instead of an if/else, with the same outcomes as the earlier handlers.
     */
    @PostMapping(path = "/park", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> park(@RequestParam("operatorextension") String operatorextension,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for park call, -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        // Only emptiness is checked and the value is not trimmed, so a single space passes
        // validation and is forwarded to the port.
        if(operatorextension.isEmpty()){  
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try {
            if (service != null) {
                // Any exception from the port is caught below and returned as code 1 together with
                // the exception message.
                RowOCResponse ocResponse = service.park(operatorextension);
                if(ocResponse!=null){
                    responseStatus=ocResponse.getResponsecode();                                                                 
                    response=ocResponse.getResponsemessage();                         
                }
            }
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in park call for : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
    }
    
    /**
     * Forwards a release request for the operator extension to the SOAP port, which reports the
     * outcome in the returned code and message.
     */
    @PostMapping(path = "/releaseOperator", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> releaseOperator(@RequestParam("operatorextension") String operatorextension,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for release operator, -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(operatorextension.isEmpty()){  
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try {
            if (service != null) {
                // A null result from the port leaves the -1 sentinel and empty message in place,
                // exactly as when service itself is null.
                RowOCResponse ocResponse = service.releaseOperator(operatorextension);
                if(ocResponse!=null){
                    responseStatus=ocResponse.getResponsecode();                                                                 
                    response=ocResponse.getResponsemessage();                         
                }
            }
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in release operator : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    /**
     * Forwards a patch request that pairs the operator extension with the session
     * targetsessionuuid; both are required. The log lines record only the extension, not the
     * session id.
     */
    @PostMapping(path = "/patchNumber", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> patchNumber(@RequestParam("operatorextension") String operatorextension, 
            @RequestParam("targetsessionuuid") String targetsessionuuid,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for patch number, -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(operatorextension.isEmpty() || targetsessionuuid.isEmpty()){  
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        
        try {
            if (service != null) {
                // Both values go to the port unchanged; no format check is made on the session id
                // beyond being non-empty.
                RowOCResponse ocResponse = service.patchNumber(operatorextension, targetsessionuuid);
                if(ocResponse!=null){
                    responseStatus=ocResponse.getResponsecode();                                                                 
                    response=ocResponse.getResponsemessage();                         
                }
            }
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in patch number : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }
    
    /**
     * GET handler that returns ListOcOutgoingData directly instead of a ResponseEntity, so Spring
     * serialises it with its default status. The three values arrive as path segments, so a value
     * containing a slash cannot be passed; only operatorextension is checked for emptiness.
     */
    @GetMapping(path = "/getOperatorOutGoingCall/{operatorextension}/{operatorname}/{acdgroup}",produces = APPLICATION_JSON_VALUE)
    public ListOcOutgoingData getOperatorOutGoingCall(@PathVariable("operatorextension") String operatorextension , 
                                                      @PathVariable("operatorname") String operatorname ,
                                                      @PathVariable("acdgroup") String acdgroup ,
                                                      HttpServletRequest httprequest , HttpServletResponse httpresponse ){        
        String responseMessage="Request for getting operator outgoing calls, -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        ListOcOutgoingData objCommonResponse = new ListOcOutgoingData();
        // Empty list used on the invalid-input path, the error path and when the port is missing,
        // so the client receives a list rather than a null responsedata on those paths.
        List<RowOcOutgoingData> responsedata=new ArrayList<>();
        
        if(operatorextension.isEmpty()){  
            objCommonResponse.setResponsecode(1);
            objCommonResponse.setResponsemessage("Invalid Input");
            objCommonResponse.setResponsedata(responsedata);
            return objCommonResponse;
        }
        
        try {
            if (service != null) {
                // The port's object replaces the local one. On success the fields read out just
                // below are then written back onto that same object with the same values.
                objCommonResponse = service.getOperatorOutGoingCall(operatorextension, operatorname,acdgroup);
                if(objCommonResponse!=null){
                    responseStatus=objCommonResponse.getResponsecode();                                                                 
                    response=objCommonResponse.getResponsemessage(); 
                    responsedata=objCommonResponse.getResponsedata();
                }
            }
            // When service is null these setters fill the freshly created object, giving code -1,
            // an empty message and an empty list.
            objCommonResponse.setResponsecode(responseStatus);
            objCommonResponse.setResponsemessage(response);
            objCommonResponse.setResponsedata(responsedata);
            return objCommonResponse;
        } catch (Exception ex) {
            // The error reply repeats the extension and exception text in its message, unlike the
            // other handlers, which return only ex.getMessage().
            logger.error("Error in getting operator calls : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
            objCommonResponse.setResponsecode(1);
            objCommonResponse.setResponsemessage("Error in getting operator calls : " + operatorextension + ". Error -> " + ex.getMessage());
            objCommonResponse.setResponsedata(responsedata);
            return objCommonResponse;
        }
    }
    /**
     * Attendant transfer: forwards operatorextension and acdgroup to the port's transferAT, and
     * both are required. Two further overloads share this Java name but are mapped to other paths.
     */
    @PostMapping(path = "/transferAT", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> transferAT(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("acdgroup") String acdgroup,
           
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for attendant transfer -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(!operatorextension.isEmpty() && !acdgroup.isEmpty()){          
            try {
                if (service != null) {
                    RowOCResponse ocResponse = service.transferAT(operatorextension, acdgroup);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in attendant transfer : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    
    /**
     * Method to start three party conference 
     * @param operatorextension
     * @return Responses
     */
    @PostMapping(path = "/threePartyConf", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> transferAT(@RequestParam("operatorextension") String operatorextension,                          
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for start 3 party conference -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        // Unlike /transferAT, no acdgroup is taken here; the port's threePartyConf receives the
        // extension alone.
        if(operatorextension.isEmpty()){            
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        try {
            if (service != null) {
                // As elsewhere, a null result leaves code -1 and an empty message in the reply.
                RowOCResponse ocResponse = service.threePartyConf(operatorextension);
                if(ocResponse!=null){
                    responseStatus=ocResponse.getResponsecode();                                                                 
                    response=ocResponse.getResponsemessage();                         
                }
            }
            objCommonResponse = new CommonResponseObject(responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        } catch (Exception ex) {
            logger.error("Error in start 3 party conference : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    /**
     * Method to transfer a call 
     * @param operatorextension
     * @param transferextension
     * @param acdgroup
     * @return Responses
     */
    @PostMapping(path = "/transfer", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> transferAT(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("transferextension") String transferextension, 
            @RequestParam("acdgroup") String acdgroup,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for transfer -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        // Only the two extensions are required; acdgroup is not validated and is forwarded even
        // when empty.
        if(!operatorextension.isEmpty() && !transferextension.isEmpty()){          
            try {
                if (service != null) {
                    // This overload calls the port's transfer method, not transferAT, despite
                    // sharing its Java name with the attendant-transfer handler.
                    RowOCResponse ocResponse = service.transfer(operatorextension,transferextension,acdgroup);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in transfer : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    /**
    * Method to dial extensions into a conference 
    * @param operatorid
    * @param operatorextension
    * @param conferenceRoom
    * @param extensions
    * @return Responses
    */
    @PostMapping(path = "/dialinconferencecommand", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> dialInConferenceCommand(@RequestParam("operatorid") String operatorid,
                                                                        @RequestParam("operatorextension") String operatorextension,
                                                                        @RequestParam("conferenceRoom") String conferenceRoom, 
                                                                        @RequestParam("extensions") String extensions,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for dial in conference -> " + operatorextension;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        // All four values are required. extensions is forwarded as one string, so whatever list
        // format it carries is interpreted by the port, not split here.
        if(!operatorid.isEmpty() && !operatorextension.isEmpty() && !conferenceRoom.isEmpty() && !extensions.isEmpty()){          
            try {
                if (service != null) {
                    RowOCResponse ocResponse = service.dialinconferencecommand(operatorid, operatorextension, conferenceRoom, extensions);
                    if(ocResponse!=null){
                        responseStatus=ocResponse.getResponsecode();                                                                 
                        response=ocResponse.getResponsemessage();                         
                    }
                }
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in dial in conference : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    
    /**
     * Records an operator logout: one t_userstatus row with status Logout in billing, then the
     * matching agents row set to Logged Out in the call-center database. operatorextension and
     * operatorname are required, acdgroup is only logged, operatorFullname may be empty, and the
     * SOAP port is not involved.
     */
    @PostMapping(path = "/operatorLogout", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> operatorLogout(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("operatorname") String operatorname, 
            @RequestParam("acdgroup") String acdgroup,
            @RequestParam("operatorFullname") String operatorFullname,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for OperatorLogout -> " + operatorextension+",operatorName:"+operatorname+",acdgroup:"+acdgroup;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(!operatorextension.isEmpty() && !operatorname.isEmpty()){          
            try {
             
                String sql="";
                logger.info("billing system create operator Logout entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname);
                JdbcTemplate dbBilling =new JdbcTemplate(dsBillingDB);                
                // now() is evaluated by the database, so the stored time follows the billing
                // server's clock and time zone rather than this application's.
                sql="insert into t_userstatus (curr_time,status,username,extensionno,userfullname)values(now(),?,?,?,?)";
                // The four placeholders are bound in order: the status literal, the operator name,
                // the extension and the full name.
                dbBilling.update(sql, new Object[] { "Logout", operatorname, operatorextension, operatorFullname });
                //update call center
                JdbcTemplate db =new JdbcTemplate(dsCallCenter);
                // agents rows are matched by name against the extension, not against operatorname.
                // An update that matches zero rows is not treated as an error and still yields the
                // success reply.
                sql="update agents set status ='Logged Out' where name=?";
                db.update(sql,new Object[]{operatorextension});
                
                // Success here is code 200 in the body, whereas operatorBreak reports success as
                // 0.
                responseStatus=200;
                response="updateSucessFully Logout";
                
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in transfer : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            // The rejection text here is Invalid Operator rather than the Invalid Input used by
            // the call-control handlers.
            objCommonResponse = new CommonResponseObject(1, "Invalid Operator", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    } 
    /**
     * Starts or ends an operator break. A break value equal to "true" in any letter case starts it
     * and any other value ends it. Each accepted request writes a BreakIn or BreakOut billing row,
     * and the agents row is changed only when callcenter.operatormaster has a row for
     * operatorname.
     */
    @PostMapping(path = "/operatorBreak", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> operatorBreak(@RequestParam("operatorextension") String operatorextension,
            @RequestParam("operatorname") String operatorname, 
            @RequestParam("acdgroup") String acdgroup,
            @RequestParam("break") String isenable,
             @RequestParam("operatorFullname") String operatorFullname,
            HttpServletRequest httprequest, HttpServletResponse httpresponse){
        String responseMessage="Request for operatorBreak -> " + operatorextension+",operatorName:"+operatorname+",acdgroup:"+acdgroup;       
        logger.info(responseMessage);
        int responseStatus=-1;
        String response="";
        String contactOperator="";
        String operatorStatus="";
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        
        if(!operatorextension.isEmpty() && !operatorname.isEmpty()){          
            try {
                String sql="";
                JdbcTemplate dbBilling =new JdbcTemplate(dsBillingDB); 
                JdbcTemplate db =new JdbcTemplate(dsCallCenter);
                //check entry is exits in master
                sql="select coalesce(extension,'') as extension from callcenter.operatormaster where operatorcode = ? limit 1;";
                // The extractor reads at most the first row, matching the limit 1 in the query.
                contactOperator=db.query(sql,new Object[]{operatorname}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return rs.getString("extension");
                        }
                        return "";
                    }
                 });
                // For example break=TRUE starts a break, while break=yes or break=false both end
                // one.
                if(isenable.equalsIgnoreCase("true")){
                    //break in
                    logger.info("billing system create operatorBreak: "+isenable+" entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname);               
                    sql="insert into t_userstatus (curr_time,status,username,extensionno,userfullname)values(now(),?,?,?,?)";
                    // The billing row is written before the master-row check, so it is recorded
                    // even when the call-center update is skipped.
                    dbBilling.update(sql, new Object[] { "BreakIn", operatorname, operatorextension, operatorFullname });
                    // Without a master row the response message stays empty, while the code
                    // returned below is still 0.
                    if(!contactOperator.isEmpty()){
                        //update cc
                        sql="update agents set status ='On Break' where name=?";
                        // Matched by extension as in operatorLogout; only status changes on going
                        // on break, and the state column is left as it was.
                        db.update(sql,new Object[]{operatorextension});
                        response="Break Sucessfully";
                        logger.info("Sucessfully update operatorBreak: "+isenable+" entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname);               
                    }
                    else{
                         logger.info("Unable to update callcenter operatorBreak: "+isenable+" entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname);               
                    }
                }
                else{
                     logger.info("billing system create Available operatorBreak: "+isenable+" entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname);               
                     sql="insert into t_userstatus (curr_time,status,username,extensionno,userfullname)values(now(),?,?,?,?)";
                     dbBilling.update(sql, new Object[] { "BreakOut", operatorname, operatorextension, operatorFullname });
                     if(!contactOperator.isEmpty()){
                         //update call center.
                         //condtion for Loggedout operator pickup.else availsbe
                         sql="select coalesce(operatorstatus,'') as operatorstatus from callcenter.operatormaster where operatorcode = ? limit 1;";
                         operatorStatus=db.query(sql,new Object[]{operatorname}, new ResultSetExtractor<String>() {
                         public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            if (rs.next()) {
                                return rs.getString("operatorstatus");
                                            }
                                return "";
                                }
                             });
                         // For example operatorstatus "LoggedOut" sends the agent to state Waiting
                         // with status Operator Pickup; any other value, including an empty one,
                         // gives Waiting and Available.
                         if(operatorStatus.equalsIgnoreCase("loggedout")){
                            sql="update agents set state = 'Waiting' , status= 'Operator Pickup' where name=?";
                         }     
                         else
                             sql="update agents set state = 'Waiting' , status= 'Available' where name=?"; 
                        
                        db.update(sql,new Object[]{operatorextension});
                        response="Loggedin Sucessfully";
                        logger.info("Sucessfully Login update from operatorBreak: "+isenable+" entry for operator:"+operatorname+",for extension:" + operatorextension+" fullname:"+operatorFullname+" Status:"+(operatorStatus.equalsIgnoreCase("loggedout")?"operatorpickup":"Available"));               
                         
                     }
                   
                }
              
                // 0 is returned whether or not the call-center update ran; only the message, empty
                // or filled, tells the two cases apart.
                responseStatus=0;
                objCommonResponse = new CommonResponseObject(responseStatus, response, null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in transfer : " + operatorextension + ". Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }else{
            objCommonResponse = new CommonResponseObject(1, "Invalid Operator", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }        
    }
    /**
     * Dials a number into a conference room. It looks the number up in pbx.extensions, picks a
     * target host and profile name, then takes one of three cases: an 'ec' extension whose data
     * lists member numbers, an emergencyphone extension, or any other number. Each case sends a
     * UDP ORIGINATE packet when sipServicesUrl is set and an XML-RPC originate command otherwise.
     * The reply's code 0 only means the commands were handed off.
     */
    @PostMapping(path = "/dialinconference", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> dialInConference(@RequestParam("conferenceroom") String conferenceroom,@RequestParam("number") String number,
            @RequestParam(defaultValue = "") String agentnumber) {
        String responseMessage = "Request for dail number in conference. -> " + conferenceroom + ", " + number;
        logger.info(responseMessage);
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        // Every lookup in this handler runs against the switch database through this one template.
        JdbcTemplate db=new JdbcTemplate(dsSwitch);
        String rluCode = "";
        String virtualIp="";
        int systemExtension=0;
        String command="";
        String dialingNumbers="";
        int isEmergencyConferenceNumber=0;
        int isEmergencyPhone=0;
        String qry="";
        String sipServerInfo="";
        String conferenceName="";
        String sipServicesUrl="";
        String extensionType="";
        // conferenceroom and number must be non-empty, and all three values must be single tokens
        // per isCommandToken, because they are pasted into command strings below.
        if (!conferenceroom.isEmpty() && !number.isEmpty()
                && isCommandToken(conferenceroom) && isCommandToken(number) && isCommandToken(agentnumber)) {
            // The default caller id becomes the literal ConferenceCall, which then appears as
            // origination_caller_id_number and, in some branches, as the caller id name.
            if (agentnumber.isEmpty()) {
                agentnumber = "ConferenceCall";
            }
            
            try {
              
               // virtualIp is still empty at this point, so this block runs for every accepted
               // request; the inner braces only scope the local meetconfig.
               if (virtualIp.isEmpty()) {
                    {
                        CoralMeetSystemConfig meetconfig = meetConfig;
                        if (meetconfig != null) {
                            sipServicesUrl=meetconfig.getSipServicesURL();
                            try{
                            qry="select count(*) from pbx.extensions where extension = ?";
                            // Counts pbx.extensions rows for the number; a count above 0 marks it
                            // as a system extension. If the query throws, the count stays 0 and
                            // the number is treated as external.
                            systemExtension=db.queryForObject(qry, new Object[] { number }, Integer.class);
                            }catch(Exception ex){
                                logger.error("Error in finding either it is a system number or not : " + number + ", Error : " + ex.getMessage(), ex);
                            }
                            sipServerInfo=meetconfig.getSipserverinfo();
                            // For an external number with the gateway flag parsing as true and
                            // sipserverinfo set, that value is the host; for a system extension
                            // under the same flag, sbcip is used when set; otherwise the switch is
                            // asked for local_ip_v4. A flag of "false" or null therefore always
                            // reaches the switch query.
                            if(systemExtension==0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSipserverinfo().isEmpty()){
                                virtualIp = meetconfig.getSipserverinfo();
                            }else if(systemExtension>0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()){
                              virtualIp = meetconfig.getSbcip();
                            } else {
                                virtualIp = objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                            }
                            logger.info("Final Virtual Ip : " + virtualIp);
                        }

                    }
                }
                 // The routing profile becomes internal_ plus the trimmed rlucode, or plain
                 // internal: an rlucode of " 7 " yields internal_7, while a missing row or empty
                 // rlucode yields internal. The profile comes from the dialed number and is reused
                 // for every member in the ec case.
                 qry="select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";      
                rluCode=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return rs.getString("rlucode");
                        }
                        return "";
                    }
                });

                if (!rluCode.isEmpty()) {
                    rluCode = "internal" + "_" + rluCode.trim();
                } else {
                    rluCode = "internal";
                }
                
                
                
                // The dialed number's extension_type, sent as the last field of UDP commands; the
                // ec case overwrites it with each member's own type.
                qry="select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";      
                extensionType=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                          if (rs.next()) {
                            return rs.getString("extension_type");
                        }
                        return "";
                    }
                });
                
                
                
                
                
                
                
                
                
                // An 'ec' extension's data holds a comma-separated member list. A non-'ec' number
                // or empty data gives "", and the number is then handled by one of the other two
                // cases.
                qry=" select data from pbx.extensions where extension_type = 'ec' and extension = ? and coalesce(data,'') <> '' limit 1;";
                dialingNumbers=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                         if (rs.next()) {
                            return rs.getString("data");
                        }
                        return "";
                    }
                });
                
                 // The room number is looked up in the directory to get a display name for the UDP
                 // commands.
                 qry="select coalesce(contactname,'') contactname from pbx.directorylist where coalesce(contactno,'') = ? limit 1;";      
                conferenceName=db.query(qry,new Object[]{ conferenceroom}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                          if (rs.next()) {
                            return rs.getString("contactname");
                        }
                        return "";
                    }
                });
                // Without a directory match, the room number itself serves as the display name.
                conferenceName = conferenceName.isEmpty() ? conferenceroom : conferenceName;
                
                
               
                // Classification codes: 1 when the number has a member list and 2 when it is an
                // emergencyphone extension. The emergencyphone check runs second, so it takes
                // precedence when both apply.
                if(!dialingNumbers.isEmpty())
                    isEmergencyConferenceNumber=1;
                
                qry="select count(*) from  pbx.extensions where extension = ? and extension_type = 'emergencyphone';";
                isEmergencyPhone=db.queryForObject(qry, new Object[]{number}, Integer.class);
                
                if(isEmergencyPhone > 0 )
                    isEmergencyConferenceNumber=2;
                // Both senders are built for each request, but sipServicesUrl is fixed for the
                // request, so only one of them is used.
                XmlRPCClient obj = new XmlRPCClient();
                SendPacketToUDPServer objSendUDP=new SendPacketToUDPServer();
                
                if(isEmergencyConferenceNumber==1){
                    logger.info(String.format("The number %s is emergency conference number so inspite of ec number the group number list %s will be dialed.",number,dialingNumbers));
                    // Members come from the comma list and blank entries are skipped; for example
                    // data "201,,202" dials 201 and 202. Each member's own extension_type is read
                    // for its command.
                    for(String dialingNumber : dialingNumbers.split(",")){
                        if(!dialingNumber.isEmpty()){
                            
                             qry="select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";      
                             extensionType=db.query(qry,new Object[]{dialingNumber}, new ResultSetExtractor<String>() {
                             public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                                if (rs.next()) {
                                    return rs.getString("extension_type");
                                }
                                return "";
                                }
                            });
                           
                            if(!sipServicesUrl.isEmpty()){
                                // The UDP command is space-separated, so spaces in a conference name
                                // from the directory are sent as underscores.
                                command  = String.format("ORIGINATE %s %s %s %s %s",dialingNumber,conferenceroom,conferenceName.replaceAll("\\s+", "_") ,"emergencyphoneConf",extensionType);
                                    // sipServicesUrl has to be host:port. A value without a colon
                                    // or with a non-numeric port throws here, and the outer catch
                                    // answers code 1, possibly after earlier members were already
                                    // sent.
                                    String serverIp = sipServicesUrl.split(":")[0];
                                    int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
                                    if (!command.isEmpty())
                                    {
                                         objSendUDP.sendPacket(serverIp, port, command);    
                                    }  
                            }
                            else
                            {
                                    // The braces hold channel variables, the sofia part names
                                    // profile, member and host, and the tail names room, dialplan
                                    // and context. For example member 201, agent 300, profile
                                    // internal and room 5000 give
                                    // {origination_callee_id_name=201,origination_caller_id_number='300',origination_caller_id_name='300'}sofia/internal/201@host
                                    // 5000 XML emergencyphoneConf.
                                    command = "{origination_callee_id_name=";
                                    command += dialingNumber;
                                    command += ",origination_caller_id_number='";
                                    command += agentnumber;
                                    command += "',origination_caller_id_name='"+agentnumber+"'}sofia/";
                                    command += rluCode;
                                    command += "/";
                                    command += dialingNumber;
                                    command += "@";
                                    command += virtualIp;
                                    command += " ";
                                    command += conferenceroom;
                                    command += " "; 
                                    command +="XML emergencyphoneConf";

                                    if(!command.isEmpty())
                                      obj.executeCommandAsync("freeswitch.api", "originate", command);

                            }
                            
                        }
                    }
                    // The reply echoes the raw comma list, including any blank entries that were
                    // skipped.
                    responseMessage=String.format("Number(s) %s is added in conference room %s.",dialingNumbers ,conferenceroom);
                }
                else if(isEmergencyConferenceNumber==2){
                    logger.info(String.format("The number %s is emergency phone number so creating own conference for number %s.",number,number));
                      
                     if(!sipServicesUrl.isEmpty()){
                                // The literal conference-bridge fills the display-name slot that
                                // carries the directory name in the other two cases.
                                command  = String.format("ORIGINATE %s %s %s %s %s",number,conferenceroom,"conference-bridge" ,"emergencyphoneConf",extensionType);
                                    String serverIp = sipServicesUrl.split(":")[0];
                                    int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
                                    if (!command.isEmpty())
                                    {
                                         objSendUDP.sendPacket(serverIp, port, command);    
                                          
                                    }  
                            }
                     else
                     {
                                    // Unlike the member commands, this one adds the
                                    // sip_h_X-apiconferencebridge header and always routes to
                                    // sipServerInfo, whatever host was selected above.
                                    command = "{origination_callee_id_name=";
                                    command += number;
                                    command += ",origination_caller_id_number='";
                                    command += agentnumber;
                                    command += "',origination_caller_id_name='conference-bridge',sip_h_X-apiconferencebridge=true}sofia/";
                                    command += rluCode;
                                    command += "/";
                                    command += number;
                                    command += "@";
                                    command += sipServerInfo;
                                    command += " ";
                                    command += conferenceroom;
                                    command += " "; 
                                    command +="XML emergencyphoneConf";
                                    if(!command.isEmpty())
                                      obj.executeCommandAsync("freeswitch.api", "originate", command);

                            }
                     responseMessage=String.format("Number(s) %s is added in its own conference room %s.",number ,number);
                }
                else{
                    logger.info(String.format("The number %s is  normal number so it will be dialed.",number));
                     if(!sipServicesUrl.isEmpty()){
                                // Same UDP field order as the member commands, but carrying the
                                // dialed number itself and its own extension_type.
                                command  = String.format("ORIGINATE %s %s %s %s %s",number,conferenceroom,conferenceName.replaceAll("\\s+", "_") ,"emergencyphoneConf",extensionType);
                                    String serverIp = sipServicesUrl.split(":")[0];
                                    int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
                                    if (!command.isEmpty())
                                    {
                                         objSendUDP.sendPacket(serverIp, port, command);    
                                    }  
                            }
                     else
                     {
                                logger.info(String.format("Execute Command for number %s for sytemExtension: %d",number,systemExtension));
                                      // if number is not system number and gateway is not configured 
                                    if(systemExtension==0){
                                         // The two forms differ only in the caller id name:
                                         // dialtoConference for a non-system number and the agent
                                         // number for a system extension; profile, host and
                                         // destination are the same.
                                         command = "{origination_callee_id_name=";
                                         command += number;
                                         command += ",origination_caller_id_number='";
                                         command += agentnumber;
                                         command += "',origination_caller_id_name='dialtoConference'}sofia/";
                                         command += rluCode;
                                         command += "/";
                                         command += number;
                                         command += "@";
                                         command += virtualIp;
                                         command += " ";
                                         command += conferenceroom;
                                         command += " "; 
                                         command +="XML emergencyphoneConf";
                                    }else{
                                          command = "{origination_callee_id_name=";
                                          command += number;
                                          command += ",origination_caller_id_number='";
                                          command += agentnumber;
                                          command += "',origination_caller_id_name='"+agentnumber+"'}sofia/";
                                          command += rluCode;
                                          command += "/";
                                          command += number;
                                          command += "@";
                                          command += virtualIp;
                                          command += " ";
                                          command += conferenceroom;
                                          command += " "; 
                                          command +="XML emergencyphoneConf";

                                    }

                                    if(!command.isEmpty())
                                      obj.executeCommandAsync("freeswitch.api", "originate", command);

                            }
                    // The message names the single number and the requested room.
                    responseMessage=String.format("Number %s is added in conference room %s.",number ,conferenceroom);
                }
                // This inner try guards only building the reply; failures in lookups or command
                // sending are handled by the outer catch.
                try {
                    logger.info(responseMessage);
                    objCommonResponse = new CommonResponseObject(0, responseMessage, null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                } catch (Exception ex) {
                    logger.error("Error in adding number in conference. Error -> " + ex.getMessage(), ex);
                    objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
            }
            catch (Exception ex) {
                // Any exception after validation, such as a failed lookup or a malformed services
                // URL, ends here with code 1; commands already sent are not withdrawn.
                logger.error("Error in adding number in conference. Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }            
        } else {           
            // Also reached when a value contains a character rejected by isCommandToken, not only
            // when it is empty.
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }       
    }
    /**
     * Group-call counterpart of dialInConference: a 'groupcall' extension with member data has
     * each member dialed into the room, otherwise the number itself is dialed. It has no
     * emergencyphone case and no directory lookup, and its XML-RPC commands join the room through
     * the conference application with the nomoh flag instead of the emergencyphoneConf dialplan.
     */
    @PostMapping(path = "/dialingroupcall", produces = APPLICATION_JSON_VALUE)
    public ResponseEntity<CommonResponseObject> dialInGroupCall(@RequestParam("conferenceroom") String conferenceroom,@RequestParam("number") String number,
            @RequestParam(defaultValue = "") String agentnumber) {
        String responseMessage = "Request for dialingroupcall number in conference. -> " + conferenceroom + ", " + number+","+agentnumber;
        logger.info(responseMessage);
        CommonResponseObject objCommonResponse = new CommonResponseObject();
        JdbcTemplate db=new JdbcTemplate(dsSwitch);
        String rluCode = "";
        String virtualIp="";
        int systemExtension=0;
        // Per-member system-extension count, used only on the XML-RPC path to pick that member's
        // host and caller id name.
        int checkGCsystemExtension=0;
        String command="";
        String dialingNumbers="";
        int isGroupCallNumber=0;
        String qry="";
        String sipServerInfo="";
        String conferenceName="";
        String sipServicesUrl="";
        String extensionType="";
        if (!conferenceroom.isEmpty() && !number.isEmpty()
                && isCommandToken(conferenceroom) && isCommandToken(number) && isCommandToken(agentnumber)) {
            if (agentnumber.isEmpty()) {
                agentnumber = "ConferenceCall";
            }
            
            try {
              
               // Same host selection as in dialInConference, based on whether the group number
               // itself is a system extension.
               if (virtualIp.isEmpty()) {
                    {
                        CoralMeetSystemConfig meetconfig = meetConfig;
                        if (meetconfig != null) {
                             sipServicesUrl=meetconfig.getSipServicesURL();
                            try{
                            qry="select count(*) from pbx.extensions where extension = ?";
                            systemExtension=db.queryForObject(qry, new Object[] { number }, Integer.class);
                            }catch(Exception ex){
                                logger.error("[dialingroupcall] Error in finding either it is a system number or not : " + number + ", Error : " + ex.getMessage(), ex);
                            }
                             sipServerInfo=meetconfig.getSipserverinfo();
                            if(systemExtension==0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSipserverinfo().isEmpty()){
                                virtualIp = meetconfig.getSipserverinfo();
                            }else if(systemExtension>0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()){
                              virtualIp = meetconfig.getSbcip();
                            } else {
                                virtualIp = objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
                            }
                            logger.info("[dialingroupcall] Final Virtual Ip : " + virtualIp);
                        }

                    }
                }
                 // The profile is derived from the group number's rlucode and reused unchanged for
                 // every member dialed below.
                 qry="select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";      
                rluCode=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                        if (rs.next()) {
                            return rs.getString("rlucode");
                        }
                        return "";
                    }
                });

                if (!rluCode.isEmpty()) {
                    rluCode = "internal" + "_" + rluCode.trim();
                } else {
                    rluCode = "internal";
                }
                
                
                
                
                
                
                qry="select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";      
                extensionType=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                          if (rs.next()) {
                            return rs.getString("extension_type");
                        }
                        return "";
                    }
                });
                
                // Only 'groupcall' extensions with non-empty data qualify; an 'ec' number sent
                // here is dialed as a plain number.
                qry=" select data from pbx.extensions where extension_type = 'groupcall' and extension = ? and coalesce(data,'') <> '' limit 1;";
                dialingNumbers=db.query(qry,new Object[]{number}, new ResultSetExtractor<String>() {
                    public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                         if (rs.next()) {
                            return rs.getString("data");
                        }
                        return "";
                    }
                });
                
               
                // No directory lookup happens in this handler, so conferenceName always equals
                // conferenceroom; isCommandToken already rejected whitespace in the room, so the
                // UDP commands send it without underscore replacement.
                conferenceName = conferenceName.isEmpty() ? conferenceroom : conferenceName;
                
               
                if(!dialingNumbers.isEmpty())
                    isGroupCallNumber=1;
                
                XmlRPCClient obj = new XmlRPCClient();
                SendPacketToUDPServer objSendUDP=new SendPacketToUDPServer();
                
                if(isGroupCallNumber==1){
                    logger.info(String.format("[dialingroupcall]  The number %s is GroupCall Number so  group number list %s will be dialed.",number,dialingNumbers));
                    // Each non-blank member is checked against pbx.extensions on its own, so a
                    // member's host depends on its own count rather than on the group number's.
                    for(String dialingNumber : dialingNumbers.split(",")){
                        if(!dialingNumber.isEmpty()){
                            try {
                                qry="select count(*) from pbx.extensions where extension = ?";
                                // If this query throws, the error is logged and
                                // checkGCsystemExtension keeps the value it held before the query.
                                checkGCsystemExtension = db.queryForObject(qry, new Object[] {dialingNumber}, Integer.class);
                            } catch (Exception ex) {
                               logger.error("Error groupcall dialing finding either it is a system number or not : " + dialingNumber + ", Error : " + ex.getMessage(), ex);
                            }
                             qry="select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";      
                             extensionType=db.query(qry,new Object[]{dialingNumber}, new ResultSetExtractor<String>() {
                             public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                                if (rs.next()) {
                                    return rs.getString("extension_type");
                                }
                                return "";
                                }
                            });
                           
                            if(!sipServicesUrl.isEmpty()){
                                // The fourth field is groupcall here, while the single-number
                                // branch below sends emergencyphoneConf.
                                command  = String.format("ORIGINATE %s %s %s %s %s",dialingNumber,conferenceroom,conferenceName ,"groupcall",extensionType);
                                    String serverIp = sipServicesUrl.split(":")[0];
                                    int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
                                    if (!command.isEmpty())
                                    {
                                         objSendUDP.sendPacket(serverIp, port, command);    
                                        
                                    }  
                            }
                            else
                            {
                                          // if number is not system number and gateway is not configured 
                                        if(checkGCsystemExtension==0){
                                             // A non-system member routes to sipServerInfo with
                                             // caller id name dialtoConference; a system member
                                             // routes to virtualIp with the agent number as its
                                             // name. For room 5000 either form ends with
                                             // &conference(5000@default+flags{nomoh}).
                                             command = "{origination_callee_id_name=";
                                             command += dialingNumber;
                                             command += ",origination_caller_id_number='";
                                             command += agentnumber;
                                             command += "',origination_caller_id_name='dialtoConference'}sofia/";
                                             command += rluCode;
                                             command += "/";
                                             command += dialingNumber;
                                             command += "@";
                                             command += sipServerInfo;
                                             command += " ";
                                             // The destination runs the conference application
                                             // directly, joining room@default with the nomoh flag,
                                             // instead of naming a dialplan extension and context.
                                             command += "&conference(" + conferenceroom + "@default+flags{nomoh})";
                                        }else{
                                              command = "{origination_callee_id_name=";
                                              command += dialingNumber;
                                              command += ",origination_caller_id_number='";
                                              command += agentnumber;
                                              command += "',origination_caller_id_name='"+agentnumber+"'}sofia/";
                                              command += rluCode;
                                              command += "/";
                                              command += dialingNumber;
                                              command += "@";
                                              command += virtualIp;
                                              command += " ";
                                              command += "&conference(" + conferenceroom + "@default+flags{nomoh})";

                                        }

                                        // The call's result is not checked, so one member's
                                        // failure neither stops the loop nor changes the reply.
                                        if(!command.isEmpty())
                                          obj.executeCommandAsync("freeswitch.api", "originate", command);

                            }
                            
                        }
                    }
                    // The reply lists the raw member string, blank entries included, and the
                    // requested room.
                    responseMessage=String.format("[dialingroupcall] Number(s) %s is added in conference room %s.",dialingNumbers ,conferenceroom);
                }
                else{
                    logger.info(String.format("[dialingroupcall] The number %s is  normal number so it will be dialed.",number));
                     if(!sipServicesUrl.isEmpty()){
                         
                                // The single-number UDP command keeps emergencyphoneConf in its
                                // fourth field.
                                command  = String.format("ORIGINATE %s %s %s %s %s",number,conferenceroom,conferenceName ,"emergencyphoneConf",extensionType);
                                    String serverIp = sipServicesUrl.split(":")[0];
                                    int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
                                    if (!command.isEmpty())
                                    {
                                         objSendUDP.sendPacket(serverIp, port, command);    
                                        
                                    }  
                            }
                     else
                     {
                                          // Caller id name is always the agent number here; only
                                          // the host after @ depends on whether the number is a
                                          // system extension.
                                          command = "{origination_callee_id_name=";
                                          command += number;
                                          command += ",origination_caller_id_number='";
                                          command += agentnumber;
                                          command += "',origination_caller_id_name='"+agentnumber+"'}sofia/";
                                          command += rluCode;
                                          command += "/";
                                          command += number;
                                          command += "@";
                                          // An external direct number in this method routes through
                                          // sipServerInfo, and a system extension routes through
                                          // virtualIp.
                                          command += systemExtension > 0 ? virtualIp : sipServerInfo;
                                          command += " ";
                                          command += "&conference(" + conferenceroom + "@default+flags{nomoh})";

                                        if(!command.isEmpty())
                                          obj.executeCommandAsync("freeswitch.api", "originate", command);

                            }
                    responseMessage=String.format("[dialingroupcall] Number %s is added in conference room %s.",number ,conferenceroom);
                }
                // As in dialInConference, this inner try guards only the reply, and earlier
                // failures go to the outer catch.
                try {
                    logger.info(responseMessage);
                    objCommonResponse = new CommonResponseObject(0, responseMessage, null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                } catch (Exception ex) {
                    logger.error("[dialingroupcall] Error in adding number in conference. Error -> " + ex.getMessage(), ex);
                    objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                    return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
                }
            }
            catch (Exception ex) {
                // Any exception after validation ends here with code 1, and members already sent
                // stay dialed.
                logger.error("[dialingroupcall] Error in adding number in conference. Error -> " + ex.getMessage(), ex);
                objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }            
        } else {           
            objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }       
    }
   
}
