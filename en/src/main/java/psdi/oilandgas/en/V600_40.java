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

public class V600_40 extends AutoUpgradeTemplate implements UpgConstants {

	
	public V600_40(Connection con) throws Exception {
		super(con);
	}

	public V600_40(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}

	public V600_40(Connection con, HashMap colMap, PrintStream out) throws Exception {
		super(con, colMap, out);
	}
	
	public void init() throws Exception {
    scriptFileName = "V600_40";
	newPColumns = new String[][] {{"ORGANIZATION","PLUSGFCLASTRUN"},
								 							 {"ORGANIZATION","PLUSGASLASTRUN"}};
	}

	/**
	 * Runs the V600_40 script one statement at a time through ScriptReader, unlike the
	 * single-batch steps.
	 */
	protected void runScriptFile() throws Exception {


		 FileInputStream is 		= null;
		 URL 		classUrl;
		 String		path			= null;
		 String 	fileName, finalDir; 
		 String 	prgName;
		 int 		startIndex, endIndex;
		 String extn; 

		 int running = 1;
		 String currentSql = "";

		 try {
				 /* First get the class name of this program */
				prgName		= this.getClass().getName();
				// For psdi.oilandgas.en.V600_40 the first dot is at 4 and the next at 14, so
				// substring(5, 14) gives "oilandgas".
				startIndex 	= prgName.indexOf(".");
				endIndex   	= 0;

				if( startIndex > -1) {
					endIndex = prgName.indexOf(".",startIndex+1);
				} /* End if */
				/* Determine product from the second package segment */
				prgName	= prgName.substring(startIndex+1,endIndex);
				 // dbIn 2 reads the .sqs script; every other value reads the .ora script.
				 extn = ".ora";
				if ( dbIn == 2)
					extn = ".sqs";

					fileName = scriptFileName+extn;

				classUrl = this.getClass().getResource("/");
				if ( classUrl != null ) {
					String file = classUrl.getFile();
					if ( file != null && file.length() > 1 ) {
						// The URL path as a file path, so "/C:/classes/" becomes "C:\classes" on
						// Windows and "/classes/" stays "/classes".
						path = new File(classUrl.toURI()).getPath();
					}
				}
					finalDir   = path + File.separator + "en" + File.separator + prgName;

            File scriptPath = new File(finalDir+File.separator+fileName);
            is = scriptPath.exists() ? new FileInputStream(scriptPath) : null;
            if (is == null)
            {
				fileName = scriptFileName+".sql";
				is = null;
				is = new FileInputStream(finalDir+File.separator+fileName);
				if ( is == null ) 
				    throw new Exception("File "+finalDir+File.separator+fileName+" not found.");
            } /* End if */

        } catch (Exception e) {
            // Errors locating or opening the script propagate unchanged, before any statement has
            // run.
            throw e;
        } /* End try .. catch */

/* -------------- Now Process the file -------------- */
/* Reset the variable currentSql */
				currentSql 	= "";
        try {
            /* Use ScriptReader object to read & format the SQL statements */
            ScriptReader s = new ScriptReader(new InputStreamReader(is));
            if ( testMode ) {
                System.err.println("              Reading script file :  " + fileName);
                System.err.println("\t-------------------------------------------------------------------");
            } /* End if */
            /* Go thru the loop until EOF reached */
            while (running != 0)  {
                /* Update the value of currentsql with the next complete sql */
                currentSql = s.getNextSql();

                /* If EOF the returned value is null ---> stop processing */
                if (currentSql == null)  {
                    running = 0;
                } else {
                	// Reformatting depends on the target type util.dbOut, which is checked
                	// separately from dbIn that chose the file.
                	if ( util.dbOut == 2 )
                		currentSql = CommonShell.reformatForSqlsvr(con,currentSql);
					out.println("Executing statement  : "+currentSql);
					// Trimmed so a COMMIT line with surrounding whitespace is recognised; the log
					// line above shows the untrimmed text.
					currentSql = currentSql.trim();
					// A COMMIT line commits the work so far, so a later failure rolls back only to
					// that point.
					if (currentSql.equalsIgnoreCase("COMMIT")) {
						con.commit();
					} else
						executeSql(currentSql);
                } /* End if : sql == null */
            } /* End while : running != 0 */
        } catch ( SQLException se ) {
			// Rollback failures are swallowed so the original error is the one that is thrown.
			try {
				if ( con != null )
					con.rollback();
			}catch ( Exception e ) {}
            // The SQL error code becomes the message parameter, and the SQLException is kept as
            // the cause.
            Object[] vparams = {new Integer ( se.getErrorCode()).toString()};
            throw new MXSystemException("system", "sql", vparams,  se );
        } catch (Exception e)  {
			try {
				if ( con != null )
					con.rollback();
			}catch ( Exception ex) {}

			// Other failures report the statement that was being processed.
			throw new Exception("Exception for "+currentSql, e);
        } finally {
			is.close();
        } /* End try .. catch */
	} /* End runScriptFile() */
}
