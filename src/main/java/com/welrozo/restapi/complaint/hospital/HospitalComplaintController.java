/*
 * Exposes a REST API for a hospital complaint app: mobile-number signup with a 4-digit OTP,
 * username and password setup, login, profile edits and pictures, and raising, listing, counting,
 * assigning and closing complaints. Many string inputs arrive encrypted and pass through
 * SecurityUtils.decrypt before any check, and the GET handlers first Base64-decode their path
 * variables with decodeString. The JSON handlers that build a response send it with HTTP 200 for
 * failures as well as successes, carrying a status value (0 for success, 1 otherwise) and a tag.
 * User, OTP and role rows live in the dsUsers database; complaints, the per-day complaint counter,
 * the history table and the pbx.t_cdr dialer rows live in dsSwitch. The intended order is
 * registermobilenumber, then requestotp and validateotp, then registermobileuser, then login,
 * while t_complaints.status and t_cdr.coral_balance are set together by complaint, assigncomplaint
 * and closecomplaint and read back by getcomplaintcount.
 */
package com.welrozo.restapi.complaint.hospital;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.common.objects.ComplaintCountResponse;
import com.welrozo.common.objects.ComplaintHistoryResponse;
import com.welrozo.common.objects.HospitalComplaint;
import com.welrozo.common.objects.HospitalFormField;
import com.welrozo.common.objects.HospitalFormFieldDAO;
import com.welrozo.common.objects.HospitalFormFields;
import com.welrozo.common.objects.HospitalServiceDAO;
import com.welrozo.common.objects.ServiceAgentList;
import com.welrozo.common.objects.ValidUserResponse;
import com.welrozo.config.env.SecurityUtils;
import com.welrozo.config.env.databaseUtilities;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.apache.tomcat.util.codec.binary.Base64;
import org.codehaus.jackson.map.ObjectMapper;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.ResultSetExtractor;
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

/**
 * All endpoints sit under /complaint/hospital/v1. Handlers build a fresh JdbcTemplate over an
 * injected DataSource on every call, and they reassign the objCommonResponse or
 * objValidUserResponse field before returning it.
 */
@RestController
@RequestMapping(path = "/complaint/hospital/v1")
public class HospitalComplaintController {

	private static final Logger logger = Logger.getLogger(HospitalComplaintController.class);
	/**
	 * Shared SecureRandom that generateuniquerandomNumber draws OTP digits from.
	 */
	private static final SecureRandom randomGenerator = new SecureRandom();
	/**
	 * Each handler returning a CommonResponseObject assigns a new instance here at its start and
	 * again for its final answer, so no handler reads a value it did not set itself.
	 */
	private CommonResponseObject objCommonResponse = new CommonResponseObject();
	/**
	 * Same pattern as objCommonResponse, used only by login.
	 */
	private ValidUserResponse objValidUserResponse = new ValidUserResponse();
	/**
	 * Maximum OTP rows per mobile number per calendar day, as counted by requestOTP; with 10 rows
	 * already created today, the 11th request is refused.
	 */
	private final static int dailyOTPLimitPerUser = 10;
	/**
	 * Seconds an OTP stays usable: validateOTP accepts a row while its stored epoch plus 600 is at
	 * least the current epoch, so a row stored at epoch 5000 passes up to 5600.
	 */
	private final static int otpValidUpTo = 600;
	/**
	 * Passed as-is into the successful login response; no other code in this class reads it.
	 */
	private final static int escalationTime = 120;
	/**
	 * updateProfilePic stores profile pictures here, each named by its UUID, and getAvatar reads
	 * them back with generic.jpg as the fallback.
	 */
	private final String profilePicDirectory = "/mnt/cms/hospital/profilepic";
	/**
	 * Holds appicon.png, or the fallback generic.jpg, served by getAppIcon.
	 */
	private final String appIconDirectory = "/mnt/cms/hospital/appicon";

	/**
	 * Supplies the service list placed in the successful login response.
	 */
	@Autowired
	private HospitalServiceDAO hospitalServiceDAO;

	/**
	 * Supplies the form-field list placed in the successful login response.
	 */
	@Autowired
	private HospitalFormFieldDAO hospitalFormFieldDAO;

	/**
	 * Spring injects a request-scoped proxy here, so inside each handler it refers to the current
	 * request; the OTP handlers and login read the client IP from it, and login builds image URLs
	 * from its URL.
	 */
	@Autowired
	HttpServletRequest request;

	/**
	 * Database with m_user, m_otpdetails, m_role and m_userrole, used for signup, OTP, login,
	 * profile and user checks.
	 */
	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;

	/**
	 * Database with the complaint and pbx schemas: t_complaints, m_complainthistory, the complaint
	 * views, t_cdr and generatecmsno.
	 */
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	/**
	 * Set in the constructor; the handlers declare a local JdbcTemplate also named db, which hides
	 * this field inside them.
	 */
	databaseUtilities db;

	/**
	 * Loads log4j settings from a fixed XML file; any exception is swallowed, leaving log4j with
	 * whatever configuration it already had.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
		} catch (Exception ex) {

		}
	}

	/**
	 * Runs the log4j setup each time the controller is constructed, then creates the
	 * databaseUtilities instance.
	 */
	public HospitalComplaintController() {
		HospitalComplaintController.Log4jPropertyConfigurator();
		db = new databaseUtilities();
	}

	/**
	 * Base64-decodes a path variable into a String using the platform default charset; if decoding
	 * throws, the error is logged and the raw input is returned so that decryption still receives
	 * a value.
	 */
	private static String decodeString(String p_message) {
		String _ret = "";

		try {
			byte[] bytesdecoded = Base64.decodeBase64(p_message.getBytes());
			_ret = new String(bytesdecoded);
		} catch (Exception ex) {
			_ret = p_message;
			logger.error("Error in decodeString : , Error : => " + ex.getMessage());
		}

		return _ret;
	}

