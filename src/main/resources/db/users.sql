-- Hospital complaints (CMS-H): app users, their roles and the OTPs sent to them.
CREATE TABLE m_user (
	id serial PRIMARY KEY, username varchar(100) UNIQUE, mobilenumber bigint, applicationname varchar(20),
	password varchar(100), lastpasswordchange date, enabled integer DEFAULT 0, description varchar(200),
	emailid varchar(200), profilepicuuid varchar(64) NOT NULL DEFAULT '', lastlogon date, lastlogonip varchar(64)
);
CREATE TABLE m_role (id serial PRIMARY KEY, shortcode varchar(50) UNIQUE, description varchar(100), enabled integer DEFAULT 1);
INSERT INTO m_role (shortcode, description) VALUES ('ROLE_PATIENT', 'Patient');
CREATE TABLE m_userrole ("user" integer REFERENCES m_user(id) ON DELETE CASCADE, role integer REFERENCES m_role(id));
CREATE TABLE m_otpdetails (
	id serial PRIMARY KEY, mobilenumber bigint NOT NULL, otp integer NOT NULL, clientip varchar(64), epoch numeric,
	createdon timestamp NOT NULL DEFAULT now(), otpvalidated integer NOT NULL DEFAULT 0, otpvalidatedon timestamp
);
