/*
 * Spring repository bean that builds a fixed list of eight HospitalFormField entries from literals
 * on every call, with no data source involved.
 */
package com.welrozo.common.objects;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class HospitalFormFieldDAO
{

	/**
	 * Reassigned for each entry while the list is built, so after a call it refers to the last
	 * entry, the submit field.
	 */
	protected HospitalFormField hospitalFormFields;
	
	public List<HospitalFormField> getAllHospitalFormFields()
	{

		// A new list is created on each call, so a caller may modify the result without affecting
		// later calls.
		List<HospitalFormField> obj = new ArrayList<>();

		hospitalFormFields = new HospitalFormField(1, "name", "Patient Name", "C", null, "true");
		obj.add(hospitalFormFields);
		hospitalFormFields = new HospitalFormField(2, "uhid", "Patient Bed No.", "C", null, "true");
		obj.add(hospitalFormFields);
		// The options argument is a literal string in a bracketed key:value form; nothing here
		// parses or validates it, and fields without options pass null.
		hospitalFormFields = new HospitalFormField(3, "gender", "Gender", "A", "[\"m\":\"Male\",\"f\":\"Female\",\"o\":\"Other\"]", "true");
		obj.add(hospitalFormFields);
		hospitalFormFields = new HospitalFormField(4, "age", "Age", "N", null, "true");
		obj.add(hospitalFormFields);
		hospitalFormFields = new HospitalFormField(5, "service", "Select Service", "A", "[\"food\":\"Food\",\"cleaning\":\"Cleaning\",\"pick\":\"Pick-Up/Drop-Off\"]", "true");
		obj.add(hospitalFormFields);
		hospitalFormFields = new HospitalFormField(6, "mobilenumber", "Mobile Number", "N", null, "false");
		obj.add(hospitalFormFields);
		hospitalFormFields = new HospitalFormField(7, "remarks", "Remarks", "M", null, "true");
		obj.add(hospitalFormFields);
		// The last entry has type X and label Add, making it the final element of the returned
		// list.
		hospitalFormFields = new HospitalFormField(8, "submit", "Add", "X", null, "true");
		obj.add(hospitalFormFields);
                
                return obj;
	}
	
}