	/**
	 * First signup step: creates a CMS-H m_user row keyed by the last 10 digits of the decrypted
	 * number, then stores a 4-digit OTP for it. The number comes from a request parameter and is
	 * decrypted directly, without the Base64 step that the GET handlers apply.
	 */
	@PostMapping(path = "/registermobilenumber", produces = "application/json")
	public ResponseEntity<CommonResponseObject> registerMobileNumber(@RequestParam(value = "mobilenumber", defaultValue = "0") String mobilenumber){
		// The raw, still-encrypted parameter is logged first; the decrypted number is appended
		// after <--> once decryption succeeds.
		String responseMessage = "Request for mobile number registeration : " + mobilenumber;
		logger.info(responseMessage);
		int alreadyregistered = 0;
		String sql = "";		
		long otp = 0;
		String clientip = "";
		int affectedRows = 0;
		long actualMobileNumber = 0;

		objCommonResponse = new CommonResponseObject();
		try {
			mobilenumber = SecurityUtils.decrypt(mobilenumber);			
			
			logger.info("Request for mobile number registeration : " + mobilenumber);
			responseMessage += " <--> " + mobilenumber;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// A missing parameter defaults to "0"; after decryption, null, empty, "0" and anything
		// shorter than 10 characters are refused.
		if (mobilenumber == null || mobilenumber.isEmpty() || mobilenumber.equals("0") || mobilenumber.length()<10) {
			logger.error("Please provide valid mobile number.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			// Only the trailing 10 characters are kept, so a country code in front is dropped; a
			// non-digit among those 10 makes parseLong throw, which returns EXCEPTION.
			actualMobileNumber =Long.parseLong(mobilenumber.substring(mobilenumber.length()-10));
			logger.info("Actual Mobile Number : " + actualMobileNumber);
		}catch(Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// A 10-character input such as -000000001 parses to -1, and zero or negative results are
		// refused here.
		if(actualMobileNumber <=0) {
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// This local template hides the db field; every handler opens its own template over
		// dsUsers like this.
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		// Only CMS-H rows count; a row with a null applicationname is compared as '' and never
		// matches.
		sql = "select count(*) from m_user where coalesce(applicationname,'') = 'CMS-H' and mobilenumber = ?;";
		try {
			alreadyregistered = db.queryForObject(sql, new Object[] { actualMobileNumber }, Integer.class);
			if (alreadyregistered > 0) {
				logger.error("This mobile number is already registered. Use userid and password to Login.");
				objCommonResponse = new CommonResponseObject(1, "This mobile number is already registered. Use userid and password to Login.",
						"USER_ALREADY_EXISTS");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				sql = "Insert into m_user(username,mobilenumber,applicationname) values(?,?,?)";
				// The number is written as both username and mobilenumber, so this placeholder
				// username stays until registerMobileUser replaces it.
				affectedRows = db.update(sql, new Object[] { actualMobileNumber,actualMobileNumber,"CMS-H" });
				if (affectedRows > 0) {
					// Asks for a 4-digit OTP from 1000 to 9999 that is not already in
					// m_otpdetails.otp, with up to five attempts; 0 means no free value was found.
					otp = generateuniquerandomNumber(db, 4, "m_otpdetails", "otp");

					try {
						// A failed IP lookup is only logged; the OTP row is then stored with an
						// empty clientip.
						clientip = getClientIpAddress(request);
						logger.info("Request comes from ip : " + clientip);
					} catch (Exception ex) {
						logger.error("Error in getting client ip address  : " + mobilenumber);
					}
					if (otp > 0) {
						// epoch is stored as whole seconds since 1970, because timestamp(0) drops
						// fractions; validateOTP compares it with the current epoch plus
						// otpValidUpTo.
						sql = "Insert into m_otpdetails(mobilenumber,otp,clientip,epoch) values(?,?,?,extract(epoch from now()::timestamp(0) with time zone))";
						affectedRows = db.update(sql, new Object[] { actualMobileNumber, otp, clientip });
						if(affectedRows>0) {
							// The OTP itself is echoed back in the response message.
							String additionMessage = "Use OTP : " + otp;
							logger.info("Mobile number registered : " + responseMessage);
							objCommonResponse = new CommonResponseObject(0, "Otp will be sent to you. " + additionMessage, "MOBILENUMBER_REGISTERED");
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
						

					} else {
						// The m_user row already exists at this point, so a new OTP has to come
						// from requestotp; calling this endpoint again would return
						// USER_ALREADY_EXISTS.
						logger.info("Mobile number registered, Error in OTP generation. Request OTP again. : " + responseMessage);
						objCommonResponse = new CommonResponseObject(1, "Mobile number registered, Error in OTP generation. Request OTP again",
								"OTP_NOT_GENERATED");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				}
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		// Reached when an insert reports zero affected rows; the user row may already exist at
		// that point.
		objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
		return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
	}

	/**
	 * Issues a fresh OTP for a number that is already registered. The path variable is
	 * Base64-decoded and then decrypted; after the daily limit check, earlier pending OTPs are
	 * retired before the new one is inserted, so the new row becomes the only pending one for that
	 * number.
	 */
	@GetMapping(path = "/requestotp/{mobilenumber}", produces = "application/json")
	public ResponseEntity<CommonResponseObject> requestOTP(@PathVariable("mobilenumber") String mobilenumber) {
		String responseMessage = "Request OTP for mobile number : " + mobilenumber;
		logger.info(responseMessage);
		int alreadyregistered = 0;
		String sql = "";
		long otp = 0;
		String clientip = "";
		int affectedRows = 0;
		int totalotpsendsofar = 0;
		long actualMobileNumber = 0;

		objCommonResponse = new CommonResponseObject();
		try {
			mobilenumber = SecurityUtils.decrypt(decodeString(mobilenumber));			
			
			logger.info("Request OTP for mobile number : " + mobilenumber);
			responseMessage += " <--> " + mobilenumber;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		if (mobilenumber.isEmpty() || mobilenumber.equals("0") || mobilenumber.length()<10) {
			logger.error("Please provide valid mobile number.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			actualMobileNumber =Long.parseLong(mobilenumber.substring(mobilenumber.length()-10));
			logger.info("Actual Mobile Number : " + actualMobileNumber);
		}catch(Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		if(actualMobileNumber <=0) {
			logger.error("Please provide valid mobile number.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		sql = "select count(*) from m_user where coalesce(applicationname,'') = 'CMS-H' and mobilenumber = ?;";
		try {
			alreadyregistered = db.queryForObject(sql, new Object[] { actualMobileNumber }, Integer.class);
			// The number must already have a CMS-H row from registermobilenumber.
			if (alreadyregistered == 0) {
				logger.error("This mobile number is not registered with us. Please registered first.");
				objCommonResponse = new CommonResponseObject(1, "This mobile number is not registered with us. Please registered first.",
						"USER_NOT_EXISTS");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				//check otp limit of the day
				sql = "select count(*) from m_otpdetails where mobilenumber = ? and createdon::date = now()::date;";
				// Counts every OTP row created today for the number, including the one written at
				// signup, against dailyOTPLimitPerUser.
				totalotpsendsofar = db.queryForObject(sql, new Object[] { actualMobileNumber }, Integer.class);
				if(totalotpsendsofar>=dailyOTPLimitPerUser) {
					logger.error("Your daily OTP limit i.e. "+ "\"" + dailyOTPLimitPerUser + "\"" + " has been exceeded." );
					objCommonResponse = new CommonResponseObject(1, "Your daily OTP limit i.e. "+ "\"" + dailyOTPLimitPerUser + "\"" + " has been exceeded.",
							"OTP_LIMIT_EXCEEDED");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				// Generate OTP
				otp = generateuniquerandomNumber(db, 4, "m_otpdetails", "otp");
				try {
					clientip = getClientIpAddress(request);
					logger.info("Request comes from ip : " + clientip);
				} catch (Exception ex) {
					logger.error("Error in getting client ip address  : " + mobilenumber);
				}
				if (otp > 0) {
					// invalidate earlier unused OTPs of this mobile number
					sql = "update m_otpdetails set otpvalidated = 2, otpvalidatedon = now() where otpvalidated = 0 and mobilenumber = ?";
					// Moves otpvalidated from 0 to 2 on every older pending row; validateOTP only
					// accepts rows still at 0, so those older codes stop working.
					affectedRows = db.update(sql, new Object[] { actualMobileNumber});
					
					sql = "Insert into m_otpdetails(mobilenumber,otp,clientip,epoch) values(?,?,?,extract(epoch from now()::timestamp(0) with time zone))";
					affectedRows = db.update(sql, new Object[] { actualMobileNumber, otp, clientip });
					if(affectedRows>0) {
						String additionMessage = "Use OTP : " + otp;
						logger.info("OTP generated : " + responseMessage);
						objCommonResponse = new CommonResponseObject(0, "OTP generated." + additionMessage, "OTP_GENERATED");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					// A zero-row insert ends the request with a null return rather than a
					// CommonResponseObject.
					return null;

				} else {
					logger.info("Error in OTP generation. Request OTP again. : " + responseMessage);
					objCommonResponse = new CommonResponseObject(1, "Error in OTP generation. Request OTP again",
							"OTP_NOT_GENERATED");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		

	}
	/**
	 * Checks a mobile number and OTP pair, both Base64-decoded and then decrypted, against the
	 * pending, unexpired rows in m_otpdetails for a registered CMS-H number.
	 */
	@GetMapping(path = "/validateotp/{mobilenumber}/{otp}", produces = "application/json")
	public ResponseEntity<CommonResponseObject> validateOTP(@PathVariable("mobilenumber") String mobilenumber,@PathVariable("otp") String p_otp) {
		String responseMessage = "Request OTP Validation number : " + mobilenumber + ", OTP : " + p_otp;
		logger.info(responseMessage);
		int alreadyregistered = 0;
		String sql = "";
		int isvalidotp = 0;
		long actualMobileNumber = 0;
		int otp = 0;
		

		objCommonResponse = new CommonResponseObject();
		try {
			mobilenumber = SecurityUtils.decrypt(decodeString(mobilenumber));
			String strotp = SecurityUtils.decrypt(decodeString(p_otp));
			// An empty decrypted OTP becomes 0 and is refused below; non-numeric text makes
			// parseInt throw, which yields INVALID_INPUT.
			otp = strotp.isEmpty() == true? 0 : Integer.parseInt(strotp);
			logger.info("Request OTP Validation number : " + mobilenumber);
			responseMessage += " <--> " + mobilenumber;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		if (mobilenumber.isEmpty() || mobilenumber.equals("0") || mobilenumber.length()<10) {
			logger.error("Please provide valid mobile number.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			actualMobileNumber =Long.parseLong(mobilenumber.substring(mobilenumber.length()-10));
			logger.info("Actual Mobile Number : " + actualMobileNumber);
		}catch(Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// Both checks share the INVALID_MOBILENUMBER tag, so a bad OTP value and a bad number look
		// the same to the client.
		if(actualMobileNumber <=0 || otp <=0) {
			logger.error("Please provide valid mobile number/OTP.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number/OTP.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		sql = "select count(*) from m_user where coalesce(applicationname,'') = 'CMS-H' and mobilenumber = ?;";
		try {
			alreadyregistered = db.queryForObject(sql, new Object[] { actualMobileNumber }, Integer.class);
			if (alreadyregistered == 0) {
				logger.error("This mobile number is not registered with us. Please registered first.");
				objCommonResponse = new CommonResponseObject(1, "This mobile number is not registered with us. Please registered first.",
						"USER_NOT_EXISTS");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				// The three conditions are ANDed: the right number and OTP, still pending, and no
				// older than otpValidUpTo seconds. The count is only read, and nothing in this
				// method changes otpvalidated.
				sql = "select count(*) from m_otpdetails where mobilenumber = ? and otp = ? and \r\n"
						+ "epoch + ? >= extract (epoch from now()::timestamp(0) with time zone) and otpvalidated = 0;";
				isvalidotp = db.queryForObject(sql, new Object[] { actualMobileNumber,otp,otpValidUpTo }, Integer.class);
				// Exactly one match is required; if two pending rows shared the same number and
				// OTP, the count would be 2 and the OTP would be refused.
				if(isvalidotp == 1) {
					logger.info("OTP is Validated : " + responseMessage);
					objCommonResponse = new CommonResponseObject(0, "Valid OTP", "OTP_VALIDATED");
				}else {
					logger.info("Invalid OTP : " + responseMessage);
					objCommonResponse = new CommonResponseObject(1, "InValid OTP", "OTP_NOT_VALIDATED");
				}
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		

	}
	
	/**
	 * Second signup step: gives the number's m_user row a chosen username and a BCrypt password,
	 * enables it, and grants ROLE_PATIENT. All three parameters are decrypted, and the number is
	 * reduced to its last 10 digits as in registerMobileNumber.
	 */
	@PostMapping(path = "/registermobileuser", produces = "application/json")
	public ResponseEntity<CommonResponseObject> registerMobileUser(
			@RequestParam(value = "mobilenumber", defaultValue = "0") String mobilenumber,
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password) {
		String responseMessage = "Request for mobile user registeration : " + mobilenumber + ", " + username;
		logger.info(responseMessage);
		int alreadyregistered = 0;
		String sql = "";
		int affectedRows = 0;
		long actualMobileNumber = 0;
		String hashedPassword = "";

		objCommonResponse = new CommonResponseObject();
		try {
			mobilenumber = SecurityUtils.decrypt(mobilenumber);
			username = SecurityUtils.decrypt(username);
			password = SecurityUtils.decrypt(password);
			logger.info("Request for mobile user registeration : " + mobilenumber + ", " + username);
			responseMessage += " <--> " + mobilenumber + ", " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		if (mobilenumber.isEmpty() || mobilenumber.equals("0") || mobilenumber.length()<10) {
			logger.error("Please provide valid mobile number.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number.", "INVALID_MOBILENUMBER");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			actualMobileNumber =Long.parseLong(mobilenumber.substring(mobilenumber.length()-10));
			logger.info("Actual Mobile Number : " + actualMobileNumber);
		}catch(Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// An empty username or password after decryption is refused along with a non-positive
		// number.
		if(actualMobileNumber <=0 || username.isEmpty() || password.isEmpty()) {
			logger.error("Please provide valid mobile number/UserName/Password.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid mobile number/UserName/Password.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		sql = "select count(*) from m_user where coalesce(applicationname,'') = 'CMS-H' and mobilenumber = ?;";
		try {
			alreadyregistered = db.queryForObject(sql, new Object[] { actualMobileNumber }, Integer.class);
			if (alreadyregistered == 0) {
				logger.error("This mobile number is not registered with us. Please registered first.");
				objCommonResponse = new CommonResponseObject(1, "This mobile number is not registered with us. Please registered first.",
						"USER_NOT_EXISTS");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				//generate BCrypt password
				try {
					// BCrypt salts each hash randomly, so the same password gives a different
					// stored string on every call; login therefore checks it with matches, not
					// with string equality.
					BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
					hashedPassword = passwordEncoder.encode(password);
				} catch (Exception ex) {
					logger.error("Error in password generation : " + mobilenumber + ", " + username + ", Error : " + ex.getMessage(), ex);
					objCommonResponse = new CommonResponseObject(1, "Error in password generation.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}

				if (hashedPassword.isEmpty()) {
					logger.error("Error in password generation : " + mobilenumber + ", " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in password generation.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				
				// Also sets enabled = 1, which login, resetPassword and the complaint handlers
				// require, and it updates every CMS-H row carrying this number.
				sql = "update m_user set username = ? , password = ?, lastpasswordchange = now()::date,enabled = 1 where coalesce(applicationname,'') = 'CMS-H' and mobilenumber = ?";
				affectedRows = db.update(sql, new Object[] {username,hashedPassword, actualMobileNumber });
				if (affectedRows > 0) {
					// The cross join pairs every CMS-H user with this username with every role
					// whose shortcode is ROLE_PATIENT, so the row count is users times matching
					// roles; with no such role it is 0 and the role-assignment error is returned
					// even though the user update has already run.
					sql = "insert into m_userrole(\"user\",role) select a.id usernameid,b.id roleid\r\n"
							+ " from m_user a cross join m_role b where b.shortcode = 'ROLE_PATIENT'\r\n"
							+ " and coalesce(a.applicationname,'') = 'CMS-H' and a.username = ?";
					affectedRows = db.update(sql, new Object[] { username });
					if(affectedRows>0) {
						logger.error("User registered successfully : " + mobilenumber + ", " + username);
						objCommonResponse = new CommonResponseObject(0, "User registered successfully", "USER_REGISTERED");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}else {
						logger.error("User registered but error in role assignment : " + mobilenumber + ", " + username);
						objCommonResponse = new CommonResponseObject(1, "User registered but error in role assignment", "EXCEPTION");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
					
				}else {
					logger.error("Error in user registration : " + mobilenumber + ", " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in user registration.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
			}
		}catch (DuplicateKeyException ex) {
			// Spring reports a unique-key violation as DuplicateKeyException; such a violation
			// from either statement above is reported as a username that is already taken.
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Duplicate!!!, Username " + "\"" + username + "\"" + " already exists. Try another Username.", "USER_ALREADY_EXISTS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	   
		
	}
	
	/**
	 * Replaces the BCrypt password of an enabled CMS-H user named by the decrypted username; an
	 * unknown user gets INVALID_USER and update or hashing problems get EXCEPTION.
	 */
	@PostMapping(path = "/resetpassword", produces = "application/json")
	public ResponseEntity<CommonResponseObject> resetPassword(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password) {
		String responseMessage = "Request for changing login password for username : " + username;
		logger.info(responseMessage);
		int userexists = 0;
		String sql = "";
		int affectedRows = 0;
		String hashedPassword = "";

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			password = SecurityUtils.decrypt(password);
			logger.info("Request for changing login password for username : " + username);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		if (username.isEmpty() || password.isEmpty()) {
			logger.error("Please provide valid username or password.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username or password.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		// Users with enabled other than 1 are treated as unknown.
		sql = "select count(*) from m_user where coalesce(applicationname,'') = 'CMS-H' and username = ? and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				//generate BCrypt password
				try {
					BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
					hashedPassword = passwordEncoder.encode(password);
				} catch (Exception ex) {
					logger.error("Error in password generation : " + username + ", Error : " + ex.getMessage(), ex);
					objCommonResponse = new CommonResponseObject(1, "Error in password generation.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}

				if (hashedPassword.isEmpty()) {
					logger.error("Error in password generation : " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in password generation.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				
				// The update itself is not limited to enabled rows; the count above is what
				// enforces that.
				sql = "update m_user set password = ?, lastpasswordchange = now()::date where coalesce(applicationname,'') = 'CMS-H' and username = ?";
				affectedRows = db.update(sql, new Object[] {hashedPassword,username });
				if (affectedRows > 0) {
					
					logger.error("Password changes successfully : " + username);
					objCommonResponse = new CommonResponseObject(0, "Password changed successfully", "PASSWORD_CHANGED");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					
				}else {
					logger.error("Error in changing password : " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in changing password.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	   
		
	}
	
	/**
	 * Checks a decrypted username and password with BCrypt and, on success, returns profile data,
	 * the role, image URLs and the hospital service and form-field lists. Every failure path
	 * returns a ValidUserResponse with status 1, a zero and nulls in the other slots, and a tag.
	 */
	@PostMapping(path = "/login", produces = "application/json")
	public ResponseEntity<ValidUserResponse> login(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(value = "password", defaultValue = "") String password) {
		String responseMessage = "Request for login for username : " + username;
		logger.info(responseMessage);
		int userexists = 0;
		String sql = "";		
		String hashedPassword = "";

		objValidUserResponse = new ValidUserResponse();
		try {
			username = SecurityUtils.decrypt(username);
			password = SecurityUtils.decrypt(password);
			logger.info("Request for login for username : " + username);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objValidUserResponse = new ValidUserResponse(1, "Please provide valid input.", 0,null,null,null,null,null,null,null,null,null, "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
		}
		
		
		if (username.isEmpty() || password.isEmpty()) {
			logger.error("Please provide valid username or password.");
			objValidUserResponse = new ValidUserResponse(1, "Please provide valid username or password.", 0,null,null,null,null,null,null,null,null,null, "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		// Only enabled CMS-H users get past this count.
		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objValidUserResponse = new ValidUserResponse(1, "Invalid username. " + username, 0,null,null,null,null,null,null,null,null,null, "INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
			} else {
				// The extractor returns the first row's password, or "" when there is no row;
				// coalesce turns a null password into "" as well, which leads to the no-password
				// branch.
				String qry = "select coalesce(password,'') as password from m_user where username = ?;";
				hashedPassword = db.query(qry, new Object[] { username }, new ResultSetExtractor<String>() {

					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return (rs.next() ? rs.getString("password") : "");
					}
				});

				if(!hashedPassword.isEmpty()) {
					  BCryptPasswordEncoder passwordEncoder = new BCryptPasswordEncoder();
					  // matches hashes the given password with the salt stored inside
					  // hashedPassword and compares the two results.
					  if(passwordEncoder.matches(password, hashedPassword)) {
						  String profilename = "";
						  String profilepic = "";
						  String userrole = "";
						  String appicon = null;
						  String token = null;
						  
						  List<Map<String, Object>> userInfo = null;
						  
						  
							// coalesce falls back to the username when description is null; the
							// inner joins return nothing for a user with no role row, and limit 1
							// picks a single row when the user has several roles.
							qry = "select coalesce(a.description,username) profilename,a.profilepicuuid,c.shortcode\r\n" + 
									"from m_user a inner join m_userrole b on a.id = b.user\r\n" + 
									"inner join m_role c on c.id = b.role where a.username = ? limit 1 ;";
							userInfo = db.queryForList(qry, new Object[] {username});
							// At most one row comes back; its three values are read in order, so
							// an exception on one leaves that value and the ones after it as empty
							// strings.
							for (Map<String, Object> data : userInfo) {
								try {
									profilename = data.get("profilename").toString();
									profilepic = data.get("profilepicuuid").toString();
									userrole = data.get("shortcode").toString();
								
								}catch(Exception ex) {
									logger.error("Error finding user info for : username : " + username + ex.getMessage(), ex);										
								}
							}
							
							// An empty role counts as a failed login even though the password
							// matched.
							if(!userrole.isEmpty()) {
								String clientip = "";
								
								try {
									clientip = getClientIpAddress(request);
									logger.info("Request comes from ip : " + clientip);
								} catch (Exception ex) {
									logger.error("Error in getting client ip address  : " + username);
								}
								
								// lastlogon keeps only the date, while lastlogonip is overwritten
								// on every successful login.
								sql = "update m_user set lastlogon = now()::date,lastlogonip = ? where coalesce(applicationname,'') = 'CMS-H' and username = ?";
								db.update(sql, new Object[] {clientip,username });
								
								logger.info(responseMessage + " : Valid User , Client IP : " + clientip);
								
								// Empty profile values are sent as null rather than "".
								profilename = profilename.isEmpty()? null : profilename;									
								if(!profilepic.isEmpty()) {
									// Image links reuse this request's URL: replacing /login with
									// / and appending getimage/ turns .../v1/login into
									// .../v1/getimage/<uuid>. String.replace swaps every
									// occurrence of /login in the URL.
									profilepic = request.getRequestURL().toString().replace("/login","/") + "getimage/" + profilepic ;
								}else {
									profilepic = null;
								}
								
								appicon = request.getRequestURL().toString().replace("/login","/") + "getappicon" ;
								// escalationTime, the two DAO lists and the URLs are filled in
								// only on this success path; the token stays null and the literal
								// NO is passed as given.
								objValidUserResponse = new ValidUserResponse(0, "Valid user", escalationTime,appicon,token,hospitalServiceDAO.getAllHospitalServices(),userrole,profilename,profilepic,"NO",null,hospitalFormFieldDAO.getAllHospitalFormFields(), "USER_VERIFIED");
								return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
							}else {
								logger.info(responseMessage + " : Invalid user");
								objValidUserResponse = new ValidUserResponse(1, "Invalid user", 0,null,null,null,null,null,null,null,null,null, "USER_NOT_VERIFIED");
								return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
							}
						  
					  }else {
						  logger.info(responseMessage + " : Invalid password");
						  objValidUserResponse = new ValidUserResponse(1, "Invalid password", 0,null,null,null,null,null,null,null,null,null, "USER_NOT_VERIFIED");
						  return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
					  }						  						
					} else {
						logger.info(responseMessage + " : Invalid user, No password is defined for user.");
						objValidUserResponse = new ValidUserResponse(1, "Invalid user,No password is defined for user.", 0,null,null,null,null,null,null,null,null,null, "USER_NOT_VERIFIED");
					    return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
					}
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objValidUserResponse = new ValidUserResponse(1, "Error : " + ex.getMessage(), 0,null,null,null,null,null,null,null,null,null, "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objValidUserResponse);
		}
	   
		
	}
	/**
	 * Stores an uploaded picture for an enabled user and records its UUID in m_user. A user who
	 * already has a UUID keeps it, so a new upload overwrites the same file and the existing
	 * getimage URL serves the new picture.
	 */
	@PostMapping(path = "/updateprofilepic", produces = "application/json")
	public ResponseEntity<CommonResponseObject> updateProfilePic(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(name = "profileimgtag", required = false) MultipartFile multiPart) {
		String responseMessage = "Request for updating profile pic for username : " + username;
		logger.info(responseMessage);
		int userexists = 0;
		String sql = "";
		String profilePicUUID = "";
		int affectedRows = 0;		

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			logger.info("Request for updating profile pic for username : " + username);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		// profileimgtag is optional at binding time, so a missing file reaches this check as null.
		if (username.isEmpty() || multiPart == null) {
			logger.error("Please provide valid username or profile pic.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username or profile pic.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {
				//get profilepic uuid
				try {
					final String qry = "select coalesce(profilepicuuid,'') as profilepicuuid from m_user where username = ?;";
					// Returns "" when there is no row or when the column is null.
					profilePicUUID = db.query(qry, new Object[] { username }, new ResultSetExtractor<String>() {

						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return (rs.next() ? rs.getString("profilepicuuid") : "");
						}
					});
					
					try {
						if(profilePicUUID.isEmpty()) {
							profilePicUUID = UUID.randomUUID().toString();
						}
						File convFile = new File(profilePicDirectory + "/" + profilePicUUID);
						// transferTo writes the uploaded content to this path.
						multiPart.transferTo(convFile);
						
					}catch(Exception ex) {
						// A failed write is only logged; the UUID is still saved below, and
						// getAvatar falls back to generic.jpg when the file is absent.
						logger.error("Error in uploading profile pic : " + username + ex.getMessage(), ex);
					}
					

					// PostgreSQL folds the unquoted profilePicUUID to lower case, so this writes
					// the same profilepicuuid column that was read above.
					sql = "update m_user set profilePicUUID = ? where coalesce(applicationname,'') = 'CMS-H' and username = ?";
					affectedRows = db.update(sql, new Object[] { profilePicUUID, username });
					if (affectedRows > 0) {

						logger.error("Profile pic changed successfully : " + username);
						objCommonResponse = new CommonResponseObject(0, "Profile pic changed successfully",
								"PROFILE_PIC_CHANGED");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

					} else {
						logger.error("Error in changing profile picture. : " + username);
						objCommonResponse = new CommonResponseObject(1, "Error in changing profile picture.", "EXCEPTION");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				} catch (Exception ex) {
					logger.error(
							"Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
					objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}

			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	   
		
	}
	
		
	/**
	 * Serves a profile picture by the UUID given in the login response, re-encoded as GIF whatever
	 * its stored format. A missing file falls back to generic.jpg, and if that is also missing the
	 * body is null.
	 */
	@GetMapping(value = "/getimage/{imageId}", produces = MediaType.IMAGE_GIF_VALUE)
	public @ResponseBody
	byte[] getAvatar(HttpServletRequest request,
			@PathVariable("imageId") String imageId) {
		try {
			String fileName = imageId;
			// imageId is appended to the directory path as given.
			String fullFileName = profilePicDirectory + "/" + fileName;

			File f = new File(fullFileName);
			if (!f.exists()) {
				fullFileName = profilePicDirectory + "/" + "generic.jpg";
			}

			f = new File(fullFileName);
			if (!f.exists()) {
				return null;
			}
			InputStream fileAvatar = new FileInputStream(fullFileName);

			// ImageIO.read decodes the stored bytes into an image, which ImageIO.write then
			// encodes as GIF into memory.
			BufferedImage imgAvatar = ImageIO.read(fileAvatar);
			ByteArrayOutputStream imgRender = new ByteArrayOutputStream();
			ImageIO.write(imgAvatar, "gif", imgRender);

			return imgRender.toByteArray();
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage() + "in getimage", ex);
			return null;
		} catch (IOException ex) {
			logger.error(ex.getMessage() + "in getimage", ex);
			return null;
		}

	}
	
	/**
	 * Same flow as getAvatar for the fixed file appicon.png, falling back to generic.jpg in the
	 * icon directory.
	 */
	@GetMapping(value = "/getappicon", produces = MediaType.IMAGE_GIF_VALUE)
	public @ResponseBody
	byte[] getAppIcon(HttpServletRequest request) {
		try {
			String fileName = "appicon.png";
			String fullFileName = appIconDirectory + "/" + fileName;

			File f = new File(fullFileName);
			if (!f.exists()) {
				fullFileName = appIconDirectory + "/" + "generic.jpg";
			}

			f = new File(fullFileName);
			if (!f.exists()) {
				return null;
			}
			InputStream fileAvatar = new FileInputStream(fullFileName);

			BufferedImage imgAvatar = ImageIO.read(fileAvatar);
			ByteArrayOutputStream imgRender = new ByteArrayOutputStream();
			ImageIO.write(imgAvatar, "gif", imgRender);

			return imgRender.toByteArray();
		} catch (FileNotFoundException ex) {
			logger.error(ex.getMessage() + "in getimage", ex);
			return null;
		} catch (IOException ex) {
			logger.error(ex.getMessage() + "in getimage", ex);
			return null;
		}

	}
		
	/**
	 * Overwrites description and emailid of an enabled user with the decrypted values; empty
	 * inputs are stored as empty strings and clear the earlier values. login later shows
	 * description as the profile name.
	 */
	@PostMapping(path = "/updateprofile", produces = "application/json")
	public ResponseEntity<CommonResponseObject> updateProfile(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(name = "profilename", defaultValue = "") String profilename,
			@RequestParam(name = "profileemailid", defaultValue = "") String profileemailid) {
		
		String responseMessage = "Request for updating profile details for username : " + username;
		logger.info(responseMessage);
		int userexists = 0;
		String sql = "";		
		int affectedRows = 0;		

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			profilename = SecurityUtils.decrypt(profilename);
			profileemailid = SecurityUtils.decrypt(profileemailid);
			logger.info("Request for updating profile details for username : " + username);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		if (username.isEmpty()) {
			logger.error("Please provide valid username.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {				
				sql = "update m_user set description = ?, emailid = ? where coalesce(applicationname,'') = 'CMS-H' and username = ?";
				affectedRows = db.update(sql, new Object[] { profilename, profileemailid, username });
				if (affectedRows > 0) {
					logger.error("Profile details updated successfully : " + username);
					objCommonResponse = new CommonResponseObject(0, "Profile details updated successfully",
							"PROFILE_DETAILS_CHANGED");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				} else {
					logger.error("Error in changing profile details : " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in changing profile details.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}

				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
	}
	
	/**
	 * Registers a complaint: decrypts the username and the form-field JSON, turns each typed field
	 * into a column of complaint.t_complaints, adds a dated complaint number, then writes a
	 * pbx.t_cdr row and a first history entry. signature is decrypted only when present, while
	 * pic1, pic2 and extraremarks are stored as received.
	 */
	@PostMapping(path = "/complaint", produces = "application/json")
	public ResponseEntity<CommonResponseObject> complaint(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(name = "complaintjson", defaultValue = "") String complaintjson,
			@RequestParam(name = "signature", defaultValue = "") String signature,
			@RequestParam(name = "pic1", defaultValue = "") String pic1,
			@RequestParam(name = "pic2", defaultValue = "") String pic2,
			@RequestParam(name = "extraremarks", defaultValue = "") String extraremarks) {
		
		String responseMessage = "Request for registering complaint by username : " + username;
		logger.info(responseMessage);
		
		int userexists = 0;
		String sql = "";		
		int affectedRows = 0;
		long complaintno = 0;
		String remarks = "";
		String mobilenumber = "";
		String service = "";
		String patientname = "";
		String uhid = "";
		HospitalFormFields formFieldsData = new HospitalFormFields();

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			complaintjson = SecurityUtils.decrypt(complaintjson);
			
			// The client sends a bare JSON array of fields; wrapping turns [ ... ] into
			// {"hospitalFormFieldsList": [ ... ]} so that it binds to HospitalFormFields.
			if(!complaintjson.isEmpty()) {
				complaintjson = "{\r\n" + 
						"	\"hospitalFormFieldsList\":" + complaintjson +"}";			
			}
			
			if(!signature.isEmpty())
			{
				signature = SecurityUtils.decrypt(signature);
			}
			responseMessage += " <--> " + username;
			logger.info("Request for registering complaint by username : " + username + ", Complaint data : " + complaintjson);
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		if (username.isEmpty() || complaintjson.isEmpty()) {
			logger.error("Please provide valid username or complaint data.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username or complaint data.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			ObjectMapper mapper = new ObjectMapper();
			// Malformed JSON makes readValue throw, which ends the request with INVALID_INPUT.
			formFieldsData = mapper.readValue(complaintjson, HospitalFormFields.class);
			// A body without that list, or with an empty one, is refused before any database work.
			if (formFieldsData.getHospitalFormFieldsList() == null) {
				logger.error("Invalid complaint data.");
				objCommonResponse = new CommonResponseObject(1, "Invalid complaint data.", "INVALID_INPUT");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

			if (formFieldsData.getHospitalFormFieldsList().size() == 0) {
				logger.error("Invalid complaint data.");
				objCommonResponse = new CommonResponseObject(1, "Invalid complaint data.", "INVALID_INPUT");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}

		} catch (Exception ex) {
			logger.error("Error in parsing complaint data : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error in parsing complaint data.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);
		// Complaint data and the dialer row go to dsSwitch, while the user check uses dsUsers.
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {				
				String columnname = "";
				String columnvalue = "";
				List<Object> columnparams = new ArrayList<Object>();

				// Five keys are also copied into locals for the dialer and history rows: service,
				// mobilenumber, remarks, name and uhid.
				for (HospitalFormField fields : formFieldsData.getHospitalFormFieldsList()) {
					if (!fields.getKey().isEmpty()) {
						if (fields.getKey().equals("service")) {
							service = fields.getValue().trim();
						}else if (fields.getKey().equals("mobilenumber")) {
							mobilenumber = fields.getValue().trim();
						}else if (fields.getKey().equals("remarks")) {
							remarks = fields.getValue().trim();
						}else if (fields.getKey().equals("name")) {
							patientname = fields.getValue().trim();
						}else if (fields.getKey().equals("uhid")) {
							uhid = fields.getValue().trim();
						}
						
						// Datatypes C, M and A turn a null value into "", N into "0" and B into
						// "false"; a field with any other datatype adds no column. Each key
						// becomes a quoted column name with a matching ? placeholder.
						if (fields.getDatatype().equals("C") || fields.getDatatype().equals("M")
								|| fields.getDatatype().equals("A")) {
							columnname += quoteIdentifier(fields.getKey());
							columnname += ",";
							columnvalue += "?";
							columnvalue += ",";
							columnparams.add(fields.getValue() == null ? "" : fields.getValue().trim());
						} else if (fields.getDatatype().equals("N")) {
							columnname += quoteIdentifier(fields.getKey());
							columnname += ",";
							columnvalue += "?";
							columnvalue += ",";
							columnparams.add(fields.getValue() == null ? "0" : fields.getValue().trim());
						} else if (fields.getDatatype().equals("B")) {
							columnname += quoteIdentifier(fields.getKey());
							columnname += ",";
							columnvalue += "?";
							columnvalue += ",";
							columnparams.add(fields.getValue() == null ? "false" : fields.getValue().trim());
						}
					}
				}
				
				// A complaint needs at least one column and a non-empty service field; otherwise
				// it ends as Empty data.
				if(!columnname.isEmpty() && !service.isEmpty()) {
					
					Date cNow = new Date();
					SimpleDateFormat cmsdate = new SimpleDateFormat("yyMMdd");
					try {						
						// The number is six date digits (yyMMdd) followed by the day's counter
						// padded to three digits, so the 7th complaint of a day ends in 007 and
						// the 1000th ends in 1000, one digit longer. If the counter comes back as
						// "", only the six date digits remain; if parsing throws, complaintno
						// stays 0.
						complaintno = Long.parseLong(cmsdate.format(cNow) + generateComplaintNo(dbSwitch));
					} catch (Exception ex) {
						logger.error("Error in Generating Complaint No : , Error : " + ex.getMessage(), ex);
					}
					
					// These six fixed columns follow the form columns, and their values are added
					// to columnparams in the same order so that placeholders and values stay
					// aligned.
					columnname += "complaintraiseddby,complaintno,signature,pic1,pic2,extraremarks";
					columnvalue += "?,?,?,?,?,?";
					columnparams.add(username);
					columnparams.add(complaintno);
					columnparams.add(signature);
					columnparams.add(pic1);
					columnparams.add(pic2);
					columnparams.add(extraremarks);
					
					sql = "insert into complaint.t_complaints(";
					sql += columnname;
					sql += ") values(";
					sql += columnvalue;
					sql += ");";
					
					// The logged statement shows only placeholders, not the values.
					logger.info("sql : " + sql);
					// complaint fields from the JSON are stored in t_complaints along with the user who raised it
					if (!sql.isEmpty()) {
						// untyped parameters let the database convert each value to its column type
						int[] columntypes = new int[columnparams.size()];
						Arrays.fill(columntypes, Types.OTHER);
						affectedRows = dbSwitch.update(sql, columnparams.toArray(), columntypes);
					}
					
					// The dialer and history rows are written only after the complaint insert
					// reports a row.
					if(affectedRows>0) {						
						
						try {
							//entry in t_cdr for dialer
							sql = "insert into pbx.t_cdr (uuid,coral_dialid,coral_billaccount,coral_balance,column1,column2,column5,column6,column7,column8,column9,column10,cc_queue,cc_agent_type,coral_app) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
							// The dialer row has coral_dialid = complaintno, coral_app ivrsupport
							// and coral_balance 0; assignComplaint and closeComplaint later find
							// it by those first two columns and change coral_balance.
							Object[] param1 = { UUID.randomUUID().toString(), complaintno, mobilenumber, 0, service, service, patientname, uhid, signature, pic1, pic2, extraremarks, "APP", username, "ivrsupport" };
							int[] type1 = { Types.OTHER, Types.BIGINT, Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
							dbSwitch.update(sql, param1 , type1);
							
							//complaint history entry
							sql = "insert into complaint.m_complainthistory (complaintno,actor,action,actiondate,remarks) values(?,?,?,now(),?)";
							// The history row takes remarks from the form fields, not
							// extraremarks.
							Object[] param = { complaintno, username, "New registration", remarks };
							int[] type = { Types.BIGINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
							dbSwitch.update(sql, param, type);
							
							
						}catch(Exception ex) {
							// If either insert here fails, the response is EXCEPTION even though
							// the complaint row has already been written.
							logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
							objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
							return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
						}
						
						
						logger.error("Complaint registered successfully : " + username + ", Complaint no : " + complaintno);
						objCommonResponse = new CommonResponseObject(0, "Complaint registered successfully, Complaint no : " + complaintno,
								"COMPLAINT_REGISTERED");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}else {
						logger.error("Error in registering complaint : " + username);
						objCommonResponse = new CommonResponseObject(1, "Error in registering complaint.", "EXCEPTION");
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}					
				}else {
					logger.error("Error in registering complaint, Empty data. : " + username);
					objCommonResponse = new CommonResponseObject(1, "Error in registering complaint. Empty data.", "EXCEPTION");
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
				
	}
	
	/**
	 * Lists one day's complaints from complaint.v_complaintdetails, chosen by usertype. Only
	 * username is Base64-decoded and decrypted; date and usertype are used as sent.
	 */
	@GetMapping(path = "/getcomplainthistory/{username}/{date}/{usertype}", produces = "application/json")
	public ResponseEntity<ComplaintHistoryResponse> getComplaintHistory(@PathVariable("username") String username, @PathVariable("date") String date, @PathVariable("usertype") String usertype) {
		String responseMessage = "Request for complaint history username : " + username + ", date : " + date + ", usertype : " + usertype;
		logger.info(responseMessage);
		
		int userexists = 0;
		String sql = "";
		ComplaintHistoryResponse objComplaintHistoryResponse = new ComplaintHistoryResponse();
		List<HospitalComplaint> listHospitalComplaintHistory = new ArrayList<HospitalComplaint>();
		
		try {
			username = SecurityUtils.decrypt(decodeString(username));
			logger.info("Request for complaint history username : " + username);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objComplaintHistoryResponse = new ComplaintHistoryResponse(1, "Please provide valid input.",null,null,null,null,"INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objComplaintHistoryResponse);
		}
		
		
		if (username.isEmpty()) {
			logger.error("Please provide valid username.");
			objComplaintHistoryResponse = new ComplaintHistoryResponse(1, "Please provide valid username.",null,null,null,null,"INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objComplaintHistoryResponse);
		}
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objComplaintHistoryResponse = new ComplaintHistoryResponse(1, "Please provide valid username.",null,null,null,null,"INVALID_DETAILS");
				return ResponseEntity.status(HttpStatus.OK).body(objComplaintHistoryResponse);
			} else {
				
				List<Map<String, Object>> userInfo = null;				
				
				usertype = usertype.isEmpty()? "P":usertype ;
				
				//returns complaints for - H for HelpDesk, S for Service Provider Agent, P for Patient
				if(usertype.equals("H")) {
					// The filter compares the text form of complainttime's date with the date
					// string, so the string must match the database's date text exactly.
					sql = "select a.id,a.compsource,a.complainttype service,a.complaintno,\r\n" + 
						" a.complainttime,a.complaintdesc,a.currentstatus,a.pendingat,\r\n" + 
						" coalesce(a.complaintcreatedby,'')complaintcreatedby,coalesce(a.patientname,'') patientname,coalesce(a.uhid,'')uhid\r\n" + 
						" ,coalesce(a.signature,'')signature,coalesce(a.pic1,'')pic1,coalesce(a.pic2,'')pic2,coalesce(a.extraremarks,'')extraremarks"
						+ " From complaint.v_complaintdetails a where a.complainttime::date::text = ?";
					userInfo = dbSwitch.queryForList(sql, new Object[] {date});
				}else if(usertype.equals("S")) {
					sql = "select a.id,a.compsource,a.complainttype service,a.complaintno,\r\n" + 
							" a.complainttime,a.complaintdesc,a.currentstatus,a.pendingat,\r\n" + 
							" coalesce(a.complaintcreatedby,'')complaintcreatedby,coalesce(a.patientname,'') patientname,coalesce(a.uhid,'')uhid\r\n" + 
							" ,coalesce(a.signature,'')signature,coalesce(a.pic1,'')pic1,coalesce(a.pic2,'')pic2,coalesce(a.extraremarks,'')extraremarks"
							+ " From complaint.v_complaintdetails a where a.agentid = ? and a.complainttime::date::text = ?";
					// For S the username is matched against agentid; the default branch matches it
					// against complaintcreatedby.
					userInfo = dbSwitch.queryForList(sql, new Object[] {username, date});
				}else{
					sql = "select a.id,a.compsource,a.complainttype service,a.complaintno,\r\n" + 
							" a.complainttime,a.complaintdesc,a.currentstatus,a.pendingat,\r\n" + 
							" coalesce(a.complaintcreatedby,'')complaintcreatedby,coalesce(a.patientname,'') patientname,coalesce(a.uhid,'')uhid\r\n" + 
							" ,coalesce(a.signature,'')signature,coalesce(a.pic1,'')pic1,coalesce(a.pic2,'')pic2,coalesce(a.extraremarks,'')extraremarks"
							+ " From complaint.v_complaintdetails a where a.complaintcreatedby = ? and a.complainttime::date::text = ?";
					userInfo = dbSwitch.queryForList(sql, new Object[] {username, date});
				}
				
				// Every column goes through toString, so a null in a column without coalesce, such
				// as pendingat or complaintdesc, throws; that row is logged and left out, and the
				// other rows are still returned.
				for (Map<String, Object> data : userInfo) {
					try {
						        HospitalComplaint objHospitalComplaintHistory = new HospitalComplaint(Long.parseLong(data.get("id").toString()),
						        		data.get("compsource").toString(),
						        		data.get("service").toString(),
						        		Long.parseLong(data.get("complaintno").toString()),
						        		data.get("complainttime").toString(),
						        		data.get("complaintdesc").toString(),
						        		data.get("currentstatus").toString(),
						        		data.get("pendingat").toString(),
						        		data.get("complaintcreatedby").toString(),
						        		data.get("patientname").toString(),
						        		data.get("uhid").toString(),
						        		data.get("signature").toString(),
						        		data.get("pic1").toString(),
						        		data.get("pic2").toString(),
						        		data.get("extraremarks").toString()
								);
						        listHospitalComplaintHistory.add(objHospitalComplaintHistory);
								
							
						
					}catch(Exception ex) {
						logger.error("Error fetching complaint history : username : " + username + ex.getMessage(), ex);
					}
				}
				
				// The extra arguments are fixed: the text complainttime, a JSON array of column
				// keys, and a JSON object mapping keys to display labels, followed by the rows.
				objComplaintHistoryResponse = new ComplaintHistoryResponse(0, "OK","complainttime","[\"id\", \"complaintsource\",\"pendingat\",\"complaintdesc\"]",
						"[{\"id\": \"ID\",\"complaintsource\": \"Source\",\"service\": \"Service\",\"complaintno\": \"Request No\","
						+ "\"complainttime\": \"Time\",\"complaintdesc\": \"Complaint Text\",\"currentstatus\": \"Status\",\"pendingat\": \"Pending At\","
						+ "\"complaintcreatedby\": \"Creater\",\"patientname\": \"Name\",\"uhid\": \"UHID\"}]"
						,listHospitalComplaintHistory,"OK");
						
				return ResponseEntity.status(HttpStatus.OK).body(objComplaintHistoryResponse);
				
				
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objComplaintHistoryResponse = new ComplaintHistoryResponse(1, "Error Message : " + ex.getMessage(),null,null,null,null,"EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objComplaintHistoryResponse);
		}
	   
	}
	
	/**
	 * Closes a complaint for an enabled user: status 3 in t_complaints, coral_balance 3 in the
	 * dialer row, and a Task Closed history entry. complaintno is a plain long parameter and is
	 * not decrypted; a missing value defaults to 0 and is refused.
	 */
	@PostMapping(path = "/closecomplaint", produces = "application/json")
	public ResponseEntity<CommonResponseObject> closeComplaint(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(name = "complaintno", defaultValue = "0") long complaintno,
			@RequestParam(value = "remarks", defaultValue = "") String remarks) {
		String responseMessage = "Request for closing complaint by username : " + username;		
		logger.info(responseMessage);
		
		int userexists = 0;
		String sql = "";

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			logger.info("Request for closing complaint by username : " + username + ", complaintno : " + complaintno);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		if (username.isEmpty() || complaintno == 0) {
			logger.error("Please provide valid username or valid complaint no.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username or complaint no.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {								
				//Close complaint			
				sql = "update complaint.t_complaints set status = ? , lastactiontakenby = ? , lastactiontakenon = now() where complaintno = ?";
				// The three statements run in order without reading their affected-row counts, so
				// COMPLAINT_CLOSED is returned whenever none of them throws.
				dbSwitch.update(sql, new Object[] { 3, username, complaintno });
				
				//Update dialer
				sql = "update pbx.t_cdr set coral_balance=? where coral_dialid=? and coral_app='ivrsupport'";
				// coral_balance 3 is the value that getComplaintCount counts as closed.
				Object[] param1 = {3,complaintno};
				int[] type1 = {Types.INTEGER, Types.BIGINT };
				dbSwitch.update(sql, param1, type1);
				
				//complaint history entry
				sql = "insert into complaint.m_complainthistory (complaintno,actor,action,actiondate,remarks)  values(?,?,?,now(),?)";
				// Empty remarks are stored as Closed.
				Object[] param2 = { complaintno, username, "Task Closed" , remarks.isEmpty()? "Closed":remarks};
				int[] type2 = { Types.BIGINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR };
				dbSwitch.update(sql, param2, type2);
				
				logger.error("Complaint closed successfully : " + username + ", Complaint no : " + complaintno);
				objCommonResponse = new CommonResponseObject(0, "Complaint closed successfully.", "COMPLAINT_CLOSED");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	   
	}
	
	/**
	 * Returns counts per complaint state for a single day, read from complaint.v_complaintdetails
	 * by coral_balance. No username is checked; the date is Base64-decoded and decrypted.
	 */
	@GetMapping(path = "/getcomplaintcount/{date}", produces = "application/json")
	public ResponseEntity<ComplaintCountResponse> getComplaintCount(@PathVariable("date") String date) {
		String responseMessage = "Request for complaint count date : " + date;
		logger.info(responseMessage);
		
		String sql = "";
		ComplaintCountResponse objComplaintCountResponse = new ComplaintCountResponse();
		
		try {
			date = SecurityUtils.decrypt(decodeString(date));
			logger.info("Request for complaint count date : " + date);
			responseMessage += " <--> " + date;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			// A decryption failure returns the empty ComplaintCountResponse built above rather
			// than an error tag.
			return ResponseEntity.status(HttpStatus.OK).body(objComplaintCountResponse);
		}
		
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		try {
				
				List<Map<String, Object>> complaintsCount = null;
				// coral_balance 0 to 3 are counted as pending for assignment, assigned to agent,
				// pending for approval and closed. The reported date is the latest complaint
				// time's date, or the latest closedon date when the highest coral_balance is 3.
				sql = "select case when max(coral_balance) != 3 then max(complainttime)::date \r\n" + 
						"else max(complaint.closedon(complaintno)::timestamp without time zone)::date end as complaintdate,\r\n" + 
						"sum(case when coral_balance = 0 then 1 else 0 end) \"pendingforassignment\",\r\n" + 
						"sum(case when coral_balance = 1 then 1 else 0 end) \"assignedtoagent\",\r\n" + 
						"sum(case when coral_balance = 2 then 1 else 0 end) \"pendingforapproval\",\r\n" + 
						"sum(case when coral_balance = 3 then 1 else 0 end) \"closed\"\r\n" + 
						" from complaint.v_complaintdetails where 1=1";
				
				// Filtering on one date and grouping by that date leaves at most one row.
				sql+= "  and complaintdate::date::text = ? ";
				sql+= " group by complaintdate::date";
				
				complaintsCount = dbSwitch.queryForList(sql, new Object[] {date});
				// With no matching row the empty response object is returned; otherwise each
				// count's text is parsed to int.
				for (Map<String, Object> data : complaintsCount) {
					try {						        
						        objComplaintCountResponse = new ComplaintCountResponse(
						        		(String)data.get("complaintdate").toString(),
						        		Integer.parseInt(data.get("pendingforassignment").toString()),
						        		Integer.parseInt(data.get("assignedtoagent").toString()),
						        		Integer.parseInt(data.get("pendingforapproval").toString()),
						        		Integer.parseInt(data.get("closed").toString())
						        	);
								
							
						
					}catch(Exception ex) {
						logger.error("Error fetching complaint count : date : " + date + ex.getMessage(), ex);
					}
				}
						
				return ResponseEntity.status(HttpStatus.OK).body(objComplaintCountResponse);
				
				
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			// A query failure returns a null body.
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
	   
	}
	
	/**
	 * Lists engineers from complaint.v_dept_engineer_list for one department, or for every
	 * department when the decrypted service is exactly ALL; rows with an empty userid are
	 * excluded.
	 */
	@GetMapping(path = "/getserviceagentlist/{service}", produces = "application/json")
	public ResponseEntity<List<ServiceAgentList>> getServiceAgentList(@PathVariable("service") String service) {
		String responseMessage = "Request for service agent list service : " + service;
		logger.info(responseMessage);
		
		String sql = "";
		ServiceAgentList objServiceAgentList = new ServiceAgentList();
		 List<ServiceAgentList> listServiceAgentList = new ArrayList<ServiceAgentList>();
		
		try {
			service = SecurityUtils.decrypt(decodeString(service));
			logger.info("Request for service agent list : " + service);
			responseMessage += " <--> " + service;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			// A decryption failure returns an empty list.
			return ResponseEntity.status(HttpStatus.OK).body(listServiceAgentList);
		}
		
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		try {
				
				List<Map<String, Object>> complaintsCount = null;
				sql = "select id,coalesce(deptname,'') service,coalesce(userid,'') serviceenggid,coalesce(description,'') serviceenggname\r\n" + 
						"from complaint.v_dept_engineer_list where coalesce(userid,'') <> '' and ('ALL' = ? or lower(deptname) = ?)\r\n" + 
						"order by id";
					
				// The value is bound twice: as given for the ALL test, which is case-sensitive,
				// and lower-cased for deptname. Radiology and radiology therefore match the same
				// rows, while all is treated as a department name.
				complaintsCount = dbSwitch.queryForList(sql, new Object[] {service,service.toLowerCase()});
				for (Map<String, Object> data : complaintsCount) {
					try {						        
						        // A row whose id does not parse as an int is logged and left out.
						        objServiceAgentList = new ServiceAgentList(Integer.parseInt(data.get("id").toString()),
						        		data.get("service").toString(),
						        		data.get("serviceenggid").toString()
						        		,data.get("serviceenggname").toString()
						        	);
						        listServiceAgentList.add(objServiceAgentList);
								
							
						
					}catch(Exception ex) {
						logger.error("Error fetching service agent list service : " + service + " Error : " + ex.getMessage(), ex);
					}
				}
						
				return ResponseEntity.status(HttpStatus.OK).body(listServiceAgentList);
				
				
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			// A query failure returns a null body instead of a list.
			return ResponseEntity.status(HttpStatus.OK).body(null);
		}
	   
	}
	
	/**
	 * Marks a complaint as assigned: status 1 in t_complaints, coral_balance 1 and cc_agent in the
	 * dialer row, and an assigned to agent history entry. The decrypted username is written as the
	 * acting user, the dialer agent and the history touser alike.
	 */
	@PostMapping(path = "/assigncomplaint", produces = "application/json")
	public ResponseEntity<CommonResponseObject> assignComplaint(
			@RequestParam(value = "username", defaultValue = "") String username,
			@RequestParam(name = "complaintno", defaultValue = "0") long complaintno,
			@RequestParam(value = "remarks", defaultValue = "") String remarks) {
		String responseMessage = "Request for assigning complaint to service agent : " + username;		
		logger.info(responseMessage);
		
		int userexists = 0;
		String sql = "";

		objCommonResponse = new CommonResponseObject();
		try {
			username = SecurityUtils.decrypt(username);
			logger.info("Request for assigining complaint to service agent : " + username + ", complaintno : " + complaintno);
			responseMessage += " <--> " + username;
		} catch (Exception ex) {
			logger.error("Please provide valid input. Error : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Please provide valid input.", "INVALID_INPUT");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		if (username.isEmpty() || complaintno == 0) {
			logger.error("Please provide valid username or valid complaint no.");
			objCommonResponse = new CommonResponseObject(1, "Please provide valid username or complaint no.", "INVALID_DETAILS");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		
		JdbcTemplate db = new JdbcTemplate(dsUsers);
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);

		sql = "select count(*) from m_user where username = ? and coalesce(applicationname,'') = 'CMS-H' and enabled = 1;";
		try {
			userexists = db.queryForObject(sql, new Object[] { username }, Integer.class);
			if (userexists == 0) {
				logger.error("Invalid username. " + username);
				objCommonResponse = new CommonResponseObject(1, "Invalid username. " + username,"INVALID_USER");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			} else {								
				//Assign complaint			
				sql = "update complaint.t_complaints set status = ? , lastactiontakenby = ? , lastactiontakenon = now() where complaintno = ?";
				dbSwitch.update(sql, new Object[] { 1, username, complaintno });
				
				//Update dialer
				sql = "update pbx.t_cdr set coral_balance=?,cc_agent=? where coral_dialid=? and coral_app='ivrsupport'";
				// coral_balance 1 is what getComplaintCount counts as assigned to agent.
				Object[] param1 = {1,username,complaintno};
				int[] type1 = {Types.INTEGER,Types.VARCHAR, Types.BIGINT };
				dbSwitch.update(sql, param1, type1);
				
				//complaint history entry
				sql = "insert into complaint.m_complainthistory (complaintno,actor,action,actiondate,remarks,touser)  values(?,?,?,now(),?,?)";
				// Empty remarks become Assigned to agent.
				Object[] param2 = { complaintno, username, "assigned to agent" , remarks.isEmpty()? "Assigned to agent.":remarks, username};
				int[] type2 = { Types.BIGINT, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR,Types.VARCHAR };
				dbSwitch.update(sql, param2, type2);
				
				logger.error("Complaint assigned successfully : " + username + ", Complaint no : " + complaintno);
				objCommonResponse = new CommonResponseObject(0, "Complaint assigned successfully.", "COMPLAINT_ASSIGNED");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		} catch (Exception ex) {
			logger.error("Error : " + responseMessage + ", Error Message : " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, "Error : " + ex.getMessage(), "EXCEPTION");
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	   
	}
	
	/**
	 * Turns a form key into a quoted PostgreSQL identifier: trims it, lower-cases it with
	 * Locale.ROOT and doubles any embedded quote, so  Bed"No  becomes "bed""no". Lower-casing
	 * keeps the name equal to the form an unquoted column name folds to.
	 */
	private static String quoteIdentifier(String p_name) {
		return "\"" + p_name.trim().toLowerCase(Locale.ROOT).replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns the next zero-padded per-day complaint counter from pbx.generatecmsno, which holds
	 * one row per day: it reads today's varnum, adds one and updates the row, or inserts varnum 1
	 * when today has no row. Returns "" when no connection can be obtained or when a statement
	 * fails before the number is formatted.
	 */
	private static String generateComplaintNo(JdbcTemplate db) {
		String cmsno = "";

		PreparedStatement query=null;
        ResultSet rs=null;
		String qry = "";
		Date cNow = new Date();
		int cmsCount = 0;
		boolean found = false;
		// Today is taken from the JVM clock as yyyy-MM-dd and compared with created_on cast to a
		// date.
		SimpleDateFormat vardate = new SimpleDateFormat("yyyy-MM-dd");
		Connection conn=null;
		
		try {
			conn= db.getDataSource().getConnection();
		}catch(Exception ex) {
			logger.error("Error in Getting Connection : " + ex.getMessage(), ex);
		}
		
		if(conn != null) {
		try{
			qry="select varnum from pbx.generatecmsno where created_on::date=?::date";
			query=conn.prepareStatement(qry);
			query.setString(1, vardate.format(cNow));
			rs=query.executeQuery();
			// If several rows share today's date, the last one read sets cmsCount.
			while(rs.next())
			{
				found=true;
				cmsCount=rs.getInt("varnum");
			}
			
			if(found){
				if(query!=null){query.close();}
				if(rs!=null){rs.close();}
				cmsCount++;
				// %03d pads to at least three digits: 1 becomes 001, 42 becomes 042, and 1000
				// stays 1000.
				cmsno=String.format("%03d",cmsCount);
				qry="update pbx.generatecmsno set varnum=? where created_on::date=?::date";
					query=conn.prepareStatement(qry);
					query.setInt(1, cmsCount);
					query.setString(2,vardate.format(cNow));
					query.executeUpdate();
			}
			else{
				if(query!=null){query.close();}
				if(rs!=null){rs.close();}
				cmsCount++;
				cmsno=String.format("%03d",cmsCount);
				// The new row is dated by the database's now() and starts the day's count at 1.
				qry="insert into pbx.generatecmsno (created_on,varnum)values(now(),?)";
				query=conn.prepareStatement(qry);
				query.setInt(1, cmsCount);
				query.executeUpdate();
			}
			
		}
		catch(SQLException ex){
			logger.error("Exception at module cmsRecodingComplaint of generateComplaintNo message:"+ex.getMessage(), ex);
		}
		finally{
			// This connection came straight from the DataSource rather than through JdbcTemplate,
			// so it has to be closed here.
			try{
				if(query!=null){query.close();}
				if(rs!=null){rs.close();}
				if(conn!=null){conn.close();}
			}
			catch(SQLException ex){
				logger.error("Exception at module cmsRecodingComplaint of generateComplaintNo message:"+ex.getMessage(), ex);
			}
		}
		}
		return cmsno;
	}
	
	/**
	 * Picks the client address from x-forwarded-for, then Proxy-Client-IP, then
	 * WL-Proxy-Client-IP, skipping any that is absent, empty or the text unknown, and otherwise
	 * uses the socket's remote address. A forwarded header that lists several addresses is
	 * returned whole, only trimmed.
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
	 * Draws a random number of 4, 6 or 8 digits that does not yet appear in the given table
	 * column, making up to five attempts; returns 0 when the arguments are unusable or every
	 * attempt fails.
	 */
	private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table, String p_columnname) {
		long _randomnumber = 0;
		int _duplicatenumber = 1;
		int maxrepeat = 5;
		String qry = "";

		// A null db, a length of 0 or less, or an empty table or column name skips generation and
		// returns 0.
		if ((db != null) && (p_length > 0) && (!p_table.isEmpty()) && (!p_columnname.isEmpty())) {
			do {
				try {
					_duplicatenumber = 1;
					if (p_length == 4) {
						try {							
							// nextDouble lies in [0,1), so floor(x*9000) runs from 0 to 8999 and
							// adding 1000 gives 1000 to 9999; the 6- and 8-digit branches scale
							// the same way.
							_randomnumber = (long) Math.floor(randomGenerator.nextDouble() * 9000) + 1000;							
						} catch (Exception ex) {
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}
					} else if (p_length == 6) {
						try {
							_randomnumber = (long) Math.floor(randomGenerator.nextDouble() * 900000) + 100000;							
						} catch (Exception ex) {
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}
					} else if (p_length == 8) {
						try {
							_randomnumber = (long) Math.floor(randomGenerator.nextDouble() * 90000000) + 10000000;							
						} catch (Exception ex) {
							logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
						}
					}

					// Table and column names are joined into the SQL text, and the callers here
					// pass the fixed names m_otpdetails and otp; the column is cast to bigint to
					// compare it with the candidate.
					qry = "select count(*) from " + p_table + " where " + p_columnname + "::bigint = ?";
					_duplicatenumber = db.queryForObject(qry, new Object[] { _randomnumber },Integer.class);
					// A duplicate resets the candidate to 0, which keeps the loop going.
					if (_duplicatenumber > 0) {
						_randomnumber = 0;
						logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
					}

				} catch (Exception ex) {
					logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
					// A query error also resets the candidate to 0 and uses up one attempt.
					_randomnumber = 0;
				}

				// maxrepeat starts at 5, so the body runs at most five times, stopping early once
				// a candidate is non-zero and had no match. A length other than 4, 6 or 8 leaves
				// the candidate at 0 in every round, so 0 is returned.
				maxrepeat--;
			} while (maxrepeat > 0 && (_duplicatenumber == 1 || _randomnumber == 0));
		} else {
			_randomnumber = 0;
		}

		// Only whether a number was produced is logged, not the number itself.
		logger.info(p_length + " digit random number generated : " + (_randomnumber > 0));

		return _randomnumber;
	}
}
