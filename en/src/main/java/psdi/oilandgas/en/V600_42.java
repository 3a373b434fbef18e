/*
 * Adds a PLUSGOVRWRTJPDATA row with value 1 to maxvars for each organization, then commits. init
 * names the script and registers the column; process builds one insert per orgid. When dbIn is 1,
 * each key comes from maxvarsseq.nextval. When dbIn is 2, keys come from a counter that starts
 * after the current highest maxvarsid, and maxsequence's reserved value is then moved past the
 * last key used.
 */
package psdi.oilandgas.en;

import java.io.PrintStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_42 extends AutoUpgradeTemplate implements UpgConstants {

	
	public V600_42(Connection con) throws Exception {
		super(con);
	}

	public V600_42(Connection con, PrintStream out) throws Exception {
		super(con, out);
	}

	public V600_42(Connection con, HashMap colMap, PrintStream out) throws Exception {
		super(con, colMap, out);
	}
	
	protected void init() throws Exception {
    scriptFileName = "V600_42";
		sameasNPcolumns 	= new String[][]{ {"MAXVARINPUT","PLUSGOVRWRTJPDATA"} };
	}
	
	protected void process() throws Exception {
	
		ArrayList 		commands 	= new ArrayList();
		Statement 		s			= null;
		ResultSet		rs			= null;
		String 			orgId		= null;
		int maxVarsId = 0;
		
		try {
			if ( dbIn == 2) {
				/* Get max key */
				
				  rs = null;
				  s = null;
				  try {
					  s = con.createStatement() ;
					  rs = s.executeQuery("select max(maxvarsid) from maxvars");
				  
					  // On an empty table max() returns SQL NULL, which getInt reads as 0, so keys
					  // start at 1.
					  if ( rs.next() )
					  		maxVarsId = rs.getInt(1);
					  
					  rs.close();
				  } catch( Exception e ) {
				  	// If the max query fails, keys also start at 1.
				  	maxVarsId = 0;
				  } finally {
				  	if ( s != null )
				  		s.close();
				  }
			}/* End if (MSSQL) */
			
			s = con.createStatement();
			rs = s.executeQuery("select organization.orgid from organization") ;
			
			while( rs.next() ) {
				orgId = rs.getString(1).toUpperCase();
				   // Doubling quotes keeps an org ID such as O'NEIL as the single literal
				   // 'O''NEIL'.
				   orgId = "'"+orgId.replace("'", "''")+"'";
			    if ( dbIn == 1 )
					commands.add("insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" +
							  "values ('PLUSGOVRWRTJPDATA', 1, "+orgId+", null, maxvarsseq.nextval)");
					 else
					 if ( dbIn == 2) {
						maxVarsId++;
						commands.add("insert into maxvars ( varname, varvalue, orgid, siteid, maxvarsid )" +
								  "values ('PLUSGOVRWRTJPDATA', 1, "+orgId+", null,"+maxVarsId+")");
					 }
			}/* End while */
			
			rs.close();
			
			if ( !commands.isEmpty()) {
		        executeSql( commands );
				commands.clear();
			}/* End if */ 
			
			if ( dbIn == 2 ) {
			/* Now we need to update max sequence ... */
				maxVarsId++;
				commands.add("update maxsequence set maxreserved = "+maxVarsId
						+" where sequencename = 'MAXVARSSEQ'");
			}
			// The commit comes last, so it covers the sequence update made in the same batch.
			commands.add("commit");
			if ( !commands.isEmpty()) {
		        executeSql( commands );
				commands.clear();
			}/* End if */ 
			
		} catch ( Exception ex ) {
			throw ex;
		} finally {
			if ( s != null )
				s.close();
		} /* End try .. catch ... finally */
		
	} /* End process() */
}
