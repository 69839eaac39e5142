CREATE TABLE tiers (
	queue varchar(255), agent varchar(255), state varchar(255) NOT NULL DEFAULT 'Ready',
	level integer NOT NULL DEFAULT 1, position integer NOT NULL DEFAULT 1
);
CREATE SCHEMA IF NOT EXISTS users;
CREATE TABLE users.m_users (
	loginid text, extension integer, firstname text, isondemand boolean, maxnoanswer integer, wrapuptime integer,
	rejectdelaytime integer, busydelaytime integer, noanswerdelaytime integer, calltimeout integer,
	autoans boolean, do_not_disturb boolean
);
