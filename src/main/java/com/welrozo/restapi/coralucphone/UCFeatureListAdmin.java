/*
 * Holds eight int settings, from dnd to videorightrestricted, set either through the
 * eight-argument constructor or one at a time, with no range checks. Values travel as int, so any
 * int can be stored, not only 0 or 1.
 */
package com.welrozo.restapi.coralucphone;

public class UCFeatureListAdmin {
    private int dnd;
    private int callfwd;
    private int followme;
    private int diallocal;
    private int dialintercom;
    private int dialstd;
    private int dialisd;
    private int videorightrestricted;

    /**
     * Leaves all eight settings at 0, which reads the same as an explicit 0.
     */
    public UCFeatureListAdmin() {
    }

    /**
     * All eight parameters are int and are assigned in declaration order, so swapping two still
     * compiles. The order is dnd, callfwd, followme, diallocal, dialintercom, dialstd, dialisd,
     * videorightrestricted.
     */
    public UCFeatureListAdmin(int dnd, int callfwd, int followme, int diallocal, int dialintercom, int dialstd, int dialisd, int videorightrestricted) {
        this.dnd = dnd;
        this.callfwd = callfwd;
        this.followme = followme;
        this.diallocal = diallocal;
        this.dialintercom = dialintercom;
        this.dialstd = dialstd;
        this.dialisd = dialisd;
        this.videorightrestricted = videorightrestricted;
    }

    public int getDnd() {
        return dnd;
    }

    public void setDnd(int dnd) {
        this.dnd = dnd;
    }

    public int getCallfwd() {
        return callfwd;
    }

    public void setCallfwd(int callfwd) {
        this.callfwd = callfwd;
    }

    public int getFollowme() {
        return followme;
    }

    public void setFollowme(int followme) {
        this.followme = followme;
    }

    public int getDiallocal() {
        return diallocal;
    }

    public void setDiallocal(int diallocal) {
        this.diallocal = diallocal;
    }

    public int getDialintercom() {
        return dialintercom;
    }

    public void setDialintercom(int dialintercom) {
        this.dialintercom = dialintercom;
    }

    public int getDialstd() {
        return dialstd;
    }

    public void setDialstd(int dialstd) {
        this.dialstd = dialstd;
    }

    public int getDialisd() {
        return dialisd;
    }

    public void setDialisd(int dialisd) {
        this.dialisd = dialisd;
    }

    /**
     * Returns the stored int unchanged, like every other getter here.
     */
    public int getVideorightrestricted() {
        return videorightrestricted;
    }

    public void setVideorightrestricted(int videorightrestricted) {
        this.videorightrestricted = videorightrestricted;
    }
}
