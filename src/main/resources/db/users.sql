-- users database (dsUsers, cms.users.jdbc.url): application users, roles, tokens, OTPs.
-- Read/written by SystemController (user/role/token jobs, agent sync), HospitalComplaintController
-- (mobile onboarding, login, profile), CoralUCPhoneController2 (app login, password change) and
-- PBXServiceAPIControllerV3 (agent login: contactno).

CREATE TABLE m_user (
	id serial PRIMARY KEY,
	username varchar(255) UNIQUE,                 -- hospital onboarding binds a long here (assignment cast)
	description varchar(255),
	enabled integer,                              -- bound as Java Integer 1; compared "enabled = 1"
	createdby varchar(255),
	password varchar(255),                        -- BCrypt hash
	lastpasswordchange date,
	jwtauthkey text,
	jwttokengeneratedtime numeric,                -- extract(epoch ...)
	contactno varchar(64),                        -- agent extension (digits)
	isondemand boolean,                           -- coalesce(isondemand,false)
	maxnoanswer integer NOT NULL DEFAULT 0,       -- read with toString()/parseInt: must not be NULL
	wrapuptime integer NOT NULL DEFAULT 0,
	rejectdelaytime integer NOT NULL DEFAULT 0,
	busydelaytime integer NOT NULL DEFAULT 0,
	noanswerdelaytime integer NOT NULL DEFAULT 0,
	calltimeout integer NOT NULL DEFAULT 0,
	autoans boolean,
	do_not_disturb boolean,
	mobilenumber bigint,                          -- compared with a Java long
	applicationname varchar(64),                  -- 'CMS-H' for hospital users
	emailid varchar(255),
	profilepicuuid varchar(64) NOT NULL DEFAULT '',
	lastlogon date,
	lastlogonip varchar(64)
);

CREATE TABLE m_role (
	id serial PRIMARY KEY,
	shortcode varchar(100),                       -- ROLE_AGENT, ROLE_EC, ROLE_ECADMIN, ROLE_PATIENT, group names
	description varchar(255),
	enabled integer
);

-- No unique key on ("user", role): the code inserts without checking.
CREATE TABLE m_userrole (
	"user" integer,
	role integer
);

CREATE TABLE m_user_token (
	createdby varchar(64),                        -- 'API' or 'APIRemote'
	username varchar(255),
	jwtauthkey text,
	jwttokengeneratedtime numeric,                -- epoch seconds
	jwttokenvalidtill numeric                     -- epoch seconds + expiry
);

CREATE TABLE m_otpdetails (
	id serial PRIMARY KEY,
	mobilenumber bigint NOT NULL,
	otp integer NOT NULL,
	clientip varchar(64),
	epoch numeric,                                -- extract(epoch ...); compared "epoch + ? >= extract(...)"
	createdon timestamp NOT NULL DEFAULT now(),
	otpvalidated integer NOT NULL DEFAULT 0,      -- 0 fresh, 2 superseded
	otpvalidatedon timestamp
);

-- The hospital registration (mobile user onboarding) gives every new user this role: it must exist.
INSERT INTO m_role(shortcode, description, enabled) VALUES ('ROLE_PATIENT', 'PATIENT', 1);
