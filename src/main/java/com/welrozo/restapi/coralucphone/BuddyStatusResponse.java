package com.welrozo.restapi.coralucphone;

import java.util.List;

public class BuddyStatusResponse {
    private int status;
    private String message;
    private List<BuddyStatus> data;

    public BuddyStatusResponse() {
    }

    public BuddyStatusResponse(int status, String message, List<BuddyStatus> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<BuddyStatus> getData() { return data; }

    public void setData(List<BuddyStatus> data) { this.data = data; }
}
