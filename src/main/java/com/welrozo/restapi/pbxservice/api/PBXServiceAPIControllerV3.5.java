package com.welrozo.restapi.pbxservice.api;

import com.welrozo.common.objects.CommonResponseObject;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.sql.DataSource;
import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.CrossOrigin;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/*
	V3 allows users to create queue, create agent, tag agent, untag agent, block number and unblock number. 
*/
@RestController
@CrossOrigin(origins = "*")
@RequestMapping(path = "/api/v3")
public class PBXServiceAPIControllerV3
{
	private static final Logger logger = Logger.getLogger(PBXServiceAPIController.class);

	private CommonResponseObject objCommonResponse = new CommonResponseObject();
	private commandDialer objCommandDialer = new commandDialer();
	@Autowired
	HttpServletRequest servletrequest;

	@Autowired
	@Qualifier("dsSwitch")
	private DataSource dsSwitch;

	// Create IN BOUND Queue	
	@PostMapping(path = {"/createinboundqueue"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> createInBoundQueue(
			@RequestParam(value = "queueid", required = true) String queueid,
			@RequestParam(value = "queuename", required = true) String queuename)
	{
		logger.info("Request for creating inbound queue : queuid, queuename : " + queueid + ", " + queuename);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "createinboundqueue";
		String command = "";
		String request = "";
		try
		{
			if(queueid.isEmpty() || queuename.isEmpty())
			{
				logger.error("Please specify queueid and queuename you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			queueid = decrypt(decode(queueid));
			queuename = decrypt(decode(queuename));
			command = "/usr/local/cliserver/cliserver \"queue create "+queueid+" '"+queuename+"'\"";
			request = "Api : createinboundqueue; Request Param : queuid, queuename; "+ queueid+"; "+queuename+"; "+uuid;
			logger.info("Request for creating inbound queue : queuid, queuename : " + queueid + ", " + queuename);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding queuid or queuename. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Queue Created.": "Error in Creating Queue.";
			logger.info("Queue Creating Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in queue creation. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// Create Users (Agent)	
	@PostMapping(path = {"/createagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> createAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "agentext", required = true) String agentext)
	{
		logger.info("Request for creating agent : agentid, agentext : " + agentid + ", " + agentext);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "createagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || agentext.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			agentext = decrypt(decode(agentext));
			command = "/usr/local/cliserver/cliserver \"useragent create "+agentid+"\"";
			request = "Api : createagent; Request Param : agentid, agentext; "+ agentid+"; "+agentext+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, agentext : " + agentid + ", " + agentext);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or agent extension. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent Created.": "Error in Creating Agent.";
			logger.info("Agent Creating Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent creation. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}



	// Tag Agent	
	@PostMapping(path = {"/tagagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> tagAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "queueid", required = true) String queueid)
	{
		logger.info("Request for tagging agent : agentid, queueid : " + agentid + ", " + queueid);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "tagagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || queueid.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			queueid = decrypt(decode(queueid));
			command = "/usr/local/cliserver/cliserver \"useragent update "+agentid+" addqueue "+queueid+" level 1 position 1\"";
			request = "Api : tagagent; Request Param : agentid, queueid; "+ agentid+"; "+queueid+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, queueid : " + agentid + ", " + queueid);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or queue id. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent Tagged.": "Error in Agent Tagging.";
			logger.info("Agent Tagging Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent tagging. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// UN-Tag Agent	
	@PostMapping(path = {"/untagagent"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unTagAgent(
			@RequestParam(value = "agentid", required = true) String agentid,
			@RequestParam(value = "queueid", required = true) String queueid)
	{
		logger.info("Request for un-tagging agent : agentid, queueid : " + agentid + ", " + queueid);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "untagagent";
		String command = "";
		String request = "";
		try
		{
			if(agentid.isEmpty() || queueid.isEmpty())
			{
				logger.error("Please specify agentid and agent extension you want to create.");
				objCommonResponse = new CommonResponseObject(1, "Please specify queueid and queuename you want to create.", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			agentid = decrypt(decode(agentid));
			queueid = decrypt(decode(queueid));
			command = "/usr/local/cliserver/cliserver \"useragent update "+agentid+" delqueue "+queueid+"\"";
			request = "Api : untagagent; Request Param : agentid, queueid; "+ agentid+"; "+queueid+"; "+uuid;
			logger.info("Request for creating inbound queue : agentid, queueid : " + agentid + ", " + queueid);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding agentid or queue id. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Agent UN-Tagged.": "Error in Agent UN-Tagging.";
			logger.info("Agent Un-Tagging Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in agent un-tagging. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}


	// Block Number (Add to Black List)
	@PostMapping(path = {"/blocknumber"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> blockNumber(
			@RequestParam(value = "number", required = true) String number)
	{
		logger.info("Request for blocking number : number : " + number);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "blocknumber";
		String command = "";
		String request = "";
		try
		{
			if(number.isEmpty())
			{
				logger.error("Please specify number you want to block");
				objCommonResponse = new CommonResponseObject(1, "Please specify number you want to block", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			number = decrypt(decode(number));
			command = "/usr/local/cliserver/cliserver \"denylist add "+number+"\"";
			request = "Api : blocknumber; Request Param : number; "+ number+"; "+uuid;
			logger.info("Request for blocking number : number : " + number);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding number to be blocked. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Number Blocked.": "Error in Blocking Number";
			logger.info("Blocking Number Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in blocking number. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

	// UN-block Number (drop From Black List)
	@PostMapping(path = {"/unblocknumber"}, produces = MediaType.APPLICATION_JSON_VALUE)
	public ResponseEntity<CommonResponseObject> unBlockNumber(
			@RequestParam(value = "number", required = true) String number)
	{
		logger.info("Request for Un-blocking number : number : " + number);
		int responseStatus = -1;
		String response = "";

		objCommonResponse = new CommonResponseObject();
		String uuid = UUID.randomUUID().toString();
		final JdbcTemplate db = new JdbcTemplate(dsSwitch);
		String apiname = "unblocknumber";
		String command = "";
		String request = "";
		try
		{
			if(number.isEmpty())
			{
				logger.error("Please specify number you want to Un-block");
				objCommonResponse = new CommonResponseObject(1, "Please specify number you want to Un-block", null);
				return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
			}
			number = decrypt(decode(number));
			command = "/usr/local/cliserver/cliserver \"denylist delete "+ number+"\"";
			request = "Api : unblocknumber; Request Param : number; "+ number+"; "+uuid;
			logger.info("Request for Un-blocking number : number : " + number);
		}
		catch(Exception ex)
		{
			logger.error("Error in decoding number to be Un-blocked. Error -> " + ex.getMessage(), ex);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}

		
		//Generate DB Logs.
		try
		{
			generateDBLogs(db, uuid, apiname, request, 0, 0,"", 0, "", servletrequest);
		}
		catch(Exception ex)
		{
			logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
		}

		try
		{
			responseStatus = objCommandDialer.executecommand(command);
			response = (responseStatus == 0) ? "Number Un-Blocked.": "Error in Un-Blocking Number";
			logger.info("Unblocking Number Status : " + responseStatus);
			objCommonResponse = new CommonResponseObject(responseStatus, response, null);

			//Generate DB Logs.
			try
			{
				generateDBLogs(db, uuid, apiname, "", 1, responseStatus, response, 0, "", servletrequest);
			}
			catch(Exception ex)
			{
				logger.error("Error in generating Database logs. Error -> " + ex.getMessage(), ex);
			}
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
		catch(Exception ex)
		{
			logger.error("Error in un-blocking number. Error -> " + ex.getMessage(), ex);
			//Generate DB Logs.
			generateDBLogs(db, uuid, apiname, "", 1, 1, ex.getMessage(), 1, ex.getMessage(), servletrequest);
			objCommonResponse = new CommonResponseObject(1, ex.getMessage(), null);
			return ResponseEntity.status(HttpStatus.OK).body(objCommonResponse);
		}
	}

}
