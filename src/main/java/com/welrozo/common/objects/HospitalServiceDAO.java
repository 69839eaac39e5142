/*
 * Spring repository bean that returns a new list of three HospitalService entries built from
 * literals on each call. Its shared field ends each call referring to the last entry built.
 */
package com.welrozo.common.objects;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class HospitalServiceDAO
{

	protected HospitalService hospitalService;
	
	public List<HospitalService> getAllHospitalServices()
	{

		List<HospitalService> obj = new ArrayList<>();

		hospitalService = new HospitalService(1, "Food", "");
		obj.add(hospitalService);
		hospitalService = new HospitalService(2, "Cleaning", "");
		obj.add(hospitalService);
		hospitalService = new HospitalService(3, "Pick-Up/Drop-Off", "");
		obj.add(hospitalService);
                
                return obj;
	}
	
}
