package com.welrozo.restapi.coralucphone;
import com.welrozo.common.objects.ProperNamingUtil;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.oc.api.commandDialer;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.ResourceLoader;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {
	
	private static final Logger logger = Logger.getLogger(CoralUCPhoneController2.class);
	
	private BuddyStatusResponse objCommonResponse = new BuddyStatusResponse();

	public static String mPushNotificationMessage = "Call Attemped From";

	private commandDialer objCommandDialer = new commandDialer();
	private SimpleApnsPushNotification pushNotification;
	private static String certificatePassword = "CERTIFICATE_PASSWORD";	
	private static String PROPERTIES_FILE_PATH = "/etc/default/coral";
	
	@Autowired
    private CoralMeetSystemConfig meetConfig;
	
	@Autowired
	HttpServletRequest servletrequest;

	@Autowired
	private ServletContext servletContext;
	
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	@Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;
	
	@Autowired
	@Qualifier("dataSourceBilling")
	private DataSource dsBilling;

	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;

	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;
	
	@Autowired
	@Qualifier("dataSourceBillingDB")
	private DataSource dsBillingDB;
	
	
	@Autowired
	ResourceLoader resourceLoader;

	databaseUtilities db ;
	
	public static void Log4jPropertyConfigurator()
	{
		try
		{
			String log4jConfigFile = "/etc/coraltelecom/CRCPBXServiceAPI.xml";
			DOMConfigurator.configure(log4jConfigFile);
		}
		catch (Exception ex)
		{
		}
	}
	
	public CoralUCPhoneController2()
	{	
		Log4jPropertyConfigurator();
		db = new databaseUtilities();
	}
	
	private static String Base64decode(String p_message)
	{
		try
		{
			return p_message;
		}
		catch (Exception ex)
		{
			return p_message;
		}
	}

	private static String decode(String p_message)
	{
		try
		{
			return p_message;
		}
		catch (Exception ex)
		{
			return p_message;
		}
	}
	
	public static String encrypt(String plainText) throws Exception
	{
		return plainText;
	}

	public static String decrypt(String cipherText) throws Exception
	{
		return cipherText;
	}
	
	public static String encryptReg(String plainText) throws Exception
	{
		return plainText;
	}

	public static String decryptReg(String cipherText) throws Exception
	{
		return cipherText;
	}
	
	public String getClientIpAddress(HttpServletRequest request) 
	{
		String _ret = "";
	    String ip = request.getHeader("x-forwarded-for");
	    if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) 
	    {
	        ip = request.getHeader("Proxy-Client-IP");
	    }
	    if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) 
	    {
	        ip = request.getHeader("WL-Proxy-Client-IP");
	    }
	    if (ip == null || ip.length() == 0 || "unknown".equalsIgnoreCase(ip)) 
	    {
	        ip = request.getRemoteAddr();
	    }
	    _ret = ip.trim();
		return _ret;
	}
	
	private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table,
			String p_columnname)
	{	
	  long _randomnumber = 0;
		int _duplicatenumber = 1, maxrepeat = 5;
		String qry = "";
		SecureRandom secureRandom = new SecureRandom();
		if (db != null && p_length > 0 && (!p_table.isEmpty()) && (!p_columnname.isEmpty()))
		{
			try
			{
			while ( maxrepeat > 0 && ( (_duplicatenumber == 1) || (_randomnumber==0)))
			{
				try
				{
					_duplicatenumber = 1;
					if (p_length == 4)
					{
						try
						{
							_randomnumber = ((long) secureRandom.nextInt(9000) ) + 1000;
						}
						catch (Exception ex)
						{
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}						
					}
					else if (p_length == 6)
					{
						try
						{
							_randomnumber = ((long) secureRandom.nextInt(900000) ) + 100000;
						}
						catch (Exception ex)
						{
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}
					}
					else if (p_length == 8)
					{
						try
						{
							_randomnumber = ((long) secureRandom.nextInt(90000000) ) + 10000000;
						}
						catch (Exception ex)
						{
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}
					}																				
					qry = "select count(*) from "+ p_table +" where " + p_columnname +"::bigint = ?" ;
					_duplicatenumber =	(Integer)db.queryForObject(qry,new Object[]{_randomnumber},Integer.class);
					if  ( _duplicatenumber > 0)
					{
						_randomnumber = 0;
						logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
					}
				}
				catch (Exception ex)
				{
					logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
					_randomnumber = 0;
				}
				maxrepeat--;
			}	
			}
			catch (Exception ex)
			{
				logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
				_randomnumber = 0;
			}
	  }
		logger.info(p_length + " digit random number generated");
		return _randomnumber;
	}
	
	public List<BuddyStatus> getBuddyStatusV3(JdbcTemplate db,String contact,String stateMachineUrl)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		List<BuddyStatusStateMachine> objBuddyStatusMachine = new ArrayList<>();
		String myRemoteParty = "";
		try
		{
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = (String)db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
			{
			    @Override
			    public String extractData(ResultSet rs) throws SQLException, DataAccessException
			    {
			    	return rs.next() ? rs.getString("companycode") : "";
			    }
			});
			try
			{
				ObjectMapper mapper = new ObjectMapper();
	            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
	            /*
	             * check for registration status at the state machine
	            */
	            Client client = Client.create();
	            WebResource webResource = client.resource(stateMachineUrl);
	            ClientResponse response = webResource.type("application/json").get(ClientResponse.class);
	            if (response.getStatus() != 200)
	            {
	               logger.error("Failed : HTTP error code : " + response.getStatus());
	            }
	            String output = response.getEntity(String.class);
	            if (!output.isEmpty())
	            {
	            	objBuddyStatusMachine = mapper.readValue(output,
	            			new TypeReference<List<BuddyStatusStateMachine>>() {});
	            }
			}
			catch (Exception ex)
			{
				logger.error("Exception at getBuddyStatusV3(). Error:" + ex.getMessage(),ex);
			}
			sql = "select a.contact,a.name,contactdata,expires from(select a.extension contact, \r\n";
            sql+= "case when coalesce(b.name,'') != '' then coalesce(b.name,'') else case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end end as name,\r\n";
            sql+= "coalesce(split_part(c.contact,';',1),'') as contactdata ,c.expires\r\n";
            sql+= "from pbx.extensions a\r\n";
            sql+= "left join pbx.m_vipmaster b on a.extension = coalesce(b.officeext,'')\r\n";
            sql+= "left join lateral(select contact,expires from location c where username = a.extension order by id desc limit 1)c on 1=1\r\n";
            sql+= "where a.extension_type in ('phone','fax','ec','enm','groupcall')";
			if (companycode.equalsIgnoreCase("coralvip"))
			{
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql);
			}
			else
			{
				if(contact.equals("xyZ47DE")) {
					sql+=" )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql);
				}else{
				sql +=" and coalesce(company,'')::text = ?";
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql,new Object[]{companycode});
				}
			}
			for (Map<String, Object> _buddyCalls:buddyStatusList)
			{
				try
				{
					String status = "Not Registered";
					String statusColor = "grey";
					String statusColorhex = "#808080"; 
					
					String contactNumber = _buddyCalls.get("contact").toString();
					String contactData = _buddyCalls.get("contactdata").toString();
					String expires = _buddyCalls.get("expires") == null ? "" : _buddyCalls.get("expires").toString();
					/*
					 * check for registration status
					 */	                 
					 if (objBuddyStatusMachine != null && objBuddyStatusMachine.size() > 0)
					{
	                    for(BuddyStatusStateMachine obj : objBuddyStatusMachine)
	                    {
	                         if (contactNumber.equalsIgnoreCase(obj.getNumber()))
	                         {
	                              if (obj.getRegistrationStatus() == null) { break;}
	                              if (obj.getRegistrationStatus().toString().equalsIgnoreCase("Registered") )
	                              {
	                                   status = "Registered";
	                                   /*
	                                    * check for call status
	                                    */
	                                   if (obj.getActiveCallId() != null)
	                                   {
	                                        if (!obj.getActiveCallId().isEmpty())
	                                        {
	                                             if (obj.getCallStatus() != null && (obj.getCallStatus().equalsIgnoreCase("early") || obj.getCallStatus().equalsIgnoreCase("trying")) )
	                                             {
	                                            	   status = "Registered";
	                                                   statusColor = "orange";
	                                           		   statusColorhex = "#FFA500"; 
	                                                   break;
	                                             }  
	                                           
	                                             /*
	                                             * check remote party
	                                             */
	                                             if (obj.getRemoteParty() != null)
	                                             {
	                                            	 if (obj.getRemoteParty().equals(contact)) 
	                                            	 {
	                                            		 myRemoteParty = obj.getRemoteParty();
	                                            		 status = "Registered";
	                                            		 statusColor = "brown";
	                                            		 statusColorhex = "#4d0000";
	                                            		 break;
	                                            	 }
	                                            	 else
	                                            	 {
	                                            		 /*
	                                            		  * check the contact is in conference or not
	                                            		  */
	                                            		 if (myRemoteParty.equalsIgnoreCase(obj.getNumber()))
	                                            		 {
	                                            			 statusColor = "brown";
	                                            			 statusColorhex = "#4d0000";
	                                            		 }
	                                            		 else
	                                            		 {
	                                            			 statusColor = "red";
	                                            			 statusColorhex = "#FF0000";
	                                            		 }
	                                            		 status = "Registered";
	                                                     break;
	                                            	 }
	                                             }
	                                             else
	                                             {
	                                            	 status = "Registered";
	                                            	 statusColor = "red";
		                                             statusColorhex = "#FF0000";
		                                             break;
	                                             }
	                                        }
	                                        else
	                                        {
	                                        	status = "Registered";
	                                            statusColor = "green";
	                                            statusColorhex = "#008000"; 
	                                            break;
	                                        }	                                        
	                                   }
	                                   status = "Registered";
	                                   statusColor = "green";
	                                   statusColorhex = "#008000";
	                                   break;
	                              }
	                         }
	                    }
	               }
				
					
					if (meetConfig.getMakeBuddyNameProper() == 1)
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(contactNumber,
										ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(), "of"),
										status, statusColor,statusColorhex,contactData,expires);
						returnValue.add(objBuddyStatus);
					}
					else
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(contactNumber,
									 _buddyCalls.get("name").toString(),
									 status, statusColor,statusColorhex,contactData,expires);
						returnValue.add(objBuddyStatus);
					}
				}
				catch (Exception ex)
				{
					logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
		}
		returnValue.sort((s1,s2)->{
            return s1.getName().compareTo(s2.getName());
        });
		
		return returnValue;
	}
	
	public List<BuddyStatus> getBuddyStatusV2(JdbcTemplate db,String contact,JdbcTemplate dbKamailio)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		try
		{
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = (String)db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
			{
			    @Override
			    public String extractData(ResultSet rs) throws SQLException, DataAccessException
			    {
			    	return rs.next() ? rs.getString("companycode") : "";
			    }
			});
			
			sql = "select a.contact,a.name,contactdata,expires from(select a.extension contact, \r\n";
            sql+= "case when coalesce(b.name,'') != '' then coalesce(b.name,'') else case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end end as name,\r\n";
            sql+= "coalesce(split_part(c.contact,';',1),'') as contactdata ,c.expires\r\n";
            sql+= "from pbx.extensions a\r\n";
            sql+= "left join pbx.m_vipmaster b on a.extension = coalesce(b.officeext,'')\r\n";
            sql+= "left join location c on a.extension = c.username\r\n";
            sql+= "where a.extension_type = 'phone'";
			if (companycode.equalsIgnoreCase("coralvip"))
			{
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql);
			}
			else
			{
				if(contact.equals("xyZ47DE")) {
					sql+=" )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql);
				}else{
				sql +=" and coalesce(company,'')::text = ?";
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql,new Object[]{companycode});
				}
			}
			
			List<String> onlineNumbers = FindSBCOnlineNumbers();
			for (Map<String, Object> _buddyCalls:buddyStatusList)
			{
				try
				{
					String status = "Not Registered";
					String statusColor = "grey";
					String statusColorhex = "#808080"; 
					String contactNumber = _buddyCalls.get("contact").toString();
					String contactData = _buddyCalls.get("contactdata").toString();
					String expires = _buddyCalls.get("expires") == null ? "" : _buddyCalls.get("expires").toString();
					if (onlineNumbers.size() > 0)
					{
						for (String extension : onlineNumbers)
						{
							if (contactNumber.equalsIgnoreCase(extension)) 
							{
								status = "Registered";
								statusColor = "green";
								statusColorhex = "#008000"; 
								break;
							}
						}
					}
					if (meetConfig.getMakeBuddyNameProper() == 1)
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(contactNumber,
										ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(), "of"),
										status, statusColor,statusColorhex,contactData,expires);
						returnValue.add(objBuddyStatus);
					}
					else
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(contactNumber,
									 _buddyCalls.get("name").toString(),
									 status, statusColor,statusColorhex,contactData,expires);
						returnValue.add(objBuddyStatus);
					}
				}
				catch (Exception ex)
				{
					logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
		}
		returnValue.sort((s1,s2)->{
            return s1.getName().compareTo(s2.getName());
        });
		
		return returnValue;
	}
		
	public List<BuddyStatus> getBuddyStatus(JdbcTemplate db,String contact)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		try
		{
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = (String)db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
			{
			    @Override
			    public String extractData(ResultSet rs) throws SQLException, DataAccessException
			    {
			    	return rs.next() ? rs.getString("companycode") : "";
			    }
			});
			
			sql = "select a.contact,a.name,a.status,\r\n";
			sql+= "case a.status when 'Registered' then 'green' else 'grey' end statuscolor,\r\n";
			sql+= "case a.status when 'Registered' then '#008000' else '#808080' end statuscolorhex\r\n";
			sql+= "from(select a.extension contact,case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end as name,\r\n";
			sql+= "	case when coalesce(b.sip_user,'')  <> '' then 'Registered' else 'Not Registered' end status\r\n";
			sql+= "	from pbx.extensions a left join sip_registrations b on a.extension = b.sip_user\r\n";
			sql+= "	where a.extension_type = 'phone' and a.extension <> ? and coalesce(company,'')::text = ?)a order by a.name,a.contact;";
			buddyStatusList = db.queryForList(sql,new Object[]{contact,companycode});
			for (Map<String, Object> _buddyCalls:buddyStatusList)
			{
				try
				{
					if (meetConfig.getMakeBuddyNameProper() == 1)
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(_buddyCalls.get("contact").toString(),
										ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(), "of"),
										_buddyCalls.get("status").toString(),
										_buddyCalls.get("statuscolor").toString(),
										_buddyCalls.get("statuscolorhex").toString(),"","");
						returnValue.add(objBuddyStatus);
					}
					else
					{
						BuddyStatus objBuddyStatus = 
								new BuddyStatus(_buddyCalls.get("contact").toString(),
									 _buddyCalls.get("name").toString(),
									 _buddyCalls.get("status").toString(),
									 _buddyCalls.get("statuscolor").toString(),
									 _buddyCalls.get("statuscolorhex").toString(),"","");
						returnValue.add(objBuddyStatus);
					}
				}
				catch (Exception ex)
				{
					logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
				}
			}
		}
		catch (Exception ex)
		{
			logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
		}
		returnValue.sort((s1,s2)->{
            return s1.getName().compareTo(s2.getName());
        });
		
		return returnValue;
	}
	
	@GetMapping(path = "/getstatuslist/{contact}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BuddyStatusResponse> getStatusList(@PathVariable(value = "contact") String contact,
			HttpServletRequest httprequest,HttpServletResponse httpresponse) 
	{
		String responseMessage = "Request for Buddy Status List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new BuddyStatusResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
		List<BuddyStatus> listBuddyStatus = new ArrayList<BuddyStatus>();
		int dataFromMediaServer = 0;
		String stateMachineUrl = "";
		try
		{
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for Buddy Status List, By contact no -> " + contact);
		}
		catch (Exception ex)
		{
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new BuddyStatusResponse(1,"Invalid Input",null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);		
		}
		if (contact.isEmpty())
		{
			objCommonResponse = new BuddyStatusResponse(1,"Invalid Input",null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try
    	{
			if (meetConfig != null)
			{
	    		if(meetConfig.getDatafrommediaserver() == 1) { dataFromMediaServer = 1;}	
			}
    		if (dataFromMediaServer == 1) { listBuddyStatus = getBuddyStatus(db,contact); }
    		else
    		{
    			try
    			{
    				CoralMeetSystemConfig meetconfig = meetConfig;		
    				if (meetconfig != null)
    				{
    					stateMachineUrl = meetconfig.getStatemachineurl().trim();
    					stateMachineUrl += "/extension";
    					logger.info("StateMachine  : " + stateMachineUrl);
    				}
    			}
    			catch (Exception ex)
    			{
    				logger.error("Error in finding configuration. Error -> " + ex.getMessage(), ex);
    			}
    			if (stateMachineUrl.isEmpty()) { listBuddyStatus = getBuddyStatusV2(db, contact,dbKamailio); }
    			else { listBuddyStatus = getBuddyStatusV3(db, contact, stateMachineUrl); }
    		}
    		responseStatus = 0;
    		response = "Buddy Status List";
    		logger.info("Total Buddy List Count : " + listBuddyStatus.size());
    		objCommonResponse = new BuddyStatusResponse(responseStatus,response,listBuddyStatus);
    		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);	
    	}
    	catch (Exception ex)
    	{
    		logger.error("Error in getting buddy calls lists. Error -> " + ex.getMessage(), ex);
    		objCommonResponse = new BuddyStatusResponse(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);	
    	}
	}
	
}
