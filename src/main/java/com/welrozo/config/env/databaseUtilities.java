/*
 * Gives callers Spring JdbcTemplate objects over the connection pools that the configuration beans
 * define, selecting each pool by its qualifier. Every getter builds a new template on each call.
 * All templates over one pool share it, so connections are borrowed from and returned to that
 * single pool.
 */
package com.welrozo.config.env;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class databaseUtilities {

	/**
	 * Each field is resolved by qualifier when the component is created. If any qualifier has no
	 * matching bean, the component cannot be created.
	 */
	@Autowired
	@Qualifier("dataSourceUsers")
	private DataSource dataSourceUsers;

	@Autowired
	@Qualifier("dataSourceSwitch")
	private DataSource dataSourceSwitch;

	@Autowired
	@Qualifier("dataSourceCoralApps")
	private DataSource dataSourceCoralApps;

	@Autowired
	@Qualifier("dataSourceBilling")
	private DataSource dataSourceBilling;

	@Autowired
	@Qualifier("dataSourceNMS")
	private DataSource dataSourceNMS;

	@Autowired
	@Qualifier("dataSourceScheduler")
	private DataSource dataSourceScheduler;

	@Autowired
	@Qualifier("dataSourceCallCenter")
	private DataSource dataSourceCallCenter;



	@Autowired
	@Qualifier("dataSourceKamailio")
	private DataSource dataSourceKamailio;

	/**
	 * Default template, backed by the CoralApps data source.
	 */
	public JdbcTemplate getJdbcTemplate(){

		return new JdbcTemplate(dataSourceCoralApps);
	}

	/**
	 * This getter and getSwitchServerJdbcTemplate wrap the same switch pool. Likewise,
	 * getJdbcTemplate and getCoralAppsJdbcTemplate both wrap the CoralApps pool.
	 */
	public JdbcTemplate getSwitchJdbcTemplate(){
		return new JdbcTemplate(dataSourceSwitch);
	}

	public JdbcTemplate getCoralAppsJdbcTemplate(){

		return new JdbcTemplate(dataSourceCoralApps);
	}

	public JdbcTemplate getSwitchServerJdbcTemplate(){
		return new JdbcTemplate(dataSourceSwitch);
	}

	public JdbcTemplate getCallCenterJdbcTemplate(){
		return new JdbcTemplate(dataSourceCallCenter);

	}

	public JdbcTemplate getKamailioJdbcTemplate(){
		return new JdbcTemplate(dataSourceKamailio);

	}

}
