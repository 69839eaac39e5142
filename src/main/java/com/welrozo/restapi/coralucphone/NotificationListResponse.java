package com.welrozo.restapi.coralucphone;

import java.util.List;

public class NotificationListResponse {
    private int status;
    private String message;
    private List<NotificationDetails> data;

    public NotificationListResponse() {
    }

    public NotificationListResponse(int status, String message, List<NotificationDetails> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<NotificationDetails> getData() { return data; }

    public void setData(List<NotificationDetails> data) { this.data = data; }
}
