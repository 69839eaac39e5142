CREATE TABLE sip_registrations (
	call_id varchar(255), sip_user varchar(255), sip_host varchar(255), presence_hosts varchar(255),
	contact varchar(1024), status varchar(255), ping_status varchar(255), ping_count integer, ping_time bigint,
	force_ping integer, rpid varchar(255), expires bigint, ping_expires integer, user_agent varchar(255),
	server_user varchar(255), server_host varchar(255), profile_name varchar(255), hostname varchar(255),
	network_ip varchar(256), network_port varchar(6), sip_username varchar(255), sip_realm varchar(255),
	mwi_user varchar(255), mwi_host varchar(255), orig_server_host varchar(255), orig_hostname varchar(255),
	sub_host varchar(255)
);
CREATE SCHEMA IF NOT EXISTS pbx;
CREATE TABLE pbx.m_agentqueue (agent text, agentqueue text);
CREATE TABLE pbx.t_switchsdp (uuid text, sdp text);
CREATE TABLE pbx.t_conferencedetails (
	conferencename text, conferenceaction text, conferenceuuid text, caller_id_number text, caller_id_name text,
	membertype text, caller_uuid text, memberid text, conferencesize text, memberremoved integer,
	memberremovedat timestamp, conferencefinished integer, conferencefinishedat timestamp
);
