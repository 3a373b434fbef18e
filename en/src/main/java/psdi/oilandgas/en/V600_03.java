/*
 * Copies security, menu and document settings from existing applications to a set of new PLUSG
 * applications, after declaring new columns and tables and running a per-database SQL script. init
 * fills the script name and the column and table lists and adds module menu rows for the new apps.
 * runScriptFile reads the .ora, .sqs or .sql script from the class path and runs it statement by
 * statement. process passes a fixed column list to fixSameasNPColsNewNPTables, then copies
 * sigoption, applicationauth, maxmenu and appdoctype rows from JOBPLAN, LOCATION, PM, ROUTES,
 * ASSET, WOTRACK, QUICKREP and MULTISITE, flushing one shared list of SQL text after each query.
 * When dbIn is 2 the ids are counted in Java from the current maximum and maxsequence is moved
 * past them at the end; later steps read rows that earlier steps insert, so the order of the steps
 * matters.
 */
package psdi.oilandgas.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.CommonShell;
import psdi.configure.ScriptReader;
import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;
import psdi.util.MXSystemException;

/**
 * Works through fields and helpers it does not declare (scriptFileName, dbIn, con, util, out,
 * testMode, executeSql, menuAddRow and others), taken from AutoUpgradeTemplate or UpgConstants.
 * The three constructors only pass their arguments to the matching super constructors.
 */
public class V600_03 extends AutoUpgradeTemplate implements UpgConstants {

	public V600_03( Connection con ) throws Exception {
		super( con );
	}

	public V600_03( Connection con, PrintStream psOut ) throws Exception {
		super( con, psOut );
	}

	/**
	 * hmOptions is handed to the parent unchanged; nothing in this class reads it.
	 */
	public V600_03( Connection con, HashMap hmOptions, PrintStream ps ) throws Exception {
		super( con, hmOptions, ps );
	}

