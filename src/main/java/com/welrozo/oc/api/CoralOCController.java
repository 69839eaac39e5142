/*
 * Serves a REST API under /oc/api/v1 for conference participant views and call-queue views. It
 * reads two JDBC data sources and sends commands to a FreeSWITCH switch. Conference views merge
 * the switch's live member XML with channel and extension rows and drop repeats by caller number
 * through distinctByKey. Control endpoints turn request values into conference, uuid_kill,
 * originate or uuid_deflect commands sent through one shared command dialer, an XML-RPC client or
 * a UDP packet. Queue views gather an agent's queues and list waiting calls, plus transfers whose
 * channel columns updateTransferDetails writes later on a background thread. Handled failures are
 * logged and reported in the body with HTTP 200.
 */
package com.welrozo.oc.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.common.objects.ProperNamingUtil;
import com.welrozo.config.env.databaseUtilities;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;
import com.welrozo.restapi.pbxservice.api.XmlRPCClient;

import java.security.SecureRandom;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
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

/**
 * Spring keeps one instance of a controller by default, so the fields below, the command dialer
 * among them, are shared by concurrent requests. Every per-request value is kept in locals.
 */
@RestController
@RequestMapping(path = "/oc/api/v1")
public class CoralOCController {
	private static final Logger logger = Logger.getLogger(CoralOCController.class);
	/**
	 * This one dialer fetches every conference member list and runs every fs_cli command issued
	 * here. It is created with the controller rather than injected.
	 */
	private commandDialer objCommandDialer = new commandDialer();
	/**
	 * SecretKeySpec takes the UTF-8 bytes of this string as they are, so its byte length fixes the
	 * AES key size. 16 bytes gives AES-128, and a length other than 16, 24 or 32 makes cipher init
	 * throw. The IV below must be exactly 16 bytes for CBC.
	 */
	private static String CIPHER_KEY = "CHANGE_ME_KEY_16";
	private static String CIPHER_IV = "1234567890123456";
	/**
	 * Supplies the SIP services URL, gateway flag, SIP server info and SBC address used by
	 * dialInConference, and the name flag read by CallerName. Both callers check it for null
	 * before use.
	 */
	@Autowired
	private CoralMeetSystemConfig meetConfig;

	@Autowired
	HttpServletRequest servletrequest;

	/**
	 * Switch database. pbx.extensions, channels, pbx.m_control_rluserver, pbx.directorylist and
	 * callcenter.coraltiers are all read through it.
	 */
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;
	
	/**
	 * Call center database. agents, tiers, members, members_coralacd, t_abandonedmembers and
	 * callcenter.operatormaster are read through it.
	 */
	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;
	
	databaseUtilities db;

	/**
	 * Loads the log4j XML configuration from a fixed file path. Any exception is swallowed, so
	 * construction goes on whether or not the file could be applied.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			String _log4loc = "/etc/coraltelecom/CRCPBXServiceAPI.xml";
			DOMConfigurator.configure(_log4loc);
		} catch (Exception er) {

		}
	}

	/**
	 * Runs the logging setup on every construction, before the utilities object is made.
	 */
	public CoralOCController() {
		Log4jPropertyConfigurator();
		this.db = new databaseUtilities();
	}
	
	/**
	 * Decodes Base64 text into a string, using the platform default charset both for the input
	 * bytes and for the result. Input that is not valid Base64 is logged and returned unchanged,
	 * so the caller cannot tell decoded text from undecoded text by the result. A null input
	 * throws inside the try and comes back as null.
	 */
	private static String Base64decode(String p_message) {
		String _ret = "";
		try {
			byte[] bytesEncoded = Base64.getDecoder().decode(p_message.getBytes());
			_ret = new String(bytesEncoded);
		} catch (Exception ex) {
			_ret = p_message;
			logger.error("Error in decodeString : , Error : => " + ex.getMessage());
		}
		return _ret;
	}
	
	/**
	 * Returns the raw decoded bytes. Unlike Base64decode, it signals invalid or null input with
	 * null rather than echoing the input back.
	 */
	private static byte[] decode(String p_message) {
		try {
			byte[] bytesdecoded = Base64.getDecoder().decode(p_message);
			return bytesdecoded;
		} catch (Exception ex) {
			logger.error("Error in decode : , Error : => " + ex.getMessage());
			return null;
		}
	}
	
	/**
	 * AES in CBC mode with PKCS5 padding from the SunJCE provider, using the two static strings as
	 * key and IV. Padding is always added, so the output is the UTF-8 length rounded up to the
	 * next multiple of 16. For example, 5 bytes of text give 16 bytes of output and exactly 16
	 * bytes give 32.
	 */
	public static byte[] encrypt(String plainText) throws Exception
	{
		Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
	    
		SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8"), "AES");
	    cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
	    return cipher.doFinal(plainText.getBytes("UTF-8"));
	} 
	
	/**
	 * Reverses encrypt only when the same key and IV strings are used. Input whose length is not a
	 * multiple of 16, or whose padding does not check out, makes doFinal throw, and that exception
	 * reaches the caller.
	 */
	public static String decrypt(byte[] cipherText) throws Exception
    {
		Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding", "SunJCE");
		SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8"), "AES");
	    cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
	     
	    return new String(cipher.doFinal(cipherText),"UTF-8");
    }

