/*
 * Describes one conference participant: identity and caller details, ten capability and state
 * flags, audio levels, conference and room names, a lock flag, a raised-hand flag with its time,
 * and two numeric ids. The full constructor turns the ten flags from Strings into booleans and
 * copies the rest as given. participantid and conderenceid are not constructor arguments and get
 * values other than 0 only through their setters. ConferenceListResponse and
 * ConferenceStatusResponse hold lists of these objects.
 */
package com.welrozo.oc.api;

public class ConferenceMember {

	/**
	 * Returns the group marker as an int rather than a boolean, so any value, not only 0 or 1,
	 * passes through unchanged.
	 */
	public int get_ispartofgroup() {
		return _ispartofgroup;
	}

	public void set_ispartofgroup(int _ispartofgroup) {
		this._ispartofgroup = _ispartofgroup;
	}

	private String id;
	/**
	 * The ten flags from can_hear to is_ghost are plain booleans, filled by the full constructor
	 * from text where only the exact string "true" counts as true.
	 */
	private boolean can_hear;
	private boolean can_speak;
	private boolean mute_detect;
	private boolean talking;
	private boolean has_video;
	private boolean video_bridge;
	private boolean has_floor;
	private boolean is_moderator;
	private boolean end_conference;
	private boolean is_ghost;
	private String uuid;
	private String caller_id_name;
	private String caller_id_number;
	/**
	 * Join and last-talking times are kept as text; nothing here parses them.
	 */
	private String join_time;
	private String last_talking;
	/**
	 * Energy and the five volume fields stay Strings, so any numeric check or arithmetic must
	 * parse them first.
	 */
	private String energy;
	private String volume_in;
	private String volume_out;
	private String output_volume;
	private String input_volume;
	private String auto_adjusted_input_volume;
	private String conferencename;
	private String roomname;
	private String joined;
	private String password;
	/**
	 * These underscore-prefixed fields are set only by the full constructor or their own setters,
	 * separately from caller_id_name and caller_id_number above; neither pair is derived from the
	 * other.
	 */
	private String _callernumber;
	private String _callername;
	private String _destinationnumber;
	private String _status;
	private int _ispartofgroup;

