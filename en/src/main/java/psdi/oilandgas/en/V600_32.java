/*
 * Upgrade step for the oil-and-gas tables: it reworks indexes, column metadata and rich text
 * search, and then runs a per-database SQL script. init calls super.init(), drops old native
 * indexes and their metadata rows through deletePreviousIndexes, and fills the parent's index and
 * view arrays. process and newUniqueIndexes each let the parent run first and then add their own
 * statements. Every change goes through executeSql or the connection con, and branches on dbIn: 1
 * takes Oracle syntax (varchar2, SYSDATE) and 2 takes SQL Server syntax (getdate, table.index
 * drops). runScriptFile finds a script beside the class files and executes it statement by
 * statement.
 */
package psdi.oilandgas.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import psdi.configure.CommonShell;
import psdi.configure.ScriptReader;
import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;
import psdi.util.MXSystemException;

/**
 * <p>
 * Class upgrade required for the OilAndGas module
 * </p>
 */
//-------------------------------------------------------------------------

public class V600_32 extends AutoUpgradeTemplate implements UpgConstants {
	// constructors
	//----------------------------------------------------------------------------
	public V600_32(Connection db) throws Exception {
		super(db);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param out           , the print stream for output informations
	 */
	public V600_32(Connection db, PrintStream out) throws Exception {
		super(db, out);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param params        , map passed on to the upgrade template
	 * @param out           , the print stream for output informations
	 */
	public V600_32(Connection db, HashMap params, PrintStream out) throws Exception {
		super(db, params, out);
	}

	/**
	 * @exception Exception, sets the script file name, drops the previous
	 * indexes and defines the new indexes and the changed views
	 */
	public void init() throws Exception {
		// The parent's init runs before anything here, so the fields set below replace whatever it
		// assigned.
		super.init();

		scriptFileName = "V600_32";
		// Old indexes are dropped during init, before the new unique index definitions are
		// assigned, so a new index on the same columns does not collide with an old one.
		deletePreviousIndexes();
		// ----- new indexes
		newUniqueIndexArray = new String[][][] {
			{ { "PLUSGASSETREG" }, { "1" }, { "PLUSGASSETREGID" } },
			{ { "PLUSGASSETREG" }, { "2" }, { "PLUSGREGULATIONID", "ORGID", "SITEID", "ASSETNUM" } },
			{ { "PLUSGCFW" }, { "2" }, { "PLUSGCFWID" } },
			{ { "PLUSGCFW" }, { "3" }, { "ORGID", "SITEID", "CFWNUM" } },
			{ { "PLUSGJOBPLANREG" }, { "1" }, { "PLUSGJOBPLANREGID" } },
			{ { "PLUSGJOBPLANREG" }, { "2" }, { "PLUSGREGULATIONID", "ORGID", "SITEID", "JPNUM" } },
			{ { "PLUSGLOCREG" }, { "1" }, { "PLUSGLOCREGID" } },
			{ { "PLUSGLOCREG" }, { "2" }, { "PLUSGREGULATIONID", "ORGID", "SITEID", "LOCATION" } },
			{ { "PLUSGMATRIXLIST" }, { "1" }, { "PLUSGMATRIXLISTID" } },
			{ { "PLUSGMATRIXLIST" }, { "2" }, { "ORGID", "RFWNUM", "FUNCTN", "ASSETLOCPRIORITY" } },
			{ { "PLUSGREGULATION" }, { "2" }, { "PLUSGREGULATIONID" } },
			{ { "PLUSGREGULATION" }, { "3" }, { "ORGID", "SITEID", "REGULATIONID" } },
			{ { "PLUSGRFW" }, { "2" }, { "PLUSGRFWID" } },
			{ { "PLUSGRFW" }, { "3" }, { "ORGID", "RFWNUM", "FUNCTN" } },
			{ { "PLUSGWOREG" }, { "1" }, { "PLUSGWOREGID" } },
			{ { "PLUSGWOREG" }, { "2" }, { "PLUSGREGULATIONID", "ORGID", "SITEID", "REFERENCENUM", "REFAPP" } }
		};

		// Left empty, so this step defines no non-unique indexes.
		newIndexArray = new String[][][] {
		};

		changeViews = new String[] {  "WOACTIVITY", "WOCHANGE", "WORELEASE" };
	}

	/**
	 * Delete Previous Indexes
	 *
	 */
	protected void deletePreviousIndexes() throws Exception {

		// Each entry is {table}, {columns}; an index is dropped only if one already exists on
		// exactly these columns, so a table without it is skipped.
		String[][][] indx = new String[][][] {
			{ { "LOCATIONS" }, { "PLUSGPHYSLOC" } },
			{ { "PLUSGCFW" }, { "PLUSGCFWID" } },
			{ { "PLUSGCFW" }, { "DESCRIPTION" } },
			{ { "PLUSGLOCREG" }, { "PLUSGLOCREGID" } },
			{ { "PLUSGASSETREG" }, { "PLUSGASSETREGID" } },
			{ { "PLUSGWOREG" }, { "PLUSGWOREGID" } },
			{ { "PLUSGREGULATION" }, { "DESCRIPTION" } },
			{ { "PLUSGREGULATION" }, { "PLUSGREGULATIONID" } },
			{ { "PLUSGRFW" }, { "PLUSGRFWID" } },
			{ { "PLUSGRFW" }, { "DESCRIPTION" } },
		};

		for (int iloc = 0; iloc < indx.length; iloc++) {
			String[][] ind = indx[iloc];
			String[] tableNames = ind[0];
			String[] colsNames = ind[1];

			// Returns the native index name covering the given columns, or null when none exists.
			String oldIndex = util.nativeIndexExistsForColumns(tableNames[0], colsNames);
			if (oldIndex != null) {

				if (dbIn == 1) {
					executeSql("drop index " + oldIndex);
				}
				else if (dbIn == 2) {

					// dbIn 2 names the index as table.index in lower case, for example
					// "plusgcfw.<index>"; dbIn 1 drops it by bare name.
					executeSql("drop index " + tableNames[0].toLowerCase() + "." + oldIndex.toLowerCase());
				}
				// The metadata rows are removed whatever dbIn is, so the system catalog no longer
				// lists the dropped index.
				executeSql("delete from maxsyskeys where ixname = '" + oldIndex + "'");
				executeSql("delete from maxsysindexes where name = '" + oldIndex + "'");
			}
		}
	}

	/**
	 * Check Column Length
	 *
	 * @param objectName
	 * @param attributeName
	 * @param newLength
	 * @exception Exception
	 */
	protected void checkColumnLength(String objectName, String attributeName,
									 String newLength) throws Exception {
		// Reads the "$MAXATTRIBUTES" entry of the object's metadata: a TreeMap whose values are
		// maps holding ATTRIBUTENAME and LENGTH for each attribute.
		TreeMap tm = (TreeMap) util.getAttributeMeta(objectName.toUpperCase(), false, true, false,
											false, false, null).get("$MAXATTRIBUTES");
		Iterator it = tm.keySet().iterator();
		//
		while (it.hasNext()) {
			Object key = it.next();
			HashMap map = (HashMap) tm.get(key);

			String attName = map.get("ATTRIBUTENAME").toString();
			Integer length = new Integer(map.get("LENGTH").toString());

			// Only widens a column. With LENGTH 20 and newLength "25", both metadata tables and
			// the physical column become 25; with LENGTH 30 nothing changes. The name match is
			// case-sensitive, while the SQL uses upper case.
			if (attributeName.equals(attName) &&
				length.intValue() < (new Integer(newLength)).intValue()) {
				// The metadata in maxattribute and maxattributecfg is changed first, and then the
				// physical column, so all three agree on the new length.
				executeSql("update maxattribute set length = " +
						   ((new Integer(newLength)).intValue() + " where objectname = '" +
							objectName.toUpperCase() + "' and attributename = '" +
							attributeName.toUpperCase() + "'"));
				executeSql("update maxattributecfg set length = " +
						   ((new Integer(newLength)).intValue() + " where objectname = '" +
							objectName.toUpperCase() + "' and attributename = '" +
							attributeName.toUpperCase() + "'"));
				if (util.dbIn == 2) {
					executeSql("alter table " + objectName.toLowerCase() + " alter column " +
							   attributeName.toLowerCase() + " varchar(" + (new Integer(newLength)) +
							   ")");
				}
				else if (util.dbIn == 1) {
					executeSql("alter table " + objectName.toUpperCase() + " modify " +
							   attributeName.toUpperCase() + " varchar2(" + (new Integer(newLength)) +
							   ")");
				}
			}
		}
	}

	/**
	 * Update Required field
	 *
	 * @param objectName
	 * @param attributeName
	 * @exception Exception
	 */
	protected void setRequired(String objectName, String attributeName) throws Exception {
		// Sets required to '1' in both metadata tables; the physical NOT NULL is applied
		// separately in process.
		executeSql("update maxattribute set required = '1'" + " where objectname = '" +
				   objectName.toUpperCase() + "'" + " and attributename = '" +
				   attributeName.toUpperCase() + "'");
		executeSql("update maxattributecfg set required = '1'" + " where objectname = '" +
				   objectName.toUpperCase() + "'" + " and attributename = '" +
				   attributeName.toUpperCase() + "'");
	}

	/**
	 * Update some columns to a specific SQL data types
	 *
	 * @exception Exception
	 */
	protected void updateSQLColumnDataTypes() throws Exception {

		// Each entry is {table}, {column}, {type}, {null clause}; this method is called only from
		// the dbIn 2 branch of process.
		String[][][] columns = new String[][][] {
			{ { "LOCATIONS" }, { "PLUSGCOMCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGENVCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGEXREGISTERED" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGPERMITREQ" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGRISKASSESSED" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGRISKLEVEL" }, { "SMALLINT" }, { "NULL" } },
			{ { "LOCATIONS" }, { "PLUSGSAFETYCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "LOCATIONS" }, { "PLUSGSAFINTEGLEV" }, { "SMALLINT" }, { "NULL" } },
			{ { "ORGANIZATION" }, { "PLUSGADDASSETSPEC" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "ORGANIZATION" }, { "PLUSGADDFAILCODE" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "PLUSGCFW" }, { "HASLD" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "PLUSGREGULATION" }, { "HASLD" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "PLUSGREGULATION" }, { "INSURANCEREQ" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "PLUSGRFW" }, { "DISPLAYSEQUENCE" }, { "SMALLINT" }, { "NULL" } },
			{ { "PLUSGRFW" }, { "HASLD" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "PLUSGWOREG" }, { "REGAPPLIESTOWO" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGCOMCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGENVCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGMPOVERRIDE" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGREVIEWREQ" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGSAFETYCRIT" }, { "SMALLINT" }, { "NOT NULL" } },
			{ { "WORKORDER" }, { "PLUSGTGTDATEMOD" }, { "SMALLINT" }, { "NOT NULL" } }
		};

		for (int iloc = 0; iloc < columns.length; iloc++) {
			String[][] column = columns[iloc];
			String[] tblName = column[0];
			String[] colName = column[1];
			String[] colType = column[2];
			String[] nullId = column[3];

			// Builds a statement such as "alter table locations alter column plusgcomcrit smallint
			// not null".
			executeSql("alter table " + tblName[0].toLowerCase() + " alter column " +
					   colName[0].toLowerCase() + " " +
					   colType[0].toLowerCase() + " " +
					   nullId[0].toLowerCase()
					  );
		}

	}

	/**
	 *  perform update
	 *
	 *@exception  Exception  could not perform update
	 */
	protected void process() throws Exception {
		// Parent processing runs first; the column and status changes below follow it.
		super.process();

		checkColumnLength("LOCATIONS", "PLUSGSOLOMONEQUIP", "25");
		setRequired("PLUSGREGULATION", "STATUS");
		setRequired("PLUSGREGULATION", "STATUSDATE");

		// Null rows are filled with 'DRAFT' and the current date before the columns become NOT
		// NULL, because a database rejects NOT NULL on a column that still holds nulls.
		executeSql("update plusgregulation set status = 'DRAFT' where status is null");
		if (util.dbIn == 2) {
			executeSql("update plusgregulation set statusdate = getdate() where statusdate is null");
			executeSql("alter table plusgregulation alter column status varchar(8) not null");
			executeSql("alter table plusgregulation alter column statusdate datetime not null");

			// Only the dbIn 2 branch retypes the listed flag columns to smallint.
			updateSQLColumnDataTypes();
		}
		else if (util.dbIn == 1) {
			executeSql("update plusgregulation set statusdate = SYSDATE where statusdate is null");
			executeSql("alter table plusgregulation modify status varchar2(8) not null");
			executeSql("alter table plusgregulation modify statusdate date not null");
		}
	}

	/**
	 *  create new indices
	 */
	protected void newUniqueIndexes() throws Exception {
		// The parent creates the indexes from newUniqueIndexArray first; rich text search is then
		// set up on top of them.
		super.newUniqueIndexes();

		if (util.dbIn == 2) {
			// Table-level rich text search is set up only on dbIn 2; enableTableRichTextSearch
			// itself does nothing on other databases.
			enableTableRichTextSearch("PLUSGCFW");
			enableTableRichTextSearch("PLUSGREGULATION");
			enableTableRichTextSearch("PLUSGRFW");
		}

		// Rich text search on specific columns
		// Syntax: Table-Column
		enableTableColRichTextSearch("PLUSGCFW", "DESCRIPTION", 1);
		// The description columns pass 1 as maxIndexEntries, while LOCATIONS.PLUSGPHYSLOC below
		// passes 2.
		enableTableColRichTextSearch("PLUSGREGULATION", "DESCRIPTION", 1);
		enableTableColRichTextSearch("PLUSGRFW", "DESCRIPTION", 1);

		enableTableColRichTextSearch("LOCATIONS", "PLUSGPHYSLOC",2);
	}

	/**
	 * public enable the Rich text search for a table
	 *
	 * @param tablename
	 * @exception Exception
	 */
	public void enableTableRichTextSearch(String tablename) throws Exception {
		if (util.dbIn == 2) {
			String colAttr = null;
			String indexName = null;
			boolean createIx = true;
			boolean forceNone = true;
			int maxIndexEntries = 0;
			// Ends any open transaction before the generated rich text statement runs, and commits
			// again after it.
			executeSql("commit transaction");
			// A null column name and index name leave util.enableRichTextSearch to build the
			// statement for the whole table.
			executeSql(util.enableRichTextSearch(tablename, colAttr, indexName, null, createIx,
												 maxIndexEntries, forceNone));
			executeSql("commit");
		}
	}

	/**
	 * public enable the table column for rich text search
	 *
	 * @param tablename
	 * @param columnName
	 * @param maxIndexEntries
	 * @exception Exception
	 */
	public void enableTableColRichTextSearch(String tablename, String columnName,
											 int maxIndexEntries) throws Exception {
		// Any native index on this one column is dropped first so that the rich text index can be
		// created on it. Unlike deletePreviousIndexes, this leaves the maxsyskeys and
		// maxsysindexes rows in place.
		String existingIndex = util.nativeIndexExistsForColumns(tablename, new String[] { columnName });

		if (existingIndex != null) {
			String sql = null;
			if (util.dbIn == 1) {
				sql = "drop index " + existingIndex;
			}
			else if (util.dbIn == 2) {
				sql = "drop index " + tablename.toLowerCase() + "." + existingIndex.toLowerCase();
			}
			executeSql(sql);
		}

		boolean createIx = true;
		boolean forceNone = true;
		String indexName = null;
		//
		ArrayList wlist = new ArrayList();
		//
		// Call the SQL Server Specific methods
		//
		if (util.dbIn == 2) {
			executeSql("commit transaction");
			executeSql(util.enableRichTextSearch(tablename, columnName, indexName, null, createIx,
												 maxIndexEntries, forceNone));
			// wlist starts empty and is passed to util.activateRichTextSearch along with the
			// table; the returned statement runs within the same commit bracket.
			executeSql(util.activateRichTextSearch(wlist, tablename, true));
			executeSql("commit");
		}
		else {
			// Every database other than dbIn 2 runs only the enable statement, with no transaction
			// handling and no activation step.
			executeSql(util.enableRichTextSearch(tablename, columnName, indexName, null, createIx,
												 maxIndexEntries, forceNone));
		}
	}

	/**
	 * @exception Exception, executes the sql script statements file
	 * statement by statement through executeSql.
	 */
	protected void runScriptFile() throws Exception {
		FileInputStream iStream = null;
		String ext = null;
		String path = null;
		String fileName = null;

		try {
			// Derives the script folder from the class name. For "psdi.oilandgas.en.V600_32", pos
			// is 4 and pos2 is 14, so classPackage is "oilandgas" and dir becomes
			// classes-root/en/oilandgas.
			String fullName = this.getClass().getName();
			int pos = fullName.indexOf(".");
			int pos2 = 0;
			if (pos > -1) {
				pos2 = fullName.indexOf(".", pos + 1);
			}
			String classPackage = fullName.substring(pos + 1, pos2);
			// The database-specific script is tried first: .sqs for dbIn 2, .ora otherwise.
			ext = ".ora";
			if (dbIn == 2) {
				ext = ".sqs";
			}
			fileName = scriptFileName + ext;
			URL urlClassesRoot = this.getClass().getResource("/");
			if (urlClassesRoot != null) {
				String file = urlClassesRoot.getFile();
				if (file != null) {
					if (file.length() > 1) {
						// Converting through toURI decodes the URL, so escaped characters such as
						// %20 become plain characters in the file path.
						path = new File(urlClassesRoot.toURI()).getPath();
					}
				}
			}
			String dir = path + File.separator + "en" + File.separator + classPackage;
			File scriptPath = new File(dir + File.separator + fileName);
			iStream = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
			if (iStream == null) {
				// neither *.ora nor *.sqs present, check for standard script
				fileName = scriptFileName + ".sql";
				// When no database-specific script exists, the generic .sql script is used; if it
				// is missing too, the FileInputStream constructor throws FileNotFoundException.
				iStream = new FileInputStream(dir + File.separator + fileName);
				if (iStream == null) {
					throw new Exception(
							"File " + dir + File.separator + fileName + " not found.");
				}
			}
		} catch (Exception ex) {
			throw ex;
		}
		String sql = "";
		try {
			ScriptReader reader = new ScriptReader(new InputStreamReader(iStream));
			boolean isReady = true;
			if (testMode) {
				System.err.println("              Reading script file :  " + fileName);
				System.err.println("\t-------------------------------------------------------------------");
			}
			while (isReady) {
				// getNextSql returns one statement at a time and null at the end of the script,
				// which ends the loop.
				sql = reader.getNextSql();
				if (sql == null) {
					isReady = false;
				}
				else {
					// Statements are rewritten for SQL Server when the target database (dbOut) is
					// 2, whatever the source database is.
					if (util.dbOut == 2) {
						sql = CommonShell.reformatForSqlsvr(con, sql);
					}
					out.println("Executing statement  : " + sql);
					// Trimming lets a line such as " commit " match, so the commit goes through
					// the connection instead of executeSql.
					sql = sql.trim();
					if (sql.equalsIgnoreCase("COMMIT")) {
						con.commit();
					}
					else {
						executeSql(sql);
					}
				}
			}
		} catch (SQLException ex) {
			// On failure the connection is rolled back. Statements already committed by a COMMIT
			// line in the script stay committed.
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e) {
			}
			// The SQL error code is passed as the message parameter of an MXSystemException in the
			// "system"/"sql" group, with the original exception kept as its cause.
			Object[] parms = {new Integer(ex.getErrorCode()).toString()};
			MXSystemException mxsysEx = new MXSystemException(
					"system",
					"sql",
					parms,
					ex);
			throw mxsysEx;
		} catch (Exception ex) {
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e) {
			}
			// Any other failure is rethrown with the text of the statement that was running, which
			// is "" if no statement was read yet.
			throw new Exception("Exception for " + sql, ex);
		} finally {
			// The stream is closed whether the script succeeds or fails.
			iStream.close();
		}
	}
}
