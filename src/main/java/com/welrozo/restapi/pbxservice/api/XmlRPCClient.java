/*
 * Sends XML-RPC calls to a server whose host, port and basic-auth credentials come from a
 * properties file, falling back to built-in defaults. The constructor runs readConfig, which
 * overwrites the shared static connection settings, then builds the server URL and hands the
 * config to this instance's client, so each execute method relies on that setup. All three execute
 * methods share one guard: an empty method name is replaced by a default, and nothing is sent
 * unless both argument and command are non-empty. They differ only in what happens to the reply:
 * logged, logged and returned, or sent asynchronously with only failures logged.
 */
package com.welrozo.restapi.pbxservice.api;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.client.AsyncCallback;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;

public class XmlRPCClient {
	/**
	 * Static, so these settings are shared by every instance; each successful readConfig
	 * overwrites them, and they keep the values from the last read.
	 */
	private static String xmlrpcserverip = "127.0.0.1";
	private static int xmlrpcserverport = 8089;
	private static String xmlrpcserverusername = "freeswitch";
	private static String xmlrpcserverpwd = "works";
	
	/**
	 * Each instance owns its own config and client, and the constructor wires the config into the
	 * client.
	 */
	XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
	XmlRpcClient client = new XmlRpcClient();
	private static final Logger logger = Logger.getLogger(XmlRPCClient.class);
	
	private static void printErrorMessage(String errorMessage){
		logger.error(errorMessage);
	}
	
	/**
	 * Renders the full stack trace into one string so it can go to the logger as a single message;
	 * if rendering itself throws, that exception's message is returned instead.
	 */
	public static String Log4jPrintStackTrace(Exception ex){
		String _ret = "";
		try {
			StringWriter sw = new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			_ret = sw.toString();
		} catch (Exception e) {
			_ret = e.getMessage();
		}
		return _ret;
	}
	
