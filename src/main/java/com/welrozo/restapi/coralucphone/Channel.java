/*
 * Holds the state of one call leg as plain text fields plus one boolean flag, with a getter and a
 * setter for each field. No method validates, trims or converts a value, so every field keeps
 * exactly what the caller stored, including null. The fields are public as well as exposed through
 * accessors, so code may read or write them directly without going through the setters. Both
 * routes use the same storage. No equals, hashCode or toString is defined, so two instances
 * compare by identity.
 */
package com.welrozo.restapi.coralucphone;

/**
 * The only constructor takes no values, so an instance is built empty and filled field by field.
 * Until then, every field except virtual is null.
 */
public class Channel {
    public String callId;
    public String direction;
    public String entity;
    public String localTag;
    public String remoteTag;
    public String localNumber;
    public String remoteNumber;
    public String state;
    public String updateType;
    public String replaceTag;
    public String via;
    public String holdState;
    public String contact;
    /**
     * Kept as a String rather than a boolean, so its accessors are getIsSingleLeg and
     * setIsSingleLeg and callers compare the text themselves. Null, empty and any spelling pass
     * through unchanged.
     */
    public String isSingleLeg;
    public String remoteContact;
    public String localContact;
    public String hostName;
    public String eventId;
    public String featureType;
    public String parkedBy;
    public String parkingSlot;
    /**
     * referTo and referToActualNumber are independent fields, and setting one never updates the
     * other.
     */
    public String  referTo;
    /**
     * This is the only non-String field and the only one given an explicit default. It starts
     * false, and its getter follows the boolean naming form isVirtual.
     */
    public boolean virtual = false;
    public String referToActualNumber;

    /**
     * Leaves all twenty-two String fields null and virtual false.
     */
    public Channel() {
    }

    public String getCallId() {
        return callId;
    }

    public void setCallId(String callId) {
        this.callId = callId;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public String getEntity() {
        return entity;
    }

    public void setEntity(String entity) {
        this.entity = entity;
    }

    public String getLocalTag() {
        return localTag;
    }

    public void setLocalTag(String localTag) {
        this.localTag = localTag;
    }

    public String getRemoteTag() {
        return remoteTag;
    }

    public void setRemoteTag(String remoteTag) {
        this.remoteTag = remoteTag;
    }

    public String getLocalNumber() {
        return localNumber;
    }

    public void setLocalNumber(String localNumber) {
        this.localNumber = localNumber;
    }

    public String getRemoteNumber() {
        return remoteNumber;
    }

    public void setRemoteNumber(String remoteNumber) {
        this.remoteNumber = remoteNumber;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getUpdateType() {
        return updateType;
    }

    public void setUpdateType(String updateType) {
        this.updateType = updateType;
    }

    public String getReplaceTag() {
        return replaceTag;
    }

    public void setReplaceTag(String replaceTag) {
        this.replaceTag = replaceTag;
    }

    public String getVia() {
        return via;
    }

    public void setVia(String via) {
        this.via = via;
    }

    public String getHoldState() {
        return holdState;
    }

    public void setHoldState(String holdState) {
        this.holdState = holdState;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    /**
     * Returns the stored text as is, not a parsed flag.
     */
    public String getIsSingleLeg() {
        return isSingleLeg;
    }

    public void setIsSingleLeg(String isSingleLeg) {
        this.isSingleLeg = isSingleLeg;
    }

    public String getRemoteContact() {
        return remoteContact;
    }

    public void setRemoteContact(String remoteContact) {
        this.remoteContact = remoteContact;
    }

    public String getLocalContact() {
        return localContact;
    }

    public void setLocalContact(String localContact) {
        this.localContact = localContact;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getFeatureType() {
        return featureType;
    }

    public void setFeatureType(String featureType) {
        this.featureType = featureType;
    }

    public String getParkedBy() {
        return parkedBy;
    }

    public void setParkedBy(String parkedBy) {
        this.parkedBy = parkedBy;
    }

    public String getParkingSlot() {
        return parkingSlot;
    }

    public void setParkingSlot(String parkingSlot) {
        this.parkingSlot = parkingSlot;
    }

    public String getReferTo() {
        return referTo;
    }

    public void setReferTo(String referTo) {
        this.referTo = referTo;
    }

    public boolean isVirtual() {
        return virtual;
    }

    public void setVirtual(boolean virtual) {
        this.virtual = virtual;
    }

    public String getReferToActualNumber() {
        return referToActualNumber;
    }

    public void setReferToActualNumber(String referToActualNumber) {
        this.referToActualNumber = referToActualNumber;
    }
}
