/*
 * Generic holder whose type parameter fixes the element type of the data list. Subclasses such as
 * BuddyStatusResponse only pin T and forward their constructors here. The list reference is stored
 * as given, so later changes the caller makes to that list show through in the answer.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

/** The {status, message, data} answer shape that the list responses of this package share. */
public class ListResponse<T> {
    private int status;
    private String message;
    private List<T> data;

    public ListResponse() {
    }

    public ListResponse(int status, String message, List<T> data) {
        this.status = status;
        this.message = message;
        this.data = data;
    }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    public String getMessage() { return message; }

    public void setMessage(String message) { this.message = message; }

    public List<T> getData() { return data; }

    public void setData(List<T> data) { this.data = data; }
}
