/*
 * Holds one abandoned queue call: its ids, the queue, system and session, the caller's number and
 * name, the serving agent, a state, and four epoch values kept as longs. The 13-argument
 * constructor fixes every field, and only getters follow, so an instance never changes after it is
 * built.
 */
package com.welrozo.oc.api;

public class ACDAbandonedCalls {
	private long id;
	private long created_epoch;
	private String queue;
	private String system;
	private String uuid;
	private String session_uuid;
	private String cid_number;
	private String cid_name;
	private long abandoned_epoch;
	private String serving_agent;
	private long joined_epoch;
	private long bridge_epoch;
	private String state;

	/**
	 * Callers pass arguments by position. Queue, system, uuid, session_uuid, cid_number and
	 * cid_name are adjacent Strings, and the abandoned, joined and bridge epochs are adjacent
	 * longs. A swapped pair therefore compiles and shows up only as wrong data at run time.
	 */
	public ACDAbandonedCalls(long id, long created_epoch, String queue, String system, String uuid,
			String session_uuid, String cid_number, String cid_name, long abandoned_epoch, String serving_agent,
			long joined_epoch, long bridge_epoch, String state) {
		this.id = id;
		this.created_epoch = created_epoch;
		this.queue = queue;
		this.system = system;
		this.uuid = uuid;
		this.session_uuid = session_uuid;
		this.cid_number = cid_number;
		this.cid_name = cid_name;
		this.abandoned_epoch = abandoned_epoch;
		this.serving_agent = serving_agent;
		this.joined_epoch = joined_epoch;
		this.bridge_epoch = bridge_epoch;
		this.state = state;
	}

	public long getId() { return id; }

	public long getCreated_epoch() { return created_epoch; }

	public String getQueue() { return queue; }

	public String getSystem() { return system; }

	public String getUuid() { return uuid; }

	public String getSession_uuid() { return session_uuid; }

	public String getCid_number() { return cid_number; }

	public String getCid_name() { return cid_name; }

	public long getAbandoned_epoch() { return abandoned_epoch; }

	public String getServing_agent() { return serving_agent; }

	public long getJoined_epoch() { return joined_epoch; }

	public long getBridge_epoch() { return bridge_epoch; }

	public String getState() { return state; }
}
