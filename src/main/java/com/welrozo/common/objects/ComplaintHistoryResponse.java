/*
 * Mutable holder that combines an integer status and a message with column-name strings, a report
 * header, a list of HospitalComplaint rows and a free-form data string. Values go in through the
 * constructor or the setters and come back unchanged from the getters, and nothing is checked or
 * computed.
 */
package com.welrozo.common.objects;

import java.util.List;

public class ComplaintHistoryResponse
{

	private int status;
	private String message;
	private String sortoncolumn;
	private String hiddencolumn;
	private String reportheader;
	/**
	 * The list reference is stored and returned as given, so a caller's later changes to that list
	 * show through this object.
	 */
	private List<HospitalComplaint> reportdata;
	private String data;

	/**
	 * Leaves status at zero and every reference field null, reportdata included, so code that
	 * iterates the rows must check for null first.
	 */
	public ComplaintHistoryResponse()
	{
	}

	public ComplaintHistoryResponse(int status, String message,
			String sortoncolumn, String hiddencolumn, String reportheader,
			List<HospitalComplaint> reportdata, String data)
	{
		this.status = status;
		this.message = message;
		this.sortoncolumn = sortoncolumn;
		this.hiddencolumn = hiddencolumn;
		this.reportheader = reportheader;
		this.reportdata = reportdata;
		this.data = data;
	}

	public int getStatus()
	{
		return status;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public String getMessage()
	{
		return message;
	}

	public void setMessage(String message)
	{
		this.message = message;
	}

	public String getSortoncolumn()
	{
		return sortoncolumn;
	}

	public void setSortoncolumn(String sortoncolumn)
	{
		this.sortoncolumn = sortoncolumn;
	}

	public String getHiddencolumn()
	{
		return hiddencolumn;
	}

	public void setHiddencolumn(String hiddencolumn)
	{
		this.hiddencolumn = hiddencolumn;
	}

	public String getReportheader()
	{
		return reportheader;
	}

	public void setReportheader(String reportheader)
	{
		this.reportheader = reportheader;
	}

	public List<HospitalComplaint> getReportdata()
	{
		return reportdata;
	}

	public void setReportdata(List<HospitalComplaint> reportdata)
	{
		this.reportdata = reportdata;
	}

	public String getData()
	{
		return data;
	}

	public void setData(String data)
	{
		this.data = data;
	}

}
