/*
 * Mutable record of one service-to-agent pairing: an id, a service string, and an agent id and
 * name. All four are set through the constructor or the setters and returned unchanged.
 */
package com.welrozo.common.objects;

public class ServiceAgentList
{

	/**
	 * Integer rather than int, so the no-argument constructor leaves it null, and unboxing it
	 * without a check would throw.
	 */
	private Integer id;
	private String service;
	private String serviceagentid;
	private String serviceagentname;

	public ServiceAgentList()
	{
	}

	public ServiceAgentList(Integer id, String service,
			String serviceagentid, String serviceagentname)
	{
		this.id = id;
		this.service = service;
		this.serviceagentid = serviceagentid;
		this.serviceagentname = serviceagentname;
	}

	public Integer getId()
	{
		return id;
	}

	public void setId(Integer id)
	{
		this.id = id;
	}

	public String getService()
	{
		return service;
	}

	public void setService(String service)
	{
		this.service = service;
	}

	public String getServiceagentid()
	{
		return serviceagentid;
	}

	public void setServiceagentid(String serviceagentid)
	{
		this.serviceagentid = serviceagentid;
	}

	public String getServiceagentname()
	{
		return serviceagentname;
	}

	public void setServiceagentname(String serviceagentname)
	{
		this.serviceagentname = serviceagentname;
	}

}
