/*
 * Serves a phone client over REST. Most handlers take parameters that are Base64 text wrapping
 * Base64 of AES/CBC ciphertext; they unwrap them through Base64decode, decode and decrypt, reject
 * empty results, then work on the switch database through a JdbcTemplate built per request.
 * Feature and token changes become 'extension update' command lines, which commandaction encrypts
 * and dbinsert queues in pbx.t_cliservercommandslog. Presence and admin data come from the
 * database, a shell command or HTTP services whose URLs live in the injected config, and call
 * alerts go to FCM or APNs using the token in pbx.extensions.applicationid. JSON handlers answer
 * HTTP 200 even on failure and put the outcome in the body.
 */
package com.welrozo.restapi.coralucphone;

import com.welrozo.common.objects.ProperNamingUtil;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.oc.api.commandDialer;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.restapi.pbxservice.api.XmlRPCClient;
import com.eatthepath.pushy.apns.ApnsClient;
import com.eatthepath.pushy.apns.ApnsClientBuilder;
import com.eatthepath.pushy.apns.DeliveryPriority;
import com.eatthepath.pushy.apns.PushNotificationResponse;
import com.eatthepath.pushy.apns.PushType;
import com.eatthepath.pushy.apns.util.SimpleApnsPushNotification;
import com.eatthepath.pushy.apns.util.TokenUtil;
import com.eatthepath.pushy.apns.util.concurrent.PushNotificationFuture;
import com.fasterxml.jackson.jaxrs.json.JacksonJsonProvider;
import com.sun.jersey.api.client.AsyncWebResource;
import com.sun.jersey.api.client.Client;
import com.sun.jersey.api.client.ClientResponse;
import com.sun.jersey.api.client.WebResource;
import com.sun.jersey.api.client.config.DefaultClientConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.core.io.Resource;
import org.springframework.core.io.ResourceLoader;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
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

/**
 * Spring creates this controller once and shares it across requests, so the instance fields below
 * are shared state. Each handler keeps its own request data in locals, including the JdbcTemplate
 * it wraps around an injected DataSource.
 */
@RestController
@RequestMapping(path="/coraluc/phoneapi/v1")
public class CoralUCPhoneController {
	private static final Logger logger=Logger.getLogger(CoralUCPhoneController.class);
	/**
	 * Shared random source, used only by generateuniquerandomNumber; SecureRandom can be used from
	 * several threads at once.
	 */
	private static final SecureRandom secureRandom = new SecureRandom();
	/**
	 * Default first half of every call alert text. The push methods replace it with the configured
	 * pushnotificationmessage when that is non-empty, then append a space and the caller number.
	 */
	public static String mPushNotificationMessage="Call Attemped From";
	/**
	 * One command helper for the whole controller. It fetches the parking-lot XML and runs the
	 * bridge command for attendant transfer.
	 */
	private commandDialer objCommandDialer = new commandDialer();
	/**
	 * Key and IV strings for decrypt and encrypt. Their UTF-8 bytes are used directly, so their
	 * byte lengths must be valid for AES, with a 16-byte IV; otherwise every request decryption
	 * fails at cipher init.
	 */
	private static String CIPHER_KEY = "CIPHER_KEY_16CHR";
	private static String CIPHER_IV = "CIPHER_IV_16CHRS";
	/**
	 * Second key and IV pair, read only by encryptReg and decryptReg. updateRegistrationStatus
	 * uses it for the app-imei value, so clients must encrypt that value with this pair rather
	 * than the request pair.
	 */
	private static String CIPHER_KEY_REG = "CIPHER_KEY_REG16";
	private static String CIPHER_IV_REG = "CIPHER_IV_REG_16";
	/**
	 * Password passed with each .p12 client certificate when an APNs client is built.
	 */
	private static String certificatePassword = "CERTIFICATE_PASSWORD";
    /**
     * Runtime settings read on each request: service URLs, feature switches, push text and topic,
     * secure code and the voicemail server host. Several handlers test it for null before use.
     */
    @Autowired
    private CoralMeetSystemConfig meetConfig;
    @Autowired
    HttpServletRequest servletrequest;
    /**
     * Used only to resolve a file's media type in the two voicemail download handlers.
     */
    @Autowired
    private ServletContext  servletContext;
    /**
     * Main switch database. The pbx.* tables, channels, location, sip_registrations and
     * voicemail_msgs are all read through it.
     */
    @Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;
    /**
     * Queried only by getCalleeStatusFromDB, which counts subscriber rows there.
     */
    @Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;
    /**
     * Billing database, handed to NotificationDetails to build the missed-call list.
     */
    @Autowired
	@Qualifier("dataSourceBilling")
    private DataSource dsBilling;
	/**
	 * Resolves classpath: resources for loadDirectory.
	 */
	@Autowired
    ResourceLoader resourceLoader;
    databaseUtilities db;
	
	/**
	 * Points log4j at a fixed XML configuration file. Any failure is swallowed, so construction
	 * still succeeds with whatever logging configuration was already in place.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
	    } catch (Exception e) {
	    }
	}
	
	public CoralUCPhoneController() {
		Log4jPropertyConfigurator();
		db = new databaseUtilities();
	}
	
	/**
	 * Decodes one layer of Base64 into text with the platform default charset. Invalid Base64 is
	 * not an error here: the input comes back unchanged and is logged, so the next step, decode,
	 * is what rejects it. For example 'YWJj' gives 'abc', while 'abc!' is returned as 'abc!'. A
	 * null argument also lands in the catch and comes back as null.
	 */
	private static String Base64decode(String p_message) {
		String _ret = "";
		try {
			byte[] bytesEncoded = Base64.getDecoder().decode(p_message.getBytes());
			 _ret = new String(bytesEncoded);
		}
		catch (Exception ex) {
			_ret = p_message;
			logger.error("Error in decodeString : , Error : => " + ex.getMessage());
		}
		return _ret;
	}
	
	/**
	 * Decodes Base64 text into raw ciphertext bytes and returns null when the text is not valid
	 * Base64. Callers pass the result straight to decrypt, where a null input makes Cipher.doFinal
	 * throw; that sends them into their Invalid Input branch.
	 */
	private static byte[] decode(String p_message) {
		try {
			 byte[] bytesdecoded = Base64.getDecoder().decode(p_message);
			 return bytesdecoded;
		}
		catch (Exception ex) {
			logger.error("Error in decode : , Error : => " + ex.getMessage());
		}
		return null;
	}
	
