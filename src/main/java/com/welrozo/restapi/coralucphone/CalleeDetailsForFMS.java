/*
 * Holds a callee's number, device type and app id, each starting as an empty string rather than
 * null, plus an apnsdev flag that starts false. The setters can replace any of them.
 */
package com.welrozo.restapi.coralucphone;

public class CalleeDetailsForFMS {
    private String number = "";
    private String devicetype = "";
    private String appid = "";
    private boolean apnsdev;

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public String getDevicetype() { return devicetype; }

    public void setDevicetype(String devicetype) { this.devicetype = devicetype; }

    public String getAppid() { return appid; }

    public void setAppid(String appid) { this.appid = appid; }

    public boolean isApnsdev() { return apnsdev; }

    public void setApnsdev(boolean apnsdev) { this.apnsdev = apnsdev; }
}
