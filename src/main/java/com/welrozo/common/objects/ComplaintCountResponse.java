/*
 * Mutable data holder that pairs a date string with four integer counts. Values come in through
 * the full constructor or the setters, and the getters return exactly what was stored, with no
 * validation or derived values.
 */
package com.welrozo.common.objects;

public class ComplaintCountResponse
{

	/**
	 * Kept as a plain string, so no date format is enforced here.
	 */
	private String date;
	private int pendingforassignment;
	private int assignedtoagent;
	private int pendingforapproval;
	private int closed;

	/**
	 * Leaves date null and every count at zero, so each field must be set before the object is
	 * read.
	 */
	public ComplaintCountResponse()
	{
	}

	public ComplaintCountResponse(String date, int pendingforassignment,
			int assignedtoagent, int pendingforapproval, int closed)
	{
		this.date = date;
		this.pendingforassignment = pendingforassignment;
		this.assignedtoagent = assignedtoagent;
		this.pendingforapproval = pendingforapproval;
		this.closed = closed;
	}

	public String getDate()
	{
		return date;
	}

	public void setDate(String date)
	{
		this.date = date;
	}

	public int getPendingforassignment()
	{
		return pendingforassignment;
	}

	public void setPendingforassignment(int pendingforassignment)
	{
		this.pendingforassignment = pendingforassignment;
	}

	public int getAssignedtoagent()
	{
		return assignedtoagent;
	}

	public void setAssignedtoagent(int assignedtoagent)
	{
		this.assignedtoagent = assignedtoagent;
	}

	public int getPendingforapproval()
	{
		return pendingforapproval;
	}

	public void setPendingforapproval(int pendingforapproval)
	{
		this.pendingforapproval = pendingforapproval;
	}

	public int getClosed()
	{
		return closed;
	}

	public void setClosed(int closed)
	{
		this.closed = closed;
	}

}
