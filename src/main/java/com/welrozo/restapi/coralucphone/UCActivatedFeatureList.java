/*
 * Holds three strings, extension, servicecode and data, for a single entry rather than a
 * collection, with plain accessors and no checks.
 */
package com.welrozo.restapi.coralucphone;

public class UCActivatedFeatureList {
    private String extension;
    private String servicecode;
    private String data;

    /**
     * The only constructor takes all three values, so an instance can't be built empty. Each
     * value, including null, is stored unchanged.
     */
    public UCActivatedFeatureList(String extension, String servicecode, String data) {
        this.extension = extension;
        this.servicecode = servicecode;
        this.data = data;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getServicecode() {
        return servicecode;
    }

    public void setServicecode(String servicecode) {
        this.servicecode = servicecode;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
