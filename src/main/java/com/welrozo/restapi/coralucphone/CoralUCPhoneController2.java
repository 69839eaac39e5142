/*
 * Serves the phone app's REST calls: buddy presence lists, call-feature changes, voicemail
 * listing, download and delete, push alerts, parked and abandoned call views, login provisioning
 * and password change. Reads go straight to several JDBC data sources through a JdbcTemplate built
 * per request. Most settings changes are not applied here: they are turned into text commands by
 * updateRecords or similar string building and recorded as rows through commandaction and
 * dbinsert. Presence comes from one of three sources picked by configuration: a state-machine HTTP
 * service, the output of a shell command, or a registrations table. When a non-local voicemail
 * server is configured, voicemail requests are relayed over HTTP to the same paths on that host.
 * Errors are mostly caught and answered as HTTP 200 with status 1 in the body, so clients must
 * read the body status rather than the HTTP code.
 */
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
import org.springframework.beans.BeanWrapper;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;
import com.sun.jersey.api.client.AsyncWebResource;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.concurrent.Future;
import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.PushType;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.sun.jersey.api.client.config.DefaultClientConfig;
import java.io.InputStream;
import java.util.concurrent.ExecutionException;
import org.springframework.core.io.Resource;
import java.io.StringReader;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import com.welrozo.common.objects.CommonResponseObject;
import com.sun.jersey.core.util.Base64;
import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.prefs.Preferences;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import com.welrozo.oc.api.ACDAbandonedCalls;
import com.welrozo.oc.api.EPCallRecords;
import java.util.Collections;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;

/**
 * REST endpoints for the UC phone app under /coraluc/phoneapi/v2. Each request reads from the
 * users, switch and call-center data sources and writes a login record to the billing data source.
 */