	/**
	 * Sets up what this upgrade declares: the script base name, the column and table lists, and
	 * one module menu row for each new app. The only database access here is whatever the two menu
	 * helpers do.
	 */
	public void init() throws Exception {
		// runScriptFile adds .ora, .sqs or .sql to this name, so the script files in the product
		// folder must carry exactly this base name, for example V600_03.sqs.
		this.scriptFileName = "V600_03";

		// Each entry starts with a table and a column. Entries with four elements also name a
		// second table and column, the same shape that fixSameasNPColsNewNPTables passes to
		// sameasUpdateSub. For example, the JOBPLAN PLUSGCFWNUM entry is paired with
		// PLUSGCFW.CFWNUM, and WORKORDER PLUSGFUNCTION is paired with LOCATIONS.PLUSGFUNCTION.
		// Entries with two elements, such as the many LOCATIONS columns, name no second column.
		this.newPColumns = new String[][]{ { "LOCATIONS", "PLUSGPHYSLOC" }, { "LOCATIONS", "PLUSGPANDIDNUMBER" },
				{ "LOCATIONS", "PLUSGHAZAREACLASS" }, { "LOCATIONS", "PLUSGFIREZONE" }, { "LOCATIONS", "PLUSGDRAWINGREF" },
				{ "LOCATIONS", "PLUSGOPMANUALREF" }, { "LOCATIONS", "PLUSGHAZAREADWG" }, { "LOCATIONS", "PLUSGSLDNO" },
				{ "LOCATIONS", "PLUSGPERMITREQ" }, { "LOCATIONS", "PLUSGACCESSREQ" }, { "LOCATIONS", "PLUSGOUTAGECONSEQ" },
				{ "LOCATIONS", "PLUSGISO14224INSTN" }, { "LOCATIONS", "PLUSGISO14224PLANT" }, { "LOCATIONS", "PLUSGISO14224SEC" },
				{ "LOCATIONS", "PLUSGSOLOMONEQUIP" }, { "LOCATIONS", "PLUSGSOLOMONPLANT" }, { "LOCATIONS", "PLUSGOPCATEGORY" },
				{ "LOCATIONS", "PLUSGMAINSTRATEGY" }, { "LOCATIONS", "PLUSGRISKASSESSED" }, { "LOCATIONS", "PLUSGRISKMETHOD" },
				{ "LOCATIONS", "PLUSGRISKLEVEL" }, { "LOCATIONS", "PLUSGSAFINTEGLEV" }, { "LOCATIONS", "PLUSGFUNCTION" },
				{ "LOCATIONS", "PLUSGEXREGISTERED" }, { "LOCATIONS", "PLUSGNORMALOPMODE" }, { "LOCATIONS", "PLUSGSAFETYCRIT" },
				{ "LOCATIONS", "PLUSGRISKTYPE" }, { "LOCATIONS", "PLUSGISO14224IND" }, { "LOCATIONS", "PLUSGISO14224BUS" },
				{ "LOCATIONS", "PLUSGENVCRIT" }, { "LOCATIONS", "PLUSGCOMCRIT" }, { "LOCATIONS", "PLUSGPERMITTYPE" },
				{ "LOCATIONS", "PLUSGRBICODE" }, { "JOBPLAN", "PLUSGCFWNUM", "PLUSGCFW", "CFWNUM" },
				{ "JOBPLAN", "PLUSGRFWID", "PLUSGRFW", "PLUSGRFWID" }, { "WORKORDER", "PLUSGTGTDATEMOD" },
				{ "WORKORDER", "PLUSGREVIEWREQ" }, { "WORKORDER", "PLUSGMPOVERRIDE" }, { "WORKORDER", "PLUSGMPOVERRIDECOD" },
				{ "WORKORDER", "PLUSGSAFETYCRIT" }, { "WORKORDER", "PLUSGCFWNUM", "PLUSGCFW", "CFWNUM" },
				{ "WORKORDER", "PLUSGRFWNUM", "PLUSGRFW", "RFWNUM" },
				{ "WORKORDER", "PLUSGMATRIXINDEX", "PLUSGMATRIXLIST", "MATRIXINDEX" },
				{ "WORKORDER", "PLUSGMATRIXPRIOR", "PLUSGMATRIXLIST", "MATRIXPRIORITY" },
				{ "WORKORDER", "PLUSGFUNCTION", "LOCATIONS", "PLUSGFUNCTION" }, };

		// Uses the same two- or four-element shape as newPColumns. The two MAXVARINPUT names,
		// PLUSGMATRIXCALTYPE and PLUSGTGTMINVALUE, are also the varnames that process inserts into
		// maxvars once for each organization.
		this.sameasNPcolumns = new String[][]{ { "LOCATIONS", "PLUSGPHYSLOC_LONGDESCRIPTION" }, { "JOBPLAN", "PLUSGNPRFWNUM", "PLUSGRFW", "RFWNUM" },
				{ "JOBPLAN", "PLUSGNPFUNCTION", "LOCATIONS", "PLUSGFUNCTION" }, { "MAXVARINPUT", "PLUSGMATRIXCALTYPE" },
				{ "MAXVARINPUT", "PLUSGTGTMINVALUE" }, };

		// Seven new tables. Each one also appears as the first element of entries in
		// colsNewPTables, and PLUSGCFW, PLUSGRFW and PLUSGMATRIXLIST are named as second tables in
		// the four-element entries above.
		this.newPTables = new String[]{ "PLUSGASSETREG", "PLUSGCFW", "PLUSGJOBPLANREG", "PLUSGLOCREG", "PLUSGMATRIXLIST", "PLUSGREGULATION",
				"PLUSGRFW" };

		// Lists the columns of the new tables, grouped by table in the same order as newPTables.
		// Four-element entries pair a column with one elsewhere, for example
		// PLUSGASSETREG.ASSETNUM with ASSET.ASSETNUM, or with a column of another new table, for
		// example PLUSGMATRIXLIST.RFWNUM with PLUSGRFW.RFWNUM. Two-element entries, such as each
		// table's own ID column, have no pairing.
		this.colsNewPTables = new String[][]{ { "PLUSGASSETREG", "PLUSGASSETREGID" }, { "PLUSGASSETREG", "ORGID", "ORGANIZATION", "ORGID" },
				{ "PLUSGASSETREG", "SITEID", "SITE", "SITEID" }, { "PLUSGASSETREG", "ASSETNUM", "ASSET", "ASSETNUM" },
				{ "PLUSGASSETREG", "REGULATIONID", "PLUSGREGULATION", "REGULATIONID" }, { "PLUSGCFW", "PLUSGCFWID" }, { "PLUSGCFW", "CFWNUM" },
				{ "PLUSGCFW", "ORGID", "ORGANIZATION", "ORGID" }, { "PLUSGCFW", "DESCRIPTION" }, { "PLUSGCFW", "LANGCODE", "LANGUAGE", "MAXLANGCODE" },
				{ "PLUSGCFW", "STATUS" }, { "PLUSGCFW", "STATUSDATE" }, { "PLUSGCFW", "TYPE" }, { "PLUSGCFW", "SITEID", "SITE", "SITEID" },
				{ "PLUSGCFW", "ASSOCCFWNUM1" }, { "PLUSGCFW", "ASSOCCFWNUM2" }, { "PLUSGCFW", "FUNCTN", "LOCATIONS", "PLUSGFUNCTION" },
				{ "PLUSGCFW", "HASLD" }, { "PLUSGJOBPLANREG", "PLUSGJOBPLANREGID" }, { "PLUSGJOBPLANREG", "ORGID", "ORGANIZATION", "ORGID" },
				{ "PLUSGJOBPLANREG", "SITEID", "SITE", "SITEID" }, { "PLUSGJOBPLANREG", "JPNUM", "JOBPLAN", "JPNUM" },
				{ "PLUSGJOBPLANREG", "REGULATIONID", "PLUSGREGULATION", "REGULATIONID" }, { "PLUSGLOCREG", "PLUSGLOCREGID" },
				{ "PLUSGLOCREG", "ORGID", "ORGANIZATION", "ORGID" }, { "PLUSGLOCREG", "SITEID", "SITE", "SITEID" },
				{ "PLUSGLOCREG", "LOCATION", "LOCATIONS", "LOCATION" }, { "PLUSGLOCREG", "REGULATIONID", "PLUSGREGULATION", "REGULATIONID" },
				{ "PLUSGMATRIXLIST", "PLUSGMATRIXLISTID" }, { "PLUSGMATRIXLIST", "RFWNUM", "PLUSGRFW", "RFWNUM" },
				{ "PLUSGMATRIXLIST", "ORGID", "ORGANIZATION", "ORGID" },
				{ "PLUSGMATRIXLIST", "ASSETLOCPRIORITY", "WORKORDER", "ASSETLOCPRIORITY" }, { "PLUSGMATRIXLIST", "MATRIXINDEX" },
				{ "PLUSGMATRIXLIST", "MATRIXPRIORITY" }, { "PLUSGMATRIXLIST", "FUNCTN", "LOCATIONS", "PLUSGFUNCTION" },
				{ "PLUSGREGULATION", "PLUSGREGULATIONID" }, { "PLUSGREGULATION", "DESCRIPTION" },
				{ "PLUSGREGULATION", "LANGCODE", "LANGUAGE", "MAXLANGCODE" }, { "PLUSGREGULATION", "ORGID", "ORGANIZATION", "ORGID" },
				{ "PLUSGREGULATION", "SITEID", "SITE", "SITEID" }, { "PLUSGREGULATION", "APPLIESTO" }, { "PLUSGREGULATION", "STATUSDATE" },
				{ "PLUSGREGULATION", "VALIDFROM" }, { "PLUSGREGULATION", "EXPIRATIONDATE" }, { "PLUSGREGULATION", "EXTERNALSYSREF" },
				{ "PLUSGREGULATION", "INSURANCEREQ" }, { "PLUSGREGULATION", "REGULATIONID" },
				{ "PLUSGREGULATION", "OWNER", "PERSON", "PERSONID" }, { "PLUSGREGULATION", "NUM" }, { "PLUSGREGULATION", "TYPE" },
				{ "PLUSGREGULATION", "STATUS" }, { "PLUSGREGULATION", "AUTHORITY" }, { "PLUSGREGULATION", "COUNTRY" },
				{ "PLUSGREGULATION", "REGION" }, { "PLUSGREGULATION", "HASLD" }, { "PLUSGRFW", "PLUSGRFWID" }, { "PLUSGRFW", "RFWNUM" },
				{ "PLUSGRFW", "ORGID", "ORGANIZATION", "ORGID" }, { "PLUSGRFW", "FUNCTN", "LOCATIONS", "PLUSGFUNCTION" },
				{ "PLUSGRFW", "DESCRIPTION" }, { "PLUSGRFW", "LANGCODE", "LANGUAGE", "MAXLANGCODE" }, { "PLUSGRFW", "STATUS" },
				{ "PLUSGRFW", "STATUSDATE" }, { "PLUSGRFW", "HASLD" }, { "PLUSGRFW", "DISPLAYSEQUENCE" },

		};

		// Plans
		menuAddRow("MODULE", "PLANS", "APP", "PLUSGCFW", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
		// Each new app is added as an APP row under its MODULE, at the position
		// menuGetNextPosition returns at the time of the call. The other arguments are passed as
		// they stand. PLUSGJP and PLUSGROU later get their options, grants, menus and doctypes
		// copied in process from JOBPLAN and ROUTES. PLUSGCFW, PLUSGREG and PLUSGRFW get only
		// grants there.
		menuAddRow("MODULE", "PLANS", "APP", "PLUSGREG", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
		menuAddRow("MODULE", "PLANS", "APP", "PLUSGRFW", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
		menuAddRow("MODULE", "PLANS", "APP", "PLUSGJP", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
		menuAddRow("MODULE", "PLANS", "APP", "PLUSGROU", menuGetNextPosition("MODULE", "PLANS", "1930"), "0", null);
		// Assets
		menuAddRow("MODULE", "ASSET", "APP", "PLUSGASS", menuGetNextPosition("MODULE", "ASSET", "380"), "0", null);
		// PLUSGASS and PLUSGLOC are filled in process from ASSET and LOCATION. Because their
		// MODULE entry is made here, process leaves out MODULE rows when it copies maxmenu.
		menuAddRow("MODULE", "ASSET", "APP", "PLUSGLOC", menuGetNextPosition("MODULE", "ASSET", "380"), "0", null);
		// Preventive Maintenance
		menuAddRow("MODULE", "PM", "APP", "PLUSGPM", menuGetNextPosition("MODULE", "PM", "2120"), "0", null);
		// Work Orders
		menuAddRow("MODULE", "WO", "APP", "PLUSGWO", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
		// PLUSGWO and PLUSGQRP get their copies from WOTRACK and QUICKREP in process; PLUSGPM,
		// added just above, gets its copies from PM.
		menuAddRow("MODULE", "WO", "APP", "PLUSGQRP", menuGetNextPosition("MODULE", "WO", "3945"), "0", null);
		// Organization/Site
		menuAddRow("MODULE", "SETUP", "APP", "PLUSGORG", menuGetNextPosition("MODULE", "SETUP", "190"), "0", null);

	}

	/**
	 * Reads the upgrade script for the current database type and executes its statements.
	 */
	protected void runScriptFile() throws Exception {
		// Stays null until a script file is opened. The first try rethrows when opening fails, so
		// the second try, whose finally clause closes this stream, is only reached once a stream
		// exists.
		FileInputStream isScript = null;
		// The base name set in init plus the extension of the script in use.
		String scriptName = null;

		try {
			String className = this.getClass().getName();
			// The product folder is the part of the class name between its first and second dots.
			// For psdi.oilandgas.en.V600_03, pos1 is 4 and pos2 is 14, so substring(5, 14) gives
			// oilandgas. The class name needs at least two dots: with only one, pos2 stays -1 and
			// substring throws.
			int pos1 = className.indexOf( "." );
			int pos2 = 0;
			if ( pos1 > -1 )
				pos2 = className.indexOf( ".", pos1 + 1 );

			String productName = className.substring( pos1 + 1, pos2 );

			// A dbIn of 2 selects the .sqs script; any other value keeps .ora.
			String extension = ".ora";
			if ( this.dbIn == 2 )
				extension = ".sqs";
			// This name also appears in the test-mode banner. If the fallback below is taken, it
			// is replaced by the .sql name.
			scriptName = this.scriptFileName + extension;

			// Load the resource path from getResource.
			URL urlSource = this.getClass().getResource( "/" );
			String buildFileName = null;
			// getResource("/") gives the class path root as a URL, turned into a file path. The
			// length check skips a path made of the slash alone.
			if ( ( urlSource != null ) && ( urlSource.getFile() != null ) && ( urlSource.getFile().length() > 1 ) )
				buildFileName = new File( urlSource.toURI() ).getPath();
			// Builds <class path root>/en/<product>, for example …/en/oilandgas for this class.
			// Both the database-specific script and the generic script are looked for only in this
			// one folder.
			String scriptFilePath = buildFileName + File.separator + "en" + File.separator + productName;

			// Now try to open the file with the proper file extension first.
			File scriptFile = new File( scriptFilePath + File.separator + scriptName );
			// Checking exists() first means a missing database-specific script falls through to
			// the generic name instead of throwing here.
			isScript = scriptFile.exists() ? new FileInputStream( scriptFile ) : null;

			// If the file with the proper extension was not found,
			// try loading it with the generic sql extension.
			if ( isScript == null ) {
				// The fallback is not checked with exists(). If V600_03.sql is missing as well,
				// FileInputStream throws FileNotFoundException, and the catch below passes it on
				// before any SQL has run.
				extension = ".sql";
				scriptName = this.scriptFileName + extension;
				isScript = new FileInputStream( scriptFilePath + File.separator + scriptName );
				if ( isScript == null )
					throw new Exception( "File " + scriptFilePath + File.separator + scriptName + " not found." );
			} 
		}catch (Exception e) {
			// A FileNotFoundException from opening the generic script leaves the method here,
			// before any statement of the script has run.
			throw e;
		}

		// Holds the statement being worked on, so the generic error below can name it. It stays
		// empty if the failure comes before the first statement is read.
		String temp = "";

		try {
			// Each getNextSql call yields the next statement of the script. A null return ends the
			// loop; the only other way out is an exception.
			ScriptReader sr = new ScriptReader( new InputStreamReader( isScript ) );
			boolean moreLines = true;

			// In test mode, a banner with the script name goes to System.err. This is separate
			// from the per-statement log written to out.
			if ( this.testMode ) {
				System.err.println( "              Reading script file :  " + scriptName );
				System.err.println( "\t-------------------------------------------------------------------" );
			}
			while ( moreLines ) {
				temp = sr.getNextSql();

				if ( temp == null ) {
					moreLines = false;
				} else {

					// The rewrite depends on util.dbOut, not dbIn. It runs before the log line, so
					// the log shows the text as rewritten for the output database.
					if ( this.util.dbOut == 2 ) {
						temp = CommonShell.reformatForSqlsvr( con, temp );
					}
					out.println( "Executing statement  : " + temp );
					// Trimming happens after logging and before the COMMIT test. That way a COMMIT
					// line with spaces around it is still recognised, in any letter case.
					temp = temp.trim();

					// A COMMIT line commits the connection directly and does not go through
					// executeSql. A rollback after a later failure can therefore only undo the
					// statements run since the last such line.
					if ( temp.equalsIgnoreCase( "COMMIT" ) )
						con.commit();
					else
						executeSql( temp );
				}
			}
		}

		catch ( SQLException sqle ) {
			// On a database error, the uncommitted part is rolled back first. Any failure of the
			// rollback itself is dropped, so the original SQLException is the one reported.
			try {

				if ( this.con != null )
					this.con.rollback();
			} catch ( Exception e ) {
			}
			// The vendor error code goes in as a string parameter, so a code of 1234 becomes
			// "1234". The SQLException is kept as the cause.
			Object[] params = { new Integer( sqle.getErrorCode() ).toString() };
			throw new MXSystemException( "system", "sql", params, sqle );
		} 
		catch ( Exception ex ) {
			// Any other exception from the loop, for example a runtime failure inside the reader
			// or the rewrite, takes this path and rolls back in the same way.
			try {

				if ( this.con != null )
					this.con.rollback();
			} catch ( Exception e ) {
			}
			// This error carries the statement text and the original failure as its cause; the
			// log line printed just before it is the place to see the full statement.
			throw new Exception( "Exception for " + temp, ex );
		} finally {
			// Runs on every exit from the loop, normal or failing, so the script file is closed
			// whether the statements succeed or not.
			isScript.close();
		}

	}

	/**
	 * Applies a list of column entries. Each entry's first two elements, a table and a column, go
	 * to searchtypeUpdateSub. Only entries with exactly four elements also go to sameasUpdateSub,
	 * together with their second table and column. A null list does nothing. A three-element entry
	 * gets only the first call, and an entry with fewer than two elements throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected void fixSameasNPColsNewNPTables( String[][] sameasNPColumns ) throws Exception {
		if ( sameasNPColumns != null )
			for ( int i = 0; i < sameasNPColumns.length; i++ ) {
				String[] sameasNPInfoColumn = sameasNPColumns[i];
				searchtypeUpdateSub( sameasNPInfoColumn[0], sameasNPInfoColumn[1] );
				if ( sameasNPInfoColumn.length == 4 )
					sameasUpdateSub( sameasNPInfoColumn[0], sameasNPInfoColumn[1], sameasNPInfoColumn[2], sameasNPInfoColumn[3] );
			}
	}

	/**
	 * Copies metadata into the new apps in a fixed order of sections. Each section is a query, a
	 * loop that builds INSERT text into list, and a flush. The CFW, REG and RFW option grants read
	 * the READ rows inserted by the PERSON step before them. The MATRIXOTH grant reads the
	 * PLUSGORG READ rows copied from MULTISITE. The final batch ends with commit.
	 */
	@Override
	protected void process() throws Exception {
		// One buffer of SQL text is shared by every section. It is cleared after each flush;
		// without that, the next executeSql call would run the earlier statements again.
		ArrayList list = new ArrayList();
		// One Statement runs every reading query in turn. Each ResultSet is closed before the next
		// query is issued, and the finally block at the end closes the Statement.
		Statement stmt = null;


		// All nine entries have four elements, so each one gets both searchtypeUpdateSub and
		// sameasUpdateSub. Together they pair columns of five PLUSG tables with columns of
		// PLUSGCFW, PLUSGRFW, ORGANIZATION and SITE.
		fixSameasNPColsNewNPTables( new String[][]{ { "PLUSGCFWCHSTATUS", "STATUS", "PLUSGCFW", "STATUS" },
				{ "PLUSGCFWSTATUSDM", "ORGID", "ORGANIZATION", "ORGID" }, { "PLUSGCFWSTATUSDM", "SITEID", "SITE", "SITEID" },
				{ "PLUSGCFWSTATUSDM", "CFWNUM", "PLUSGCFW", "CFWNUM" }, { "PLUSGREGSTATUSDM", "ORGID", "ORGANIZATION", "ORGID" },
				{ "PLUSGREGSTATUSDM", "SITEID", "SITE", "SITEID" }, { "PLUSGRFWCHSTATUS", "STATUS", "PLUSGRFW", "STATUS" },
				{ "PLUSGRFWSTATUSDM", "ORGID", "ORGANIZATION", "ORGID" }, { "PLUSGRFWSTATUSDM", "RFWNUM", "PLUSGRFW", "RFWNUM" },
		} );

		// Setting up variables that will be used to number the new rows on SQL Server.
		int applicationauthSeq = 0;
		// Each counter holds the last id used in its table and goes up by one before each insert,
		// so the first new row gets the current maximum plus one. The counters stay 0 when dbIn is
		// not 2, and they are then used nowhere.
		int maxvarsSeq = 0;
		int sigoptionSeq = 0;
		int maxmenuSeq = 0;
		int appdoctypeSeq = 0;

		try {

			// Ids are assigned here only when dbIn is 2. On the path where dbIn is 1, each insert
			// takes nextval from the table's own sequence, so no starting point has to be read.
			if ( dbIn == 2 ) {
				Statement stmtSeq = null;
				try {
					// Get the current maximum id of each table.
					stmtSeq = con.createStatement();
					// max() over an empty table gives SQL NULL, which getInt returns as 0, so the
					// first id handed out is then 1. For example, if the highest applicationauthid
					// is 8000, the first grant inserted below gets 8001.
					ResultSet rsetSeq = stmtSeq.executeQuery( "select max(applicationauthid) from applicationauth" );
					if ( rsetSeq.next() ) {
						applicationauthSeq = rsetSeq.getInt( 1 );
					}
					rsetSeq.close();
					rsetSeq = null;

					// maxvars ids are used only by the two rows inserted for each organization
					// just below.
					rsetSeq = stmtSeq.executeQuery( "select max(maxvarsid) from maxvars" );
					if ( rsetSeq.next() ) {
						maxvarsSeq = rsetSeq.getInt( 1 );
					}
					rsetSeq.close();
					rsetSeq = null;

					// One sigoption counter serves the option copies of all eight source apps, so
					// their ids follow one after another without repeating.
					rsetSeq = stmtSeq.executeQuery( "select max(sigoptionid) from sigoption" );
					if ( rsetSeq.next() ) {
						sigoptionSeq = rsetSeq.getInt( 1 );
					}
					rsetSeq.close();
					rsetSeq = null;

					// This counter numbers only the maxmenu rows copied from the source apps'
					// non-MODULE entries.
					rsetSeq = stmtSeq.executeQuery( "select max(maxmenuid) from maxmenu" );
					if ( rsetSeq.next() ) {
						maxmenuSeq = rsetSeq.getInt( 1 );
					}
					rsetSeq.close();
					rsetSeq = null;

					// The last of the five maximum reads. The catch below covers a failure in any
					// of the five queries.
					rsetSeq = stmtSeq.executeQuery( "select max(appdoctypeid) from appdoctype" );
					if ( rsetSeq.next() ) {
						appdoctypeSeq = rsetSeq.getInt( 1 );
					}

				} catch ( Exception e ) {
					// The current ids could not be read; start again from zero.
					applicationauthSeq = 0;
					// All five counters are reset, including any that were read before the
					// failure. The ids then start at 1 in every table.
					maxvarsSeq = 0;
					sigoptionSeq = 0;
					maxmenuSeq = 0;
					appdoctypeSeq = 0;
				} finally {
					// The Statement is closed whether or not the reads succeeded. Closing it also
					// releases the last ResultSet opened on it.
					if ( stmtSeq != null )
						stmtSeq.close();
				}

			}

			// This Statement serves every reading query from here to the end of the method.
			stmt = con.createStatement();
			// Every organization gets two maxvars rows with a null siteid: PLUSGMATRIXCALTYPE set
			// to ASSET, and PLUSGTGTMINVALUE set to 1.
			ResultSet rset = stmt.executeQuery( "select organization.orgid from organization" );
			while ( rset.next() ) {
				String col1 = null;
				// Values go into the SQL as quoted literals. The organization id is uppercased
				// first, so abc is written as 'ABC'.
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				// On this path the id column is filled by maxvarsseq.nextval, so the database
				// numbers each row when it is inserted.
				if ( dbIn == 1 ) {
					String query = "insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" + "values ('PLUSGMATRIXCALTYPE', 'ASSET', "
							+ col1 + ", null, maxvarsseq.nextval)";
					list.add( query );
					query = "insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" + "values ('PLUSGTGTMINVALUE', 1, " + col1
							+ ", null, maxvarsseq.nextval)";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// Two rows per organization use two ids. With maxvarsSeq at 100 and two
					// organizations, the rows get 101 to 104 and the counter ends at 104.
					maxvarsSeq++;
					String query = "insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" + "values ('PLUSGMATRIXCALTYPE', 'ASSET', "
							+ col1 + ", null," + maxvarsSeq + ")";
					list.add( query );
					maxvarsSeq++;
					query = "insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" + "values ('PLUSGTGTMINVALUE', 1, " + col1 + ", null,"
							+ maxvarsSeq + ")";
					list.add( query );

				}
			}
			rset.close();
			rset = null;
			// The flush runs only after the cursor is closed, so no insert happens while the
			// organization rows are being read. An empty list, for example when there are no
			// organizations, skips executeSql.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Every group that can READ PERSON, and that has a row in maxgroup, gets READ on
			// PLUSGCFW, PLUSGREG and PLUSGRFW. The join leaves out applicationauth rows whose
			// groupname has no maxgroup row.
			rset = stmt.executeQuery(
					"select applicationauth.groupname from applicationauth, maxgroup where applicationauth.groupname = maxgroup.groupname and applicationauth.optionname = 'READ' and applicationauth.app = 'PERSON'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','READ', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','READ', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','READ', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Three grants per group take three ids in a row. With the counter at 500, one
					// group gets 501, 502 and 503.
					applicationauthSeq++;
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','READ', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','READ', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','READ', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			// This flush has to come before the next query, because the next three sections select
			// the READ rows on PLUSGCFW, PLUSGREG and PLUSGRFW that these inserts create.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Grant the remaining PLUSGCFW options to groups that can read it.
			rset = stmt
					.executeQuery( "select applicationauth.groupname from applicationauth, maxgroup " + "where applicationauth.groupname = maxgroup.groupname "
							+ "and applicationauth.optionname = 'READ' " + "and applicationauth.app = 'PLUSGCFW'" );
			// Each group found gets twelve more PLUSGCFW options, from INSERT to ASSOCFOLD, so
			// with READ it holds thirteen rows for that app.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				// The statements are gathered here rather than run inside the loop, so
				// applicationauth is written only after this cursor over it has been closed.
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','INSERT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','SAVE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','CLEAR', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','PREVIOUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','NEXT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','DELETE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','DUPLICATE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','BOOKMARK', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','STATUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','MANAGELIB', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','MANAGEFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','ASSOCFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Twelve ids per group. Starting from a counter of 503, one group takes 504 to
					// 515.
					applicationauthSeq++;
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','INSERT', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','SAVE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','CLEAR', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','PREVIOUS', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','NEXT', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','DELETE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','DUPLICATE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','BOOKMARK', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','STATUS', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','MANAGELIB', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','MANAGEFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGCFW','ASSOCFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			// The list is emptied here, so none of the PLUSGCFW grants are sent again with the
			// PLUSGREG batch.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Grant the remaining PLUSGREG options to groups that can read it.
			rset = stmt
					.executeQuery( "select applicationauth.groupname from applicationauth, maxgroup " + "where applicationauth.groupname = maxgroup.groupname "
							+ "and applicationauth.optionname = 'READ' " + "and applicationauth.app = 'PLUSGREG'" );
			// PLUSGREG gets thirteen options per group on top of READ: the same twelve as PLUSGCFW
			// plus AM61.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','INSERT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','SAVE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','CLEAR', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','PREVIOUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','NEXT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','DELETE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','DUPLICATE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','BOOKMARK', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','AM61', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','MANAGELIB', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','MANAGEFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','ASSOCFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','STATUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Thirteen ids per group in a row. With the counter at 515, one group ends it
					// at 528.
					applicationauthSeq++;
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','INSERT', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','SAVE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','CLEAR', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','PREVIOUS', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','NEXT', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','DELETE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','DUPLICATE', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','BOOKMARK', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','AM61', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','MANAGELIB', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','MANAGEFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','ASSOCFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGREG','STATUS', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// The READ rows on PLUSGRFW found here are the ones the PERSON-based step inserted, so
			// only groups that could read PERSON get the options below.
			rset = stmt
					.executeQuery( "select applicationauth.groupname from applicationauth, maxgroup " + "where applicationauth.groupname = maxgroup.groupname "
							+ "and applicationauth.optionname = 'READ' " + "and applicationauth.app = 'PLUSGRFW'" );
			// Thirteen options per group: the twelve PLUSGCFW options plus RUNREPORTS.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','INSERT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','SAVE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','CLEAR', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','PREVIOUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','NEXT', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','DELETE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','DUPLICATE', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','BOOKMARK', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','STATUS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','MANAGELIB', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','MANAGEFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','ASSOCFOLD', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','RUNREPORTS', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Ids follow the order of the inserts, INSERT first and RUNREPORTS last, all
					// from the one applicationauth counter.
					applicationauthSeq++;
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','INSERT', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','SAVE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','CLEAR', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','PREVIOUS', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','NEXT', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','DELETE', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','DUPLICATE', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','BOOKMARK', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','STATUS', " + col1 + ", "
							+ applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','MANAGELIB', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','MANAGEFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','ASSOCFOLD', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
					applicationauthSeq++;
					query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGRFW','RUNREPORTS', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Job Plans
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'JOBPLAN'" );
			// Each sigoption of JOBPLAN is copied to PLUSGJP, keeping the option name,
			// description, flags, alsogrants, alsorevokes, prerequisite, langcode and hasld. Only
			// app and sigoptionid change.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				// The description is the only value here whose single quotes are doubled, so it's
				// becomes 'it''s' in the SQL. It is also the only value that is not uppercased.
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				// Columns 3, 4, 8 and 9 are uppercased without a null check. If one of them is
				// null, NullPointerException ends process before any of this section's inserts are
				// run.
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				// If alsogrants, alsorevokes or prerequisite is empty, it stays a Java null.
				// Concatenating that writes the bare word null, which the database reads as SQL
				// NULL rather than a quoted text.
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					// sigoptionseq.nextval goes in the sigoptionid position, between prerequisite
					// and langcode, to match the column list.
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGJP', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// One id per copied option. The same counter continues through the option
					// copies for all the later apps.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGJP', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			// The options are written before the grants, so each PLUSGJP grant copied next refers
			// to an option that already exists.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Every group grant on JOBPLAN, whatever its option, is repeated for PLUSGJP. The new
			// app's access therefore matches JOBPLAN group by group.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'JOBPLAN'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					// This INSERT lists groupname first, unlike the PLUSGCFW grants above, and the
					// values follow that column order.
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGJP', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Each copied grant takes the next applicationauth id, after the ids used for
					// the PLUSGCFW, PLUSGREG and PLUSGRFW grants.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGJP', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			
			// Copies JOBPLAN's menu rows into PLUSGJP, except MODULE rows. The MODULE entry for
			// PLUSGJP is the one init adds under PLANS.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'JOBPLAN' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				// position and subposition are read as strings and written back quoted, so a
				// position of 3 is inserted as '3'.
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					// maxmenuid comes last in both branches, after tabdisplay, and moduleapp is
					// fixed to PLUSGJP in second place.
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGJP', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Menu ids continue from the highest maxmenuid read at the start; the later
					// apps' menu copies take the ids after these.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGJP', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			// The menu rows are written before the doctype copy starts, so a failure in the
			// doctype step leaves them already run.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Each document type linked to JOBPLAN is linked to PLUSGJP as well. The doctype is
			// quoted as read, with no uppercasing and no quote doubling.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'JOBPLAN'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGJP', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// With appdoctypeSeq at 40 and three JOBPLAN doctypes, PLUSGJP gets ids 41, 42
					// and 43.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGJP', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Locations
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'LOCATION'" );
			// The same four-step copy as for JOBPLAN, this time from LOCATION to PLUSGLOC.
			// sigoptionSeq carries on from where the PLUSGJP copies left it.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				// Apart from the app name, this statement is the same text as the JOBPLAN copy. A
				// change to the sigoption column list has to be made in all eight copies.
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGLOC', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// If JOBPLAN had five options and the counter started at 300, the LOCATION
					// options start at 306.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGLOC', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// LOCATION grants become PLUSGLOC grants. Because the option names are copied as well,
			// they match the PLUSGLOC sigoption rows inserted just before.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'LOCATION'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGLOC', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Grant ids continue after the PLUSGJP grants.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGLOC', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// LOCATION's non-MODULE menu rows are repeated for PLUSGLOC, which init places under
			// the ASSET module.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'LOCATION' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGLOC', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Each copied row takes one maxmenu id after the PLUSGJP menu rows.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGLOC', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// The doctype links of LOCATION are copied to PLUSGLOC with quotes added and nothing
			// else changed.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'LOCATION'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGLOC', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// If there are no LOCATION doctypes, the counter is left as it is and the
					// flush is skipped.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGLOC', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Preventive Maintenance
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'PM'" );
			// PM options are copied to PLUSGPM in the same way. An option that appears in both
			// JOBPLAN and PM gets a separate row under each new app.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGPM', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// One sigoption id per PM option, continuing from the PLUSGLOC copies.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGPM', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// All PM grants are repeated for PLUSGPM, so any group with access to PM gets the same
			// options on the new app.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'PM'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGPM', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// A PM grant set of 20 rows with the counter at 900 takes ids 901 to 920.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGPM', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// PM's non-MODULE menu rows go to PLUSGPM. Its MODULE entry was added in init under
			// the PM module.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'PM' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGPM', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The menu id counter keeps rising through all eight menu copies, so no two
					// copied menu rows share an id.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGPM', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// PM doctype links are copied to PLUSGPM.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'PM'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGPM', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// Each PM doctype takes the next appdoctype id.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGPM', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Routes
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'ROUTES'" );
			// ROUTES options are copied to PLUSGROU, the app that init places under PLANS.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGROU', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// The option id follows on from the PLUSGPM rows.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGROU', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// ROUTES grants become PLUSGROU grants, with groupname and option name uppercased.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'ROUTES'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGROU', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One applicationauth id per copied ROUTES grant.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGROU', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// ROUTES menu rows, other than MODULE, are copied to PLUSGROU.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'ROUTES' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGROU', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// maxmenuSeq rises by one per ROUTES menu row.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGROU', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// ROUTES doctype links are copied to PLUSGROU.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'ROUTES'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGROU', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One appdoctype id per copied link.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGROU', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Assets
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'ASSET'" );
			// ASSET options are copied to PLUSGASS, which init adds under the ASSET module.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGASS', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// sigoptionSeq takes one more step for each ASSET option.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGASS', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Every ASSET grant is repeated for PLUSGASS.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'ASSET'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGASS', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The applicationauth counter is still shared with all the earlier grant
					// steps.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGASS', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// ASSET's non-MODULE menu rows are copied to PLUSGASS.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'ASSET' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGASS', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One maxmenu id per copied ASSET menu row.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGASS', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// ASSET doctype links are copied to PLUSGASS.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'ASSET'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGASS', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The appdoctype id comes from the shared counter.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGASS', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in Work Orders
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'WOTRACK'" );
			// WOTRACK options are copied to PLUSGWO, which init adds under the WO module.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGWO', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// One sigoption id per WOTRACK option.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGWO', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// WOTRACK grants are copied to PLUSGWO group by group.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'WOTRACK'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGWO', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The applicationauth counter goes up once per copied WOTRACK grant.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGWO', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// WOTRACK's non-MODULE menu rows are copied to PLUSGWO.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'WOTRACK' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGWO', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One maxmenu id per WOTRACK menu row.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGWO', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// WOTRACK doctype links are copied to PLUSGWO.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'WOTRACK'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGWO', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The next appdoctype id is taken for each link.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGWO', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in QuickReports
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'QUICKREP'" );
			// QUICKREP options are copied to PLUSGQRP, which init adds under the WO module next to
			// PLUSGWO.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGQRP', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// sigoptionSeq continues from the PLUSGWO copies.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGQRP', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Every QUICKREP grant is repeated for PLUSGQRP.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'QUICKREP'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGQRP', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One applicationauth id per copied QUICKREP grant.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGQRP', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// QUICKREP's non-MODULE menu rows are copied to PLUSGQRP.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'QUICKREP' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGQRP', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One maxmenu id per QUICKREP menu row.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGQRP', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// QUICKREP doctype links are copied to PLUSGQRP.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'QUICKREP'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGQRP', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The appdoctype id follows on from the PLUSGWO links.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGQRP', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Changes in MultiSite Management
			rset = stmt.executeQuery(
					"select optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, langcode, hasld from sigoption where app = 'MULTISITE'" );
			// MULTISITE options are copied to PLUSGORG, which init adds under the SETUP module.
			// This is the last of the eight copies.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + String.valueOf( rset.getString( 2 ) ).replace( "'", "''" ) + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).toUpperCase() + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ).toUpperCase() + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				col9 = "'" + rset.getString( 9 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGORG', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7
							+ ", sigoptionseq.nextval, " + col8 + ", " + col9 + ")";
					list.add( query );

				} else if ( dbIn == 2 ) {
					// After this step, sigoptionSeq holds the highest sigoption id written. The
					// maxsequence update below stores one more than it.
					sigoptionSeq++;
					String query = "insert into sigoption (app, optionname, description, esigenabled, visible, alsogrants, alsorevokes, prerequisite, sigoptionid, langcode, hasld)"
							+ "values ('PLUSGORG', " + col1 + ", " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ sigoptionSeq + ", " + col8 + ", " + col9 + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// MULTISITE grants become PLUSGORG grants, including READ, which the MATRIXOTH step
			// below depends on.
			rset = stmt.executeQuery( "select groupname, optionname from applicationauth where app = 'MULTISITE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGORG', " + col2 + ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// One applicationauth id per copied MULTISITE grant.
					applicationauthSeq++;
					String query = "insert into applicationauth (groupname, app, optionname, applicationauthid)" + "values (" + col1
							+ ", 'PLUSGORG', " + col2 + ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// MULTISITE's non-MODULE menu rows are copied to PLUSGORG.
			rset = stmt.executeQuery(
					"select menutype, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay from maxmenu where moduleapp = 'MULTISITE' and menutype !='MODULE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				String col2 = null;
				col2 = "'" + rset.getString( 2 ).toUpperCase() + "'";
				String col3 = null;
				col3 = "'" + rset.getString( 3 ).toUpperCase() + "'";
				String col4 = null;
				col4 = "'" + rset.getString( 4 ).toUpperCase() + "'";
				String col5 = null;
				if ( rset.getString( 5 ) != null )
					col5 = "'" + rset.getString( 5 ).toUpperCase() + "'";
				String col6 = null;
				if ( rset.getString( 6 ) != null )
					col6 = "'" + rset.getString( 6 ).replace( "'", "''" ) + "'";
				String col7 = null;
				if ( rset.getString( 7 ) != null )
					col7 = "'" + rset.getString( 7 ) + "'";
				String col8 = null;
				col8 = "'" + rset.getString( 8 ).toUpperCase() + "'";
				String col9 = null;
				if ( rset.getString( 9 ) != null )
					col9 = "'" + rset.getString( 9 ) + "'";
				String col10 = null;
				if ( rset.getString( 10 ) != null )
					col10 = "'" + rset.getString( 10 ).toUpperCase() + "'";
				String col11 = null;
				if ( rset.getString( 11 ) != null )
					col11 = "'" + rset.getString( 11 ).toUpperCase() + "'";

				if ( dbIn == 1 ) {
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGORG', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", maxmenuseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// After this step, maxmenuSeq holds the highest maxmenu id written by this
					// method.
					maxmenuSeq++;
					String query = "insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, keyvalue, headerdescription, url, visible, image, accesskey, tabdisplay, maxmenuid)"
							+ "values (" + col1 + ", 'PLUSGORG', " + col2 + ", " + col3 + ", " + col4 + ", " + col5 + ", " + col6 + ", " + col7 + ", "
							+ col8 + ", " + col9 + ", " + col10 + ", " + col11 + ", " + maxmenuSeq + ")";
					list.add( query );
				}

			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// MULTISITE doctype links are copied to PLUSGORG.
			rset = stmt.executeQuery( "select doctype from appdoctype where app = 'MULTISITE'" );
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ) + "'";
				if ( dbIn == 1 ) {
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGORG', " + col1 + ", appdoctypeseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// After this step, appdoctypeSeq holds the last appdoctype id written.
					appdoctypeSeq++;
					String query = "insert into appdoctype (app, doctype, appdoctypeid)values ('PLUSGORG', " + col1 + ", " + appdoctypeSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			// Grant the MATRIXOTH option to groups that can read PLUSGORG.
			rset = stmt.executeQuery( "select applicationauth.groupname from applicationauth, maxgroup " + "where applicationauth.groupname = maxgroup.groupname "
					+ "and applicationauth.optionname = 'READ' " + "and applicationauth.app = 'PLUSGORG'" );
			// This query reads the PLUSGORG READ rows copied from MULTISITE two steps earlier.
			// Groups without READ on MULTISITE get no MATRIXOTH.
			while ( rset.next() ) {
				String col1 = null;
				col1 = "'" + rset.getString( 1 ).toUpperCase() + "'";
				if ( dbIn == 1 ) {
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGORG','MATRIXOTH', " + col1
							+ ", applicationauthseq.nextval)";
					list.add( query );
				} else if ( dbIn == 2 ) {
					// The last applicationauth id used in process; the sequence update below
					// starts from it.
					applicationauthSeq++;
					String query = "insert into applicationauth (app, optionname, groupname, applicationauthid)" + "values ('PLUSGORG','MATRIXOTH', " + col1
							+ ", " + applicationauthSeq + ")";
					list.add( query );
				}
			}
			rset.close();
			rset = null;
			// Emptied here so that the final batch holds only the sequence updates and commit.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

			if ( dbIn == 2 ) {
				// Update the maxsequence table, since the ids above were assigned by hand.
				applicationauthSeq++;
				// maxreserved is set one past the last id used. If the last grant took 9120,
				// APPLICATIONAUTHSEQ gets 9121, which is above every id written here.
				String query = "update maxsequence set maxreserved = " + applicationauthSeq + " where sequencename = 'APPLICATIONAUTHSEQ'";
				list.add( query );
				// Moved in the same way even when no organization was found. In that case it
				// becomes the old maximum plus one.
				maxvarsSeq++;
				query = "update maxsequence set maxreserved = " + maxvarsSeq + " where sequencename = 'MAXVARSSEQ'";
				list.add( query );
				sigoptionSeq++;
				query = "update maxsequence set maxreserved = " + sigoptionSeq + " where sequencename = 'SIGOPTIONSEQ'";
				list.add( query );
				maxmenuSeq++;
				query = "update maxsequence set maxreserved = " + maxmenuSeq + " where sequencename = 'MAXMENUSEQ'";
				list.add( query );
				appdoctypeSeq++;
				query = "update maxsequence set maxreserved = " + appdoctypeSeq + " where sequencename = 'APPDOCTYPESEQ'";
				list.add( query );

			}

			// Commit the changes.
			list.add( "commit" );
			// When dbIn is not 2, this batch holds only commit. When it is 2, it holds the five
			// maxsequence updates followed by commit, so the commit runs after the sequence values
			// are stored.
			if ( !list.isEmpty() ) {
				executeSql( list );
				list.clear();
			}

		} catch ( Exception e ) {
			// Failures go to the caller unchanged. Unlike runScriptFile, this method does no
			// rollback of its own.
			throw e;
		} finally {
			// stmt is null only when the failure came before createStatement succeeded. The check
			// keeps close from throwing a NullPointerException that would hide the first error.
			if ( stmt != null )
				stmt.close();
		}
	}

}
