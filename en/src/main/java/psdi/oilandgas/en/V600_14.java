/*
 * Upgrade step V600_14. On Oracle (dbIn 1), runScriptFile loads V600_14.ora from en/<module> under
 * the classpath root and hands the complete text to the database as one statement; with any other
 * dbIn value the method does nothing.
 */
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
 * Runs the Oracle script file of this upgrade step as a single statement.
 */
public class V600_14 extends AutoUpgradeTemplate implements UpgConstants
{	
	public V600_14(Connection pCon) throws Exception 
	{
		super(pCon);
	}
	
	public V600_14(Connection pCon, PrintStream pOut) throws Exception 
	{
		super(pCon, pOut);	
	}
	
	public V600_14(Connection pCon, HashMap pParams, PrintStream pOut) throws Exception 
	{
		super(pCon, pParams, pOut);
	}
	
	public void init() throws Exception 
	{
		// Base name for the script; runScriptFile appends .ora to it.
		scriptFileName ="V600_14";	
	}
	
	protected void runScriptFile() throws Exception 
	{
		String path = null;
		String tFile = null;
		
		try{
			String tClsName = this.getClass().getName();
			int idx = tClsName.indexOf(".");
			int idx2 = 0;
			if(idx > -1){
				idx2 = tClsName.indexOf(".", idx+1);
			}	
			// For psdi.oilandgas.en.V600_14 this is oilandgas, which gives the folder
			// en/oilandgas.
			String moduleName  = tClsName.substring(idx+1, idx2);
			// Oracle only
			if(dbIn == 1){
				tFile = scriptFileName + ".ora";
				URL url = this.getClass().getResource("/");
				if(url != null){
					String file = url.getFile();
					if(file != null && file.length() > 1){
						// The classpath root's URL as a file path.
						path = new File(url.toURI()).getPath();
					}
				 }
				String pathDir = path+File.separator+"en"+File.separator+moduleName;

				// When the file is missing, FileNotFoundException is thrown, then printed and
				// rethrown by the catch below.
				FileInputStream scriptFile = new FileInputStream(pathDir+File.separator+tFile);
				
				StringBuffer strBuf = new StringBuffer();
			
				InputStreamReader iStReader= new InputStreamReader(scriptFile);
					BufferedReader reader = new BufferedReader(iStReader);
					// readLine removes line endings, so a newline goes back after every line to
					// stop adjacent lines from joining.
					String line = reader.readLine();
					while (line != null) 
					{
						strBuf.append(line);
						strBuf.append("\n");
						line=reader.readLine();
					}
		
					reader.close();
				String tmpStr = strBuf.toString(); 
				Statement stmt = con.createStatement();
				// Everything in the file runs through one executeUpdate, so it has to parse as a
				// single statement or block.
				stmt.executeUpdate(tmpStr);						   
				stmt.close();
			}
		}
		catch(Exception e)
		{
			// Failures are printed and rethrown, so the caller sees that the step did not run.
			e.printStackTrace();
			throw e;
		}				
	}	

}
