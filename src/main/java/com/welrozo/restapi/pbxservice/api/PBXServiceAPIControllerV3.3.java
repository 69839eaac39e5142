package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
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
import org.springframework.web.bind.annotation.RestController;

@RestController @CrossOrigin("*") @RequestMapping(path="/api/v3") public class PBXServiceAPIControllerV3
{
    private static final Logger logger=Logger.getLogger(PBXServiceAPIController.class); private CommonResponseObject objCommonResponse=new CommonResponseObject(); private commandDialer objCommandDialer=new commandDialer(); @Autowired private CoralMeetSystemConfig meetConfig; @Autowired HttpServletRequest servletrequest; @Autowired @Qualifier("dsCallCenter") private DataSource dsCallCenter; @Autowired @Qualifier("dsSwitch") private DataSource dsSwitch; @Autowired @Qualifier("dsUsers") private DataSource dsUsers;
	
	
  


  
     @PostMapping(path="/agentlogin", produces="application/json") public ResponseEntity<CommonResponseObject> agentLogin(Authentication auth)
     {
		  String agentid="",extension="",ipaddress="",workstationID="",command="",request="", mappedextension=""; int responseStatus=-1; String response=""; boolean isondemand=false; int isComponentIdMapped=0; String defaultqueue=""; String sql="",apiname="agentlogin"; agentid=((APIUserPrincipal)auth.getPrincipal()).getUsername(); extension=((APIUserPrincipal)auth.getPrincipal()).getAgentNumber(); ipaddress=((APIUserPrincipal)auth.getPrincipal()).getAgentIP(); workstationID=((APIUserPrincipal)auth.getPrincipal()).getWorkstationID(); ipaddress=ipaddress==null?"":ipaddress; workstationID=workstationID==null?"":workstationID; logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID); objCommonResponse=new CommonResponseObject(); String uuid=UUID.randomUUID().toString(); JdbcTemplate db=new JdbcTemplate(dsSwitch); int calltimeout=0; JdbcTemplate dbCoralApps=new JdbcTemplate(dsCallCenter); JdbcTemplate dbUsers=new JdbcTemplate(dsUsers);
			String contactUpdateCommand="";
			String agentOldContact="";
         try
         {
         
  
  
 
             if(agentid.isEmpty()||(extension.isEmpty()||workstationID.isEmpty()))
             {
                logger.error("Please specify agentid, extension and ip address you want to login"); objCommonResponse=new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null);  return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
             }
  
						
			agentid=decrypt(decode(agentid)); extension=decrypt(decode(extension)); ipaddress=decrypt(decode(ipaddress)); workstationID=decrypt(decode(workstationID));
			if(agentid.isEmpty()||extension.isEmpty()||(ipaddress.isEmpty()&&workstationID.isEmpty()))
			{
				logger.error("Please specify agentid, extension and ip address you want to login"); objCommonResponse=new CommonResponseObject(1,"Please specify agentid, extension and ip address you want to login",null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
  
			
			
  
				
			try 
			{
agentOldContact=dbCoralApps.query(sql="select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" +
 						"from( select name,contact,\r\n" +
 						"split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" +
 						"split_part(split_part(contact,'internal/',2),'@',1) operatorcontact \r\n" +
 						"from agents where name = ? and coalesce(status,'') ilike 'Available%' limit 1\r\n" +
 						")a",new Object[] { agentid },new ResultSetExtractor<String>() { public String extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? rs.getString("extension") : "";}});
  
						
	if(!agentOldContact.isEmpty())
	{
		String message=String.format("Agent %s is already logged in with extension %s.", agentid,agentOldContact);
		logger.error(message); 
		objCommonResponse=new CommonResponseObject(1,message,null);
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}
				  }
			      catch(Exception ex)
			      {
				logger.error("Error in finding either agent is already logged in or not. Error -> "+ex.getMessage(),ex);
			      }
			
 
 
						
			//get extension mapping data
						
			try 
			{
mappedextension=dbCoralApps.query(sql = "select coalesce(extensionno,'') extensionno from callcenter.m_extension_workid_tagging where workstationid = ? limit 1;",new Object[] { workstationID },new ResultSetExtractor<String>() { public String extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? rs.getString("extensionno") : "";}});
		          }
		      catch(Exception ex)
		      {
				logger.error("Error in getting ip extension mapping data. Error -> "+ex.getMessage(),ex);
			}
			
			
  
						
			if(mappedextension.isEmpty())
				{
      objCommonResponse=new CommonResponseObject(1,String.format("Invalid component id or component id[%s] is not configured.", workstationID),null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						
				}
					
  
  

  
			// Set the status by using the status command
  
			command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" status login\"";
			

			request="Api : agentlogin; Request Param : agentid; "+agentid+"; "+uuid;

			logger.info("Request for agent login : agentid; extension; ipaddress, workstationID : "+agentid+"; "+extension+"; "+ipaddress+"; "+workstationID);
           }
           catch (Exception ex)
           {
               logger.error("Error in decoding agentid. Error -> "  + ex.getMessage(), ex);
               objCommonResponse=new CommonResponseObject(1,ex.getMessage(),null);
               return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
           }

