package com.welrozo.restapi.coralucphone;

import com.welrozo.common.objects.CommonResponseObject;

/** The common {status, message, data} answer under the name this package uses (data is always null here). */
public class CommandResponse extends CommonResponseObject {
    /**
     * The no-argument constructor lets JSON readers build it. All fields live in
     * CommonResponseObject.
     */
    public CommandResponse() {
    }

    public CommandResponse(int status, String message, String data) {
        super(status, message, data);
    }
}
