-- billing database (dsBillingDB, transaction.jdbc.url): SIP IP status and operator login/break history.
CREATE TABLE ip_status (
	id serial PRIMARY KEY, ip_address varchar(64), status varchar(64), hostname varchar(255), sip_method varchar(64),
	createdon timestamp DEFAULT now()
);
CREATE TABLE t_userstatus (
	id serial PRIMARY KEY, curr_time timestamp, status varchar(64), username varchar(255), extensionno varchar(64),
	userfullname varchar(255)
);
