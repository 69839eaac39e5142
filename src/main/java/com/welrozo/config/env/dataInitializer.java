/*
 * Builds one pooled JDBC connection source per database as Spring beans, each configured from
 * Environment properties under its own key prefix, with a built-in fallback for every key. All
 * nine bean methods follow the same recipe: read the URL, driver, credentials and pool sizes, then
 * apply a fixed set of validation, eviction and abandonment settings to a Tomcat JDBC pool. Eight
 * of the methods also store their pool in a public static field before returning it. Spring calls
 * close on each pool when the context shuts down.
 */
package com.welrozo.config.env;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.core.env.Environment;

@Configuration
public class dataInitializer {
	
	private static final Logger logger = Logger.getLogger(dataInitializer.class);

	/**
	 * Each field is set only as a side effect of its matching bean method, so code outside Spring
	 * injection can reach the same pool instance. Each stays null until Spring has created that
	 * bean. No static field receives the dsScheduler pool.
	 */
	public static DataSource dataSourceUsers;
	public static DataSource dataSourceSwitch;
	public static DataSource dataSourceCoralApps;
	public static DataSource dataSourceBilling;
	public static DataSource dataSourceCallCenter;
	public static DataSource dataSourceNMS;
	public static DataSource dataSourceKamailio;
	public static DataSource dataSourceBillingDB;
	
	/**
	 * Every bean method below reads all of its settings through this field. Each lookup passes a
	 * fallback, so a missing key never fails. A present but non-numeric pool-size value makes
	 * Integer.parseInt throw, and that bean is then never created.
	 */
	@Autowired
	Environment env;
	public dataInitializer(){
	}