	/**
	 * Inverse of decrypt: AES in CBC mode with PKCS5 padding from the SunJCE provider, keyed by
	 * CIPHER_KEY and CIPHER_IV. Because the IV is fixed, equal plaintexts give equal ciphertexts.
	 * Output length is the input padded up to the next multiple of 16 bytes, so a 4-byte input
	 * gives 16 bytes and a 16-byte input gives 32.
	 */
	public static byte[] encrypt(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
        SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
        return cipher.doFinal(plainText.getBytes("UTF-8"));
    }
	
	
	/**
	 * Reverses encrypt and reads the result as UTF-8. It throws when the key or IV bytes are
	 * unusable, when the input is null or not a multiple of 16 bytes long, or when the padding
	 * does not check out. Every caller wraps it in a try and treats the exception as invalid
	 * input.
	 */
	public static String decrypt(byte[] cipherText) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
        SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
        return new String(cipher.doFinal(cipherText),"UTF-8");
    }
	
	/**
	 * Same cipher scheme as encrypt, but with the registration key and IV pair.
	 */
	public static byte[] encryptReg(String plainText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
        SecretKeySpec key = new SecretKeySpec(CIPHER_KEY_REG.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(CIPHER_IV_REG.getBytes("UTF-8")));
        return cipher.doFinal(plainText.getBytes("UTF-8"));
    }
	
	
	/**
	 * Same as decrypt, but with the registration pair. Its only caller is the app-imei check in
	 * updateRegistrationStatus, where a failure ends the whole request with status 1.
	 */
	public static String decryptReg(byte[] cipherText) throws Exception{
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
        SecretKeySpec key = new SecretKeySpec(CIPHER_KEY_REG.getBytes("UTF-8"), "AES");
        cipher.init(Cipher.DECRYPT_MODE, key,new IvParameterSpec(CIPHER_IV_REG.getBytes("UTF-8")));
        return new String(cipher.doFinal(cipherText),"UTF-8");
    }
	
	/**
	 * Takes the client address from the first usable header among x-forwarded-for, Proxy-Client-IP
	 * and WL-Proxy-Client-IP, and falls back to the socket peer from getRemoteAddr. A header
	 * counts as missing when it is null, empty or the word unknown in any case. A comma-separated
	 * forwarding chain is returned whole, only trimmed.
	 */
	public String getClientIpAddress(HttpServletRequest request) {
		String _ret = "";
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
			_ret = ip.trim();
		return _ret;
	}
	
	/**
	 * Draws a random number of 4, 6 or 8 digits that does not already appear in
	 * p_table.p_columnname, trying at most five times. It returns 0 when every try collides or
	 * fails, when the length is any other value, or when the guard rejects the arguments. The
	 * table and column names are spliced into the SQL text rather than bound, so they must be
	 * fixed identifiers from code.
	 */
	private static long generateuniquerandomNumber(JdbcTemplate db,int p_length,String p_table,String p_columnname) {
		long _randomnumber = 0;
		int _duplicatenumber = 1;
		int maxrepeat = 5;
		String qry = "";
		// The guard calls isEmpty outside any try, so a null table or column name throws to the
		// caller instead of returning 0.
		if (db != null && p_length > 0 && !p_table.isEmpty() && !p_columnname.isEmpty()) {
			try {
				// Keeps drawing while tries remain and the last draw either collided or was
				// cleared to 0. An unsupported length never sets a number, so it uses up all five
				// tries and ends with 0.
				while(maxrepeat > 0 && (_duplicatenumber == 1 || _randomnumber == 0)) {
					try {
						_duplicatenumber = 1;
						if (p_length == 4) {
							//generate 4 digit random number
							try {
								// floor(nextDouble() * 9000) lies in 0..8999, so adding 1000 gives
								// exactly four digits, 1000 to 9999. The 6- and 8-digit branches
								// give 100000 to 999999 and 10000000 to 99999999 the same way.
								_randomnumber = (long)Math.floor(secureRandom.nextDouble() * 9000) + 1000;
							}
				           	  catch (Exception ex) {
				           		logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
				           	  }
						}
						else if (p_length == 6) {
							//generate 6 digit random number
							try {
								_randomnumber = (long)Math.floor(secureRandom.nextDouble() * 900000) + 100000;
							}
				           	  catch (Exception ex) {
				           		logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
				           	  }
						}
						else if (p_length == 8) {
							//generate 8 digit random number
							try {
								_randomnumber = (long)Math.floor(secureRandom.nextDouble() * 90000000) + 10000000;
							}
				           	  catch (Exception ex) {
				           		logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
				           	  }
						}
						
						//check if duplicate PIN number found.
						qry = "select count(*) from " + p_table + " where " + p_columnname + "::bigint = ?";
						// Counts rows whose column, cast to bigint, equals the draw; the cast lets
						// a text column be compared with the long value. Any count above zero
						// clears the draw, so the loop retries.
						_duplicatenumber = db.queryForObject(qry,new Object[] { _randomnumber }, Integer.class);
						if (_duplicatenumber > 0) {
							_randomnumber = 0;
							logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
						}
					}
					catch (Exception ex) {
						logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
						_randomnumber = 0;
					}
					// Counts down on every pass, failed or not, which caps the work at five draws
					// and five queries.
					maxrepeat = maxrepeat -1;
				}
			}
			catch (Exception ex) {
				logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
				_randomnumber = 0;
			}
		}
		logger.info(p_length + " digit random number generated : " + _randomnumber);
		return _randomnumber;
	}
	
	/**
	 * Posts a Channel for localNumber with updateType userAvailable, as JSON, through
	 * sendUpdateChannelPost. Errors are logged and never reach the handler, so a missing or
	 * failing service does not affect the buddy or missed-call lists.
	 */
	private void postRealTimeData(String localNumber) {
		ObjectMapper objectMapper = new ObjectMapper();
		try
		{
			Channel objChannel  = new Channel();
			objChannel.setLocalNumber(localNumber);
			objChannel.setUpdateType("userAvailable");
			String json = objectMapper.writeValueAsString(objChannel);
			sendUpdateChannelPost(json);
		}
		catch (Exception ex) {
			logger.error("Error in postRealTimeData() : " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Posts a JSON string to the configured update-channel URL and logs the reply body. With no
	 * config or an empty URL it returns without sending anything. Failures during the exchange are
	 * only logged. A failure before it, such as a null URL from the config or one HttpPost cannot
	 * parse, propagates to the caller.
	 */
	private void sendUpdateChannelPost(String data) throws Exception {
		String updateChannelURL = "";
        CoralMeetSystemConfig meetconfig = meetConfig;
        if (meetconfig != null) {
        	updateChannelURL = meetconfig.getUpdateChannelUrl();
        }
        if (updateChannelURL.isEmpty()) return;
		HttpPost post = new HttpPost(updateChannelURL);
		StringEntity requestEntity = new StringEntity(data,ContentType.APPLICATION_JSON);
		post.setEntity(requestEntity);
		// A new HTTP client is created for each call. Try-with-resources closes both the response
		// and the client, even when reading the body fails.
		try (CloseableHttpClient httpClient = HttpClients.createDefault();
			CloseableHttpResponse response = httpClient.execute(post)) {
			logger.info(EntityUtils.toString(response.getEntity()));
		}
		catch (Exception ex) {
			logger.error("Error while sending update channel to websocket server. " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Builds the buddy list from a state-machine service. It finds the caller's company, fetches
	 * the live state of every number as JSON from stateMachineUrl, and lists the other phone
	 * extensions the caller may see. It then derives each extension's status and colour from the
	 * matching state entries and sorts the list by display name. A failure fetching state leaves
	 * every buddy Not Registered and grey. A failure in the main query returns what was built so
	 * far.
	 */
	public List<BuddyStatus> getBuddyStatusV3(JdbcTemplate db,
			String contact,
			String stateMachineUrl) {
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String,Object>> buddyStatusList = null;
		String sql = "";
		String companycode = "";
		List<BuddyStatusStateMachine> objBuddyStatusMachine = new ArrayList<BuddyStatusStateMachine>();
		String myRemoteParty = "";
			try {
				// Company of the requesting extension. A missing extension gives the empty string,
				// which then matches only extensions whose company is also empty or null.
				sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
				companycode = db.query(sql, 
						new Object[] { contact },
								new ResultSetExtractor<String>(){
									@Override
									public String extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? rs.getString("companycode") : "");
												}
									}
								);
				try {
					ObjectMapper mapper = new ObjectMapper();
					// Ignoring unknown properties lets the service add fields to its JSON without
					// breaking the parse into BuddyStatusStateMachine.
					mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		    		Client client = Client.create();
		    		WebResource webResource = client.resource(stateMachineUrl);
					ClientResponse response = webResource.type("application/json").get(ClientResponse.class);
					// A non-200 reply is only logged; its body is still read and parsed. A parse
					// failure lands in the catch below and leaves the state list empty.
					if (response.getStatus() != 200) {
						logger.error("Failed : HTTP error code : " + response.getStatus());
					}
					String output = response.getEntity(String.class);
					if (!output.isEmpty()) objBuddyStatusMachine = mapper.readValue(output, new TypeReference<List<BuddyStatusStateMachine>>() { });
				}
				catch (Exception ex) {
					logger.error("Exception at getBuddyStatusV3(). Error:" + ex.getMessage(),ex);
				}
				// The display name prefers the m_vipmaster name, then the extension's own name,
				// else 'NA (' plus the number plus ')', so extension 1001 with no names shows as
				// NA (1001). The lateral join takes only the newest location row by id:
				// contactdata is the part of its contact before the first ';', and expires comes
				// from that row. The inner query is left open so the branch below can add a
				// company filter before closing it.
				sql = "select a.contact,a.name,contactdata,expires from(select a.extension contact, \r\n" + 
						"case when coalesce(b.name,'') != '' then coalesce(b.name,'') else case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end end as name,\r\n" +
						"coalesce(split_part(c.contact,';',1),'') as contactdata ,c.expires\r\n" + 
						"from pbx.extensions a\r\n" + 
						"left join pbx.m_vipmaster b on a.extension = coalesce(b.officeext,'')\r\n" + 
						"left join lateral(select contact,expires from location c where username = a.extension order by id desc limit 1)c on 1=1\r\n" + 
						"where a.extension_type = 'phone' and a.extension <> ?";
				// The special company code sees every phone extension except the requester. Any
				// other company sees only extensions whose company text equals its own. Both
				// branches close the subquery and order by name, then number.
				if (companycode.equalsIgnoreCase("coralvip")) {
					sql += " )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql,new Object[] { contact });
				}
				else {
					sql += " and coalesce(company,'')::text = ?";
					sql += " )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql,new Object[] { contact,companycode });
				}
				// Each row is handled in its own try, so a row with a null contact or name is
				// logged and skipped rather than ending the list.
				for(Map<String, Object> _buddyCalls : buddyStatusList) {
					try {
						String status = "Not Registered";
						String statusColor = "grey";
		        		String statusColorhex ="";
		        		String contactNumber = _buddyCalls.get("contact").toString();
		        		String contactData = _buddyCalls.get("contactdata").toString();
						String expires = _buddyCalls.get("expires") == null ? "" : _buddyCalls.get("expires").toString();
		        		// Scans the state entries for this number. A null registration status
		        		// stops the scan at Not Registered, and an entry that is not Registered is
		        		// passed over. For a Registered entry, no active call id gives green, call
		        		// status early or trying gives orange, and a remote party equal to the
		        		// requester gives brown. Another remote party gives brown if it equals
		        		// myRemoteParty, else red, and an active call without a remote party gives
		        		// red. Each of these copies presence status into statusColorhex. For
		        		// example {Registered, call id abc, status trying} gives orange.
		        		if (objBuddyStatusMachine != null && objBuddyStatusMachine.size() > 0) {
			        		for(BuddyStatusStateMachine obj : objBuddyStatusMachine) {
			        			if (contactNumber.equalsIgnoreCase(obj.getNumber())) {
			        				if (obj.getRegistrationStatus() == null) break;
			        				if (obj.getRegistrationStatus().toString().equalsIgnoreCase("Registered")) {
			        					if (obj.getActiveCallId() == null) {
			        						status = "Registered";
			    		        			statusColor = "green";
			    		        			statusColorhex = obj.getPresenceStatus();
			    		        			break;
			        					}
			        					if (obj.getActiveCallId().isEmpty()) {
			        						status = "Registered";
			    		        			statusColor = "green";
			    		        			statusColorhex = obj.getPresenceStatus();
			    		        			break;
			        					}
			        					if (obj.getCallStatus() != null) {
			        						if (obj.getCallStatus().equalsIgnoreCase("early") || 
				        							obj.getCallStatus().equalsIgnoreCase("trying")) {
				        						//Dailing, in ringing but not answered yet.
				        						status = "Registered";
					    		        		statusColor = "orange";
					    		        		statusColorhex = obj.getPresenceStatus();
					    		        		break;
				        					}
			        					}
			        					// myRemoteParty is declared outside the row loop, so a
			        					// value set here stays in force for later rows too.
			        					if (obj.getRemoteParty() != null) {
			        						if (obj.getRemoteParty().equals(contact)) {
			        							myRemoteParty = obj.getRemoteParty();
				        						//My Call
				        						status = "Registered";
				        						statusColor = "brown";
				        						statusColorhex = obj.getPresenceStatus();
				        						break; 
				        					}
				        					else {
				        						if (myRemoteParty.equalsIgnoreCase(obj.getNumber())) {
				        							//My Call
				        							statusColor = "brown";
				        							statusColorhex = obj.getPresenceStatus();
				        						}
				        						else {
				        							statusColor = "red";
				    		        				statusColorhex = obj.getPresenceStatus();
				        						}
			    		        				status = "Registered";
			    		        				break;
				        					}
			    		        		}
			        					//Registered and call active,but no remote party
		        						status = "Registered";
				        				statusColor = "red";
				        				statusColorhex = obj.getPresenceStatus();
			    		        		break;
					        		}
			        			}
			        		}
		        		}
		        		
		        		// When makeBuddyNameProper is 1, the name is lowercased and passed to
		        		// ProperNamingUtil.capitalize with 'of'; any other value keeps the name as
		        		// the query produced it. getBuddyStatusV2 and getBuddyStatus repeat this
		        		// same choice.
		        		if (meetConfig.getMakeBuddyNameProper() == 1) 
		        		{
		        			BuddyStatus objBuddyStatus = new BuddyStatus(contactNumber,
		            				ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(),"of"),
		            				status,
		            				statusColor,
		            				statusColorhex,
		            				contactData,
		            				expires);
		            		returnValue.add(objBuddyStatus);
		        		}
		        		else {
		        			BuddyStatus objBuddyStatus = new BuddyStatus(contactNumber,
		            				_buddyCalls.get("name").toString(),
		            				status,
		            				statusColor,
		            				statusColorhex,
		            				contactData,
		            				expires);
		            		returnValue.add(objBuddyStatus);
		        		}
					}
					catch (Exception ex) {
						logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
			}
			// Sorts by display name with String.compareTo, so the order is case-sensitive and
			// uppercase letters come before lowercase. The query coalesces every name, so none is
			// null here.
			returnValue.sort((s1, s2) -> s1.getName().compareTo(s2.getName()));
		return returnValue;
	}
	
	/**
	 * Takes presence from the output of FindSBCOnlineNumbers instead of a state service. The buddy
	 * query is the same except that it joins every location row, so an extension with several
	 * location rows appears once per row. A buddy is Registered, green and #008000 when an output
	 * line equals its number, ignoring case. Otherwise it stays Not Registered, grey and #808080.
	 * The list is sorted by name as in getBuddyStatusV3.
	 */
	public List<BuddyStatus> getBuddyStatusV2(JdbcTemplate db,
			String contact,
			JdbcTemplate dbKamailio) {
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String,Object>> buddyStatusList = null;
		String sql = "";
		String companycode = "";
			try {
				sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
				companycode = db.query(sql, 
						new Object[] { contact },
								new ResultSetExtractor<String>(){
									@Override
									public String extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? rs.getString("companycode") : "");
												}
									}
								);
				sql = "select a.contact,a.name,contactdata,expires from(select a.extension contact, \r\n" + 
						"case when coalesce(b.name,'') != '' then coalesce(b.name,'') else case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end end as name,\r\n" +
						"coalesce(split_part(c.contact,';',1),'') as contactdata ,c.expires\r\n" + 
						"from pbx.extensions a\r\n" + 
						"left join pbx.m_vipmaster b on a.extension = coalesce(b.officeext,'')\r\n" + 
						"left join location c on a.extension = c.username\r\n" + 
						"where a.extension_type = 'phone' and a.extension <> ?";
				if (companycode.equalsIgnoreCase("coralvip")) {
					sql += " )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql,new Object[] { contact });
				}
				else {
					sql += " and coalesce(company,'')::text = ?";
					sql += " )a order by a.name,a.contact";
					buddyStatusList = db.queryForList(sql,new Object[] { contact,companycode });
				}
				// The shell command runs once per request, before the loop. If it fails or prints
				// nothing, the list is empty and every buddy stays Not Registered.
				List<String> onlineNumbers = FindSBCOnlineNumbers();
				for(Map<String, Object> _buddyCalls : buddyStatusList) {
					try {
						String status = "Not Registered";
						String statusColor = "grey";
		        		String statusColorhex ="#808080";
		        		String contactNumber = _buddyCalls.get("contact").toString();
		        		String contactData = _buddyCalls.get("contactdata").toString();
						String expires = _buddyCalls.get("expires") == null ? "" : _buddyCalls.get("expires").toString();
		        		// A match needs the whole output line to equal the extension, so a line
		        		// carrying any other text beside the number never matches.
		        		if (onlineNumbers.size() > 0) {
		        			for(String extension : onlineNumbers) {
		        				if (contactNumber.equalsIgnoreCase(extension)) {
		        					status = "Registered";
		        					statusColor = "green";
		        					statusColorhex = "#008000";
		        					break;
		        				}
		        			}
		        		}
		        		if (meetConfig.getMakeBuddyNameProper() == 1) 
		        		{
		        			BuddyStatus objBuddyStatus = new BuddyStatus(contactNumber,
		            				ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(),"of"),
		            				status,
		            				statusColor,
		            				statusColorhex,
		            				contactData,
		            				expires);
		            		returnValue.add(objBuddyStatus);
		        		}
		        		else {
		        			BuddyStatus objBuddyStatus = new BuddyStatus(contactNumber,
		            				_buddyCalls.get("name").toString(),
		            				status,
		            				statusColor,
		            				statusColorhex,
		            				contactData,
		            				expires);
		            		returnValue.add(objBuddyStatus);
		        		}
					}
					catch (Exception ex) {
						logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
			}
			returnValue.sort((s1, s2) -> s1.getName().compareTo(s2.getName()));
		return returnValue;
	}
	
	/**
	 * Variant used when the config's datafrommediaserver flag is 1. The status and both colours
	 * are computed in SQL from sip_registrations: Registered, green and #008000 for any joined row
	 * with a non-empty sip_user. There is no special company case and no m_vipmaster name, and
	 * contact data and expires come back as empty strings. An extension with several registration
	 * rows appears once per row.
	 */
	public List<BuddyStatus> getBuddyStatus(JdbcTemplate db,
			String contact) {
		List<BuddyStatus> returnValue = new ArrayList<BuddyStatus>();
		List<Map<String,Object>> buddyStatusList = null;
		String sql = "";
		String companycode = "";
			try {
				sql = "select coalesce(company,'') companycode from pbx.extensions where extension = ? limit 1;";
				companycode = db.query(sql, 
						new Object[] { contact },
								new ResultSetExtractor<String>(){
									@Override
									public String extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? rs.getString("companycode") : "");
												}
									}
								);
				sql = "select a.contact,a.name,a.status,\r\n" + 
						"case a.status when 'Registered' then 'green' else 'grey' end statuscolor,\r\n" + 
						"case a.status when 'Registered' then '#008000' else '#808080' end statuscolorhex\r\n" + 
						"from(select a.extension contact,case when coalesce(a.name,'') = '' then 'NA (' || a.extension || ')' else coalesce(a.name,'') end as name,\r\n" + 
						"	case when coalesce(b.sip_user,'')  <> '' then 'Registered' else 'Not Registered' end status\r\n" + 
						"	from pbx.extensions a left join sip_registrations b on a.extension = b.sip_user\r\n" + 
						"	where a.extension_type = 'phone' and a.extension <> ? and coalesce(company,'')::text = ?)a order by a.name,a.contact;";
				
				// Always filters by the caller's company, so a caller whose extension is missing
				// sees only extensions with an empty company.
				buddyStatusList = db.queryForList(sql,new Object[] { contact,companycode });
				for(Map<String, Object> _buddyCalls : buddyStatusList) {
					try {
						if (meetConfig.getMakeBuddyNameProper() == 1) 
		        		{
		        			BuddyStatus objBuddyStatus = new BuddyStatus(_buddyCalls.get("contact").toString(),
		            				ProperNamingUtil.capitalize(_buddyCalls.get("name").toString().toLowerCase(),"of"),
		            				_buddyCalls.get("status").toString(),
		            				_buddyCalls.get("statuscolor").toString(),
		            				_buddyCalls.get("statuscolorhex").toString(),
		            				"","");
		            		returnValue.add(objBuddyStatus);
		        		}
		        		else {
		        			BuddyStatus objBuddyStatus = new BuddyStatus(_buddyCalls.get("contact").toString(),
		            				_buddyCalls.get("name").toString(),
		            				_buddyCalls.get("status").toString(),
		            				_buddyCalls.get("statuscolor").toString(),
		            				_buddyCalls.get("statuscolorhex").toString(),
		            				"","");
		            		returnValue.add(objBuddyStatus);
		        		}
					}
					catch (Exception ex) {
						logger.error("Error in getting buddy status from db. Error -> " + ex.getMessage(), ex);
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
			}
			returnValue.sort((s1, s2) -> s1.getName().compareTo(s2.getName()));
		return returnValue;
	}
	
	//get	Status list
	@GetMapping(path = "/getstatuslist/{contact}",produces = "application/json")
	public ResponseEntity<BuddyStatusResponse> getStatusList(@PathVariable("contact") String contact,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Returns the buddy list for an encrypted extension taken from the path. After decryption
		// it posts a userAvailable update and then picks a builder: getBuddyStatus when
		// datafrommediaserver is 1, otherwise getBuddyStatusV3 when a state-machine URL is
		// configured, and getBuddyStatusV2 when it is not. The reply is status 0 with the list, or
		// status 1 with Invalid Input or the exception message.
		String responseMessage = "Request for Buddy Status List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		BuddyStatusResponse objCommonResponse = new BuddyStatusResponse();
		// JdbcTemplate is a light wrapper over the injected pool, so building one per request is
		// cheap. dbKamailio is handed on to getBuddyStatusV2.
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
		List<BuddyStatus> listBuddyStatus = new ArrayList<BuddyStatus>();
		int dataFromMediaServer = 0;
		String stateMachineUrl = "";
		try {
			// Three layers come off in order: Base64decode gives the inner Base64 text, decode
			// turns it into ciphertext bytes, and decrypt gives the plain extension. A bad value
			// at any layer ends as an exception from decrypt and an Invalid Input reply.
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for Buddy Status List, By contact no -> " + contact);
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new BuddyStatusResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		//Post real time data to web socket server.
		try {
			// Runs before the empty check below, so the update is posted even for an empty
			// decrypted contact. Its own errors never stop the request.
			postRealTimeData(contact);
		}
		catch (Exception ex) {
			logger.error("Error in postRealTimeData() : " + ex.getMessage(), ex);
		}
		if (contact.isEmpty()) {
			objCommonResponse = new BuddyStatusResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			if (meetConfig != null) {
				if (meetConfig.getDatafrommediaserver() == 1) dataFromMediaServer = 1;
			}
			if (dataFromMediaServer == 1) {
				listBuddyStatus = getBuddyStatus(db,contact);
			}
			else {
				try {
					CoralMeetSystemConfig meetconfig = meetConfig;
			        if (meetconfig != null) {
			        	// /extension is appended only when the URL is non-empty. A null URL
			        	// throws, is logged and leaves stateMachineUrl empty, which selects
			        	// getBuddyStatusV2.
			        	stateMachineUrl = meetconfig.getStatemachineurl().trim();
			        	if (!stateMachineUrl.isEmpty()) stateMachineUrl = stateMachineUrl + "/extension";
			        	logger.info("StateMachine  : " + stateMachineUrl);
			        }
				}
				catch (Exception ex) {
					logger.error("Error in finding configuration. Error -> " + ex.getMessage(), ex);
				}
				if (stateMachineUrl.isEmpty()) listBuddyStatus = getBuddyStatusV2(db,contact,dbKamailio);
				else listBuddyStatus = getBuddyStatusV3(db,contact,stateMachineUrl);
			}
			responseStatus = 0;
			response = "Buddy Status List";
			objCommonResponse = new BuddyStatusResponse(responseStatus,response,listBuddyStatus);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch (Exception ex) {
			logger.error("Error in getting buddy calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new BuddyStatusResponse(1,ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	//getMissedCallsDetails
	@PostMapping(path = "/getmissedcalldeatils",produces = "application/json")
	public ResponseEntity<NotificationListResponse> getMissedCallsDetails(@RequestParam("contact") String contact,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Returns missed calls for an encrypted contact sent as a form parameter, read from the
		// billing database through NotificationDetails.getMissedCallDetailsFromMediaServer. It
		// keeps the same order as getStatusList: decrypt, post the update, then check for empty.
		// The reply is status 0 with the list, or status 1 on failure.
		String responseMessage = "Request for Missed Calls List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		NotificationListResponse objCommonResponse = new NotificationListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbBilling = new JdbcTemplate(dsBilling);
		List<NotificationDetails> listNotificationDetails = new ArrayList<NotificationDetails>();
		int dataFromMediaServer = 0;
		try {
			contact = decrypt(decode(Base64decode(contact)));
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new NotificationListResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		//Post real time data to web socket server.
		try {
			postRealTimeData(contact);
		}
		catch (Exception ex) {
			logger.error("Error in postRealTimeData() : " + ex.getMessage(), ex);
		}
		if (contact.isEmpty()) {
			objCommonResponse = new NotificationListResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			
			NotificationDetails _allNotificationDetails = new NotificationDetails();
			if (meetConfig != null) {
				if (meetConfig.getDatafrommediaserver() == 1) dataFromMediaServer = 1;
			}
			if (dataFromMediaServer == 1) {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling,contact);
			}
			else {
				listNotificationDetails = _allNotificationDetails.getMissedCallDetailsFromMediaServer(dbBilling,contact);
			}
			responseStatus = 0;
			response = "Missed Call List";
			objCommonResponse = new NotificationListResponse(responseStatus,response,listNotificationDetails);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new NotificationListResponse(1,ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	//updateFeature
	@PostMapping(path = "/updatefeature", 
				 produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeature(@RequestParam("contact") String contact,
			@RequestParam("featurecode") String featurecode,
			@RequestParam("featurecodedata") String featurecodedata,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Changes one calling feature of an extension; all three parameters arrive encrypted. The
		// feature code picks an updateRecords key. On/off codes compare the data with 'true',
		// ignoring case, and forwarding codes set a target or, with empty data, reset. The command
		// is queued through commandaction, not applied here. An unrecognised code gives no
		// command, so nothing is queued and the normal success reply is still returned. For
		// example dnd with data TRUE for 1001 queues 'extension update 1001 dnd on'.
		String responseMessage = "Request for updating feature, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String cliCommand = "";
		
		try {
			contact = decrypt(decode(Base64decode(contact)));
			featurecode = decrypt(decode(Base64decode(featurecode)));
			featurecodedata = decrypt(decode(Base64decode(featurecodedata)));
			// For forwarding and follow-me codes, empty data or 'na' in any case means reset and
			// is replaced by the literal empty string. The == tests further down depend on that
			// literal, because they compare references. For example callforward-busy with na
			// becomes updateRecords(fwd-busy, false) and queues 'extension update 1001 cfb reset'.
			if (featurecode.startsWith("callforward") ||
					featurecode.startsWith("followme")) {
				if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
						featurecodedata = "";
				}
			}
			// CoralUCPhoneController2.isCliArgument must accept both the extension and the data
			// before either goes into a command line. The feature code itself is only compared
			// against fixed names.
			if (contact.isEmpty() || featurecode.isEmpty() || !CoralUCPhoneController2.isCliArgument(contact) || !CoralUCPhoneController2.isCliArgument(featurecodedata)) {
				logger.info("Invalid Input : ");
				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			//Make Records
			if (featurecode.equalsIgnoreCase("dialout")) {
				cliCommand = updateRecords("dialing-intercom",
						featurecodedata.equalsIgnoreCase("true") ? true : false,
						"",
						contact);
			}
			else if (featurecode.equalsIgnoreCase("diallocal")) {
				cliCommand = updateRecords("dialing-local",
						featurecodedata.equalsIgnoreCase("true") ? true : false,
						"",
						contact);
			}
			else if (featurecode.equalsIgnoreCase("dialstd")) {
				cliCommand = updateRecords("dialing-std",
						featurecodedata.equalsIgnoreCase("true") ? true : false,
						"",
						contact);
			}
			else if (featurecode.equalsIgnoreCase("dialisd")) {
				cliCommand = updateRecords("dialing-isd",
						featurecodedata.equalsIgnoreCase("true") ? true : false,
						"",
						contact);
			}
			else if (featurecode.equalsIgnoreCase("dnd")) {
				cliCommand = updateRecords("dnd",
						featurecodedata.equalsIgnoreCase("true") ? true : false,
						"",
						contact);
			}
			else if (featurecode.equalsIgnoreCase("callforward-always")) {
				// True only when the normalisation above stored the literal empty string, which is
				// the reset case. Any other data becomes the forwarding target.
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-all",
							false,
							"",
							contact);
				}
				else {
					cliCommand = updateRecords("fwd-all",
							true,
							featurecodedata,
							contact);
				}
			}
			else if (featurecode.equalsIgnoreCase("callforward-noanswer")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-no-ans",
							false,
							"",
							contact);
				}
				else {
					cliCommand = updateRecords("fwd-no-ans",
							true,
							featurecodedata,
							contact);
				}
			}
			else if (featurecode.equalsIgnoreCase("callforward-busy")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("fwd-busy",
							false,
							"",
							contact);
				}
				else {
					cliCommand = updateRecords("fwd-busy",
							true,
							featurecodedata,
							contact);
				}
			}
			else if (featurecode.equalsIgnoreCase("followme")) {
				if (featurecodedata == "") {
					cliCommand = updateRecords("follow-me",
							false,
							"",
							contact);
				}
				else {
					cliCommand = updateRecords("follow-me",
							true,
							featurecodedata,
							contact);
				}
			}
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new CommandResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			// Only a non-empty command is queued. commandaction logs its own failures, so the
			// reply reports success whether or not the row was written.
			if (!cliCommand.isEmpty()) {
				logger.info("cliCommand : " + cliCommand);
				//execute command.
				commandaction(cliCommand,
						contact,
						db,
						"");
			}
			responseStatus = 0;
			response = "Feature updated successully";
			objCommonResponse = new CommandResponse(responseStatus,response,null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch (Exception ex) {
			logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * Maps a feature key and an on/off flag to a command line of the form 'extension update <ext>
	 * <setting> <value>'. Keys are compared with ==, so they must be the same string literals the
	 * callers pass; a key built at run time matches nothing and yields an empty string. At most
	 * one block matches. For forwarding keys, true appends val as the target and false resets, so
	 * fwd-all with true and 2002 for 1001 gives 'extension update 1001 cfa 2002'.
	 */
	private String updateRecords(String key,
		boolean option,
		String val,
		String extension) {
		String cliCommand = "";
		if (key == "dialing-intercom" && option == true) {
			cliCommand = "extension update " + extension + " dial intercom on";
		}
		else if (key == "dialing-intercom" && option == false) {
			cliCommand = "extension update " + extension + " dial intercom off"; 
		}
		
		if (key == "dialing-isd" && option == true) {
			cliCommand = "extension update " + extension + " dial isd on";
		}
		else if (key == "dialing-isd" && option == false) {
			cliCommand = "extension update " + extension + " dial isd off"; 
		}
		
		if (key == "dialing-std" && option == true) {
			cliCommand = "extension update " + extension + " dial std on";
		}
		else if (key == "dialing-std" && option == false) {
			cliCommand = "extension update " + extension + " dial std off"; 
		}
		
		if (key == "dialing-local" && option == true) {
			cliCommand = "extension update " + extension + " dial local on";
		}
		else if (key == "dialing-local" && option == false) {
			cliCommand = "extension update " + extension + " dial local off"; 
		}
		
		if (key == "dnd" && option == true) {
			cliCommand = "extension update " + extension + " dnd on";
		}
		else if (key == "dnd" && option == false) {
			cliCommand = "extension update " + extension + " dnd off"; 
		}
		
		if (key == "VM" && option == true) {
			cliCommand = "extension update " + extension + " vm on";
		}
		else if (key == "VM" && option == false) {
			cliCommand = "extension update " + extension + " vm off"; 
		}
		
		//CFNA
		if (key == "fwd-no-ans" && option == true) {
			cliCommand = "extension update " + extension + " cfna " + val + "";
		}
		else if (key == "fwd-no-ans" && option == false) {
			cliCommand = "extension update " + extension + " cfna reset";
		}
		
		//CFB
		if (key == "fwd-busy" && option == true) {
			cliCommand = "extension update " + extension + " cfb " + val + "";
		}
		else if (key == "fwd-busy" && option == false) {
			cliCommand = "extension update " + extension + " cfb reset";
		}
		
		//CFA
		if (key == "fwd-all" && option == true) {
			cliCommand = "extension update " + extension + " cfa " + val + "";
		}
		else if (key == "fwd-all" && option == false) {
			cliCommand = "extension update " + extension + " cfa reset";
		}
		
		//followme
		if (key == "follow-me" && option == true) {
			cliCommand = "extension update " + extension + " fm " + val + "";
		}
		else if (key == "follow-me" && option == false) {
			cliCommand = "extension update " + extension + " fm reset";
		}
		return cliCommand;
	}
	
	/**
	 * Queues a command for the switch instead of running it. It builds outputfilename from the
	 * current time in milliseconds and the configured server code, encrypts the command text with
	 * EncryptPassword, and inserts the row through dbinsert. A time of 1000 and server code S1
	 * give 1000-S1; with no config the code is empty and the name ends in a bare dash. Every
	 * failure is logged and swallowed.
	 */
	public void commandaction(String _clicommand,String loggedinuser,JdbcTemplate db,String type) {
		EncryptPassword encrptpasswprd = new EncryptPassword();
		try {
			String outputfilename = "";
			String scode = "";
			String _clicommandencrypt = "";
			try {
				CoralMeetSystemConfig meetconfig = meetConfig;
		        if (meetconfig != null) {
		        	scode = meetconfig.getServercode();
		        }
			}
			catch (Exception ex) {
				logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
			}
			long epochtime = System.currentTimeMillis();
			outputfilename = epochtime + "-" + scode;
			
			//encrypt the command.
			_clicommandencrypt = encrptpasswprd.encrypt(_clicommand);
			dbinsert(loggedinuser,outputfilename,_clicommandencrypt,scode,db,type);
		}
		catch (Exception ex) {
			logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
		}
	}
	
	/**
	 * Writes one queued command row. A non-empty type, which updateToken and
	 * updateRegistrationStatus pass as UCAPPID, replaces the creator with UCAPPID. An empty type
	 * records UCAPP- plus the user, such as UCAPP-1001. The output file path column is always
	 * stored empty, and insert failures are only logged.
	 */
	public void dbinsert(String loggedinuser,String outfilename,String clicommand,String servercode,JdbcTemplate db,String type) {
		if (!type.isEmpty()) {
			loggedinuser = "UCAPPID";
		}
		else {
			loggedinuser = "UCAPP-" + loggedinuser;
		}
		String sql = "";
			try {
				sql = "INSERT INTO pbx.t_cliservercommandslog(recordcreatedby,outputfilename,outputfilepath,clicommand,servercode)VALUES (?,?,?,?,?)";
				db.update(sql,
						new Object[] {
								loggedinuser,
								outfilename,
								"",
								clicommand,
								servercode
						});
			}
			catch (Exception ex) {
				logger.error("Error in dbinsert. Error -> " + ex.getMessage(), ex);
			}
	}
	
	//get	UCFeatureList
	@GetMapping(path = "/getucfeaturelist/{contact}",produces = "application/json")
	public ResponseEntity<UCActivatedFeatureListResponse> getUCFeatureList(@PathVariable("contact") String contact,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Lists the services stored for an encrypted extension in pbx.extensions_services as
		// triples of extension, service code and data, with nulls turned into empty strings. A
		// failed query is logged, and the reply is still status 0 with whatever rows were read,
		// possibly none. A bad row is skipped on its own.
		String responseMessage = "Request for UC Feature List, By contact no -> " + contact;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		UCActivatedFeatureListResponse objCommonResponse = new UCActivatedFeatureListResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		try {
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for UC Feature List, By contact no -> " + contact);
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new UCActivatedFeatureListResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		if (contact.isEmpty()) {
			objCommonResponse = new UCActivatedFeatureListResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		List<UCActivatedFeatureList> returnValue = new ArrayList<UCActivatedFeatureList>();
		List<Map<String,Object>> ucFeatureStatusList = null;
		String sql = "";
			try {
				sql = "select extension,coalesce(service_code,'') servicecode,coalesce(data,'') featuredata from pbx.extensions_services where extension = ?";
				ucFeatureStatusList = db.queryForList(sql,new Object[] { contact });
				for(Map<String, Object> _featureCalls : ucFeatureStatusList) {
					try {
						UCActivatedFeatureList objUCFeature = new UCActivatedFeatureList(_featureCalls.get("extension").toString(),
		            				_featureCalls.get("servicecode").toString(),
		            				_featureCalls.get("featuredata").toString());
		            		returnValue.add(objUCFeature);
					}
					catch (Exception ex) {
						logger.error("Error in getting UC feature list from db. Error -> " + ex.getMessage(), ex);
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in getting UC feature list. Error -> " + ex.getMessage(), ex);
			}
			
			try {
				responseStatus = 0;
				response = "UC Activated Feature List";
				objCommonResponse = new UCActivatedFeatureListResponse(responseStatus,response,returnValue);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			catch (Exception ex) {
				logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new UCActivatedFeatureListResponse(1,ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
	}
	
	//get	getMasterCodeList
	@GetMapping(path = "/getmastercodelist",produces = "application/json")
	public ResponseEntity<MasterCodeResponse> getMasterCodeList(HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Gathers the dialling codes the client needs, each taken from pbx.extensions by
		// extension_type. These are the first csbe, vmwacs, cpp, ccp and pccp extensions, every
		// cpe and every cpg extension joined with commas, and a short-code list. The outgoing
		// waiting time starts at 15 and is replaced by the config value when a config exists. A
		// failure in the main lookups returns status 1 with every code blank; a failure in the
		// short-code list alone leaves that list empty.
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
		List<ShortCodeList> shortCodeList = new ArrayList<ShortCodeList>();
		String callpickuptransfer = "";
		String ccp = "";
		String pccp= "";
		int waitingTimeForOutgoing = 15;
		
			try {
				// limit 1 without an order by returns whichever matching row the database yields
				// first, so with several csbe extensions the chosen one is not fixed.
				sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'csbe' limit 1;";
				swipeCode = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("callswipecode") : "");
										}
							}
						);
				sql = "select coalesce(extension,'') callswipecode from pbx.extensions where extension_type = 'vmwacs' limit 1;";
				vmcode = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("callswipecode") : "");
										}
							}
						);
				sql = "select coalesce(extension,'') valetparkcode from pbx.extensions where extension_type = 'cpp' limit 1;";
				valetParkCode = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("valetparkcode") : "");
										}
							}
						);
				// string_agg over no rows still returns one row holding NULL. So callPickUp, and
				// callPickUpGroup below, can be null rather than empty when no such extension
				// exists.
				sql = "select string_agg(extension,',') callpickup from pbx.extensions where extension_type = 'cpe';";
				callPickUp = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("callpickup") : "");
										}
							}
						);
				sql = "select string_agg(extension,',') callpickupgroup from pbx.extensions where extension_type = 'cpg';";
				callPickUpGroup = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("callpickupgroup") : "");
										}
							}
						);
				
				sql = "select coalesce(extension,'') ccp from pbx.extensions where extension_type = 'ccp' limit 1;";
				ccp = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("ccp") : "");
										}
							}
						);
				
				sql = "select coalesce(extension,'') pccp from pbx.extensions where extension_type = 'pccp' limit 1;";
				pccp = db.query(sql, 
						new ResultSetExtractor<String>(){
							@Override
							public String extractData(ResultSet rs) throws SQLException,
									DataAccessException {
								return (rs.next() ? rs.getString("pccp") : "");
										}
							}
						);
				try {
					// Action codes from pbx.m_actioncodelist and pbx.codemaster are merged with
					// union, which also drops exact duplicate rows. They are then joined to every
					// extension whose type equals the short code, so a short code with two
					// extensions yields two entries. Rows are mapped by rowShortCodeList.
					sql  = "select a.id,a.description,a.shortcode,b.extension digits from  (select id,description,shortcode from pbx.m_actioncodelist  union select id,description,shortcode from pbx.codemaster) a inner join pbx.extensions b on a.shortcode = b.extension_type order by id;";
					shortCodeList = db.query(sql,rowShortCodeList);
				}
				catch (Exception ex) {
					logger.error("Error in getting short code list. Error -> " + ex.getMessage(), ex);
				}
				
			}
			catch (Exception ex) {
				logger.error("Error in getting master code list. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new MasterCodeResponse(1,
						ex.getMessage(),
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						null,
						waitingTimeForOutgoing);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			try {
				CoralMeetSystemConfig meetconfig = meetConfig;
		        if (meetconfig != null) {
		        	waitingTimeForOutgoing = meetconfig.getWaitingTimeForOutgoing();
		        }
			}
			catch(Exception ex) {
				logger.error("Error in getting waitingTimeForOutgoing. Error -> " + ex.getMessage(), ex);
			}
			try {
				responseStatus = 0;
				response = "Master Code List";
				objCommonResponse = new MasterCodeResponse(responseStatus,
						response,
						swipeCode,
						vmcode,
						valetParkCode,
						callPickUp,
						callPickUpGroup,
						callpickuptransfer,
						ccp,
						pccp,
						shortCodeList,
						waitingTimeForOutgoing);
				// The reply is serialised here only to log it. A serialisation failure takes the
				// catch below and turns a good result into status 1.
				ObjectMapper mapper = new ObjectMapper();
				logger.info("Response For Master Code List " + mapper.writeValueAsString(objCommonResponse));
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			catch (Exception ex) {
				logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new MasterCodeResponse(1,
						ex.getMessage(),
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						null,
						waitingTimeForOutgoing);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * Shared mapper that copies each row's id, description, shortcode and digits columns onto the
	 * ShortCodeList properties of the same names. The override only calls the default bean wrapper
	 * setup.
	 */
	private static BeanPropertyRowMapper<ShortCodeList> rowShortCodeList = 
			new BeanPropertyRowMapper<ShortCodeList>(ShortCodeList.class) {
				@Override
				protected void initBeanWrapper(BeanWrapper bw) {
					super.initBeanWrapper(bw);
				}
			};
	
	/**
	 * Lists unread voicemails for a mailbox: rows with a non-empty file path, read_epoch 0, and a
	 * creation date no earlier than three days before today. Counting by date, a run on day D
	 * includes messages from D-3 through D. Results are ordered by read_flags, then newest coralid
	 * first. A row whose id or epoch does not parse as a long is skipped on its own.
	 */
	public List<PendingVoiceMailDetails> getPendingVoiceMailList(JdbcTemplate db,
			String contact) {
		List<PendingVoiceMailDetails> returnValue = new ArrayList<PendingVoiceMailDetails>();
		List<Map<String,Object>> pendingVoiceMailDetailsList = null;
		String sql = "";
			try {
				sql = "select coalesce(file_path,'') file_path,coralid,coalesce(cid_number,'') cid_number,created_epoch from voicemail_msgs where username = ? and coalesce(file_path,'') <> '' and read_epoch = 0 and to_timestamp(created_epoch)::date >= (now()::date - 3) order by read_flags,coralid desc";
				pendingVoiceMailDetailsList = db.queryForList(sql,new Object[] { contact });
				for(Map<String, Object> _voiceMails : pendingVoiceMailDetailsList) {
					try {
						PendingVoiceMailDetails objPendingVoiceMailDetails = new PendingVoiceMailDetails(Long.parseLong(_voiceMails.get("coralid").toString()),
		            				_voiceMails.get("cid_number").toString(),
		            				_voiceMails.get("file_path").toString(),
		            				Long.parseLong(_voiceMails.get("created_epoch").toString()));
						returnValue.add(objPendingVoiceMailDetails);
					}
					catch (Exception ex) {
						logger.error("Error in getting pending voice mails from db. Error -> " + ex.getMessage(), ex);
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in getting pending voice mails. Error -> " + ex.getMessage(), ex);
			}
		return returnValue;
	}
	
	//get	pending voice mails
	@GetMapping(path = "/getpendingvoicemails/{contact}",produces = "application/json")
	public ResponseEntity<PendingVoiceMailDetailsResponse> getPendingVoiceMails(@PathVariable("contact") String contact,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// When the config names a voicemail server that is not empty or a loopback name, the
		// request is forwarded before any decryption. The still-encrypted contact is passed
		// through, so that server decrypts it, and its reply is returned unchanged. Otherwise the
		// list is read locally and returned with status 0, or with status 1 on invalid input or
		// failure.
		PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();
		if (meetConfig != null) { 
			if (meetConfig.getVoicemailserver().isEmpty() == false && 
					meetConfig.getVoicemailserver().equals("127.0.0.1") == false &&  
					meetConfig.getVoicemailserver().equals("localhost") == false) {
				//Access voice mail details from external voice mail server.
				logger.info("External voice mail server is defined, so accessing voice mail details from there.");
				//Forward request to external voice mail server.
				objCommonResponse = PushVoiceMailRequestToVoiceMailServer(contact,meetConfig.getVoicemailserver());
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
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for pending voice mail list, By contact no -> " + contact);
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new PendingVoiceMailDetailsResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		if (contact.isEmpty()) {
			objCommonResponse = new PendingVoiceMailDetailsResponse(1,"Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		try {
			listPendingVoiceMailDetails = getPendingVoiceMailList(db,contact);
			responseStatus = 0;
			response = "Pending Voicemail List";
			logger.info("Pending Voicemail List : " + listPendingVoiceMailDetails.size());
			objCommonResponse = new PendingVoiceMailDetailsResponse(responseStatus,response,listPendingVoiceMailDetails);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch (Exception ex) {
			logger.error("Error in getting pending mails lists. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new PendingVoiceMailDetailsResponse(1,ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	// ****************************************************************************************
    // ************** Below Method Downloads the Selected Voice Mail*******************************
    // ****************************************************************************************
    @GetMapping("/downloadvoicemail")
    public void downloadPendingVoiceMail(HttpServletResponse response,
    		@RequestParam(defaultValue = "") String contact,
    		@RequestParam(defaultValue = "") String coralrecordid,
    		@RequestParam(defaultValue = "") String filePath) {
    	// Streams one voicemail file. With an external voicemail server configured, the
    	// still-encrypted parameters go to DownloadVoiceMailFromVoiceMailServer and that URL's
    	// content is copied to the response. If that fails, the error is logged and the local path
    	// below runs instead. The local path serves the file only when the stored path for the
    	// record id equals the path sent. Nothing is written on any rejection, and a served
    	// message is marked read.
    	if (meetConfig != null) { 
			if (meetConfig.getVoicemailserver().isEmpty() == false && 
					meetConfig.getVoicemailserver().equals("127.0.0.1") == false &&  
					meetConfig.getVoicemailserver().equals("localhost") == false) {
				//Access voice mail is external server.
				logger.info("External voice mail server is defined, so downloading voice mail from voice mail server.");
				//Forward request to external voice mail server.
		        String url = DownloadVoiceMailFromVoiceMailServer(contact,
		        	meetConfig.getVoicemailserver(),
		        	coralrecordid,
		        	filePath);
		     // Open a stream from the URL
			      try {
			          // Copies in 4 KB chunks until read returns -1. The output is flushed so
			          // buffered bytes reach the client before the method returns.
			          BufferedInputStream inStream = new BufferedInputStream(new URL(url).openStream());
			          
			          // Set up the response stream
			          BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());
			          
			          byte[] buffer = new byte[4096];
			          int bytesRead = 0;
			          
			          // Read from the stream and write to the response
			          while ((bytesRead = inStream.read(buffer)) != -1) {
			              outStream.write(buffer, 0, bytesRead);
			          }
			          
			          // Flush the output stream and close the input stream
			          outStream.flush();
			          inStream.close();
			          return;
			      } catch (IOException ex) {
			          logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
			      }
			      catch (Exception ex) {
			    	  logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
			      }
			}
    	}
    	String cid_number = "";
    	int created_epoch =0;
    	int coralid = 0;
    	String sql = "";
    	String responseMessage = "Request for downloadPendingVoiceMail, By contact no -> " + contact;
    	logger.info(responseMessage);
    	JdbcTemplate db = new JdbcTemplate(dsSwitch);
    	try {
    		contact = decrypt(decode(Base64decode(contact)));
    		coralrecordid = decrypt(decode(Base64decode(coralrecordid)));
    		filePath = decrypt(decode(Base64decode(filePath)));
    		// A record id that does not parse as an int throws here and ends the request with no
    		// response body.
    		coralid = Integer.parseInt(coralrecordid);
    		logger.info("Request for downloadPendingVoiceMail, By contact no,recordid,filePath -> " + contact + ", " + coralrecordid + ", " + filePath);
    	}
    	catch (Exception ex) {
    		logger.info("Invalid Input : " + ex.getMessage(),ex);
    		return;
    	}
    	if (contact.isEmpty()) {
    		logger.info("Invalid Input : Empty Contact Number.");
    		return;
    	}
    	try {
    		// A zero id or an empty path is treated as nothing to download.
    		if (filePath.isEmpty() || coralid == 0) {
    			logger.info("No pending voice mail for -> " + contact);
    			return;
    		}
    		sql = "select coalesce(file_path,'') file_path from voicemail_msgs where coralid = ? limit 1;";
    		String storedFilePath = db.query(sql, 
					new Object[] { coralid },
							new ResultSetExtractor<String>(){
								@Override
								public String extractData(ResultSet rs) throws SQLException,
										DataAccessException {
									return (rs.next() ? rs.getString("file_path") : "");
											}
								}
							);
    		// The stored path must equal the sent path exactly, so a caller must know both the
    		// record id and its stored path. A null or empty stored path also stops here.
    		if (storedFilePath == null || storedFilePath.isEmpty() || !storedFilePath.equals(filePath)) {
    			logger.info("No pending voice mail for -> " + contact);
    			return;
    		}
    		MediaType mediaType = MediaTypeUtils.getMediaTypeForFileName(this.servletContext, filePath);
        	File file = new File(filePath);
        	response.setContentType(mediaType.toString());
        	// cid_number stays empty and created_epoch stays 0 in this method, so the name comes
        	// out as _0_ plus the file's own name, for example _0_msg.wav.
        	response.setHeader("Content-Disposition", "attachment;filename=" + cid_number + "_" + created_epoch + "_" + file.getName());
        	// The length is cast to int, so the header is exact only for files under 2^31 bytes. A
        	// missing file reports length 0, and opening it below then throws into the catch.
        	response.setContentLength((int) file.length());
        	BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));
            BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());
            byte[] buffer = new byte[4096];
            int bytesRead = 0;
            while((bytesRead = inStream.read(buffer)) != -1) {
                  outStream.write(buffer, 0, bytesRead);
            }
            outStream.flush();
            inStream.close();
            //Mark this record as read.
            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            // Setting read_epoch to the current epoch seconds drops the message from
            // getPendingVoiceMailList, which lists only rows with read_epoch 0. This runs only
            // after the whole file has been copied without an exception.
            db.update(sql,new Object[]{coralid });
    	}
    	catch (Exception ex) {
    		logger.error("Error in downloadPendingVoiceMail. Error -> " + ex.getMessage(), ex);
    	}
    }
    
    @GetMapping("/downloadvoicemailv1")
    public void downloadPendingVoiceMailV1(HttpServletResponse response,
    		@RequestParam(defaultValue = "") String contact,
    		@RequestParam(defaultValue = "") String coralrecordid) {
    	// Variant without a path parameter. The file path is read from voicemail_msgs by both
    	// coralid and the decrypted contact as username, so the record must belong to that
    	// mailbox. It never forwards to an external voicemail server, copies in 1 KB chunks, and
    	// marks the message read after a complete copy.
    	String cid_number = "";
    	int created_epoch =0;
    	int coralid = 0;
    	String sql = "";
    	String filePath = "";
    	String responseMessage = "Request for downloadPendingVoiceMail, By contact no -> " + contact;
    	logger.info(responseMessage);
    	JdbcTemplate db = new JdbcTemplate(dsSwitch);
    	try {
    		contact = decrypt(decode(Base64decode(contact)));
    		coralrecordid = decrypt(decode(Base64decode(coralrecordid)));
    		coralid = Integer.parseInt(coralrecordid);
    		
    		// An id that does not parse, or any database error, ends the request here with no
    		// body. No matching row gives an empty path, which the check below rejects.
    		sql = "select coalesce(file_path,'') file_path from voicemail_msgs where coralid = ? and username = ? limit 1;";
    		filePath = db.query(sql, 
					new Object[] { coralid, contact },
							new ResultSetExtractor<String>(){
								@Override
								public String extractData(ResultSet rs) throws SQLException,
										DataAccessException {
									return (rs.next() ? rs.getString("file_path") : "");
											}
								}
							);
    		
    		logger.info("Request for downloadPendingVoiceMail, By contact no,recordid,filePathc -> " + contact + ", " + coralrecordid + ", " + filePath);
    	}
    	catch (Exception ex) {
    		logger.info("Invalid Input : " + ex.getMessage(),ex);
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
        	response.setHeader("Content-Disposition", "attachment;filename=" + cid_number + "_" + created_epoch + "_" + file.getName());
        	response.setContentLength((int) file.length());
        	BufferedInputStream inStream = new BufferedInputStream(new FileInputStream(file));
            BufferedOutputStream outStream = new BufferedOutputStream(response.getOutputStream());
            byte[] buffer = new byte[1024];
            int bytesRead = 0;
            while((bytesRead = inStream.read(buffer)) != -1) {
                  outStream.write(buffer, 0, bytesRead);
            }
            outStream.flush();
            inStream.close();
            //Mark this record as read.
            sql = "update voicemail_msgs set read_epoch = extract(epoch from now()::timestamp(0)) where coralid = ?";
            db.update(sql,new Object[]{coralid });
    	}
    	catch (Exception ex) {
    		logger.error("Error in getting UC Feature List. Error -> " + ex.getMessage(), ex);
    	}
    }
    
    //start push notification to google server
  	@PostMapping(path = "/pushfmsnotificationtoserver", 
  				 produces = "application/json")
  	public ResponseEntity<CommandResponse> pushFMSNotificationToServer(@RequestParam("caller") String caller,
  			@RequestParam("callee") String callee,
  			@RequestParam(defaultValue = "") String callid,
  			HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Sends a call alert to the callee's device; caller and callee arrive as plain text.
  		// GetCalleeDeatils supplies the callee's token and device type. Type ios, in any case,
  		// goes to APNs through PushNotificationMessageToAPNSV1 with the call id and the sandbox
  		// flag; every other type, including empty, gets an FCM wakeup. Both push methods log their
  		// own failures, so the reply is status 0 even when nothing was delivered.
  		String responseMessage = "Request for Push Notification To Google Server, By caller, callee -> " + caller + ", " + callee;
  		logger.info(responseMessage);
  		int responseStatus = -1;
  		String response = "";
  		CommandResponse objCommonResponse = new CommandResponse();
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  		String deviceType = "";
  			try {
  				if (caller.isEmpty() || callee.isEmpty()){
  					logger.info("Invalid Input : ");
  					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  				}
  			}
  			catch (Exception ex) {
  				logger.info("Invalid Input : " + ex.getMessage(),ex);
  				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			try {
  				CalleeDetailsForFMS objCalleeDetailsForFMS = GetCalleeDeatils(db,callee);
  				//Check Device Type
  				deviceType = objCalleeDetailsForFMS.getDevicetype();
  				if (deviceType.equalsIgnoreCase("ios")) {
  					//ios
  					PushNotificationMessageToAPNSV1(callee,objCalleeDetailsForFMS.getAppid(),caller,callid,objCalleeDetailsForFMS.isApnsdev());
  				}
  				else {
  					//Android
  					PushDataMessageToGoogleServerAsync(callee,caller,objCalleeDetailsForFMS.getAppid());
  				}
  				responseStatus = 0;
  				response = "Message Pushed to Server.";
  				objCommonResponse = new CommandResponse(responseStatus,response,null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			catch (Exception ex) {
  				logger.error("Error in getting Push Notification To Google Server. Error -> " + ex.getMessage(), ex);
  				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  	}
  	
  //start push wakeup message to android device
  	@GetMapping(path = "/pushwakeupnotificationtodevice",
  			produces = "application/json")
  	public ResponseEntity<CommandResponse> pushwakeupnotificationtodevice(HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Sends an FCM wakeup, one after another, to every extension that has a token and is not
  		// marked ios. Each send waits for the FCM reply and then sleeps 100 ms, so 50 Android
  		// extensions take at least 5 seconds before the reply. A failure on one extension is
  		// logged and the loop moves on.
  		String responseMessage = "Request for Push Wakeup Notification To Android Devices";
  		logger.info(responseMessage);
  		int responseStatus = -1;
  		String response = "";
  		CommandResponse objCommonResponse = new CommandResponse();
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  		String deviceType = "";
  		List<Map<String,Object>> buddyStatusList = null;
  		String sql = "";
  		String callee = "";
  		String calleename = "";
  		String appid = "";
  			try {
  				// The alias extensionanme is the key read back from each row map below, so the two
  				// spellings must stay identical. column14 holds the device type that updateToken
  				// and updateRegistrationStatus write.
  				sql = "select extension,coalesce(Name,'') extensionanme,coalesce(column14,'') devicetype,coalesce(applicationid,'') applicationid\r\n" + 
  						"from pbx.extensions where coalesce(applicationid,'') <> ''";
  				buddyStatusList = db.queryForList(sql);
  				logger.info("###################################################################################");
  				for(Map<String, Object> _buddyCalls : buddyStatusList) {
  					try {
  						callee = _buddyCalls.get("extension").toString();
  						calleename = _buddyCalls.get("extensionanme").toString();
  						appid = _buddyCalls.get("applicationid").toString();
  						deviceType = _buddyCalls.get("devicetype").toString();
  						
  						if (deviceType.equalsIgnoreCase("ios")) {
  		  					logger.info(calleename + "(" + callee + ") is using ios, No need to send wakeup message");
  		  				}
  		  				else {
  		  					PushDataMessageToGoogleServerAsync(callee,calleename,appid);
  		  					// Spaces the sends 100 ms apart. An interrupt thrown here is caught
  		  					// for that extension like any other failure.
  		  					Thread.sleep(100);
  		  				}
  					}
  					catch (Exception ex) {
  						logger.error("Error in getting extension from db. Error -> " + ex.getMessage(), ex);
  					}
  				}
  				logger.info("###################################################################################");
  				responseStatus = 0;
  				response = "Message Pushed to All Android Device.";
  				objCommonResponse = new CommandResponse(responseStatus,response,null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			catch (Exception ex) {
  				logger.error("Error in Push Wakeup Notification To Android Devices. Error -> " + ex.getMessage(), ex);
  				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  	}
  	
  	/**
  	 * Reads the token and device type of one extension and works out whether it uses the APNs
  	 * sandbox. With no matching row, the returned object keeps its default values. Errors are
  	 * logged and the same object is returned.
  	 */
  	public CalleeDetailsForFMS GetCalleeDeatils(JdbcTemplate db,String caller_Destination_Number) {
  		logger.info("Trying to find out Callee Details : " + caller_Destination_Number);
  		CalleeDetailsForFMS objCalleeDetailsForFMS = new CalleeDetailsForFMS();
  		String sql = "";
  		try {
  			String apndDevUsers = "";
  			if (meetConfig != null) {
  				if (meetConfig.getApnsdevuser().isEmpty()  == false) {
  					apndDevUsers = meetConfig.getApnsdevuser().trim();
  				}
  			}
  			List<Map<String,Object>> calleeDetails = null;
  			// The limit 1 means at most one row, so the loop below runs at most once.
  			sql = "select coalesce(applicationid,'') applicationid,coalesce(column14,'') devicetype from pbx.extensions where coalesce(extension,'') = ? limit 1;";
  			calleeDetails = db.queryForList(sql,new Object[] { caller_Destination_Number });
  			if (calleeDetails.size() > 0) {
  				for(Map<String, Object> obj : calleeDetails) {
  					try {
  						objCalleeDetailsForFMS.setNumber(caller_Destination_Number);
  						objCalleeDetailsForFMS.setDevicetype(obj.get("devicetype").toString());
  						objCalleeDetailsForFMS.setAppid(obj.get("applicationid").toString());
  						// Wrapping both the list and the number in commas makes this an exact
  						// entry match: list 1001,1002 becomes ,1001,1002, which contains ,1002,
  						// but not ,100,. Spaces after the commas in the configured list prevent a
  						// match, because only the ends are trimmed.
  						boolean apndDev = ("," + apndDevUsers + ",").contains("," + caller_Destination_Number +",");
                  		objCalleeDetailsForFMS.setApnsdev(apndDev);
  					}
  					catch (Exception ex) {
  						logger.error("Error " + ex.getMessage(),ex);
  					}
  				}
  			}
  		}
  		catch (Exception ex) {
  			logger.error("Error in getting Callee details. Error -> " + ex.getMessage(), ex);
  		}
  		return objCalleeDetailsForFMS;
  	}
  	
  	//send wakeup data message to android device through FCM
  	public void PushDataMessageToGoogleServerAsync(String callee,
  			String calleename,
  			String appID) {
  		// Sends an FCM data message carrying WAKEUP to one token through the fcm/send endpoint
  		// with a key-style Authorization header. The post is asynchronous, but response.get()
  		// blocks at once, so the call is synchronous in effect. A non-200 status is thrown and
  		// caught here, so callers never see a failure. calleename appears only in log lines.
  		try {
              String body = "{\r\n" + 
              		"\"data\":{\r\n" + 
              		"  \"message\" : \"WAKEUP.\",\r\n" + 
              		"  \"title\" : \"New Call\"\r\n" + 
              		"},\r\n" + 
              		"\"android\":{\r\n" + 
              		"  \"priority\":\"high\"\r\n" + 
              		"},\r\n" + 
              		"\"apns\":{\r\n" + 
              		"  \"headers\":{\r\n" + 
              		"	\"apns-priority\":\"10\"\r\n" + 
              		"  }\r\n" + 
              		"},\r\n" + 
              		"\"priority\":10,\r\n" + 
              		"  \"to\":\"" + appID + "\"\r\n" + 
              		"}";
              
              // A new Jersey client is created on every send.
              Client client = Client.create();
              AsyncWebResource webResource = client.asyncResource("https://fcm.googleapis.com/fcm/send");
              java.util.concurrent.Future<ClientResponse> response = webResource.header("Content-Type", "application/json")
              .header("Authorization","key=YOUR_FCM_SERVER_KEY")
              .post(ClientResponse.class, body);
            
              if (response.get().getStatus() != 200) {
                  logger.error("Failed : HTTP error code : " + response.get().getStatus());
                  throw new RuntimeException("Failed : HTTP error code : " + response.get().getStatus());
              }
              String output = response.get().getEntity(String.class);
              logger.info("Regular Wakeup Message Sent To. -> : " + calleename + "(" + callee + ") , Response -> " + output);
          }
          catch (Exception ex) {
              logger.error("Exception at PushMessageToGoogleServerAsync(), Unable to Send Message to Ext. -> " + calleename + "(" + callee + "). Error:" + ex.getMessage(),ex);
          }
  	}
  	
  	//send call notification through FCM
  	public void PushNotificationMessageToGoogleServerAsync(String extension,
  			String appID,
  			String Caller_Caller_ID_Number) {
          // Sends a call alert with both a data block and a notification block through FCM. All
          // three arguments must be non-empty. The text is the configured push message, or
          // mPushNotificationMessage when none is set, then a space and the caller number; with
          // the default and caller 2002 it reads 'Call Attemped From 2002'. Like the wakeup
          // sender, it blocks for the reply and logs every failure itself.
          try {
              if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty()) {
                  logger.info("Please send all required details");
                  return;
              }
              String message = mPushNotificationMessage;
              if (meetConfig != null) {
            	  if (meetConfig.getPushnotificationmessage().isEmpty() == false) {
            		  message = meetConfig.getPushnotificationmessage().trim();
            	  }
              }
              message = message + " ";
              message = message + Caller_Caller_ID_Number;
              logger.info("In PushMessageToGoogleServerAsync() Method");
              String body = "{\r\n" + 
              		"  \"data\":{\r\n" + 
              		"    \"title\":\"CALL\",\r\n" + 
              		"    \"message\":\"" + message + "\"\r\n" + 
              		"  },\r\n" + 
              		"\r\n" +
              		"\"notification\":{\r\n" + 
              		"  \"body\" : \"" + message + "\",\r\n" + 
              		"  \"title\" : \"CALL\"\r\n" + 
              		"},\r\n" + 
              		"\"android\":{\r\n" + 
              		"  \"priority\":\"high\"\r\n" + 
              		"},\r\n" + 
              		"\"apns\":{\r\n" + 
              		"  \"headers\":{\r\n" + 
              		"	\"apns-priority\":\"10\"\r\n" + 
              		"  }\r\n" + 
              		"},\r\n" + 
              		"\"priority\":10,\r\n" + 
              		"  \"to\":\"" + appID + "\"\r\n" + 
              		"}";
              logger.info("In PushMessageToGoogleServerAsync() Request Created. --> " + body);
              Client client = Client.create();
              AsyncWebResource webResource = client.asyncResource("https://fcm.googleapis.com/fcm/send");
              java.util.concurrent.Future<ClientResponse> response = webResource.header("Content-Type", "application/json")
              .header("Authorization","key=YOUR_FCM_SERVER_KEY")
              .post(ClientResponse.class, body);
              if (response.get().getStatus() != 200) {
                  logger.error("Failed : HTTP error code : " + response.get().getStatus());
                  throw new RuntimeException("Failed : HTTP error code : " + response.get().getStatus());
              }
              String output = response.get().getEntity(String.class);
              logger.info("PushMessageToGoogleServerAsync Output For Ext. -> : " + extension + ", Response -> " + output);
          }
          catch (Exception ex) {
              logger.error("Exception at PushMessageToGoogleServerAsync(), Unable to Send Message to Ext. -> " + extension + ". Error:" + ex.getMessage(),ex);
          }
  	}
  	
  	public void PushNotificationMessageToAPNS(String extension,
			String appID,
			String Caller_Caller_ID_Number,
			String callid,
			boolean isapnsdev) {
    // Sends a VoIP push through APNs, using the certificate bundled on the classpath and a fixed
    // topic. All four arguments must be non-empty. It picks the sandbox or production host from
    // isapnsdev, builds the payload with the call id and alert text, waits for the gateway's
    // answer, logs acceptance or rejection, then closes the client. A new client, with its own
    // certificate load and connection, is built for every alert.
    try {
    	logger.info("In PushNotificationMessageToAPNS() Method");
        if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty() || callid.isEmpty()) {
            logger.info("PushNotificationMessageToAPNS : Please send all required details: callid : " + callid);
            return;
        }
        String message = mPushNotificationMessage;
        if (meetConfig != null) {
      	  if (meetConfig.getPushnotificationmessage().isEmpty() == false) {
      		  message = meetConfig.getPushnotificationmessage().trim();
      	  }
        }
        message = message + " ";
        message = message + Caller_Caller_ID_Number;
        // loadDirectory returns null when the resource cannot be opened.
        InputStream caertificate = loadDirectory("com.welrozo.clouduc._voip.p12");
        ApnsClient apnsClient = new ApnsClientBuilder()
        		.setApnsServer(isapnsdev ? "api.sandbox.push.apple.com" : "api.push.apple.com")
        		.setClientCredentials(caertificate, certificatePassword).build();
	    //create simple push notification for push notification
	    String payload = "{\"aps\":{\"call-id\":\"" + callid + "\",\"alert\":\"" + message + "\",\"badge\":0,\"sound\":\"default\"}}";
	    String token = TokenUtil.sanitizeTokenString(appID);
	    // A VoIP-type push with immediate priority on the fixed topic. The payload is built by
	    // concatenation, so for call id abc and caller 2002 with the default text it reads
	    // {"aps":{"call-id":"abc","alert":"Call Attemped From 2002","badge":0,"sound":"default"}}.
	    SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, 
			  "com.welrozo.coraluc.voip", 
			  payload, 
			  null, 
			  DeliveryPriority.IMMEDIATE,
			  PushType.VOIP);
	
	  // sendNotification returns at once. The get() below blocks this request thread until APNs
	  // answers; if the send fails, the ExecutionException is logged.
	  PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture =
		        apnsClient.sendNotification(pushNotification);
	
	  try {
	      final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse =
	          sendNotificationFuture.get();
	
	      if (pushNotificationResponse.isAccepted()) {
	          logger.info("Push notification accepted by APNs gateway.");
	      } else {
	    	  logger.error("Notification rejected by the APNs gateway: " +
	          pushNotificationResponse.getRejectionReason());
	
	          // APNs gives an invalidation time when the device token is no longer valid. It is
	          // only logged, and the stored token is left in place.
	          pushNotificationResponse.getTokenInvalidationTimestamp().ifPresent(timestamp -> {
	              logger.error("\t…and the token is invalid as of " + timestamp);
	          });
	      }
	  } 
	  catch (final ExecutionException ex) {
		  logger.error("PushNotificationMessageToAPNS(), Failed to send push notification." + ex.getMessage(),ex);
	  }
	
      // Registered after get() has returned, so the future is already complete and the handler
      // runs straight away: a response is logged, and a send failure prints its stack trace.
      sendNotificationFuture.whenComplete((response, cause) -> {
          if (response != null) {
        	  logger.info("PushNotificationMessageToAPNS Output For Ext. -> : " + extension + ", Response -> " + response);
          } else {
              // Something went wrong when trying to send the notification to the
              // APNs server. Note that this is distinct from a rejection from
              // the server, and indicates that something went wrong when actually
              // sending the notification or waiting for a reply.
        	  cause.printStackTrace();
          }
      });
      // The client is closed once per alert. close starts the shutdown and returns without this
      // method waiting for it.
      apnsClient.close();
	  }
	  catch (Exception ex) {
          logger.error("Exception at PushNotificationMessageToAPNS(), Unable to Send Message to Ext. -> " + extension + ". Error:" + ex.getMessage(),ex);
      }
	} 
  	
  	public void PushNotificationMessageToAPNSV1(String extension,
			String appID,
			String Caller_Caller_ID_Number,
			String callid,
			boolean isapnsdev) {
	    // Variant used by pushFMSNotificationToServer. The certificate comes from a dev or prod
	    // .p12 file chosen by isapnsdev, the topic can come from the config, and the payload adds
	    // callUUID with the same value as call-id. Otherwise it follows
	    // PushNotificationMessageToAPNS: all four arguments required, wait for the gateway, log
	    // the outcome, close the client.
	    try {
	    	logger.info("In PushNotificationMessageToAPNSV1() Method");
	        if (extension.isEmpty() || appID.isEmpty() || Caller_Caller_ID_Number.isEmpty() || callid.isEmpty()) {
	            logger.info("PushNotificationMessageToAPNSV1 : Please send all required details: callid : " + callid);
	            return;
	        }
	        String message = mPushNotificationMessage;
	        String topic = "com.welrozo.sanchar.voip";
	        if (meetConfig != null) {
	      	  if (meetConfig.getPushnotificationmessage().isEmpty() == false) {
	      		  message = meetConfig.getPushnotificationmessage().trim();
	      		  // The topic is read from the config only inside this branch, so a configured
	      		  // topic takes effect only when a push message is also configured.
	      		  topic = meetConfig.getApnTopic();
	      	  }
	        }
	        message = message + " ";
	        message = message + Caller_Caller_ID_Number;
	        String certificateToBeLoad = "voip.p12";
	        // Only isapnsdev decides the certificate file; the value assigned just above is always
	        // replaced.
	        certificateToBeLoad = isapnsdev == true ? "/etc/coraltelecom/voip_dev.p12" : "/etc/coraltelecom/voip_prod.p12";
	        
	        logger.info("PushNotificationMessageToAPNSV1. Loading Certificate from path : " + certificateToBeLoad + ", for topic : " + topic);
	        // loadDirectoryFromPath returns null when the file cannot be opened.
	        InputStream certificate = loadDirectoryFromPath(certificateToBeLoad);
	        ApnsClient apnsClient = new ApnsClientBuilder()
	        		.setApnsServer(isapnsdev ? "api.sandbox.push.apple.com" : "api.push.apple.com")
	        		.setClientCredentials(certificate, certificatePassword).build();
		    //create simple push notification for push notification
	        String payload = "{\"aps\":{\"call-id\":\"" + callid + "\",\"callUUID\":\"" + callid + "\",\"alert\":\"" + message + "\",\"badge\":0,\"sound\":\"default\"}}";
		    String token = TokenUtil.sanitizeTokenString(appID);
		    SimpleApnsPushNotification pushNotification = new SimpleApnsPushNotification(token, 
				  topic, 
				  payload, 
				  null, 
				  DeliveryPriority.IMMEDIATE,
				  PushType.VOIP);
		
		    PushNotificationFuture<SimpleApnsPushNotification, PushNotificationResponse<SimpleApnsPushNotification>> sendNotificationFuture =
			        apnsClient.sendNotification(pushNotification);
		
		    try {
		      final PushNotificationResponse<SimpleApnsPushNotification> pushNotificationResponse =
		          sendNotificationFuture.get();
		
		      if (pushNotificationResponse.isAccepted()) {
		          logger.info("Push notification accepted by APNs gateway.");
		      } else {
		    	  logger.error("Notification rejected by the APNs gateway: " +
		          pushNotificationResponse.getRejectionReason());
		
		          pushNotificationResponse.getTokenInvalidationTimestamp().ifPresent(timestamp -> {
		              logger.error("\t…and the token is invalid as of " + timestamp);
		          });
		      }
		    } 
		    catch (final ExecutionException ex) {
			  logger.error("PushNotificationMessageToAPNSV1(), Failed to send push notification." + ex.getMessage(),ex);
		    }
		
	      sendNotificationFuture.whenComplete((response, cause) -> {
	          if (response != null) {
	        	  logger.info("PushNotificationMessageToAPNSV1 Output For Ext. -> : " + extension + ", Response -> " + response);
	          } else {
	              // Something went wrong when trying to send the notification to the
	              // APNs server. Note that this is distinct from a rejection from
	              // the server, and indicates that something went wrong when actually
	              // sending the notification or waiting for a reply.
	        	  cause.printStackTrace();
	          }
	      });
	      apnsClient.close();
		  }
		  catch (Exception ex) {
	          logger.error("Exception at PushNotificationMessageToAPNSV1(), Unable to Send Message to Ext. -> " + extension + ". Error:" + ex.getMessage(),ex);
	      }
		} 
	
	/**
	 * Opens a classpath resource as a stream, or logs and returns null when it cannot be opened.
	 * The caller owns the returned stream.
	 */
	InputStream loadDirectory(String path) {
	    // Load from the classpath
	    Resource resource  =  resourceLoader.getResource("classpath:"+path);
	    try {
	        return resource.getInputStream();
	    } catch (IOException ex) {
	        logger.error("Issue with loading path " + path + " as file : " + ex.getMessage(), ex);
	    }
	
	    return null;
	}
	
	
	/**
	 * Opens a file-system path as a stream. A missing or unreadable file raises an IOException,
	 * which is logged, and null is returned. The caller owns the returned stream.
	 */
	InputStream loadDirectoryFromPath(String path) {
		File file = new File(path);
	    try {
	        return new FileInputStream(file);
	    } catch (IOException ex) {
	        logger.error("Issue with loading path " + path + " as file : " + ex.getMessage(), ex);
	    }
	
	    return null;
	}
  	
  	//get	getCalleeStatus
  	@GetMapping(path = "/getcalleestatus/{contact}",produces = "application/json")
  	public ResponseEntity<CommandResponse> getCalleeStatus(@PathVariable("contact") String contact,
  			HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Reports the callee state code from getCalleeStatusFromDB as the message text: 1, 2 or 3.
  		// The contact is taken as plain text, not decrypted. An empty contact gives status 1 with
  		// Invalid Input.
  		String responseMessage = "Request for Callee Status For contact no -> " + contact;
  		logger.info(responseMessage);
  		int responseStatus = -1;
  		String response = "3";
  		CommandResponse objCommonResponse = new CommandResponse();
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
  			try {
  				logger.info("Request for Callee Status For contact no -> " + contact);
  			}
  			catch (Exception ex) {
  				logger.info("Invalid Input : " + ex.getMessage(),ex);
  				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			if (contact.isEmpty()) {
  				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			//Check Callee's Status
  			try {
  				response = Integer.toString(getCalleeStatusFromDB(db,contact,dbKamailio));
  				responseStatus = 0;
  				objCommonResponse = new CommandResponse(responseStatus,response,null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			catch (Exception ex) {
  				logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
  				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  	}
  	
  //get	getCalleeStatusStr
  	@GetMapping(path = "/getcalleestatusstr/{contact}",produces = "application/json")
  	public String getCalleeStatusStr(@PathVariable("contact") String contact,
  			HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Same check as getCalleeStatus, but the body is the bare code: -1 for an empty contact or
  		// a failure.
  		String responseMessage = "Request for Callee Status For contact no -> " + contact;
  		logger.info(responseMessage);
  		String response = "3";
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
  			try {
  				logger.info("Request for Callee Status For contact no -> " + contact);
  			}
  			catch (Exception ex) {
  				logger.info("Invalid Input : " + ex.getMessage(),ex);
  				return "-1";
  			}
  			if (contact.isEmpty()) {
  				return "-1";
  			}
  			//Check Callee's Status
  			try {
  				response = Integer.toString(getCalleeStatusFromDB(db,contact,dbKamailio));
  				return response;
  			}
  			catch (Exception ex) {
  				logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
  				return "-1";
  			}
  	}
  	
  	/**
  	 * Classifies a number. It returns 3 when the dsKamailio subscriber table has no row for it, 1
  	 * when exactly one pbx.extensions row for it has a non-empty applicationid, and 2 otherwise. A
  	 * database error leaves the starting value 3. For example a subscriber whose extension has a
  	 * push token gives 1, and one without a token gives 2.
  	 */
  	public int getCalleeStatusFromDB(JdbcTemplate db,
  			String contact,
  			JdbcTemplate dbKamailio) {
  		int returnValue = 3;
  		String sql = "";
  		int subscriberExist = 0;
  			try {
  				
  				sql = "select count(*) from subscriber where username = ?";
  				subscriberExist = dbKamailio.queryForObject(sql, new Object[] {contact}, Integer.class);
  				// A missing subscriber ends the check before the second database is queried.
  				if (subscriberExist == 0) return 3;
  				
  				sql = "select count(*) from pbx.extensions where extension  = ? and coalesce(applicationid,'') <> '';";
  				subscriberExist = db.queryForObject(sql, new Object[] {contact}, Integer.class);
  				if (subscriberExist == 1) {
  					returnValue = 1;
  				}
  				else {
  					returnValue = 2;
  				}
  			}
  			catch (Exception ex) {
  				logger.error("Error in getting buddy status. Error -> " + ex.getMessage(), ex);
  			}
  		return returnValue;
  	}
  	
	/**
	 * Fetches the pending voicemail list from another server's getpendingvoicemails endpoint on
	 * port 8061. The contact is appended to the path exactly as passed, still encrypted. The reply
	 * body is parsed into PendingVoiceMailDetailsResponse. A non-200 status or any other failure
	 * is logged, and a default-constructed response is returned.
	 */
	public PendingVoiceMailDetailsResponse PushVoiceMailRequestToVoiceMailServer(String contact,
			String voicemailserverip) {
		PendingVoiceMailDetailsResponse objCommonResponse = new PendingVoiceMailDetailsResponse();
		String voiceMailServerIp = "";
    try {
    	voiceMailServerIp = "http://" + voicemailserverip.trim() + ":8061/coraluc/phoneapi/v1/getpendingvoicemails/";
    	voiceMailServerIp = voiceMailServerIp + contact;
        if (voiceMailServerIp.isEmpty() || contact.isEmpty()) {
            logger.info("Please send all required details");
            return objCommonResponse;
        }
        logger.info("In PushVoiceMailRequestToVoiceMailServer() Method, Voice Mail Server IP : " + voiceMailServerIp);
        String body = "";
        logger.info("In PushVoiceMailRequestToVoiceMailServer() Request Created. --> " + body);
        DefaultClientConfig defaultClientConfig = new DefaultClientConfig();
        // Registers the Jackson provider with the Jersey client config. The body is still read as
        // a String and parsed by the ObjectMapper below.
        defaultClientConfig.getClasses().add(JacksonJsonProvider.class);
        Client client = Client.create(defaultClientConfig);
        WebResource webResource = client.resource(voiceMailServerIp);
        ClientResponse response = webResource.get(ClientResponse.class);
        if (response.getStatus() != 200) {
            logger.error("Failed : HTTP error code : " + response.getStatus());
            throw new RuntimeException("Failed : HTTP error code : " + response.getStatus());
        }
        ObjectMapper mapper = new ObjectMapper();
        objCommonResponse = mapper.readValue(response.getEntity(String.class), PendingVoiceMailDetailsResponse.class);
    }
    catch (Exception ex) {
        logger.error("Exception at PushVoiceMailRequestToVoiceMailServer(), Unable to get voice mail details for. -> " + contact + ". Error:" + ex.getMessage(),ex);
    }
    return objCommonResponse;
	}
	
	/**
	 * Only builds the remote download URL; it fetches nothing. The URL uses port 8061 and the
	 * downloadvoicemail path, with contact, coralrecordid and filePath as query values exactly as
	 * passed, still encrypted and not URL-encoded.
	 */
	public String DownloadVoiceMailFromVoiceMailServer(String contact,
			String voicemailserverip,
			String coralrecordid,
			String filePath) {
		String voiceMailServerIp = "";
	    try {
	    	voiceMailServerIp = "http://" + voicemailserverip.trim() + ":8061/coraluc/phoneapi/v1/downloadvoicemail";
	    	voiceMailServerIp = voiceMailServerIp + "?";
	    	voiceMailServerIp = voiceMailServerIp + "contact=";
	    	voiceMailServerIp = voiceMailServerIp + contact;
	    	voiceMailServerIp = voiceMailServerIp + "&";
	    	voiceMailServerIp = voiceMailServerIp + "coralrecordid=";
	    	voiceMailServerIp = voiceMailServerIp + coralrecordid;
	    	voiceMailServerIp = voiceMailServerIp + "&";
	    	voiceMailServerIp = voiceMailServerIp + "filePath=";
	    	voiceMailServerIp = voiceMailServerIp + filePath;
	    }
	    catch (Exception ex) {
	        logger.error("Exception at DownloadVoiceMailFromVoiceMailServer(), Unable to get voice mail details for. -> " + contact + ". Error:" + ex.getMessage(),ex);
	    }
	    return voiceMailServerIp;
	}
	
	//update application token
  	@PostMapping(path = "/updatetoken", 
  				 produces = "application/json")
  	public ResponseEntity<CommandResponse> updateToken(@RequestParam("contact") String contact,
  			@RequestParam("token") String token,
  			@RequestParam(defaultValue = "") String mobileos,
  			HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Stores a device push token for an extension. contact and token arrive encrypted, and
  		// mobileos is decrypted only when sent. It queues 'extension update <contact>
  		// applicationid <token>' with type UCAPPID, then writes the token and OS straight into
  		// pbx.extensions. The OS goes into column14, which routes alerts: ios goes to APNs,
  		// anything else to FCM. Status 1 comes only from invalid input or a failed direct update.
  		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token;
  		logger.info(responseMessage);
  		int responseStatus = -1;
  		String response = "";
  		CommandResponse objCommonResponse = new CommandResponse();
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  			try {
  				contact = decrypt(decode(Base64decode(contact)));
  				token = decrypt(decode(Base64decode(token)));
  				// An absent mobileos keeps its empty default, which is stored as the OS and so
  				// routes alerts to FCM.
  				if (mobileos.isEmpty() == false) {
  					mobileos = decrypt(decode(Base64decode(mobileos)));
  				}
  				responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token + ", " + mobileos;
  				logger.info(responseMessage);
  				// CoralUCPhoneController2.isCliArgument must accept both values before either goes
  				// into a command line. mobileos is not checked, and it is used only as a bound SQL
  				// parameter.
  				if (contact.isEmpty() || token.isEmpty() || !CoralUCPhoneController2.isCliArgument(contact) || !CoralUCPhoneController2.isCliArgument(token)) {
  					logger.info("Invalid Input : ");
  					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  				}
  			}
  			catch (Exception ex) {
  				logger.info("Invalid Input : " + ex.getMessage(),ex);
  				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			try {
  				String sql = "";
  				try {
  					String cliCommand = "";
  					//Make Records
  					cliCommand = "extension update " + contact + " applicationid " + token;
  					try {
  						if (!cliCommand.isEmpty()) {
  			  				logger.info("cliCommand : " + cliCommand);
  			  				//execute command.
  			  				commandaction(cliCommand,
  			  						contact,
  			  						db,
  			  						"UCAPPID");
  			  			}
  						responseStatus = 0;
  						response = "Token command registered successully";
  					}
  					catch (Exception ex) {
  						logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
  					}
  					// The direct update runs even if queueing failed, and its result decides the
  					// reply. An update that matches no extension still counts as success.
  					sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
  					db.update(sql, new Object[] { token,mobileos,contact } );
  					responseStatus = 0;
  					response = "Token Updated On Server.";
  				}
  				catch (Exception ex) {
  					logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
  					responseStatus = 1;
  					response = "Error. In Token Updation On Server.";
  				}
  				objCommonResponse = new CommandResponse(responseStatus,response,null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			catch (Exception ex) {
  				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
  				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  	}
  	
	//update application token, internal request
  	@PostMapping(path = "/updatetokeninternal", 
  				 produces = "application/json")
  	public ResponseEntity<CommandResponse> updateTokenInternal(@RequestParam("contact") String contact,
  			@RequestParam("token") String token,
  			@RequestParam(defaultValue = "") String mobileos,
  			HttpServletRequest httprequest, 
  			final HttpServletResponse httpresponse) {
  		// Same direct token and OS update as updateToken, but every value is plain text, no
  		// isCliArgument check applies and no switch command is queued. An update that matches no
  		// extension still reports success.
  		String responseMessage = "Request for updating token, By caller, token -> " + contact + ", " + token + ", " + mobileos;
  		logger.info(responseMessage);
  		int responseStatus = -1;
  		String response = "";
  		CommandResponse objCommonResponse = new CommandResponse();
  		JdbcTemplate db = new JdbcTemplate(dsSwitch);
  			try {
  				if (contact.isEmpty() || token.isEmpty()) {
  					logger.info("Invalid Input : ");
  					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  				}
  			}
  			catch (Exception ex) {
  				logger.info("Invalid Input : " + ex.getMessage(),ex);
  				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			try {
  				String sql = "";
  				try {
  					sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
  					db.update(sql, new Object[] { token,mobileos,contact } );
  					responseStatus = 0;
  					response = "Token Updated On Server.";
  				}
  				catch (Exception ex) {
  					logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
  					responseStatus = 1;
  					response = "Error. In Token Updation On Server.";
  				}
  				objCommonResponse = new CommandResponse(responseStatus,response,null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  			catch (Exception ex) {
  				logger.error("Error in updating token. Error -> " + ex.getMessage(), ex);
  				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
  				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
  			}
  	}
  	
	//get	updateFeature
	@PostMapping(path = "/updatefeatureinternal", 
				 produces = "application/json")
	public ResponseEntity<CommandResponse> updateFeatureInternal(@RequestParam("contact") String contact,
			@RequestParam("featurecode") String featurecode,
			@RequestParam("featurecodedata") String featurecodedata,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Plain-text twin of updateFeature: nothing is decrypted, and each parameter keeps only
		// the text before its first comma, so contact 1001,1001 becomes 1001. The rest matches
		// updateFeature step for step: the forwarding reset normalisation, the isCliArgument
		// check, the same feature-to-key mapping and queueing through commandaction.
		String responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode + ", " + featurecodedata;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String cliCommand = "";
		
			try {
				// split on a string with no comma returns the whole string, and on an empty string
				// returns one empty element, so index 0 always exists. A value that starts with a
				// comma reduces to empty and fails the check below.
				String[] _loginid = contact.split(",");
				String[] _featurecode = featurecode.split(",");
				String[] _featurecodedata = featurecodedata.split(",");
				contact = _loginid[0];
				featurecode = _featurecode[0];
				featurecodedata = _featurecodedata[0];
				responseMessage = "Request for updating feature, By contact no -> " + contact + ", " + featurecode + ", " + featurecodedata;
				logger.info(responseMessage);
					if (featurecode.startsWith("callforward") ||
							featurecode.startsWith("followme")) {
						if (featurecodedata.isEmpty() || featurecodedata.equalsIgnoreCase("na")) {
								featurecodedata = "";
						}
				}
				if (contact.isEmpty() || featurecode.isEmpty() || !CoralUCPhoneController2.isCliArgument(contact) || !CoralUCPhoneController2.isCliArgument(featurecodedata)) {
					logger.info("Invalid Input : ");
					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				//Make Records
				if (featurecode.equalsIgnoreCase("dialout")) {
					cliCommand = updateRecords("dialing-intercom",
							featurecodedata.equalsIgnoreCase("true") ? true : false,
							"",
							contact);
				}
				else if (featurecode.equalsIgnoreCase("diallocal")) {
					cliCommand = updateRecords("dialing-local",
							featurecodedata.equalsIgnoreCase("true") ? true : false,
							"",
							contact);
				}
				else if (featurecode.equalsIgnoreCase("dialstd")) {
					cliCommand = updateRecords("dialing-std",
							featurecodedata.equalsIgnoreCase("true") ? true : false,
							"",
							contact);
				}
				else if (featurecode.equalsIgnoreCase("dialisd")) {
					cliCommand = updateRecords("dialing-isd",
							featurecodedata.equalsIgnoreCase("true") ? true : false,
							"",
							contact);
				}
				else if (featurecode.equalsIgnoreCase("dnd")) {
					cliCommand = updateRecords("dnd",
							featurecodedata.equalsIgnoreCase("true") ? true : false,
							"",
							contact);
				}
				else if (featurecode.equalsIgnoreCase("callforward-always")) {
					if (featurecodedata == "") {
						cliCommand = updateRecords("fwd-all",
								false,
								"",
								contact);
					}
					else {
						cliCommand = updateRecords("fwd-all",
								true,
								featurecodedata,
								contact);
					}
				}
				else if (featurecode.equalsIgnoreCase("callforward-noanswer")) {
					if (featurecodedata == "") {
						cliCommand = updateRecords("fwd-no-ans",
								false,
								"",
								contact);
					}
					else {
						cliCommand = updateRecords("fwd-no-ans",
								true,
								featurecodedata,
								contact);
					}
				}
				else if (featurecode.equalsIgnoreCase("callforward-busy")) {
					if (featurecodedata == "") {
						cliCommand = updateRecords("fwd-busy",
								false,
								"",
								contact);
					}
					else {
						cliCommand = updateRecords("fwd-busy",
								true,
								featurecodedata,
								contact);
					}
				}
				else if (featurecode.equalsIgnoreCase("followme")) {
					if (featurecodedata == "") {
						cliCommand = updateRecords("follow-me",
								false,
								"",
								contact);
					}
					else {
						cliCommand = updateRecords("follow-me",
								true,
								featurecodedata,
								contact);
					}
				}
			}
			catch (Exception ex) {
				logger.info("Invalid Input : " + ex.getMessage(),ex);
				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			try {
				if (!cliCommand.isEmpty()) {
					logger.info("cliCommand : " + cliCommand);
					//execute command.
					commandaction(cliCommand,
							contact,
							db,
							"");
				}
				responseStatus = 0;
				response = "Feature updated successully";
				objCommonResponse = new CommandResponse(responseStatus,response,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			catch (Exception ex) {
				logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
	}
	
	
	//get	getUCFeatureListAdmin
	@GetMapping(path = "/getucfeatureadmin/{contact}",produces = "application/json")
	public ResponseEntity<UCFeatureListAdmin> getUCFeatureListAdmin(@PathVariable("contact") String contact,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Returns which features an admin has restricted for an encrypted extension, plus a video
		// flag. The feature flags come from the configured SIP server's featurestatus endpoint;
		// with no such URL, or on invalid input, every flag is 0. UCFeatureListAdmin takes its
		// arguments in the order dnd, cfa, followme, local, intercom, std, isd, video.
		String responseMessage = "Request for UC Feature Restricted by Admin, for contact no -> " + contact;
		logger.info(responseMessage);
		UCFeatureListAdmin objCommonResponse = new UCFeatureListAdmin();
		int videorightrestricted = 0;
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String sipServerURL = "";
		SipServerFeatureCode objSipServerFeatureCode = new SipServerFeatureCode();
		try {
			contact = decrypt(decode(Base64decode(contact)));
			logger.info("Request for UC Feature List, By contact no -> " + contact);
		}
		catch (Exception ex) {
			logger.info("Invalid Input : " + ex.getMessage(),ex);
			objCommonResponse = new UCFeatureListAdmin(0,0,0,0,0,0,0,0);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		if (contact.isEmpty()) {
			objCommonResponse = new UCFeatureListAdmin(0,0,0,0,0,0,0,0);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
			try {
				CoralMeetSystemConfig meetconfig = meetConfig;
		        if (meetconfig != null) {
		        	sipServerURL = meetconfig.getSipserverurl().trim();
		        	if (!sipServerURL.isEmpty()) sipServerURL = sipServerURL + "/featurestatus";
		        	logger.info("sipServerURL : " + sipServerURL);
		        }
			}
			catch (Exception ex) {
				logger.error("Error in commandaction. Error -> " + ex.getMessage(), ex);
			}
			if (sipServerURL.isEmpty()) {
				objCommonResponse = new UCFeatureListAdmin(0,0,0,0,0,0,0,0);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			//Check Admin feature slot
			try {
				ObjectMapper mapper = new ObjectMapper();
				SipServerAPIObject obj = new SipServerAPIObject();
				obj.setExtension(contact);
				String body = mapper.writeValueAsString(obj);
				// The extension travels in the query string. The JSON body built above is only
				// logged, and the post itself carries no body.
				sipServerURL += "?extension=" + contact;
				logger.info("API Body : " + sipServerURL + ", " + body);
		  		Client client = Client.create();
	    		WebResource webResource = client.resource(sipServerURL);
				// A non-200 reply is logged, but its body is still parsed. Any failure leaves the
				// default SipServerFeatureCode in place.
				ClientResponse response = webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class);
				if (response.getStatus() != 200) {
					logger.error("Failed : HTTP error code : " + response.getStatus());
				}
				String output = response.getEntity(String.class);
				if (!output.isEmpty()) objSipServerFeatureCode = mapper.readValue(output, SipServerFeatureCode.class);
			}
			catch (Exception ex) {
				  logger.error("Exception at getUCFeatureListAdmin(), Unable to get Feature state for EXT. -> " + contact + ". Error:" + ex.getMessage(),ex);
			}
			//get video
			try {
				String sql = "select coalesce(enablevideocall,false) enablevideocall from pbx.extensions where extension_type = 'phone' and extension = ? limit 1;";
				videorightrestricted = db.query(sql, 
						new Object[] { contact },
								new ResultSetExtractor<Integer>(){
									@Override
									public Integer extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										// The PostgreSQL driver reads a boolean through getString
										// as t or f, so t gives 0 and f gives 1. No matching phone
										// extension also gives 0.
										return (rs.next() ? rs.getString("enablevideocall").equals("t") ? 0 : 1 : 0);
												}
									}
								);
				
				if (objSipServerFeatureCode != null) {
					objCommonResponse = new UCFeatureListAdmin(objSipServerFeatureCode.getDnd(),
							objSipServerFeatureCode.getCfa(),
							objSipServerFeatureCode.getFollowme(),
							objSipServerFeatureCode.getLocal(),
							objSipServerFeatureCode.getIntercom(),
							objSipServerFeatureCode.getStd(),
							objSipServerFeatureCode.getIsd(),
							videorightrestricted);
				}
				else {
					objCommonResponse = new UCFeatureListAdmin(0,0,0,0,0,0,0,videorightrestricted);
				}
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			catch (Exception ex) {
				logger.error("Error in getting UC Feature Restricted by Admin. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new UCFeatureListAdmin(0,0,0,0,0,0,0,0);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
	}
	
	//register client application imei/token to cloud server database.
	@PostMapping(path = "/updateregistrationstatus", 
				 produces = "application/json")
	public ResponseEntity<CommandResponse> updateRegistrationStatus(@RequestParam("number") String number,
			@RequestParam(defaultValue = "") String contact,
			@RequestParam(defaultValue = "") String wanIp,
			HttpServletRequest httprequest, 
			final HttpServletResponse httpresponse) {
		// Records a registration for a number and, along the way, captures the device push token
		// found in the contact text. number and wanIp are plain; contact goes through one Base64
		// layer only, with no decryption. The carrier is looked up from wanIp. A registration row
		// is written when the extension has no stored IMEI, or when the decrypted app-imei in the
		// contact is one of its stored IMEIs; otherwise the body carries 403. Success for an
		// extension holding a token is reported as 2 instead of 0.
		String responseMessage = "Request for updating registration status, For number -> " + number + ", " + contact + ", wanIp : " + wanIp;
		logger.info(responseMessage);
		int responseStatus = -1;
		String response = "";
		CommandResponse objCommonResponse = new CommandResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String sql = "";
		String imeinumber = "";
		int isappuser = 0;
		int isIOSApp = 0;
		String carrier = "";
			try {
				// Base64decode returns text unchanged when it is not Base64, so an unencoded
				// contact is accepted as it stands.
				contact = Base64decode(contact);
				logger.info("Request for updating registration status, For number -> " + number + ", " + contact);
			}
			catch (Exception ex) {
				logger.info("Invalid Input : " + ex.getMessage(),ex);
			}
			try {
				if (number.isEmpty()) {
					logger.info("Invalid Input : ");
					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
			}
			catch (Exception ex) {
				logger.error("Invalid Input : " + ex.getMessage(),ex);
				objCommonResponse = new CommandResponse(1,"Invalid Input", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			try {
				//Find out carrier
				sql = "select coalesce(carrier,'') carrier from waninterfaces where coalesce(wanip,'') = ?";
				// An unknown WAN address gives an empty carrier. The carrier is stored as
				// createdby of the registration row and later returned by the getcarrier endpoint.
				carrier = db.query(sql, 
						new Object[] { wanIp },
								new ResultSetExtractor<String>(){
									@Override
									public String extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? rs.getString("carrier") : "");
												}
									}
								);
			}
			catch (Exception ex) {
				logger.error("Error in finding out carrier : " + ex.getMessage(), ex);
			}
			try {
				if (contact.isEmpty() == false) {
					String pnpridArray  = "";
					String pnprovider = "";
					String pnpridValue = "";
					String appIdTag = "";
					// With pn-prid= present, the token is the text after it. pn-provider= up to
					// the next ';' decides the platform: a provider that starts with apns, in any
					// case, marks an iOS app.
					if (contact.contains("pn-prid=")) {
						// split takes a regular expression, and these markers contain no special
						// characters, so they split literally. Element [1] is the text up to the
						// next occurrence of the marker, if there is one.
						pnpridArray = contact.split("pn-prid=").length > 1 ? contact.split("pn-prid=")[1] : "";
						pnprovider = contact.split("pn-provider=").length > 1 ? contact.split("pn-provider=")[1] : "";
						if (pnprovider != null && pnprovider.isEmpty() == false) {
							pnprovider = pnprovider.split(";")[0];
							logger.info("pnprovider : " + pnprovider);
							if (pnprovider.toLowerCase().startsWith("apns")) {
								isIOSApp = 1;
							}
						}
					}
					else {
						pnpridArray = contact.split("remote&").length > 1 ? contact.split("remote&")[1] : "";
					}
					// For iOS the token ends at the first ';' and any ':voip' suffix is cut off,
					// so pn-prid=ABCD:voip;x yields ABCD. It is queued as an applicationid command
					// and stored with column14 set to ios.
					if (isIOSApp == 1) {
						if (pnpridArray != null && pnpridArray.isEmpty() == false) {
							pnpridValue = pnpridArray.split(";")[0];
							if (pnpridValue != null && pnpridValue.isEmpty() == false) {
								pnpridValue = pnpridValue.split(":voip")[0];
							}
							logger.info("IOS token : " + pnpridValue);
							if (!pnpridValue.isEmpty()) {
								String cliCommand = "";
								//Make Records
								cliCommand = "extension update " + number + " applicationid " + pnpridValue;
								try {
									if (!cliCommand.isEmpty()) {
										logger.info("cliCommand : " + cliCommand);
										//execute command.
										commandaction(cliCommand,
												number,
												db,
												"UCAPPID");
									}
									responseStatus = 0;
									response = "Token command registered successully";
								}
								catch (Exception ex) {
									logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
								}
								sql = "update pbx.extensions set applicationid = ?,column14 = ? where coalesce(extension,'') = ?;";
								db.update(sql, new Object[] { pnpridValue , "ios", number } );
								logger.info("Token and OS updated in extension table.");
							}
						}
					}
					else {
						//for android device
						if (contact.contains("pn-prid="))
						{
							// For any other contact, the token follows pn-prid= or, failing that,
							// pn-tok=, and ends at the first ';', so pn-tok=EF01;x yields EF01. It
							// is queued and stored with column14 cleared, so alerts for this
							// extension go through FCM.
							appIdTag = "pn-prid=";
						}
						else if (contact.contains("pn-tok="))
						{
							appIdTag = "pn-tok=";
						}
						if (appIdTag.isEmpty() == false) {
							pnpridArray = contact.split(appIdTag).length > 1 ? contact.split(appIdTag)[1] : "";
							pnpridValue = "";
							if (pnpridArray != null && pnpridArray.isEmpty() == false) {
								pnpridValue = pnpridArray.split(";")[0];
								logger.info("Android token : " + pnpridValue);
								if (!pnpridValue.isEmpty()) {
									String cliCommand = "";
									//Make Records
									cliCommand = "extension update " + number + " applicationid " + pnpridValue;
									try {
										if (!cliCommand.isEmpty()) {
											logger.info("cliCommand : " + cliCommand);
											//execute command.
											commandaction(cliCommand,
													number,
													db,
													"UCAPPID");
										}
										responseStatus = 0;
										response = "Token command registered successully";
									}
									catch (Exception ex) {
										logger.error("Error in getting missed calls lists. Error -> " + ex.getMessage(), ex);
									}
									sql = "update pbx.extensions set applicationid = ?,column14 = '' where coalesce(extension,'') = ?;";
									db.update(sql, new Object[] { pnpridValue ,number } );
									logger.info("Token and OS updated in extension table.");
								}
							}
						}
					}
				}
			}
			catch (Exception ex) {
				logger.error("Error in updating applicationid. Error -> " + ex.getMessage(), ex);
			}
			try {
				//Find number is a valid user or not.
				sql = "select coalesce(imeinumber,'') imeinumber from pbx.extensions where coalesce(imeinumber,'') <> '' and extension = ?";
				// Stored IMEIs, read as one comma-separated text. Empty means the extension has no
				// IMEI set or was not found.
				imeinumber = db.query(sql, 
						new Object[] { number },
								new ResultSetExtractor<String>(){
									@Override
									public String extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? rs.getString("imeinumber") : "");
												}
									}
								);
				//Check if number is an app user
				sql = "select count(*) count from pbx.extensions where extension = ? and coalesce(applicationid,'') <> '';";
				// Counted after the token update above, so a token captured from this same request
				// already makes isappuser positive.
				isappuser = db.query(sql, 
						new Object[] { number },
								new ResultSetExtractor<Integer>(){
									@Override
									public Integer extractData(ResultSet rs) throws SQLException,
											DataAccessException {
										return (rs.next() ? Integer.parseInt(rs.getString("count")) : 0);
												}
									}
								);
				
				//Check IMEI in contact parameter
				if (imeinumber.isEmpty()) {
					//Not UC users, direct POST registration status to database.
					sql = "insert into pbx.t_registrationstatus(requesttype,registeredip,sip_user,sip_contact,createdby,datasyncedtoip)values(?,?,?,?,?,?);";
					// Without a stored IMEI, the registration is written unchecked. registeredip
					// is a fixed loopback value, createdby holds the carrier, and datasyncedtoip
					// holds the WAN address.
					db.update(sql, new Object[] { "insert","127.0.0.1",number,contact,carrier,wanIp });
					responseStatus = 0;
					response = "Registration Status Updated.";
				}
				else {
					if (contact.isEmpty() == false) {
						String imeiArray  = "";
						String imeiValue = "";
						// The IMEI value is the text after app-imei= up to the next ';'. It
						// carries the same two Base64 layers as other parameters but is decrypted
						// with the registration key pair.
						imeiArray = contact.split("app-imei=").length > 1 ? contact.split("app-imei=")[1] : "";
						if (imeiArray != null && imeiArray.isEmpty() == false) {
							imeiValue = imeiArray.split(";")[0];
							logger.info("imeiValue : " + imeiValue);
							imeiValue = decryptReg(decode(Base64decode(imeiValue)));
							//check if rImei number found in reistration requeest
							imeinumber = "," + imeinumber + ",";
							// Both sides are wrapped in commas for an exact entry match, so stored
							// A1,B2 becomes ,A1,B2, which accepts ,B2, but not ,B,. A decryption
							// failure above skips this and returns status 1 with the exception
							// text.
							imeiValue = "," + imeiValue + ",";
							logger.info("imeinumber : " + imeinumber + ", imeiValue : " + imeiValue);
							if (imeinumber.contains(imeiValue)) {
								sql = "insert into pbx.t_registrationstatus(requesttype,registeredip,sip_user,sip_contact,createdby,datasyncedtoip)values(?,?,?,?,?,?);";
								db.update(sql, new Object[] { "insert","127.0.0.1",number,contact,carrier,wanIp });
								responseStatus = 0;
								response = "Registration Status Updated.";
								logger.info("Registration Status Updated.");
							}
							else {
								// The 403 travels only in the body; the HTTP status is still 200,
								// and no registration row is written.
								responseStatus = 403;
								response = "Invalid IMEI.Un-Authorized access.";
								logger.info("Invalid IMEI.Un-Authorized access..");
							}
						}
						else {
							responseStatus = 403;
							response = "Invalid IMEI.Un-Authorized access.";
							logger.info("Invalid IMEI.Un-Authorized access..");
						}
					}
					else {
						responseStatus = 403;
						response = "Invalid IMEI.Un-Authorized access.";
						logger.info("Invalid IMEI.Un-Authorized access..");
					}
				}
				// Status 0 for an extension holding an app token becomes 2, and 403 or other
				// statuses pass through. A valid registration with a token replies 2, and one
				// without a token replies 0.
				objCommonResponse = new CommandResponse(responseStatus == 0 && isappuser > 0 ? 2 : responseStatus,response,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			catch (Exception ex) {
				logger.error("Error in updating registration status. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
	}
	
	//get	Parked Members List
		@GetMapping(path = "/getparkedmemberslist/{number}",produces = "application/json")
		public ResponseEntity<ParkedMemberResponse> getParkedMembersList(@PathVariable("number") String number,
				HttpServletRequest httprequest, 
				final HttpServletResponse httpresponse) {
			// Lists calls parked in the caller's own lot; the number arrives encrypted. The lot
			// data is XML from the command helper's valet_info query, and null, empty or exactly
			// <lots></lots> means nothing is parked. The reply message is the count as text, such
			// as 3, together with the list.
			String responseMessage = "Request for getting parked member list, For number -> " + number;
			logger.info(responseMessage);
			int responseStatus = -1;
			String response = "";
			ParkedMemberResponse objCommonResponse = new ParkedMemberResponse();
			String command = "";
			String parkedData = "";
			ArrayList<ParkedMembers> listParkedMembers = new ArrayList<ParkedMembers>();
			JdbcTemplate db = new JdbcTemplate(dsSwitch);
				try {
					number = decrypt(decode(Base64decode(number)));
					logger.info("Request for getting parked member list, For number -> " + number);
				}
				catch (Exception ex) {
					logger.info("Invalid Input : " + ex.getMessage(),ex);
					objCommonResponse = new ParkedMemberResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				try {
					if (number.isEmpty()) {
						logger.info("Invalid Input : ");
						objCommonResponse = new ParkedMemberResponse(1,"Invalid Input", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				}
				catch (Exception ex) {
					logger.info("Invalid Input : " + ex.getMessage(),ex);
					objCommonResponse = new ParkedMemberResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				try {
					command = "valet_info";
					parkedData = objCommandDialer.getParkedMembersList(command);
					logger.info("Parked Memeber Data : " + parkedData);
					// The empty-lot marker is compared exactly, so whitespace inside it makes the
					// parser run anyway; the parser then finds no matching lot and the list comes
					// back empty.
					if (parkedData != null && !parkedData.isEmpty() && !parkedData.equals("<lots></lots>")) {
						try {
							listParkedMembers = ReadParkedMemeberList(parkedData,number,db);
						}
						catch (Exception ex) {
							logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
							objCommonResponse = new ParkedMemberResponse(1,ex.getMessage(), null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
					}
					logger.info("Total Parked Member Found : " + listParkedMembers.size());
					responseStatus = 0;
					response = listParkedMembers.size() + "";
					objCommonResponse = new ParkedMemberResponse(responseStatus,response,listParkedMembers);
					logger.info("Parked Member Found.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				catch (Exception ex) {
					logger.error("Error in getting parked member list. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new ParkedMemberResponse(1,ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
		}
		
		//parse parked members of the contact's lot from valet_info xml
		public ArrayList<ParkedMembers> ReadParkedMemeberList(String xmlFile,
				String contact,
				JdbcTemplate db) {
			// Parses the parking XML and returns one ParkedMembers for each slot in lot
			// pplot_<contact> that belongs to the contact. Newlines are removed before parsing.
			// Each matching slot's channel uuid is looked up in the channels table for the display
			// name, parked time, epoch and other party. A parse failure is logged, and whatever
			// was collected before it is returned, sorted by parked epoch ascending.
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
					//reject DOCTYPE to block external entities
					dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
					DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
					InputSource is = new InputSource(new StringReader(xmlFile.replaceAll("\n", "")));
					Document doc = dBuilder.parse(is);
					doc.getDocumentElement().normalize();
					
					//get lot nodelist
					NodeList nListLots = doc.getElementsByTagName("lot");
					for (int templots = 0; templots < nListLots.getLength(); templots++) {
						Node nNodelots = nListLots.item(templots);
						if (nNodelots.getNodeType() == Node.ELEMENT_NODE) {
							if (nNodelots.getAttributes().getNamedItem("name") != null) {
								lotName = nNodelots.getAttributes().getNamedItem("name").getNodeValue();
								if (!lotName.isEmpty()) {
									// Only a lot whose name attribute is exactly pplot_ plus the
									// contact is read.
									if (lotName.equals("pplot_" + contact)) {
										// The extension list comes from the whole document, not
										// from this lot, so the owner test below is what limits
										// the slots to this contact.
										NodeList nListExt = doc.getElementsByTagName("extension");
										for (int tempExt = 0; tempExt < nListExt.getLength(); tempExt++) {
											Node nNodeExt = nListExt.item(tempExt);
											if (nNodeExt.getNodeType() == Node.ELEMENT_NODE) {
												Element eElement = (Element) nNodeExt;
												sessionuuid = eElement.getAttribute("uuid");
												slot = eElement.getTextContent();
												String parkedbyNumber = lotName.split("_")[1];
												// The slot owner is the slot text minus its last
												// three characters, so slot 1001001 belongs to 1001
												// and matches lot pplot_1001. A slot shorter than
												// three characters throws, which aborts the whole
												// parse into the outer catch.
												String slotOwnerNumber = slot.substring(0, slot.length() - 3);
												if (!lotName.isEmpty() && lotName.equals("pplot_" + contact) && parkedbyNumber.equals(slotOwnerNumber)) {
													if (!sessionuuid.isEmpty()) {
														try {
															List<Map<String,Object>> parkedMemberList = null;
															// The name is the directory name for the channel's
															// original number when one is set, else the caller
															// id number. created is cut to a time of day.
															String sql = "select cast(a.created as time) created,a.created_epoch,coalesce(case when coalesce(b.contactname,'') = '' then a.cid_num else coalesce(b.contactname,'') end,'') as name,a.cid_num otherparty\r\n" + 
																	"from channels a\r\n" + 
																	"left join pbx.directorylist b on a.coral_original_num = coalesce(b.contactno,'y')\r\n" + 
																	"where uuid = ?";
															parkedMemberList = db.queryForList(sql,new Object[] { sessionuuid });
															if (parkedMemberList.size() > 0) {
																for(Map<String, Object> obj : parkedMemberList) {
																	try {
																		name = obj.get("name").toString();
																		parkedat = obj.get("created").toString();
																		parkedepoch = Integer.parseInt(obj.get("created_epoch").toString());
																		otherparty = obj.get("otherparty").toString();
																	}
																	catch (Exception ex) {
																		logger.error("Error " + ex.getMessage(),ex);
																	}
																}
															}
														}
														catch (Exception ex) {
															logger.error("Error " + ex.getMessage(),ex);
														}
													}
													//Put record to list.
													ParkedMembers objParkedMembers = new ParkedMembers();
													objParkedMembers.setContact(contact);
													objParkedMembers.setLot(lotName);
													// An empty name falls back to the contact's own
													// number.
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
					}
				} 
				catch (Exception ex) {
						logger.error("Error " + ex.getMessage(),ex);
				}
			}
			//Sort and order by parked time
			returnValue.sort((s1, s2) -> s1.getParkedepoch() - s2.getParkedepoch());
			return returnValue;
		}
		
		//attendant transfer
				@PostMapping(path="/startattendanttransfer", 
							produces = "application/json")
				public ResponseEntity<CommandResponse> startAttendantTransfer(@RequestParam("number") String number,
						HttpServletRequest httprequest, 
						final HttpServletResponse httpresponse) {
					// Joins the caller's held party to the party it is talking to; the number
					// arrives encrypted. For the newest HELD leg of that number, and separately
					// for the newest ACTIVE leg, it finds the other channel that shares the same
					// call_uuid. It then runs fs_cli uuid_bridge through the command helper, held
					// peer first. If either peer is missing, it replies status 1 and runs nothing.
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
							number = decrypt(decode(Base64decode(number)));
							logger.info("Request for attendant transfer, Form number -> " + number);
						}
						catch (Exception ex) {
							logger.info("Invalid Input : " + ex.getMessage(), ex);
							objCommonResponse = new CommandResponse(1,"Invalid Input", null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
						try {
							if (number.isEmpty()) {
								logger.info("Invalid Input : ");
								objCommonResponse = new CommandResponse(1,"Invalid Input", null);
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							}
						}
						catch (Exception ex) {
							logger.info("Invalid Input : " + ex.getMessage(),ex);
							objCommonResponse = new CommandResponse(1,"Invalid Input", null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
						try {
							//Find the held and the active party channels of this extension
							sql = "select b.uuid from channels a inner join channels b on a.call_uuid = b.call_uuid where a.coral_original_num = ?  and a.uuid <> b.uuid and a.callstate = 'HELD' order by a.created_epoch desc limit 1;";
							holdpartyuuid = db.query(sql, 
									new Object[] { number },
											new ResultSetExtractor<String>(){
												@Override
												public String extractData(ResultSet rs) throws SQLException,
														DataAccessException {
													return (rs.next() ? rs.getString("uuid") : "");
															}
												}
											);
							sql = "select b.uuid from channels a inner join channels b on a.call_uuid = b.call_uuid where a.coral_original_num = ?  and a.uuid <> b.uuid and a.callstate = 'ACTIVE' order by a.created_epoch desc limit 1;";
							talkingpartyuuid = db.query(sql, 
									new Object[] { number },
											new ResultSetExtractor<String>(){
												@Override
												public String extractData(ResultSet rs) throws SQLException,
														DataAccessException {
													return (rs.next() ? rs.getString("uuid") : "");
															}
												}
											);
								if (!holdpartyuuid.isEmpty() && !talkingpartyuuid.isEmpty()) {
									// Both uuids come from the channels table, not from the
									// request, and are placed in the quoted uuid_bridge argument.
									String command = "fs_cli -x " + "\"uuid_bridge " + holdpartyuuid + " " + talkingpartyuuid + "\"";
									objCommandDialer.executecommand(command);
									responseStatus = 0;
									response = "Attendant Transfer Done.";
								}
								else {
									responseStatus = 1;
									response = "Error!!! In Attendant Transfer.";
								}
								objCommonResponse = new CommandResponse(responseStatus,response,null);
								logger.info("Registration Status Updated.");
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							}
							catch (Exception ex) {
								logger.error("Error in attendant transfer. Error -> " + ex.getMessage(), ex);
								objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
								return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
							}
					}
		
		//FindSBCOnlineNumbers
				public List<String> FindSBCOnlineNumbers() {
					// Runs 'sudo kamctl online' through /bin/sh and returns its standard output
					// split into lines, one entry per line, with no trimming. The output is read
					// fully before waitFor, and standard error is not read. An I/O error or an
					// interruption is logged and gives an empty list.
					List<String> listOnlineNumbers = new ArrayList<String>();
					String cmd = "sudo kamctl online";
					logger.info("Executing command : " + cmd);
					String rtrval = "";
					String str="";
					String pstr = "";
					try {
						String[] finalcommand = readfullcommmand(cmd);
						Process p = Runtime.getRuntime().exec(finalcommand);
					 	BufferedReader outbuf = new BufferedReader(new InputStreamReader(p.getInputStream()));
					 	while((str=outbuf.readLine())!=null)
						{
							pstr = pstr + str + "\n";
					 	}
					 	p.waitFor();
					 	rtrval = pstr;
					}
					catch(IOException ex) {
						logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
					}
					catch(InterruptedException ex) {
						logger.error("Error in FindSBCOnlineNumbers() " + ex.getMessage(), ex);
					}
					
					if (!rtrval.isEmpty()) {
					String[] registrationlist1 = rtrval.split("\n");
						listOnlineNumbers = new ArrayList<String>(Arrays.asList(registrationlist1));
						logger.info("Total Online User Found : " + listOnlineNumbers.size());
					}
					return listOnlineNumbers;
				}
				
		/**
		 * Wraps a command line as sh -c arguments, so the shell parses the whole string instead of
		 * Runtime.exec splitting it on spaces.
		 */
		public String[] readfullcommmand(String cmd){
			String[] cmd1 = { "/bin/sh", "-c", cmd };
			return cmd1;
		}
		
		//validate secure code
		@PostMapping(path = "/validateSecureCode", 
						produces = "application/json")
		public ResponseEntity<APIStatusResponse> validateSecureCode(@RequestParam("secureCode") String secureCode,
				HttpServletRequest httprequest, 
				final HttpServletResponse httpresponse){
				// Checks an encrypted secure code against the configured one, ignoring case. The
				// status is OK on a match and Invalid Secure Code otherwise. With no config or no
				// configured code the status is an empty string, and invalid or empty input gives
				// Error.
				String responseMessage = "Request for validating secure code";
				logger.info(responseMessage);
				String response = "";
				APIStatusResponse objAPIStatusResponse  = new APIStatusResponse();
				try {
					secureCode = decrypt(decode(Base64decode(secureCode)));
				}
				catch (Exception ex) {
					logger.info("Invalid Input : " + ex.getMessage(),ex);
					objAPIStatusResponse.setStatus("Error");
					return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
				}
				if (secureCode.isEmpty()) {
					logger.info("Invalid Input ");
					objAPIStatusResponse.setStatus("Error");
					return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
				}
				try {
					if (meetConfig != null) {
						if (meetConfig.getSecureCode().isEmpty() == false) {
							response = meetConfig.getSecureCode().equalsIgnoreCase(secureCode) == true ? "OK" : "Invalid Secure Code";
						}
					}
					objAPIStatusResponse.setStatus(response);
					return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
				}
				catch (Exception ex) {
					logger.error("Error in validating secure code. Error -> " + ex.getMessage(), ex);
					objAPIStatusResponse.setStatus("Error");
					return ResponseEntity.status(HttpStatus.OK).body(objAPIStatusResponse);
				}
		}
		
		//release stuck channels.
		@PostMapping(path = "/releaseChannel", 
						produces = "application/json")
		public ResponseEntity<CommandResponse> releaseChannel(@RequestParam("contact") String contact,
				HttpServletRequest httprequest, 
				final HttpServletResponse httpresponse){
			// Asks the update-channel service to release channels for an encrypted contact by
			// posting a Channel with updateType releaseChannel. When the config switch
			// releaseStuckChannels is 0, it replies status 0 with a stopped message and posts
			// nothing. With an empty URL, or a failure during the exchange, sendUpdateChannelPost
			// only logs, so the reply still says the request was enqueued.
			String responseMessage = "releaseChannel : Request for releasing old stuck channel, By caller -> " + contact;
			logger.info(responseMessage);
			int responseStatus = -1;
			String response = "";
			CommandResponse objCommonResponse = new CommandResponse();
				try {
					contact = decrypt(decode(Base64decode(contact)));
					responseMessage = "releaseChannel : Request for releasing old stuck channel, By caller -> " + contact;
					logger.info(responseMessage);
					if (contact.isEmpty()) {
						logger.info("Invalid Input : ");
						objCommonResponse = new CommandResponse(1,"Invalid Input", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					if (meetConfig != null) {
						// Zero is the only value that stops the release; with no config the
						// release always goes ahead.
						if (meetConfig.getReleaseStuckChannels() == 0) {
							objCommonResponse = new CommandResponse(0,
									"Releasing stuck channels process has been stopped.", 
									null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
					}
					ObjectMapper objectMapper = new ObjectMapper();
					Channel objChannel  = new Channel();
					objChannel.setLocalNumber(contact);
					objChannel.setUpdateType("releaseChannel");
					String json = objectMapper.writeValueAsString(objChannel);
					sendUpdateChannelPost(json);
					responseStatus = 0;
					response = "releaseChannel : Old stuck channel request enqueued..";
					logger.info(response);
					objCommonResponse = new CommandResponse(responseStatus,response,null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				catch (Exception ex) {
					logger.error("releaseChannel : Error in releasing old stuck channel. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
		}
		
		//get carrier
		@GetMapping(path = "/getcarrier/{contact}", 
					produces = "application/json")
		public ResponseEntity<CommandResponse> updateFeature(@PathVariable("contact") String contact,
				HttpServletRequest httprequest, 
				final HttpServletResponse httpresponse){
					// Returns the carrier last recorded for an encrypted extension, taken from the
					// newest pbx.t_registrationstatus row by id; updateRegistrationStatus stores
					// the carrier in createdby. No row gives status 0 with an empty message. The
					// method shares the name updateFeature but is a separate overload, mapped to
					// the getcarrier path.
					String responseMessage = "Request for fetching carrier, for contact no -> " + contact;
					logger.info(responseMessage);
					int responseStatus = -1;
					String response = "";
					CommandResponse objCommonResponse = new CommandResponse();
					JdbcTemplate db = new JdbcTemplate(dsSwitch);
					String sql = "";
					String carrier = "";
					
					try {
						contact = decrypt(decode(Base64decode(contact)));
						if (contact.isEmpty()) {
							logger.info("Invalid Input : ");
							objCommonResponse = new CommandResponse(1,"Invalid Input", null);
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
					}
					catch (Exception ex) {
						logger.info("Invalid Input : " + ex.getMessage(),ex);
						objCommonResponse = new CommandResponse(1,"Invalid Input", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					try {
						//Find out carrier
						sql = "select coalesce(createdby,'') carrier from pbx.t_registrationstatus where coalesce(sip_user,'') = ? order by id desc limit 1;";
						carrier = db.query(sql, 
								new Object[] { contact },
										new ResultSetExtractor<String>(){
											@Override
											public String extractData(ResultSet rs) throws SQLException,
													DataAccessException {
												return (rs.next() ? rs.getString("carrier") : "");
														}
											}
										);
						responseStatus = 0;
						response = carrier;
						objCommonResponse = new CommandResponse(responseStatus,response,null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					catch (Exception ex) {
						logger.error("Error in getting carrier. Error -> " + ex.getMessage(), ex);
						objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
		}
		
		//update presence status
		@PostMapping(path = "/updatePresenceStatus", 
					 produces = "application/json")
		public ResponseEntity<CommandResponse> updatePresenceStatus(@RequestParam("contact") String contact,
					@RequestParam("status") String status,
					HttpServletRequest httprequest, 
					final HttpServletResponse httpresponse) {
			// Forwards a presence change to the state-machine service's updatePresenceStatus
			// endpoint as form text number=<contact>&status=<status>, after decrypting both. A
			// non-200 reply becomes status 1 with the HTTP code as the message, such as 500. A 200
			// reply gives status 0 with an empty message.
			String responseMessage = "Request for updating presence status, By caller, status -> " + contact + ", " + status;
			logger.info(responseMessage);
			int responseStatus = -1;
			String response = "";
			CommandResponse objCommonResponse = new CommandResponse();
			String stateMachineUrl = "";
				try {
					contact = decrypt(decode(Base64decode(contact)));
					status = decrypt(decode(Base64decode(status)));
					responseMessage = "Request for updating presence status, By caller, status -> " + contact + ", " + status;
					logger.info(responseMessage);
					if (contact.isEmpty() || status.isEmpty()) {
						logger.info("Invalid Input : ");
						objCommonResponse = new CommandResponse(1,"Invalid Input", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				}
				catch (Exception ex) {
					logger.info("Invalid Input : " + ex.getMessage(),ex);
					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				try {
					CoralMeetSystemConfig meetconfig = meetConfig;
			        if (meetconfig != null) {
			        	stateMachineUrl = meetconfig.getStatemachineurl().trim();
			        	stateMachineUrl = stateMachineUrl + "/updatePresenceStatus";
			        	logger.info("StateMachine  : " + stateMachineUrl);
			        }
			        StringBuilder sb = new StringBuilder();
			        // The values are joined into the form body as they are, without URL encoding.
			        sb.append("number=" + contact + "&status=" + status);
			        String body = sb.toString();
			        Client client = Client.create();
		    		WebResource webResource = client.resource(stateMachineUrl);
		    		ClientResponse apiResponse = webResource.type("application/x-www-form-urlencoded").post(ClientResponse.class, body);
					if (apiResponse.getStatus() != 200) {
						logger.error("Failed : HTTP error code : " + apiResponse.getStatus());
						responseStatus = 1;
						response = Integer.toString(apiResponse.getStatus());
					}
					else {
						responseStatus = 0;
					}
					objCommonResponse = new CommandResponse(responseStatus,response,null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				catch (Exception ex) {
					logger.error("Error in updating presence status. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
		}
		
		//switch to secure call
		@PostMapping(path = "/switchToSecureCall", 
					 produces = "application/json")
		public ResponseEntity<CommandResponse> switchToSecureCall(@RequestParam("contact") String contact,
					@RequestParam("number1") String number1,
					@RequestParam("number2") String number2,
					HttpServletRequest httprequest, 
					final HttpServletResponse httpresponse) {
			// Starts a new call between number1 and number2, both legs marked with the header
			// X-securecall=1, through the configured SBC address. All three values arrive
			// encrypted. The two numbers may contain only letters, digits and + * # . _ -, while
			// contact need only be non-empty. With no SBC address no command is built, yet the
			// reply is still status 0.
			String responseMessage = "Request for switiching to secure call, By caller, number1 & number2 -> " + contact + ", " + number1 + ", " + number2;
			logger.info(responseMessage);
			int responseStatus = -1;
			String response = "";
			CommandResponse objCommonResponse = new CommandResponse();
			String virtualIP = "";
			String command = "";
			String rluCode = "";
			String qry = "";
			JdbcTemplate db = new JdbcTemplate(dsSwitch);
				try {
					contact = decrypt(decode(Base64decode(contact)));
					number1 = decrypt(decode(Base64decode(number1)));
					number2 = decrypt(decode(Base64decode(number2)));
					responseMessage = "Request for switiching to secure call, By caller, number1 & number2 -> " + contact + ", " + number1 + ", " + number2;
					logger.info(responseMessage);
					if (contact.isEmpty() || number1.isEmpty() || number2.isEmpty()
							|| !number1.matches("[0-9A-Za-z+*#._-]+") || !number2.matches("[0-9A-Za-z+*#._-]+")) {
						logger.info("Invalid Input : ");
						objCommonResponse = new CommandResponse(1,"Invalid Input", null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				}
				catch (Exception ex) {
					logger.info("Invalid Input : " + ex.getMessage(),ex);
					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				try {
					CoralMeetSystemConfig meetconfig = meetConfig;
			        if (meetconfig != null) {
			        	virtualIP = meetconfig.getSbcip();
			        	logger.info("SBC IP  : " + virtualIP);
			        }
			        
			        qry = "select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";
					rluCode = db.query(qry,
							new Object[] { number1 },
							new ResultSetExtractor<String>(){
								@Override
								public String extractData(ResultSet rs) throws SQLException,
										DataAccessException {
									return (rs.next() ? rs.getString("rlucode") : "");
											}
								}
							);
					// number1's rlucode alone picks the sofia profile for both legs: internal_
					// plus the trimmed code, or plain internal when there is none.
					if (rluCode.isEmpty() == false) {
						rluCode = "internal_" + rluCode.trim();
					}
					else {
						rluCode = "internal";
					}
					
			        // With SBC address X and no rlucode, numbers 1001 and 1002 give
			        // {origination_callee_id_name=1002,origination_caller_id_number='1002',sip_h_X-securecall=1}sofia/internal/1001@X
			        // &bridge({origination_callee_id_name=1001,origination_caller_id_number='1001',sip_h_X-securecall=1}sofia/internal/1002@X).
			        // So number1 is called showing number2, then bridged to number2 showing
			        // number1.
			        if (!virtualIP.isEmpty()) {
			        	command = "{origination_callee_id_name=";
			        	command = command + number2;
			        	command = command + ",origination_caller_id_number='";
			        	command = command + number2;
			        	command = command + "',sip_h_X-securecall=1}sofia/";
			        	command = command + rluCode;
			        	command = command + "/";
			        	command = command + number1;
			        	command = command + "@";
			        	command = command + virtualIP;
			        	command = command + " &bridge(";
			        	command = command + "{origination_callee_id_name=";
			        	command = command + number1;
			        	command = command + ",origination_caller_id_number='";
			        	command = command + number1;
			        	command = command + "',sip_h_X-securecall=1}sofia/";
			        	command = command + rluCode;
			        	command = command + "/";
			        	command = command + number2;
			        	command = command + "@";
			        	command = command + virtualIP;
			        	command = command + ")";
			        }
			        XmlRPCClient obj = new XmlRPCClient();
			        // The command goes to XmlRPCClient.executeCommandAsync as an originate call,
			        // and the reply does not report its outcome.
			        if (!command.isEmpty()) {
			        	obj.executeCommandAsync("freeswitch.api","originate",command);
			        }
			        responseStatus = 0;
			        response = "Switch to secure call command executed.";
			        objCommonResponse = new CommandResponse(responseStatus,response,null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			    }
			    catch (Exception ex) {
					logger.error("Error in updating presence status. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			    }
		}
		
		//get contact name from directorylist for notifications
		@GetMapping(path = "/getcalleename/{contact}",
					produces = "application/json")
		public ResponseEntity<CommandResponse> getCalleeName(@PathVariable("contact") String contact,
				HttpServletRequest httprequest, 
				final HttpServletResponse httpresponse) {
			// Looks up a display name for a plain-text number in pbx.directorylist by matching the
			// number's last 10 characters. So 001234567890 is looked up as 1234567890, and a
			// shorter number is used whole. A null stored name gives the stored number, and an
			// empty name, or no row at all, falls back to the number as sent.
			String responseMessage = "Request for Callee Name For contact no -> " + contact;
			logger.info(responseMessage);
			int responseStatus = -1;
			String response = "";
			CommandResponse objCommonResponse = new CommandResponse();
			JdbcTemplate db = new JdbcTemplate(dsSwitch);
			String calleeName = "";
			String qry ="";
				if (contact.isEmpty()) {
					objCommonResponse = new CommandResponse(1,"Invalid Input", null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				try {
					qry = "select coalesce(contactname,contactno) as contactname from pbx.directorylist where contactno = right(?,10) limit 1;";
					calleeName = db.query(qry, 
							new Object[] { contact },
									new ResultSetExtractor<String>(){
										@Override
										public String extractData(ResultSet rs) throws SQLException,
												DataAccessException {
											return (rs.next() ? rs.getString("contactname") : "");
													}
										}
									);
					calleeName = !calleeName.isEmpty() ? calleeName : contact;
					response = calleeName;
					responseStatus = 0;
					responseMessage = "Callee Name found for contact no -> " + contact + " is " + calleeName;
					logger.info(responseMessage);
					objCommonResponse = new CommandResponse(responseStatus,response,null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				catch (Exception ex) {
					logger.error("Error in getting callee status. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new CommandResponse(1,ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
	}
}
