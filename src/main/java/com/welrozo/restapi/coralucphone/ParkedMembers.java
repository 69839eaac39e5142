/*
 * Groups eight values for one parked entry behind plain accessors with no checks: contact, name,
 * lot, slot, session id, parked time as text and as an int epoch, and other party.
 */
package com.welrozo.restapi.coralucphone;

public class ParkedMembers {
    private String contact;
    private String name;
    private String lot;
    private String slot;
    private String sessionuuid;
    /**
     * parkedtime and parkedepoch are set independently, and nothing keeps the text and the number
     * in agreement.
     */
    private String parkedtime;
    /**
     * Held as an int, so values above 2,147,483,647 cannot be stored. PendingVoiceMailDetails
     * keeps its epoch as a long.
     */
    private int parkedepoch;
    private String otherparty;

    /**
     * Leaves every String null and parkedepoch at 0.
     */
    public ParkedMembers() {

    }

    /**
     * Parameters follow field declaration order, with name second after contact, even though the
     * getters list lot before name.
     */
    public ParkedMembers(String contact, String name, String lot, String slot, String sessionuuid, String parkedtime, int parkedepoch, String otherparty) {
        this.contact = contact;
        this.name = name;
        this.lot = lot;
        this.slot = slot;
        this.sessionuuid = sessionuuid;
        this.parkedtime = parkedtime;
        this.parkedepoch = parkedepoch;
        this.otherparty = otherparty;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getLot() {
        return lot;
    }

    public void setLot(String lot) {
        this.lot = lot;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getSessionuuid() {
        return sessionuuid;
    }

    public void setSessionuuid(String sessionuuid) {
        this.sessionuuid = sessionuuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParkedtime() {
        return parkedtime;
    }

    public void setParkedtime(String parkedtime) {
        this.parkedtime = parkedtime;
    }

    public int getParkedepoch() {
        return parkedepoch;
    }

    public void setParkedepoch(int parkedepoch) {
        this.parkedepoch = parkedepoch;
    }

    public String getOtherparty() {
        return otherparty;
    }

    public void setOtherparty(String otherparty) {
        this.otherparty = otherparty;
    }
}
