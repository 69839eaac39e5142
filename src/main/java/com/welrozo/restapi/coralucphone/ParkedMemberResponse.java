package com.welrozo.restapi.coralucphone;

import java.util.List;

public class ParkedMemberResponse {
    private int status;
    private String message;
    private List<ParkedMembers> data;

    public ParkedMemberResponse() {
    }

    public ParkedMemberResponse(int status, String message, List<ParkedMembers> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<ParkedMembers> getData() { return data; }

    public void setData(List<ParkedMembers> data) { this.data = data; }
}