@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {
	
	/**
	 * Shared by every method, including the static helpers; log4j picks up the configuration that
	 * Log4jPropertyConfigurator loads in the constructor.
	 */
	private static final Logger logger = Logger.getLogger(CoralUCPhoneController2.class);
	
	/**
	 * Default text of the call alert. Both push senders replace it with the configured push
	 * message when one is set, then append a space and the caller number, so caller 1001 with no
	 * configured text gives Call Attemped From 1001. It is public, static and not final, so a
	 * change to it applies to every later request.
	 */
	public static String mPushNotificationMessage = "Call Attemped From";

	/**
	 * One dialer instance serves both the valet_info query behind the parked-call lists and the
	 * uuid_bridge command in startAttendantTransfer. Spring creates one controller by default, so
	 * concurrent requests share this instance.
	 */
	private commandDialer objCommandDialer = new commandDialer();
	/**
	 * Passed with the classpath certificate to ApnsClientBuilder in PushNotificationMessageToAPNS.
	 */
	private static String certificatePassword = "CERTIFICATE_PASSWORD";	
	/**
	 * INI file that loadPropertySettings reads on each login; its CLUSTER and CSCF-n sections
	 * supply the SIP domain, ports and TLS flags that validateAppUser returns.
	 */
	private static String PROPERTIES_FILE_PATH = "/etc/default/coral";
	
	/**
	 * Runtime settings read by most handlers: media-server flag, state-machine and SIP-server
	 * URLs, voicemail host, push text, APNs developer list, server code, list limits and secure
	 * code. Several handlers test it for null first, while others call its getters directly.
	 */
	@Autowired
    private CoralMeetSystemConfig meetConfig;
	
	/**
	 * Request used by validateAppUser and getUCData to find the client address. Autowiring
	 * HttpServletRequest into a Spring bean yields a proxy that resolves to whichever request is
	 * current on the calling thread.
	 */
	@Autowired
	HttpServletRequest servletrequest;

	/**
	 * Passed to MediaTypeUtils.getMediaTypeForFileName so voicemail downloads get a content type
	 * from the file name.
	 */
	@Autowired
	private ServletContext servletContext;
	
	/**
	 * Main switch database: extensions, extension services, voicemail messages, channels, location
	 * rows, registrations, call detail records and the CLI command log are all reached through
	 * this source.
	 */
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	/**
	 * Source of the subscriber table that getCalleeStatusFromDB counts.
	 */
	@Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;
	
	/**
	 * Handed to NotificationDetails for the missed-call list.
	 */
	@Autowired
	@Qualifier("dataSourceBilling")
	private DataSource dsBilling;

	/**
	 * Holds m_user and the role tables; read for login checks and written by changeUserPassword.
	 */
	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;

	/**
	 * Call-center database with operatormaster, agents, tiers and abandoned-member rows, used by
	 * login and getUCData.
	 */
	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;
	
	/**
	 * Receives the t_userstatus Login row written by validateAppUser; it is a separate bean from
	 * dataSourceBilling.
	 */
	@Autowired
	@Qualifier("dataSourceBillingDB")
	private DataSource dsBillingDB;
	
	
	/**
	 * Resolves the classpath: certificate opened by loadDirectory.
	 */
	@Autowired
	ResourceLoader resourceLoader;

	/**
	 * Created in the constructor. The handler methods declare their own local JdbcTemplate named
	 * db, which hides this field inside them.
	 */
	databaseUtilities db ;
	
	/**
	 * Points log4j at a fixed XML file. Any failure, such as a missing file, is swallowed, so
	 * log4j keeps whatever configuration it already had.
	 */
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
	
	/**
	 * Runs the log4j setup each time Spring builds this controller, then creates the
	 * databaseUtilities helper.
	 */
	public CoralUCPhoneController2()
	{	
		Log4jPropertyConfigurator();
		db = new databaseUtilities();
	}
	
	/**
	 * Returns its argument unchanged on both paths, so a null stays null; the handlers nest it
	 * inside decode and decrypt.
	 */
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

	/**
	 * Also returns the argument as given; callers place it between Base64decode and decrypt.
	 */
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
	
	/**
	 * Returns plainText as given. It declares Exception, so callers must handle it even though the
	 * body throws nothing.
	 */
	public static String encrypt(String plainText) throws Exception
	{
		return plainText;
	}

	/**
	 * Returns cipherText unchanged. Handlers call it last in decrypt(decode(Base64decode(x))), so
	 * that whole chain leaves x exactly as it arrived in the request.
	 */
	public static String decrypt(String cipherText) throws Exception
	{
		return cipherText;
	}
	
	/**
	 * Returns plainText unchanged.
	 */
	public static String encryptReg(String plainText) throws Exception
	{
		return plainText;
	}

	/**
	 * Returns cipherText unchanged; updateRegistrationStatus runs the app-imei value through it
	 * before comparing with the stored IMEI list.
	 */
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
	        // Last fallback: the socket peer, which for a request that passed through a proxy is
	        // the proxy's address.
	        ip = request.getRemoteAddr();
	    }
	    _ret = ip.trim();
		return _ret;
	}
	
	/**
	 * Draws a random number of 4, 6 or 8 digits and retries, up to five draws, until the value is
	 * absent from the given table column. Returns 0 when every draw collides, when a query fails,
	 * when db is null, when p_length is not positive, or when p_length is some other value, since
	 * then nothing is drawn. p_table and p_columnname must be non-null; they are written into the
	 * SQL text while the number is bound.
	 */
	private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table,
			String p_columnname)
	{	
	  long _randomnumber = 0;
		// _duplicatenumber starts at 1 so the loop runs at least once; maxrepeat caps it at five
		// queries.
		int _duplicatenumber = 1, maxrepeat = 5;
		String qry = "";
		SecureRandom secureRandom = new SecureRandom();
		if (db != null && p_length > 0 && (!p_table.isEmpty()) && (!p_columnname.isEmpty()))
		{
			try
			{
			// Keeps drawing while attempts remain and the last draw either matched an existing row
			// or produced 0; a fresh unique value ends the loop early.
			while ( maxrepeat > 0 && ( (_duplicatenumber == 1) || (_randomnumber==0)))
			{
				try
				{
					_duplicatenumber = 1;
					if (p_length == 4)
					{
						try
						{
							// nextInt(9000) yields 0 to 8999, so adding 1000 gives 1000 to 9999,
							// every four-digit value. The six- and eight-digit branches use the
							// same scheme with 900000 plus 100000 and 90000000 plus 10000000.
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
					// The column is cast to bigint so text columns compare as numbers. In
					// PostgreSQL a row whose value cannot be cast makes the query fail, and the
					// catch then sets 0 for that attempt.
					qry = "select count(*) from "+ p_table +" where " + p_columnname +"::bigint = ?" ;
					_duplicatenumber =	db.queryForObject(qry,new Object[]{_randomnumber},Integer.class);
					if  ( _duplicatenumber > 0)
					{
						// A collision resets the value to 0, which by itself keeps the loop going.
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
		// Logged on every call, whether or not a number was found.
		logger.info(p_length + " digit random number generated");
		return _randomnumber;
	}
	
	/**
	 * Builds the requester's buddy list with presence from the state-machine service. It finds the
	 * requester's company, fetches every extension's state as JSON from stateMachineUrl, lists the
	 * company's extensions with their latest location row, and colors each one from its matching
	 * state entry. If the HTTP call or the JSON parse fails, the list is still returned, with
	 * every entry Not Registered and grey.
	 */
	public List<BuddyStatus> getBuddyStatusV3(JdbcTemplate db,String contact,String stateMachineUrl)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		List<BuddyStatusStateMachine> objBuddyStatusMachine = new ArrayList<>();
		String myRemoteParty = "";
		try
		{
			// An unknown extension gives an empty company code; the later filter then matches
			// extensions whose company is null or empty.
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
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
	            // Unknown JSON fields are ignored, so extra fields from the service do not break
	            // parsing.
	            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES,false);
	            /*
	             * check for registration status at the state machine
	            */
	            Client client = Client.create();
	            WebResource webResource = client.resource(stateMachineUrl);
	            ClientResponse response = webResource.type("application/json").get(ClientResponse.class);
	            // A non-200 status is only logged; the body is still read and parsed.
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
			// Each extension is joined through a lateral subquery to its most recent location row,
			// the one with the highest id, so the location join adds at most one row per
			// extension. contactdata keeps the registered contact up to its first semicolon. The
			// name prefers the m_vipmaster name, then the extension name, then NA plus the number
			// in brackets, so 1001 with no names shows NA (1001).
			sql = "select a.contact,a.name,contactdata,expires from(select a.extension contact, \r\n";
            sql+= "case when coalesce(b.name,'') != '' then coalesce(b.name,'') else case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end end as name,\r\n";
            sql+= "coalesce(split_part(c.contact,';',1),'') as contactdata ,c.expires\r\n";
            sql+= "from pbx.extensions a\r\n";
            sql+= "left join pbx.m_vipmaster b on a.extension = coalesce(b.officeext,'')\r\n";
            sql+= "left join lateral(select contact,expires from location c where username = a.extension order by id desc limit 1)c on 1=1\r\n";
            // Extensions of type phone, fax, ec, enm and groupcall are listed; other types are
            // left out.
            sql+= "where a.extension_type in ('phone','fax','ec','enm','groupcall')";
			// One special company code lists every company's extensions. Any other code, including
			// an empty one, limits the list to that company through a bound parameter.
			if (companycode.equalsIgnoreCase("coralvip"))
			{
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql);
			}
			else
			{
				sql +=" and coalesce(company,'')::text = ?";
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql,new Object[]{companycode});
			}
			// Each row is converted inside its own try block, so a bad row is logged and skipped
			// without losing the rest.
			for (Map<String, Object> _buddyCalls:buddyStatusList)
			{
				try
				{
					// Defaults kept when no Registered state entry matches: Not Registered, grey.
					String status = "Not Registered";
					String statusColor = "grey";
					String statusColorhex = "#808080"; 
					
					String contactNumber = _buddyCalls.get("contact").toString();
					String contactData = _buddyCalls.get("contactdata").toString();
					// expires is null when the extension has no location row, and becomes an empty
					// string.
					String expires = _buddyCalls.get("expires") == null ? "" : _buddyCalls.get("expires").toString();
					/*
					 * check for registration status
					 */	                 
					 if (objBuddyStatusMachine != null && objBuddyStatusMachine.size() > 0)
					{
	                    // Scans the state entries for one whose number equals this extension,
	                    // ignoring case. An entry that is present but not Registered does not stop
	                    // the scan, so a later entry for the same number can still match. An entry
	                    // with a null registration status stops it with the grey default.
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
	                                             // A ringing call, in state early or trying, shows
	                                             // orange before any remote-party check.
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
	                                            	 // When the other party is the requester, the
	                                            	 // extension shows brown, and that remote party,
	                                            	 // equal to the requester, is saved in myRemoteParty.
	                                            	 if (obj.getRemoteParty().equals(contact)) 
	                                            	 {
	                                            		 // myRemoteParty is declared for the whole method, so
	                                            		 // a value saved here carries over to the extensions
	                                            		 // processed after this one, in SQL row order.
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
	                                            			 // Brown here when myRemoteParty equals this
	                                            			 // extension's number; otherwise the else branch sets
	                                            			 // red.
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
	                                            	 // An active call with no remote party shows red.
	                                            	 status = "Registered";
	                                            	 statusColor = "red";
		                                             statusColorhex = "#FF0000";
		                                             break;
	                                             }
	                                        }
	                                        else
	                                        {
	                                        	// An active call id that is empty counts as idle:
	                                        	// green.
	                                        	status = "Registered";
	                                            statusColor = "green";
	                                            statusColorhex = "#008000"; 
	                                            break;
	                                        }	                                        
	                                   }
	                                   // Reached only when the active call id is null; this also
	                                   // shows green.
	                                   status = "Registered";
	                                   statusColor = "green";
	                                   statusColorhex = "#008000";
	                                   break;
	                              }
	                         }
	                    }
	               }
				
					
					// With the proper-name setting at 1 the name is lowercased and passed to
					// ProperNamingUtil.capitalize with of as its second argument; any other value
					// keeps the name as stored.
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
		// Sorts again by name in Java, which compares case-sensitively, so upper-case initials
		// come before lower-case ones. ArrayList.sort is stable, so entries with equal names keep
		// the SQL's contact order. This pass matters because proper-naming can change names after
		// the SQL ordered them.
		returnValue.sort((s1,s2)->{
            return s1.getName().compareTo(s2.getName());
        });
		
		return returnValue;
	}
	
	/**
	 * Presence path used when no state-machine URL is configured. The extension list is the same
	 * query limited to type phone. An extension is Registered and green only when it appears as a
	 * whole line of the kamctl online output from FindSBCOnlineNumbers, and grey otherwise.
	 */
	public List<BuddyStatus> getBuddyStatusV2(JdbcTemplate db,String contact,JdbcTemplate dbKamailio)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		try
		{
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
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
            // A plain left join, so an extension with several location rows appears once per row.
            sql+= "left join location c on a.extension = c.username\r\n";
            sql+= "where a.extension_type = 'phone'";
			if (companycode.equalsIgnoreCase("coralvip"))
			{
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql);
			}
			else
			{
				sql +=" and coalesce(company,'')::text = ?";
				sql+=" )a order by a.name,a.contact";
				buddyStatusList = db.queryForList(sql,new Object[]{companycode});
			}
			
			// Called once before the loop; it starts a shell process, so that cost is paid once
			// per request rather than per extension.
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
					// Lines are compared whole and case-insensitively, so a line carrying more
					// than the bare number, such as spaces or a domain, does not match.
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
					// Same proper-name handling as the state-machine path.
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
		// Same case-sensitive, stable name sort as the other buddy builders.
		returnValue.sort((s1,s2)->{
            return s1.getName().compareTo(s2.getName());
        });
		
		return returnValue;
	}
		
	/**
	 * Presence from the sip_registrations table in one query: an extension is Registered when a
	 * row there has its number as a non-empty sip_user. Only type phone and only the requester's
	 * company are listed, and the requester's own extension is left out. contactdata and expires
	 * are returned empty.
	 */
	public List<BuddyStatus> getBuddyStatus(JdbcTemplate db,String contact)
	{
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String, Object>> buddyStatusList = null;
		String sql = "",companycode="";
		try
		{
			sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
			companycode = db.query(sql,new Object[]{contact}, new ResultSetExtractor<String>()
			{
			    @Override
			    public String extractData(ResultSet rs) throws SQLException, DataAccessException
			    {
			    	return rs.next() ? rs.getString("companycode") : "";
			    }
			});
			
			// Status and colors are computed in SQL, green #008000 for Registered and grey #808080
			// otherwise, so the Java loop only copies them.
			sql = "select a.contact,a.name,a.status,\r\n";
			sql+= "case a.status when 'Registered' then 'green' else 'grey' end statuscolor,\r\n";
			sql+= "case a.status when 'Registered' then '#008000' else '#808080' end statuscolorhex\r\n";
			sql+= "from(select a.extension contact,case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end as name,\r\n";
			sql+= "	case when coalesce(b.sip_user,'')  <> '' then 'Registered' else 'Not Registered' end status\r\n";
			sql+= "	from pbx.extensions a left join sip_registrations b on a.extension = b.sip_user\r\n";
			// Two binds: the requester's extension to exclude, then the company code. This path
			// has no all-companies case.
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
	
	/**
	 * Chooses the presence source. Media-server flag 1 uses getBuddyStatus. Otherwise a non-empty
	 * state-machine URL uses getBuddyStatusV3 and an empty one uses getBuddyStatusV2. A configured
	 * URL with a trailing space is trimmed and gets /extension appended before the V3 call. Every
	 * outcome is HTTP 200, with status 1 in the body for bad input or errors.
	 */
	@GetMapping(path = "/getstatuslist/{contact}", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<BuddyStatusResponse> getStatusList(@PathVariable(value = "contact") String contact,
			HttpServletRequest httprequest,HttpServletResponse httpresponse) 
	{
		String responseMessage = "Request for Buddy Status List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		BuddyStatusResponse objCommonResponse = new BuddyStatusResponse();
		// Both templates are built per request; dbKamailio is handed on to getBuddyStatusV2.
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
		List<BuddyStatus> listBuddyStatus = new ArrayList<BuddyStatus>();
		int dataFromMediaServer = 0;
		String stateMachineUrl = "";
		try
		{
			// The decode chain returns contact as received, so the empty check that follows is the
			// only input check.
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
    					// A null URL from the config throws here; the catch logs it and leaves
    					// stateMachineUrl empty, so the V2 path runs.
    					stateMachineUrl = meetconfig.getStatemachineurl().trim();
    					// The suffix is added only to a non-empty URL, so an empty setting stays
    					// empty and selects V2.
    					if (!stateMachineUrl.isEmpty()) { stateMachineUrl += "/extension"; }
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
    		// The buddy builders catch their own errors, so this point is reached even when the
    		// presence lookup failed; the list may then be partial or empty.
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
	


	//BY CONTACT NUMBER
	@PostMapping(path = "/getmissedcalldeatils", produces = "application/json")
	public ResponseEntity<NotificationListResponse> getMissedCallsDetails(@RequestParam("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

		// Returns the missed-call list for a contact taken from a request parameter rather than a
		// path variable. The list is read from the billing data source through
		// NotificationDetails.getMissedCallDetailsFromMediaServer.
		String responseMessage = "Request for Missed Calls List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		NotificationListResponse objCommonResponse = new NotificationListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbBilling = new JdbcTemplate(dsBilling);
		List<NotificationDetails> listNotificationDetails = new ArrayList<>();
		CoralMeetSystemConfig meetconfig = null;
		int dataFromMediaServer = 0;

		try {
			contact = decrypt(decode(Base64decode(contact)));
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new NotificationListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		// CHECK REQUEST PARAMETER
		if (contact.isEmpty()) {
			objCommonResponse = new NotificationListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		try {

			NotificationDetails _allNotificationDetails = new NotificationDetails();
			meetconfig = meetConfig;
			if (meetconfig == null) {
			} else {
				if (meetconfig.getDatafrommediaserver() == 1) {
					dataFromMediaServer = 1;
				}
			}
			if (dataFromMediaServer == 1) {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling, contact);

			} else {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling, contact);
			}

			responseStatus = 0;
			response = "Missed Call List";

			objCommonResponse = new NotificationListResponse(responseStatus, response, listNotificationDetails);

			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new NotificationListResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	/**
	 * Turns one feature change from the app into a CLI command and records it through
	 * commandaction. featurecode selects the setting and featurecodedata its value: true or false
	 * for dialing and dnd, a target number for forwarding and follow-me, where empty or na means
	 * reset. For contact 1001, callforward-busy and 2002 the recorded command is extension update
	 * 1001 cfb 2002.
	 */
	@PostMapping(path = "/updatefeature", produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeature(@RequestParam("contact") String contact,
			@RequestParam("featurecode") String featurecode, @RequestParam("featurecodedata") String featurecodedata, HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating feature, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String cliCommand = "";

		try {
			// All three parameters pass through the decode chain, which leaves them as received.
			contact = decrypt(decode(Base64decode(contact)));
			featurecode = decrypt(decode(Base64decode(featurecode)));
			featurecodedata = decrypt(decode(Base64decode(featurecodedata)));

			// For forwarding and follow-me codes, na in any case and empty both become the literal
			// empty string. Assigning the literal here is what makes the later == "" tests true,
			// since equal string literals are one shared object.
			if (featurecode.startsWith("callforward") || featurecode.startsWith("followme")) {
				if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
					featurecodedata = "";
				}
			}

			// CHECK REQUEST PARAMETER
			if (contact.isEmpty() || featurecode.isEmpty()) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			// Values with whitespace or control characters are refused before they reach the
			// command text, where a space would split the value into extra words. An empty
			// featurecodedata passes this check.
			if (!isCliArgument(contact) || !isCliArgument(featurecodedata)) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			// Codes are matched case-insensitively, and dialout maps to the intercom setting. For
			// the boolean codes only true, in any case, switches on; any other value, such as yes,
			// switches off.
			if (featurecode.equalsIgnoreCase("dialout")) {
				cliCommand = updateRecords("dialing-intercom", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("diallocal")) {
				cliCommand = updateRecords("dialing-local", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("dialstd")) {
				cliCommand = updateRecords("dialing-std", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("dialisd")) {
				cliCommand = updateRecords("dialing-isd", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("dnd")) {
				cliCommand = updateRecords("dnd", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);
			} else if (featurecode.equalsIgnoreCase("callforward-always")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-all", false, "", contact);
				} else {
					cliCommand = updateRecords("fwd-all", true, featurecodedata, contact);
				}
			} else if (featurecode.equalsIgnoreCase("callforward-noanswer")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-no-ans", false, "", contact);
				} else {
					cliCommand = updateRecords("fwd-no-ans", true, featurecodedata, contact);
				}
			} else if (featurecode.equalsIgnoreCase("callforward-busy")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-busy", false, "", contact);
				} else {
					cliCommand = updateRecords("fwd-busy", true, featurecodedata, contact);
				}
			} else if (featurecode.equalsIgnoreCase("followme")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("follow-me", false, "", contact);
				} else {
					cliCommand = updateRecords("follow-me", true, featurecodedata, contact);
				}
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			String type = "";
			// An unrecognized feature code leaves cliCommand empty, so nothing is recorded, yet
			// the reply below still carries status 0.
			if (!cliCommand.isEmpty()) {
				logger.info("cliCommand : " + cliCommand);
				// type is empty, so dbinsert records the row as created by UCAPP- followed by the
				// contact.
				commandaction(cliCommand, contact, db, type);
			}

			responseStatus = 0;
			response = "Feature updated successully";
			objCommonResponse = new CommandResponse(responseStatus, response, null);

			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	/**
	 * True when no character is whitespace, a Unicode space or an ISO control. Both space tests
	 * are used because a no-break space counts as a space character but not as whitespace. An
	 * empty string returns true. For example 1001 passes, while 10 01 and a tab-separated value do
	 * not; a null value throws.
	 */
	static boolean isCliArgument(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (Character.isWhitespace(c) || Character.isSpaceChar(c) || Character.isISOControl(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps a setting key and on/off flag to a CLI command for the extension. With option true the
	 * forwarding and follow-me keys append val; with false they use reset. So fwd-all, true, 2002,
	 * 1001 gives extension update 1001 cfa 2002, and fwd-all with false gives extension update
	 * 1001 cfa reset. Keys are compared with ==, which holds for the callers here because each
	 * passes a string literal, and equal literals are one shared object. An unknown key returns an
	 * empty string.
	 */
	private String updateRecords(String key, boolean option, String val, String extension) {

		String cliCommand = "";
		if (key == "dialing-intercom" && option)
			cliCommand = "extension update " + extension + " dial intercom on";
		else if (key == "dialing-intercom" && !option)
			cliCommand = "extension update " + extension + " dial intercom off";

		if (key == "dialing-isd" && option)
			cliCommand = "extension update " + extension + " dial isd on";
		else if (key == "dialing-isd" && !option)
			cliCommand = "extension update " + extension + " dial isd off";

		if (key == "dialing-std" && option)
			cliCommand = "extension update " + extension + " dial std on";
		else if (key == "dialing-std" && !option)
			cliCommand = "extension update " + extension + " dial std off";

		if (key == "dialing-local" && option)
			cliCommand = "extension update " + extension + " dial local on";
		else if (key == "dialing-local" && !option)
			cliCommand = "extension update " + extension + " dial local off";

		if (key == "dnd" && option)
			cliCommand = "extension update " + extension + " dnd on";
		else if (key == "dnd" && !option)
			cliCommand = "extension update " + extension + " dnd off";

		if (key == "VM" && option)
			cliCommand = "extension update " + extension + " vm on";
		else if (key == "VM" && !option)
			cliCommand = "extension update " + extension + " vm off";

		if (key == "fwd-no-ans" && option)
			cliCommand = "extension update " + extension + " cfna " + val + "";
		else if (key == "fwd-no-ans" && !option)
			cliCommand = "extension update " + extension + " cfna reset";

		if (key == "fwd-busy" && option)
			cliCommand = "extension update " + extension + " cfb " + val + "";
		else if (key == "fwd-busy" && !option)
			cliCommand = "extension update " + extension + " cfb reset";

		if (key == "fwd-all" && option)
			cliCommand = "extension update " + extension + " cfa " + val + "";
		else if (key == "fwd-all" && !option)
			cliCommand = "extension update " + extension + " cfa reset";

		if (key == "follow-me" && option)
			cliCommand = "extension update " + extension + " fm " + val + "";
		else if (key == "follow-me" && !option)
			cliCommand = "extension update " + extension + " fm reset";
		return cliCommand;
	}

	/**
	 * Records a CLI command as a row instead of running it. The command text goes through
	 * EncryptPassword.encrypt and dbinsert stores it with an output file name made of the current
	 * millisecond time, a dash and the server code, so with server code S1 the name ends in -S1,
	 * and with no config it ends in a bare dash. Exceptions stop here after logging, so a caller's
	 * try block only sees errors raised before this call.
	 */
	public void commandaction(String _clicommand, String loggedinuser, JdbcTemplate db, String type) {

		EncryptPassword encrptpasswprd = new EncryptPassword();
		try {
			String outputfilename = "";
			String scode = "";
			String _clicommandencrypt = "";

			try {
				CoralMeetSystemConfig meetconfig = meetConfig;
				if (meetconfig == null) {

				} else {
					scode = meetconfig.getServercode();
				}
			} catch (Exception ex) {
				logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
			}
			long epochtime = System.currentTimeMillis();
			outputfilename = epochtime + "-" + scode;

			// The stored column holds EncryptPassword's output rather than the readable command.
			_clicommandencrypt = encrptpasswprd.encrypt(_clicommand);
			dbinsert(loggedinuser, outputfilename, _clicommandencrypt, scode, db, type);

		} catch (Exception ex) {
			logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);

		}

	}

	/**
	 * Writes one row to pbx.t_cliservercommandslog with an empty output path. recordcreatedby
	 * depends on type: any non-empty type gives UCAPPID, otherwise UCAPP- plus the user, so user
	 * 1001 with an empty type becomes UCAPP-1001. A null type throws before the try block, and
	 * commandaction's catch logs it.
	 */
	public void dbinsert(String loggedinuser, String outfilename, String clicommand, String servercode, JdbcTemplate db, String type) {

		if (type.isEmpty() == false) {
			loggedinuser = "UCAPPID";
		} else {
			loggedinuser = "UCAPP-" + loggedinuser;
		}
		String sql = "";
		try {

			sql = "INSERT INTO pbx.t_cliservercommandslog" + "(recordcreatedby,outputfilename,outputfilepath,clicommand,servercode)" + "VALUES (?,?,?,?,?)";

			// Insert errors are logged and not rethrown.
			db.update(sql, new Object[] { loggedinuser, outfilename, "", clicommand, servercode });

		} catch (Exception ex) {
			logger.error("Error in dbinsert. Error -> " + ex.getMessage(), ex);
		}
	}

	/**
	 * Lists the contact's activated services from pbx.extensions_services, one entry per row with
	 * service code and data. A failing query still gives status 0 with whatever rows were
	 * converted, possibly none.
	 */
	@GetMapping(path = "/getucfeaturelist/{contact}", produces = "application/json")
	public ResponseEntity<UCActivatedFeatureListResponse> getUCFeatureList(@PathVariable("contact") String contact, HttpServletRequest httprequest,
			HttpServletResponse httpresponse) {
		String responseMessage = "Request for UC Feature List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		UCActivatedFeatureListResponse objCommonResponse = new UCActivatedFeatureListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		try {
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for UC Feature List, By contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new UCActivatedFeatureListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		// CHECK REQUEST PARAMETER
		if (contact.isEmpty()) {
			objCommonResponse = new UCActivatedFeatureListResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		List<UCActivatedFeatureList> returnValue = new ArrayList<>();
		List<Map<String, Object>> ucFeatureStatusList = null;
		String sql = "";
		try {

			sql = "select extension,coalesce(service_code,'') servicecode,coalesce(data,'') featuredata from pbx.extensions_services where extension = ?";
			ucFeatureStatusList = db.queryForList(sql, new Object[] { contact });

			for (Map<String, Object> _featureCalls : ucFeatureStatusList) {
				try {
					UCActivatedFeatureList objUCFeature = new UCActivatedFeatureList(_featureCalls.get("extension").toString(), _featureCalls.get("servicecode").toString(), _featureCalls.get("featuredata").toString());
					returnValue.add(objUCFeature);
				} catch (Exception ex) {
					logger.error("Error in getting UC feature list from db. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting UC feature list. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = 0;
			response = "UC Activated Feature List";
			objCommonResponse = new UCActivatedFeatureListResponse(responseStatus, response, returnValue);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new UCActivatedFeatureListResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	/**
	 * Returns the system-wide codes the app dials: the first extension of each single-code type,
	 * comma-joined lists for call pickup and pickup groups, the short-code list and the outgoing
	 * wait time. The result does not depend on the caller. A failure in any of the code queries
	 * returns status 1 at once, while a failure in the short-code query only leaves that list
	 * empty.
	 */
	@GetMapping(path = "/getmastercodelist", produces = "application/json")
	public ResponseEntity<MasterCodeResponse> getMasterCodeList(HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Master Code List";
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		MasterCodeResponse objCommonResponse = new MasterCodeResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String swipeCode = "";
		String vmcode = "";
		String valetParkCode = "";
		String callPickUp = "";
		String callPickUpGroup = "";
		String sql = "";
		List<ShortCodeList> shortCodeList = new ArrayList<>();
		CoralMeetSystemConfig meetconfig = null;
		String callpickuptransfer = "";
		String ccp = "";
		String pccp = "";
		// Default wait time, kept when the config is null or its getter throws.
		int waitingTimeForOutgoing = 15;

		try {

			// Each single-code lookup takes one row with limit 1 and no ORDER BY, so with several
			// extensions of one type the one returned is not fixed.
			sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'csbe' limit 1;";
			swipeCode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callswipecode") : "");
				}
			});

			sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'vmwacs' limit 1;";
			vmcode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callswipecode") : "");
				}
			});

			sql = "select coalesce(extension,'') valetparkcode from pbx.extensions where extension_type = 'cpp' limit 1;";
			valetParkCode = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("valetparkcode") : "");
				}
			});

			sql = "select string_agg(extension,',') callpickup from pbx.extensions where extension_type = 'cpe';";
			callPickUp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callpickup") : "");
				}
			});

			sql = "select string_agg(extension,',') callpickupgroup from pbx.extensions where extension_type = 'cpg';";
			callPickUpGroup = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("callpickupgroup") : "");
				}
			});

			sql = "select coalesce(extension,'') ccp from pbx.extensions where extension_type = 'ccp' limit 1;";
			ccp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("ccp") : "");
				}
			});

			sql = "select coalesce(extension,'') pccp from pbx.extensions where extension_type = 'pccp' limit 1;";
			pccp = db.query(sql, new ResultSetExtractor<String>() {

				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return (rs.next() == true ? rs.getString("pccp") : "");
				}
			});
			try {

				// Action codes from two master tables are merged with UNION, which drops duplicate
				// rows, then paired with each extension whose type equals the short code; digits
				// is that extension's number. A code with no such extension is dropped by the
				// inner join, and a code with several extensions yields several entries.
				sql = "select a.id,a.description,a.shortcode,b.extension digits from  (select id,description,shortcode from pbx.m_actioncodelist  union select id,description,shortcode from pbx.codemaster) a inner join pbx.extensions b on a.shortcode = b.extension_type order by id;";
				// Columns map to ShortCodeList properties by name through rowShortCodeList.
				shortCodeList = db.query(sql, rowShortCodeList);

			} catch (Exception ex) {
				logger.error("Error in getting short code list. Error -> " + ex.getMessage(), ex);
			}

		} catch (Exception ex) {
			logger.error("Error in getting master code list. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new MasterCodeResponse(1, ex.getMessage(), "", "", "", "", "", "", "", "", null, waitingTimeForOutgoing);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		try {
			meetconfig = meetConfig;
			if (meetconfig == null) {

			} else {
				waitingTimeForOutgoing = meetconfig.getWaitingTimeForOutgoing();
			}
		} catch (Exception ex) {
			logger.error("Error in getting waitingTimeForOutgoing. Error -> " + ex.getMessage(), ex);
		}

		try {
			responseStatus = 0;
			response = "Master Code List";
			objCommonResponse = new MasterCodeResponse(responseStatus, response, swipeCode, vmcode, valetParkCode, callPickUp, callPickUpGroup, callpickuptransfer, ccp, pccp, shortCodeList, waitingTimeForOutgoing);
			// The reply is serialized for the log with the codehaus ObjectMapper; a serialization
			// failure lands in the catch and turns the reply into status 1.
			ObjectMapper mapper = new ObjectMapper();
			logger.info("Response For Master Code List " + mapper.writeValueAsString(objCommonResponse));
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new MasterCodeResponse(1, ex.getMessage(), "", "", "", "", "", "", "", "", null, waitingTimeForOutgoing);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}

	/**
	 * Maps result columns to ShortCodeList properties by name, pairing underscored column names
	 * with camel-case properties. The override only calls super, so the default conversion applies
	 * unchanged.
	 */
	private static BeanPropertyRowMapper<ShortCodeList> rowShortCodeList = new BeanPropertyRowMapper<ShortCodeList>(ShortCodeList.class) {
		@Override
		protected void initBeanWrapper(BeanWrapper bw) {
			super.initBeanWrapper(bw);
		}
	};

	/**
	 * Lists a user's voicemails that have a stored file, ordered by read_flags ascending, then by
	 * coralid descending within each flag value. Rows whose id or epoch is null or cannot be
	 * parsed are logged and skipped; a failed query gives an empty list.
	 */
	public List<PendingVoiceMailDetails> getPendingVoiceMailList(JdbcTemplate db, String contact) {

		List<PendingVoiceMailDetails> returnValue = new ArrayList<>();
		List<Map<String, Object>> pendingVoiceMailDetailsList = null;
		String sql = "";

		try {

			sql = "select coalesce(file_path,'') file_path,coralid,coalesce(cid_number,'') cid_number,created_epoch from voicemail_msgs where username = ? and coalesce(file_path,'') <> '' order by read_flags,coralid desc";
			pendingVoiceMailDetailsList = db.queryForList(sql, new Object[] { contact });

			for (Map<String, Object> _voiceMails : pendingVoiceMailDetailsList) {
				try {
					// coralid and created_epoch go through toString and Long.parseLong, so any
					// integer column type works; a null value throws and drops that row.
					PendingVoiceMailDetails objPendingVoiceMailDetails = new PendingVoiceMailDetails(Long.parseLong(_voiceMails.get("coralid").toString()), _voiceMails.get("cid_number").toString(), _voiceMails.get("file_path").toString(), Long.parseLong(_voiceMails.get("created_epoch").toString()));
					returnValue.add(objPendingVoiceMailDetails);
				} catch (Exception ex) {
					logger.error("Error in getting pending voice mails from db. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting pending voice mails. Error -> " + ex.getMessage(), ex);
		}

		return returnValue;
	}





    /**
     * Returns pending voicemails either from this server's database or, when a non-local voicemail
     * server is configured, by relaying the request to the same endpoint on that host and
     * returning its reply as is. The relay happens before the contact is decoded, so the remote
     * side receives the path value unchanged.
     */
    @GetMapping(path = "/getpendingvoicemails/{contact}", produces = {MediaType.APPLICATION_JSON_VALUE})
    public ResponseEntity<PendingVoiceMailDetailsResponse> getPendingVoiceMails(@PathVariable("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

        PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();

        // getVoicemailserver must not return null here, because this test sits outside any try
        // block and a null would fail the whole request.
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

            // getPendingVoiceMailList catches its own errors, so a database failure appears here
            // as status 0 with an empty list.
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

    /**
     * Streams one voicemail file to the client. With a remote voicemail server configured, the
     * bytes are copied from that server's same endpoint, and an exception there falls through to
     * the local path. Locally the file is sent only when filePath names the same canonical file as
     * the file_path stored for coralrecordid; read_epoch is then set to now. Any rejection returns
     * with no body and only a log line.
     */
    @GetMapping("/downloadvoicemail")
    public void downloadPendingVoiceMail(HttpServletResponse response, @RequestParam(defaultValue = "") String contact, @RequestParam(defaultValue = "") String coralrecordid, @RequestParam(defaultValue = "") String filePath) {

        // Same local-host rule as getPendingVoiceMails, and again the voicemail host getter must
        // not return null outside a try block.
        if (meetConfig != null && (!meetConfig.getVoicemailserver().isEmpty())) {
            if (meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {

            } else {
                logger.info("External voice mail server is defined, so downloading voice mail from voice mail server.");
                // The raw, undecoded parameters are forwarded;
                // DownloadVoiceMailFromVoiceMailServer appends them without URL encoding.
                String url = DownloadVoiceMailFromVoiceMailServer(contact, meetConfig.getVoicemailserver(), coralrecordid, filePath);

                try {
                    // URL.openStream opens the address with its own scheme, here plain HTTP.
                    BufferedInputStream inStream = new BufferedInputStream(new URL(url).openStream());

                    BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());

                    // Copies in 4096-byte chunks until read returns -1 at end of stream.
                    byte[] buffer = new byte[4096];

                    int bytesRead = 0;

                    while ((bytesRead = inStream.read(buffer)) != -1) {
                        outStream.write(buffer, 0, bytesRead);
                    }

                    outStream.flush();

                    inStream.close();
                    // Returning here skips the local lookup; only an exception leads on to it.
                    return;
                } catch (IOException ex) {
                    logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
                } catch (Exception ex) {
                    logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
                }
            }
        }

        // cid_number and created_epoch keep these values, so the offered download name starts with
        // _0_.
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

            // A non-numeric record id throws here and ends the request with no response body.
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

            // A record id of 0 or an empty path is treated as nothing to send.
            if (filePath.isEmpty() || coralid == 0) {
                logger.info("No pending voice mail for -> " + contact);
                return;
            }

            // Both paths are canonicalized before comparing, so /a/./b and /a/b count as the same
            // file. An unknown id, or a requested path that differs from the stored one, sends
            // nothing.
            String storedPath = getVoiceMailFilePath(db, coralid);
            if (storedPath == null || storedPath.isEmpty()
                    || !new File(storedPath).getCanonicalPath().equals(new File(filePath).getCanonicalPath())) {
                logger.info("No pending voice mail for -> " + contact);
                return;
            }

            // The content type comes from the file name through the servlet context.
            MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, filePath);

            File file = new File(filePath);

            response.setContentType(mediaType.toString());

            // The download name joins cid_number, created_epoch and the file name with
            // underscores; with the values above, msg1.wav is offered as _0_msg1.wav.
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

            // read_epoch is set to the current time in whole seconds only after the copy finished,
            // so a copy that fails midway leaves read_epoch unchanged.
            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            db.update(sql, new Object[]{
                coralid
            });

        } catch (Exception ex) {
            logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
        }
    }

    /**
     * Returns the stored path for a record id, or an empty string when no row exists; coalesce
     * turns a null path into empty, and the while loop returns on its first row, acting as an if.
     */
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

    /**
     * Older download variant. The path is looked up from the record id and the contact together,
     * so a contact can only fetch a message stored under its own username. There is no
     * remote-server branch, and the copy uses a 1024-byte buffer.
     */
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

            // Both id and username must match; no row gives an empty path, which the check below
            // turns into a silent return.
            sql = "select coalesce(file_path,'') file_path from voicemail_msgs where coralid = ? and username = ? limit 1;";

            filePath = db.query(sql, new Object[]{
                coralid, contact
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

            response.setContentType(mediaType.toString());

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

            // As in the main download, the read time is stored only after the copy completes.
            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            db.update(sql, new Object[]{
                coralid
            });

        } catch (Exception ex) {
            logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
        }
    }

    /**
     * Sends a call alert to the callee's phone. The stored device type picks the channel: ios goes
     * to APNs as a VoIP push carrying callid, and any other value, including empty, goes to FCM as
     * a notification. caller and callee are used as received, with no decode step.
     */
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

            // Device type and token come from the callee's extension row; GetCalleeDeatils
            // describes the no-row case.
            CalleeDetailsForFMS objCalleeDetailsForFMS = GetCalleeDeatils(db, callee);

            deviceType = objCalleeDetailsForFMS.getDevicetype();

            if (deviceType.equalsIgnoreCase("ios")) {
                PushNotificationMessageToAPNS(callee, objCalleeDetailsForFMS.getAppid(), caller, callid, objCalleeDetailsForFMS.isApnsdev());
            } else {
                PushNotificationMessageToGoogleServerAsync(callee, objCalleeDetailsForFMS.getAppid(), caller);
            }
            // The push methods log their own failures, so this reply is status 0 once either
            // branch returns.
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

    /**
     * Sends an FCM data message with WAKEUP to every extension that has an application id and a
     * device type other than ios, one at a time. Each send waits for FCM's answer and a 100 ms
     * pause follows it, so 50 Android devices take at least five seconds. Failures for one device
     * are logged and the loop moves on.
     */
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

            // The device type lives in column14, the column that updateToken and
            // updateRegistrationStatus write.
            sql = "select extension,coalesce(Name,'') extensionanme,coalesce(column14,'') devicetype,coalesce(applicationid,'') applicationid\r\n"
                    + "from pbx.extensions where coalesce(applicationid,'') <> ''";

            buddyStatusList = db.queryForList(sql);
            logger.info("###################################################################################");

            for (Map<String, Object> _buddyCalls : buddyStatusList) {

                try {

                    // extension is not coalesced in the query, so a null extension throws here and
                    // that device is skipped.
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

    /**
     * Looks up the callee's token and device type and decides whether APNs should use the
     * development host. The flag is true when the callee is in the comma-separated apnsdevuser
     * list: with 1001,1002, the test string ,1001,1002, contains ,1002, for callee 1002 but not
     * ,100, for callee 100. With no matching extension the object keeps what its no-argument
     * constructor set, and an exception returns the object as filled so far.
     */
    public CalleeDetailsForFMS GetCalleeDeatils(JdbcTemplate db, String caller_Destination_Number) {
        logger.info("Trying to find out Callee Details : " + caller_Destination_Number);

        CalleeDetailsForFMS objCalleeDetailsForFMS = new CalleeDetailsForFMS();
        String sql = "";

        try {
            
            String apndDevUsers = "";
            
            // A null config or empty list leaves the string empty, which matches no callee.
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

    /**
     * Posts an FCM data-only message, with a high-priority hint and no notification block, to one
     * device token. Although the resource is asynchronous, response.get() blocks until FCM
     * answers, so the call waits. A non-200 status is thrown and caught in this method, so callers
     * only see log lines.
     */
    public void PushDataMessageToGoogleServerAsync(String callee, String calleename, String appID) {
        try {

            // The JSON is built by concatenation, with the token placed between quotes as given.
            String body = "{\r\n" + //
                    "\"data\":{\r\n" + //
                    "  \"message\" : \"WAKEUP.\",\r\n" + //
                    "  \"title\" : \"New Call\"\r\n" + //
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

            // Each get() returns the same completed response, so the repeated calls do not resend.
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

    /**
     * Sends an FCM notification titled CALL whose text is the push message plus the caller number.
     * All three arguments must be non-empty or the method returns after a log line. Like the
     * data-message sender, it blocks on the response and logs rather than throws on failure.
     */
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

            // The same text goes into the data block and the notification block.
            String body = "{\r\n"
                    + "  \"data\":{\r\n"
                    + "    \"title\":\"CALL\",\r\n"
                    + "    \"message\":\"" + (message) + "\"\r\n"
                    + "  },\r\n"
                    + "\r\n"
                    + "\"notification\":{\r\n"
                    + "  \"body\" : \"" + (message) + "\",\r\n"
                    + "  \"title\" : \"CALL\"\r\n"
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


	





	/**
	 * Sends a VoIP push through APNs. It builds a new pushy client from the classpath certificate
	 * for this one call, choosing the sandbox host when isapnsdev is true and the production host
	 * otherwise. It then sends, waits for the gateway's answer, logs it and closes the client. All
	 * four text arguments must be non-empty, so an empty callid alone skips the send.
	 */
	public void PushNotificationMessageToAPNS(String extension, String appID,
			String Caller_Caller_ID_Number, String callid, boolean isapnsdev) {
		try {

			logger.info("In PushNotificationMessageToAPNS() Method");

			if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty()
					|| callid.isEmpty()) {
				logger.info(
						"PushNotificationMessageToAPNS : Please send all required details: callid : "
								+ callid);
				return;
			}

			String message = mPushNotificationMessage;
			if (meetConfig != null) {
				if (!meetConfig.getPushnotificationmessage().isEmpty()) {
					message = meetConfig.getPushnotificationmessage().trim();

				}
			}

			message = message + " ";
			message = message + Caller_Caller_ID_Number;

			// loadDirectory returns null when the certificate cannot be read.
			InputStream caertificate = loadDirectory("com.welrozo.clouduc._voip.p12");
			final ApnsClient apnsClient = new ApnsClientBuilder()
					.setApnsServer(isapnsdev ? "api.sandbox.push.apple.com" : "api.push.apple.com")
					.setClientCredentials(caertificate, certificatePassword).build();

			// The aps dictionary carries call-id, the alert text, badge 0 and the default sound;
			// callid and message are placed between quotes as given.
			final String payload = "{\"aps\":{" + "\"call-id\":" + "\"" + callid + "\","
					+ "\"alert\":" + "\"" + message + "\"," + "\"badge\":" + "0"
					+ "," + "\"sound\":" + "\"default\"" + "}}";
			// TokenUtil.sanitizeTokenString normalizes the stored token before it is used as the
			// device token.
			final String token = TokenUtil.sanitizeTokenString(appID);

			// Sent with immediate delivery priority and the VoIP push type to the app's VoIP
			// topic.
			SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token,
					"com.welrozo.coraluc.voip", payload, null,
					DeliveryPriority.IMMEDIATE, PushType.VOIP);
			final PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture = apnsClient
					.sendNotification(pushNotification);
			try {
				// get() blocks until APNs accepts or rejects the push; an ExecutionException is
				// logged and the method still goes on to close the client.
				final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse = sendNotificationFuture.get();
				if (pushNotificationResponse.isAccepted()) {
					logger.info("Push notification accepted by APNs gateway.");
				} else {
					logger.error("Notification rejected by the APNs gateway: "
							+ pushNotificationResponse.getRejectionReason());
					// When APNs reports the token as no longer valid, the invalidation time is
					// logged too.
					pushNotificationResponse.getTokenInvalidationTimestamp()
							.ifPresent(timestamp -> logger
									.error("\t…and the token is invalid as of "
											+ timestamp));
				}
			} catch (final ExecutionException ex) {
				logger.error("PushNotificationMessageToAPNS(), Failed to send push notification."
						+ ex.getMessage(), ex);
			}
			// The future has already completed by now, so this callback runs at once on this
			// thread and logs the response or prints the cause.
			sendNotificationFuture
					.whenComplete((response, cause) -> {
						if (response != null) {
							logger.info(
									"PushNotificationMessageToAPNS Output For Ext. -> : "
											+ extension + ", Response -> "
											+ response);
						} else {
							cause.printStackTrace();
						}
					});

			// The client is built and closed on each push, so no APNs connection is kept between
			// calls.
			apnsClient.close();
		} catch (Exception ex) {
			logger.error(
					"Exception at PushNotificationMessageToAPNS(), Unable to Send Message to Ext. -> "
							+ extension + ". Error:" + ex.getMessage(), ex);
		}

	}

	/**
	 * Opens a classpath resource as a stream, or logs and returns null when it cannot be read; the
	 * caller owns the stream.
	 */
	InputStream loadDirectory(String path) {
		Resource resource = resourceLoader.getResource("classpath:" + path);
		try {
			return resource.getInputStream();
		} catch (IOException ex) {
			logger.error("Issue with loading path " + path + " as file : " + ex.getMessage(), ex);
		}
		return null;
	}

	/**
	 * Returns the callee status from getCalleeStatusFromDB as the message text, for example 1 for
	 * a subscriber whose extension has an application id. The contact is used as received, with no
	 * decode step.
	 */
	@GetMapping(path = "/getcalleestatus/{contact}",  produces = "application/json")
		public ResponseEntity<CommandResponse>  getCalleeStatus(@PathVariable(required = true, value = "contact") String contact,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Callee Status For contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "3";
		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);

		try {
			logger.info("Request for Callee Status For contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		if (contact.isEmpty()) {
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			// getCalleeStatusFromDB catches its own errors and returns 3, so a database error
			// appears here as 3 rather than status 1.
			response = Integer.toString(getCalleeStatusFromDB(db, contact, dbKamailio));
			responseStatus = 0;
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

		
	/**
	 * Same lookup as getCalleeStatus but with the bare number as the body; -1 means an empty
	 * contact or an error, and a database failure inside the lookup appears as 3.
	 */
	@GetMapping(path = "/getcalleestatusstr/{contact}",  produces = "application/json")
	public String  getCalleeStatusStr(@PathVariable(required = true, value = "contact") String contact,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Callee Status For contact no -> " + contact;
		logger.info(responseMessage);
		String response = "3";
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);

		try {
			logger.info("Request for Callee Status For contact no -> " + contact);
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			return "-1";
		}

		if (contact.isEmpty()) {
			return "-1";
		}
		try {
			response = Integer.toString(getCalleeStatusFromDB(db, contact, dbKamailio));
			return response;
		} catch (Exception ex) {

			logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
			
			return "-1";

		}
	}

	// 3: not a subscriber, 1: extension has an application id, 2: subscriber without one
	public int getCalleeStatusFromDB(JdbcTemplate db, String contact, JdbcTemplate dbKamailio) {
		// 3 is the fallback, so a failure in either query ends as 3.
		int returnValue = 3;
		String sql = "";
		int subscriberExist = 0;
		try {
			sql = "select count(*) from subscriber where username = ?";
			subscriberExist = dbKamailio.queryForObject(sql, new Object[] { contact }, Integer.class);

			if (subscriberExist == 0) {
				return 3;
			}

			sql = "select count(*) from pbx.extensions where extension  = ? and coalesce(applicationid,'') <> '';";
			subscriberExist = db.queryForObject(sql, new Object[] { contact }, Integer.class);
			// Exactly one matching extension row with an application id gives 1; none, or more
			// than one, gives 2.
			returnValue = (subscriberExist == 1) ? 1 : 2;
		} catch (Exception ex) {
			logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
		}
		return returnValue;
	}


	/**
	 * Fetches pending voicemails from a remote server running the same API: a GET to that host on
	 * port 8061 at the getpendingvoicemails path with the contact appended, parsed into the same
	 * response type. Any failure, including a non-200 status, returns an empty response object.
	 */
	public PendingVoiceMailDetailsResponse PushVoiceMailRequestToVoiceMailServer(String contact, String voicemailserverip) {
		PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();
		String voiceMailServerIp = "";
		try {

			voiceMailServerIp = "http://" + voicemailserverip.trim()
					+ ":8061/coraluc/phoneapi/v2/getpendingvoicemails/";

			voiceMailServerIp = voiceMailServerIp + contact;
			// The URL is non-empty by construction, so this test rejects only an empty contact.
			if (voiceMailServerIp.isEmpty() || contact.isEmpty()) {
				logger.info("Please send all required details");
				return objCommonResponse;
			}
			logger.info(
					"In PushVoiceMailRequestToVoiceMailServer() Method, Voice Mail Server IP : "
							+ voiceMailServerIp);
			String body = "";

			logger.info(
					"In PushVoiceMailRequestToVoiceMailServer() Request Created. --> "
							+ body);

			DefaultClientConfig defaultClientConfig = new DefaultClientConfig();
			// JacksonJsonProvider is registered with the Jersey client, but the body is read as a
			// String and parsed with the codehaus ObjectMapper below.
			defaultClientConfig.getClasses().add(JacksonJsonProvider.class);

			Client client = Client.create(defaultClientConfig);

			WebResource webResource = client.resource(voiceMailServerIp);
			ClientResponse response = webResource
					.get(ClientResponse.class);

			if (response.getStatus() != 200) {
				logger.error("Failed : HTTP error code : "
						+ response.getStatus());
				throw new RuntimeException("Failed : HTTP error code : "
						+ response.getStatus());
			}
			ObjectMapper mapper = new ObjectMapper();
			// The remote JSON must fit PendingVoiceMailDetailsResponse; this mapper keeps the
			// default of failing on unknown fields.
			objCommonResponse = (PendingVoiceMailDetailsResponse) mapper
					.readValue(response.getEntity(String.class),
							PendingVoiceMailDetailsResponse.class);
		} catch (Exception ex) {
			logger.error(
					"Exception at PushVoiceMailRequestToVoiceMailServer(), Unable to get voice mail details for. -> "
							+ contact + ". Error:" + ex.getMessage(), ex);
		}

		return objCommonResponse;
	}

	/**
	 * Builds the remote download address: the host, port 8061, the downloadvoicemail path and a
	 * query string with contact, coralrecordid and filePath in that order, each appended without
	 * URL encoding. It only builds the string; downloadPendingVoiceMail opens it.
	 */
	public String DownloadVoiceMailFromVoiceMailServer(String contact, String voicemailserverip, String coralrecordid, String filePath) {
		String voiceMailServerIp = "";
		try {

			voiceMailServerIp = "http://" + voicemailserverip.trim()
			+ ":8061/coraluc/phoneapi/v2/downloadvoicemail";
			voiceMailServerIp = voiceMailServerIp + "?";
			voiceMailServerIp = voiceMailServerIp + "contact=";
			voiceMailServerIp = voiceMailServerIp + contact;
			voiceMailServerIp = voiceMailServerIp + "&";
			voiceMailServerIp = voiceMailServerIp + "coralrecordid=";
			voiceMailServerIp = voiceMailServerIp + coralrecordid;
			voiceMailServerIp = voiceMailServerIp + "&";
			voiceMailServerIp = voiceMailServerIp + "filePath=";
			voiceMailServerIp = voiceMailServerIp + filePath;
		} catch (Exception ex) {
			logger.error(
					"Exception at DownloadVoiceMailFromVoiceMailServer(), Unable to get voice mail details for. -> "
							+ contact + ". Error:" + ex.getMessage(), ex);
		}
		return voiceMailServerIp;
	}

	/**
	 * Stores a device push token and mobile OS for an extension in two ways: it records an
	 * extension update applicationid CLI command tagged UCAPPID, then writes applicationid and
	 * column14 straight to pbx.extensions. column14 is the device type GetCalleeDeatils reads, so
	 * mobileos ios makes later call alerts use APNs. An omitted mobileos writes an empty string.
	 */
	@PostMapping(path = "/updatetoken", produces = "application/json")
	public ResponseEntity<CommandResponse> updateToken(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "token") String token,
			@RequestParam(required = false, defaultValue = "", value = "mobileos") String mobileos,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection

		try {
			contact = decrypt(decode(Base64decode(contact)));
			token = decrypt(decode(Base64decode(token)));
			// mobileos is decoded only when given.
			if (!mobileos.isEmpty()) {
				mobileos = decrypt(decode(Base64decode(mobileos)));
			}
			responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token
					+ ", " + mobileos;
			logger.info(responseMessage);
			// Contact and token must be non-empty and free of spaces and control characters, since
			// both become words of the command text.
			if (contact.isEmpty() || token.isEmpty() || !isCliArgument(contact) || !isCliArgument(token)) {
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

			String sql = "";
			try {
				String cliCommand = "";
				// For contact 1001 and token abc the recorded command is extension update 1001
				// applicationid abc.
				cliCommand = "extension update " + contact + " applicationid " + token;
				try {
					if (!cliCommand.isEmpty()) {
						logger.info("cliCommand : " + cliCommand);
						commandaction(cliCommand, contact, db, "UCAPPID");
					}
					responseStatus = 0;
					response = "Token command registered successully";
				} catch (Exception ex) {
					logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
				}
				// The direct update runs even when recording the command failed, and its outcome
				// sets the reply: 0 on success, 1 on a database error. An unknown contact updates
				// no rows and still replies 0.
				sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
				db.update(sql, new Object[] { token, mobileos, contact });
				responseStatus = 0;
				response = "Token Updated On Server.";
			} catch (Exception ex) {

				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error. In Token Updation On Server.";

			}
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

	
	/**
	 * Writes token and mobile OS straight to pbx.extensions. There is no decode step and no
	 * whitespace check, and no CLI command is recorded.
	 */
	@PostMapping(path = "/updatetokeninternal", produces = "application/json")
	public ResponseEntity<CommandResponse> updateTokenInternal(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "token") String token,
			@RequestParam(required = false, defaultValue = "", value = "mobileos") String mobileos,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token + ", "
				+ mobileos;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection

		try {
			if (contact.isEmpty() || token.isEmpty()) {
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
			String sql = "";
			try {
				sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
				// An unknown contact matches no rows and still replies 0.
				db.update(sql, new Object[] { token, mobileos, contact });
				responseStatus = 0;
				response = "Token Updated On Server.";
			} catch (Exception ex) {

				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error. In Token Updation On Server.";

			}
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {

			logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);

		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

		
	/**
	 * Same feature mapping as updateFeature for callers that may send comma-joined values: only
	 * the first item of each parameter is used, so contact 1001,1002 acts on 1001. Parameters are
	 * not decoded, and the recorded row is tagged UCAPP- plus the contact.
	 */
	@PostMapping(path = "/updatefeatureinternal", produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeatureInternal(
			@RequestParam(required = true, value = "contact") String contact,
			@RequestParam(required = true, value = "featurecode") String featurecode,
			@RequestParam(required = true, value = "featurecodedata") String featurecodedata,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode
				+ ", " + featurecodedata;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";

		CommandResponse objCommonResponse = new CommandResponse();

		JdbcTemplate db = new JdbcTemplate(dsSwitch);// pbx db connection
		String cliCommand = "";

		try {
			// split drops trailing empty strings, so an empty value gives one empty item while a
			// lone comma gives none; indexing that empty array throws and the reply is Invalid
			// Input.
			String[] _loginid = contact.split(",");
			String[] _featurecode = featurecode.split(",");
			String[] _featurecodedata = featurecodedata.split(",");

			contact = _loginid[0];
			featurecode = _featurecode[0];
			featurecodedata = _featurecodedata[0];

			responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode
					+ ", " + featurecodedata;
			logger.info(responseMessage);

			// As in updateFeature, the literal assigned here is what the later == "" tests rely
			// on.
			if (featurecode.startsWith("callforward") || featurecode.startsWith("followme")) {
				if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
					featurecodedata = "";
				}
			}
			if (contact.isEmpty() || featurecode.isEmpty() || !isCliArgument(contact) || !isCliArgument(featurecodedata)) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			if (featurecode.equalsIgnoreCase("dialout")) {
				cliCommand = updateRecords("dialing-intercom", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("diallocal")) {
				cliCommand = updateRecords("dialing-local", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dialstd")) {
				cliCommand = updateRecords("dialing-std", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dialisd")) {
				cliCommand = updateRecords("dialing-isd", featurecodedata.equalsIgnoreCase("true") ? true : false, "",
						contact);

			} else if (featurecode.equalsIgnoreCase("dnd")) {
				cliCommand = updateRecords("dnd", featurecodedata.equalsIgnoreCase("true") ? true : false, "", contact);

			} else if (featurecode.equalsIgnoreCase("callforward-always")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-all", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-all", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("callforward-noanswer")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-no-ans", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-no-ans", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("callforward-busy")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-busy", false, "", contact);

				} else {
					cliCommand = updateRecords("fwd-busy", true, featurecodedata, contact);

				}
			} else if (featurecode.equalsIgnoreCase("followme")) {

				if (featurecodedata == "") {
					cliCommand = updateRecords("follow-me", false, "", contact);

				} else {
					cliCommand = updateRecords("follow-me", true, featurecodedata, contact);

				}
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			if (!cliCommand.isEmpty()) {
				logger.info("cliCommand : " + cliCommand);
				// type is empty, so the row is tagged UCAPP- plus the first contact item.
				commandaction(cliCommand, contact, db, "");
			}
			responseStatus = 0;
			response = "Feature updated successully";
			objCommonResponse = new CommandResponse(responseStatus, response, null);
		} catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
		}
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}









    /**
     * Reports which features the administrator has set for an extension, fetched from the SIP
     * server's featurestatus service, plus a video flag from the extension row. Bad input, no
     * configured URL or a final error return a reply of eight zeros. If the SIP server call fails,
     * the feature values stay at SipServerFeatureCode's defaults.
     */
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
                if (!sipServerURL.isEmpty()) { sipServerURL = sipServerURL + "/featurestatus"; }
                logger.info("sipServerURL : " + sipServerURL);

            }
        } catch (Exception ex) {
            logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
        }

        // Without a SIP server URL no lookup is made and every value is 0.
        if (sipServerURL.isEmpty()) {
            objCommonResponse = new UCFeatureListAdmin(0, 0, 0, 0,
                    0, 0, 0, 0);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }

        try {
            ObjectMapper mapper = new ObjectMapper();
            SipServerAPIObject obj = new SipServerAPIObject();
            obj.setExtension(contact);

            // The serialized object is only logged; the POST sends no body and carries the
            // extension in the query string.
            String body = mapper.writeValueAsString(obj);

            // For extension 1001 the request goes to the configured URL plus
            // /featurestatus?extension=1001.
            sipServerURL = sipServerURL + "?extension=" + contact;

            logger.info("API Body : " + sipServerURL + ", " + body);
            Client client = Client.create();
            WebResource webResource = client.resource(sipServerURL);
            ClientResponse response = webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class);


            // A non-200 status is logged and the body is still parsed.
            if (response.getStatus() != 200) {
                logger.error("Failed : HTTP error code : " + response.getStatus());
            }
            String output = response.getEntity(String.class);

            if (!output.isEmpty()) {
                // A body the mapper cannot read goes to the catch and leaves the default feature
                // values.
                objSipServerFeatureCode = mapper.readValue(output, SipServerFeatureCode.class);

            }

        } catch (Exception ex) {
            logger.error("Exception at getUCFeatureListAdmin(), Unable to get Feature state for EXT. -> " + contact + ". Error:" + ex.getMessage(), ex);
        }

        try {
            // PostgreSQL returns a boolean as t or f through getString. t, video enabled, gives 0
            // and anything else gives 1, so 1 means video is restricted; a null column becomes
            // false through coalesce and so gives 1.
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


    /**
     * Called when a SIP registration arrives for number, with contact holding the SIP contact
     * string. It first pulls any push token out of the contact and stores it. Then, if the
     * extension has IMEIs on file, it requires a matching app-imei value before logging the
     * registration. The body code is 0 when logged, 2 when logged for an extension with an
     * application id, 403 for an IMEI mismatch and 1 on a database error, all as HTTP 200.
     */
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

            // Only Base64decode is applied to contact, and it returns the value as given.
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
                // Token form one: the text after the first remote& up to the first :voip, so
                // ...remote&abc123:voip... gives abc123.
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
                        // This form also records ios as the device type, so later call alerts to
                        // this extension go through APNs.
                        db.update(sql, new Object[]{pnpridValue, "ios", number});

                        logger.info("Token and OS updated in extension table.");
                    }
                }


                String appIdTag = "";
                // Token form two: pn-prid= is preferred over pn-tok= when both appear, and the
                // value runs to the next semicolon, so ;pn-prid=abc123;pn-provider=apns gives
                // abc123. When both forms are present this one runs second, so its value is the
                // one kept.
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
                            // Only applicationid changes here; the device type column keeps its
                            // value.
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


            // An extension without stored IMEIs skips the IMEI check and is logged straight away.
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

            // Counted after the token updates above, so a token stored in this same call already
            // makes the extension an app user.
            sql = "select count(*) count from pbx.extensions where extension = ? and coalesce(applicationid,'') <> '';";
            isappuser = db.query(sql, new Object[]{number}, new ResultSetExtractor<Integer>() {
                @Override
                public Integer extractData(java.sql.ResultSet rs) throws SQLException, DataAccessException {
                    if (rs.next()) {
                        // count comes back as text and is parsed to int.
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


                    // The app-imei value runs to the next semicolon and goes through the decode
                    // chain, which leaves it unchanged. Both sides are wrapped in commas so only
                    // whole entries match: stored 111,222 with value 222 compares ,111,222,
                    // against ,222, and succeeds, while value 22 fails.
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
                            // A mismatch inserts no registration row; 403 goes in the body with
                            // HTTP 200.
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

            // A successful log for an app user is reported as 2 instead of 0; 403 passes through
            // unchanged.
            objCommonResponse = new CommandResponse((responseStatus == 0 && isappuser > 0) ? 2 : responseStatus, response, null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in updating registration status. Error -> " + ex.getMessage(), ex);
            objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        }

    }


    /**
     * Lists calls parked in the lot named pplot_ plus the number. The lot data comes as XML from
     * the dialer's valet_info query, and an empty result or <lots></lots> means nothing is parked.
     * The message field carries the count, for example 2 for two parked calls.
     */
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
            // The dialer returns the lots as XML text, which ReadParkedMemeberList parses.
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

    /**
     * Parses valet_info XML into ParkedMembers for the lot named pplot_ plus contact. For that lot
     * it scans every extension element in the document, and keeps a slot when the slot text
     * without its last three characters equals the lot's number: lot pplot_1001 keeps slot 1001001
     * but not 1002001. Kept slots are filled from the channels row with their uuid and sorted
     * oldest first. A parse failure, or a slot shorter than three characters, stops parsing and
     * returns what was collected.
     */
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
                // Newlines are removed before parsing, so slot text carries no line breaks.
                InputSource is = new InputSource(new StringReader(xmlFile.replaceAll("\n", "")));
                Document doc = dBuilder.parse(is);
                // normalize merges adjacent text nodes, so getTextContent returns each slot as one
                // string.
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
                                        // The uuid attribute identifies the parked channel and
                                        // keys the channels lookup below.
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
                                                    // The caller name prefers the directory name for the
                                                    // channel's original number, then the caller id
                                                    // number; created is cast to a time of day for
                                                    // display.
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
                                            // An empty name is replaced by the lot owner's number.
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

        // Subtracting epochs sorts ascending, earliest parked first; both are non-negative int
        // seconds, so the difference stays within int range.
        returnValue.sort((s1, s2) -> s1.getParkedepoch() - s2.getParkedepoch());

        return returnValue;
    }




    /**
     * Bridges the caller's held party to the party it is currently talking to. It finds the other
     * leg of the caller's latest HELD call and of its latest ACTIVE call, then joins those two
     * legs with fs_cli uuid_bridge. Both legs must be found; otherwise status 1 is returned and no
     * command runs.
     */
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
                // The uuids come from the channels table and are placed inside the quoted fs_cli
                // argument.
                String command = "fs_cli -x \"uuid_bridge " + holdpartyuuid + " " + talkingpartyuuid + "\"";
                // Status 0 is set as soon as executecommand returns.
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

    /**
     * Runs sudo kamctl online through /bin/sh and returns its standard output split into lines,
     * one entry per line, for getBuddyStatusV2 to match whole lines against extension numbers.
     * Standard error is not read. An IO failure or interruption yields an empty list.
     */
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
            BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
            while ((str = outbuf.readLine()) != null) {
                pstr += str + "\n";
            }
            // waitFor comes after standard output is fully read, so a large output cannot fill the
            // pipe and stall the wait.
            p.waitFor();
            rtrval = pstr;
        } catch (IOException ex) {
            logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
        } catch (InterruptedException ex) {
            logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
        }

        if (!rtrval.isEmpty()) {
            // Every output line becomes an entry, including any line that is not a bare number;
            // only lines equal to a number match later.
            registrationlist1 = rtrval.split("\n");
            listOnlineNumbers = new ArrayList<String>(Arrays.asList(registrationlist1));
            logger.info("Total Online User Found : " + listOnlineNumbers.size());
        }

        return listOnlineNumbers;
    }

    /**
     * SHA-256 of the input's UTF-8 bytes; the digest is always 32 bytes.
     */
    public static byte[] getSHA(String input) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        return md.digest(input.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Renders the bytes as an unsigned hexadecimal number and left-pads with zeros to at least 32
     * characters, so the single byte 0x0f gives 31 zeros followed by f.
     */
    public static String toHexString(byte[] hash) {

        BigInteger number = new BigInteger(1, hash);
        StringBuilder hexString = new StringBuilder(number.toString(16));

        while (hexString.length() < 32) {
            hexString.insert(0, '0');
        }

        return hexString.toString();
    }

    /**
     * Wraps the command for /bin/sh -c so the shell parses the whole string, including sudo and
     * its arguments.
     */
    public String[] readfullcommmand(String cmd) {
        String[] cmd1 = {"/bin/sh", "-c", cmd};
        return cmd1;
    }

    /**
     * Sets an extension's ring-back tone by recording a CLI command. default in any case resets
     * it; any other name becomes ivr/ plus the name plus .wav, so welcome for 1001 gives extension
     * update 1001 ringbacktone ivr/welcome.wav. Parameters are used as received.
     */
    @PostMapping(path = "/updateringbacktone", produces = "application/json")
    public ResponseEntity<CommandResponse> updateRingBackTone(@RequestParam(value = "contact") String contact, @RequestParam(value = "value") String value, HttpServletRequest httprequest, HttpServletResponse httpresponse) {

        String responseMessage = "Request for updating ring back tone, By caller, value -> " + contact + ", " + value;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();

        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {
            // The value is checked after trimming, so surrounding spaces are accepted and trimmed
            // off below, while inner spaces, control characters and .. are refused.
            if (contact.isEmpty() || value.isEmpty() || !isCliArgument(contact) || !isCliArgument(value.trim()) || value.contains("..")) {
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







	/**
	 * Checks app credentials and builds the phone's provisioning: extension, type, SIP and
	 * voicemail passwords, feature codes, SBC ports and enabled features. Error outcomes use
	 * status code 1 in the body. Most come back as HTTP 200. Only a failed user or EC lookup
	 * returns 404. domain and multireg default to empty.
	 */
	@PostMapping(path = "/validateappuser", produces = "application/json")
	public ResponseEntity<AppUserResponse> validateAppUser(@RequestParam(name = "user") String userName,
			@RequestParam(name = "password") String password, @RequestParam(defaultValue = "") String domain,
			@RequestParam(defaultValue = "") String multireg) {
		logger.info("Request for validating app user : " + userName);
		AppUserResponse objCommonResponse = new AppUserResponse();
		// The templates are created per request over the injected data sources, so nothing
		// query-related is kept between calls.
		final JdbcTemplate db = new JdbcTemplate(dsUsers);
		final JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);
		final JdbcTemplate dbCallcenter = new JdbcTemplate(dsCallCenter);
		String sql = "";
		String userPassword = "";

		String contact = "";
		String type = "";
		String contactOperator = "";
		String name = "";
		String sipPassword = "";
		String vmPassword = "";
		String swipeCode = "";
		String vmcode = "";

		String valetParkCode = "";
		String callPickUp = "";
		String callPickUpGroup = "";
		String callpickuptransfer = "";
		String ccp = "";
		String pccp = "";
		String controlName = "";
		// for ip check
		String clientip = "";
		String operatorStatus = "";
		// Starts true, so when the client address cannot be read, loadPropertySettings treats the
		// login as coming from a private network.
		boolean isPrivateIp = true;
		int isEC = 0;
		int maxRecordingFileDuration = 0;
		String alreadyLoggedInWithSameIP = "";
		int isECAdmin = 0;
		int operatorMode = 0;
		String acdGroup = "";

		try {

			// Both fields must be non-empty. A missing field and a blank field get the same
			// "Invalid Input" reply.
			if (!userName.isEmpty() && !password.isEmpty()) {
				sql = "select password from m_user where username = ? and coalesce(password,'') <> ''";
				try {

					userPassword = db.query(sql, new Object[] { userName }, new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							if (rs.next()) {
								return (rs.getString("password"));
							}
							return "";
						}
					});

					// This sets the SQL for the display-name lookup that follows. The name comes
					// from m_user.description and is preferred later over the extension's own
					// name.
					sql = "select coalesce(description,'') username from m_user where username = ? and coalesce(description,'') <> ''";

				} catch (Exception ex) {
					logger.error("Error in fetching user details. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new AppUserResponse(1, "Error in fetching user details", "");
					return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
				}

				try {
					name = db.query(sql, new Object[] { userName }, new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							if (rs.next()) {
								return (rs.getString("username"));
							}
							return "";
						}
					});

				} catch (Exception ex) {

					logger.error("Error in fetching user details. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new AppUserResponse(1, "Error in fetching user details", "");
					return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
				}

				// An empty result means either no such user or a blank stored password. The query
				// filters out blank passwords, so both cases get the same reply.
				if (userPassword.isEmpty()) {
					logger.info("Invalid Username/password.");
					objCommonResponse = new AppUserResponse(1, "Invalid Username/password.", "");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();

				// The stored value is a BCrypt hash. matches() re-hashes the given password with
				// the salt held in that hash.
				if (passwordEncoder.matches(password, userPassword)) {
					logger.info("Valid User : " + userName);
					sql = "select count(*)\r\n" + "from m_user a\r\n"
							+ "inner join m_userrole b on a.id = b.\"user\"\r\n"
							+ "inner join m_role c on c.id = b.\"role\"\r\n"
							+ "where coalesce(a.username,'') = ? and coalesce(c.shortcode,'') = 'ROLE_EC'\r\n";

					try {
						// A count above zero for ROLE_EC makes the response type
						// "emergencyphonev2" instead of the extension type.
						isEC = db.queryForObject(sql, new Object[] { userName }, Integer.class);

						sql = "select count(*)\r\n" + "from m_user a\r\n"
								+ "inner join m_userrole b on a.id = b.\"user\"\r\n"
								+ "inner join m_role c on c.id = b.\"role\"\r\n"
								+ "where coalesce(a.username,'') = ? and coalesce(c.shortcode,'') = 'ROLE_ECADMIN' limit 1\r\n";
					} catch (Exception ex) {
						logger.error("Error in fetching EC details. Error -> " + ex.getMessage(), ex);
						objCommonResponse = new AppUserResponse(1, "Error in fetching EC details", "");
						return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);

					}

					try {
						// isECAdmin is returned as the raw count, so a user with several
						// ROLE_ECADMIN links gets a value above 1; limit 1 applies to the single
						// count row.
						isECAdmin = db.queryForObject(sql, new Object[] { userName }, Integer.class);

					} catch (Exception ex) {
						logger.error("Error in fetching EC details. Error -> " + ex.getMessage(), ex);
						objCommonResponse = new AppUserResponse(1, "Error in fetching EC details", "");
						return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);

					}

					// fetch max recording file duration
					sql = "select coalesce(splitrecordingfile_inminutes,0) splitrecordingfile_inminutes from pbx.m_systemconfigs limit 1;";
					// This is the system-wide split-recording length, in minutes. It is replaced
					// by the extension's own value when the extension row is found. This query has
					// no try block, so a failure here falls to the outer catch.
					maxRecordingFileDuration = dbSwitch.query(sql, new ResultSetExtractor<Integer>() {
						@Override
						public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
							if (rs.next()) {
								return (Integer.parseInt(rs.getString("splitrecordingfile_inminutes")));
							}
							return 0;
						}
					});

					// fetch client ip address and check for private ip
					try {
						clientip = getClientIpAddress(servletrequest);

						logger.info("Request come from ip : " + clientip);

						// A first address with a non-numeric part, such as a host name of four
						// dotted words, makes isPrivateIP throw; the catch then keeps isPrivateIp
						// at true.
						isPrivateIp = isPrivateIP(clientip);

						logger.info("Request come from ip : " + clientip + ", Is ip Private : " + isPrivateIp);

					} catch (Exception ex) {
						logger.error("Error in getting client ip address  : " + ex.getMessage(), ex);
					}

					// Operator lookups key on operatorcode = user name. With no operator row,
					// these return "", 0 and "".
					sql = "select coalesce(extension,'') as extension from callcenter.operatormaster where operatorcode = ? limit 1;";
					contactOperator = dbCallcenter.query(sql, new Object[] { userName },
							new ResultSetExtractor<String>() {
								@Override
								public String extractData(ResultSet rs) throws SQLException, DataAccessException {
									if (rs.next()) {
										return (rs.getString("extension"));
									}
									return "";
								}
							});

					sql = "select coalesce(operatormode,'0') as operatormode from callcenter.operatormaster where operatorcode = ? limit 1;";
					operatorMode = dbCallcenter.query(sql, new Object[] { userName },
							new ResultSetExtractor<Integer>() {
								@Override
								public Integer extractData(ResultSet rs) throws SQLException, DataAccessException {
									if (rs.next()) {
										// operatormode is read as text and parsed. A non-numeric
										// value throws and reaches the outer catch.
										return (Integer.parseInt(rs.getString("operatormode")));
									}
									return 0;
								}
							});

					sql = "select coalesce(landingextension,'') as acdgroup from callcenter.operatormaster where operatorcode = ? limit 1;";
					// acdGroup is the operator's landing extension, returned to the app as stored.
					acdGroup = dbCallcenter.query(sql, new Object[] { userName }, new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							if (rs.next()) {
								return (rs.getString("acdgroup"));
							}
							return "";
						}
					});

					// The contact is resolved in this order: the operator extension (type "op"),
					// then the first non-'uc' extension assigned to the user, then the agent
					// contact string. Each later step runs only while contact is still empty.
					if (!contactOperator.isEmpty()) {
						contact = contactOperator;
						type = "op";
					}

					if (contact.isEmpty()) {
						try {
							List<Map<String, Object>> contactDetails = null;

							// This may match several rows. Only the first row returned is used,
							// and there is no ORDER BY, so which row comes first is not fixed.
							sql = "select coalesce(extension_type,'')extension_type,extension  from pbx.extensions where coalesce(assigneduser,'') = ? and extension_type not in('uc');";
							contactDetails = dbSwitch.queryForList(sql, new Object[] { userName });
							if (contactDetails.size() > 0) {
								type = contactDetails.get(0).get("extension_type").toString();
								contact = contactDetails.get(0).get("extension").toString();
							}

						} catch (Exception ex) {
							logger.info("Unable to fetch contact details : " + ex.getMessage(), ex);
						}
					}

					if (contact.isEmpty()) {
						// The extension is pulled out of the agent contact. For example,
						// 'user/1001@host' gives '1001', and 'internal/2001@host' gives '2001'.
						// The user/ form wins when both are present.
						sql = "select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n"
								+ "from(\r\n" + "select name,contact,\r\n"
								+ "split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n"
								+ "split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n"
								+ "from agents\r\n" + ")a where name = ? limit 1;";

						contact = dbCallcenter.query(sql, new Object[] { userName }, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("extension"));
								}
								return "";
							}
						});
					}

					// check if same no is already registered with other ip (skipped in operator mode 1)

					if (!contact.isEmpty() && !clientip.isEmpty() && operatorMode != 1) {
						try {
							sql = "select coalesce(split_part(split_part(contact,'@',2),':',1),'') oldip from location where username = ? and contact not like ?;";

							// The LIKE pattern wraps the client address in percent signs, so
							// location rows that mention this address are excluded and only
							// registrations from other addresses count; the first such row's
							// address is reported.
							alreadyLoggedInWithSameIP = dbSwitch.query(sql, new Object[] { contact, "%" + clientip + "%" },
									new ResultSetExtractor<String>() {
										@Override
										public String extractData(ResultSet rs) throws SQLException, DataAccessException {
											if (rs.next()) {
												return (rs.getString("oldip"));
											}
											return "";
										}
									});
							// Login is refused only when multireg is exactly "0", in any case.
							// With the default "" or any other value, a second registration is
							// allowed.
							if (!alreadyLoggedInWithSameIP.isEmpty() && multireg.equalsIgnoreCase("0")) {
								logger.info("Number " + contact + " is already registered with other ip : "
										+ alreadyLoggedInWithSameIP);
								objCommonResponse = new AppUserResponse(1,
										"Number " + contact + " is already registered with other ip : "
												+ alreadyLoggedInWithSameIP,
										"");
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							}

						} catch (Exception ex) {
							logger.info("Unable to fetch contact details : " + ex.getMessage(), ex);
						}
					}

					// If contact is still empty, this matches nothing and all these fields keep
					// their defaults.
					try {
						List<Map<String, Object>> contactDetails = null;

						// Reads type, display name, control name, passwords and split-recording
						// minutes for the resolved extension.
						sql = "select coalesce(extension_type,'') extension_type,coalesce(name,'') contactname,coalesce(sip_password,'') sip_password,coalesce(vm_password,'') vm_password,coalesce(controlname,'') controlname,coalesce(splitrecordingfile_inminutes,0) splitrecordingfile_inminutes from pbx.extensions where extension = ? limit 1;";
						contactDetails = dbSwitch.queryForList(sql, new Object[] { contact });
						if (contactDetails.size() > 0) {
							// A type already set (for example "op") is kept. Only an empty type
							// takes the extension's type.
							if (type.isEmpty())
								type = contactDetails.get(0).get("extension_type").toString();
							name = name.isEmpty() ? contactDetails.get(0).get("contactname").toString() : name;
							controlName = contactDetails.get(0).get("controlname").toString();
							sipPassword = contactDetails.get(0).get("sip_password").toString();
							// The voicemail password is returned as stored; only the SIP password
							// is decrypted below.
							vmPassword = contactDetails.get(0).get("vm_password").toString();

							// The stored SIP password is passed through decryptContains before it
							// is returned. An empty one stays empty.
							sipPassword = (!sipPassword.isEmpty()) ? decryptContains(sipPassword) : "";
							// The extension's split-recording value overrides the system one
							// fetched earlier, even when it is 0.
							maxRecordingFileDuration = Integer.parseInt(contactDetails.get(0).get("splitrecordingfile_inminutes").toString());

						}

					} catch (Exception ex) {
						logger.info("Unable to fetch contact details : " + ex.getMessage(), ex);
					}

					// load property settings for the requested domain
					HashMap<String, String> property = loadPropertySettings(domain, isPrivateIp);

					// All the feature-code lookups share one try block. A failure stops the
					// remaining lookups, and those codes stay "".
					try {
						// Same code lookups as getMasterCodeList, repeated so the login reply
						// carries them.
						sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'csbe' limit 1;";
						swipeCode = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("callswipecode"));
								}
								return "";
							}
						});

						sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'vmwacs' limit 1;";
						vmcode = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("callswipecode"));
								}
								return "";
							}
						});

						sql = "select coalesce(extension,'') valetparkcode from pbx.extensions where extension_type = 'cpp' limit 1;";
						valetParkCode = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("valetparkcode"));
								}
								return "";
							}
						});

						// string_agg gives a comma-joined list, for example "61,62". With no
						// matching rows it yields a single NULL row, so this can be null rather
						// than "".
						sql = "select string_agg(extension,',') callpickup from pbx.extensions where extension_type = 'cpe';";
						callPickUp = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("callpickup"));
								}
								return "";
							}
						});

						sql = "select string_agg(extension,',') callpickupgroup from pbx.extensions where extension_type = 'cpg';";
						callPickUpGroup = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("callpickupgroup"));
								}
								return "";
							}
						});

						sql = "select coalesce(extension,'') ccp from pbx.extensions where extension_type = 'ccp' limit 1;";
						ccp = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("ccp"));
								}
								return "";
							}
						});

						sql = "select coalesce(extension,'') pccp from pbx.extensions where extension_type = 'pccp' limit 1;";
						pccp = dbSwitch.query(sql, new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								if (rs.next()) {
									return (rs.getString("pccp"));
								}
								return "";
							}
						});

					} catch (Exception ex) {
						logger.error("Error in getting master code list. Error -> " + ex.getMessage(), ex);
					}

					// Same extensions_services listing as getUCFeatureList, for the resolved
					// contact.
					List<UCActivatedFeatureList> featureList = new ArrayList<UCActivatedFeatureList>();
					List<Map<String, Object>> ucFeatureStatusList = null;

					// Rows that fail to convert are logged and skipped. The rest of the list is
					// still returned.
					try {
						sql = "select extension,coalesce(service_code,'') servicecode,coalesce(data,'') featuredata from pbx.extensions_services where extension = ?";
						ucFeatureStatusList = dbSwitch.queryForList(sql, new Object[] { contact });
						for (final Map<String, Object> _featureCalls : ucFeatureStatusList) {
							try {
								UCActivatedFeatureList objUCFeature = new UCActivatedFeatureList(
										_featureCalls.get("extension").toString(), _featureCalls.get("servicecode").toString(),
										_featureCalls.get("featuredata").toString());
								featureList.add(objUCFeature);
							} catch (Exception ex) {
								logger.error("Error in getting UC feature list from db. Error -> " + ex.getMessage(),
										ex);
							}
						}
					} catch (Exception ex) {
						logger.error("Error in getting UC feature list. Error -> " + ex.getMessage(), ex);
					}

					try {
						logger.info("system create operator login entry for operator:" + userName + ",for extension:"
								+ contact + ",type:" + type);
						logger.info("billing system create operator login entry for operator:" + userName
								+ ",for extension:" + contact + " fullname:" + name);
						final JdbcTemplate dbBilling = new JdbcTemplate(dsBillingDB);

						// A Login row is written for every successful login, whatever the type.
						sql = "insert into t_userstatus (curr_time,status,username,extensionno,userfullname)values(now(),?,?,?,?)";
						dbBilling.update(sql, new Object[] { "Login", userName, contact, name });

						sql = "select coalesce(operatorstatus,'') as operatorstatus from callcenter.operatormaster where operatorcode = ? limit 1;";
						// Read after the Login row is inserted, so a failure here still leaves
						// that row written.
						operatorStatus = dbCallcenter.query(sql, new Object[] { userName },
								new ResultSetExtractor<String>() {
									@Override
									public String extractData(ResultSet rs) throws SQLException, DataAccessException {
										if (rs.next()) {
											return (rs.getString("operatorstatus"));
										}
										return "";
									}
								});

						logger.info("Callcenter system update operator login entry for operator:" + userName
								+ ",for extension:" + contact + " fullname:" + name + ",status:" + operatorStatus);

						// Only operators have their agent state reset. A "loggedout" operator is
						// set to Operator Pickup, and any other status to Available.
						if (type.equalsIgnoreCase("op")) {
							if (operatorStatus.equalsIgnoreCase("loggedout")) {
								sql = "update agents set state = 'Waiting' , status= 'Operator Pickup' where name=?";
							} else {
								sql = "update agents set state = 'Waiting' , status= 'Available' where name=?";
							}
							// The agents row is matched by name against the extension in contact,
							// not against the user name.
							dbCallcenter.update(sql, new Object[] { contact });
						}
					} catch (Exception e) {
						// Failures in this bookkeeping are logged and do not stop the login reply.
						logger.error("Error in inserting login. Error -> " + e.getMessage(), e);
					}

					// The property map must hold every key read here. A missing key or a
					// non-numeric port throws, and the outer catch returns that error as code 1.
					// An empty DOMAIN setting falls back to the requested domain.
					objCommonResponse = new AppUserResponse(0, "Valid User", contact,
							(isEC == 0) ? type : "emergencyphonev2", name, sipPassword, vmPassword,
							property.get("VIP"),
							property.get("DOMAIN").isEmpty() ? domain : property.get("DOMAIN"),
							property.get("TLS").equalsIgnoreCase("Y"), swipeCode, vmcode, valetParkCode, callPickUp,
							callPickUpGroup, callpickuptransfer, ccp, pccp, controlName, featureList,
							Integer.parseInt(property.get("SBC_USERS_PORT")),
							Integer.parseInt(property.get("SBC_USERS_PORT_TLS")),
							Boolean.parseBoolean(property.get("dnsSRV")), property.get("dnsSRVServers"), isPrivateIp,
							property.get("IsDomainForced").equals("1"),
							Integer.parseInt(property.get("SBC_USERS_PORT_LOCAL")),
							maxRecordingFileDuration, isECAdmin, operatorMode, acdGroup);

					// the response holds SIP and voicemail passwords, so it is not written to the log
					logger.info("Object Response : Valid User, contact : " + contact + ", type : " + type);

					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

				} else {
					logger.info("Invalid Password : ");
					// Wrong password and unknown user get different messages, both status 1.
					objCommonResponse = new AppUserResponse(1, "Invalid Password", "");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}

			} else {
				logger.info("Invalid Input : ");
				objCommonResponse = new AppUserResponse(1, "Invalid Input", "");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

		} catch (Exception ex) {
			logger.error("Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new AppUserResponse(1, ex.getMessage(), "");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

	}



	



	@PostMapping(path = "/changeuserpassword", produces = "application/json")
	public ResponseEntity<changePasswordResponse> changeUserPassword(@RequestParam("user") String userName,
			@RequestParam("oldpassword") String oldpassword, @RequestParam("confirmpassword") String confirmpassword) {
		// Changes an app user's password after checking the old one against the stored BCrypt
		// hash. confirmpassword is the new password; it is hashed with a fresh salt and stored
		// with lastpasswordchange set to today's date. A failed lookup is the only HTTP 404; every
		// other outcome is HTTP 200 with status 0 for success or 1 otherwise.
		logger.info("Request for changeuserpassword for app user : " + userName);
		changePasswordResponse objCommonResponse = new changePasswordResponse();
		JdbcTemplate db = new JdbcTemplate(this.dsUsers);
		String sql = "";
		String userPassword = "";
		int affectedRows = 0;
		String hashedPassword = "";
		try {
			if (userName.isEmpty() || oldpassword.isEmpty() || confirmpassword.isEmpty()) {
				logger.info("changeuserpassword Invalid Input : ");
				objCommonResponse = new changePasswordResponse(1, "Invalid Input");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			// Users with a null or empty stored password are filtered out here and get the same
			// Invalid Username/password reply as unknown users.
			sql = "select password from m_user where username = ? and coalesce(password,'') <> ''";
			try {
				userPassword = db.query(sql, new Object[]{userName}, new ResultSetExtractor<String>() {
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("password") : "";
					}
				});

			} catch (Exception ex) {
				logger.error("changeuserpassword Error in fetching user details. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new changePasswordResponse(1, "Error in fetching user details");
				return ResponseEntity.status(HttpStatus.NOT_FOUND).body(objCommonResponse);
			}
			if (userPassword.isEmpty()) {
				logger.info("changeuserpassword Missing/Invalid Username/password.");
				objCommonResponse = new changePasswordResponse(1, "Invalid Username/password.");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
			if (passwordEncoder.matches(oldpassword,userPassword)) {
				logger.info("changeuserpassword Valid User : " + userName);
				try {
					// encode draws a new salt on each call, so the same password gives a different
					// hash each time; matches reads the salt back out of the stored hash.
					hashedPassword = passwordEncoder.encode(confirmpassword);
				} catch (Exception ex) {
					logger.error("changeuserpassword Error in password generation : " + userName + ", Error : "
							+ ex.getMessage(), ex);
					objCommonResponse = new changePasswordResponse(1, "Error in Password Updation.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				// An empty hash counts as a failure and nothing is written.
				if (hashedPassword.isEmpty()) {
					logger.error("changeuserpassword Error in Empty password generation : " + userName);
					objCommonResponse = new changePasswordResponse(1, "Error in Empty Password Updation.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				sql = "update m_user set password = ?, lastpasswordchange = now()::date where username = ?";
				// affectedRows counts updated rows; 0 gives status 1.
				affectedRows = db.update(sql, new Object[]{hashedPassword, userName});
				if (affectedRows > 0) {
					logger.info("changeuserpassword Password changes successfully : " + userName);
					objCommonResponse = new changePasswordResponse(0, "Password changed successfully");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				} else {
					logger.error("changeuserpassword Error in changing password : " + userName);
					objCommonResponse = new changePasswordResponse(1, "Error in changing password.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
			} else {
				logger.error("changeuserpassword Invalid Password : ");
				objCommonResponse = new changePasswordResponse(1, "Invalid Old Password");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

		} catch (Exception ex) {
			logger.error("changeuserpassword Error in generating token. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new changePasswordResponse(1, ex.getMessage());
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	/**
	 * Load standard system parameters.
	 *
	 * @return Parameters
	 */
	private static HashMap<String, String> loadPropertySettings(String serverIP, boolean isPrivateIp) {
		// The map is filled only after every value has been read and parsed, so any exception,
		// such as a missing file or a non-numeric IsDomainForced or CSCF, leaves it empty rather
		// than partial.
		HashMap<String, String> property = new HashMap<String, String>();
		try {

			// The INI file is read from disk on each call, so edits take effect at the next login
			// without a restart.
			Ini ini = new Ini(new File(PROPERTIES_FILE_PATH));
			Preferences configuration = new IniPreferences(ini);

			// CLUSTER keys and their defaults: empty VIP and DOMAIN, TLS N, ports 0, dnsSRV false
			// and an empty SRV server list.
			String VIP = configuration.node("CLUSTER").get("VIP", "");
			String DOMAIN = configuration.node("CLUSTER").get("DOMAIN", "");
			String TLS = configuration.node("CLUSTER").get("TLS", "N");
			String SBC_USERS_PORT = configuration.node("CLUSTER").get("SBC_USERS_PORT", "0");
			String SBC_USERS_PORT_TLS = configuration.node("CLUSTER").get("SBC_USERS_PORT_TLS", "0");
			String SBC_USERS_PORT_LOCAL = configuration.node("CLUSTER").get("SBC_USERS_PORT_LOCAL", "0");
			String dnsSRV = configuration.node("CLUSTER").get("dnsSRV", "false");
            String dnsSRVServers = configuration.node("CLUSTER").get("dnsSRVServers","");          

			// if CSCF COUNT =1 and req ip is private then domain =Vip, else domain =
			// DOMAIN.
			// if CSCF COUNT > 1 Domain =requestDomain
			int CSCFCount = 0;
			// IsDomainForced defaults to 1, which keeps DOMAIN, TLS and dnsSRV as read; only 0
			// turns on the deduction below.
			int IsDomainForced = Integer.parseInt(configuration.node("CLUSTER").get("IsDomainForced", "1"));
			int nodeCount = Integer.parseInt(configuration.node("CLUSTER").get("CSCF", "0"));

			// Counts sections CSCF-1 to CSCF-n whose TYPE is SERVICING, with a missing TYPE
			// counting as SERVICING. MessageFormat formats the index as a number, so from 1000 on
			// the default locale may add a grouping separator, giving CSCF-1,000.
			for (int i = 0; i < nodeCount; i++) {
				String CSCF = configuration.node(MessageFormat.format("CSCF-{0}", i + 1)).get("TYPE", "SERVICING");
				if (CSCF.equals("SERVICING")) {
					CSCFCount = CSCFCount + 1;
				}
			}

			// Auto Deduce
			if (IsDomainForced == 0) {
				// With two or more SERVICING nodes, DOMAIN becomes the requested domain whatever
				// the caller's address. With exactly one node and a private caller, DOMAIN becomes
				// VIP, or the requested domain when VIP is empty, and TLS is turned off. With one
				// node and a public caller, or no nodes, DOMAIN stays as configured.
				if (CSCFCount > 1) {
					DOMAIN = serverIP;
				} else if (CSCFCount == 1 && isPrivateIp) {
					DOMAIN = (VIP.isEmpty()) ? serverIP : VIP;
					TLS = "N";
				}
				// Under deduction dnsSRV follows the caller: false for a private address, true
				// otherwise, whatever the node count.
				dnsSRV = (isPrivateIp) ? "false" : "true";
			}

			property.put("VIP", VIP);
			property.put("DOMAIN", DOMAIN);
			property.put("TLS", TLS);
			property.put("SBC_USERS_PORT",
					(SBC_USERS_PORT.isEmpty()) || SBC_USERS_PORT == null ? "0" : SBC_USERS_PORT);
			property.put("SBC_USERS_PORT_TLS",
					(SBC_USERS_PORT_TLS.isEmpty()) || SBC_USERS_PORT_TLS == null ? "0" : SBC_USERS_PORT_TLS);
			property.put("dnsSRV", dnsSRV);
			property.put("dnsSRVServers", dnsSRVServers);
			// Stored as text; validateAppUser treats exactly 1 as forced.
			property.put("IsDomainForced", Integer.toString(IsDomainForced));
			property.put("SBC_USERS_PORT_LOCAL", SBC_USERS_PORT_LOCAL);

		} catch (Exception ex) {
			logger.error("Error in loadPropertySettings. Error -> " + ex.getMessage(), ex);
		}

		return property;
	}

	/**
	 * Decrypt the given value
	 *
	 * @param encryptValue
	 *
	 * @return decrypt text
	 */
	protected static String decryptContains(String encryptValue) {
		MessageDigest sha = null;
		String rtrVal = "";
		String privatekey = "PRIVATE_KEY_PLACEHOLDER";
		String passwordkey = privatekey;
		try {
			// The AES key is the first 16 bytes of the SHA-1 digest of privatekey's UTF-8 bytes,
			// giving AES-128. Decryption uses ECB with PKCS5 padding on the Base64-decoded input.
			// Any failure, such as bad Base64, a wrong key or bad padding, logs only the message
			// and returns an empty string.
			byte[] key = (passwordkey).getBytes("UTF-8");
			sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
			// The decrypted bytes become a String in the platform's default charset.
			rtrVal = new String(cipher.doFinal(Base64.decode(encryptValue)));
		} catch (NoSuchAlgorithmException e) {
			logger.error(e.getMessage());
		} catch (UnsupportedEncodingException e) {
			logger.error(e.getMessage());
		} catch (Exception e) {
			logger.error(e.getMessage());
		}
		return rtrVal;
	}

	/**
	 * getDialingNumberList
	 * If the number is found and the extension type is ec, then returns its dialing list 
	 * else returns message saying, the number is not a conference number
	 * @param number
	 * @return Conference number dailing member list
	 */
	@GetMapping(path = "/getdialingnumberlist/{number}", produces = "application/json")
	public ResponseEntity<CommonResponseObject> getDialingNumberList(@PathVariable("number") String number,
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for getting dailing member list, For conference number -> " + number;
		logger.info(responseMessage);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String sql = "";
		String dialingNumbers = "";
		int isECExtension = -1;
		try {

			// number is used as received; only emptiness is checked.
			if (number.isEmpty()) {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", "");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			sql = " select count(*) from pbx.extensions where extension_type = 'ec' and extension = ?;";
			// A count query always returns one row, so an unknown number yields 0 here rather than
			// an exception.
			isECExtension = db.queryForObject(sql, new Object[]{number},Integer.class);
			
			if (isECExtension < 1) {
				logger.info(String.format("%s is not an emergency conference number", number));
				objCommonResponse = new CommonResponseObject(1, String.format("%s is not an emergency conference number", number), "");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}			
			
			// An ec extension with null or empty data still succeeds, with an empty member list.
			sql = " select data from pbx.extensions where extension_type = 'ec' and extension = ? and coalesce(data,'') <> '' limit 1;";
			dialingNumbers = db.query(sql, new Object[]{number}, new ResultSetExtractor<String>() {
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return rs.next() ? rs.getString("data") : "";
				}
			});
			objCommonResponse = new CommonResponseObject(0, "Dialing Number List", dialingNumbers);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in getting  dailing member list, For conference number " + number + ". Error -> "
					+ ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), "");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * updateDialingList
	 * Registers a CLI command that updates the dialing list of the given emergency conference number
	 * @param number, value
	 * @return response and status
	 */
	@PostMapping(path = "/updatedialinglist", produces = "application/json")
	public ResponseEntity<CommandResponse> updateDialingList(@RequestParam("number") String number,
	             @RequestParam("value") String value,			
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating for emergency number -> " + number + ", " + value;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		try {
			// value may be a comma-joined list but must contain no spaces, since it is the last
			// word of the command.
			if (number.isEmpty() || value.isEmpty() || !isCliArgument(number) || !isCliArgument(value)) {
				logger.info("Invalid Input");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " +ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			String cliCommand = "";
			// For number 500 and value 2001,2002 the recorded command is emergencyconference
			// update 500 number 2001,2002.
			cliCommand = "emergencyconference update " +number  +" number " +value ;

			try {
				if (!cliCommand.isEmpty()) {
				  logger.info("cliCommand : " +cliCommand);
				  // The row is recorded as created by UCAPP- plus the number.
				  commandaction(cliCommand,number,db,"");
				}
				responseStatus = 0;
				response = "Updating dialing number command registered successully";
			} catch (Exception ex) {
				logger.error("Error in updating dialing number list. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error in updating dialing number. " + ex.getMessage();
			}		

			objCommonResponse = new CommandResponse(responseStatus, response, null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in updating dialing number list. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * updateCommonDirectory
	 * Checks if the given number is present in the m_vipmaster, if so then changes the name,
	else creates a record for the given number
	 * @param number, name
	 * @return response and status
	 */
	
	@PostMapping(path = "/updatecommondirectory", produces = "application/json")
	public ResponseEntity<CommandResponse> updateCommonDirectory(@RequestParam("number") String number,
	             @RequestParam("name") String name,			
			HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for updating common directory for emergency number -> " + number + ", "+name;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String sql = "";
		int isRecordExists = 0;
		
		try {
			// name is only checked for emptiness, so it may contain spaces; it comes last in the
			// command, after the word name.
			if (number.isEmpty() || name.isEmpty() || !isCliArgument(number)) {
				logger.info("Invalid Input");
				objCommonResponse = new CommandResponse(1, "Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.info("Invalid Input : " +ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			String cliCommand = "";
			// Update or create depends on whether an m_vipmaster row already uses this number as
			// its office extension.
			sql = " select count(*) from pbx.m_vipmaster where coalesce(officeext,'') = ?;";
			isRecordExists = db.queryForObject(sql, new Object[]{number},Integer.class);
			if (isRecordExists > 0) {
				// Existing row: number 1001 with name Front Desk gives vip update 1001 name Front
				// Desk.
				cliCommand = String.format("vip update %s name %s",number,name);
			}
			else {
				// New row: the same input gives vip create 1001 0 name Front Desk, with 0 as a
				// fixed second field.
				cliCommand = String.format("vip create %s %s name %s",number,0,name);
			}			

			try {
				if (!cliCommand.isEmpty()) {
				  logger.info("cliCommand : " +cliCommand);
				  commandaction(cliCommand,number,db,"");
				}
				responseStatus = 0;
				response = "Updating common directory command registered successully";
			} catch (Exception ex) {
				logger.error("Error in updating common directory. Error -> " + ex.getMessage(), ex);
				responseStatus = 1;
				response = "Error in updating common directory. " + ex.getMessage();
			}		

			objCommonResponse = new CommandResponse(responseStatus, response, null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		} catch (Exception ex) {
			logger.error("Error in updating common directory. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}





    /**
     * Gathers what the app refreshes in one call: pending voicemails, parked calls, abandoned
     * calls from the caller's ACD queues, recent call records, the client address and the list
     * limit. Each part is fetched in its own try block, so a failing part comes back empty while
     * the reply still has status 0. Only bad input, or an error outside those blocks, gives status
     * 1.
     */
    @GetMapping(path = "/getUCData/{contact}", produces = MediaType.APPLICATION_JSON_VALUE)
        public ResponseEntity<UCDataResponse> getUCData(@PathVariable("contact") String contact, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
            String responseMessage = "Request for UC data, By contact no -> " + contact;
            logger.info(responseMessage);
            int responseStatus = -1;
            String response = "", command = "", parkedData = "";
            String clientip = "";
            // Default list limit, replaced by the configured value when the config is present, and
            // also sent to the app.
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
                // The address is read before the decode step so that even an Invalid Input reply
                // can carry it.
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
                // The chain returns the value unchanged, so contact is used as received.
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
                    // A null config skips voicemail, leaving the list empty. An empty host or a
                    // local host reads this database; any other host is asked remotely.
                    if (meetConfig.getVoicemailserver().isEmpty() || meetConfig.getVoicemailserver().equals("127.0.0.1") || meetConfig.getVoicemailserver().equals("localhost")) {                        
                        listPendingVoiceMailDetails = getPendingVoiceMailList(db, contact);
                    } else {
                        logger.info("External voice mail server is defined, so accessing voice mail details from there.");
                        // The remote reply's data list may be null; the summary log below allows
                        // for that.
                        objVMResponse = PushVoiceMailRequestToVoiceMailServer(contact, meetConfig.getVoicemailserver());
                        if (objVMResponse != null) {
                            listPendingVoiceMailDetails = objVMResponse.getData();
                        }
                    }
                }
                
                try {
                    command = "valet_info";
                    // Parked calls use the same dialer query and parser as getParkedMembersList.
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
                    // Derives the caller's agent extension from the agents contact string, as the
                    // login does.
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
    
                    // An operator extension, when present, replaces the agent extension.
                    if (!contactOperator.isEmpty())
                    {
                        agentnumber = contactOperator;
                    }                
    
                    // column10 of the agent's extension row names its conference queue.
                    sql = "select coalesce(column10,'') conferencequeue from pbx.extensions where extension = ? limit 1";
                    conferenceQueue = db.query(sql, new Object[] { agentnumber }, new ResultSetExtractor<String>() {
                        public String extractData(ResultSet rs) throws SQLException, DataAccessException {
                            return (rs.next() ? rs.getString("conferencequeue") : "");
                        }
                    });
    
                    logger.info(String.format("getacdcallslist() -> : Agent Number : %s, Agent Conference Queue : %s", agentnumber, conferenceQueue));
                    List<Map<String, Object>> callcenterACD = null;
                    // Queues are gathered three ways: call-center tiers for the contact,
                    // call-center tiers for the agent extension, and the switch database's tiers
                    // table for the contact. The three lists are concatenated without removing
                    // duplicates.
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
                    
                    // Joins queues with commas, so q1 and q2 give q1,q2.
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
                            // Wrapping both sides in commas matches whole names only: with q1,q2 a
                            // conference queue q2 is already present, while q3 is appended to give
                            // q1,q2,q3.
                            if (!("," + acdgroup + ",").contains("," + conferenceQueue + ",")) {
                                acdgroup += "," + conferenceQueue;    
                            }
                        }
                        else
                        {
                            acdgroup = conferenceQueue;
                        }
                    }
    
                    // An empty group is passed as is, and getACDMissedCallsList then binds a
                    // single empty-string queue name.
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
                // The same limit is returned to the app with the lists.
                objCommonResponse = new UCDataResponse(responseStatus, response, listPendingVoiceMailDetails, listParkedMembers,listACDAbandonedCallsList,clientip,maxAbandonedCallsToShow,listEPCallRecords);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } catch (Exception ex) {
                logger.error("Error in getting UC Data. Error -> " + ex.getMessage(), ex);
                objCommonResponse = new UCDataResponse(1, ex.getMessage(), null, null,null,clientip,maxAbandonedCallsToShow,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            }
        }

        /**
         * Returns the contact's recent call records from pbx.feature_cdr, newest id first, capped
         * by the configured abandoned-call limit, which this list shares. Two kinds of row are
         * merged: inbound rows without an originate flag, and inbound rows with originate set to
         * true, whose duration and billsec come from the bridged leg. Rows that cannot be
         * converted are skipped.
         */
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
                // In the originate branch, duration falls back to the row's own value and billsec
                // to 0 when no leg matches bridge_uuid.
                List<Map<String, Object>> allEPCallRecords = null;
                qry = "";
                // In the first branch, a row with origin_dp set has its parties swapped: the
                // reported caller is the destination, or initial_dest in the emergencyphoneConf
                // context, and the reported destination is the original caller. So caller 1001 to
                // destination 2002 is reported as 2002 to 1001, outbound for contact 2002. Calls
                // whose two parties are equal are left out, and UNION removes rows identical
                // across branches.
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
                // The limit is formatted into the SQL text, so any other percent sign added to the
                // query must be written as %%. The contact is bound six times, once per
                // placeholder.
                allEPCallRecords = db.queryForList(String.format(qry,maxEPRecordsToShow),new Object[] {contact,contact,contact,contact,contact,contact});
                logger.info("allEPCallRecords Size : " + allEPCallRecords.size());
                for (Map<String, Object> data : allEPCallRecords) {
                    try {
                        // Each field goes through toString, so a null column drops the row through
                        // the catch.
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

        /**
         * Returns abandoned ACD calls for a comma-separated list of queues, newest abandonment
         * first, capped by the configured count. Calls abandoned within the last five seconds are
         * left out. Rows that fail to convert, such as ones with a null epoch, are skipped.
         */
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
                // Splits on commas: q1,q2 gives two names, and an empty string gives one empty
                // name.
                String[] __acdGroup = _acdgroup.split(",");
                for(String acdgroup : __acdGroup)
                {
                    acds.add(acdgroup);
                }
                
                // One bind placeholder per queue for the IN clause
                String inSql = String.join(",", Collections.nCopies(acds.size(), "?"));

                List<Map<String, Object>> allAbandonedCallsList = null;
                qry = "";
                // Queue names are bound; only the placeholder list and the limit are formatted
                // into the text, so q1,q2 becomes queue in (?,?) with q1 and q2 as arguments.
                qry = "with cte as(\r\n" + //
                        "select id,created_epoch,coalesce(queue,'')queue,coalesce(system,'') as system,coalesce(uuid,'') uuid,\r\n" + //
                        "coalesce(session_uuid,'')session_uuid,coalesce(cid_number,'') cid_number,coalesce(cid_name,'') cid_name,abandoned_epoch,coalesce(serving_agent,'') serving_agent,joined_epoch,bridge_epoch,coalesce(state,'') state\r\n" + //
                        ",row_number() over(partition by cid_number order by abandoned_epoch desc) lastcall\r\n" + //
                        "from t_abandonedmembers where queue in (%s) and (extract (epoch from current_timestamp) - abandoned_epoch) > 5\r\n" + //
                        ")select * from cte where lastcall > 0 order by abandoned_epoch desc limit %d";

                // The queue names become the positional arguments in split order.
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

    /**
     * Deletes one voicemail record by id, locally or, when a non-local voicemail server is
     * configured, by relaying to the same endpoint on that host. An id of 0 is refused. A missing
     * or non-numeric id is rejected by Spring before this method runs.
     */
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
                // Only the database row is deleted; the audio file on disk is left in place.
                db.update(sql, new Object[] {coralrecordid});
                logger.info("Voice mail deleted from server.");
                objCommonResponse = new CommandResponse(0, "Voice mail deleted from server." ,null);
                return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
            } else {
                logger.info("External voice mail server is defined, so deleting voice mail from voice mail server.");
                // The relay logs its own failures, so this branch replies 0 once it returns.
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

   /**
    * POSTs the id in the query string to the remote host's deleteVoiceMail path on port 8061. A
    * non-200 status is logged, and the body is read and logged either way.
    */
   private void DeleteVoiceMailFromVoiceMailServer(String voicemailserver, long coralrecordid)
    {
        try
        {
            String voiceMailServerIp = "http://" + voicemailserver.trim() + ":8061/coraluc/phoneapi/v2/deleteVoiceMail";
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


    // Returns true for addresses in 10.0.0.0/8, 172.16.0.0/12 and 192.168.0.0/16. Of a forwarded-for list,
    // the first address (the client's) counts; an IPv6 address is not one of these.
    public static boolean isPrivateIP(String ipAddress) {
        boolean isValid = false;
        // A null address yields an empty array and so false.
        String[] ip = (ipAddress == null) ? new String[0] : ipAddress.split(",")[0].trim().split("\\.");
        if (ip.length == 4) {
            // Each part goes through Short.parseShort, so a four-part value with a non-numeric
            // part throws NumberFormatException to the caller.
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

    /**
     * Compares a supplied code with the configured secure code, ignoring case. The reply is OK on
     * a match and Invalid Secure Code otherwise. With no config or an empty configured code, the
     * status is an empty string; decode errors and empty input give Error.
     */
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



    /**
     * Returns a group-call extension's member list in the data field and its dialtype value in the
     * message field. The number must exist with type groupcall, otherwise status 1; empty data or
     * dialtype come back as empty strings.
     */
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
            // The count query always returns one row, so an unknown number gives 0 and the
            // not-a-groupcall reply.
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


            // On success the message slot holds the dialtype value rather than a text message.
            objCommonResponse = new CommonResponseObject(0, confnumber, dialingNumbers);

            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

        } catch (Exception ex) {
            logger.error("Error in getting  dailing member list for group call, For conference number " + number + ". Error -> " + ex.getMessage(), ex);

            objCommonResponse = new CommonResponseObject(1, ex.getMessage(), "");
            return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
        }
    }

    /**
     * Records two CLI commands for a group-call extension: one setting transfernumber to value and
     * one setting dialtype to conferencenumber. For number 600, value 2001,2002 and conference 700
     * these are extension update 600 transfernumber 2001,2002 and extension update 600 dialtype
     * 700. The second block's status and text overwrite the first's, so the reply reflects the
     * second command.
     */
    @PostMapping(path = "/updatedialinglistgroupcall", produces = MediaType.APPLICATION_JSON_VALUE)
    public ResponseEntity<CommandResponse> updateDialingListGroupCall(@RequestParam(value = "number") String number, @RequestParam(value = "value") String value, @RequestParam(value = "conferencenumber") String conferencenumber, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
        String responseMessage = "Request for updating for group call number -> " + number + ", " + value;
        logger.info(responseMessage);

        int responseStatus = -1;
        String response = "";
        CommandResponse objCommonResponse = new CommandResponse();
        JdbcTemplate db = new JdbcTemplate(dsSwitch);

        try {

            if(number.isEmpty() || value.isEmpty() || conferencenumber.isEmpty() || !isCliArgument(number) || !isCliArgument(value) || !isCliArgument(conferencenumber)){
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
