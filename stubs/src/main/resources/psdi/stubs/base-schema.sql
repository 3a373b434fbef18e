-- Stand-in for the product's schema as the upgrade steps find it before they run: the metadata
-- tables of shared/METADATA.md with the rows of the base objects, the data tables that the steps
-- read and alter (only the columns the code names, plus an id column with a unique index), the
-- work order views, the Oracle sequences that the code names, and a few rows.
-- StandInDatabase runs it on a new H2 database, in Oracle and in MSSQLServer mode alike.
-- A statement ends at a line ending with ';'. Yes/no is 1/0.

-- Metadata tables
create table maxattribute (objectname varchar(30), attributename varchar(50), attributeno integer, maxtype varchar(8),
  length integer, scale integer, required smallint, userdefined smallint, searchtype varchar(20));
create table maxattributecfg (objectname varchar(30), attributename varchar(50), attributeno integer, maxtype varchar(8),
  length integer, scale integer, required smallint, userdefined smallint, searchtype varchar(20));
create table maxtable (tablename varchar(30), storagepartition varchar(30));
create table maxtablecfg (tablename varchar(30), storagepartition varchar(30));
create table maxview (viewname varchar(30), viewfrom varchar(254), viewwhere varchar(1000));
create table maxsysindexes (name varchar(30), tbname varchar(30), uniquerule varchar(1));
create table maxsyskeys (ixname varchar(30), colname varchar(50), colseq integer);
create table maxsequence (tbname varchar(30), name varchar(50), sequencename varchar(30), maxreserved bigint);
create table synonymdomain (domainid varchar(18), maxvalue varchar(50), value varchar(50), defaults smallint);
create table maxmenu (menutype varchar(8), moduleapp varchar(10), position integer, subposition integer,
  elementtype varchar(10), keyvalue varchar(30), headerdescription varchar(100), url varchar(250), visible smallint,
  image varchar(100), accesskey varchar(1), tabdisplay varchar(50), maxmenuid integer);
create table applicationauth (app varchar(10), optionname varchar(25), groupname varchar(30), applicationauthid integer);
create table maxgroup (groupname varchar(30));
create table sigoption (app varchar(10), optionname varchar(25), description varchar(100), esigenabled smallint,
  visible smallint, alsogrants varchar(254), alsorevokes varchar(254), prerequisite varchar(254), sigoptionid integer,
  langcode varchar(4), hasld smallint);
create table appdoctype (app varchar(10), doctype varchar(16), appdoctypeid integer);
create table maxvars (varname varchar(18), varvalue varchar(254), orgid varchar(8), siteid varchar(8), maxvarsid integer);
create table dummy_table (dummy varchar(1));
insert into dummy_table (dummy) values ('X');

-- Oracle sequences the code names (SQL Server hands ids out from maxsequence instead), past the base ids
create sequence maxseq start with 1000;
create sequence maxmenuseq start with 1000;
create sequence applicationauthseq start with 1000;
create sequence sigoptionseq start with 1000;
create sequence appdoctypeseq start with 1000;
create sequence maxvarsseq start with 1000;
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('MAXMENU', 'MAXMENUID', 'MAXMENUSEQ', 1000);
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('APPLICATIONAUTH', 'APPLICATIONAUTHID', 'APPLICATIONAUTHSEQ', 1000);
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('SIGOPTION', 'SIGOPTIONID', 'SIGOPTIONSEQ', 1000);
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('APPDOCTYPE', 'APPDOCTYPEID', 'APPDOCTYPESEQ', 1000);
insert into maxsequence (tbname, name, sequencename, maxreserved) values ('MAXVARS', 'MAXVARSID', 'MAXVARSSEQ', 1000);

-- Domains
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SEARCHTYPE', 'WILDCARD', 'WILDCARD', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SEARCHTYPE', 'EXACT', 'EXACT', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SEARCHTYPE', 'TEXT', 'TEXT', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('SEARCHTYPE', 'NONE', 'NONE', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ELEMENTTYPE', 'APP', 'APP', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ELEMENTTYPE', 'OPTION', 'OPTION', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ELEMENTTYPE', 'MODULE', 'MODULE', 1);
insert into synonymdomain (domainid, maxvalue, value, defaults) values ('ELEMENTTYPE', 'HEADER', 'HEADER', 1);