	/**
	 * Loads the properties file and sets each static setting, using the built-in default when a
	 * key is absent. Each key has its own try, so one bad value falls back alone:
	 * xmlrpcserverport=abc makes parseInt throw, the port becomes 8089, and the other keys still
	 * load. Returns false only when the file cannot be opened or read, and in that case no static
	 * is touched.
	 */
	private static boolean readConfig(){
		Properties prop = new Properties();
		InputStream input = null;
		boolean sucess = false;
		String fileName = "/etc/coraltelecom/callserver.manager.conf";
		try {
			input = new FileInputStream(fileName);
			prop.load(input);
			try {
				   xmlrpcserverip = (prop.getProperty("xmlrpcserverip") != null)?prop.getProperty("xmlrpcserverip"):"127.0.0.1"; 
				} catch(Exception ex) {
				  xmlrpcserverip = "127.0.0.1";     
				}
			try {
				  xmlrpcserverport = (prop.getProperty("xmlrpcserverport") != null)? Integer.parseInt(prop.getProperty("xmlrpcserverport")):8089;
				} catch(Exception ex) {
					xmlrpcserverport = 8089;
				}
			try {
				xmlrpcserverusername = (prop.getProperty("xmlrpcserverusername") != null)? prop.getProperty("xmlrpcserverusername"):"freeswitch";
				} catch(Exception ex) {
					xmlrpcserverusername = "freeswitch";
				}
			try {
				xmlrpcserverpwd = (prop.getProperty("xmlrpcserverpwd") != null)?prop.getProperty("xmlrpcserverpwd"):"works";
				} catch(Exception ex) {
					xmlrpcserverpwd = "works";
				}
			sucess = true;
		} catch (IOException ex) {
			logger.error("Exception at loading config Error:" + ex.getMessage(), ex);
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException ex) {
					logger.error("Exception at loading config Error:" + ex.getMessage(), ex);
				}
			}
		}
		return sucess;
	}
	public XmlRPCClient() {

		try {
			if (readConfig()) {
				config.setServerURL(new URL("http://"+ xmlrpcserverip.trim() + ":"
						+ xmlrpcserverport + "/RPC2"));
				config.setBasicUserName(xmlrpcserverusername);
				config.setBasicPassword(xmlrpcserverpwd);
				client.setConfig(config);
			} else {
				// The file could not be read, so the built-in URL and credentials are used
				// directly rather than the statics.
				config.setServerURL(new URL(
						"http://127.0.0.1:8089/RPC2"));
				config.setBasicUserName("freeswitch");
				config.setBasicPassword("works");
				client.setConfig(config);
			}
			logger.info(config.getServerURL());
		} catch (MalformedURLException ex) {
			// A malformed URL is only logged; the object is still created and the client is left
			// without this config.
			logger.error("Error in XmlRPCClient() "+ ex.getMessage(), ex);
			printErrorMessage(Log4jPrintStackTrace(ex));
		}
	}

	/**
	 * Sends argument and command as the two positional parameters of method and logs the reply.
	 * The reply is cast to String, so a non-string result throws ClassCastException, which is
	 * caught and logged like any call failure; a null method or argument throws
	 * NullPointerException and ends the same way.
	 */
	public void executeCommand(String method, String argument, String command) {
		try {
			method = (method.isEmpty())?"freeswitch.api":method;
			logger.info("arg1 : " + argument + ", command : "+command);
	
			// Both parts are required; if either is empty the call is skipped without any log
			// entry.
			if (!argument.isEmpty() && !command.isEmpty()) {
				if (client != null) {
					String resp = (String) client.execute(method, new Object[] {
						argument, command });
					logger.info(resp);
				} else {
					logger.error("Unable to create Xml Rpc Client");
				}
			}
		} catch (Exception ex) {
			logger.error("Error in executeCommand() "+ ex.getMessage(), ex);
			printErrorMessage(Log4jPrintStackTrace(ex));
		}
	}

	/**
	 * Same flow as executeCommand but returns the reply. An empty string is returned when the
	 * input is skipped or the call fails, so callers cannot tell those cases apart from an empty
	 * reply.
	 */
	public String executeCommandAndReturnStatus(String method, String argument, String command) {
		try {
			method = (method.isEmpty())?"freeswitch.api":method;
			logger.info("arg1 : " + argument + ", command : "+command);
	
			if (!argument.isEmpty() && !command.isEmpty()) {
				if (client != null) {
					String resp = (String) client.execute(method, new Object[] {
						argument, command });
					logger.info(resp);
					return resp;
				} else {
					logger.error("Unable to create Xml Rpc Client");
				}
			}
		} catch (Exception ex) {
			logger.error("Error in executeCommand() "+ ex.getMessage(), ex);
			printErrorMessage(Log4jPrintStackTrace(ex));
		}
		return "";
	}
	
	public void executeCommandAsync(String method, String argument, String command) {
		try {
			method = (method.isEmpty())?"freeswitch.api":method;
			logger.info("arg1 : " + argument + ", command : "+command);
	
			if (!argument.isEmpty() && !command.isEmpty()) {
				if (client != null) {
					// Queues the call without waiting, so this method returns before the server
					// answers. Failures reported later by the library reach handleError, which
					// logs only the request; exceptions raised while submitting are caught below.
					client.executeAsync(method, 
						new Object[] {argument, command }, 
						new AsyncCallback() {

							@Override
							public void handleError(XmlRpcRequest request,
									Throwable error) {
								logger.error("Unable to execute -> "+request);
								
							}

							@Override
							public void handleResult(XmlRpcRequest request,
									Object result) {
								
							}
						});
					
				} else {
					logger.error("Unable to create Xml Rpc Client");
				}
			}
		} catch (Exception ex) {
			logger.error("Error in executeCommand() "+ ex.getMessage(), ex);
			printErrorMessage(Log4jPrintStackTrace(ex));
		}
	}
}