             try
             {
                generateDBLogs(db,uuid,apiname,request,0,0,"",0,"", servletrequest);
							
             }
             catch(Exception ex)
             {
                logger.error("Error in generating Database logs. Error -> "+ex.getMessage(),ex);
             }

        try
        {
            responseStatus = objCommandDialer.executecommand(command);
            response = responseStatus == 0 ? "Agent Logged in" : "Error in Login";   

 
						
			if(responseStatus==0)
			{
						
			 //Get on demand agent
			 try
				{
					
    isondemand=dbCoralApps.query(sql = "select isondemand from users.m_users where loginid = ?",new Object[] { agentid },new ResultSetExtractor<Boolean>() { public Boolean extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? Boolean.parseBoolean(rs.getString("isondemand")) : false;}});
  
    
				 }
				 catch(Exception ex)
				{
					logger.error("Error in getting isondemand data. Error -> "+ex.getMessage(),ex);
				}
			//Get on demand agent
			
			//Assigning extension data

  
						
			if(mappedextension.isEmpty())
			{
      objCommonResponse=new CommonResponseObject(1,String.format("Invalid component id or component id[%s] is not configured.", workstationID),null); return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);						
			}

			extension=mappedextension;


			try
			{
			
				command= "/usr/local/cliserver/cliserver "+"\"user create "+agentid+"\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
  
				command = "/usr/local/cliserver/cliserver " + "\"user update " + agentid + " roleagent add " + extension + "\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
  
				command= "/usr/local/cliserver/cliserver "+"\"useragent create "+agentid+"\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
  
				command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" status login\"";
				responseStatus = objCommandDialer.executecommand(command);
				Thread.sleep(100);
			}	
			catch(Exception ex)
			{
				logger.error("Error in seting agent status. Error -> "+ex.getMessage(),ex);
			}

			//Assigning extension data
 
				List<Map<String,Object>> otheragentswithsameextesnion=null;
  
				try
				{
					
  
  
    otheragentswithsameextesnion = dbCoralApps.queryForList(sql = "select distinct loginid from(\r\n" +

 							"	select name as loginid,case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" +
 							"	from\r\n" +
 							"	(\r\n" +
 							"		select name,contact,\r\n" +
 							"		split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" +
 							"		split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n" +
 							"		from agents\r\n" +
 							"	)a \r\n" +
 							")a\r\n" +
 							"where coalesce(loginid,'') <> '' and extension = ?"
                                                        ,new Object[] { mappedextension });
  
						
					for(Map<String,Object> _tiers:otheragentswithsameextesnion)
					{
try
{
    String otherAgentid = _tiers.get("loginid").toString();
    if(otherAgentid.equalsIgnoreCase(agentid))
        continue;

    Thread.sleep(100);
  command="fs_cli -x \"callcenter_config agent set status '"+_tiers.get("loginid").toString()+"' 'Logged Out'\"";
    responseStatus = objCommandDialer.executecommand(command);
}
catch(Exception ex)
{
logger.error("Error in deleting agent from queue. "+_tiers+" Error -> "+ex.getMessage(),ex);
}
					}
				}
				 catch(Exception ex)
				{
					logger.error("Error in getting tier data. Error -> "+ex.getMessage(),ex);
				}

 
						
				// get default queue
				try
				{
					
      defaultqueue=db.query(sql="select coalesce(agentqueue,'') agentqueue from pbx.m_agentqueue where agent = ?",new Object[] { mappedextension },new ResultSetExtractor<String>() { public String extractData(ResultSet rs	) throws SQLException,DataAccessException { return rs.next() ? rs.getString("agentqueue") : "";}});
    						 
				
						if(!defaultqueue.isEmpty()) 
						{	
				 
							 sql="delete from tiers where queue = ?";
    dbCoralApps.update(sql,new Object[]{ defaultqueue });
    					 sql = "delete from tiers where agent = ? and queue::int > 1000";
    dbCoralApps.update(sql, new Object[]{agentid });
							
						}
							
				}
				catch(Exception ex)
				{
					logger.error("Error in getting default queue data. Error -> "+ex.getMessage(),ex);
				}
						
  
						Thread.sleep(100);
			 
