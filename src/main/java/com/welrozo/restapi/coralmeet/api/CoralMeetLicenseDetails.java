/*
 * Carries a String, an int room type id and a long room count as a mutable bean. They are set
 * through the full constructor or the setters and returned unchanged by the getters.
 */
package com.welrozo.restapi.coralmeet.api;

public class CoralMeetLicenseDetails {

	private String firstname;
	private int roomtypeid;
	private long licensedforrooms;
    
    /**
     * Leaves firstname null and both numbers 0 until set.
     */
    public CoralMeetLicenseDetails () {
    	
    }

	public CoralMeetLicenseDetails(String firstname, int roomtypeid, long licensedforrooms) {
		super();
		this.firstname = firstname;
		this.roomtypeid = roomtypeid;
		this.licensedforrooms = licensedforrooms;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public int getRoomtypeid() {
		return roomtypeid;
	}

	public void setRoomtypeid(int roomtypeid) {
		this.roomtypeid = roomtypeid;
	}

	public long getLicensedforrooms() {
		return licensedforrooms;
	}

	public void setLicensedforrooms(long licensedforrooms) {
		this.licensedforrooms = licensedforrooms;
	}

    
}
