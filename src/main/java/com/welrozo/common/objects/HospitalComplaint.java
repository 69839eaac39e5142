/*
 * Mutable record of one complaint: two long numbers, several descriptive and status strings,
 * patient fields, and strings for a signature, two pictures and remarks. Every field is filled
 * either by the positional constructor or one by one through the setters, and each getter returns
 * its field unchanged. No field is validated, derived or kept consistent with another.
 */
package com.welrozo.common.objects;

public class HospitalComplaint
{

	/**
	 * id and complaintno are separate long fields; neither is generated or checked here, and both
	 * default to zero.
	 */
	private long id;
	private String complaintsource;
	private String service;
	private long complaintno;
	/**
	 * Held as text rather than a date type, so any format or parsing is left to callers.
	 */
	private String complainttime;
	private String complaintdesc;
	private String currentstatus;
	private String pendingat;
	private String complaintcreatedby;
	private String patientname;
	private String uhid;
	/**
	 * signature, pic1 and pic2 are plain strings; this class places no limit on their length or
	 * content.
	 */
	private String signature;
	private String pic1;
	private String pic2;
	private String extraremarks;

	/**
	 * Leaves both long fields at zero and every string null.
	 */
	public HospitalComplaint()
	{
	}

	/**
	 * Fifteen positional parameters, most of them String, so swapping two arguments still
	 * compiles; the order matches the field declarations.
	 */
	public HospitalComplaint(long id, String complaintsource, String service,
			long complaintno, String complainttime, String complaintdesc,
			String currentstatus, String pendingat, String complaintcreatedby,
			String patientname, String uhid, String signature, String pic1,
			String pic2, String extraremarks)
	{
		this.id = id;
		this.complaintsource = complaintsource;
		this.service = service;
		this.complaintno = complaintno;
		this.complainttime = complainttime;
		this.complaintdesc = complaintdesc;
		this.currentstatus = currentstatus;
		this.pendingat = pendingat;
		this.complaintcreatedby = complaintcreatedby;
		this.patientname = patientname;
		this.uhid = uhid;
		this.signature = signature;
		this.pic1 = pic1;
		this.pic2 = pic2;
		this.extraremarks = extraremarks;
	}

	public long getId()
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getComplaintsource()
	{
		return complaintsource;
	}

	public void setComplaintsource(String complaintsource)
	{
		this.complaintsource = complaintsource;
	}

	public String getService()
	{
		return service;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public long getComplaintno()
	{
		return complaintno;
	}

	public void setComplaintno(long complaintno)
	{
		this.complaintno = complaintno;
	}

	public String getComplainttime()
	{
		return complainttime;
	}

	public void setComplainttime(String complainttime)
	{
		this.complainttime = complainttime;
	}

	public String getComplaintdesc()
	{
		return complaintdesc;
	}

	public void setComplaintdesc(String complaintdesc)
	{
		this.complaintdesc = complaintdesc;
	}

	public String getCurrentstatus()
	{
		return currentstatus;
	}

	public void setCurrentstatus(String currentstatus)
	{
		this.currentstatus = currentstatus;
	}

	public String getPendingat()
	{
		return pendingat;
	}

	public void setPendingat(String pendingat)
	{
		this.pendingat = pendingat;
	}

	public String getComplaintcreatedby()
	{
		return complaintcreatedby;
	}

	public void setComplaintcreatedby(String complaintcreatedby)
	{
		this.complaintcreatedby = complaintcreatedby;
	}

	public String getPatientname()
	{
		return patientname;
	}

	public void setPatientname(String patientname)
	{
		this.patientname = patientname;
	}

	public String getUhid()
	{
		return uhid;
	}

	public void setUhid(String uhid)
	{
		this.uhid = uhid;
	}

	public String getSignature()
	{
		return signature;
	}

	public void setSignature(String signature)
	{
		this.signature = signature;
	}

	public String getPic1()
	{
		return pic1;
	}

	public void setPic1(String pic1)
	{
		this.pic1 = pic1;
	}

	public String getPic2()
	{
		return pic2;
	}

	public void setPic2(String pic2)
	{
		this.pic2 = pic2;
	}

	public String getExtraremarks()
	{
		return extraremarks;
	}

	public void setExtraremarks(String extraremarks)
	{
		this.extraremarks = extraremarks;
	}

}
