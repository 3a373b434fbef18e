/*
 * Upgrade step that runs the V600_22 database script, then adds two NOT NULL columns to WORKORDER,
 * each with default 0 and paired with the LOCATIONS column of the same name. init names the script
 * and runScriptFile finds it and runs it. process calls super.process and then
 * nativeAddNotNullColumns, which validates each table, numbers the new columns and hands each one
 * to nativeAddNotNullColumnSub. nativeAddNotNullColumnSub adds the column as nullable, fills
 * existing rows with the default, and only then sets NOT NULL.
 */
package psdi.oilandgas.en;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.TreeMap;

import psdi.configure.CommonShell;
import psdi.configure.ScriptReader;
import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;
import psdi.util.MXSystemException;

public class V600_22 extends AutoUpgradeTemplate implements UpgConstants
{

	public V600_22(Connection paramConnection)
		throws Exception
	{
		super(paramConnection);
	}

	public V600_22( Connection paramConnection, java.io.PrintStream paramPrintStream)
		throws Exception 
	{
		super(paramConnection, paramPrintStream);
	}

	public V600_22(Connection paramConnection, HashMap paramHashMap, java.io.PrintStream paramPrintStream)
		throws Exception
	{
		super(paramConnection, paramHashMap, paramPrintStream);

	}

