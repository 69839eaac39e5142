/*
 * Holds server-wide settings as plain bean properties with no logic of its own. The
 * configInitializer class creates it as a Spring bean under @ConfigurationProperties with no
 * prefix. Spring Boot therefore fills each field from a top-level property whose name matches the
 * setter, drawing on the environment, which includes the callserver manager file when that file
 * exists. A property that is absent leaves its field at the Java default or at the initial value
 * written here. Values are copied in as given, with no range or format checks.
 */
package com.welrozo.restapi.coralmeet.api;

/**
 * Has no explicit constructor, so Java supplies the public no-argument one that
 * coralMeetSystemConfig() calls. Binding then works through the setters, so removing a setter
 * stops that property from binding, and renaming one changes the key it binds from.
 */
public class CoralMeetSystemConfig {

	 /**
	  * Fields without an initial value start as null for Strings and 0 for the long and int fields
	  * whenever the matching property is missing.
	  */
	 private long maximumconferenceroom;
	 private String   prosodydomain;
	 /**
	  * An int rather than a boolean, as is datafrommediaserver, so the binder accepts any integer
	  * here; nothing in this class limits it to particular values.
	  */
	 private int    autoenableuser; 
	 private String   meetingurl;
	 private String   manualdialoutstring;
	 private String   servercode;
	 private String   pushnotificationmessage;
	 private String   voicemailserver;
	 private int    datafrommediaserver;
	 private String   billingurl;
	 private String   sipserverurl;
	 private String   apnsdevuser;
	 private String   statemachineurl;
	 /**
	  * Binds from a key such as jwt-expiry-in-seconds or jwtExpiryInSeconds under relaxed binding;
	  * with no such property it stays 0.
	  */
	 private int jwtExpiryInSeconds;
	 private String   sipserverinfo;
	 private String   sbcip;
	 private String   voipgateway;

	 private String   appnmsurl;
	 private String   appcmsurl;
	 private String   sendeventurl;
	 private String   secureCode;
	private String updateChannelUrl;
	/**
	 * These initial values survive only when no property supplies the key, since the binder calls
	 * a setter just for keys it finds; for example, with no matching entry
	 * getWaitingTimeForOutgoing() returns 15 and getMaxAbandonedCallsToShow() returns 500.
	 */
	private int waitingTimeForOutgoing = 15;
	private int makeBuddyNameProper = 1;
	private int releaseStuckChannels = 0;
	private int maxAbandonedCallsToShow = 500;
	/**
	 * Starts as the empty string rather than null, so a caller reading it without a configured
	 * value gets ""; apnTopic below follows the same rule.
	 */
	private String sipServicesURL = "";

	private String appimsurl;
	private String appepcurl;
	private String appmgwurl;

	private String apnTopic = "";

