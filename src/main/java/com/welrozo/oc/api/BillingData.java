/*
 * Exposes one POST endpoint that inserts a reported IP address, status, host name and SIP method
 * as a row of the ip_status billing table and replies with response code 0; log configuration is
 * loaded from an XML file when the controller is constructed.
 */
package com.welrozo.oc.api;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(path = "/billingData/api/v1")
public class BillingData {
	private static final Logger logger = Logger.getLogger(CoralOCController.class);

	/**
	 * Any exception from loading the XML is swallowed, so a missing or broken file never blocks
	 * construction.
	 */
	public static void Log4jPropertyConfigurator() {
		try {
			DOMConfigurator.configure("/etc/coraltelecom/CRCPBXServiceAPI.xml");
		} catch (Exception e) {

		}
	}

	@Autowired
	@Qualifier("dsBillingDB")
	private DataSource dsBillingDB;

	public BillingData() {
		Log4jPropertyConfigurator();

	}

	@PostMapping(path = "/updateIPStatus", produces = "application/json")
	public ResponseInfo updateIPStatus(@RequestBody IPStatus ipStatus) {

		ResponseInfo returnValue = new ResponseInfo();
		JdbcTemplate db = new JdbcTemplate(dsBillingDB);
		db.update("insert into ip_status(ip_address,status,hostname,sip_method) values(?,?,?,?)",
				new Object[] { ipStatus.getIpAddress(), ipStatus.getStatus(), ipStatus.getHostName(),
						ipStatus.getSipMethod() });

		// Reached only after the insert returns; an exception from update leaves the method before
		// a code is set.
		returnValue.setResponseCode(0);
		return returnValue;
	}

}
