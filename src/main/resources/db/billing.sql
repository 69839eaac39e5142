CREATE TABLE ip_status (
	id serial PRIMARY KEY, ip_address varchar(64), status varchar(64), hostname varchar(255), sip_method varchar(64),
	createdon timestamp DEFAULT now()
);
