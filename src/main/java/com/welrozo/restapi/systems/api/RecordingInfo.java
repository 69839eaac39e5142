/*
 * Mutable bean for one call's recording: the call id, the source and destination ports as text,
 * the file name and an integer recording state. Every property has a getter and a setter.
 * recordingState starts at 0 and the other properties at null until they are set.
 */
package com.welrozo.restapi.systems.api;

public class RecordingInfo {
	private String callid;
	private String sourcePort;
	private String destinationPort;
	private String recordingFileName;
	private int recordingState;

	public String getCallid() {
		return callid;
	}

	public void setCallid(String callid) {
		this.callid = callid;
	}

	public String getSourcePort() {
		return sourcePort;
	}

	public void setSourcePort(String sourcePort) {
		this.sourcePort = sourcePort;
	}

	public String getDestinationPort() {
		return destinationPort;
	}

	public void setDestinationPort(String destinationPort) {
		this.destinationPort = destinationPort;
	}

	public String getRecordingFileName() {
		return recordingFileName;
	}

	public void setRecordingFileName(String recordingFileName) {
		this.recordingFileName = recordingFileName;
	}

	public int getRecordingState() {
		return recordingState;
	}

	public void setRecordingState(int recordingState) {
		this.recordingState = recordingState;
	}
}
