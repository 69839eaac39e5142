package com.welrozo.restapi.coralucphone;

import java.util.List;

public class UCActivatedFeatureListResponse {
    private int status;
    private String message;
    private List<UCActivatedFeatureList> data;

    public UCActivatedFeatureListResponse() {
    }

    public UCActivatedFeatureListResponse(int status, String message, List<UCActivatedFeatureList> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<UCActivatedFeatureList> getData() { return data; }

    public void setData(List<UCActivatedFeatureList> data) { this.data = data; }
}
