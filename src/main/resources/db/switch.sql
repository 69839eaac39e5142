CREATE TABLE sip_registrations (
	call_id varchar(255), sip_user varchar(255), sip_host varchar(255), presence_hosts varchar(255),
	contact varchar(1024), status varchar(255), ping_status varchar(255), ping_count integer, ping_time bigint,
	force_ping integer, rpid varchar(255), expires bigint, ping_expires integer, user_agent varchar(255),
	server_user varchar(255), server_host varchar(255), profile_name varchar(255), hostname varchar(255),
	network_ip varchar(256), network_port varchar(6), sip_username varchar(255), sip_realm varchar(255),
	mwi_user varchar(255), mwi_host varchar(255), orig_server_host varchar(255), orig_hostname varchar(255),
	sub_host varchar(255)
);

-- Hospital complaints (CMS-H): one column per complaint form key, the dialer rows, history and reports.
CREATE SCHEMA IF NOT EXISTS complaint;
CREATE SCHEMA IF NOT EXISTS pbx;
CREATE TABLE complaint.t_complaints (
	id bigserial PRIMARY KEY, complaintno bigint, "name" text, uhid text, gender text, age text, service text,
	mobilenumber text, remarks text, complaintraiseddby text, signature text, pic1 text, pic2 text, extraremarks text,
	status integer NOT NULL DEFAULT 0, lastactiontakenby text, lastactiontakenon timestamp,
	complainttime timestamp NOT NULL DEFAULT now()
);
CREATE TABLE complaint.m_complainthistory (
	id bigserial PRIMARY KEY, complaintno bigint, actor text, action text, actiondate timestamp, remarks text, touser text
);
CREATE TABLE pbx.t_cdr (
	uuid uuid, coral_dialid bigint, coral_billaccount text, coral_balance integer, column1 text, column2 text,
	column5 text, column6 text, column7 text, column8 text, column9 text, column10 text,
	cc_queue text, cc_agent_type text, cc_agent text, coral_app text
);
CREATE TABLE pbx.generatecmsno (created_on timestamp, varnum integer);
CREATE TABLE complaint.v_dept_engineer_list (id serial PRIMARY KEY, deptname text, userid text, description text);
CREATE FUNCTION complaint.closedon(bigint) RETURNS timestamp LANGUAGE sql STABLE AS
	$$ select max(actiondate) from complaint.m_complainthistory where complaintno = $1 and action = 'Task Closed' $$;
CREATE VIEW complaint.v_complaintdetails AS
	SELECT c.id, coalesce(d.cc_queue, 'APP') AS compsource, coalesce(c.service, '') AS complainttype, c.complaintno,
		c.complainttime, coalesce(c.remarks, '') AS complaintdesc,
		CASE coalesce(d.coral_balance, c.status) WHEN 0 THEN 'Pending for assignment' WHEN 1 THEN 'Assigned to agent'
			WHEN 2 THEN 'Pending for approval' WHEN 3 THEN 'Closed' ELSE '' END AS currentstatus,
		coalesce(d.cc_agent, '') AS pendingat, c.complaintraiseddby AS complaintcreatedby, c."name" AS patientname,
		c.uhid, c.signature, c.pic1, c.pic2, c.extraremarks, d.cc_agent AS agentid,
		coalesce(d.coral_balance, c.status) AS coral_balance, c.complainttime AS complaintdate
	FROM complaint.t_complaints c
	LEFT JOIN pbx.t_cdr d ON d.coral_dialid = c.complaintno AND d.coral_app = 'ivrsupport';
