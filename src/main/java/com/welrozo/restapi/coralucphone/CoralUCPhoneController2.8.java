package com.welrozo.restapi.coralucphone;

import com.welrozo.common.objects.CommonResponseObject;
import com.sun.jersey.core.util.Base64;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.prefs.Preferences;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.ini4j.Ini;
import org.ini4j.IniPreferences;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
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
	
	private static String PROPERTIES_FILE_PATH = "/etc/default/coral";

	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;

	@PostMapping(path = "/changeuserpassword", produces = "application/json")
	public ResponseEntity<changePasswordResponse> changeUserPassword(@RequestParam("user") String userName,
			@RequestParam("oldpassword") String oldpassword, @RequestParam("confirmpassword") String confirmpassword) {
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
					hashedPassword = passwordEncoder.encode(confirmpassword);
				} catch (Exception ex) {
					logger.error("changeuserpassword Error in password generation : " + userName + ", Error : "
							+ ex.getMessage(), ex);
					objCommonResponse = new changePasswordResponse(1, "Error in Password Updation.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				if (hashedPassword.isEmpty()) {
					logger.error("changeuserpassword Error in Empty password generation : " + userName);
					objCommonResponse = new changePasswordResponse(1, "Error in Empty Password Updation.");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				sql = "update m_user set password = ?, lastpasswordchange = now()::date where username = ?";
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
		HashMap<String, String> property = new HashMap<String, String>();
		try {

			Ini ini = new Ini(new File(PROPERTIES_FILE_PATH));
			Preferences configuration = new IniPreferences(ini);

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
			int IsDomainForced = Integer.parseInt(configuration.node("CLUSTER").get("IsDomainForced", "1"));
			int nodeCount = Integer.parseInt(configuration.node("CLUSTER").get("CSCF", "0"));

			for (int i = 0; i < nodeCount; i++) {
				String CSCF = configuration.node(MessageFormat.format("CSCF-{0}", i + 1)).get("TYPE", "SERVICING");
				if (CSCF.equals("SERVICING")) {
					CSCFCount = CSCFCount + 1;
				}
			}

			// Auto Deduce
			if (IsDomainForced == 0) {
				if (CSCFCount > 1) {
					DOMAIN = serverIP;
				} else if (CSCFCount == 1 && isPrivateIp) {
					DOMAIN = (VIP.isEmpty()) ? serverIP : VIP;
					TLS = "N";
				}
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
			byte[] key = (passwordkey).getBytes("UTF-8");
			sha = MessageDigest.getInstance("SHA-1");
			key = sha.digest(key);
			key = Arrays.copyOf(key, 16); // use only first 128 bit
			SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5PADDING");
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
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

			if (number.isEmpty()) {
				logger.info("Invalid Input");
				objCommonResponse = new CommonResponseObject(1, "Invalid Input", "");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			sql = " select count(*) from pbx.extensions where extension_type = 'ec' and extension = ?;";
			isECExtension = db.queryForObject(sql, new Object[]{number},Integer.class);
			
			if (isECExtension < 1) {
				logger.info(String.format("%s is not an emergency conference number", number));
				objCommonResponse = new CommonResponseObject(1, String.format("%s is not an emergency conference number", number), "");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}			
			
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
			if (number.isEmpty() || value.isEmpty()) {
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
			cliCommand = "emergencyconference update " +number  +" number " +value ;

			try {
				if (!cliCommand.isEmpty()) {
				  logger.info("cliCommand : " +cliCommand);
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
			if (number.isEmpty() || name.isEmpty()) {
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
			sql = " select count(*) from pbx.m_vipmaster where coalesce(officeext,'') = ?;";
			isRecordExists = db.queryForObject(sql, new Object[]{number},Integer.class);
			if (isRecordExists > 0) {
				cliCommand = String.format("vip update %s name %s",number,name);
			}
			else {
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

}