-- Data tables, their metadata and their unique id indexes
create table organization (orgid varchar(8), organizationid integer);
create unique index organization_ndx1 on organization (organizationid);
insert into maxsysindexes (name, tbname, uniquerule) values ('ORGANIZATION_NDX1', 'ORGANIZATION', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('ORGANIZATION_NDX1', 'ORGANIZATIONID', 1);
insert into maxtable (tablename, storagepartition) values ('ORGANIZATION', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('ORGANIZATION', 'ORGID', 1, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('ORGANIZATION', 'ORGANIZATIONID', 2, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table site (siteid varchar(8), orgid varchar(8), siteuid integer);
create unique index site_ndx1 on site (siteuid);
insert into maxsysindexes (name, tbname, uniquerule) values ('SITE_NDX1', 'SITE', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('SITE_NDX1', 'SITEUID', 1);
insert into maxtable (tablename, storagepartition) values ('SITE', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('SITE', 'SITEID', 1, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('SITE', 'ORGID', 2, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('SITE', 'SITEUID', 3, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table asset (assetnum varchar(12), siteid varchar(8), assetid integer);
create unique index asset_ndx1 on asset (assetid);
insert into maxsysindexes (name, tbname, uniquerule) values ('ASSET_NDX1', 'ASSET', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('ASSET_NDX1', 'ASSETID', 1);
insert into maxtable (tablename, storagepartition) values ('ASSET', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('ASSET', 'ASSETNUM', 1, 'UPPER', 12, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('ASSET', 'SITEID', 2, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('ASSET', 'ASSETID', 3, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table person (personid varchar(30), personuid integer);
create unique index person_ndx1 on person (personuid);
insert into maxsysindexes (name, tbname, uniquerule) values ('PERSON_NDX1', 'PERSON', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('PERSON_NDX1', 'PERSONUID', 1);
insert into maxtable (tablename, storagepartition) values ('PERSON', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('PERSON', 'PERSONID', 1, 'UPPER', 30, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('PERSON', 'PERSONUID', 2, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table language (maxlangcode varchar(4), languageid integer);
create unique index language_ndx1 on language (languageid);
insert into maxsysindexes (name, tbname, uniquerule) values ('LANGUAGE_NDX1', 'LANGUAGE', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('LANGUAGE_NDX1', 'LANGUAGEID', 1);
insert into maxtable (tablename, storagepartition) values ('LANGUAGE', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LANGUAGE', 'MAXLANGCODE', 1, 'UPPER', 4, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LANGUAGE', 'LANGUAGEID', 2, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table locations (location varchar(12), siteid varchar(8), orgid varchar(8), locationsid integer);
create unique index locations_ndx1 on locations (locationsid);
insert into maxsysindexes (name, tbname, uniquerule) values ('LOCATIONS_NDX1', 'LOCATIONS', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('LOCATIONS_NDX1', 'LOCATIONSID', 1);
insert into maxtable (tablename, storagepartition) values ('LOCATIONS', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LOCATIONS', 'LOCATION', 1, 'UPPER', 12, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LOCATIONS', 'SITEID', 2, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LOCATIONS', 'ORGID', 3, 'UPPER', 8, 0, 0, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('LOCATIONS', 'LOCATIONSID', 4, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table jobplan (jpnum varchar(10), jobplanid integer);
create unique index jobplan_ndx1 on jobplan (jobplanid);
insert into maxsysindexes (name, tbname, uniquerule) values ('JOBPLAN_NDX1', 'JOBPLAN', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('JOBPLAN_NDX1', 'JOBPLANID', 1);
insert into maxtable (tablename, storagepartition) values ('JOBPLAN', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('JOBPLAN', 'JPNUM', 1, 'UPPER', 10, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('JOBPLAN', 'JOBPLANID', 2, 'INTEGER', 12, 0, 1, 0, 'EXACT');

create table workorder (wonum varchar(10), woclass varchar(16), siteid varchar(8), orgid varchar(8), assetlocpriority integer, workorderid integer);
create unique index workorder_ndx1 on workorder (workorderid);
insert into maxsysindexes (name, tbname, uniquerule) values ('WORKORDER_NDX1', 'WORKORDER', 'U');
insert into maxsyskeys (ixname, colname, colseq) values ('WORKORDER_NDX1', 'WORKORDERID', 1);
insert into maxtable (tablename, storagepartition) values ('WORKORDER', null);
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'WONUM', 1, 'UPPER', 10, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'WOCLASS', 2, 'UPPER', 16, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'SITEID', 3, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'ORGID', 4, 'UPPER', 8, 0, 0, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'ASSETLOCPRIORITY', 5, 'INTEGER', 12, 0, 0, 0, 'EXACT');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORKORDER', 'WORKORDERID', 6, 'INTEGER', 12, 0, 1, 0, 'EXACT');

-- Work order views: maxview rows, attribute rows (as the WORKORDER columns they show), the views
insert into maxview (viewname, viewfrom, viewwhere) values ('WOACTIVITY', 'workorder', 'woclass = ''ACTIVITY''');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOACTIVITY', 'WONUM', 1, 'UPPER', 10, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOACTIVITY', 'WOCLASS', 2, 'UPPER', 16, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOACTIVITY', 'SITEID', 3, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOACTIVITY', 'ORGID', 4, 'UPPER', 8, 0, 0, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOACTIVITY', 'WORKORDERID', 5, 'INTEGER', 12, 0, 1, 0, 'EXACT');
create view woactivity as select wonum, woclass, siteid, orgid, workorderid from workorder where woclass = 'ACTIVITY';

insert into maxview (viewname, viewfrom, viewwhere) values ('WOCHANGE', 'workorder', 'woclass = ''CHANGE''');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOCHANGE', 'WONUM', 1, 'UPPER', 10, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOCHANGE', 'WOCLASS', 2, 'UPPER', 16, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOCHANGE', 'SITEID', 3, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOCHANGE', 'ORGID', 4, 'UPPER', 8, 0, 0, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WOCHANGE', 'WORKORDERID', 5, 'INTEGER', 12, 0, 1, 0, 'EXACT');
create view wochange as select wonum, woclass, siteid, orgid, workorderid from workorder where woclass = 'CHANGE';

insert into maxview (viewname, viewfrom, viewwhere) values ('WORELEASE', 'workorder', 'woclass = ''RELEASE''');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORELEASE', 'WONUM', 1, 'UPPER', 10, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORELEASE', 'WOCLASS', 2, 'UPPER', 16, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORELEASE', 'SITEID', 3, 'UPPER', 8, 0, 1, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORELEASE', 'ORGID', 4, 'UPPER', 8, 0, 0, 0, 'WILDCARD');
insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ('WORELEASE', 'WORKORDERID', 5, 'INTEGER', 12, 0, 1, 0, 'EXACT');
create view worelease as select wonum, woclass, siteid, orgid, workorderid from workorder where woclass = 'RELEASE';

-- Rows: two organizations with a site each, an asset, a person, a language, locations, a job plan, work orders
insert into organization (orgid, organizationid) values ('ORGA', 1);
insert into organization (orgid, organizationid) values ('ORGB', 2);
insert into site (siteid, orgid, siteuid) values ('SITEA', 'ORGA', 1);
insert into site (siteid, orgid, siteuid) values ('SITEB', 'ORGB', 2);
insert into asset (assetnum, siteid, assetid) values ('PUMP100', 'SITEA', 1);
insert into person (personid, personuid) values ('WILSON', 1);
insert into language (maxlangcode, languageid) values ('EN', 1);
insert into locations (location, siteid, orgid, locationsid) values ('WELL-1', 'SITEA', 'ORGA', 1);
insert into locations (location, siteid, orgid, locationsid) values ('WELL-2', 'SITEA', 'ORGA', 2);
insert into locations (location, siteid, orgid, locationsid) values ('PLATFORM-1', 'SITEB', 'ORGB', 3);
insert into jobplan (jpnum, jobplanid) values ('JP100', 1);
insert into workorder (wonum, woclass, siteid, orgid, assetlocpriority, workorderid) values ('1001', 'WORKORDER', 'SITEA', 'ORGA', 1, 1);
insert into workorder (wonum, woclass, siteid, orgid, assetlocpriority, workorderid) values ('1002', 'ACTIVITY', 'SITEA', 'ORGA', 2, 2);
insert into workorder (wonum, woclass, siteid, orgid, assetlocpriority, workorderid) values ('1003', 'CHANGE', 'SITEB', 'ORGB', null, 3);
insert into workorder (wonum, woclass, siteid, orgid, assetlocpriority, workorderid) values ('1004', 'RELEASE', 'SITEB', 'ORGB', 3, 4);

-- Groups: MAXADMIN holds READ on PERSON (and on MULTISITE, which V600_03 copies to PLUSGORG); PLANNERS does not
insert into maxgroup (groupname) values ('MAXADMIN');
insert into maxgroup (groupname) values ('PLANNERS');
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('PERSON', 'READ', 'MAXADMIN', 1);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('JOBPLAN', 'READ', 'MAXADMIN', 2);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('JOBPLAN', 'SAVE', 'MAXADMIN', 3);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('LOCATION', 'READ', 'MAXADMIN', 4);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('LOCATION', 'SAVE', 'MAXADMIN', 5);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('PM', 'READ', 'MAXADMIN', 6);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('PM', 'SAVE', 'MAXADMIN', 7);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('ROUTES', 'READ', 'MAXADMIN', 8);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('ROUTES', 'SAVE', 'MAXADMIN', 9);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('ASSET', 'READ', 'MAXADMIN', 10);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('ASSET', 'SAVE', 'MAXADMIN', 11);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('WOTRACK', 'READ', 'MAXADMIN', 12);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('WOTRACK', 'SAVE', 'MAXADMIN', 13);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('QUICKREP', 'READ', 'MAXADMIN', 14);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('QUICKREP', 'SAVE', 'MAXADMIN', 15);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('MULTISITE', 'READ', 'MAXADMIN', 16);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('MULTISITE', 'SAVE', 'MAXADMIN', 17);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('JOBPLAN', 'READ', 'PLANNERS', 18);
insert into applicationauth (app, optionname, groupname, applicationauthid) values ('WOTRACK', 'READ', 'PLANNERS', 19);

-- Signature options of the apps that V600_03 copies
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('JOBPLAN', 'READ', 'Access to Job Plans', 0, 1, null, null, null, 1, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('JOBPLAN', 'SAVE', 'Save Job Plans', 0, 1, null, null, 'READ', 2, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('LOCATION', 'READ', 'Access to Locations', 0, 1, null, null, null, 3, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('LOCATION', 'SAVE', 'Save Locations', 0, 1, null, null, 'READ', 4, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('PM', 'READ', 'Access to Preventive Maintenance', 0, 1, null, null, null, 5, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('PM', 'SAVE', 'Save Preventive Maintenance', 0, 1, null, null, 'READ', 6, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('ROUTES', 'READ', 'Access to Routes', 0, 1, null, null, null, 7, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('ROUTES', 'SAVE', 'Save Routes', 0, 1, null, null, 'READ', 8, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('ASSET', 'READ', 'Access to Assets', 0, 1, null, null, null, 9, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('ASSET', 'SAVE', 'Save Assets', 0, 1, null, null, 'READ', 10, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('WOTRACK', 'READ', 'Access to Work Order Tracking', 0, 1, null, null, null, 11, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('WOTRACK', 'SAVE', 'Save Work Order Tracking', 0, 1, null, null, 'READ', 12, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('QUICKREP', 'READ', 'Access to Quick Reporting', 0, 1, null, null, null, 13, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('QUICKREP', 'SAVE', 'Save Quick Reporting', 0, 1, null, null, 'READ', 14, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('MULTISITE', 'READ', 'Access to Organizations', 0, 1, null, null, null, 15, 'EN', 0);
insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld) values ('MULTISITE', 'SAVE', 'Save Organizations', 0, 1, null, null, 'READ', 16, 'EN', 0);

-- Menus: MODULE rows at the positions V600_03 asks about, and non-MODULE rows of the apps it copies
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'PLANS', 1930, 0, 'APP', 'JOBPLAN', null, null, 1, null, null, null, 1);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'PLANS', 1931, 0, 'APP', 'ROUTES', null, null, 1, null, null, null, 2);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'ASSET', 380, 0, 'APP', 'LOCATION', null, null, 1, null, null, null, 3);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'ASSET', 381, 0, 'APP', 'ASSET', null, null, 1, null, null, null, 4);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'PM', 2120, 0, 'APP', 'PM', null, null, 1, null, null, null, 5);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'WO', 3945, 0, 'APP', 'WOTRACK', null, null, 1, null, null, null, 6);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'WO', 3946, 0, 'APP', 'QUICKREP', null, null, 1, null, null, null, 7);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('MODULE', 'SETUP', 190, 0, 'APP', 'MULTISITE', null, null, 1, null, null, null, 8);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'JOBPLAN', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 9);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'JOBPLAN', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 10);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'LOCATION', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 11);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'LOCATION', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 12);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'PM', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 13);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'PM', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 14);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'ROUTES', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 15);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'ROUTES', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 16);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'ASSET', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 17);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'ASSET', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 18);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'WOTRACK', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 19);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'WOTRACK', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 20);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'QUICKREP', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 21);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'QUICKREP', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 22);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPMENU', 'MULTISITE', 10, 0, 'OPTION', 'SAVE', null, null, 1, null, 'S', 'ALL', 23);
insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid) values ('APPTOOL', 'MULTISITE', 20, 0, 'OPTION', 'SAVE', null, null, 1, 'nav_icon_save.gif', null, 'ALL', 24);

-- Doc types of the apps that V600_03 copies
insert into appdoctype (app, doctype, appdoctypeid) values ('JOBPLAN', 'Attachments', 1);
insert into appdoctype (app, doctype, appdoctypeid) values ('LOCATION', 'Attachments', 2);
insert into appdoctype (app, doctype, appdoctypeid) values ('PM', 'Attachments', 3);
insert into appdoctype (app, doctype, appdoctypeid) values ('ROUTES', 'Attachments', 4);
insert into appdoctype (app, doctype, appdoctypeid) values ('ASSET', 'Attachments', 5);
insert into appdoctype (app, doctype, appdoctypeid) values ('WOTRACK', 'Attachments', 6);
insert into appdoctype (app, doctype, appdoctypeid) values ('QUICKREP', 'Attachments', 7);
insert into appdoctype (app, doctype, appdoctypeid) values ('MULTISITE', 'Attachments', 8);

-- The configuration copies of the metadata
insert into maxtablecfg select * from maxtable;
insert into maxattributecfg select * from maxattribute;
