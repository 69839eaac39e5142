/*
 * Serves a REST endpoint that returns SIP registration status as a JSON array of rows. The
 * configured flag picks the source: the sip_registrations table in the switch database, or the
 * location table in the Kamailio database. Each row becomes a four-item array of user, host,
 * network address and user agent. The class also holds AES/CBC encrypt and decrypt helpers that
 * share static key and IV settings, and a helper that resolves the client IP from proxy headers.
 */
package com.welrozo.singlepagenms.api;

import com.welrozo.config.env.databaseUtilities;
import com.welrozo.restapi.coralmeet.api.CoralMeetSystemConfig;

import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.json.JSONArray;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/coraluc/spnms/v1")
public class SinglePageNMSController {
	private static final Logger logger = Logger.getLogger(SinglePageNMSController.class);
	/**
	 * The UTF-8 bytes of the key must be 16, 24 or 32 long for AES, and the IV's must be exactly
	 * 16 for CBC.
	 */
	private static String CIPHER_KEY = "CHANGE_ME_16BYTE";
    private static String CIPHER_IV = "1234567890123456";
	@Autowired
	private CoralMeetSystemConfig meetConfig;
	@Autowired
	HttpServletRequest servletrequest;
	
	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;
	
	@Autowired
    @Qualifier("dataSourceKamailio")
	private DataSource dsKamailio;
	databaseUtilities db;
	
	/**
	 * Any failure, such as a missing XML file, is swallowed, and logging keeps whatever
	 * configuration it already had.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
		} catch (Exception ex) {
		}
	}

	/**
	 * Logging is reconfigured each time a controller instance is created.
	 */
	public SinglePageNMSController() {
		Log4jPropertyConfigurator();
		db = new databaseUtilities();
	}

	/**
	 * PKCS5 padding rounds the output up to the next multiple of 16 bytes. A 5-byte input yields
	 * 16 bytes, and a 16-byte input yields 32.
	 */
	public static byte[] encrypt(final String plainText ) throws Exception {
        final Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding" , "SunJCE");
        final SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8") , "AES");
        cipher.init(Cipher.ENCRYPT_MODE , key , new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
        return cipher.doFinal(plainText.getBytes("UTF-8"));
    }
    /**
     * This must use the same key, IV and padding as encrypt, or doFinal throws on bad padding.
     */
    public static String decrypt( final byte[] cipherText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/pkcs5padding" , "SunJCE");
        SecretKeySpec key = new SecretKeySpec(CIPHER_KEY.getBytes("UTF-8") , "AES");
        cipher.init(Cipher.DECRYPT_MODE , key , new IvParameterSpec(CIPHER_IV.getBytes("UTF-8")));
        return new String(cipher.doFinal(cipherText) , "UTF-8");
    }
    
	/**
	 * Headers are tried in order, and a null, empty or "unknown" value moves on to the next one. A
	 * comma-separated forwarded chain is returned whole and trimmed, not split.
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
	 * Each query aliases its columns to sip_user, sip_host, netip and user_agent, so the loop
	 * below reads both sources the same way.
	 */
	private JSONArray getRegistrationStatus(JdbcTemplate db,JdbcTemplate dbKamailio,int dataFromMediaServer) {
		JSONArray collection = new JSONArray();
		String sql = "";
		List<Map<String, Object>> userList=null;
		try {
			if(dataFromMediaServer==1) {
				sql = "select coalesce(sip_user,'')sip_user,coalesce(sip_host,'') sip_host,coalesce(network_ip||':'||network_port,'') as netip,coalesce(user_agent,'') user_agent from sip_registrations";
				userList = db.queryForList(sql);
			} else {	
				// The host is the text after the first colon of socket. netip is the contact text
				// after '@' up to the first ';', so "sip:100@h:5060;x" gives "h:5060". user_agent
				// is cut before a fixed marker.
				sql = "select coalesce(username,'')sip_user,coalesce(SPLIT_PART(socket,':',2),'')sip_host,coalesce(split_part(split_part(contact,'@',2),';',1),'')netip,coalesce(split_part(user_agent,'LinphoneSDK',1),'') user_agent from location;";
				userList = dbKamailio.queryForList(sql);
			}
			// An empty result becomes a single row of four "NA". A query failure instead returns
			// an empty array.
			if(userList.size()>0) {
				JSONArray reg;
				for(Map<String, Object> _user : userList) {
					try {
						reg = new JSONArray();
						String sip_user = _user.get("sip_user").toString();
						String sip_host = _user.get("sip_host").toString();
						String netip = _user.get("netip").toString();
						String user_agent = _user.get("user_agent").toString();
						reg.put(sip_user);
						reg.put(sip_host);
						reg.put(netip);
						reg.put(user_agent);
						collection.put(reg);
					}catch(Exception ex) {
						logger.error("Error in getting registration status from db. Error -> " + ex.getMessage(), ex);
					}
				}
			} else {
				JSONArray reg = new JSONArray();
				reg.put("NA");
				reg.put("NA");
				reg.put("NA");
				reg.put("NA");
				collection.put(reg);
			}
		}catch(Exception ex) {
			logger.error("Error in getting registration status from db. Error -> " + ex.getMessage(), ex);
		}
		return collection;
	}
	
	/**
	 * The JSON is written straight to the response writer. On an exception it is logged and
	 * nothing is written.
	 */
	@GetMapping(path = "/getreg", produces = MediaType.APPLICATION_JSON_VALUE)
	public void getRegistrationStatus(HttpServletRequest httprequest, HttpServletResponse httpresponse) {
		// Both templates are built on every request, though only one is queried.
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbKamailio = new JdbcTemplate(dsKamailio);
		JSONArray collection = new JSONArray();
		int dataFromMediaServer = 0;
		try {
			// The media-server source is used only when the config bean is present and reports
			// exactly 1. Any other value falls back to Kamailio.
			if(meetConfig!=null && meetConfig.getDatafrommediaserver()==1) {
				dataFromMediaServer = 1;
			}
			collection = getRegistrationStatus(db, dbKamailio, dataFromMediaServer);
			httpresponse.getWriter().print(collection.toString());
		} catch (Exception ex) {
			logger.error("Error in getting registration status. Error -> " + ex.getMessage(), ex);
		}
	}
}
