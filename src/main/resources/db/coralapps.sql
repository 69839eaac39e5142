-- coralapps database (dsCallCenter, callcenter.jdbc.url): FreeSWITCH mod_callcenter's tables (public)
-- with Coral's tables next to them, and the schemas callcenter, users and pbx.

CREATE SCHEMA callcenter;
CREATE SCHEMA users;
CREATE SCHEMA pbx;

------------------------------------------------------------------------------------------------
-- mod_callcenter tables (FreeSWITCH's column names)
------------------------------------------------------------------------------------------------

CREATE TABLE agents (
	name varchar(255), instance_id varchar(255), uuid varchar(255), type varchar(255), contact varchar(1024),
	status varchar(255), state varchar(255), max_no_answer integer NOT NULL DEFAULT 0,
	wrap_up_time integer NOT NULL DEFAULT 0, reject_delay_time integer NOT NULL DEFAULT 0,
	busy_delay_time integer NOT NULL DEFAULT 0, no_answer_delay_time integer NOT NULL DEFAULT 0,
	last_bridge_start integer NOT NULL DEFAULT 0, last_bridge_end integer NOT NULL DEFAULT 0,
	last_offered_call integer NOT NULL DEFAULT 0, last_status_change integer NOT NULL DEFAULT 0,
	no_answer_count integer NOT NULL DEFAULT 0, calls_answered integer NOT NULL DEFAULT 0,
	talk_time integer NOT NULL DEFAULT 0, ready_time integer NOT NULL DEFAULT 0,
	external_calls_count integer NOT NULL DEFAULT 0
);

-- queue values of an agent's rows must be integer-castable ("queue::int > 1000")
CREATE TABLE tiers (
	queue varchar(255), agent varchar(255), state varchar(255),
	level integer NOT NULL DEFAULT 1, position integer NOT NULL DEFAULT 1
);

CREATE TABLE members (
	queue varchar(255), instance_id varchar(255), uuid varchar(255) NOT NULL DEFAULT '',
	session_uuid varchar(255) NOT NULL DEFAULT '', cid_number varchar(255), cid_name varchar(255),
	system_epoch integer NOT NULL DEFAULT 0, joined_epoch integer NOT NULL DEFAULT 0,
	rejoined_epoch integer NOT NULL DEFAULT 0, bridge_epoch integer NOT NULL DEFAULT 0,
	abandoned_epoch integer NOT NULL DEFAULT 0, base_score integer NOT NULL DEFAULT 0,
	skill_score integer NOT NULL DEFAULT 0, serving_agent varchar(255), serving_system varchar(255),
	state varchar(255)
);

------------------------------------------------------------------------------------------------
-- Coral tables next to mod_callcenter's
------------------------------------------------------------------------------------------------

-- parties put on hold by the call-center hold job
CREATE TABLE members_hold_calls (
	session_uuid varchar(255),
	queue varchar(255),
	cid_number varchar(255)
);

-- Coral's ACD waiting calls; UNIONed with members, so the shared columns have members' types
CREATE TABLE members_coralacd (
	uuid varchar(255), state varchar(255), queue varchar(255), acdtype varchar(16), cid_number varchar(255),
	cid_name varchar(255), joined_epoch integer NOT NULL DEFAULT 0, serving_agent varchar(255),
	session_uuid varchar(255) NOT NULL DEFAULT '', acdgroup varchar(255)
);

-- abandoned queue members (epochs are parsed with Long.parseLong: not null)
CREATE TABLE t_abandonedmembers (
	id bigserial PRIMARY KEY,
	created_epoch bigint NOT NULL DEFAULT 0,
	queue varchar(255), system varchar(255), uuid varchar(255), session_uuid varchar(255),
	cid_number varchar(255), cid_name varchar(255),
	abandoned_epoch bigint NOT NULL DEFAULT 0,
	serving_agent varchar(255),
	joined_epoch bigint NOT NULL DEFAULT 0,
	bridge_epoch bigint NOT NULL DEFAULT 0,
	state varchar(255)
);

------------------------------------------------------------------------------------------------
-- callcenter schema
------------------------------------------------------------------------------------------------

CREATE TABLE callcenter.operatormaster (
	operatorcode varchar(255),
	extension varchar(64),
	operatormode varchar(16),        -- coalesce(operatormode,'0'), then parseInt
	landingextension varchar(255),   -- the operator's ACD group(s)
	operatorstatus varchar(64)       -- e.g. 'loggedout'
);

CREATE TABLE callcenter.m_dnd (
	phoneno varchar(64)
);

CREATE TABLE callcenter.m_extension_workid_tagging (
	workstationid varchar(255),
	extensionno varchar(64)
);

CREATE TABLE callcenter.m_ipextensiontagging (
	ipaddress varchar(64),
	extensionno varchar(64),
	queuesystemname varchar(64),
	workstationid varchar(255)
);

------------------------------------------------------------------------------------------------
-- users schema
------------------------------------------------------------------------------------------------

CREATE TABLE users.m_users (
	loginid varchar(255),
	extension integer,               -- bound with Integer.parseInt; read as extension::text
	firstname varchar(255),
	isondemand varchar(8),           -- read with getString + Boolean.parseBoolean, so 'true'/'false'; a bound boolean is stored that way
	maxnoanswer integer, wrapuptime integer, rejectdelaytime integer, busydelaytime integer,
	noanswerdelaytime integer, calltimeout integer,
	autoans boolean,
	do_not_disturb boolean
);

------------------------------------------------------------------------------------------------
-- pbx schema: call recordings
------------------------------------------------------------------------------------------------

-- Inferred: call-center CDR rows with the recording file of the call (absolute path of .wav/.mp3)
CREATE TABLE pbx.t_cdr (
	id bigserial PRIMARY KEY,
	uuid varchar(64),
	cc_record_filename text
);

-- Inferred: the recording file of a CDR row by its id (the resource id of the play-resource job)
CREATE FUNCTION pbx.fn_getcc_record_filename(p_id bigint) RETURNS TABLE (cc_record_filename text)
LANGUAGE sql STABLE AS $$
	SELECT t.cc_record_filename FROM pbx.t_cdr t WHERE t.id = p_id
$$;
