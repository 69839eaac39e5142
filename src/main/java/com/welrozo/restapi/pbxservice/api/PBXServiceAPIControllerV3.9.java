package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import com.welrozo.security.APIUserPrincipal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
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
@CrossOrigin(origins = "*")
@RequestMapping(path = "/api/v3")
public class PBXServiceAPIControllerV3 {
	private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);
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
	
	/**
	 * Maps an ip address to an extension and queue; every outcome, including errors, is answered
	 * with HTTP 200 and a status of 0 for success or 1 for failure in the body.
	 */
	@PostMapping(path = "/ipextensionmapping",produces = "application/json")
	public ResponseEntity<CommonResponseObject> ipExtensionMapping(@RequestParam("ipaddress") String ipaddress,@RequestParam("extension") String extension,@RequestParam("queueid") String queueid) {
		
		logger.info("Request for end ip extension mapping : ipextensionmapping : " + ipaddress + "; " +extension + "," + queueid);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		JdbcTemplate dbCoralApps = new JdbcTemplate(dsCallCenter);
		
		String apiname =  "ipextensionmapping";
		
		String request = "";
		String sql = "";
		try {
			if (ipaddress.isEmpty() || extension.isEmpty()|| queueid.isEmpty()) {
				logger.error("Please specify ipaddress or extension or queueid.");
				objCommonResponse = new CommonResponseObject(1,"Please specify ipaddress or extension or queueid." ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			// Each value is decoded first and then decrypted, so the order of these two steps must
			// match how the client encoded them.
			ipaddress = decode(ipaddress);
			extension = decode(extension);
			queueid = decode(queueid);
			
			ipaddress = decrypt(ipaddress);
			extension = decrypt(extension);
			queueid = decrypt(queueid);
			
			// Checked again because a non empty input can decrypt to an empty string.
			if (ipaddress.isEmpty() || extension.isEmpty()|| queueid.isEmpty()) {
				logger.error("Please specify ipaddress or extension or queueid.");
				objCommonResponse = new CommonResponseObject(1,"Please specify ipaddress or extension or queueid." ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			// Built after decryption so the stored request log shows the plain values together
			// with the request uuid.
			request = "Api : " + apiname + "; Request Param : ipaddress; extension; queueid; UUID : " + ipaddress +"; " +extension + "; " + queueid + "; " + uuid;
			
			logger.info("Request for end ip extension mapping : ipextensionmapping : " + ipaddress + "; " +extension + "," + queueid);
			
		} catch (Exception ex) {
			logger.error("Error in decoding request param. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		// A failure to write the request log is logged but never blocks the mapping itself.
		try {
			generateDBLogs(db,  uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}
		
		try {
			// Any earlier row holding either the same ip address or the same extension is removed
			// first, so each ip address and each extension ends up in at most one mapping.
			sql="delete from callcenter.m_ipextensiontagging where (ipaddress = ? or extensionno = ?);";
			dbCoralApps.update(sql, ipaddress,extension);
			
			sql="insert into callcenter.m_ipextensiontagging(ipaddress,extensionno,queuesystemname) Values(?,?,?)";
			dbCoralApps.update(sql, ipaddress,extension,queueid);
			
			responseStatus =0;
			response =  responseStatus ==0 ? "Mapping Done." : "Error in Mapping.";
			
			logger.info("ipExtensionMapping Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus,response ,null);
			try {
				generateDBLogs(db,  uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex) {
			logger.error("Error in ipExtensionMapping. Error -> " + ex.getMessage(), ex);
			// This log call sits outside any try, so an error while logging here propagates out of
			// the handler.
			generateDBLogs(db,  uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
	/**
	 * Works out what an operator extension is doing right now by trying active calls, then
	 * ringing, then dial busy, then unanswered playback, and returns the first full match as a one
	 * element list.
	 */
	public List<rowOCExtCurrentStatus> getOperatorStatus(JdbcTemplate db, String operatorextension) throws SQLException {
		logger.info("Getting Records For Operator Number : " + operatorextension );
		List<rowOCExtCurrentStatus> _return = new ArrayList<rowOCExtCurrentStatus>();
		String secondpartyext = "";
		String operatorext = "";
		String secondpartyuuid = "";
		String operatoruuid = "";
		String currentstate ="";
		
		Connection switchConn = null;
		String qry = "";
		ResultSet rs = null;
		PreparedStatement query = null;
	    String ocActiveCallsSource = "v_oc_activecalls";
		
		try {
			
			// If no connection can be had, the error is only logged and the method falls through
			// to return an empty list.
			switchConn = db.getDataSource().getConnection();
			
		} catch (SQLException ex) {
			logger.error("Error in getOperatorStatus(); Error -> " + ex.getMessage(), ex);
		}
		try {
			
			if (switchConn != null) {
				
				// The second half of the union lists the operator's own conference leg, using the
				// same uuid for both legs so such a row always passes the pair check.
				qry = "select b.cid_num,b.dest,b.caller_uuid,b.callee_uuid,state from " + ocActiveCallsSource  + " b  where  (b.dest = ?  or b.cid_num = ?) union all select cid_num,cid_num dest,uuid caller_uuid, uuid callee_uuid,callstate from channels  where (context != 'conferenceserver' and context != 'attxfer') and (application = 'conference' or application_data like 'joinconference.lua%') and cid_num = ?";
				
				query = switchConn.prepareStatement(qry);
				query.setString(1, operatorextension);
				query.setString(2, operatorextension);
				query.setString(3, operatorextension);
				rs = query.executeQuery();
				
				while (rs.next()) {
					String _cidnum = "";
					String _dest = "";
					String _calleruuid = "";
					String _calleeuuid = "";
					String _currentstate = "";
					_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
					_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
					_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
					_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
					_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
					
					if(_dest.contentEquals(operatorextension)) {
						
						secondpartyuuid = _calleruuid;
						operatoruuid = _calleeuuid;
						secondpartyext = _cidnum;
						operatorext = _dest;
						currentstate = _currentstate;
						
					}else {
						
						secondpartyuuid = _calleeuuid;
						operatoruuid = _calleruuid;
						secondpartyext = _dest;
						operatorext = _cidnum;
						currentstate = _currentstate;
						
					}
					
					// Stop at the first row that has both legs' uuids, so later rows in the same
					// result set cannot overwrite the pair already chosen.
					if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
						break;
					}
				}
				
				if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
					
					// The flags 0,1 mark an answered call found in the active calls view or in a
					// conference channel; the caller tells the states apart by these two numbers.
					_return.add(new rowOCExtCurrentStatus(0,1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
					return _return;
					
				}else {
					
					logger.info("Getting Records Ringing For Operator");
					
					qry = "";
					query = null;
					rs = null;
					
					// Reached only when no active call gave a full pair; this looks for a leg that
					// is still ringing or in early media for the operator's original number.
					qry = "select  b.dest, a.cid_num, a.uuid caller_uuid, b.uuid callee_uuid, a.created, a.callstate state from channels a inner join channels b on a.uuid = b.call_uuid where b.callstate IN ('RINGING','EARLY') and (a.coral_original_num = ?) and a.context != 'conferenceserver'  and a.context != 'attxfer' and a.cid_name <> 'occonferencecall' ";
					
					query = switchConn.prepareStatement(qry);
					query.setString(1, operatorextension);
					
					rs = query.executeQuery();
					
					while (rs.next()) {
						String _cidnum = "";
						String _dest = "";
						String _calleruuid = "";
						String _calleeuuid = "";
						String _currentstate = "";
						_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
						_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
						_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
						_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
						_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
						
						if(_dest.contentEquals(operatorextension)) {
							
							secondpartyuuid = _calleruuid;
							operatoruuid = _calleeuuid;
							secondpartyext = _cidnum;
							operatorext = _dest;
							currentstate = _currentstate;
							
						}else {
							
							secondpartyuuid = _calleeuuid;
							operatoruuid = _calleruuid;
							secondpartyext = _dest;
							operatorext = _cidnum;
							currentstate = _currentstate;
							
						}
						
						if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
							break;
						}
						
					}
					if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
						
						// The flags 1,0 mark a call that is ringing on the operator.
						_return.add(new rowOCExtCurrentStatus(1,0,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
						return _return;
					}
					else {
						
						// Only when both uuids are empty is the dial busy search tried; a half
						// filled pair from the ringing rows ends the search with an empty status.
						if(secondpartyuuid.isEmpty() && operatoruuid.isEmpty()) {
							
							logger.info("Getting Records DialBusy For Operator");
							qry = "";
							query = null;
							rs = null;
							
							// Caller and callee uuid are the same channel here, so any dial busy
							// row with a uuid counts as a match.
							qry = "select  a.dest, a.cid_num, a.uuid caller_uuid, a.uuid callee_uuid, a.created, a.callstate state from channels a where a.context = 'dialbusy' and (a.coral_original_num = ?) and a.context != 'conferenceserver'  and a.context != 'attxfer' and a.cid_name <> 'occonferencecall' ";
							
							query = switchConn.prepareStatement(qry);
							query.setString(1, operatorextension);
							
							rs = query.executeQuery();
							
							while (rs.next()) {
								String _cidnum = "";
								String _dest = "";
								String _calleruuid = "";
								String _calleeuuid = "";
								String _currentstate = "";
								_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
								_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
								_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
								_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
								_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
								
								if(_dest.contentEquals(operatorextension)) {
									
									secondpartyuuid = _calleruuid;
									operatoruuid = _calleeuuid;
									secondpartyext = _cidnum;
									operatorext = _dest;
									currentstate = _currentstate;
									
								}else {
									
									secondpartyuuid = _calleeuuid;
									operatoruuid = _calleruuid;
									secondpartyext = _dest;
									operatorext = _cidnum;
									currentstate = _currentstate;
									
								}
								
								if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
									break;
								}
							}
							
							if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
								
								// The flags 1,-1 mark a busy or unanswered leg; the unanswered
								// playback case below reports the same flags.
								_return.add(new rowOCExtCurrentStatus(1,-1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
								return _return;
							}
							else {
								if(secondpartyuuid.isEmpty() && operatoruuid.isEmpty()) {
									
									logger.info("Getting Record for EI");
									
									qry = "";
									query = null;
									rs = null;
									
									// The fixed destination 'EI' never equals a real extension, so
									// the role swap always takes the else branch and the caller
									// leg becomes the operator.
									qry = "select'EI' dest,a.cid_num,a.uuid caller_uuid,a.uuid callee_uuid,a.created,a.callstate state from channels a where a.context = 'noanswer' and a.application = 'playback' and a.coral_original_num = ? limit 1";
									query = switchConn.prepareStatement(qry);
									query.setString(1, operatorextension);
									
									rs = query.executeQuery();
									
									while (rs.next()) {
										String _cidnum = "";
										String _dest = "";
										String _calleruuid = "";
										String _calleeuuid = "";
										String _currentstate = "";
										_cidnum = rs.getString("cid_num") != null ? rs.getString("cid_num") : "";
										_dest = rs.getString("dest") != null ? rs.getString("dest") : "";
										_currentstate = rs.getString("state") != null ? rs.getString("state") : "";
										_calleruuid = rs.getString("caller_uuid") != null ? rs.getString("caller_uuid") : "";
										_calleeuuid = rs.getString("callee_uuid") != null ? rs.getString("callee_uuid") : "";
										
										if(_dest.contentEquals(operatorextension)) {
											
											secondpartyuuid = _calleruuid;
											operatoruuid = _calleeuuid;
											secondpartyext = _cidnum;
											operatorext = _dest;
											currentstate = _currentstate;
											
										}else {
											
											secondpartyuuid = _calleeuuid;
											operatoruuid = _calleruuid;
											secondpartyext = _dest;
											operatorext = _cidnum;
											currentstate = _currentstate;
											
										}
										
										if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
											break;
										}
									}
									
									logger.info("_cidnum : " + operatorext + " _dest : " + secondpartyext + " secondpartyuuid : " + secondpartyuuid);
									
									if(!secondpartyuuid.isEmpty() && !operatoruuid.isEmpty()) {
										_return.add(new rowOCExtCurrentStatus(1,-1,currentstate,operatorext,secondpartyext,operatoruuid,secondpartyuuid));
										return _return;
									}

									// No search found a full pair, so a single row of zeros and
									// empty strings is returned instead of an empty list.
									_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
									return _return;
								}
								
								_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
								return _return;
							}
							
						}else {
							
							_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
							return _return;
						}
					}
				}
			}
			
		}catch ( Exception ex) {
	    	// A query failure also yields the zero status row, so callers always get exactly one
	    	// element.
	    	_return.add(new rowOCExtCurrentStatus(0,0,"","","","",""));
	    	logger.error("Error in getOperatorStatus(); Error -> " + ex.getMessage(), ex);
	    	return _return;
	    } finally {
	    	
	    	if(query != null) { query.close(); }
	    	if(rs != null) { rs.close(); }
	    	// The connection is taken straight from the data source rather than through the
	    	// template, so it has to be closed here or it would stay out of the pool.
	    	if(switchConn != null) { switchConn.close(); }
	    }
		return _return;
	}
	
	/**
	 * Answers the call currently ringing on the authenticated agent; all outcomes return HTTP 200
	 * with the status in the body.
	 */
	@PostMapping(path = "/autopickupphone",produces = "application/json")
	public ResponseEntity<CommonResponseObject> autoPickupPhone(Authentication auth) throws InterruptedException {
		
		// The agent number comes from the authenticated principal rather than a request parameter,
		// yet it is still decoded and decrypted like one.
		String agentnumber = ((APIUserPrincipal)auth.getPrincipal()).getAgentNumber();
		logger.info("Request for auto pickup phone : agentnumber : " + agentnumber);
		
		int responseStatus = -1;
		String response = "";
		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		
		JdbcTemplate db = new JdbcTemplate(dsSwitch);
		
		String apiname =  "autopickupphone";
		String command = "";
		
		String request = "";
		String qry = "";
		String agentuuid = "";
		
		try {
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1,"Please specify agentnumber" ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			agentnumber = decode(agentnumber);
			agentnumber = decrypt(agentnumber);
			
			if (agentnumber.isEmpty()) {
				logger.error("Please specify agentnumber.");
				objCommonResponse = new CommonResponseObject(1,"Please specify agentnumber" ,null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			
			request = "Api : " + apiname + "; Request Param : agentnumber; UUID : " + agentnumber + "; " + uuid;
			
			logger.info("Request for auto pickup phone : agentnumber : " + agentnumber);
			
		} catch (Exception ex) {
			logger.error("Error in decoding agentnumber. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			generateDBLogs(db,  uuid, apiname, request, 0, 0, "", 0, "", servletrequest);
		} catch (Exception ex) {
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}
		
		try {
			// Only the most recently created ringing channel for the agent is used when several
			// ring at once.
			qry = "select uuid from channels where coral_original_num = ? and callstate = 'RINGING' order by created desc limit 1";
			agentuuid = db.query(qry, new Object[] {agentnumber} , new ResultSetExtractor<String>(){
				@Override
				public String extractData(ResultSet rs) throws SQLException,DataAccessException {
					// An empty result set becomes an empty uuid, which is then reported as no call
					// ringing.
					String _return = rs.next() ? rs.getString("uuid") : "";
					return _return;
				}
			});

		}
		catch(Exception ex) {
			logger.error("Error in finding uuid for call ringing on agent : " + agentnumber + ", Error : " + ex.getMessage(), ex);
		}
		
		if(agentuuid.isEmpty()) {
			logger.error("No call is ringing on this agent number : " + agentnumber);
			objCommonResponse = new CommonResponseObject(1,"No call is ringing on this agent number : " + agentnumber,null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		
		try {
			
			// The switch is asked through its command line client to send a talk phone event to
			// the ringing channel, which answers it on the agent's phone.
			command = "fs_cli -x \"uuid_phone_event " + agentuuid + " talk\"";
			
			responseStatus = objCommandDialer.executecommand(command);
			// A non zero exit status from the command is passed back as the response status.
			response =  responseStatus == 0 ? "Auto PickUp API Called" : "Error in Auto PickUp API";
			
			logger.info("Hold call Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus,response ,null);
			try {
				generateDBLogs(db,  uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			} catch (Exception ex) {
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);}
			
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex) {
			logger.error("Error in holding call. Error -> " + ex.getMessage(), ex);
			// This error log call is not guarded, so an exception while logging here leaves the
			// handler.
			generateDBLogs(db,  uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1,ex.getMessage(),null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}
	
}
