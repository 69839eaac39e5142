/*
 * Holds one pending voicemail record, made of a numeric id, the other party, a file path and a
 * creation epoch. It is set by the four-argument constructor or by setters, with no checks.
 */
package com.welrozo.restapi.coralucphone;

public class PendingVoiceMailDetails {
    private long coralid;
    private String otherparty;
    private String filepath;
    /**
     * Held as a long, so values beyond the int range fit here. The underscore in the name carries
     * into the accessors getCreated_epoch and setCreated_epoch.
     */
    private long created_epoch;

    public PendingVoiceMailDetails(long coralid, String otherparty, String filepath, long created_epoch) {
        this.coralid = coralid;
        this.otherparty = otherparty;
        this.filepath = filepath;
        this.created_epoch = created_epoch;
    }

    /**
     * Leaves coralid and created_epoch at 0 and both Strings null.
     */
    public PendingVoiceMailDetails() {
    }

    public long getCoralid() {
        return coralid;
    }

    public void setCoralid(long coralid) {
        this.coralid = coralid;
    }

    public String getOtherparty() {
        return otherparty;
    }

    public void setOtherparty(String otherparty) {
        this.otherparty = otherparty;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getCreated_epoch() {
        return created_epoch;
    }

    public void setCreated_epoch(long created_epoch) {
        this.created_epoch = created_epoch;
    }
}
