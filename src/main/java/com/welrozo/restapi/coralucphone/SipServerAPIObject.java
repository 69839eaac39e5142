/*
 * Carries a single extension string through its getter and setter.
 */
package com.welrozo.restapi.coralucphone;

public class SipServerAPIObject {
    private String extension;

    public String getExtension() { return extension; }

    public void setExtension(String extension) { this.extension = extension; }
}
