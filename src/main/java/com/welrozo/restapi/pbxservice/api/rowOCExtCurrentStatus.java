/*
 * Holds a snapshot of a call between two extensions: ringing and talking flags, a status text,
 * both extension identifiers and their UUIDs. The constructor takes all seven values at once, and
 * each accessor reads or replaces one of them. No value is checked, so any field may be null.
 */
package com.welrozo.restapi.pbxservice.api;

public class rowOCExtCurrentStatus {
	/**
	 * Integer rather than int, so these flags may be null.
	 */
	private Integer isringing;
	private Integer istalking;
	private String currentstatus;
	private String firstextension;
	private String secondextension;
	private String firstextensionuuid;
	private String secondextensionuuid;
	
	/**
	 * Arguments are assigned strictly by position; swapping the two extension or two UUID
	 * arguments compiles fine but mismatches the pairs, since all four are Strings.
	 */
	public rowOCExtCurrentStatus(Integer _isringing, Integer _istalking, String _currentstatus, String _firstextension,
			String _secondextension, String _firstextensionuuid, String _secondextensionuuid) {
		isringing = _isringing;
		istalking = _istalking;
		currentstatus = _currentstatus;
		firstextension = _firstextension;
		secondextension = _secondextension; 
		firstextensionuuid = _firstextensionuuid; 
		secondextensionuuid = _secondextensionuuid; 
	}

	public Integer getIsringing() {
		return isringing;
	}

	public void setIsringing(Integer isringing) {
		this.isringing = isringing;
	}

	public Integer getIstalking() {
		return istalking;
	}

	public void setIstalking(Integer istalking) {
		this.istalking = istalking;
	}

	public String getCurrentstatus() {
		return currentstatus;
	}

	public void setCurrentstatus(String currentstatus) {
		this.currentstatus = currentstatus;
	}

	public String getFirstextension() {
		return firstextension;
	}

	public void setFirstextension(String firstextension) {
		this.firstextension = firstextension;
	}

	public String getSecondextension() {
		return secondextension;
	}

	public void setSecondextension(String secondextension) {
		this.secondextension = secondextension;
	}

	public String getFirstextensionuuid() {
		return firstextensionuuid;
	}

	public void setFirstextensionuuid(String firstextensionuuid) {
		this.firstextensionuuid = firstextensionuuid;
	}

	public String getSecondextensionuuid() {
		return secondextensionuuid;
	}

	public void setSecondextensionuuid(String secondextensionuuid) {
		this.secondextensionuuid = secondextensionuuid;
	}
	
	

}
