package com.welrozo.restapi.coralucphone;

import java.util.List;

public class PendingVoiceMailDetailsResponse {
    private int status;
    private String message;
    private List<PendingVoiceMailDetails> data;

    public PendingVoiceMailDetailsResponse() {
    }

    public PendingVoiceMailDetailsResponse(int status, String message, List<PendingVoiceMailDetails> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<PendingVoiceMailDetails> getData() { return data; }

    public void setData(List<PendingVoiceMailDetails> data) { this.data = data; }
}
