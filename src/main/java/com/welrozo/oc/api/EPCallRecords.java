/*
 * Describes one call record: a numeric id, start time as a text stamp and as an epoch number,
 * caller and destination numbers, a direction, duration, talk time and a uuid. Values are held
 * exactly as set; no method converts between start_Stamp and start_epoch or checks talktime
 * against duration.
 */
package com.welrozo.oc.api;

public class EPCallRecords {
	private long id;
	/**
	 * Kept apart from start_epoch below; each setter changes only its own field.
	 */
	private String start_Stamp;
	private long start_epoch;
	private String caller_Id_Number;
	private String destination_Number;
	private String direction;
	private long duration;
	private long talktime;
	private String uuid;

	/**
	 * Leaves id, start_epoch, duration and talktime 0 and every String null.
	 */
	public EPCallRecords() {
	}

	/**
	 * Parameter order puts start_epoch between the start stamp and the caller number, while
	 * duration and talktime follow direction; swapping two long arguments still compiles and goes
	 * unnoticed.
	 */
	public EPCallRecords(long id, String start_Stamp, long start_epoch, String caller_Id_Number,
			String destination_Number, String direction, long duration, long talktime, String uuid) {
		super();
		this.id = id;
		this.start_Stamp = start_Stamp;
		this.start_epoch = start_epoch;
		this.caller_Id_Number = caller_Id_Number;
		this.destination_Number = destination_Number;
		this.direction = direction;
		this.duration = duration;
		this.talktime = talktime;
		this.uuid = uuid;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getStart_Stamp() {
		return start_Stamp;
	}

	public void setStart_Stamp(String start_Stamp) {
		this.start_Stamp = start_Stamp;
	}

	public String getCaller_Id_Number() {
		return caller_Id_Number;
	}

	public void setCaller_Id_Number(String caller_Id_Number) {
		this.caller_Id_Number = caller_Id_Number;
	}

	public String getDestination_Number() {
		return destination_Number;
	}

	public void setDestination_Number(String destination_Number) {
		this.destination_Number = destination_Number;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public long getTalktime() {
		return talktime;
	}

	public void setTalktime(long talktime) {
		this.talktime = talktime;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public long getStart_epoch() {
		return start_epoch;
	}

	public void setStart_epoch(long start_epoch) {
		this.start_epoch = start_epoch;
	}

}
