/*
 * Wrapper for a list of HospitalFormField whose getter creates and stores an empty list whenever
 * none is set, even after a null is passed to the setter, so it never returns null.
 */
package com.welrozo.common.objects;

import java.util.ArrayList;
import java.util.List;

public class HospitalFormFields {

	private List<HospitalFormField> formFieldsList;

	public List<HospitalFormField> getHospitalFormFieldsList() {
		if (this.formFieldsList == null) {
			this.formFieldsList = new ArrayList<>();
		}
		return this.formFieldsList;
	}

	public void setHospitalFormFieldsList(List<HospitalFormField> formFieldsList) {
		this.formFieldsList = formFieldsList;
	}

}
