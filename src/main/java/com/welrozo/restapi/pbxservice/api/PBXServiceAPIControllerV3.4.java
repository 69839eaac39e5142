package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.security.APIUserPrincipal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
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
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@CrossOrigin(origins = { "*" })
@RequestMapping(path="/api/v3")
public class PBXServiceAPIControllerV3 {
    private static final Logger logger=Logger.getLogger(PBXServiceAPIController.class);
    private CommonResponseObject objCommonResponse = new CommonResponseObject();
    private commandDialer objCommandDialer = new commandDialer();
    @Autowired
    HttpServletRequest servletrequest;
    
    @Autowired
    @Qualifier("dsCallCenter")
    private DataSource dsCallCenter;
    
    @Autowired
    @Qualifier("dsSwitch")
    private DataSource dsSwitch;
    
    @Autowired
    @Qualifier("dsUsers")
    private DataSource dsUsers;
    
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
                    sql = "select coalesce(queuesystemname,'') queuesystemname from callcenter.m_ipextensiontagging where (ipaddress = ? or workstationid = ?) limit 1;";
                    queuesystemname = (String)dbCoralApps.query(sql, new Object[]{ipaddress,workstationID}, new ResultSetExtractor<String>() {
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
                    mappedextension = (String)dbCoralApps.query(sql, new Object[]{ipaddress,workstationID}, new ResultSetExtractor<String>() {
                        @Override
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("extensionno") : "");
                        }
                    });
                }catch(Exception ex){
                    logger.error("Error in getting ip extension mapping data. Error -> " + ex.getMessage(), ex);
                }
                if(!mappedextension.isEmpty()){
                    try{
                        List<Map<String, Object>> otheragentswithsameextesnion = null;
                        sql = "select distinct loginid from users.m_users where extension::text = ?";
                        otheragentswithsameextesnion = dbCoralApps.queryForList(sql,new Object[]{mappedextension});
                        for(Map<String, Object> _tiers:otheragentswithsameextesnion){
                            try{
                                Thread.sleep(100);
                                command = "fs_cli -x \"callcenter_config agent set status '"+escapeDoubleQuoted(_tiers.get("loginid").toString())+"' 'Logged Out'";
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
                        defaultqueue = (String)db.query(sql, new Object[]{mappedextension}, new ResultSetExtractor<String>() {
                            @Override
                            public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                                return (rs.next() ? rs.getString("agentqueue") : "");
                            }
                        });
                        if(!defaultqueue.isEmpty()){
                            sql = "delete from tiers where queue = ?";
                            dbCoralApps.update(sql,new Object[]{defaultqueue});
                            sql = "delete from tiers where agent = ? and queue::int > 1000";
                            dbCoralApps.update(sql,new Object[]{agentid});
                        }
                    }catch(Exception ex){
                        logger.error("Error in getting default queue data. Error -> " + ex.getMessage(), ex);
                    }
                        Thread.sleep(100);
                        command = "fs_cli -x \"callcenter_config tier add "+escapeDoubleQuoted(defaultqueue)+" "+escapeDoubleQuoted(agentid)+" 1 1\"";
                        responseStatus = objCommandDialer.executecommand(command);
                        
                        command = "/usr/local/cliserver/cliserver \"useragent update "+escapeDoubleQuoted(agentid)+" addqueue "+escapeDoubleQuoted(queuesystemname)+" level 1 position 1\"";
                        responseStatus = objCommandDialer.executecommand(command);
                        
                        try{
                            sql = "select coalesce(callTimeOut,0) calltimeout from users.m_users where loginid = ?;";
                            calltimeout = (int)dbCoralApps.query(sql, new Object[]{agentid}, new ResultSetExtractor<Integer>() {
                                @Override
                                public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
                                    return (rs.next() ? Integer.parseInt(rs.getString("calltimeout")) : 0);
                                }
                            });
                        }catch(Exception ex){
                            logger.error("Error in getting call time out. Error -> " + ex.getMessage(), ex);
                        }
                        
                        if(!mappedextension.isEmpty()){
                            command = "fs_cli -x \"callcenter_config agent set contact '"+escapeDoubleQuoted(agentid)+"' '[call_timeout="+calltimeout+"]user/"+escapeDoubleQuoted(extension)+"'\"";
                            responseStatus = objCommandDialer.executecommand(command);
                            try{
                                sql = "update users.m_users set extension = ? where loginid = ?";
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
                            if(isondemand) status = "Available (On Demand)";
                            command = "fs_cli -x \"callcenter_config agent set status '"+escapeDoubleQuoted(agentid)+"' '"+status+"'";
                            responseStatus = objCommandDialer.executecommand(command);
                            command = "fs_cli -x \"callcenter_config agent set state '"+escapeDoubleQuoted(agentid)+"' '"+state+"'";
                            responseStatus = objCommandDialer.executecommand(command);
                        }catch(Exception ex){
                            logger.error("Error in seting agent status. Error -> " + ex.getMessage(), ex);
                        }
                }
            }
            logger.info("Agent Login Status : "+responseStatus);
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
    
}
