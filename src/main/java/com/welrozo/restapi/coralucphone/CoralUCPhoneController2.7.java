package com.welrozo.restapi.coralucphone;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.springframework.security.crypto.bcrypt.BCryptPasswordEncoder;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * REST endpoints for the UC phone app under /coraluc/phoneapi/v2. Each request reads from the
 * users, switch and call-center data sources and writes a login record to the billing data source.
 */
@RestController
@RequestMapping(path = "/coraluc/phoneapi/v2")
public class CoralUCPhoneController2 {
	private static final Logger logger = Logger.getLogger(CoralUCPhoneController2.class);

	@Autowired
	HttpServletRequest servletrequest;

	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	@Autowired
	@Qualifier("dsUsers")
	private DataSource dsUsers;

	@Autowired
	@Qualifier("dsCallCenter")
	private DataSource dsCallCenter;

	@Autowired
	@Qualifier("dataSourceBillingDB")
	private DataSource dsBillingDB;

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
							dbCallcenter.update(sql, new Object[] { contact });
						}
					} catch (Exception e) {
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
							Boolean.parseBoolean(property.get("IsDomainForced")),
							Integer.parseInt(property.get("SBC_USERS_PORT_LOCAL")),
							maxRecordingFileDuration, isECAdmin, operatorMode, acdGroup);

					// the response holds SIP and voicemail passwords, so it is not written to the log
					logger.info("Object Response : Valid User, contact : " + contact + ", type : " + type);

					return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);

				} else {
					logger.info("Invalid Password : ");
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


}
