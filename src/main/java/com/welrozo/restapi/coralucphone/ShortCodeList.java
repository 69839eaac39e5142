package com.welrozo.restapi.coralucphone;

/** The members of oc.hardphone.RowActionCodeList, as a plain bean for the row mapper and JSON. */
public class ShortCodeList {
    /**
     * All fields are null until set. The shortcode and digits are text, so leading zeros survive.
     */
    private long id;
    private String description;
    private String shortcode;
    private String digits;

    public long getId() { return id; }

    public void setId(long id) { this.id = id; }

    public String getDescription() { return description; }

    public void setDescription(String description) { this.description = description; }

    public String getShortcode() { return shortcode; }

    public void setShortcode(String shortcode) { this.shortcode = shortcode; }

    public String getDigits() { return digits; }

    public void setDigits(String digits) { this.digits = digits; }
}
