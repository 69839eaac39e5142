/*
 * Binds ListResponse to BuddyStatus, so a presence list is answered as a status, a message and a
 * data list.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class BuddyStatusResponse extends ListResponse<BuddyStatus> {
    public BuddyStatusResponse() {
    }

    public BuddyStatusResponse(int status, String message, List<BuddyStatus> data) {
        super(status, message, data);
    }
}
