/*
 * Upgrade step that only runs its SQL script. runScriptFile chooses V600_15.ora, or V600_15.sqs
 * when dbIn is 2, from en/<module> under the classpath root, and falls back to V600_15.sql if that
 * file is absent. It then uses ScriptReader to execute the statements one at a time. A COMMIT line
 * commits the connection, and any failure rolls back and is rethrown wrapped.
 */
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

public class V600_15 extends AutoUpgradeTemplate implements UpgConstants
{
	
	public V600_15(Connection pCon) throws Exception 
	{
		super(pCon);
	}
	
	public V600_15(Connection pCon, PrintStream pOut) throws Exception 
	{
		super(pCon, pOut);	
	}
	
	public V600_15(Connection pCon, HashMap pParams, PrintStream pOut) throws Exception 
	{
		super(pCon, pParams, pOut);
	}
	
	public void init() throws Exception 
	{
		// Base name of the script; runScriptFile adds .ora, .sqs or .sql to it.
		scriptFileName ="V600_15";	
	}
	
	protected void runScriptFile() throws Exception 
	{
		FileInputStream scriptFile = null;
		String path = null;
		String tFile = null;
		
		try{
			String tClsName = this.getClass().getName();
			// For psdi.oilandgas.en.V600_15, idx is 4 and idx2 is 14, so moduleName is oilandgas
			// and the folder is en/oilandgas.
			int idx = tClsName.indexOf(".");
			int idx2 = 0;
			if(idx > -1){
				idx2 = tClsName.indexOf(".", idx+1);
			}	
			// the package segment after the first dot names the script folder
			String moduleName  = tClsName.substring(idx+1, idx2);
			
			String suffix = ".ora";
			// SQL Server
			if(dbIn == 2){
				suffix = ".sqs";
			}
			tFile = scriptFileName + suffix;
			URL url = this.getClass().getResource("/");
			if(url != null){
				String file = url.getFile();
				if(file != null && file.length() > 1){
					// The classpath root's URL as a file path, so "/C:/app/classes/" becomes
					// "C:\app\classes" on Windows and "/app/classes/" stays "/app/classes".
					path = new File(url.toURI()).getPath();
				}
			 }
			String pathDir = path+File.separator+"en"+File.separator+moduleName;
			File scriptPath = new File(pathDir+File.separator+tFile);
			// The database-specific file is opened only if it exists; otherwise the .sql name is
			// tried, and a missing .sql file throws FileNotFoundException.
			scriptFile = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
			 
			if(scriptFile == null){
				tFile = scriptFileName + ".sql";
				scriptFile = null;
				scriptFile = new FileInputStream(pathDir+File.separator+tFile);
				if(scriptFile == null){
					throw new Exception("File "+ pathDir+File.separator+tFile +" not found.");
				}
			}				
		}
		catch(Exception e){
			throw e;
		}
		
		String sqlStat = "";
		try {
			ScriptReader sr = new ScriptReader(new InputStreamReader(scriptFile));
			boolean readNext = true;
			if(testMode){
				System.err.println("              Reading script file :  " + tFile);
				System.err.println("    -------------------------------------------------------------------");
			}
			while(readNext){
				// getNextSql returns null when the script is used up, which ends the loop.
				sqlStat = sr.getNextSql();
				if(sqlStat == null){
					readNext = false;
				} else {
					// Statements are rewritten for SQL Server before they are logged, so the log
					// shows the text actually executed.
					if(util.dbOut == 2){
						sqlStat = CommonShell.reformatForSqlsvr(con, sqlStat);
					}
					out.println("Executing statement  : "+ sqlStat);
					sqlStat = sqlStat.trim();
					// A COMMIT line commits the connection instead of going through executeSql, so
					// commit points come from the script.
					if(sqlStat.equalsIgnoreCase("COMMIT")){
					    con.commit();
					}else{
						executeSql(sqlStat);
					}					   
				}
			}
		} catch (SQLException e) {
			try {
				if(con  != null) con.rollback(); 
			} catch (Exception ignore) {
			}
			// A SQL error is rolled back and rethrown as a system/sql error whose one parameter is
			// the vendor error code; other failures carry the failing statement text.
			Object params[] = { (new Integer(e.getErrorCode())).toString() };
			throw new MXSystemException("system", "sql", params, e);
		} catch (Exception e) {
			try {
				if(con  != null) con.rollback();
			} catch (Exception ignore) { 
			}
			throw new Exception("Exception for " + sqlStat, e);
		} finally {
			scriptFile.close();
		}
	}
}
