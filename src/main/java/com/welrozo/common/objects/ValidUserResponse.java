/*
 * Mutable response holder that combines a status and message with session details such as a token
 * and user role, display strings for an icon and profile, and an integer escalation time. It also
 * holds three lists drawn from the other types here: HospitalService entries,
 * HospitalDrillDownData items and HospitalFormField definitions. Each field is set by the full
 * constructor or its own setter and returned unchanged by its getter, with no validation.
 */
package com.welrozo.common.objects;

import java.util.List;

public class ValidUserResponse {

    private int status;
    private String message;
    /**
     * A plain int with no unit fixed in this class; it defaults to zero when the no-argument
     * constructor is used.
     */
    private int escalationtime;
    private String appicon;
    private String token;
    /**
     * Lists are stored by reference as passed in; unlike HospitalFormFields, nothing here replaces
     * a null with an empty list.
     */
    private List<HospitalService> services;
    private String userrole;
    private String profilename;
    private String profilepic;
    /**
     * drildown is a String separate from the drildowndata list, and this class does not keep the
     * two consistent.
     */
    private String drildown;
    private List<HospitalDrillDownData> drildowndata;
    private List<HospitalFormField> formfields;
    private String data;

    /**
     * Leaves both ints at zero and every other field null.
     */
    public ValidUserResponse() {
    }

    /**
     * Thirteen positional parameters, several sharing the type String or List, so swapped
     * arguments of the same type still compile; the order follows the field declarations.
     */
    public ValidUserResponse(int status, String message, int escalationtime, String appicon, String token, List<HospitalService> services, String userrole, String profilename, String profilepic, String drildown, List<HospitalDrillDownData> drildowndata, List<HospitalFormField> formfields, String data) {
        this.status = status;
        this.message = message;
        this.escalationtime = escalationtime;
        this.appicon = appicon;
        this.token = token;
        this.services = services;
        this.userrole = userrole;
        this.profilename = profilename;
        this.profilepic = profilepic;
        this.drildown = drildown;
        this.drildowndata = drildowndata;
        this.formfields = formfields;
        this.data = data;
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

    public int getEscalationtime() {
        return escalationtime;
    }

    public void setEscalationtime(int escalationtime) {
        this.escalationtime = escalationtime;
    }

    public String getAppicon() {
        return appicon;
    }

    public void setAppicon(String appicon) {
        this.appicon = appicon;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public List<HospitalService> getServices() {
        return services;
    }

    public void setServices(List<HospitalService> services) {
        this.services = services;
    }

    public String getUserrole() {
        return userrole;
    }

    public void setUserrole(String userrole) {
        this.userrole = userrole;
    }

    public String getProfilename() {
        return profilename;
    }

    public void setProfilename(String profilename) {
        this.profilename = profilename;
    }

    public String getProfilepic() {
        return profilepic;
    }

    public void setProfilepic(String profilepic) {
        this.profilepic = profilepic;
    }

    public String getDrildown() {
        return drildown;
    }

    public void setDrildown(String drildown) {
        this.drildown = drildown;
    }

    public List<HospitalDrillDownData> getDrildowndata() {
        return drildowndata;
    }

    public void setDrildowndata(List<HospitalDrillDownData> drildowndata) {
        this.drildowndata = drildowndata;
    }

    public List<HospitalFormField> getFormfields() {
        return formfields;
    }

    public void setFormfields(List<HospitalFormField> formfields) {
        this.formfields = formfields;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

}
