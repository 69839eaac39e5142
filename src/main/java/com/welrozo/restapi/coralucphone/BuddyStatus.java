/*
 * Holds one contact's presence entry as text: the contact, a name, a status, two colour forms of
 * that status, extra contact data and an expiry. All seven are set once through the constructor
 * and only read afterwards. Because all seven parameters are Strings in a row, a swapped argument
 * compiles unnoticed.
 */
package com.welrozo.restapi.coralucphone;

public class BuddyStatus {
    private String contact;
    private String name;
    private String status;
    private String statuscolor;
    private String statuscolorhex;
    private String contactdata;
    private String expires;

    public BuddyStatus(String contact, String name, String status, String statuscolor, String statuscolorhex, String contactdata, String expires) {
        this.contact = contact;
        this.name = name;
        this.status = status;
        this.statuscolor = statuscolor;
        this.statuscolorhex = statuscolorhex;
        this.contactdata = contactdata;
        this.expires = expires;
    }

    public String getContact() { return contact; }

    public String getName() { return name; }

    public String getStatus() { return status; }

    public String getStatuscolor() { return statuscolor; }

    public String getStatuscolorhex() { return statuscolorhex; }

    public String getContactdata() { return contactdata; }

    public String getExpires() { return expires; }
}