	public void init() throws Exception 
	{
		scriptFileName = "V600_22";   // base name of the script file
	}

	
	protected void process() throws Exception 
	{
		super.process(); 
		String[][] native_notnull_columns =
		{ 
			{"WORKORDER","PLUSGENVCRIT","0","LOCATIONS","PLUSGENVCRIT"},
			{"WORKORDER","PLUSGCOMCRIT","0","LOCATIONS","PLUSGCOMCRIT"}
		};
		
		nativeAddNotNullColumns( native_notnull_columns );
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
			// For psdi.oilandgas.en.V600_22 the first dot is at index 4 and the next at 14, so
			// substring(5, 14) is taken.
			int startofpackage = longClassName.indexOf(".");
			int endofpackage = 0;
			if (startofpackage > -1)
				endofpackage = longClassName.indexOf(".", startofpackage + 1);
			String packageName = longClassName.substring(startofpackage + 1, endofpackage);

			String extension = ".ora";
			// A dbIn of 2 selects V600_22.sqs and every other value selects V600_22.ora.
			if (dbIn == 2)
				extension = ".sqs";
			scriptName = scriptFileName + extension;

			URL resource = this.getClass().getResource("/");
			if (resource != null)
			{
				// The URL path as a file path, e.g. "/C:/app/classes/" becomes "C:\app\classes" on
				// Windows and "/app/classes/" stays "/app/classes".
				String file = resource.getFile();
				if (file != null && file.length() > 1)
					rootDir = new File(resource.toURI()).getPath();
			}
			String scriptDir = rootDir + File.separator + "en" + File.separator + packageName;
			File scriptPath = new File(scriptDir + File.separator + scriptName);
			scriptStream = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
			// When the database-specific file is absent, V600_22.sql in the same directory is
			// opened instead.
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
				System.err.println("  -------------------------------------------------------------------");
			}
			while (true)
			{
				sql = reader.getNextSql();
				if (sql == null)
					break;
				// When util.dbOut is 2, each statement is rewritten by
				// CommonShell.reformatForSqlsvr before it is logged; it is trimmed only after
				// logging, ahead of the COMMIT test.
				if (util.dbOut == 2)
					sql = CommonShell.reformatForSqlsvr(con, sql);
				out.println("Executing statement  : " + sql);
				sql = sql.trim();
				// A COMMIT statement calls con.commit() instead of being executed, so work up to
				// it survives a later rollback.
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
			// Rollback undoes only what ran since the last COMMIT in the script; a failing
			// rollback is ignored so the original error is the one thrown.
			try
			{
				if (con != null)
					con.rollback();
			}
			catch (Exception e1) {}
			// The SQL error code becomes the single text parameter of the system/sql
			// MXSystemException; for example, code 942 is passed as "942".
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

	/**
	 * The "native_notnull_columns" parameter is a 2 dimensional array.  
	 * Each array string-element  :
	 *    [0]=Table  [1]=Column  [2]=Default value [3]=sameas Table [4]=sameas column
	 */

	protected void nativeAddNotNullColumns(String[][] native_notnull_columns) throws Exception 
	{
		// Validation runs only when a row's table differs from the previous row's, so rows for one
		// table must be adjacent; last_table starts empty, so the first row is always checked.
		String last_table = "";
		int maxColno = 0;

		if (native_notnull_columns == null)
			return;

		for (int i=0 ; i < native_notnull_columns.length; i++) 
		{
			String[] curNotNull = native_notnull_columns[i];
			String tablename = curNotNull[0];
			String column = curNotNull[1];

			if (!tablename.equals(last_table)) 
			{
				// the table must exist and the column must not exist yet
				if (util.nativeTableExists(tablename)==false) 
				{
					throw new Exception("Persistent table " + tablename + " does not exist, cannot add column "+column+".");
				}
				if (util.nativeColumnExists(tablename, column)==true) 
				{
					throw new Exception("Cannot add column "+tablename+"."+column+" because the native column already exists."+
					" Apparently you are rerunning a failed patch.  You must first clean up or refresh the database.");
				}

				// Numbering starts from the highest column number matching the filter attributeno
				// < 990; if that is 150, PLUSGENVCRIT gets 151 and PLUSGCOMCRIT gets 152.
				maxColno = util.getMaxColno(tablename, false, "attributeno < 990");
				last_table = tablename;
			}
			
			maxColno++;
			colnoUpdateSub(tablename, column, maxColno);
			searchtypeUpdateSub(tablename, column);
			// The same-as update runs only for five-element rows, but the default in [2] is read
			// for every row.
			if (curNotNull.length == 5)
			{
				sameasUpdateSub(tablename, column, curNotNull[3], curNotNull[4]);
			}
			nativeAddNotNullColumnSub(tablename, column, curNotNull[2]);
		}
	}

	protected void nativeAddNotNullColumnSub(String tablename, String column, String default_value) throws Exception
	{
		String sql = null;
		HashMap meta = null;

		// The $MAXATTRIBUTES entry of getAttributeMeta is a TreeMap keyed by upper-case column
		// name; any failure along this chain, including a missing key, is rethrown with the same
		// message.
		try 
		{
			// the column must be defined in MAXATTRIBUTES
			meta = (HashMap) ((TreeMap) util.getAttributeMeta(tablename.toUpperCase(), false, true, false, false, false, null)
					.get("$MAXATTRIBUTES")).get(column.toUpperCase());
			if (meta == null)
				throw new Exception("Count not retrieve metadata for "+tablename+" "+column+".");
		} 

		catch (Exception e) 
		{
			throw new Exception("Count not retrieve metadata for "+tablename+" "+column+".");
		}
		
		if (!util.nativeColumnExists(tablename, column)) 
		{
			if (dbIn == 1)
				sql = "alter table " + tablename.toLowerCase() + " add "; 
			else
				sql = "alter table " + tablename.toLowerCase() + " add  ";
			// NOT NULL can only be applied after every existing row has a value, which the update
			// below supplies.
			String columnLine = util.buildColumnLine(meta, false, false, false);  // not notnull
			sql += columnLine;
			executeSql(sql);			
			
			// The default is pasted in as raw SQL text, so a string default needs its own quotes;
			// with "0" this becomes update workorder set plusgenvcrit = 0 where plusgenvcrit is
			// null.
			sql = "update "+tablename.toLowerCase()+" set "+column.toLowerCase() + " = " + default_value + " where " + column.toLowerCase() + " is null ";
			executeSql(sql);		
			
			// With dbIn 1 the constraint uses MODIFY on the column name; otherwise ALTER COLUMN
			// repeats the full column line built above, followed by not null.
			if (dbIn == 1)
				sql = "alter table " + tablename.toLowerCase() + " modify "+column.toLowerCase()+" not null "; 
			else
				sql = "alter table " + tablename.toLowerCase() + " alter column " + columnLine + " not null "; 
			executeSql(sql);
		} 
		else 
		{
			throw new Exception("Column " + tablename + "." + column + " already exists.");
		}
	}
	

	/**
	 * super.nativeAddSameasColumns runs first; afterwards only newPColumns entries with exactly
	 * two elements, table and column, are added here as nullable columns.
	 */
	protected void nativeAddSameasColumns() throws Exception 
	{
		super.nativeAddSameasColumns();
		if (newPColumns == null) return;

		// entries with only table and column are added as nullable columns
		for (int i=0; i < newPColumns.length; i++) 
		{
			String[] pentry = newPColumns[i];
			if (pentry.length == 2)
				nativeAddNullableColumnSub(pentry[0], pentry[1]);
		}
	}
		
}
