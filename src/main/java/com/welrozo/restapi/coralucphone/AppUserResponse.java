/*
 * Holds one app user's account and phone settings as a mutable bean. It is built empty, from id,
 * status and contact only, or from all thirty-one values at once, then read through its getters.
 * Many fields start with explicit defaults, so anything the chosen constructor or a setter does
 * not touch keeps them. No method validates or transforms a value.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class AppUserResponse {
	private int id;
	/**
	 * The empty-string defaults on these Strings mean a freshly or partially built object returns
	 * "" instead of null from their getters.
	 */
	private String status = "";
	private String contact = "";
	private String type = "";
	private String name = "";
	private String sipPassword = "";
	private String vmPassword = "";
	private String vip = "";
	private String domain = "";
	/**
	 * tls and dnsSRV default to false and use isTls and isDnsSRV as getters, so their bean
	 * property names are tls and dnsSRV.
	 */
	private boolean tls = false;
	/**
	 * Unlike the Strings above, swipecode through controlName have no initializer and stay null
	 * until set.
	 */
	private String swipecode;
	private String vmaccesscode;
	private String vpp;
	private String callpickup;
	private String callpickupgroup;
	private String callpickuptransfer;
	private String ccp;
	private String pccp;
	private String controlName;
	/**
	 * Null unless set; the getter returns this same list object, so a caller changing it changes
	 * this response.
	 */
	private List<UCActivatedFeatureList> featureList;
	/**
	 * The three port fields default to 0 when not supplied, so an unset port and an explicit 0
	 * read the same.
	 */
	private int sbc_users_port = 0;
	private int sbc_users_port_tls = 0;
	private boolean dnsSRV = false;
	private String dnsSRVServers = "";
	/**
	 * Both flags default to true, unlike the other booleans; their accessors are
	 * isPrivateIp/setPrivateIp and isDomainForced/setDomainForced, so JavaBeans introspection sees
	 * properties named privateIp and domainForced.
	 */
	private boolean isPrivateIp = true;
	private boolean isDomainForced = true;
	private int sbc_users_port_local = 0;
	private int maxRecordingFileDuration = 0;
	/**
	 * Kept as an int, so nothing here limits it to 0 or 1; because its getter is getIsECAdmin, the
	 * bean property name is isECAdmin, unlike privateIp above.
	 */
	private int isECAdmin = 0;
	private int withHardPhone = 0;
	private String acdGroup = "";

	/**
	 * Leaves every field at the defaults declared above.
	 */
	public AppUserResponse() {

	}

	/**
	 * Sets only id, status and contact; every other field keeps its declared default, so for
	 * example isPrivateIp() returns true and getType() returns "".
	 */
	public AppUserResponse(int id, String status, String contact) {
		super();
		this.id = id;
		this.status = status;
		this.contact = contact;
	}

	/**
	 * Every argument overwrites its field, so passing null for a String replaces the "" default
	 * with null. The upper-case SBC_USERS_PORT and SBC_USERS_PORT_TLS parameters feed
	 * sbc_users_port and sbc_users_port_tls. The order is positional, so adjacent String or int
	 * arguments swapped by mistake still compile.
	 */
	public AppUserResponse(int id, String status, String contact, String type, String name, String sipPassword,
						   String vmPassword, String vip, String domain, boolean tls, String swipecode, String vmaccesscode,
						   String vpp, String callpickup, String callpickupgroup, String callpickuptransfer, String ccp, String pccp, String controlName,
						   List<UCActivatedFeatureList> featureList, int SBC_USERS_PORT, int SBC_USERS_PORT_TLS,
						   boolean dnsSRV, String dnsSRVServers, boolean isPrivateIp, boolean isDomainForced, int sbc_users_port_local,
						   int maxRecordingFileDuration, int isECAdmin, int withHardPhone, String acdGroup) {
		super();
		this.id = id;
		this.status = status;
		this.contact = contact;
		this.type = type;
		this.name = name;
		this.sipPassword = sipPassword;
		this.vmPassword = vmPassword;
		this.vip = vip;
		this.domain = domain;
		this.tls = tls;
		this.swipecode = swipecode;
		this.vmaccesscode = vmaccesscode;
		this.vpp = vpp;
		this.callpickup = callpickup;
		this.callpickupgroup = callpickupgroup;
		this.callpickuptransfer = callpickuptransfer;
		this.ccp = ccp;
		this.pccp = pccp;
		this.controlName = controlName;
		this.featureList = featureList;
		this.sbc_users_port = SBC_USERS_PORT;
		this.sbc_users_port_tls = SBC_USERS_PORT_TLS;
		this.dnsSRV = dnsSRV;
		this.dnsSRVServers = dnsSRVServers;
		this.isPrivateIp = isPrivateIp;
		this.isDomainForced = isDomainForced;
		this.sbc_users_port_local = sbc_users_port_local;
		this.maxRecordingFileDuration = maxRecordingFileDuration;
		this.isECAdmin = isECAdmin;
		this.withHardPhone = withHardPhone;
		this.acdGroup = acdGroup;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @return the contact
	 */
	public String getContact() {
		return contact;
	}

	/**
	 * @param contact the contact to set
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}

	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the sipPassword
	 */
	public String getSipPassword() {
		return sipPassword;
	}

	/**
	 * @param sipPassword the sipPassword to set
	 */
	public void setSipPassword(String sipPassword) {
		this.sipPassword = sipPassword;
	}

	/**
	 * @return the vmPassword
	 */
	public String getVmPassword() {
		return vmPassword;
	}

	/**
	 * @param vmPassword the vmPassword to set
	 */
	public void setVmPassword(String vmPassword) {
		this.vmPassword = vmPassword;
	}

	/**
	 * @return the vip
	 */
	public String getVip() {
		return vip;
	}

	/**
	 * @param vip the vip to set
	 */
	public void setVip(String vip) {
		this.vip = vip;
	}

	/**
	 * @return the domain
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * @param domain the domain to set
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}

	/**
	 * @return the tls
	 */
	public boolean isTls() {
		return tls;
	}

	/**
	 * @param tls the tls to set
	 */
	public void setTls(boolean tls) {
		this.tls = tls;
	}

	public String getSwipecode() {
		return swipecode;
	}

	public void setSwipecode(String swipecode) {
		this.swipecode = swipecode;
	}

	public String getVmaccesscode() {
		return vmaccesscode;
	}

	public void setVmaccesscode(String vmaccesscode) {
		this.vmaccesscode = vmaccesscode;
	}

	public String getVpp() {
		return vpp;
	}

	public void setVpp(String vpp) {
		this.vpp = vpp;
	}

	public String getCallpickup() {
		return callpickup;
	}

	public void setCallpickup(String callpickup) {
		this.callpickup = callpickup;
	}

	public String getCallpickupgroup() {
		return callpickupgroup;
	}

	public void setCallpickupgroup(String callpickupgroup) {
		this.callpickupgroup = callpickupgroup;
	}

	public String getCallpickuptransfer() {
		return callpickuptransfer;
	}

	public void setCallpickuptransfer(String callpickuptransfer) {
		this.callpickuptransfer = callpickuptransfer;
	}

	public String getCcp() {
		return ccp;
	}

	public void setCcp(String ccp) {
		this.ccp = ccp;
	}

	public String getPccp() {
		return pccp;
	}

	public void setPccp(String pccp) {
		this.pccp = pccp;
	}

	/**
	 * @return the controlName
	 */
	public String getControlName() {
		return controlName;
	}

	/**
	 * @param controlName the controlName to set
	 */
	public void setControlName(String controlName) {
		this.controlName = controlName;
	}

	/**
	 * @return the featureList
	 */
	public List<UCActivatedFeatureList> getFeatureList() {
		return featureList;
	}

	/**
	 * @param featureList the featureList to set
	 */
	public void setFeatureList(List<UCActivatedFeatureList> featureList) {
		this.featureList = featureList;
	}

	/**
	 * @return the sbc_users_port
	 */
	public int getSbc_users_port() {
		return sbc_users_port;
	}

	/**
	 * @param sbc_users_port the sbc_users_port to set
	 */
	public void setSbc_users_port(int sbc_users_port) {
		this.sbc_users_port = sbc_users_port;
	}

	/**
	 * @return the sbc_users_port_tls
	 */
	public int getSbc_users_port_tls() {
		return sbc_users_port_tls;
	}

	/**
	 * @param sbc_users_port_tls the sbc_users_port_tls to set
	 */
	public void setSbc_users_port_tls(int sbc_users_port_tls) {
		this.sbc_users_port_tls = sbc_users_port_tls;
	}

	public boolean isDnsSRV() {
		return dnsSRV;
	}

	public void setDnsSRV(boolean dnsSRV) {
		this.dnsSRV = dnsSRV;
	}

	/**
	 * Holds the server list as one String; nothing here splits or checks it, and it stays "" by
	 * default even when dnsSRV is true.
	 */
	public String getDnsSRVServers() {
		return dnsSRVServers;
	}

	public void setDnsSRVServers(String dnsSRVServers) {
		this.dnsSRVServers = dnsSRVServers;
	}

	/**
	 * Reads the isPrivateIp field directly; after the three-argument or empty constructor it
	 * returns true.
	 */
	public boolean isPrivateIp() {
		return isPrivateIp;
	}

	public void setPrivateIp(boolean privateIp) {
		isPrivateIp = privateIp;
	}

	public boolean isDomainForced() {
		return isDomainForced;
	}

	public void setDomainForced(boolean domainForced) {
		isDomainForced = domainForced;
	}

	/**
	 * The underscores stay in the accessor names, so the bean properties are sbc_users_port,
	 * sbc_users_port_tls and sbc_users_port_local.
	 */
	public int getSbc_users_port_local() {
		return sbc_users_port_local;
	}

	public void setSbc_users_port_local(int sbc_users_port_local) {
		this.sbc_users_port_local = sbc_users_port_local;
	}

	public int getMaxRecordingFileDuration() {
		return maxRecordingFileDuration;
	}

	/**
	 * Stores the value unchanged; no check keeps it non-negative.
	 */
	public void setMaxRecordingFileDuration(int maxRecordingFileDuration) {
		this.maxRecordingFileDuration = maxRecordingFileDuration;
	}

	public int getIsECAdmin() {
		return isECAdmin;
	}

	public void setIsECAdmin(int isECAdmin) {
		this.isECAdmin = isECAdmin;
	}

	public int getWithHardPhone() {
		return withHardPhone;
	}

	public void setWithHardPhone(int withHardPhone) {
		this.withHardPhone = withHardPhone;
	}

	public String getAcdGroup() {
		return acdGroup;
	}

	/**
	 * A null argument is stored as is, replacing the "" default.
	 */
	public void setAcdGroup(String acdGroup) {
		this.acdGroup = acdGroup;
	}

}
