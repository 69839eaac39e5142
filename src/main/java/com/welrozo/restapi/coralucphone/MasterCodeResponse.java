/*
 * Carries a status code, a message, nine code strings, a list of ShortCodeList entries and a
 * waiting time back to a caller as one response object. Values are set either all at once through
 * the twelve-argument constructor or one at a time after the no-argument constructor. Nothing in
 * the class checks, defaults or derives any of them, so each getter returns exactly what was last
 * stored.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class MasterCodeResponse {
    private int status;
    private String message;
    private String swipecode;
    private String vmaccesscode;
    private String vpp;
    private String callpickup;
    private String callpickupgroup;
    private String callpickuptransfer;
    private String ccp;
    private String pccp;

    private List<ShortCodeList> actionCodeList;

    //how much time need to wait to send the outgoing call from Apps
    private int waitingTimeForOutgoing;

    /**
     * Arguments are assigned in declaration order. Nine String parameters run side by side from
     * message to pccp, so swapping two still compiles and places values under the wrong getters.
     */
    public MasterCodeResponse(int status, String message, String swipecode, String vmaccesscode, String vpp, String callpickup, String callpickupgroup, String callpickuptransfer, String ccp, String pccp, List<ShortCodeList> actionCodeList, int waitingTimeForOutgoing) {
        this.status = status;
        this.message = message;
        this.swipecode = swipecode;
        this.vmaccesscode = vmaccesscode;
        this.vpp = vpp;
        this.callpickup = callpickup;
        this.callpickupgroup = callpickupgroup;
        this.callpickuptransfer = callpickuptransfer;
        this.ccp = ccp;
        this.pccp = pccp;
        // The list reference is stored as given, so later changes the caller makes to that list
        // show through getActionCodeList.
        this.actionCodeList = actionCodeList;
        this.waitingTimeForOutgoing = waitingTimeForOutgoing;
    }

    /**
     * Leaves status and waitingTimeForOutgoing at 0 and every String and the action code list
     * null, so readers must allow for a null list.
     */
    public MasterCodeResponse() {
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

    public List<ShortCodeList> getActionCodeList() { return actionCodeList; }

    public void setActionCodeList(List<ShortCodeList> actionCodeList) { this.actionCodeList = actionCodeList; }

    /**
     * Returns the raw int, with no unit conversion; an object built empty reports 0.
     */
    public int getWaitingTimeForOutgoing() {
        return waitingTimeForOutgoing;
    }

    public void setWaitingTimeForOutgoing(int waitingTimeForOutgoing) {
        this.waitingTimeForOutgoing = waitingTimeForOutgoing;
    }
}
