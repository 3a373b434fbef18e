package psdi.oilandgas.en;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

/**
 * Upgrade step that runs the Oracle script V600_37.ora for this product, and does nothing when
 * dbIn is not 1.
 */
public class V600_37 extends AutoUpgradeTemplate implements UpgConstants {

	
	public V600_37(Connection con) throws Exception {
		super(con);
	}

	public V600_37(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}

	public V600_37(Connection con, HashMap colMap, PrintStream out) throws Exception {
		super(con, colMap, out);
	}
	
	/**
	 * Base name of the script file; runScriptFile appends ".ora" to it.
	 */
	public void init() throws Exception {
        scriptFileName = "V600_37";
	}
	 protected void runScriptFile() throws Exception {
		
		 
		 FileInputStream is 		= null;
		 URL 		classUrl;
		 String		path			= null;
		 String 	fileName, finalDir; 
		 String 	prgName;
		 int 		startIndex, endIndex;
		 StringBuffer	wholeFile;
		 
		 try {
				 /* First get the class name of this program */ 
				prgName		= this.getClass().getName();
				// For psdi.oilandgas.en.V600_37 the first dot is at 4 and the next at 14, so
				// substring(5, 14) gives "oilandgas".
				startIndex 	= prgName.indexOf(".");
				endIndex   	= 0; 
				
				if( startIndex > -1) {
					endIndex = prgName.indexOf(".",startIndex+1);
				} /* End if */
				/* Determine product from the second package segment */
				prgName	= prgName.substring(startIndex+1,endIndex);
				
				
			  if ( dbIn == 1) {
					
					 fileName = scriptFileName+".ora";
					 classUrl = this.getClass().getResource("/");
					 if ( classUrl != null ) {
						 String file = classUrl.getFile();
						 if ( file != null && file.length() > 1 ) {
							// The URL path as a file path, so "/C:/classes/" becomes "C:\classes"
							// on Windows and "/classes/" stays "/classes".
							path = new File(classUrl.toURI()).getPath();
						 }
					 }
					finalDir   = path + File.separator + "en" + File.separator + prgName;
					is = new FileInputStream(finalDir+File.separator+fileName);
					
					/* Now read the whole script and run it on the db */
					 wholeFile		= new StringBuffer();
					 String  sqlStr, fullSqlStr;
					 BufferedReader br;
					 InputStreamReader isr;
				  	 
					 isr= new InputStreamReader(is);
					 br = new BufferedReader(isr);
					 

					sqlStr 	= br.readLine();
					while(sqlStr != null ) {
						wholeFile.append(sqlStr).append("\n");
						sqlStr   = br.readLine();
					}/* end while */
					
					br.close();
					fullSqlStr = wholeFile.toString();
					
					// The whole file goes to the driver as one statement, so the script must be a
					// single statement or block.
					Statement stmt = con.createStatement();
					stmt.executeUpdate(fullSqlStr);
					stmt.close();
			  } /* End if dbIn == 1 */
		}catch(Exception e) {
			// Every failure, including a missing file, is printed and passed on to the caller.
			e.printStackTrace();
			throw e;
		}
	 }
}