	/**
	 * Each getter and setter below only reads or writes its field; the setter names are what the
	 * binder matches against property keys.
	 */
	public long getMaximumconferenceroom() {
		return maximumconferenceroom;
	}
	public void setMaximumconferenceroom(long maximumconferenceroom) {
		this.maximumconferenceroom = maximumconferenceroom;
	}
	public String getProsodydomain() {
		return prosodydomain;
	}
	public void setProsodydomain(String prosodydomain) {
		this.prosodydomain = prosodydomain;
	}
	public int getAutoenableuser() {
		return autoenableuser;
	}
	public void setAutoenableuser(int autoenableuser) {
		this.autoenableuser = autoenableuser;
	}
	public String getMeetingurl() {
		return meetingurl;
	}
	public void setMeetingurl(String meetingurl) {
		this.meetingurl = meetingurl;
	}
	public String getManualdialoutstring() {
		return manualdialoutstring;
	}
	public void setManualdialoutstring(String manualdialoutstring) {
		this.manualdialoutstring = manualdialoutstring;
	}
	public String getServercode() {
		return servercode;
	}
	public void setServercode(String servercode) {
		this.servercode = servercode;
	}
	public String getPushnotificationmessage() {
		return pushnotificationmessage;
	}
	public void setPushnotificationmessage(String pushnotificationmessage) {
		this.pushnotificationmessage = pushnotificationmessage;
	}
	public String getVoicemailserver() {
		return voicemailserver;
	}
	public void setVoicemailserver(String voicemailserver) {
		this.voicemailserver = voicemailserver;
	}
	public int getDatafrommediaserver() {
		return datafrommediaserver;
	}
	public void setDatafrommediaserver(int datafrommediaserver) {
		this.datafrommediaserver = datafrommediaserver;
	}
	public String getBillingurl() {
		return billingurl;
	}
	public void setBillingurl(String billingurl) {
		this.billingurl = billingurl;
	}
	public String getSipserverurl() {
		return sipserverurl;
	}
	public void setSipserverurl(String sipserverurl) {
		this.sipserverurl = sipserverurl;
	}
	public String getApnsdevuser() {
		return apnsdevuser;
	}
	public void setApnsdevuser(String apnsdevuser) {
		this.apnsdevuser = apnsdevuser;
	}
	public String getStatemachineurl() {
		return statemachineurl;
	}
	public void setStatemachineurl(String statemachineurl) {
		this.statemachineurl = statemachineurl;
	}
	public int getJwtExpiryInSeconds() {
		return jwtExpiryInSeconds;
	}
	public void setJwtExpiryInSeconds(int jwtExpiryInSeconds) {
		this.jwtExpiryInSeconds = jwtExpiryInSeconds;
	}
	public String getSipserverinfo() {
		return sipserverinfo;
	}
	public void setSipserverinfo(String sipserverinfo) {
		this.sipserverinfo = sipserverinfo;
	}
	public String getSbcip() {
		return sbcip;
	}
	public void setSbcip(String sbcip) {
		this.sbcip = sbcip;
	}
	public String getVoipgateway() {
		return voipgateway;
	}
	public void setVoipgateway(String voipgateway) {
		this.voipgateway = voipgateway;
	}
	public String getAppnmsurl() {
		return appnmsurl;
	}
	public void setAppnmsurl(String appnmsurl) {
		this.appnmsurl = appnmsurl;
	}
	public String getAppcmsurl() {
		return appcmsurl;
	}
	public void setAppcmsurl(String appcmsurl) {
		this.appcmsurl = appcmsurl;
	}
	public String getSendeventurl() {
		return sendeventurl;
	}
	public void setSendeventurl(String sendeventurl) {
		this.sendeventurl = sendeventurl;
	}
	public String getSecureCode() {
		return secureCode;
	}
	public void setSecureCode(String secureCode) {
		this.secureCode = secureCode;
	}
	public String getUpdateChannelUrl() {
		return updateChannelUrl;
	}
	public void setUpdateChannelUrl(String updateChannelUrl) {
		this.updateChannelUrl = updateChannelUrl;
	}
	public int getWaitingTimeForOutgoing() {
		return waitingTimeForOutgoing;
	}
	public void setWaitingTimeForOutgoing(int waitingTimeForOutgoing) {
		this.waitingTimeForOutgoing = waitingTimeForOutgoing;
	}
	public int getMakeBuddyNameProper() {
		return makeBuddyNameProper;
	}
	public void setMakeBuddyNameProper(int makeBuddyNameProper) {
		this.makeBuddyNameProper = makeBuddyNameProper;
	}

	public int getReleaseStuckChannels() {
		return releaseStuckChannels;
	}
	public void setReleaseStuckChannels(int releaseStuckChannels) {
		this.releaseStuckChannels = releaseStuckChannels;
	}
	public int getMaxAbandonedCallsToShow() {
		return maxAbandonedCallsToShow;
	}
	public void setMaxAbandonedCallsToShow(int maxAbandonedCallsToShow) {
		this.maxAbandonedCallsToShow = maxAbandonedCallsToShow;
	}

	public String getSipServicesURL() {
		return sipServicesURL;
	}

	public void setSipServicesURL(String sipServicesURL) {
		this.sipServicesURL = sipServicesURL;
	}

	public String getAppimsurl() {
		return appimsurl;
	}

	public void setAppimsurl(String appimsurl) {
		this.appimsurl = appimsurl;
	}

	public String getAppepcurl() {
		return appepcurl;
	}

	public void setAppepcurl(String appepcurl) {
		this.appepcurl = appepcurl;
	}

	public String getAppmgwurl() {
		return appmgwurl;
	}

	public void setAppmgwurl(String appmgwurl) {
		this.appmgwurl = appmgwurl;
	}

	public String getApnTopic() {
		return apnTopic;
	}

	public void setApnTopic(String apnTopic) {
		this.apnTopic = apnTopic;
	}
}
