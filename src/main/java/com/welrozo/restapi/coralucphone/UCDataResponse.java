/*
 * Bundles a status and message with lists of pending voicemails, parked entries, abandoned calls
 * and call records, plus a client IP and a count limit, into one Serializable response. It is
 * filled either by the eight-argument constructor or by setters. Nothing in the class trims
 * abandonedCalls to maxAbandonedCallsToShow, so the count only travels alongside the list for the
 * reader to apply.
 */
package com.welrozo.restapi.coralucphone;

import com.welrozo.oc.api.ACDAbandonedCalls;
import com.welrozo.oc.api.EPCallRecords;

import java.io.Serializable;
import java.util.List;

public class UCDataResponse implements Serializable {
    /**
     * Fixed at 1, so a serialized form keeps matching this class until the number is changed.
     * Writing an instance also writes each list and its elements, so those element types must be
     * serializable for the write to succeed.
     */
    private static final long serialVersionUID = 1L;
    private int status;
    private String message;

    //Pending voicemail information.
    private List<PendingVoiceMailDetails> voiceMail;

    //Details of parked members
    private List<ParkedMembers> parkedMember;

    private List<ACDAbandonedCalls> abandonedCalls;

    private String clientIp;

    /**
     * Defaults to 0, and no code here compares it with the size of abandonedCalls.
     */
    private int maxAbandonedCallsToShow;

    private List<EPCallRecords> listEPCallRecords;

    /**
     * Lists are stored by reference, so the caller's later changes to them appear in the response.
     * The order puts abandonedCalls before clientIp and the limit, and listEPCallRecords last.
     */
    public UCDataResponse(int status, String message, List<PendingVoiceMailDetails> voiceMail, List<ParkedMembers> parkedMember, List<ACDAbandonedCalls> abandonedCalls, String clientIp, int maxAbandonedCallsToShow, List<EPCallRecords> listEPCallRecords) {
        this.status = status;
        this.message = message;
        this.voiceMail = voiceMail;
        this.parkedMember = parkedMember;
        this.abandonedCalls = abandonedCalls;
        this.clientIp = clientIp;
        this.maxAbandonedCallsToShow = maxAbandonedCallsToShow;
        this.listEPCallRecords = listEPCallRecords;
    }

    /**
     * Leaves status and maxAbandonedCallsToShow at 0 and every list and String null, so readers
     * must handle null lists rather than empty ones.
     */
    public UCDataResponse() {
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<PendingVoiceMailDetails> getVoiceMail() {
        return voiceMail;
    }

    public void setVoiceMail(List<PendingVoiceMailDetails> voiceMail) {
        this.voiceMail = voiceMail;
    }

    public List<ParkedMembers> getParkedMember() {
        return parkedMember;
    }

    public void setParkedMember(List<ParkedMembers> parkedMember) {
        this.parkedMember = parkedMember;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public List<ACDAbandonedCalls> getAbandonedCalls() { return abandonedCalls; }

    public void setAbandonedCalls(List<ACDAbandonedCalls> abandonedCalls) { this.abandonedCalls = abandonedCalls; }

    public int getMaxAbandonedCallsToShow() { return maxAbandonedCallsToShow; }

    public void setMaxAbandonedCallsToShow(int maxAbandonedCallsToShow) { this.maxAbandonedCallsToShow = maxAbandonedCallsToShow; }

    public List<EPCallRecords> getListEPCallRecords() { return listEPCallRecords; }

    public void setListEPCallRecords(List<EPCallRecords> listEPCallRecords) { this.listEPCallRecords = listEPCallRecords; }
}
