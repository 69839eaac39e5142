/*
 * Binds ListResponse to PendingVoiceMailDetails. Both constructors only forward to the base class,
 * which holds the status, message and list.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class PendingVoiceMailDetailsResponse extends ListResponse<PendingVoiceMailDetails> {
    public PendingVoiceMailDetailsResponse() {
    }

    public PendingVoiceMailDetailsResponse(int status, String message, List<PendingVoiceMailDetails> data) {
        super(status, message, data);
    }
}
