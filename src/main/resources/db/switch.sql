-- switch database (dsSwitch, switch.jdbc.url; also dsBiling/dataSourceBilling and dsCoralApps, whose
-- default URLs point here too): FreeSWITCH's core/sofia/voicemail tables (public) with Coral's custom
-- columns, Kamailio's location table as the UC buddy list reads it, and the Coral schemas pbx,
-- callcenter and complaint.

CREATE SCHEMA pbx;
CREATE SCHEMA callcenter;
CREATE SCHEMA complaint;

------------------------------------------------------------------------------------------------
-- FreeSWITCH tables (FreeSWITCH's column names) plus Coral's custom columns
------------------------------------------------------------------------------------------------

CREATE TABLE channels (
	uuid varchar(256), direction varchar(32), created varchar(128), created_epoch integer, name varchar(1024),
	state varchar(64), cid_name varchar(1024), cid_num varchar(256), ip_addr varchar(256), dest varchar(1024),
	application varchar(128), application_data varchar(4096), dialplan varchar(128), context varchar(128),
	read_codec varchar(128), read_rate varchar(32), read_bit_rate varchar(32), write_codec varchar(128),
	write_rate varchar(32), write_bit_rate varchar(32), secure varchar(64), hostname varchar(256),
	presence_id varchar(4096), presence_data varchar(4096), accountcode varchar(256), callstate varchar(64),
	callee_name varchar(1024), callee_num varchar(256), callee_direction varchar(5), call_uuid varchar(256),
	sent_callee_name varchar(1024), sent_callee_num varchar(256), initial_cid_name varchar(1024),
	initial_cid_num varchar(256), initial_ip_addr varchar(256), initial_dest varchar(1024),
	initial_dialplan varchar(128), initial_context varchar(128),
	-- Coral's custom columns
	coral_original_num varchar(256),            -- the extension the leg belongs to
	ishandraised integer,                        -- 1 = conference member raised a hand
	handraisedat timestamp,                      -- wall-clock time (Asia/Kolkata) of the raised hand
	coral_transferring_from_callid varchar(256),
	coral_transferring_from_number varchar(256),
	coral_transferring_by_number varchar(256),
	transfer_epoch numeric,                      -- extract(epoch from now())
	coral_transferring_initial_uuid varchar(256),
	coral_transfer_type varchar(1)               -- 'A' or 'B'
);

CREATE TABLE calls (
	call_uuid varchar(255), call_created varchar(128), call_created_epoch integer,
	caller_uuid varchar(256), callee_uuid varchar(256), hostname varchar(256)
);

CREATE TABLE sip_registrations (
	call_id varchar(255), sip_user varchar(255), sip_host varchar(255), presence_hosts varchar(255),
	contact varchar(1024), status varchar(255), ping_status varchar(255), ping_count integer, ping_time bigint,
	force_ping integer, rpid varchar(255), expires bigint, ping_expires integer, user_agent varchar(255),
	server_user varchar(255), server_host varchar(255), profile_name varchar(255), hostname varchar(255),
	network_ip varchar(256), network_port varchar(6), sip_username varchar(255), sip_realm varchar(255),
	mwi_user varchar(255), mwi_host varchar(255), orig_server_host varchar(255), orig_hostname varchar(255),
	sub_host varchar(255)
);

-- mod_voicemail's table plus Coral's record id
CREATE TABLE voicemail_msgs (
	coralid serial UNIQUE,                       -- bound as int (download) and long (delete)
	created_epoch integer, read_epoch integer NOT NULL DEFAULT 0, username varchar(255), domain varchar(255),
	uuid varchar(255), cid_name varchar(255), cid_number varchar(255), in_folder varchar(255),
	file_path varchar(255), message_len integer, flags varchar(255), read_flags varchar(255),
	forwarded_by varchar(255)
);

-- Kamailio's usrloc table: the UC buddy list and app login read it through dsSwitch
CREATE TABLE location (
	id serial PRIMARY KEY, ruid varchar(64) NOT NULL DEFAULT '', username varchar(64) NOT NULL DEFAULT '',
	domain varchar(64), contact varchar(512) NOT NULL DEFAULT '', received varchar(128), path varchar(512),
	expires timestamp NOT NULL DEFAULT '2030-05-28 21:32:15', q real NOT NULL DEFAULT 1.0,
	callid varchar(255) NOT NULL DEFAULT 'Default-Call-ID', cseq integer NOT NULL DEFAULT 1,
	last_modified timestamp NOT NULL DEFAULT '2000-01-01 00:00:01', flags integer NOT NULL DEFAULT 0,
	cflags integer NOT NULL DEFAULT 0, user_agent varchar(255) NOT NULL DEFAULT '', socket varchar(64),
	methods integer, instance varchar(255), reg_id integer NOT NULL DEFAULT 0, server_id integer NOT NULL DEFAULT 0,
	connection_id integer NOT NULL DEFAULT 0, keepalive integer NOT NULL DEFAULT 0, partition integer NOT NULL DEFAULT 0
);

CREATE TABLE waninterfaces (
	wanip varchar(64),
	carrier varchar(255)
);

------------------------------------------------------------------------------------------------
-- pbx schema
------------------------------------------------------------------------------------------------

CREATE TABLE pbx.extensions (
	extension varchar(64),
	extension_type varchar(64),      -- phone, fax, ec, enm, groupcall, emergencyphone, bargin, uc, csbe, vmwacs, cpp, cpe, cpg, ccp, pccp, ...
	name varchar(255),
	company varchar(64),
	data text,                       -- comma-separated numbers (conference group, ec, groupcall)
	dialtype varchar(64),
	rlucode varchar(64),
	column9 varchar(255),            -- call-center hold queue
	column10 varchar(255),           -- operator conference queue
	column14 varchar(64),            -- mobile OS ('ios' or '')
	applicationid text,              -- push token
	imeinumber text,                 -- comma-separated IMEIs
	enablevideocall boolean,         -- read as "t"/"f"
	assigneduser varchar(255),       -- users.m_user.username
	sip_password text,
	vm_password varchar(64),
	controlname varchar(255),
	splitrecordingfile_inminutes integer
);

CREATE TABLE pbx.extensions_services (
	extension varchar(64),
	service_code varchar(64),
	data varchar(255)
);

CREATE TABLE pbx.m_vipmaster (
	officeext varchar(64),
	name varchar(255)
);

CREATE TABLE pbx.directorylist (
	contactno varchar(64),
	contactname varchar(255)
);

-- UNIONed with each other: id must have the same type in both
CREATE TABLE pbx.m_actioncodelist (
	id integer,
	description varchar(255),
	shortcode varchar(64)
);
CREATE TABLE pbx.codemaster (
	id integer,
	description varchar(255),
	shortcode varchar(64)
);

CREATE TABLE pbx.m_systemconfigs (
	splitrecordingfile_inminutes integer
);

CREATE TABLE pbx.m_agentqueue (
	agent varchar(64),
	agentqueue varchar(64)
);

CREATE TABLE pbx.m_control_rluserver (
	rlucode varchar(64),
	virtualip varchar(64),
	routerid integer
);

-- Queue of CLI commands for the PBX's command server (clicommand is AES-encrypted, Base64)
CREATE TABLE pbx.t_cliservercommandslog (
	id bigserial PRIMARY KEY,
	recordcreatedby varchar(255),
	outputfilename varchar(255),
	outputfilepath varchar(255),
	clicommand text,
	servercode varchar(64),
	createdon timestamp DEFAULT now()
);

CREATE TABLE pbx.t_registrationstatus (
	id bigserial PRIMARY KEY,
	requesttype varchar(64),
	registeredip varchar(64),
	sip_user varchar(64),
	sip_contact text,
	createdby varchar(255),          -- holds the carrier
	datasyncedtoip varchar(64)
);

CREATE TABLE pbx.t_crmpbxapirequestresponse (
	id bigserial PRIMARY KEY,
	requestuuid varchar(64),         -- a UUID string bound as varchar
	apiname varchar(100),
	request text,
	requestedip varchar(255),
	requestedbrowseragent text,
	requeststarttime timestamp DEFAULT now(),
	responsestatus integer,
	responsemessage text,
	iserror integer,
	errormessage text,
	requestendtime timestamp
);

CREATE TABLE pbx.t_switchsdp (
	uuid varchar(256),
	sdp text
);

CREATE TABLE pbx.t_conferencedetails (
	conferencename varchar(255),
	conferenceaction varchar(64),
	conferenceuuid varchar(256),
	caller_id_number varchar(256),
	caller_id_name varchar(256),
	membertype varchar(64),
	caller_uuid varchar(256),
	memberid varchar(64),            -- bound as a String
	conferencesize varchar(64),      -- bound as a String
	memberremoved integer,
	memberremovedat timestamp,
	conferencefinished integer,
	conferencefinishedat timestamp
);

-- CDR rows of "EP" (emergency phone) calls
CREATE TABLE pbx.feature_cdr (
	id bigserial PRIMARY KEY,
	start_stamp timestamp,
	start_epoch bigint,
	caller_id_number varchar(256),
	destination_number varchar(256),
	direction varchar(32),
	duration integer,
	billsec integer,
	uuid varchar(256),
	context varchar(128),
	initial_dest varchar(256),
	origin_dp varchar(128),
	remote_media_ip varchar(64),
	bleg_uuid varchar(256),
	originate varchar(16),           -- 'true' or ''
	bridge_uuid varchar(256),
	callid varchar(256)
);

-- CDR / dialer rows; the hospital jobs keep one row per complaint (coral_app = 'ivrsupport')
CREATE TABLE pbx.t_cdr (
	uuid varchar(64),                -- bound as Types.OTHER
	coral_dialid bigint,             -- complaint number
	coral_billaccount varchar(64),
	coral_balance integer,           -- complaint state 0..3
	column1 text, column2 text, column5 text, column6 text, column7 text, column8 text, column9 text, column10 text,
	cc_queue varchar(255),
	cc_agent_type varchar(255),
	cc_agent varchar(255),
	coral_app varchar(64)
);

-- per-day counter of complaint numbers
CREATE TABLE pbx.generatecmsno (
	created_on timestamp,
	varnum integer
);

------------------------------------------------------------------------------------------------
-- callcenter schema (in the switch database)
------------------------------------------------------------------------------------------------

CREATE TABLE callcenter.coraltiers (
	agent varchar(255),
	queue varchar(255)
);

------------------------------------------------------------------------------------------------
-- complaint schema (hospital complaints)
------------------------------------------------------------------------------------------------

-- One column per form field (lower-case key); values come as untyped literals
CREATE TABLE complaint.t_complaints (
	id bigserial PRIMARY KEY,
	complaintno bigint,
	"name" text, uhid text, gender text, age text, service text, mobilenumber text, remarks text,
	complaintraiseddby varchar(255),
	signature text, pic1 text, pic2 text, extraremarks text,
	status integer NOT NULL DEFAULT 0,
	lastactiontakenby varchar(255),
	lastactiontakenon timestamp,
	complainttime timestamp NOT NULL DEFAULT now()
);

CREATE TABLE complaint.m_complainthistory (
	id bigserial PRIMARY KEY,
	complaintno bigint,
	actor varchar(255),
	action varchar(255),
	actiondate timestamp,
	remarks text,
	touser varchar(255)
);

-- Service agents per department (userid = the agent's username)
CREATE TABLE complaint.v_dept_engineer_list (
	id serial PRIMARY KEY,
	deptname varchar(255),
	userid varchar(255),
	description varchar(255)
);

------------------------------------------------------------------------------------------------
-- functions
------------------------------------------------------------------------------------------------

-- Inferred: difference b - a in the given unit; only 'second' is used by the code
-- (hand-raised waiting time). Other units: minute, hour, day, else seconds.
CREATE FUNCTION datediff(unit text, a timestamp, b timestamp) RETURNS bigint LANGUAGE sql IMMUTABLE AS $$
	SELECT (extract(epoch FROM (b - a)) / CASE lower(unit) WHEN 'minute' THEN 60 WHEN 'hour' THEN 3600
		WHEN 'day' THEN 86400 ELSE 1 END)::bigint
$$;

-- Inferred: when a complaint was closed (its 'Task Closed' history entry); NULL while open.
CREATE FUNCTION complaint.closedon(p_complaintno bigint) RETURNS timestamp LANGUAGE sql STABLE AS $$
	SELECT max(actiondate) FROM complaint.m_complainthistory
	WHERE complaintno = p_complaintno AND action = 'Task Closed'
$$;

------------------------------------------------------------------------------------------------
-- views
------------------------------------------------------------------------------------------------

-- Inferred: bridged calls, one row per a-leg (caller) with its b-leg (callee); FreeSWITCH puts the
-- a-leg's uuid in the b-leg's call_uuid. Read by the operator status / call-center hold jobs.
CREATE VIEW v_oc_activecalls AS
	SELECT a.cid_num, a.dest, a.uuid AS caller_uuid, b.uuid AS callee_uuid, b.callstate AS state
	FROM channels a
	JOIN channels b ON b.call_uuid = a.uuid AND b.uuid <> a.uuid
	WHERE b.callstate IN ('ACTIVE', 'HELD');

-- Inferred: every call (a-leg) with its b-leg if any, all columns non-null text.
CREATE VIEW api_activecalls AS
	SELECT coalesce(a.direction, '') AS direction, coalesce(a.cid_num, '') AS extension,
		coalesce(a.dest, '') AS destination, coalesce(a.callstate, '') AS state, a.uuid,
		coalesce(a.created, '') AS created, a.uuid AS calleruuid, coalesce(b.uuid, '') AS calleeuuid
	FROM channels a
	LEFT JOIN channels b ON b.call_uuid = a.uuid AND b.uuid <> a.uuid
	WHERE a.uuid IS NOT NULL AND coalesce(nullif(a.call_uuid, ''), a.uuid) = a.uuid;

-- Inferred: complaints with their dialer (t_cdr) state; status texts are plausible labels.
CREATE VIEW complaint.v_complaintdetails AS
	SELECT c.id, coalesce(d.cc_queue, 'APP') AS compsource, coalesce(c.service, '') AS complainttype,
		c.complaintno, c.complainttime, coalesce(c.remarks, '') AS complaintdesc,
		CASE coalesce(d.coral_balance, c.status) WHEN 0 THEN 'Pending for assignment' WHEN 1 THEN 'Assigned to agent'
			WHEN 2 THEN 'Pending for approval' WHEN 3 THEN 'Closed' ELSE '' END AS currentstatus,
		coalesce(d.cc_agent, '') AS pendingat, c.complaintraiseddby AS complaintcreatedby,
		c."name" AS patientname, c.uhid, c.signature, c.pic1, c.pic2, c.extraremarks,
		d.cc_agent AS agentid, coalesce(d.coral_balance, c.status) AS coral_balance,
		c.complainttime AS complaintdate
	FROM complaint.t_complaints c
	LEFT JOIN pbx.t_cdr d ON d.coral_dialid = c.complaintno AND d.coral_app = 'ivrsupport';