	@Primary
	@Bean (destroyMethod="close", name="dsUsers")
	@Qualifier("dataSourceUsers")
	public DataSource dsUsers(){		

		// Every key is this prefix plus a suffix, so the URL key here is cms.users.jdbc.url.
		final String dbType = "cms.users.";
		// The log line repeats the same URL lookup as setUrl, without the appended query suffix,
		// and it never includes the user or password.
		logger.info("Connecting users db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/users"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		// The ApplicationName parameter is joined with a literal '?', so a configured URL must not
		// already carry its own query string. The PostgreSQL driver reports this name to the
		// server for each session.
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/users")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		// These keys size the pool, with defaults of 1 initial connection, 2 active, 2 idle at
		// most and 1 idle at least. Nothing here checks that the values are consistent with each
		// other, so the pool receives them as configured.
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		// Connections are checked with "select 1" when borrowed and during idle sweeps, but not
		// when returned. A broken connection is therefore caught before a caller gets it.
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		// A connection validated within the last 30000 ms is not checked again. Under heavy
		// borrowing, this limits validation to at most one query per connection every 30 seconds.
		ds.setValidationInterval(30000);
		// The idle sweeper runs every 5 seconds. Together with the 30000 ms minimum idle time
		// below, a connection left unused for more than 30 seconds can be closed, down to the
		// minIdle count.
		ds.setTimeBetweenEvictionRunsMillis(5000);
		// The abandonment timeout is in seconds, so a connection held for more than 600 seconds
		// (10 minutes) is reclaimed by the pool. Any single unit of work must finish and release
		// its connection within that time.
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		// Registers the pool with JMX, so its counters can be watched at run time.
		ds.setJmxEnabled(true);
		// The static field is set before returning, so it refers to the same object that Spring
		// manages and later closes.
		dataInitializer.dataSourceUsers=ds;
		return ds;
	}

	
	/**
	 * Uses the same recipe with the switch. prefix. Its pool defaults are larger: up to 5 active
	 * and 5 idle connections.
	 */
	@Bean (destroyMethod="close", name="dsSwitch")
	@Qualifier("dataSourceSwitch")
	public DataSource dsSwitch(){	

		
		final String dbType = "switch.";
		logger.info("Connecting Switch db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "5")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "5")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceSwitch=ds;
		return ds;
	}


	/**
	 * Uses the same recipe with the coralapps. prefix and the small default pool sizes.
	 */
	@Bean (destroyMethod="close", name="dsCoralApps")
	@Qualifier("dataSourceCoralApps")
	public DataSource dsCoralApps(){	

		
		final String dbType = "coralapps.";
		logger.info("Connecting CoralApps db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceCoralApps=ds;
		return ds;
	}	


	/**
	 * The bean name is dsBiling, while the qualifier is dataSourceBilling. A name-based lookup
	 * must use the first and a qualifier-based injection the second. Keys are read under billing.,
	 * which is separate from the transaction. keys that dsBillingDB reads.
	 */
	@Bean (destroyMethod="close", name="dsBiling")
	@Qualifier("dataSourceBilling")
	public DataSource dsBiling(){	

		
		final String dbType = "billing.";
		logger.info("Connecting Billing db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/switch")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceBilling=ds;
		return ds;
	}	

	/**
	 * Uses the same recipe with the nms. prefix and the small default pool sizes.
	 */
	@Bean (destroyMethod="close", name="dsNMS")
	@Qualifier("dataSourceNMS")
	public DataSource dsNMS(){	

		
		final String dbType = "nms.";
		logger.info("Connecting NMS db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/opennms"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/opennms")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceNMS=ds;
		return ds;
	}	


	/**
	 * This pool is reachable only through Spring, by the bean name dsScheduler or the qualifier
	 * dataSourceScheduler, because no static field is assigned here.
	 */
	@Bean (destroyMethod="close", name="dsScheduler")
	@Qualifier("dataSourceScheduler")
	public DataSource dsScheduler(){	


		final String dbType = "scheduler.";
		logger.info("Connecting scheduler db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/jobs"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/jobs")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		return ds;
	}	

	/**
	 * Uses the same recipe with the callcenter. prefix and stores the pool in
	 * dataSourceCallCenter.
	 */
	@Bean (destroyMethod="close", name="dsCallCenter")
	@Qualifier("dataSourceCallCenter")
	public DataSource dsCallCenter(){	

		final String dbType = "callcenter.";
		logger.info("Connecting CallCenter db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/coralapps"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/coralapps")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceCallCenter=ds;
		return ds;
	}	

	/**
	 * The prefix has two segments, so the URL key is socket.kamailio.jdbc.url. As with dsSwitch,
	 * the pool defaults allow up to 5 active and 5 idle connections.
	 */
	@Bean(destroyMethod="close",name="dsKamailio")
	@Qualifier("dataSourceKamailio")
	public DataSource dsKamailio(){

		final String dbType = "socket.kamailio.";
		logger.info("Connecting Switch db to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/sipserver"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/sipserver")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "5")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "5")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceKamailio=ds;
		return ds;
		

	}


	/**
	 * The settings come from transaction.-prefixed keys rather than billing.-prefixed ones. The
	 * pool is stored in dataSourceBillingDB, so it stays distinct from the dsBiling pool.
	 */
	@Bean (destroyMethod="close", name="dsBillingDB")
	@Qualifier("dataSourceBillingDB")
	public DataSource dsBillingDB(){	

		
		final String dbType = "transaction.";
		logger.info("Connecting Billing DB to "+env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/billing"));
		org.apache.tomcat.jdbc.pool.DataSource ds = new org.apache.tomcat.jdbc.pool.DataSource();
		ds.setDriverClassName(env.getProperty(dbType+"jdbc.driver", "org.postgresql.Driver"));
		ds.setUrl(env.getProperty(dbType+"jdbc.url", "jdbc:postgresql://127.0.0.1:5432/billing")+"?ApplicationName=CoralRestAPIServer");
		ds.setUsername(env.getProperty(dbType+"jdbc.user", "postgres"));
		ds.setPassword(env.getProperty(dbType+"jdbc.password", ""));		
		ds.setInitialSize(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.initial", "1")));
		ds.setMaxActive(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.max", "2")));
		ds.setMaxIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.maxidle", "2")));
		ds.setMinIdle(Integer.parseInt(env.getProperty(dbType+"jdbc.pool.minidle", "1")));
		ds.setTestWhileIdle(true);
		ds.setTestOnBorrow(true);
		ds.setTestOnReturn(false);
		ds.setValidationQuery("select 1");
		ds.setValidationInterval(30000);
		ds.setTimeBetweenEvictionRunsMillis(5000);
		ds.setRemoveAbandoned(true);
		ds.setRemoveAbandonedTimeout(600);
		ds.setMinEvictableIdleTimeMillis(30000);
		ds.setJmxEnabled(true);
		dataInitializer.dataSourceBillingDB=ds;
		return ds;
	}	
}