	/**
	 * Bean-style access derives the property name locked from isLocked and setLocked; the value
	 * arrives as a boolean already, unlike the ten text-converted flags.
	 */
	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}

	private boolean isLocked;

	/**
	 * Stays false under the no-argument constructor; the full constructor overwrites it with its
	 * argument.
	 */
	private boolean isHandRaised = false;

	/**
	 * Raise time is free text and is not cleared when setHandRaised(false) is called.
	 */
	private String handRaisedAt;

	/**
	 * Both ids start at 0 under either constructor, so a 0 cannot be told apart from an id that
	 * was never set.
	 */
	private long participantid = 0;
	private long conderenceid = 0;

	/**
	 * Leaves all booleans false, the int and both ids 0, and every String null.
	 */
	public ConferenceMember() {
	}

	/**
	 * Takes 34 arguments in a fixed order: id, the ten flag strings, nineteen String details from
	 * uuid through _status, then the group int, the lock and raised-hand booleans and the raise
	 * time. Many neighbours share the String type, so a shifted argument still compiles and
	 * silently lands in the wrong field.
	 */
	public ConferenceMember(String _id, String _can_hear, String _can_speak, String _mute_detect, String _talking,
			String _has_video, String _video_bridge, String _has_floor, String _is_moderator, String _end_conference,
			String _is_ghost, String _uuid, String _caller_id_name, String _caller_id_number, String _join_time,
			String _last_talking, String _energy, String _volume_in, String _volume_out, String _output_volume,
			String _input_volume, String _auto_adjusted_input_volume, String _conferencename, String _roomname,
			String _joined, String _password, String _callernumber, String _callername, String _destinationnumber,
			String _status,int _ispartofgroup, boolean isLocked, boolean isHandRaised, String handRaisedAt) {
		super();
		this.id = _id;
		// "true".equals is null-safe and case-sensitive: "true" gives true, while null, "TRUE",
		// "True", "1" or "yes" all give false. The same rule applies to each of the nine lines
		// below.
		this.can_hear = "true".equals(_can_hear) ? true : false;
		this.can_speak = "true".equals(_can_speak) ? true : false;
		this.mute_detect = "true".equals(_mute_detect) ? true : false;
		this.talking = "true".equals(_talking) ? true : false;
		this.has_video = "true".equals(_has_video) ? true : false;
		this.video_bridge = "true".equals(_video_bridge) ? true : false;
		this.has_floor = "true".equals(_has_floor) ? true : false;
		this.is_moderator = "true".equals(_is_moderator) ? true : false;
		this.end_conference = "true".equals(_end_conference) ? true : false;
		this.is_ghost = "true".equals(_is_ghost) ? true : false;
		this.uuid = _uuid;
		this.caller_id_name = _caller_id_name;
		this.caller_id_number = _caller_id_number;
		this.join_time = _join_time;
		this.last_talking = _last_talking;
		this.energy = _energy;
		this.volume_in = _volume_in;
		this.volume_out = _volume_out;
		this.output_volume = _output_volume;
		this.input_volume = _input_volume;
		this.auto_adjusted_input_volume = _auto_adjusted_input_volume;
		this.conferencename = _conferencename;
		this.roomname = _roomname;
		this.joined = _joined;
		this.password = _password;
		this._callernumber = _callernumber;
		this._callername = _callername;
		this._destinationnumber = _destinationnumber;
		this._status = _status;
		this._ispartofgroup=_ispartofgroup;
		this.isLocked = isLocked;
		this.isHandRaised = isHandRaised;
		this.handRaisedAt = handRaisedAt;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public boolean isCan_hear() {
		return can_hear;
	}

	public void setCan_hear(boolean can_hear) {
		this.can_hear = can_hear;
	}

	public boolean isCan_speak() {
		return can_speak;
	}

	public void setCan_speak(boolean can_speak) {
		this.can_speak = can_speak;
	}

	public boolean isMute_detect() {
		return mute_detect;
	}

	public void setMute_detect(boolean mute_detect) {
		this.mute_detect = mute_detect;
	}

	public boolean isTalking() {
		return talking;
	}

	public void setTalking(boolean talking) {
		this.talking = talking;
	}

	public boolean isHas_video() {
		return has_video;
	}

	public void setHas_video(boolean has_video) {
		this.has_video = has_video;
	}

	public boolean isVideo_bridge() {
		return video_bridge;
	}

	public void setVideo_bridge(boolean video_bridge) {
		this.video_bridge = video_bridge;
	}

	public boolean isHas_floor() {
		return has_floor;
	}

	public void setHas_floor(boolean has_floor) {
		this.has_floor = has_floor;
	}

	public boolean isIs_moderator() {
		return is_moderator;
	}

	public void setIs_moderator(boolean is_moderator) {
		this.is_moderator = is_moderator;
	}

	public boolean isEnd_conference() {
		return end_conference;
	}

	public void setEnd_conference(boolean end_conference) {
		this.end_conference = end_conference;
	}

	public boolean isIs_ghost() {
		return is_ghost;
	}

	public void setIs_ghost(boolean is_ghost) {
		this.is_ghost = is_ghost;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCaller_id_name() {
		return caller_id_name;
	}

	public void setCaller_id_name(String caller_id_name) {
		this.caller_id_name = caller_id_name;
	}

	public String getCaller_id_number() {
		return caller_id_number;
	}

	public void setCaller_id_number(String caller_id_number) {
		this.caller_id_number = caller_id_number;
	}

	public String getJoin_time() {
		return join_time;
	}

	public void setJoin_time(String join_time) {
		this.join_time = join_time;
	}

	public String getLast_talking() {
		return last_talking;
	}

	public void setLast_talking(String last_talking) {
		this.last_talking = last_talking;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

	public String getVolume_in() {
		return volume_in;
	}

	public void setVolume_in(String volume_in) {
		this.volume_in = volume_in;
	}

	public String getVolume_out() {
		return volume_out;
	}

	public void setVolume_out(String volume_out) {
		this.volume_out = volume_out;
	}

	public String getOutput_volume() {
		return output_volume;
	}

	public void setOutput_volume(String output_volume) {
		this.output_volume = output_volume;
	}

	public String getInput_volume() {
		return input_volume;
	}

	public void setInput_volume(String input_volume) {
		this.input_volume = input_volume;
	}

	public String getAuto_adjusted_input_volume() {
		return auto_adjusted_input_volume;
	}

	public void setAuto_adjusted_input_volume(String auto_adjusted_input_volume) {
		this.auto_adjusted_input_volume = auto_adjusted_input_volume;
	}

	public String getConferencename() {
		return conferencename;
	}

	public void setConferencename(String conferencename) {
		this.conferencename = conferencename;
	}

	public String getRoomname() {
		return roomname;
	}

	public void setRoomname(String roomname) {
		this.roomname = roomname;
	}

	public String getJoined() {
		return joined;
	}

	public void setJoined(String joined) {
		this.joined = joined;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getParticipantid() {
		return participantid;
	}

	public void setParticipantid(long participantid) {
		this.participantid = participantid;
	}

	/**
	 * Getter and setter keep the field's spelling conderenceid, so property names built from them
	 * carry that spelling too.
	 */
	public long getConderenceid() {
		return conderenceid;
	}

	public void setConderenceid(long conderenceid) {
		this.conderenceid = conderenceid;
	}

	public String get_callernumber() {
		return _callernumber;
	}

	public void set_callernumber(String _callernumber) {
		this._callernumber = _callernumber;
	}

	public String get_callername() {
		return _callername;
	}

	public void set_callername(String _callername) {
		this._callername = _callername;
	}

	public String get_destinationnumber() {
		return _destinationnumber;
	}

	public void set_destinationnumber(String _destinationnumber) {
		this._destinationnumber = _destinationnumber;
	}

	public String get_status() {
		return _status;
	}

	public void set_status(String _status) {
		this._status = _status;
	}

	/**
	 * Named after the field, so bean-style access sees the property as handRaised.
	 */
	public boolean isHandRaised() {
		return isHandRaised;
	}

	public void setHandRaised(boolean isHandRaised) {
		this.isHandRaised = isHandRaised;
	}

	public String getHandRaisedAt() {
		return handRaisedAt;
	}

	public void setHandRaisedAt(String handRaisedAt) {
		this.handRaisedAt = handRaisedAt;
	}

}
