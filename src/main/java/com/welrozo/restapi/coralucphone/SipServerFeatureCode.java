/*
 * Package-private holder of ten int values, one per feature name from dnd to followme, each with a
 * getter and a setter and no range checks. Because the class isn't public, only code in this
 * package can refer to it by name.
 */
package com.welrozo.restapi.coralucphone;

class SipServerFeatureCode {
    private int dnd;
    private int intercom;
    private int std;
    private int isd;
    private int local;
    private int cfa;
    private int cfna;
    private int cfb;
    private int voicemail;
    private int followme;

    /**
     * Every value starts at 0 until its setter is called, so an unset feature and one set to 0
     * read the same.
     */
    public SipServerFeatureCode() {
    }

    /**
     * Returns whatever int was last set. Any value, including negatives, is kept as is.
     */
    public int getDnd() {
        return dnd;
    }

    public void setDnd(int dnd) {
        this.dnd = dnd;
    }

    public int getIntercom() {
        return intercom;
    }

    public void setIntercom(int intercom) {
        this.intercom = intercom;
    }

    public int getStd() {
        return std;
    }

    public void setStd(int std) {
        this.std = std;
    }

    public int getIsd() {
        return isd;
    }

    public void setIsd(int isd) {
        this.isd = isd;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public int getCfa() {
        return cfa;
    }

    public void setCfa(int cfa) {
        this.cfa = cfa;
    }

    public int getCfna() {
        return cfna;
    }

    public void setCfna(int cfna) {
        this.cfna = cfna;
    }

    public int getCfb() {
        return cfb;
    }

    public void setCfb(int cfb) {
        this.cfb = cfb;
    }

    public int getVoicemail() {
        return voicemail;
    }

    public void setVoicemail(int voicemail) {
        this.voicemail = voicemail;
    }

    public int getFollowme() {
        return followme;
    }

    public void setFollowme(int followme) {
        this.followme = followme;
    }
}
