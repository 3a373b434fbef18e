/*
 * Upgrade step that runs its SQL script and then grants two new PLUSGORG options to groups that
 * can already read PLUSGORG. runScriptFile finds the script under en/<module> below the classpath
 * root and runs it one statement at a time, rolling back if any statement fails. process adds
 * applicationauth rows for options PLUSGADDAS and PLUSGADDFC for each matching group. On Oracle
 * the ids come from applicationauthseq; on SQL Server they are numbered by hand and the last one
 * is written back to maxsequence. Both methods use the inherited connection, the dbIn database
 * type and executeSql.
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

public class V600_07 extends AutoUpgradeTemplate implements UpgConstants
{
	
	public V600_07(Connection pCon) throws Exception 
	{
		super(pCon);
	}
	
	public V600_07(Connection pCon, PrintStream pOut) throws Exception 
	{
		super(pCon, pOut);	
	}
	
	public V600_07(Connection pCon, HashMap pParams, PrintStream pOut) throws Exception 
	{
		super(pCon, pParams, pOut);
	}
	
	public void init() throws Exception 
	{
		scriptFileName ="V600_07";
		
		// Table/column pairs given to the base template: the ORGANIZATION columns PLUSGADDFAILCODE
		// and PLUSGADDASSETSPEC.
		newPColumns = new String[][] { {"ORGANIZATION", "PLUSGADDFAILCODE"},
			{"ORGANIZATION", "PLUSGADDASSETSPEC"}
		};		
	}
	
	protected void runScriptFile() throws Exception 
	{
		FileInputStream scriptFile = null;
		String path = null;
		String tFile = null;
		
		try{
			String tClsName = this.getClass().getName();
			// For psdi.oilandgas.en.V600_07, idx is 4 and idx2 is 14, so moduleName is oilandgas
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
				System.err.println("\t-------------------------------------------------------------------");
			}
			while(readNext){
				sqlStat = sr.getNextSql();
				if(sqlStat == null){
					readNext = false;
				} else {
					// Statements are rewritten for SQL Server before they are logged, so the log
					// shows the text actually sent.
					if(util.dbOut == 2){
						sqlStat = CommonShell.reformatForSqlsvr(con, sqlStat);
					}
					out.println("Executing statement  : "+ sqlStat);
					sqlStat = sqlStat.trim();
					// A COMMIT line commits the connection directly rather than going through
					// executeSql, so the script decides where its work is committed.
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
			// the vendor error code; other failures carry the text of the failing statement.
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
	
	protected void process() throws Exception 
	{		
		ArrayList sqls = new ArrayList();
		Statement stmt = null;
		try
		{
			int seq = 0;
			// SQL Server: ids are assigned by hand, starting after the current maximum
			if(dbIn == 2){
				Statement stmt2 = null;
				try{
					stmt2 = con.createStatement();
					// New ids start above the current maximum; if this query fails, numbering
					// starts at 0, so the first id is 1.
					ResultSet rs2 = stmt2.executeQuery("select max(applicationauthid) from applicationauth");
					if(rs2.next()){
						seq = rs2.getInt(1);
					}
				} catch(Exception ee){
					seq = 0;
				}
				finally{
					if(stmt2 != null) stmt2.close();
				} 
			}
		
			stmt = con.createStatement();
			// Only groups that have READ on PLUSGORG and also exist in maxgroup are selected.
			ResultSet rs = stmt.executeQuery("select applicationauth.groupname from applicationauth, maxgroup where applicationauth.groupname = maxgroup.groupname and applicationauth.optionname = 'READ' and applicationauth.app = 'PLUSGORG'");
			while(rs.next()){
				// Quoted as a SQL literal, upper-cased and with single quotes doubled, so ops'x
				// becomes 'OPS''X'.
				String groupName = "'"+rs.getString(1).toUpperCase().replace("'", "''") + "'";
				// Oracle
				if( dbIn == 1){
					sqls.add("insert into applicationauth (app, optionname, groupname, applicationauthid)" +
						"values ('PLUSGORG','PLUSGADDAS', "+ groupName +", applicationauthseq.nextval)");
				
					sqls.add("insert into applicationauth (app, optionname, groupname, applicationauthid)" +
							"values ('PLUSGORG','PLUSGADDFC', "+ groupName +", applicationauthseq.nextval)");
				} else if( dbIn == 2){
					// Each group takes two consecutive ids: with a maximum of 100 and two groups,
					// the rows get ids 101 to 104.
					seq = seq + 1;
					sqls.add("insert into applicationauth (app, optionname, groupname, applicationauthid)" +
						"values ('PLUSGORG','PLUSGADDAS', "+ groupName +", "+seq+")");

					seq = seq + 1;
					sqls.add("insert into applicationauth (app, optionname, groupname, applicationauthid)" +
							"values ('PLUSGORG','PLUSGADDFC', "+ groupName +", "+seq+")");
				}
			}
			rs.close();
			if(!sqls.isEmpty()) {
				executeSql(sqls);
				sqls.clear();
			}
			if(dbIn == 2){
				// maxreserved is set one past the last id used, which is 105 in the example above.
				seq = seq + 1;
				sqls.add("update maxsequence set maxreserved = "+seq+" where sequencename = 'APPLICATIONAUTHSEQ'");
			}
			// The commit is queued last, after the SQL Server sequence update.
			sqls.add("commit");
			if(!sqls.isEmpty()) {
				executeSql(sqls);
				sqls.clear();
			}
		}
		catch (Exception e)
		{
			throw e;
		} 
		finally {
			if(stmt != null) stmt.close();
		}
	}
}
