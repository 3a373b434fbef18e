/*
 * Upgrade step that runs the V600_24 script and lists three views, WOACTIVITY, WOCHANGE and
 * WORELEASE, in changeViews for the base AutoUpgradeTemplate. init sets those two fields.
 * runScriptFile locates the script under the class root, runs its statements one at a time and
 * rolls back when one fails.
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

public class V600_24 extends AutoUpgradeTemplate implements UpgConstants
{

	public V600_24(Connection paramConnection)
		throws Exception
	{
		super(paramConnection);
	}

	public V600_24( Connection paramConnection, java.io.PrintStream paramPrintStream)
		throws Exception 
	{
		super(paramConnection, paramPrintStream);
	}

	public V600_24(Connection paramConnection, HashMap paramHashMap, java.io.PrintStream paramPrintStream)
		throws Exception
	{
		super(paramConnection, paramHashMap, paramPrintStream);

	}

	public void init() throws Exception
	{
		// super.init is not called here, so only these two fields are assigned.
		scriptFileName = "V600_24";
		changeViews = new String[] {"WOACTIVITY", "WOCHANGE", "WORELEASE" };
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
			// For psdi.oilandgas.en.V600_24, dots at 4 and 14 give substring(5, 14), which is the
			// directory name under en.
			int startofpackage = longClassName.indexOf(".");
			int endofpackage = 0;
			if (startofpackage > -1)
				endofpackage = longClassName.indexOf(".", startofpackage + 1);
			String packageName = longClassName.substring(startofpackage + 1, endofpackage);

			String extension = ".ora";
			// dbIn 2 picks the .sqs script and any other value picks .ora; a missing file falls
			// back to V600_24.sql in the same directory.
			if (dbIn == 2)
				extension = ".sqs";
			scriptName = scriptFileName + extension;

			URL resource = this.getClass().getResource("/");
			if (resource != null)
			{
				String file = resource.getFile();
				// The URL path as a file path, e.g. "/C:/app/classes/" becomes "C:\app\classes" on
				// Windows and "/app/classes/" stays "/app/classes".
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
			// getNextSql hands out one statement per call and returns null at the end of the file,
			// which ends the loop.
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
				if (util.dbOut == 2)
					sql = CommonShell.reformatForSqlsvr(con, sql);
				out.println("Executing statement  : " + sql);
				sql = sql.trim();
				// A statement equal to COMMIT, ignoring case and surrounding spaces, commits the
				// work so far instead of being executed.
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
				// Rollback errors are swallowed, so the exception thrown below reflects the
				// statement that failed.
				if (con != null)
					con.rollback();
			}
			catch (Exception e1) {}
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
			// The stream is closed whether the script succeeded or failed.
			scriptStream.close();
		}
	}
}
