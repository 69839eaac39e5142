/*
 * Binds ListResponse to ParkedMembers and forwards status, message and list to the base class.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

public class ParkedMemberResponse extends ListResponse<ParkedMembers> {
    public ParkedMemberResponse() {
    }

    public ParkedMemberResponse(int status, String message, List<ParkedMembers> data) {
        super(status, message, data);
    }
}
