/*
 * Holds the details of one booked room as a mutable bean: a caller either fills it through the
 * no-argument constructor and the setters, or passes every value at once through the full
 * constructor, and reads it back through the getters. No method checks, parses or links any value,
 * so dates and times stay as whatever strings were stored, and the four long fields read as 0
 * until set.
 */
package com.welrozo.restapi.coralmeet.api;

public class CoralMeetBookedRoomDetails {

	private String roomtype;
	private String roomid;
	private String fromtime;
	private String totime;
	private String username;
	private String meetingid;
	private long meetingpin;
    private String fromdate;
    private String todate;
    private String hostusername;
    /**
     * Stored as a long, so a value with leading zeros cannot keep them, and it reads 0 when never
     * set.
     */
    private long hostpassword;
    private String meetingurl;
    /**
     * Set on its own; nothing here computes it from fromtime and totime or checks that they agree.
     */
    private long duration;
    private long bookingid;
    
    /**
     * Leaves every String field null and every long field 0, so a caller must call the setters it
     * needs afterwards.
     */
    public CoralMeetBookedRoomDetails () {
    	
    }

	/**
	 * Arguments are positional and many adjacent ones are Strings, so swapping two of them, such
	 * as fromtime and totime, still compiles but stores the values in the wrong fields.
	 */
	public CoralMeetBookedRoomDetails(String roomtype, String roomid, String fromtime, String totime, String username,
			String meetingid, long meetingpin, String fromdate, String todate, String hostusername, long hostpassword,
			String meetingurl, long duration, long bookingid) {
		super();
		this.roomtype = roomtype;
		this.roomid = roomid;
		this.fromtime = fromtime;
		this.totime = totime;
		this.username = username;
		this.meetingid = meetingid;
		this.meetingpin = meetingpin;
		this.fromdate = fromdate;
		this.todate = todate;
		this.hostusername = hostusername;
		this.hostpassword = hostpassword;
		this.meetingurl = meetingurl;
		this.duration = duration;
		this.bookingid = bookingid;
	}


	public String getRoomtype() {
		return roomtype;
	}

	public void setRoomtype(String roomtype) {
		this.roomtype = roomtype;
	}

	public String getRoomid() {
		return roomid;
	}

	public void setRoomid(String roomid) {
		this.roomid = roomid;
	}

	public String getFromtime() {
		return fromtime;
	}

	public void setFromtime(String fromtime) {
		this.fromtime = fromtime;
	}

	public String getTotime() {
		return totime;
	}

	public void setTotime(String totime) {
		this.totime = totime;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getMeetingid() {
		return meetingid;
	}

	public void setMeetingid(String meetingid) {
		this.meetingid = meetingid;
	}

	public long getMeetingpin() {
		return meetingpin;
	}

	public void setMeetingpin(long meetingpin) {
		this.meetingpin = meetingpin;
	}

	public String getFromdate() {
		return fromdate;
	}

	public void setFromdate(String fromdate) {
		this.fromdate = fromdate;
	}

	public String getTodate() {
		return todate;
	}

	public void setTodate(String todate) {
		this.todate = todate;
	}

	public String getHostusername() {
		return hostusername;
	}

	public void setHostusername(String hostusername) {
		this.hostusername = hostusername;
	}

	public long getHostpassword() {
		return hostpassword;
	}

	public void setHostpassword(long hostpassword) {
		this.hostpassword = hostpassword;
	}

	public String getMeetingurl() {
		return meetingurl;
	}

	public void setMeetingurl(String meetingurl) {
		this.meetingurl = meetingurl;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getBookingid() {
		return bookingid;
	}

	public void setBookingid(long bookingid) {
		this.bookingid = bookingid;
	}

    
}
