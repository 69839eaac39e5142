/*
 * Serves as both the row type and its loader. The method runs one parameterized query on the
 * JdbcTemplate passed in and maps each row into a new NotificationDetails, without reading any
 * state of the instance it is called on. Fields are set only by that mapper and read through the
 * getters, and NotificationListResponse carries the resulting list.
 */
package com.welrozo.restapi.coralucphone;

import java.util.List;

import org.springframework.jdbc.core.JdbcTemplate;

/** One missed call of an extension, read from the call records (pbx.feature_cdr). */
public class NotificationDetails {
    private long id;
    private String callernumber;
    private String destinationnumber;
    private String start_stamp;
    private long start_epoch;
    private long duration;
    private String uuid;

    public NotificationDetails() {
    }

    /** Calls that came to the contact and were never answered (no billed seconds), newest first. */
    public List<NotificationDetails> getMissedCallDetailsFromMediaServer(JdbcTemplate billingDb, String contact) {
        // The contact is bound twice: once as the destination and once as the caller it must
        // differ from, so calls an extension placed to itself are left out. Coalesce turns null
        // columns into '' or 0, ordering is by id rather than by time, and at most 100 rows
        // return.
        String sql = "select id,coalesce(caller_id_number,'') callernumber,coalesce(destination_number,'') destinationnumber,"
                + "coalesce(start_stamp::text,'') start_stamp,coalesce(start_epoch,0) start_epoch,coalesce(duration,0) duration,coalesce(uuid::text,'') uuid "
                + "from pbx.feature_cdr where destination_number = ? and coalesce(caller_id_number,'') <> ? "
                + "and coalesce(billsec,0) = 0 order by id desc limit 100";
        // Column labels read in the mapper must match the aliases in the select, or getString and
        // getLong fail.
        return billingDb.query(sql, (rs, i) -> {
            NotificationDetails n = new NotificationDetails();
            n.id = rs.getLong("id");
            n.callernumber = rs.getString("callernumber");
            n.destinationnumber = rs.getString("destinationnumber");
            n.start_stamp = rs.getString("start_stamp");
            n.start_epoch = rs.getLong("start_epoch");
            n.duration = rs.getLong("duration");
            n.uuid = rs.getString("uuid");
            return n;
        }, contact, contact);
    }

    public long getId() { return id; }

    public String getCallernumber() { return callernumber; }

    public String getDestinationnumber() { return destinationnumber; }

    public String getStart_stamp() { return start_stamp; }

    public long getStart_epoch() { return start_epoch; }

    public long getDuration() { return duration; }

    public String getUuid() { return uuid; }
}
