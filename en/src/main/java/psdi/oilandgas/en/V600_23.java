/*
 * Upgrade step that runs the V600_23 script and declares one new table, PLUSGWOREG, with its
 * columns, for the base AutoUpgradeTemplate to process. init fills scriptFileName, newPTables and
 * colsNewPTables. runScriptFile locates the script under the class root and runs its statements
 * one by one, committing at COMMIT lines and rolling back when a statement fails.
 */
package psdi.oilandgas.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;

import psdi.configure.CommonShell;
import psdi.configure.ScriptReader;
import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;
import psdi.util.MXSystemException;

public class V600_23 extends AutoUpgradeTemplate implements UpgConstants
{

	public V600_23(Connection paramConnection)
		throws Exception
	{
		super(paramConnection);
	}

	public V600_23( Connection paramConnection, java.io.PrintStream paramPrintStream)
		throws Exception 
	{
		super(paramConnection, paramPrintStream);
	}

	public V600_23(Connection paramConnection, HashMap paramHashMap, java.io.PrintStream paramPrintStream)
		throws Exception
	{
		super(paramConnection, paramHashMap, paramPrintStream);
	}


	public void init() throws Exception {
		// super.init runs first, so the assignments below replace any values the base gives these
		// fields.
		super.init();
		scriptFileName = "V600_23";   // base name of the script file
        newPTables = new String[] { "PLUSGWOREG" };

        // Every row starts with PLUSGWOREG and a column name; four-element rows add a second table
        // and column, for example ORGID with ORGANIZATION.ORGID.
        colsNewPTables = new String[][] {
        { "PLUSGWOREG", "PLUSGWOREGID", },
        { "PLUSGWOREG", "REGAPPLIESTOWO" },
        { "PLUSGWOREG", "ORGID", "ORGANIZATION", "ORGID" },
        { "PLUSGWOREG", "SITEID", "SITE", "SITEID" },
        { "PLUSGWOREG", "REGULATIONID", "PLUSGREGULATION", "REGULATIONID" },
        { "PLUSGWOREG", "REFERENCENUM" },
        { "PLUSGWOREG", "REFAPP" },

        };
	}

	protected void runScriptFile() throws Exception 
	{
		String rootDir = null;
		String scriptName;
		FileInputStream scriptStream;
		try
		{
			// second package segment of the class name, e.g. "oilandgas"
			String longClassName = this.getClass().getName();
			// For psdi.oilandgas.en.V600_23, dots at indexes 4 and 14 give substring(5, 14), so
			// scripts are read from <class root>/en/oilandgas.
			int startofpackage = longClassName.indexOf(".");
			int endofpackage = 0;
			if (startofpackage > -1)
				endofpackage = longClassName.indexOf(".", startofpackage + 1);
			String packageName = longClassName.substring(startofpackage + 1, endofpackage);

			String extension = ".ora";
			// A dbIn of 2 selects V600_23.sqs and any other value V600_23.ora; if that file is
			// absent, V600_23.sql in the same directory is opened.
			if (dbIn == 2)
				extension = ".sqs";
			scriptName = scriptFileName + extension;

			URL resource = this.getClass().getResource("/");
			if (resource != null)
			{
				String file = resource.getFile();
				// toURI lets File decode escapes such as %20, so the class root resolves to a real
				// directory.
				if (file != null && file.length() > 1)
					rootDir = new File(resource.toURI()).getPath();
			}
			String scriptDir = rootDir + File.separator + "en" + File.separator + packageName;
			File scriptPath = new File(scriptDir + File.separator + scriptName);
			scriptStream = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
			if (scriptStream == null)
			{
				scriptName = scriptFileName + ".sql";
				scriptStream = new FileInputStream(scriptDir + File.separator + scriptName);
				if (scriptStream == null)
					throw new Exception("File " + scriptDir + File.separator + scriptName + " not found.");
			}
		}
		catch (Exception e)
		{
			throw e;
		}

		String sql = "";
		try
		{
			ScriptReader reader = new ScriptReader(new InputStreamReader(scriptStream));
			if (testMode)
			{
				System.err.println("              Reading script file :  " + scriptName);
				System.err.println("\t-------------------------------------------------------------------");
			}
			while (true)
			{
				sql = reader.getNextSql();
				if (sql == null)
					break;
				// When util.dbOut is 2, CommonShell.reformatForSqlsvr rewrites each statement
				// before it is logged and trimmed.
				if (util.dbOut == 2)
					sql = CommonShell.reformatForSqlsvr(con, sql);
				out.println("Executing statement  : " + sql);
				sql = sql.trim();
				// COMMIT statements call con.commit() rather than being executed, so a later
				// failure rolls back only to the most recent COMMIT.
				if (sql.equalsIgnoreCase("COMMIT"))
				{
					con.commit();
					continue;
				}
				executeSql(sql);
			}
		}
		catch (SQLException e)
		{
			try
			{
				if (con != null)
					con.rollback();
			}
			catch (Exception e1) {}
			// SQL failures surface as a system/sql MXSystemException carrying the error code as
			// text; other failures keep the last statement read in their message.
			Object[] params = { Integer.toString(e.getErrorCode()) };
			throw new MXSystemException("system", "sql", params, e);
		}
		catch (Exception e)
		{
			try
			{
				if (con != null)
					con.rollback();
			}
			catch (Exception e1) {}
			throw new Exception("Exception for " + sql, e);
		}
		finally
		{
			scriptStream.close();
		}
	}

}
