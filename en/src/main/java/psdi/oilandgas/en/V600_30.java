package psdi.oilandgas.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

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

public class V600_30 extends AutoUpgradeTemplate implements UpgConstants {
	// constructors
	//----------------------------------------------------------------------------
	public V600_30(Connection db) throws Exception {
		super(db);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param out           , the print stream for output informations
	 */
	public V600_30(Connection db, PrintStream out) throws Exception {
		super(db, out);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param params        , map passed on to the upgrade template
	 * @param out           , the print stream for output informations
	 */
	public V600_30(Connection db, HashMap params, PrintStream out) throws Exception {
		super(db, params, out);
	}

	/**
	 * @exception Exception, sets the script file name and the new columns
	 */
	public void init() throws Exception {
		scriptFileName = "V600_30";
		// Each row holds four names in a fixed order: one of the four regulation link tables with
		// its PLUSGREGULATIONID column, then PLUSGREGULATION and the same column name.
		newPColumns = new String[][] {
			{ "PLUSGASSETREG", "PLUSGREGULATIONID", "PLUSGREGULATION", "PLUSGREGULATIONID" },
			{ "PLUSGJOBPLANREG", "PLUSGREGULATIONID", "PLUSGREGULATION", "PLUSGREGULATIONID" },
			{ "PLUSGLOCREG", "PLUSGREGULATIONID", "PLUSGREGULATION", "PLUSGREGULATIONID" },
			{ "PLUSGWOREG", "PLUSGREGULATIONID", "PLUSGREGULATION", "PLUSGREGULATIONID" }
		};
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
			String fullName = this.getClass().getName();
			int pos = fullName.indexOf(".");
			int pos2 = 0;
			if (pos > -1) {
				pos2 = fullName.indexOf(".", pos + 1);
			}
			// Takes the second segment of the class name. For psdi.oilandgas.en.V600_30, pos is 4
			// and pos2 is 14, giving "oilandgas". A name with exactly one dot makes pos2 -1 and
			// this substring throws.
			String classPackage = fullName.substring(pos + 1, pos2);
			ext = ".ora";
			// dbIn 2 selects the .sqs script and any other value selects .ora.
			if (dbIn == 2) {
				ext = ".sqs";
			}
			fileName = scriptFileName + ext;
			URL urlClassesRoot = this.getClass().getResource("/");
			if (urlClassesRoot != null) {
				String file = urlClassesRoot.getFile();
				if (file != null) {
					if (file.length() > 1) {
						// The classes root URL as a file path, so "/C:/classes/" becomes
						// "C:\classes" on Windows. A root of length 1 or less leaves path unset.
						path = new File(urlClassesRoot.toURI()).getPath();
					}
				}
			}
			// The script is read from <classes root>/en/<second package
			// segment>/<scriptFileName><ext>.
			String dir = path + File.separator + "en" + File.separator + classPackage;
			File scriptPath = new File(dir + File.separator + fileName);
			iStream = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
			if (iStream == null) {
				// neither *.ora nor *.sqs present, check for standard script
				fileName = scriptFileName + ".sql";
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
				sql = reader.getNextSql();
				if (sql == null) {
					isReady = false;
				}
				else {
					// On dbOut 2 the statement is reformatted before it is logged and run, so the
					// log shows the reformatted text.
					if (util.dbOut == 2) {
						sql = CommonShell.reformatForSqlsvr(con, sql);
					}
					out.println("Executing statement  : " + sql);
					// Trimming lets a COMMIT with surrounding blanks match in any case and go to
					// con.commit() instead of executeSql.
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
			// A failed rollback is ignored so the original SQL error is the one reported; its
			// vendor error code is passed as a string parameter.
			try {
				if (con != null) {
					con.rollback();
				}
			} catch (Exception e) {
			}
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
			// sql holds the last statement read, or "" if the failure came before the first one.
			throw new Exception("Exception for " + sql, ex);
		} finally {
			iStream.close();
		}
	}
}
