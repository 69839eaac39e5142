/*
 * Fixed at construction: the eight-argument constructor sets the direction, the extension, the
 * destination, the state, the call's own uuid, its creation value and the caller and callee uuids,
 * and only getters follow. All eight parameters are Strings, so callers must keep their order. The
 * creation value is stored as the text given and is never parsed.
 */
package com.welrozo.restapi.pbxservice.api;

/**
 * One active call, as listed by /api/v3/getactivecalls.
 */
public class ActiveCalls {
	private String direction;
	private String extension;
	private String destination;
	private String state;
	private String uuid;
	private String created;
	private String calleruuid;
	private String calleeuuid;

	public ActiveCalls(String direction, String extension, String destination, String state, String uuid,
			String created, String calleruuid, String calleeuuid) {
		this.direction = direction;
		this.extension = extension;
		this.destination = destination;
		this.state = state;
		this.uuid = uuid;
		this.created = created;
		this.calleruuid = calleruuid;
		this.calleeuuid = calleeuuid;
	}

	public String getDirection() {
		return direction;
	}

	public String getExtension() {
		return extension;
	}

	public String getDestination() {
		return destination;
	}

	public String getState() {
		return state;
	}

	public String getUuid() {
		return uuid;
	}

	public String getCreated() {
		return created;
	}

	public String getCalleruuid() {
		return calleruuid;
	}

	public String getCalleeuuid() {
		return calleeuuid;
	}
}