			command=  "fs_cli -x \"callcenter_config tier add "+defaultqueue+" "+agentid+" 1 1\"";
			responseStatus = objCommandDialer.executecommand(command);

			command= "/usr/local/cliserver/cliserver "+"\"useragent update "+agentid+" addqueue "+defaultqueue+" level 1 position 1\"";
			responseStatus = objCommandDialer.executecommand(command);
  
						
			// Calltimeout
			 try
			{
				
     calltimeout=dbCoralApps.query(sql="select coalesce(callTimeOut,0) calltimeout from users.m_users where loginid = ?;",new Object[] { agentid },new ResultSetExtractor<Integer>() { public Integer extractData(ResultSet rs) throws SQLException,
                 DataAccessException { return rs.next() ? Integer.parseInt(rs.getString("calltimeout")) : 0;}});
									
			}
			 catch(Exception ex)
			{
				logger.error("Error in getting call time out. Error -> "+ex.getMessage(),ex);
			}
  
						
			//IP And Extension
			if(!mappedextension.isEmpty())
			{
				

					CoralMeetSystemConfig meetconfig=meetConfig;

					if(meetconfig==null)
					{
						command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]user/"+extension+"'\"";
					}
					else
					{
						if(Boolean.parseBoolean(meetconfig.getVoipgateway())&&!meetconfig.getSbcip().isEmpty())
						{
							command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]sofia/internal/"+extension+"@"+meetconfig.getSbcip()+"'\"";
						}
						else
						{
							command=  "fs_cli -x \"callcenter_config agent set contact '"+agentid+"' '[call_timeout="+calltimeout+"]user/"+extension+"'\"";
						}
						logger.info("agent contact update command : "+command);
					}
					contactUpdateCommand = command;
					responseStatus = objCommandDialer.executecommand(command);
  
					// update agent currently selected extension
					try
					{
						
   sql="update users.m_users set extension = ? where loginid = ?";
   dbCoralApps.update(sql, new Object[]{ Integer.parseInt(extension), agentid});
					}
					catch(Exception ex)
					{
						logger.error("Error in updating extension in users.m_users. Error -> "+ex.getMessage(),ex);
					}
  
					try
					{
						
						sql="update m_user set contactno = ? where username = ?";
      dbUsers.update(sql, new Object[]{ extension, agentid});
					}
					catch(Exception ex)
					{
						logger.error("Error in updating contact no in m_user. Error -> "+ex.getMessage(),ex);
					}
					

                    response = responseStatus == 0 ? "Agent Logged in, New extension is assigned to him/her on the basis of component id. Extension assigned -> "+extension : "Error in Login";
					isComponentIdMapped = responseStatus == 0 ? 1 : 0;

				
				
			}
						
			//IP And Extension 
  
		 try
			{
				
 Thread.sleep(100);
   String status = "Available";
String state = "Waiting";
    if(isondemand)
    {
        status = "Available (On Demand)";

       
    }


command = "fs_cli -x \"callcenter_config agent set status '" + agentid + "' '" + status + "'";

responseStatus = objCommandDialer.executecommand(command);

command = "fs_cli -x \"callcenter_config agent set state '" + agentid + "' '" + state + "'";

responseStatus = objCommandDialer.executecommand(command);

						
 		responseStatus = objCommandDialer.executecommand(contactUpdateCommand);
			}
			 catch(Exception ex)
			{
				logger.error("Error in seting agent status. Error -> "+ex.getMessage(),ex);
			}
						
            }
            logger.info("Agent Login Status : " + responseStatus);
            objCommonResponse = new CommonResponseObject(responseStatus,response,isComponentIdMapped == 1 ? extension : null);
            try
             {
                generateDBLogs(db,uuid,apiname,"",1,responseStatus,response,0, "", servletrequest);
             	
             }
             catch(Exception ex)
             {
                logger.error("Error in generating Database logs. Error -> "+ex.getMessage(),ex);
             }
            
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
        catch (Exception ex)
        {
        logger.error("Error in agent login. Error -> " + ex.getMessage(), ex);
        generateDBLogs(db,uuid,apiname,"",1,1,ex.getMessage(),1,ex.getMessage(), servletrequest);
        objCommonResponse=new CommonResponseObject(1,ex.getMessage(),null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

}
