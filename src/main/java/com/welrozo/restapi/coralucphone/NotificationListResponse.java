/*
 * Binds ListResponse to NotificationDetails, the shape in which lists of missed calls are
 * answered.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class NotificationListResponse extends ListResponse<NotificationDetails> {
    public NotificationListResponse() {
    }

    public NotificationListResponse(int status, String message, List<NotificationDetails> data) {
        super(status, message, data);
    }
}