	/**
	 * Takes the first usable value in this order: x-forwarded-for, Proxy-Client-IP,
	 * WL-Proxy-Client-IP, then the socket peer address. A missing value, an empty value or
	 * 'unknown' in any case counts as unusable. A forwarded header holding a comma-separated chain
	 * is returned whole after trimming, not split.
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
	 * Draws a number of 4, 6 or 8 digits that is not yet stored in p_table.p_columnname, making at
	 * most five attempts. It returns 0 when every attempt clashes or fails. Any other length never
	 * sets the number, so the method always returns 0 for it. The table and column names are
	 * placed into the SQL text; only the drawn number is bound.
	 */
	private static long generateuniquerandomNumber(JdbcTemplate db, int p_length, String p_table,
			String p_columnname) {
		long _randomnumber = 0;
		int _duplicatenumber = 1;
		int maxrepeat = 5;
		String qry = "";
		SecureRandom random = new SecureRandom();

		// p_table and p_columnname must be non-null, since isEmpty is called on them here, outside
		// any try. A null db or a length of zero or less skips the loop and returns 0.
		if (db != null && p_length > 0 && !p_table.isEmpty() && !p_columnname.isEmpty()) {
			try {
				// Retries while the last draw was a duplicate or was reset to 0. The finally block
				// decrements the counter even when the query throws, so a failing query still uses
				// up one of the five passes.
				while (maxrepeat > 0 && (_duplicatenumber == 1 || _randomnumber == 0)) {
					try {
						_duplicatenumber = 1;
						if (p_length == 4) {
							try {
								// nextDouble lies in [0,1), so floor of the product runs from 0 to
								// 8999 and adding 1000 gives 1000 to 9999, always four digits.
								_randomnumber = (long) Math.floor(random.nextDouble() * 9000) + (long) Math.floor(1000);
							} catch (Exception ex) {
								logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
							}
						} else if (p_length == 6) {
							try {
								// Same scaling for six digits: 0 to 899999 plus 100000 gives
								// 100000 to 999999.
								_randomnumber = (long) Math.floor(random.nextDouble() * 900000) + (long) Math.floor(100000);
							} catch (Exception ex) {
								logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
							}
						} else if (p_length == 8) {
							try {
								_randomnumber = (long) Math.floor(random.nextDouble() * 90000000)
										+ (long) Math.floor(10000000);
							} catch (Exception ex) {
								logger.error("Error in generating PIN  : " + ex.getMessage(), ex);
							}
						}

						// The stored column is cast with ::bigint so it compares numerically with
						// the bound long. A stored value that cannot be cast makes the query
						// throw, which counts as a failed attempt and zeroes the number.
						qry = "select count(*) from " + p_table + " where " + p_columnname + "::bigint = ?";
						_duplicatenumber = db.queryForObject(qry, new Object[] { _randomnumber },
								Integer.class);

						// A clash zeroes the number so that the loop condition forces another
						// draw. If the fifth draw also clashes, the method returns 0.
						if (_duplicatenumber > 0) {
							_randomnumber = 0;
							logger.info(p_length + " digit duplicate random number generated : " + _randomnumber);
						}
					} catch (Exception ex) {
						logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
						_randomnumber = 0;
					} finally {
						maxrepeat--;
					}
				}
			} catch (Exception ex) {
				logger.error("Error in generateuniquerandomNumber " + ex.getMessage(), ex);
				_randomnumber = 0;
			}
		}

		// The logged value is 0 when no unique number was found.
		logger.info(p_length + " digit random number generated : " + _randomnumber);
		return _randomnumber;
	}
	/**
	 * Builds a conference's participant list from four sources in priority order. These are
	 * members the switch reports live, group numbers with a ringing or active channel, group
	 * numbers with no conference channel, and the owner entry. The group is the comma list held in
	 * the data column of extension conferencegroup. Each source is filled in its own try, so one
	 * failing query leaves only that source empty. The returned count is the number of live
	 * members kept, not the size of the merged list.
	 */
	public ConferenceListResponse getConferenceStatus(JdbcTemplate db, String conferencenumber, String conferencegroup) {
		ConferenceListResponse returnValue = new ConferenceListResponse();
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> listConferenceMemberFinal = new ArrayList<ConferenceMember>();
		List<ConferenceMember> userNotInConf = new ArrayList<ConferenceMember>();
		List<ConferenceMember> userNotDialed = new ArrayList<ConferenceMember>();
		List<ConferenceMember> ownerDetails = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		String sql = "";
		String command = "";
		String allcontactnumber = "";
		try{
			String conferenceData = "";

			/* <---------------------------------- Conference and User Status---------------------------------> */
			try{
				// Asks the switch for the member list as XML. Anything that does not start with
				// the XML declaration, including null or an error text, is treated as no live
				// conference.
				command = "conference " + conferencenumber + " xml_list";				
				conferenceData = objCommandDialer.getConferenceMemeberList(command);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
			}
			
			if (conferenceData != null && !conferenceData.isEmpty() && conferenceData.startsWith("<?xml")) {
				logger.info("Conference detail found : ");
				try{
					// A parse failure or a failing group lookup is logged below and leaves the
					// live list empty.
					listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
					
					// The group's member numbers arrive as one comma-separated string. An unknown
					// extension gives an empty string.
					sql = "select coalesce(data, '') allnumber from pbx.extensions where extension = ?";
					allcontactnumber = db.query(sql,new Object[] {conferencegroup},new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("allnumber") : "";
					}
					});
					
					// Live members are processed only when the group list is non-empty, so a group
					// extension without data yields no live entries and a connected count of zero.
					// Each member gets a display name. Its caller number is replaced by the
					// original number recorded on its conference channel, when one exists.
					if (!allcontactnumber.isEmpty() && listConferenceMember.size() > 0) for(ConferenceMember conf : listConferenceMember){
						String CallerName = CallerName(db, conf.get_callernumber());
						conf.set_callername(CallerName);
						
						String CallerActualNumber = getCallerNumber(db, conf.getUuid(), conf.getCaller_id_number());
						if(!CallerActualNumber.isEmpty()) conf.set_callernumber(CallerActualNumber);
						
						// Tags the member 2 when its number equals the conference number and 1
						// when it is an entry of the group list; otherwise the flag keeps the
						// value the parser gave it. Wrapping both sides in commas makes the test
						// match whole entries only. With group '101,102', caller 102 matches
						// ',102,' but caller 10 does not.
						if(conf.get_callernumber().equalsIgnoreCase(conferencenumber)){
							conf.set_ispartofgroup(2);
						}else if(("," + allcontactnumber + ",").contains("," + conf.get_callernumber() + ",")){
							conf.set_ispartofgroup(1);
						}
						listConferenceMemberFinal.add(conf);
					}

				}catch(Exception ex){
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}
			}else{
				logger.info("No Conference detail found");
			}
		}catch(Exception ex){
			logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
		}
		
		/*Dbg*/
		for(ConferenceMember obj : listConferenceMemberFinal){
			logger.info("listConferenceMemberFinal : " + obj.getCaller_id_number());
		}
		/*Dbg*/
		
		/* <---------------------------------- Conference and User Status final---------------------------------> */

		/* <---------------------------------- User Disconnected Status---------------------------------> */
		try {

			List<Map<String, Object>> userNotInConfMap = null;
			// Splits the group list into one row per number and joins each to a channel whose
			// coral_original_num matches. It then reads the linked leg, d by uuid first and then c
			// by call_uuid, among legs whose original number differs from their dest. Status is
			// '2' for RINGING or EARLY, with a missing leg counted as RINGING, and '3' for ACTIVE;
			// any other state gives ''. The outer case reports a ringing leg as '3' when neither
			// its cid_num nor its dest is the conference number.
			sql = "select distinct\r\n"
					+ "case when (coalesce(cid_num,'')  != ? and coalesce(dest,'') != ?) and Status = '2' Then '3' else coalesce(a.Status,'') end Status,\r\n"
					+ "coalesce(number,'')number,coalesce(partyname,'')partyname,coalesce(cid_num,'')cid_num,coalesce(dest,'')dest from("
					+ "\r\nselect \r\n"
					+ "case when coalesce(d.callstate,coalesce(c.callstate,'RINGING')) IN ('RINGING','EARLY') then '2'\r\n"
					+ "else case when coalesce(d.callstate,coalesce(c.callstate,'RINGING')) = 'ACTIVE' Then '3' end end Status,\r\n"
					+ "a.allnumber number,''::text partyname,\r\n"
					+ "coalesce(d.dest,coalesce(c.cid_num,'')) cid_num,coalesce(d.cid_num,coalesce(c.dest,'')) dest,coalesce(d.initial_cid_num,coalesce(c.initial_cid_num,''))initial_cid_num\r\n"
					+ "from (\r\nselect regexp_split_to_table(data, ',') allnumber from pbx.extensions where extension = ?"
					+ "\r\n) as a\r\n"
					+ "inner join channels b on a.allnumber = b.coral_original_num \r\n"
					+ "left join channels c on b.uuid = c.call_uuid and coalesce(c.coral_original_num,'') <> coalesce(c.dest,'')"
					+ "\r\nleft join channels d on d.uuid = b.call_uuid and coalesce(d.coral_original_num,'') <> coalesce(d.dest,'')"
					+ "\r\n)a;";
			
			// Bound in placeholder order: the conference number for the cid_num test, the
			// conference number for the dest test, then the group extension.
			userNotInConfMap = db.queryForList(sql, new Object[] {conferencenumber, conferencenumber, conferencegroup});

			// Each row becomes an entry with the number, its display name, the dest, the computed
			// status and group flag 1. The query coalesces these columns to '', so toString does
			// not meet null here.
			for (Map<String, Object> _userNotInConf : userNotInConfMap) {
				try {
					ConferenceMember objConferenceMember = new ConferenceMember(null, null, null, null,
							null, null, null, null, null, null, null,
							null, null, null, null, null, null, null, null,
							null, null, null, null, null, null,
							null, _userNotInConf.get("number").toString(), CallerName(db, _userNotInConf.get("number").toString()), _userNotInConf.get("dest").toString(),
							_userNotInConf.get("Status").toString(), 1,
							false, false, null);
					userNotInConf.add(objConferenceMember);
				} catch (Exception ex) {
					logger.error("Error in getting User Not in Conference list. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting User Not in Conference list. Error -> " + ex.getMessage(), ex);
		} 
		/*Dbg*/
		for(ConferenceMember obj : userNotInConf){
			logger.info("userNotInConf : " + obj.getCaller_id_number());
		}
		/*Dbg*/
		/* <---------------------------------- User Disconnected Status final---------------------------------> */

		/* <---------------------------------- User Not Dialed ---------------------------------> */

		try {
			List<Map<String, Object>> userNotDialedMap = null;
			// Lists group numbers that no conference-application channel carries as its original
			// number. The left join leaves b's columns null for those numbers, and the where
			// clause keeps only such rows, each with status '1'. Channels whose original number
			// equals their dest are ignored in the join, so those channels do not count as
			// carrying a number either.
			sql = "select '1' Status,coalesce(a.allnumber,'') number,''::text partyname,coalesce(b.cid_num,'') cid_num,coalesce(b.dest,'') dest\r\n"
					+ "from (\r\n"
					+ "    select regexp_split_to_table(data, ',') allnumber from pbx.extensions where extension = ?\r\n"
					+ ") as a\r\n"
					+ "left join channels b on a.allnumber = b.coral_original_num and b.application = 'conference' and coalesce(b.coral_original_num,'') <> coalesce(b.dest,'')\r\n"
					+ " where coalesce(b.coral_original_num,'') = '';";
			
			userNotDialedMap = db.queryForList(sql, new Object[] {conferencegroup});

			for (Map<String, Object> _userNotInConf : userNotDialedMap) {
				try {
					ConferenceMember objConferenceMember = new ConferenceMember(null, null, null, null,
							null, null, null, null, null, null, null,
							null, null, null, null, null, null, null, null,
							null, null, null, null, null, null,
							null, _userNotInConf.get("number").toString(), CallerName(db, _userNotInConf.get("number").toString()), _userNotInConf.get("dest").toString(),
							_userNotInConf.get("Status").toString(), 1,
							false, false, null);
					userNotDialed.add(objConferenceMember);
				} catch (Exception ex) {
					logger.error("Error in getting User Not Dialed list. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting User Not Dialed list. Error -> " + ex.getMessage(), ex);
		}
		
		/*Dbg*/
		for(ConferenceMember obj : userNotDialed){
			logger.info("userNotDialed : " + obj.getCaller_id_number());
		}
		/*Dbg*/
		
		/* <---------------------------------- User Not Dialed final---------------------------------> */
		
		/*Owner*/

		try {
			// The owner entry uses the conference number, status '1' and group flag 2, the same
			// flag a live member gets when its number equals the conference number.
			String CallerName = CallerName(db, conferencenumber);
			ConferenceMember objConferenceMember = new ConferenceMember(null, null, null, null,
					null, null, null, null, null, null, null,
					null, null, null, null, null, null, null, null,
					null, null, null, null, null, null,
					null, conferencenumber, CallerName, "", "1", 2,
					false, false, null);
			ownerDetails.add(objConferenceMember);
		} catch (Exception ex) {
			logger.error("Error in getting Owner list. Error -> " + ex.getMessage(), ex);
		}
		
		//Dbg
		for(ConferenceMember obj : ownerDetails){
			logger.info("ownerDetails : " + obj.getCaller_id_number());
		}
		//Dbg
		
		/* <-------------------Concat all above 4 data to get final data---------------------------> */

		/* <----------------- Final List---------------------------> */
		try {
			// distinctByKey keeps the first element seen for each caller number, so the merge
			// order sets priority. Live entries beat disconnected ones, and those beat not-dialed
			// ones and then the owner. Each distinctByKey call has its own map, so the last filter
			// repeats the check across both halves. If 102 is live and also not dialed, only the
			// live entry survives. A null caller number makes ConcurrentHashMap throw, and the
			// default empty response is then returned.
			Stream<ConferenceMember> stream1 = listConferenceMemberFinal.stream();
		    Stream<ConferenceMember> stream2 = userNotInConf.stream();
		    Stream<ConferenceMember> stream3 = userNotDialed.stream();
		    Stream<ConferenceMember> stream4 = ownerDetails.stream();

		    Stream<ConferenceMember> resultingStream =
		    		Stream.concat(stream1, stream2)
		    		.filter
		    		(distinctByKey (ConferenceMember::get_callernumber));
		    
		    Stream<ConferenceMember> resultingStream2 =
		    		Stream.concat(stream3, stream4) 
		    		.filter
		    		(distinctByKey (ConferenceMember::get_callernumber));

		    Stream<ConferenceMember> finalStream =
		            Stream.concat(resultingStream, resultingStream2)
		             .filter
		              (distinctByKey (ConferenceMember::get_callernumber));
		    
		    // The connected count is the size of the live list, taken before merging.
		    returnValue = new ConferenceListResponse(listConferenceMemberFinal.size(), finalStream.collect(Collectors.toList()));
			
		} catch (Exception ex) {
			logger.error("Error in getting Conference Status. Error -> " + ex.getMessage(), ex);
		}
		/* <----------------- Final list---------------------------> */
		return returnValue;
	}
	
	/**
	 * Builds a conference's participant list without a group. Its sources are live members from
	 * the switch XML, numbers ringing with the conference number as caller id, and the owner
	 * entry, with hand-raise state added to live members. Live and ringing entries get group flag
	 * 1 and the owner gets 2; ringing entries get status '2'. The returned count is the number of
	 * live members kept.
	 */
	public ConferenceListResponse getConferenceStatusV1(JdbcTemplate db, String conferencenumber) {
		ConferenceListResponse returnValue = new ConferenceListResponse();
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ArrayList<ConferenceMember> listConferenceMemberFinal = new ArrayList<ConferenceMember>();
		List<ConferenceMember> ownerDetails = new ArrayList<ConferenceMember>();
		List<ConferenceMember> ringingParticipant = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		String sql = "";
		String command = "";
		
		/* With Hand Raised Status */
		ArrayList<ConferenceMember> listConferenceMemberFinalWithHandRaisedStatus = new ArrayList<ConferenceMember>();
		try{
			String conferenceData = "";

			/* <---------------------------------- Conference and User Status---------------------------------> */
			try{
				command = "conference " + conferencenumber + " xml_list";				
				conferenceData = objCommandDialer.getConferenceMemeberList(command);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
			}
			
			if (conferenceData != null && !conferenceData.isEmpty() && conferenceData.startsWith("<?xml")) {
				logger.info("Conference detail found : ");
				try{
					listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);

					if(listConferenceMember.size() > 0) for(ConferenceMember conf : listConferenceMember){
						// Entries whose caller number is 'siprec', in any case, are skipped, so
						// they appear neither in the list nor in the connected count.
						if(conf.get_callernumber().equalsIgnoreCase("siprec")) continue;
						String CallerName = CallerName(db, conf.get_callernumber());
						conf.set_callername(CallerName);
						// Unlike getConferenceStatus, live members here need no group list and all
						// get flag 1, so an owner who is live is tagged 1, not 2.
						String CallerActualNumber = getCallerNumber(db, conf.getUuid(), conf.getCaller_id_number());
						if(!CallerActualNumber.isEmpty()) conf.set_callernumber(CallerActualNumber);
						conf.set_ispartofgroup(1);/* Number */
						listConferenceMemberFinal.add(conf);
					}

				}catch(Exception ex){
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}
			}else{
				logger.info("No Conference detail found");
			}
		}catch(Exception ex){
			logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
		}
		
		/*Dbg*/
		for(ConferenceMember obj : listConferenceMemberFinal){
			logger.info("listConferenceMemberFinal : " + obj.getCaller_id_number());
		}
		/*Dbg*/
		
		/*Owner*/
		String CallerName = CallerName(db, conferencenumber);
		try {
			// The owner name is looked up just above, outside this try; CallerName catches its own
			// errors and falls back to the number.
			ConferenceMember objConferenceMember = new ConferenceMember(null, null, null, null,
					null, null, null, null, null, null, null,
					null, null, null, null, null, null, null, null,
					null, null, null, null, null, null,
					null, conferencenumber, CallerName, "", "1", 2,
					false, false, null);
			ownerDetails.add(objConferenceMember);
		} catch (Exception ex) {
			logger.error("Error in getting Owner list. Error -> " + ex.getMessage(), ex);
		}
		
		//Dbg
		for(ConferenceMember obj : ownerDetails){
			logger.info("ownerDetails : " + obj.getCaller_id_number());
		}
		//Dbg
		
		/* Participant with status Ringing */
		try {

			List<Map<String, Object>> ringingInConference = null;
			// Finds channels outside the conference application that are RINGING or EARLY, carry
			// an original number, and show the conference number as cid_num. jointime is the whole
			// seconds since the channel was created, as text, and distinct removes repeated rows.
			sql = "select distinct uuid,coral_original_num,(extract(epoch from now()::timestamp(0) with time zone) - created_epoch)::text jointime from channels "
					+ "where coalesce(application,'') <> 'conference' and coalesce(callstate,'') in ('RINGING','EARLY') and coalesce(coral_original_num,'') <> '' and "
					+ "coalesce(cid_num,'') = ?;";
			
			ringingInConference = db.queryForList(sql, new Object[] {conferencenumber});

			for (Map<String, Object> _ringingInConference : ringingInConference) {
				try {
					// Ringing entries pass the channel uuid and the join time among the positional
					// arguments, along with the original number and its looked-up name.
					ConferenceMember objConferenceMember = new ConferenceMember(null, null, null, null,
							null, null, null, null, null, null, null,
							_ringingInConference.get("uuid").toString(), null, null, _ringingInConference.get("jointime").toString(), null, null, null,
							null, null, null, null, null, null,
							null, null, _ringingInConference.get("coral_original_num").toString(), CallerName(db, _ringingInConference.get("coral_original_num").toString()), "",
							"2", 1,
							false, false, null);
					
					ringingParticipant.add(objConferenceMember);
				} catch (Exception ex) {
					logger.error("Error in getting User Ringing in Conference list. Error -> " + ex.getMessage(), ex);
				}
			}
		} catch (Exception ex) {
			logger.error("Error in getting User Ringing in Conference list. Error -> " + ex.getMessage(), ex);
		} 
		
		// If this block throws, the hand-raise list stays empty and the live members drop out of
		// the final result, while the connected count still includes them.
		try {
			List<Map<String, Object>> handRaisedList = null;
			// Reads channels with ishandraised = 1 whose dest is the conference number.
			// waitingtimestr formats the seconds since the hand was raised as HH24:MI:SS, measured
			// against the current time in the Asia/Kolkata zone, so 75 seconds shows as 00:01:15.
			sql = "select a.uuid,\r\n"
					+ "datediff('second',a.handraisedat::timestamp(0),current_timestamp AT TIME ZONE 'Asia/Kolkata')::int waitingtime,\r\n"
					+ "TO_CHAR((datediff('second',a.handraisedat::timestamp(0),current_timestamp AT TIME ZONE 'Asia/Kolkata') || ' second')::interval, 'HH24:MI:SS') waitingtimestr\r\n"
					+ "from channels a \r\n"
					+ "where a.ishandraised = 1 and a.dest = ?;";
					
			handRaisedList = db.queryForList(sql, new Object[] {conferencenumber});
			// For each hand-raised row, every live member is appended again and the member whose
			// uuid matches is flagged. With two rows each member is added twice, but the copies
			// are the same objects, so a flag set in any pass shows in whichever copy the distinct
			// filter keeps. With no rows, the live list is copied across once, unchanged.
			if(handRaisedList.size() > 0) for (Map<String, Object> _handRaisedList : handRaisedList) {
				try {
					if(listConferenceMemberFinal.size() > 0) for(ConferenceMember obj : listConferenceMemberFinal) {
						// Matching is by channel uuid, so a member whose XML uuid is not the
						// hand-raised channel's uuid keeps its hand down.
						if(_handRaisedList.get("uuid").toString().equals(obj.getUuid())){
							obj.setHandRaised(true);
							obj.setHandRaisedAt(_handRaisedList.get("waitingtimestr").toString());
						}
						listConferenceMemberFinalWithHandRaisedStatus.add(obj);
					}
				}catch (Exception ex) {
					logger.error("Error in getting User With Hand Raised in Conference list. Error -> " + ex.getMessage(), ex);
				}
			}else{
				listConferenceMemberFinalWithHandRaisedStatus.addAll(listConferenceMemberFinal);
			}
		} catch (Exception ex) {
			logger.error("Error in getting User With Hand Raised in Conference list. Error -> " + ex.getMessage(), ex);
		} 
		
		/* <-------------------Concat all above 3 data to get final data---------------------------> */

		/* <----------------- Final List---------------------------> */
		try {
			Stream<ConferenceMember> stream1 = listConferenceMemberFinalWithHandRaisedStatus.stream();
		    Stream<ConferenceMember> stream2 = ringingParticipant.stream();
		    Stream<ConferenceMember> stream4 = ownerDetails.stream();

		    // Live members come first, then ringing entries, then the owner, and the first entry
		    // for each caller number wins. A ringing number that is already live is dropped. The
		    // owner entry appears only if no earlier entry has the conference number.
		    Stream<ConferenceMember> resultingStream =
		    		Stream.concat(stream1, stream2)
		    		.filter
		    		(distinctByKey (ConferenceMember::get_callernumber));
		    
		    Stream<ConferenceMember> resultingStream1 =
		    		Stream.concat(resultingStream, stream4) 
		    		.filter
		    		(distinctByKey (ConferenceMember::get_callernumber));

		    returnValue = new ConferenceListResponse(listConferenceMemberFinal.size(), resultingStream1.collect(Collectors.toList()));
			
		} catch (Exception ex) {
			logger.error("Error in getting Conference Status. Error -> " + ex.getMessage(), ex);
		}
		/* <----------------- Final list---------------------------> */
		return returnValue;
	}
	
	/**
	 * Returns a stateful filter that passes an element only the first time its key is seen;
	 * putIfAbsent returns null only for a new key. Each call makes a fresh map, so a predicate
	 * shared between two streams would also remove repeats across them. A null key makes
	 * ConcurrentHashMap throw NullPointerException.
	 */
	public static <T> Predicate<T> distinctByKey(Function<? super T, Object> keyExtractor) {
	    Map<Object, Boolean> map = new ConcurrentHashMap<>();
	    return t -> map.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
	}

	/**
	 * True when the value holds any of these: double quote, single quote, backtick, dollar,
	 * backslash, semicolon, pipe, ampersand, an angle bracket, CR or LF. The (?s) flag lets .*
	 * cross line breaks, so a character after a newline is still found. A null value gives false
	 * and so passes this check.
	 */
	private static boolean hasShellChars(String value) {
		return value != null && value.matches("(?s).*[\"'`$\\\\;|&<>\\r\\n].*");
	}

	/**
	 * Returns the extension's name, or the extension number when the name is null. An unknown
	 * extension or an empty result gives back the number passed in. When meetConfig's flag is 1,
	 * the result is capitalised through ProperNamingUtil with 'of' as the second argument. On any
	 * exception the last value assigned is returned, which is the input number when the query
	 * itself failed.
	 */
	private String CallerName(JdbcTemplate db, String callernumber) {
		String sql = "";
		String callername = callernumber;
		try{
			sql = "select coalesce(name, extension) callernumber from pbx.extensions where extension = ?";
			callername = db.query(sql, new Object[] { callernumber },
					new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return rs.next() ? rs.getString("callernumber") : callernumber;
						}
					});
			callername = callername.isEmpty() ? callernumber : callername;
			if(meetConfig != null && meetConfig.getMakeBuddyNameProper() == 1) callername = ProperNamingUtil.capitalize(callername, "of");
		}catch(Exception ex) {
			logger.error("Error in CallerName. Error -> " + ex.getMessage(), ex);
		}
		return callername;
	}
	
	/**
	 * Looks up the original number recorded on the conference-application channel with this uuid.
	 * No row, or an empty value, keeps the caller id number taken from the XML list.
	 */
	private String getCallerNumber(JdbcTemplate db, String uuid, String callerconferencenumber) {
		String sql = "";
		String callernumber = callerconferencenumber;
		try{
			sql = "select coalesce(coral_original_num,'') coral_original_num from channels where coalesce(application,'') = 'conference' and uuid = ?";
			callernumber = db.query(sql, new Object[] { uuid },
					new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return rs.next() ? rs.getString("coral_original_num") : callerconferencenumber;
						}
					});
			callernumber = callernumber.isEmpty() ? callerconferencenumber : callernumber;
		}catch(Exception ex) {
			logger.error("Error in CallerNumber. Error -> " + ex.getMessage(), ex);
		}
		return callernumber;
	}

	/**
	 * Returns group-aware conference status. Status 1 with 'Invalid Input' is returned when either
	 * path value is empty; otherwise status 0 carries the merged list and the connected count.
	 * Most failures are caught inside getConferenceStatus, which still yields status 0 with an
	 * empty or default result.
	 */
	@GetMapping(path = "/getconferencelist/{conferencenumber}/{conferencegroup}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ConferenceStatusResponse> getStatusList(@PathVariable("conferencenumber") String conferencenumber, @PathVariable("conferencegroup") String conferencegroup, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Conference List, For conference no,conferencegroup -> " + conferencenumber + "," + conferencegroup;
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		ConferenceStatusResponse objCommonResponse = new ConferenceStatusResponse();
		// Built per request over the switch data source; JdbcTemplate takes a connection from the
		// data source for each query.
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		ConferenceListResponse listConferenceListResponse = new ConferenceListResponse();
		List<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		
		if(conferencenumber.isEmpty() || conferencegroup.isEmpty()){
			objCommonResponse = new ConferenceStatusResponse(1, "Invalid Input", null, 0);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				listConferenceListResponse = getConferenceStatus(db, conferencenumber, conferencegroup); 
			
				responseStatus = 0;
				response = "Conference List Fetched";
				
				if(listConferenceListResponse != null){
					objCommonResponse = new ConferenceStatusResponse(responseStatus, response, listConferenceListResponse.getData(), listConferenceListResponse.getTotalconnected());
				}else{
					objCommonResponse = new ConferenceStatusResponse(responseStatus, response, null, 0);
				}

				logger.info("Response sent having " + listConferenceMember.size() + " Participant Data.");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new ConferenceStatusResponse(1, ex.getMessage(), null, 0);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Same response shape as getStatusList, but built by getConferenceStatusV1, which needs no
	 * group and adds ringing and hand-raise details.
	 */
	@GetMapping(path = "/getconferencelist/{conferencenumber}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ConferenceStatusResponse> getStatusListConference(@PathVariable("conferencenumber") String conferencenumber, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Conference List, For conference no -> " + conferencenumber;
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		ConferenceStatusResponse objCommonResponse = new ConferenceStatusResponse();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		ConferenceListResponse listConferenceListResponse = new ConferenceListResponse();
		List<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		
		if(conferencenumber.isEmpty()){
			objCommonResponse = new ConferenceStatusResponse(1, "Invalid Input", null, 0);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				listConferenceListResponse = getConferenceStatusV1(db, conferencenumber); 
			
				responseStatus = 0;
				response = "Conference List Fetched";
				
				if(listConferenceListResponse != null){
					objCommonResponse = new ConferenceStatusResponse(responseStatus, response, listConferenceListResponse.getData(), listConferenceListResponse.getTotalconnected());
				}else{
					objCommonResponse = new ConferenceStatusResponse(responseStatus, response, null, 0);
				}

				logger.info("Response sent having " + listConferenceMember.size() + " Participant Data.");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new ConferenceStatusResponse(1, ex.getMessage(), null, 0);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Lists waiting calls for the queues in acdgroup plus the agent number's conference queue.
	 * That queue is read from column10 of the agent's extension in the switch database, while the
	 * calls themselves are read from the call center database.
	 */
	@GetMapping(path = "/getacdcallslist/{agentid}/{acdgroup}/{agentnumber}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ACDCallsListResponse> getAcdCallsList(@PathVariable("agentid") String agentid, @PathVariable("acdgroup") String acdgroup, @PathVariable("agentnumber") String agentnumber, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for ACD Calls List, For agentId, acdGroup, agentNumberno -> " + agentid + ", " + acdgroup + ", " + agentnumber;
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		ACDCallsListResponse objCommonResponse = new ACDCallsListResponse();
		JdbcTemplate db = new JdbcTemplate(dsCallCenter);
		List<ACDCallsList> listACDCallsList = new ArrayList<ACDCallsList>();
		
		String sql = "";
		String conferenceQueue = "";
		
		if(agentid.isEmpty() || acdgroup.isEmpty() || agentnumber.isEmpty()){
			objCommonResponse = new ACDCallsListResponse(1, "Invalid Input", null, null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				// A separate template on the switch data source is used here because
				// pbx.extensions is read there, while db points at the call center.
				sql = "select coalesce(column10,'') conferencequeue from pbx.extensions where extension = ? limit 1";
				conferenceQueue = (String)new JdbcTemplate(dsSwitch).query(sql,new Object[] {agentnumber},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
				return rs.next() ? rs.getString("conferencequeue") : "";
				}
				});

				// The conference queue is appended unless it is already a whole entry of the comma
				// list. With acdgroup '200,300', queue 300 leaves it unchanged, and queue 400
				// gives '200,300,400'.
				if(!conferenceQueue.isEmpty()){
					if(!acdgroup.isEmpty()){
						if(!("," + acdgroup + ",").contains("," + conferenceQueue + ",")) acdgroup = acdgroup + "," + conferenceQueue; 
					}else{
						acdgroup = conferenceQueue;
					}
				}

				listACDCallsList = getACDCallsList(db, acdgroup, agentnumber, conferenceQueue, agentid); 
				
				responseStatus = 0;
				response = "ACD Calls List Fetched";
				objCommonResponse = new ACDCallsListResponse(responseStatus, response, listACDCallsList, null);
				logger.info("Response sent having " + listACDCallsList.size() + " Calls Data.");
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new ACDCallsListResponse(1, ex.getMessage(), null, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Resolves everything from the agent id: its extension, its conference queue and its queues
	 * from three tier tables. It returns the waiting calls and the calls this agent is currently
	 * transferring. When no extension or no queue is found, the status is 1 with an explanatory
	 * message, but the transferring list is still queried and returned.
	 */
	@GetMapping(path = "/getacdcallslist/{agentid}", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<ACDCallsListResponse> getAcdCallsList(@PathVariable("agentid") String agentid, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for ACD Calls List, For agentId -> " + agentid;
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		ACDCallsListResponse objCommonResponse = new ACDCallsListResponse();
		JdbcTemplate db = new JdbcTemplate(dsCallCenter);
		JdbcTemplate dbSwitch = new JdbcTemplate(dsSwitch);
		List<ACDCallsList> listACDCallsList = new ArrayList<ACDCallsList>();
		List<String> allAgentACD = new ArrayList<String>();
		List<OperatorInitiatedCalls> listOperatorInitiatedCalls = new ArrayList<OperatorInitiatedCalls>();
		
		if(agentid.isEmpty()){
			objCommonResponse = new ACDCallsListResponse(1, "Invalid Input", null, null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			String sql = "";
			String agentnumber = "";
			String acdgroup = "";
			String conferenceQueue = "";
			String contactOperator = "";
			try{
				// Extracts the extension from the agent's contact string: the text between 'user/'
				// and the next '@', or, if that is empty, the text between 'internal/' and '@'. A
				// contact of 'user/1001@host' gives 1001. An agent id with no row gives ''.
				sql = "select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" + 
						"from(\r\n" + 
						"select name,contact,\r\n" + 
						"split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" + 
						"split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n" + 
						"from agents\r\n" + 
						")a where name = ? limit 1;";
				agentnumber = db.query(sql,new Object[] {agentid},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return rs.next() ? rs.getString("extension") : "";
				}
				});
				
				sql = "select coalesce(extension,'') as extension from callcenter.operatormaster where operatorcode = ? limit 1;";
				contactOperator = db.query(sql,new Object[] {agentid},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return rs.next() ? rs.getString("extension") : "";
				}
				});
				
				// An operator code that has an extension in operatormaster overrides the
				// contact-derived number.
				if(!contactOperator.isEmpty()) agentnumber = contactOperator;
				
				sql = "select coalesce(column10,'') conferencequeue from pbx.extensions where extension = ? limit 1";
				conferenceQueue = dbSwitch.query(sql,new Object[] {agentnumber},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
				return rs.next() ? rs.getString("conferencequeue") : "";
				}
				});
				
				logger.info(String.format("getacdcallslist() -> : Agent Number : %s, Agent Conference Queue : %s", agentnumber, conferenceQueue));
				
				// Queues are collected in this order: tiers by agent id, tiers by agent number,
				// both in the call center database, then callcenter.coraltiers by agent id in the
				// switch database. Entries are appended as found, without removing repeats.
				List<Map<String, Object>> callcenterACD = null;
				sql = "select queue from tiers where agent = ?;";
				callcenterACD = db.queryForList(sql, new Object[] {agentid});
				
				for (Map<String, Object> data : callcenterACD) {
					try {
						String acd = data.get("queue").toString();
						if(!acd.isEmpty()) allAgentACD.add(acd);
					} catch (Exception ex) {
						logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
					}
				}
				
				List<Map<String, Object>> callcenterACD1 = null;
				sql = "select queue from tiers where agent = ?;";
				callcenterACD1 = db.queryForList(sql, new Object[] {agentnumber});
				
				for (Map<String, Object> data : callcenterACD1) {
					try {
						String acd = data.get("queue").toString();
						if(!acd.isEmpty()) allAgentACD.add(acd);
					} catch (Exception ex) {
						logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
					}
				}
				
				List<Map<String, Object>> switchACD = null;
				sql = "select queue from callcenter.coraltiers where agent = ?;";
				switchACD = dbSwitch.queryForList(sql, new Object[] {agentid});
				
				for (Map<String, Object> data : switchACD) {
					try {
						String acd = data.get("queue").toString();
						if(!acd.isEmpty()) allAgentACD.add(acd);
					} catch (Exception ex) {
						logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
					}
				}
				
				// Joins the collected queues into one comma list, adding a separator only before
				// the second and later entries, so 200 and 300 give '200,300'.
				if(allAgentACD.size() > 0) for(String acd : allAgentACD){
					if(!acdgroup.isEmpty()) acdgroup+=",";
					acdgroup+=acd;
				}
				
				if(!conferenceQueue.isEmpty()){
					if(!acdgroup.isEmpty()){
						if(!("," + acdgroup + ",").contains("," + conferenceQueue + ",")) acdgroup = acdgroup + "," + conferenceQueue; 
					}else{
						acdgroup = conferenceQueue;
					}
				}
			}catch (Exception ex) {
				logger.error("Error in CallerName. Error -> " + ex.getMessage(), ex);
			}
			// The logged count covers the collected tier entries only, not the conference queue
			// added afterwards.
			logger.info(String.format("getacdcallslist() -> : ACD Allocated to Agent : %s, Total ACD :  %d, ACD List : %s", agentid, allAgentACD.size(), acdgroup));
			try{
				// Both values are needed. Without a queue list there is nothing to search, and the
				// query filters compare serving and operator extensions with the agent number.
				if(!acdgroup.isEmpty() && !agentnumber.isEmpty()){
					listACDCallsList = getACDCallsList(db, acdgroup, agentnumber, conferenceQueue, agentid);
					
					responseStatus = 0;
					response = "ACD Calls List Fetched";
				}else{
					responseStatus = 1;
					response = "Either agent is not assigned any number or agent is not a part of any acd.";
				}
				
				try {
					List<Map<String, Object>> allOperatorCalls = null;
					// Lists channels still ringing (RING_WAIT, RINGING or EARLY) whose transfer
					// was started by this agent's number. These columns are the ones
					// updateTransferDetails writes. ringtime is the whole seconds since
					// transfer_epoch, and uuid falls back to call_uuid when no initial uuid was
					// recorded.
					String qry = "select coalesce(coral_transferring_from_number,'') as fromNumber, coalesce(coral_original_num,'') as toNumber ,(extract(epoch from now())- transfer_epoch)::bigint ringtime,coalesce(coral_transferring_initial_uuid,call_uuid) uuid,coalesce(coral_transfer_type,'') as coral_transfer_type from channels where callstate in('RING_WAIT','RINGING','EARLY') \r\n" + 
							"and coral_transferring_by_number = ?";
					allOperatorCalls = dbSwitch.queryForList(qry, new Object[] {agentnumber} );
					
					for (Map<String, Object> data : allOperatorCalls) {
						try {
							String ringtimetext = "";
							ringtimetext = data.get("ringtime").toString();
							// A row without transfer_epoch has a null ringtime, which throws on
							// toString and skips only that row.
							OperatorInitiatedCalls calls = new OperatorInitiatedCalls(data.get("fromNumber").toString(),data.get("toNumber").toString(),ringtimetext, data.get("uuid").toString(), data.get("coral_transfer_type").toString());
							listOperatorInitiatedCalls.add(calls);
							
						} catch (Exception ex) {
							logger.error("Error in getting operator initiated calls. Error -> " + ex.getMessage(), ex);
						}
					}
				}catch (Exception ex) {
					logger.error("Error in getting operator initiated calls. Error -> " + ex.getMessage(), ex);
				}
				
				objCommonResponse = new ACDCallsListResponse(responseStatus, response, listACDCallsList, listOperatorInitiatedCalls);
				logger.info("Response sent having " + listACDCallsList.size() + " Calls Data & Operator Initiated Calls : " + listOperatorInitiatedCalls.size());
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new ACDCallsListResponse(1, ex.getMessage(), null, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Runs one three-part query for each non-empty comma entry of _acdgroup and turns the rows
	 * into ACDCallsList objects sorted longest-waiting first. A failing row is skipped alone. A
	 * failing query ends the loop through the outer catch, keeping the rows already gathered,
	 * which are still sorted and returned.
	 */
	public List<ACDCallsList> getACDCallsList(JdbcTemplate db, String _acdgroup, String agentnumber, String conferenceQueue, String agentid){
		
		ArrayList<ACDCallsList> listConferenceMember = new ArrayList<ACDCallsList>();
		
		String qry = "";
		
		try{
			List<Map<String, Object>> allCallsList = null;
			
			String[] __acdGroup = _acdgroup.split(",");
			for(String acdgroup : __acdGroup) if(!acdgroup.isEmpty()){
				String _queue = "";
				
				// Turns each entry into a queue-name prefix. An entry starting with ACD_ keeps its
				// first two underscore parts, so 'ACD_500_AS' gives 'ACD_500_'. The conference
				// queue is used as it is, and any other entry is wrapped, so '500' gives
				// 'ACD_500_'. An entry of just 'ACD_' splits into one part, so queues[1] throws
				// and ends the loop through the outer catch.
				if(acdgroup.startsWith("ACD_")){
					String[] queues = acdgroup.split("_");
					if (queues.length > 0)_queue = queues[0] + "_" + queues[1] + "_";
				}else if(acdgroup.equals(conferenceQueue)){
					_queue = acdgroup;
				}else{
					_queue = "ACD_" + (!acdgroup.isEmpty() ? acdgroup.trim() : "XXXX") + "_";
				}
				
				logger.debug("getACDCallsList() -> _queue : " + _queue + ", acdGroup : " + acdgroup);
				
				qry = "";
				// First part covers calls of type as, at or av that are Waiting, or Trying while
				// served by someone other than this agent. Coalescing serving_agent to the agent's
				// own number leaves out a Trying call that has no serving agent. For members rows,
				// the type is the first part after the prefix is removed, so queue 'ACD_500_AS'
				// with prefix 'ACD_500_' gives 'AS'. members rows use their queue name as
				// acdgroup.
				qry = "select uuid, state, queue, acdtype, cid_number as caller, cid_name as callername, (extract(epoch from now())- joined_epoch)::bigint as ringtime, serving_agent as agent, session_uuid from " + 
						"(select uuid,state,queue,acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,acdgroup from members_coralacd " + 
						"union  " + 
						"select uuid,state,queue,trim(split_part((replace(queue,?,'')),'_',1)) acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,queue acdgroup from members where queue like ('%' || ? || '%')) a " + 
						"where  (coalesce(state,'') = 'Waiting' or (coalesce(state,'') = 'Trying' and coalesce(serving_agent,?) <> ?)) and coalesce(state,'') <> 'Abandoned' and acdgroup = ? and lower(acdtype) in('as','at','av')";
				
				qry += " union ";
				// Second part covers Waiting calls of type ab or ar addressed to this agent.
				// members rows take the operator extension from the second part after the prefix,
				// so 'ACD_500_AB_1001' gives 1001. members_coralacd rows get the agent's own
				// number as a constant, so the extension test always holds for them.
				qry += "select uuid, state, queue, acdtype, cid_number as caller, cid_name as callername, (extract(epoch from now())- joined_epoch)::bigint as ringtime, serving_agent as agent, session_uuid from " + 
						"(select uuid,state,queue,acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,acdgroup,? operatorextension from members_coralacd " + 
						"union  " + 
						"select uuid,state,queue,trim(split_part((replace(queue,?,'')),'_',1)) acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,queue acdgroup,trim(split_part((replace(queue,?,'')),'_',2)) operatorextension from members where queue like ('%' || ? || '%')) a " + 
						"where  coalesce(state,'') in ('Waiting') and coalesce(state,'') <> 'Abandoned' and acdgroup = ? and lower(acdtype) in('ab','ar') and operatorextension = ?";

				qry += " union ";
				// Third part covers calls in the conference queue, typed 'cpp'. The inner filters
				// compare queue with the group entry and the outer filter compares it with the
				// conference queue, so rows appear only for the entry equal to the conference
				// queue. union removes identical rows across the three parts.
				qry += "select  uuid,state, queue, acdtype, cid_number as caller,\r\n" + 
						"cid_name as callername, (extract(epoch from now())- joined_epoch)::bigint as ringtime,\r\n" + 
						"serving_agent as agent, session_uuid from\r\n" + 
						"(\r\n" + 
						"select uuid,state,queue,'cpp' acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,acdgroup from members_coralacd where queue = ?\r\n" + 
						"union  \r\n" + 
						"select uuid,state,queue,'cpp' acdtype,cid_number,cid_name,joined_epoch,serving_agent,session_uuid,queue acdgroup from members where queue = ?\r\n" + 
						") a  where (coalesce(state,'') = 'Waiting' or (coalesce(state,'') = 'Trying' and coalesce(serving_agent,?) <> ?)) and coalesce(state,'') <> 'Abandoned' and queue = ?;";
				
				logger.debug("getACDCallsList() -> Query : " + qry);
				// Sixteen bound values in placeholder order. Part one takes the prefix twice, the
				// agent number twice and the entry. Part two takes the agent number, the prefix
				// three times, the entry and the agent number. Part three takes the entry twice,
				// the agent number twice and the conference queue. Adding or moving a placeholder
				// means editing this array to match.
				allCallsList = db.queryForList(qry, new Object[] {_queue, _queue, agentnumber, agentnumber, acdgroup, agentnumber, _queue, _queue, _queue, acdgroup, agentnumber, acdgroup, acdgroup, agentnumber, agentnumber, conferenceQueue});
				
				for (Map<String, Object> data : allCallsList) {
					try {
						String[] _star = null;
						String _callername = "";
						String _rank = "0";
						String _viprank = "";
						String misscallerName = "";
						String _acdType = "";
						
						_callername = data.get("callername").toString();
						misscallerName = _callername;
						
						// Caller names may carry a rank after '*'. 'Name*3' gives rank 3 and the
						// marker '3(***)', built by turning three NUL chars into stars. No star,
						// or rank 0, leaves the marker empty. A rank that is not a number throws
						// and skips the row.
						_star = _callername.split("\\*");
						if(_star.length > 0) _callername = _star[0];
						if(_star.length > 1) _rank = _star[1].toString();
						if(Integer.parseInt(_rank) > 0){
							_viprank = new String(new char[Integer.parseInt(_rank)]).replace("\0", "*");
							_viprank = _rank.toString() + "(" + _viprank + ")";
						}
						
						// Names starting with 'UA' report type 'UA' instead of the queue type, and
						// the shown name drops 'UA-'. In both cases the shown name keeps any star
						// part.
						if(misscallerName.startsWith("UA")){
							_acdType = "UA";
						}
						
						String ringtimetext = "";
						ringtimetext = data.get("ringtime").toString();
						
						// A null state, queue, agent, caller, callername or session_uuid throws on
						// toString and drops the row, while uuid falls back to ''. ringtime must
						// parse as a long.
						ACDCallsList objACDCallsList = new ACDCallsList(data.get("state").toString(), data.get("queue").toString(), data.get("agent").toString(), Long.parseLong(data.get("ringtime").toString()), data.get("caller").toString(), _acdType.isEmpty() ? data.get("callername").toString() : misscallerName.replace("UA-", ""), _acdType.isEmpty() ? data.get("acdtype").toString() : _acdType.trim(), _viprank, data.get("session_uuid").toString(), ringtimetext, data.get("uuid") != null ? data.get("uuid").toString() : "");
						listConferenceMember.add(objACDCallsList);
						
					} catch (Exception ex) {
						logger.error("Error in getting all acd calls list. Error -> " + ex.getMessage(), ex);
					}
				}
			}
		}catch (Exception ex) {
			logger.error("Error in getting acd list. Error -> " + ex.getMessage(), ex);
		}
		
		try {
			// Sorts by ring time, descending, so the call that has waited longest comes first. A
			// sort failure is logged and the list is returned as it stands.
			listConferenceMember.sort((s1,s2) -> (int)s2.getRingtime() - (int)s1.getRingtime());
		}catch(Exception ex) {
			logger.error("Error in sorting acd list. Error -> " + ex.getMessage(), ex); 
		}
		
		return listConferenceMember;
	}
	
	/**
	 * Applies one action to a conference member. 'hangup', in any case, kills the channel named by
	 * membernumber with uuid_kill; any other action goes to executeConferenceCommand. Status 0
	 * means the command reported success. Empty values or shell characters in membernumber give
	 * 'Invalid Input'.
	 */
	@PostMapping(path="/updateconferencestatus", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> updateConferenceStatus(@RequestParam("conferencenumber") String conferencenumber, @RequestParam("membernumber") String membernumber, @RequestParam("conferenceaction") String conferenceaction, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Update Conference Status, For Member no -> " + conferencenumber + ", " + membernumber + ", " + conferenceaction;
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		// conferencenumber and conferenceaction are only checked for emptiness here.
		// executeConferenceCommand checks them for shell characters before it builds anything, and
		// the hangup branch uses only membernumber.
		if(conferencenumber.isEmpty() || membernumber.isEmpty() || conferenceaction.isEmpty() || hasShellChars(membernumber)){
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				if(conferenceaction.equalsIgnoreCase("hangup")){
					// Here membernumber is used as a channel uuid, not as a member id. It was
					// checked for shell characters above because it goes inside the quoted fs_cli
					// -x argument.
					String command = "uuid_kill " + membernumber;
					if(!command.isEmpty()){
							command = "fs_cli -x \"" + command + "\"";
							responseStatus = objCommandDialer.executeconferencecommand(command);
							response = responseStatus == 0 ? "Call Disconnected." : "Error!!. Failed to disconnect ringing call.";
						}
				}else{
					responseStatus = executeConferenceCommand(conferencenumber, conferenceaction, membernumber, db);
					response = responseStatus == 0 ? "Action Performed." : "Error!!. Invalid conference or participant id.";
				}
				
				objCommonResponse = new CommonResponseObject(responseStatus, response, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in updating conference status for : " + conferencenumber + ", " + membernumber + ". Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	
	/**
	 * Builds a conference command for the switch CLI and returns the dialer's result. It returns 1
	 * when a value holds shell characters or no command was built. Participant 'na', in any case,
	 * sends the action to the whole conference as 'conference 500 <action>'. An action 'hr:<uuid>'
	 * unmutes the participant and clears the hand-raise columns on that uuid's channel. Other
	 * actions take the participant id as their last word.
	 */
	public int executeConferenceCommand(String conferencenumber, String conferenceAction, String participantId, JdbcTemplate db){
		int response = 1;
		String command = "";
		try{
		if(hasShellChars(conferencenumber) || hasShellChars(conferenceAction) || hasShellChars(participantId)) return response;
		if(participantId.equalsIgnoreCase("na")){
			command = "conference " + conferencenumber + " " + conferenceAction;
		}else{
			// 'hr:' with nothing after it splits into one part, so index 1 throws. The catch then
			// leaves the command empty and the method returns 1. The channel update runs before
			// the command is sent, so the flag is cleared even if the unmute then fails.
			if(conferenceAction.startsWith("hr:")) {
				try {
					String uuid = conferenceAction.split(":")[1];
					command = "conference " + conferencenumber + " unmute " + participantId;
					if(!uuid.isEmpty()) {
						// Clear the hand raised flag
						db.update("Update channels set ishandraised = 0, handraisedat = null where uuid = ?", new Object[] {uuid});
					}
				} catch (Exception ex) {
					logger.error("Error in updating conference status for : " + conferencenumber + ", " + conferenceAction + ". Error -> " + ex.getMessage(), ex);
				}
			}else {
				command = "conference " + conferencenumber + " " + conferenceAction + " " + participantId;
			}
		}
		if(!command.isEmpty()){
			// The whole command goes inside double quotes for fs_cli -x, which is why quotes and
			// the other shell characters are refused at the top.
			command = "fs_cli -x \"" + command + "\"";
			response = objCommandDialer.executeconferencecommand(command);
		}
		}catch(Exception ex){
			logger.error("Error in executing conference command for : " + conferencenumber + ", " + participantId + ". Error -> " + ex.getMessage(), ex);
		}
		
		return response;
	}
	
	/**
	 * Dials a number into a conference room, classed by pbx.extensions. An 'ec' extension with
	 * data dials every number in its data list. An 'emergencyphone' extension dials itself into
	 * the room as 'conference-bridge'. Any other number is dialled directly. With a SIP services
	 * URL, each call is requested by a UDP ORIGINATE line; otherwise an originate dial string goes
	 * out over XML-RPC. Status 0 means only that the requests were sent.
	 */
	@PostMapping(path="/dialinconference", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> dialInConference(@RequestParam("conferenceroom") String conferenceroom, @RequestParam("number") String number, @RequestParam(defaultValue = "") String agentnumber) {
		String responseMessage = "Request for dail number in conference. -> " + conferenceroom + ", " + number;
		logger.info(responseMessage);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		String rluCode = "";
		String virtualIp = "";
		int systemExtension = 0;
		String command = "";
		String dialingNumbers = "";
		int isEmergencyConferenceNumber = 0;
		int isEmergencyPhone = 0;
		String qry = "";
		
		String sipServerInfo = "";
		
		String conferenceName = "";
		
		String sipServicesUrl="";
		
		String extensionType = "";
			
		// Both values must be non-empty and pass isCommandToken from the hard-phone controller,
		// since they are placed into command text below.
		if(conferenceroom.isEmpty() || number.isEmpty() || !CoralOCHardPhoneController.isCommandToken(conferenceroom) || !CoralOCHardPhoneController.isCommandToken(number)){
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			if(agentnumber.isEmpty()) agentnumber = "ConferenceCall";
			
			try{
				// Get Virtual IP
				if(virtualIp.isEmpty()){
					CoralMeetSystemConfig meetconfig = meetConfig;
					if(meetconfig != null){
						sipServicesUrl=meetconfig.getSipServicesURL();
						try {
							qry = "select count(*) from pbx.extensions where extension = ?";
							// The row count for this number, so 0 means it is not an extension. A
							// failing count leaves it at 0, and the number is then treated as
							// external.
							systemExtension = db.queryForObject(qry, new Object[] { number }, Integer.class);
						}catch(Exception ex) {
							logger.error("Error in finding either it is a system number or not : " + number + ", Error : " + ex.getMessage(), ex);
						}
						
						sipServerInfo = meetconfig.getSipserverinfo();

						if(systemExtension == 0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSipserverinfo().isEmpty()){
							virtualIp = meetconfig.getSipserverinfo();/* External Number */
						}else if(systemExtension > 0 && Boolean.parseBoolean(meetconfig.getVoipgateway()) && !meetconfig.getSbcip().isEmpty()){
							virtualIp = meetconfig.getSbcip();/* Internal Number */
						}else{
							virtualIp = objCommandDialer.getswitchIPinfo("global_getvar local_ip_v4");
						}
						
						logger.info("Final Virtual Ip : " + virtualIp);
					}
				}
				
				qry = "select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";
				rluCode = db.query(qry, new Object[] { number },new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("rlucode") : "";
					}
				});
				
				// Selects the sofia profile: 'internal_' plus the trimmed rlucode, or plain
				// 'internal' when the number has none.
				if(!rluCode.isEmpty()){
					rluCode = "internal_" + rluCode.trim();
				}else{
					rluCode = "internal";
				}
				
				// The number's own extension type. The ec branch replaces it for each number it
				// dials.
				qry = "select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";
				extensionType = db.query(qry, new Object[] { number },new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("extension_type") : "";
					}
				});
				
				// Non-empty data on an 'ec' extension marks it as an emergency conference number,
				// and that data is the comma list to dial.
				qry = " select data from pbx.extensions where extension_type = 'ec' and extension = ? and coalesce(data,'') <> '' limit 1;";
				dialingNumbers = db.query(qry, new Object[] { number },new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("data") : "";
					}
				});
				
				// The room label comes from the directory list by contact number and falls back to
				// the room number itself.
				qry = "select coalesce(contactname,'') contactname from pbx.directorylist where coalesce(contactno,'') = ? limit 1;";
				conferenceName = db.query(qry, new Object[] { conferenceroom },new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("contactname") : "";
					}
				});
				conferenceName = conferenceName.isEmpty() ? conferenceroom : conferenceName;
				
				if(!dialingNumbers.isEmpty()) isEmergencyConferenceNumber = 1;
				
				// This check runs after the ec test, so an emergency phone sets 2 and wins.
				// Counting rows means an unknown number gives 0 rather than no result.
				qry = "select count(*) from  pbx.extensions where extension = ? and extension_type = 'emergencyphone';";
				isEmergencyPhone = db.queryForObject(qry, new Object[] { number }, Integer.class);
				if(isEmergencyPhone > 0) isEmergencyConferenceNumber = 2;/* Emergency phone is dialed into its own conference */
				
				// Created once and reused for every request sent in the branches below.
				XmlRPCClient obj = new XmlRPCClient();
				SendPacketToUDPServer objSendUDP = new SendPacketToUDPServer();
				if(isEmergencyConferenceNumber == 1){
					logger.info(String.format("The number %s is emergency conference number so inspite of ec number the group number list %s will be dialed.",number, dialingNumbers));
					// Empty entries, as from a trailing comma, are skipped. Each entry's extension
					// type is looked up again, so the UDP line carries that entry's type, not the
					// ec number's.
					for(String dialingNumber : dialingNumbers.split(",")) if(!dialingNumber.isEmpty()){
						qry = "select coalesce(extension_type,'') as extension_type from pbx.extensions where extension = ? limit 1;";
						extensionType = db.query(qry, new Object[] { dialingNumber },new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								return rs.next() ? rs.getString("extension_type") : "";
							}
						});
						
						if(!sipServicesUrl.isEmpty()){
							// Fields in the UDP line are space-separated, so runs of whitespace in
							// the room name become underscores: 'Board Room' becomes 'Board_Room'.
							// The URL must be host:port. A missing or non-numeric port throws, and
							// the request answers status 1.
							command = String.format("ORIGINATE %s %s %s %s %s", dialingNumber, conferenceroom, conferenceName.replaceAll("\\s+", "_"), "emergencyphoneConf", extensionType);
							String serverIp = sipServicesUrl.split(":")[0];
							int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
							
							if(!command.isEmpty()){
								objSendUDP.sendPacket(serverIp, port, command);
							}
						}else{
							// Builds a dial string such as
							// {origination_callee_id_name=101,origination_caller_id_number='500',origination_caller_id_name='Name'}sofia/internal/101@<host>
							// 500 XML emergencyphoneConf. The last three words give the originate
							// its destination extension, dialplan type and context.
							command = "{origination_callee_id_name=";
							command += dialingNumber;
							command += ",origination_caller_id_number='";
							command += conferenceroom;
							command += "',origination_caller_id_name='"+conferenceName+"'}sofia/";
							command += rluCode;
							command += "/";
							command += dialingNumber;
							command += "@";
							command += virtualIp;
							command += " ";
							command += conferenceroom;
							command += " ";
							command += "XML emergencyphoneConf";
							
							if(!command.isEmpty()){
								obj.executeCommandAsync("freeswitch.api", "originate", command);
							}
						}
					}
					responseMessage = String.format("Number(s) %s is added in conference room %s.",dialingNumbers, conferenceroom);
				}else if(isEmergencyConferenceNumber == 2){/* Emergency phone is dialed into its own conference */
					logger.info(String.format("The number %s is emergency phone number so creating own conference for number %s.",number, number));
					
					if(!sipServicesUrl.isEmpty()){
						// The emergency-phone UDP line names the caller 'conference-bridge'
						// instead of using the directory label.
						command = String.format("ORIGINATE %s %s %s %s %s", number, conferenceroom, "conference-bridge", "emergencyphoneConf", extensionType);
						String serverIp = sipServicesUrl.split(":")[0];
						int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
						
						if(!command.isEmpty()){
							objSendUDP.sendPacket(serverIp, port, command);
						}
					}else{
						command = "{origination_callee_id_name=";
						command += number;
						command += ",origination_caller_id_number='";
						command += conferenceroom;
						// This branch adds sip_h_X-apiconferencebridge=true, which FreeSWITCH
						// sends as an X-apiconferencebridge SIP header. It uses the SIP server
						// info as host instead of virtualIp.
						command += "',origination_caller_id_name='conference-bridge',sip_h_X-apiconferencebridge=true}sofia/";
						command += rluCode;
						command += "/";
						command += number;
						command += "@";
						command += sipServerInfo;
						command += " ";
						command += conferenceroom;
						command += " ";
						command += "XML emergencyphoneConf";
						
						if(!command.isEmpty()){
							obj.executeCommandAsync("freeswitch.api", "originate", command);
						}
					}
					
					responseMessage = String.format("Number(s) %s is added in its own conference room %s.",number,number);
				}else{
					logger.info(String.format("The number %s is  normal number so it will be dialed.",number));
					
					if(!sipServicesUrl.isEmpty()){
						// Same UDP line as the ec branch, with the dialled number itself in the
						// first field.
						command = String.format("ORIGINATE %s %s %s %s %s", number, conferenceroom, conferenceName.replaceAll("\\s+", "_"), "emergencyphoneConf", extensionType);
						String serverIp = sipServicesUrl.split(":")[0];
						int port = Integer.parseInt(sipServicesUrl.split(":")[1]);
						
						if(!command.isEmpty()){
							objSendUDP.sendPacket(serverIp, port, command);
						}
					}else{
						command = "{origination_callee_id_name=";
						command += number;
						command += ",origination_caller_id_number='";
						command += conferenceroom;
						command += "',origination_caller_id_name='"+conferenceName+"'}sofia/";
						command += rluCode;
						command += "/";
						command += number;
						command += "@";
						command += virtualIp;
						command += " ";
						command += conferenceroom;
						command += " ";
						command += "XML emergencyphoneConf";
						
						if(!command.isEmpty()){
							obj.executeCommandAsync("freeswitch.api", "originate", command);
						}
					}
					
					responseMessage = String.format("Number %s is added in conference room %s.",number, conferenceroom);
				}
				
				// Only an exception thrown while sending changes the status; the outcome of the
				// calls themselves is not part of the response.
				try{
					logger.info(responseMessage);
					objCommonResponse = new CommonResponseObject(0, responseMessage, null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}catch(Exception ex){
					logger.error("Error in adding number in conference. Error -> " + ex.getMessage(), ex);
					objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
			}catch(Exception ex){
				logger.error("Error in adding number in conference. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Moves a live conference member, found by its member id in the switch XML list, to another
	 * SIP destination with uuid_deflect. The host is the virtual IP for the room's rlucode,
	 * falling back to the first server by routerid. No matching member, or no host, gives status
	 * 1. The deflect is sent asynchronously, so status 0 means only that it was requested.
	 */
	@PostMapping(path="/transferConferenceParticipant", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> transferConferenceParticipant(@RequestParam("conferenceroom") String conferenceroom, @RequestParam("number") String number, @RequestParam("destination") String destination) {
		String responseMessage = "transferConferenceParticipant : Request for transferring conference participant. -> " + conferenceroom + ", " + number + ", "  + destination;
		logger.info(responseMessage);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String command = "";
		String participantUuid = "";
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		String rluCode = "";
		String virtualIp = "";
		String qry = "";
			
		if(conferenceroom.isEmpty() || number.isEmpty() || destination.isEmpty()){
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				String conferenceData = "";
				try{
					command = "conference " + conferenceroom + " xml_list";				
					conferenceData = objCommandDialer.getConferenceMemeberList(command);
				}catch(Exception ex){
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}
				
				if (conferenceData != null && !conferenceData.isEmpty() && conferenceData.startsWith("<?xml")) {
					logger.info("transferConferenceParticipant : Conference detail found : ");
					try{
						listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
						
						if(listConferenceMember.size() > 0) for(ConferenceMember conf : listConferenceMember){
							// number is compared with the member id from the XML list, not with a
							// phone number, and the first match ends the search.
							if(conf.getId().equals(number)){
								participantUuid = conf.getUuid();
								break;
							}
						}else logger.info("transferConferenceParticipant : No participant list found.");

					}catch(Exception ex){
						logger.error("Error in  fetching uuid for conference participant. Error -> " + ex.getMessage(), ex);
					}
				}

				// An unreachable switch, a parse error and a missing member all end here the same
				// way.
				if(participantUuid.isEmpty()){
					logger.info("transferConferenceParticipant : unable to find uuid");
					objCommonResponse = new CommonResponseObject(1, "No active call found for number : " + number, null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				// The rlucode is read for the conference room, not for the participant or the
				// destination.
				qry = "select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";
				rluCode = db.query(qry, new Object[] { conferenceroom },new ResultSetExtractor<String>() {
					@Override
					public String extractData(ResultSet rs) throws SQLException, DataAccessException {
						return rs.next() ? rs.getString("rlucode") : "";
					}
				});
				
				logger.info("transferConferenceParticipant: Rlu code for number : " + conferenceroom + " is : " + rluCode);
				
				if(!rluCode.isEmpty()){
					qry = "select virtualip from pbx.m_control_rluserver where coalesce(virtualip,'') <> '' and rlucode = ?  limit 1;";
					virtualIp = db.query(qry, new Object[] { rluCode },new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return rs.next() ? rs.getString("virtualip") : "";
						}
					});
				}

				// Fallback used when the room has no rlucode or its code has no server with a
				// virtual IP.
				if(virtualIp.isEmpty()){
					qry = "select virtualip from pbx.m_control_rluserver where coalesce(virtualip,'') <> '' order by routerid limit 1;";
					virtualIp = db.query(qry,new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return rs.next() ? rs.getString("virtualip") : "";
						}
					});
				}

				if(virtualIp.isEmpty()){
					logger.info("transferConferenceParticipant : unable to find virtual ip");
					objCommonResponse = new CommonResponseObject(1, "unable to find virtual ip for number : " + conferenceroom, null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
				
				// The deflect argument is the channel uuid followed by a SIP URI, such as '<uuid>
				// sip:2001@<host>'.
				command = participantUuid + " sip:" + destination + "@" + virtualIp;
				
				if(!command.isEmpty()){
					XmlRPCClient obj = new XmlRPCClient();
					obj.executeCommandAsync("freeswitch.api", "uuid_deflect", command);
				}
				responseMessage = "Number " + number + " is trasnferred to " + destination;
				logger.info(responseMessage);
				objCommonResponse = new CommonResponseObject(0, responseMessage, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in  transferring conference participant. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Removes a queued call from the call center member tables. Three seconds later, on a separate
	 * thread, it copies coral_original_num into cid_num for the uuid_bridge channels of callId.
	 * The response is sent before that thread runs, and a failure in the delayed update is only
	 * logged. agentid and destination are checked for emptiness and logged but not otherwise used.
	 */
	@PostMapping(path="/pickUpACDCall", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> pickUpACDCall(@RequestParam("agentid") String agentid, @RequestParam("callId") String callId, @RequestParam("destination") String destination, @RequestParam("uuid") String uuid) {
		String responseMessage = "pickUpACDCall : Request for pickUpACDCall by agent : -> " + agentid + ", " + callId + ", "  + destination + ", UUID : " + uuid;
		logger.info(responseMessage);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		List<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		JdbcTemplate dbCallcenter = new JdbcTemplate(dsCallCenter);
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		List<ConferenceMember> ownerDetails = new ArrayList<ConferenceMember>();
		List<ConferenceMember> ringingParticipant = new ArrayList<ConferenceMember>();
				
		if(callId.isEmpty() || destination.isEmpty() || agentid.isEmpty() || uuid.isEmpty()){
			logger.info("pickUpACDCall : Invalid Input");
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				// Only Waiting or Trying rows are removed from members, and only Abandoned rows
				// from t_abandonedmembers, so a call in any other state keeps its row. Zero
				// matched rows is not an error.
				dbCallcenter.update("Delete from members where uuid = ? and coalesce(state,'') in ('Waiting','Trying')", new Object[] {uuid});
				dbCallcenter.update("Delete from t_abandonedmembers where uuid = ? and  coalesce(state,'') in ('Abandoned')", new Object[] {uuid});
				
				responseMessage = "Callid " + callId + " is deleted from db.";
				logger.info(responseMessage);
				
				Thread updateChannel = new Thread(new Runnable(){
					@Override
					public void run() {
						try{
							String message = "Thread is going to sleep for 3s";
							logger.info(message);
							// The pause is fixed at three seconds. Channel rows that appear after
							// the update has run are not touched.
							Thread.sleep(3000);
							db.update("Update channels set cid_num = coral_original_num where call_uuid = ? and cid_num != coral_original_num and coalesce(application,'') = 'uuid_bridge'", new Object[] {callId});
							message = "cid_num is updated in channels for call id. " +  callId;
							logger.info(message);
						}catch(InterruptedException ex){
							logger.error("Error in  updating channel. Error -> " + ex.getMessage(), ex);
						}catch(Exception ex){
							logger.error("Error in  updating channel. Error -> " + ex.getMessage(), ex);
						}
					}
				});
				updateChannel.start();
				
				
				objCommonResponse = new CommonResponseObject(0, responseMessage, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in  transferring conference participant. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Deflects the queued call callId to destination through the virtual IP of the agent's
	 * rlucode, using the same agent-number and host lookups as the endpoints above. It waits for
	 * the XML-RPC result. The members row is deleted only when that result contains 'ok' in any
	 * case; the response says the call was deflected either way.
	 */
	@PostMapping(path="/pickUpACDCallOld", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> pickUpACDCallOld(@RequestParam("agentid") String agentid, @RequestParam("callId") String callId, @RequestParam("destination") String destination) {
		String responseMessage = "pickUpACDCall : Request for pickUpACDCall by agent : -> " + agentid + ", " + callId + ", "  + destination;
		logger.info(responseMessage);
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		String command = "";
		List<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		
		String virtualIp = "";
		String qry = "";
		String rluCode = "";
		
		JdbcTemplate dbCallcenter = new JdbcTemplate(dsCallCenter);
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		List<ConferenceMember> ownerDetails = new ArrayList<ConferenceMember>();
		List<ConferenceMember> ringingParticipant = new ArrayList<ConferenceMember>();
		
		String agentnumber = "";
		String contactOperator = "";
		
		if(callId.isEmpty() || destination.isEmpty() || agentid.isEmpty()){
			logger.info("pickUpACDCall : Invalid Input");
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			try{
				qry = "select case when coalesce(usercontact,'') = '' then coalesce(operatorcontact,'') else coalesce(usercontact,'') end as extension\r\n" + 
						"from(\r\n" + 
						"select name,contact,\r\n" + 
						"split_part(split_part(contact,'user/',2),'@',1) usercontact,\r\n" + 
						"split_part(split_part(contact,'internal/',2),'@',1) operatorcontact\r\n" + 
						"from agents\r\n" + 
						")a where name = ? limit 1;";
				agentnumber = dbCallcenter.query(qry, new Object[] {agentid},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
					return rs.next() ? rs.getString("extension") : "";
				}
				});
				
				qry = "select coalesce(extension,'') as extension from callcenter.operatormaster where operatorcode = ? limit 1;";
				contactOperator = dbCallcenter.query(qry,new Object[] {agentid},new ResultSetExtractor<String>() {
				@Override
				public String extractData(ResultSet rs) throws SQLException, DataAccessException {
				return rs.next() ? rs.getString("extension") : "";
				}
				});
				
				if(!contactOperator.isEmpty()) agentnumber = contactOperator;
				
				// Without an extension there is no rlucode to look up, so the request stops here
				// with status 1.
				if(agentnumber.isEmpty()){
					logger.info("pickUpACDCall : Unable to fetch agent number.");
					objCommonResponse = new CommonResponseObject(1, "Unable to fetch agent number." , null);
					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
				}
	
					qry = "select coalesce(rlucode,'') as rlucode from pbx.extensions where extension = ? limit 1;";
					rluCode = db.query(qry, new Object[] { agentnumber },new ResultSetExtractor<String>() {
						@Override
						public String extractData(ResultSet rs) throws SQLException, DataAccessException {
							return rs.next() ? rs.getString("rlucode") : "";
						}
					});
					
					logger.info("pickUpACDCall: Rlu code for number : " + agentnumber + " is : " + rluCode);
					
					if(!rluCode.isEmpty()){
						qry = "select virtualip from pbx.m_control_rluserver where coalesce(virtualip,'') <> '' and rlucode = ?  limit 1;";
						virtualIp = db.query(qry, new Object[] { rluCode },new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								return rs.next() ? rs.getString("virtualip") : "";
							}
						});
					}

					if(virtualIp.isEmpty()){
						qry = "select virtualip from pbx.m_control_rluserver where coalesce(virtualip,'') <> '' order by routerid limit 1;";
						virtualIp = db.query(qry,new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								return rs.next() ? rs.getString("virtualip") : "";
							}
						});
					}

					if(virtualIp.isEmpty()){
						logger.info("pickUpACDCall : unable to find virtual ip");
						objCommonResponse = new CommonResponseObject(1, "unable to find virtual ip for number : " + agentnumber, null);
						return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
					}
				
				// callId is used as the channel uuid for uuid_deflect here.
				command = callId + " sip:" + destination + "@" + virtualIp;
				if(!command.isEmpty()){
					XmlRPCClient obj = new XmlRPCClient();
					String returnValue = obj.executeCommandAndReturnStatus("freeswitch.api", "uuid_deflect", command);
					
					// Only the presence of 'ok' is tested, so any return text containing those two
					// letters, in any case, counts as success. A null return would throw and
					// answer status 1.
					if(returnValue.toLowerCase().contains("ok")){
						logger.info("command : " + command + " return success. So deleting member record for callid : " + callId);
						dbCallcenter.update("Delete from members where uuid = ?", new Object[] {callId});
					}
				}
				responseMessage = "Callid " + callId + " is deflected to " + destination;
				logger.info(responseMessage);
				objCommonResponse = new CommonResponseObject(0, responseMessage, null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}catch(Exception ex){
				logger.error("Error in  transferring conference participant. Error -> " + ex.getMessage(), ex);
				objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
		}
	}
	
	/**
	 * Sets both input and output volume of one conference member to -4 and answers with plain
	 * text: 'OK', 'No Participant Found.', 'Error' or the invalid-input message. The member is the
	 * first XML entry whose caller id number equals the uuid path value, ignoring case. The
	 * results of the two commands are not checked.
	 */
	@GetMapping(path = "/manageMemberVolume/{conferencenumber}/{uuid}", produces = MediaType.APPLICATION_JSON_VALUE)
	public String manageMemberVolume(@PathVariable("conferencenumber") String conferencenumber, @PathVariable("uuid") String uuid, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = "Request for Update Conference Member volume, For Conference Number, Member uuid -> " + conferencenumber + " : " + uuid;
		logger.info(responseMessage);

		String response = "";
		String command = "";
		ArrayList<ConferenceMember> listConferenceMember = new ArrayList<ConferenceMember>();
		ReadXMLFile _ReadXMLFIle = new ReadXMLFile();
		int participantId = 0;
		
		// uuid is not checked for shell characters because it is only compared with list entries.
		// Only the checked conference number and the parsed numeric id are placed into commands.
		if(!uuid.isEmpty() && !conferencenumber.isEmpty() && !hasShellChars(conferencenumber)){
			try{
				String conferenceData = "";
				try{
					command = "conference " + conferencenumber + " xml_list";				
					conferenceData = objCommandDialer.getConferenceMemeberList(command);
				}catch(Exception ex){
					logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				}
				
				if (conferenceData != null && !conferenceData.isEmpty() && conferenceData.startsWith("<?xml")) {
					logger.info("Conference detail found : " + conferenceData);
				
					try{
						listConferenceMember = _ReadXMLFIle.ReadXMLFileList(conferenceData);
						
						if(listConferenceMember.size() > 0) for(ConferenceMember conf : listConferenceMember){
							if(conf.getCaller_id_number().equalsIgnoreCase(uuid)){
								// A non-numeric id throws, is logged, and leaves participantId at
								// 0, so the request answers 'No Participant Found.'.
								participantId = conf.getId().isEmpty() ? 0 : Integer.parseInt(conf.getId());
								break;
							}
						}
					}catch(Exception ex){
						logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
					}
				}else{
					logger.info("No Conference detail found");
				}

				if(participantId > 0){
					// volume_in and volume_out are sent as two separate commands, each wrapped for
					// fs_cli -x the same way.
					command = "conference " + conferencenumber + " volume_in " + participantId + " -4";
					if(!command.isEmpty()){
							command = "fs_cli -x \"" + command + "\"";
							objCommandDialer.executeconferencecommand(command);
					}
					
					command = "conference " + conferencenumber + " volume_out " + participantId + " -4";
					if(!command.isEmpty()){
							command = "fs_cli -x \"" + command + "\"";
							objCommandDialer.executeconferencecommand(command);
					}
					return "OK";
				}else{
					logger.info("No Participant Found.");
					return "No Participant Found.";
				}
			}catch(Exception ex){
				logger.error("Error in getting conference list. Error -> " + ex.getMessage(), ex);
				return "Error";
			}
		}else{
			response = "Invalid Conference Number Or UUID.";
			logger.info(response);
		}
		
		return response;
	}
	
	/**
	 * Writes transfer bookkeeping columns on channel rows; these are the columns getAcdCallsList
	 * reads for operator-initiated calls. The work runs on a new thread after a fixed delay, and
	 * the status 0 response is sent at once, so lookup or update failures are only logged.
	 * destinationid is not checked for emptiness.
	 */
	@PostMapping(path="/updatetransferdetails", produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> updateTransferDetails(@RequestParam("agentnumber") String agentnumber,@RequestParam("sourceid") String sourceid, @RequestParam("sourcenumber") String sourcenumber, @RequestParam("destinationid") String destinationid, @RequestParam("destinationnumber") String destinationnumber, @RequestParam("transfertype") String transfertype, HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		String responseMessage = String.format("updatetransferdetails : Request for Update Transfer Details. agentnumber = %s, sourceid = %s, sourcenumber = %s, destinationid = %s, destinationnumber = %s & transfertyep = %s", agentnumber, sourceid, sourcenumber, destinationid, destinationnumber, transfertype);
		logger.info(responseMessage);

		int responseStatus = -1;
		String response = "";
		CommonResponseObject objCommonResponse = new CommonResponseObject();
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		if(agentnumber.isEmpty() || sourceid.isEmpty() || sourcenumber.isEmpty() || destinationnumber.isEmpty()){
			objCommonResponse = new CommonResponseObject(1, "Invalid Input", null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}else{
			Thread updateChannel = new Thread(new Runnable(){
				@Override
				public void run() {
					try{
						String coral_transferring_initial_uuid = "";
						String message = "";
						try{
							// Finds another leg that shares sourceid's call_uuid, and its uuid
							// becomes coral_transferring_initial_uuid. With no such leg the value
							// stays empty; with several, the first row returned is used.
							String sql = "select coalesce(b.uuid) uuid from \r\n" + 
									"channels a\r\n" + 
									"inner join channels b on a.call_uuid = b.call_uuid\r\n" + 
									"where a.uuid = ? and b.uuid <> a.uuid";
							coral_transferring_initial_uuid = db.query(sql,new Object[] {sourceid},new ResultSetExtractor<String>() {
							@Override
							public String extractData(ResultSet rs) throws SQLException, DataAccessException {
								return rs.next() ? rs.getString("uuid") : "";
							}
							});
						}catch(Exception ex){
							logger.error("updatetransferdetails : Error in  getting uuid from channel. Error -> " + ex.getMessage(), ex);
						}
						message = "updatetransferdetails : coral_transferring_initial_uuid : " + coral_transferring_initial_uuid;
						logger.info(message);
							
						message = "updatetransferdetails : Thread is going to sleep for 0s";
						logger.info(message);
						String sql = "";
						// Type A, in any case, waits 1.5 seconds, stamps ringing channels whose
						// call_uuid is destinationid, and then stamps the still-ringing legs of
						// the initial call. Type B waits 3 seconds and does only the second stamp.
						// Any other type writes nothing but still logs the update message.
						if(transfertype.equalsIgnoreCase("A")){
							Thread.sleep(1500);
							sql = "Update channels set coral_transferring_from_callid = ? , coral_transferring_from_number = ?,coral_transferring_by_number = ?, transfer_epoch = extract(epoch from now()), coral_transferring_initial_uuid = ?, coral_transfer_type = 'A' where call_uuid = ? and callstate = 'RINGING'";
							db.update(sql, new Object[] {sourceid, sourcenumber, agentnumber, coral_transferring_initial_uuid, destinationid});
							
							// call_uuid <> uuid keeps the leg whose uuid equals its own call_uuid
							// out of this update, so only the other legs of that call are stamped.
							sql = "Update channels set coral_transferring_from_callid = ? , coral_transferring_from_number = ?,coral_transferring_by_number = ?, transfer_epoch = extract(epoch from now()), coral_transferring_initial_uuid = ?, coral_transfer_type = 'A' where call_uuid <> uuid and call_uuid = ? and callstate in('RINGING','RING_WAIT','EARLY')";
							db.update(sql, new Object[] {sourceid, sourcenumber, agentnumber, coral_transferring_initial_uuid, coral_transferring_initial_uuid});
						}else if(transfertype.equalsIgnoreCase("B")){
							Thread.sleep(3000);
							sql = "Update channels set coral_transferring_from_callid = ? , coral_transferring_from_number = ?, coral_transferring_by_number = ?,transfer_epoch = extract(epoch from now()), coral_transferring_initial_uuid = ?, coral_transfer_type = 'B' where call_uuid <> uuid and call_uuid = ? and callstate in('RINGING','RING_WAIT','EARLY')";
							db.update(sql, new Object[] {sourceid, sourcenumber, agentnumber, coral_transferring_initial_uuid, coral_transferring_initial_uuid});
						}
						message = "updatetransferdetails : channel updated.";
						logger.info(message);
					}catch(InterruptedException ex){
						logger.error("updatetransferdetails : Error in  updating channel. Error -> " + ex.getMessage(), ex);
					}catch(Exception ex){
						logger.error("updatetransferdetails : Error in  updating channel. Error -> " + ex.getMessage(), ex);
					}
				}
			});
			// The thread is started and never joined, so the response below does not wait for the
			// updates.
			updateChannel.start();
			
			responseStatus = 0;
			response = "Transfer details updated.";
			logger.info(String.format("updatetransferdetails : Transfer details updated."));
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
}
