/*
 * Binds ListResponse to UCActivatedFeatureList, so a list of those items is answered alongside a
 * status and a message.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class UCActivatedFeatureListResponse extends ListResponse<UCActivatedFeatureList> {
    public UCActivatedFeatureListResponse() {
    }

    public UCActivatedFeatureListResponse(int status, String message, List<UCActivatedFeatureList> data) {
        super(status, message, data);
    }
}
