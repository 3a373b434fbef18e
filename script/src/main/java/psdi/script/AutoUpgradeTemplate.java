/*
 * Runs one database upgrade step from its constructor. It opens a log and checks that the tables
 * and columns named in the subclass's arrays are in the expected native state. It then runs a
 * script file of SQL statements and commits, repairs attribute metadata rows (attribute numbers,
 * search types, copied type metadata), and builds the native tables, columns, views and indexes
 * those arrays describe. Subclasses set scriptFileName and the arrays, usually in init(), and may
 * add work in process(). Every statement goes through executeSql on the shared connection, which
 * also writes it to the log.
 */
package psdi.script;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import psdi.configure.CommonShell;
import psdi.configure.ScriptReader;
import psdi.configure.UpgConstants;
import psdi.configure.Util;
import psdi.util.MXSystemException;

public class AutoUpgradeTemplate implements UpgConstants {


/**
 * Log stream for executed statements. When null at validate time, validate opens
 * scriptFileName.log, and the constructor closes the stream only in that case, never one the
 * caller passed in.
 */
protected PrintStream out = null;
protected Connection con = null;
protected Util util = null;
/**
 * 999 is the "platform unknown" marker. The constructor replaces it with util.dbIn and aborts if
 * it is still 999.
 */
protected int dbIn = 999;
/**
 * These literals are replaced in the constructor by util.getYes()/getNo(), so the metadata SQL
 * compares against the flag form the database actually stores.
 */
protected String sYes = "Y";
protected String sNo = "N";
/**
 * Set when the -t key is passed. Each statement, its success and the script name are then echoed
 * to System.err.
 */
protected boolean testMode = false;

/**
 * Base name without extension. runScriptFile appends .ora, .sqs or .sql and validate appends .log,
 * so it must be set before validate runs, for example in init().
 */
protected String scriptFileName = null;

/**
 * Table names that validationChecks requires to have no native table yet.
 */
protected String newNPTables[] = null;
/**
 * Tables built natively by nativeCreateOtherTables. Validation fails if any of them already exists
 * natively.
 */
protected String newPTables[] = null;
/**
 * Object names whose attributes fixAttributeno renumbers from 1 and for which nativeCreateViews
 * runs a create view statement.
 */
protected String changeViews[] = null;

/**
 * Rows of {table, column} or {table, column, srcTable, srcCol}. Four-element rows also get type
 * metadata copied from the source and cause a missing table to be created.
 */
protected String colsNewPTables[][] = null;
/**
 * Rows of {table, column} or {table, column, srcTable, srcCol} for columns added to tables that
 * must already exist. Only four-element rows get a native column from nativeAddSameasColumns.
 */
protected String newPColumns [][] = null;
/**
 * Same row layout. These are renumbered and have their searchtype mapped, and four-element rows
 * get type metadata copied, but no native column is added for them.
 */
protected String sameasNPcolumns [][] = null;

// possible indexes to add on new columns.  
// array( index[ table, index name, columns])
protected String newIndexArray[][][] = null; 
/**
 * Same layout as newIndexArray, but each entry is built with the unique flag set.
 */
protected String newUniqueIndexArray[][][] = null; 
	



/**
 * Only the presence of a key equal to -t (in any case) matters, and the values are ignored. parms
 * is never null here because the constructor substitutes an empty map.
 */
protected void acceptParams  (HashMap parms) throws Exception {
	// give params a try
	Set s = parms.keySet();
	for (Iterator it = s.iterator(); it.hasNext();) {
		String key = (String)it.next();
		if (key.equalsIgnoreCase("-t")) testMode = true;
	}

}

/**
 * Hook that runs after acceptParams and before validate. It is empty here, so any array left null
 * is treated as "nothing to do" by every later step.
 */
protected void init () throws Exception {

}

/**
 * If the log cannot be opened, the exception is swallowed and out stays null, so executeSql just
 * skips logging.
 */
protected void validate () throws Exception {
	// lets get the output file going
	if (out == null) {
	  try {
		  File outf = new File(scriptFileName+".log");
		  FileOutputStream fs = new FileOutputStream(outf);
		  out = new  PrintStream(fs, true);
	  }
	  catch (Exception e2) {
	  }
	}

	try {
	  validationChecks();
	}
	catch (Exception e) {
	  String msg = e.getMessage();
	  // Only the message is carried into the new exception, with advice to rerun appended. A
	  // failure here means the script has not run yet.
	  throw new Exception(msg+"\r\n You should fix the problem and then rerun the auto upgrade.");
	}

}

/**
 * Each check throws at the first violation. Rows in colsNewPTables are checked only when their
 * table already exists natively: the column must then exist too, and, except for rowstamp, it must
 * have a non-user-defined maxattribute row. Rows in newPColumns need an existing table and a
 * column that does not exist yet.
 */
protected void validationChecks() throws Exception {
	// Make sure native table doesn't already exist
	if (newNPTables != null) {
		for (int i = 0; i < newNPTables.length; i++) {
			String table = newNPTables[i];
			if (util.nativeTableExists(table)) throw new Exception("Cannot add non-persistent table "+table+" because a native table already exists.");
		}
	}
	if (newPTables != null) {
		for (int i = 0; i < newPTables.length; i++) {
			String table = newPTables[i];
			if (util.nativeTableExists(table))	throw new Exception("Cannot add table "+table+" because a native table already exists."+
				" Apparently you are rerunning a failed patch.  You must first clean up or refresh the database.");
		}
	}

	// If the persistent table already exists, the column must exist with meta that is not userdef
	if (colsNewPTables != null) {
		for (int i = 0; i < colsNewPTables.length; i++) {
			String  []arr = colsNewPTables[i];
			String table = arr[0];
			String col = arr[1];

			if (util.nativeTableExists(table)) {
				if (!util.nativeColumnExists(table,col)) {
					throw new Exception("Persistent table "+table+" already exists, but does not have column "+col+".");
				}
				else {
					// rowstamp is exempt from the metadata check, so an existing table only needs
					// that column natively.
					if (!col.equals("rowstamp")) {
					String metaWC = "select * from maxattribute where objectname = '"+table.toUpperCase()+"'"+
						" and attributename = '"+col.toUpperCase()+"' and userdefined = '"+sNo+"'";
					// Requires a maxattribute row for the upper-cased names whose userdefined flag
					// equals sNo.
					if (!util.rowFound(metaWC))
						throw new Exception("Persistent attribute "+table+"."+col+" already exists, but is missing metadata or has user-defined metadata.");
					
					}

				}
			}
		}
	}

	// Make sure native column doesn't already exist
	if (newPColumns != null) {
		for (int i = 0; i < newPColumns.length; i++) {
			String  []arr = newPColumns[i];
			String table = arr[0];
			String col = arr[1];
	
			if (!util.nativeTableExists(table)) {
				throw new Exception("Persistent table "+table+" does not exist, cannot add column "+col+".");
			}

			if (util.nativeColumnExists(table,col)) {
				throw new Exception("Cannot add column "+table+"."+col+" because the native column already exists."+
					" Apparently you are rerunning a failed patch.  You must first clean up or refresh the database.");
			}
	
		}
	}
}

/**
 * Commits right after the script, so its work is committed before the metadata repair and DDL
 * steps run.
 */
protected void doMasterScript() throws Exception {

		runScriptFile();

		executeSql("commit");
}

/**
 * Assigns attributeno for new columns. The counter is reset from getMaxColno each time a row's
 * table differs from the previous row's table, and is then incremented per row. Example: if the
 * max for ASSET is 12, rows ASSET.A and ASSET.B get 13 and 14, and a following WO row starts again
 * from WO's own max.
 */
protected void fixAttributeno() throws Exception {

	// fix  newPColumns
	String oldTableName = "";
	int colno = 0;
	if (newPColumns != null) {
		for (int i = 0; i < newPColumns.length; i++) {
			String  []arr = newPColumns[i];
			String table = arr[0];
			String col = arr[1];

			if (!table.equals(oldTableName)) {
				colno = util.getMaxColno(table,false,"attributeno < 990");
				oldTableName = table;
			}
			colno++;
			colnoUpdateSub(table,col,colno);
		}
	}

	// now fix sameasnpcolumns
	oldTableName = "";
	colno = 0;
	if (sameasNPcolumns != null) {
		for (int i = 0; i < sameasNPcolumns.length; i++) {
			String  []arr = sameasNPcolumns[i];
			String table = arr[0];
			String col = arr[1];

			if (!table.equals(oldTableName)) {
				colno = util.getMaxColno(table,false,"attributeno < 990");
				oldTableName = table;
			}
			colno++;
			colnoUpdateSub(table,col,colno);
		}
	}

	// now fix any changed views
	if (changeViews != null) {
		for (int i = 0; i < changeViews.length; i++) {
			String objectName = changeViews[i];

			// Numbering for each view restarts at 1 and follows the key order of the
			// $MAXATTRIBUTES TreeMap. Example: stored numbers 1, 2, 5 become 1, 2, 3, and only the
			// third row is updated.
			colno = 0;
			TreeMap tm = util.getAttributeMeta(objectName,true,false,false,false,true,objectName);
			TreeMap attTM = (TreeMap) tm.get("$MAXATTRIBUTES");
			for (Iterator it = attTM.keySet().iterator(); it.hasNext(); ) {
				Object key = it.next();
				HashMap colHM = (HashMap) attTM.get(key);
				String col = (String) colHM.get("ATTRIBUTENAME");
				String attno = (String) colHM.get("ATTRIBUTENO");

				colno++;
				// ATTRIBUTENO must be numeric text; otherwise the Integer constructor throws
				// NumberFormatException.
				if (colno != (new Integer(attno)).intValue())
					colnoUpdateSub(objectName,col,colno);
			}
		}
	}

}

/**
 * The same SET and WHERE text is applied to maxattribute and maxattributecfg, matching on
 * upper-cased names, so both tables get the same number.
 */
protected void colnoUpdateSub(String table, String col, int colno)	throws Exception {

	String s = "set attributeno = "+colno+
		" where objectname = '"+table.toUpperCase()+"'"+
		" and attributename = '"+col.toUpperCase()+"'";
	executeSql("update maxattribute "+s);
	executeSql("update maxattributecfg "+s);
}

/**
 * Rows of any other length are skipped, so two-element entries keep their own maxtype, length and
 * scale.
 */
protected void fixSameAs()  throws Exception {

	// Call sub for all possible columns from all kinds of columns
	// only entries in the form of objectname, attributename, table from, col from are used
	if (sameasNPcolumns != null) {
	for (int i = 0; i < sameasNPcolumns.length; i++) {
		String  []arr = sameasNPcolumns[i];
			if (arr.length == 4)
				sameasUpdateSub(arr[0],arr[1],arr[2],arr[3]);
		}
	}

	if (newPColumns != null) {
	for (int i = 0; i < newPColumns.length; i++) {
		String  []arr = newPColumns[i];
			if (arr.length == 4)
				sameasUpdateSub(arr[0],arr[1],arr[2],arr[3]);
		}
	}

	if (colsNewPTables != null) {
	for (int i = 0; i < colsNewPTables.length; i++) {
		String  []arr = colsNewPTables[i];
			if (arr.length == 4)
				sameasUpdateSub(arr[0],arr[1],arr[2],arr[3]);
		}
	}


}

/**
 * Each correlated subquery reads the source attribute's value from maxattribute only, including
 * for the maxattributecfg update. If no source row matches, SQL's scalar subquery yields null for
 * that field.
 */
protected void sameasUpdateSub (String targetTable, String targetCol, String srcTable, String srcCol) 
	throws Exception
{
	// let's try to fix everything in maxattribute and maxattributecfg
	// copy the shared meta : maxtype, length, scale
	String []meta = { "maxtype","length", "scale"};

	for (int i=0; i < meta.length; i++) {
		String col = meta[i];
		
		String s = " set "+col+" = (select "+col+" from maxattribute where objectname = '"+srcTable.toUpperCase()+"'"+
			" and attributename = '"+srcCol.toUpperCase()+"') where objectname = '"+targetTable.toUpperCase()+"'"+
			" and attributename = '"+targetCol.toUpperCase()+"'";

		executeSql("update maxattribute "+s);
		executeSql("update maxattributecfg "+s);
	
	}

}

/**
 * Only four-element rows are handled, and each column is added only if it is not already native,
 * so repeating this step issues no second alter.
 */
protected void nativeAddSameasColumns()	throws Exception {

	// Add nullable native columns for the newpcolumns entries that are same-as columns.
	if (newPColumns == null) return;
	for (int i = 0; i < newPColumns.length; i++) {
		String  []arr = newPColumns[i];
		if (arr.length == 4) {
			String targetTable = arr[0];
			String targetCol = arr[1];
				nativeAddNullableColumnSub (targetTable,targetCol);
		}
	}
}

/**
 * Any failure while reading the metadata, including a missing entry for the upper-cased column, is
 * reported as the same generic exception. The column definition text comes entirely from
 * buildColumnLine and the metadata map.
 */
protected void nativeAddNullableColumnSub(String table, String col)	throws Exception {


	HashMap colMeta = null;
	try {
		TreeMap tm = util.getAttributeMeta(table.toUpperCase(),false,true,false,false,false,null);
		TreeMap attTM = (TreeMap) tm.get("$MAXATTRIBUTES");
		colMeta = (HashMap) attTM.get(col.toUpperCase());
		if (colMeta == null) throw new Exception("Count not retrieve metadata for "+table+" "+col+".");
	}
	catch (Exception e) {
		throw new Exception("Count not retrieve metadata for "+table+" "+col+".");
	}

	if (!util.nativeColumnExists(table,col)) {
		String addLine= "alter table "+table.toLowerCase()+" add ";

		String oneLine = addLine+util.buildColumnLine(colMeta,false,false,false);
		executeSql(oneLine);


	}
}


/**
 * Alters an existing native column to match its metadata and does nothing if the column is absent.
 * With dbIn 1 the statement uses "modify" and otherwise "alter column"; with dbIn 2 the whole
 * definition comes from buildColumnLine called with different flags.
 */
protected void nativeAlterColumnSub (String table, String col) throws Exception {
	
	HashMap colMeta = null;

	try {
		TreeMap tm = util.getAttributeMeta(table.toUpperCase(),false,true,false,false,false,null);
		TreeMap attTM = (TreeMap) tm.get("$MAXATTRIBUTES");
		colMeta = (HashMap) attTM.get(col.toUpperCase());
		if (colMeta == null) throw new Exception("Count not retrieve metadata for "+table+" "+col+".");
	}
	catch (Exception e) {
		throw new Exception("Count not retrieve metadata for "+table+" "+col+".");
	}

	if (util.nativeColumnExists(table,col)) {
		String alterStart = null;
		if (dbIn == 1) 
			alterStart = "alter table "+table.toLowerCase()+" modify ";
		else
			alterStart = "alter table "+table.toLowerCase()+" alter column ";

		String oneLine = null;
		if (dbIn == 2) {
			oneLine = alterStart+util.buildColumnLine(colMeta,false,true,true);
		}
		else {
			// Determine if current column is notnullable
			// if it is not, then we possibly have to make it not nullable... 

			String metaRequired = (String)colMeta.get("REQUIRED");
			// sNo means "currently nullable". It becomes sYes when user_tab_columns reports
			// nullable = 'N'.
			String currNullable = sNo;

			String nullWC = "select * from user_tab_columns where table_name = '"+table.toUpperCase()+"'"+
				" and column_name = '"+col.toUpperCase()+"'"+
				" and nullable = 'N'";

			if (util.rowFound(nullWC)) currNullable = sYes;

			oneLine = alterStart+util.buildColumnLine(colMeta,false,false,true);

			// " not null" is appended only when REQUIRED is sYes and the column is currently
			// nullable. Example: REQUIRED sYes with a nullable column gives sNo != sYes, so the
			// clause is added; if the column is already not null, or REQUIRED is sNo, nothing is
			// appended.
			if (!currNullable.equals(metaRequired)) {
				if (metaRequired.equals(this.sYes)) 	oneLine += " not null";
			}
		}

		executeSql(oneLine);
	}
}

/**
 * Table names are collected upper-cased as HashMap keys, so a table named in several rows is
 * created once. HashMap order is unspecified, so tables may be created in any order.
 */
protected void nativeCreateSameasTables()  throws Exception {
	
	if (colsNewPTables == null) return;
	HashMap newPTableNP = new HashMap ();
	for (int i = 0; i < colsNewPTables.length; i++) {
		String  []arr = colsNewPTables[i];
			if (arr.length == 4) {
				String targetTable = arr[0];
				// a table can appear in several entries.
				if (!util.nativeTableExists(targetTable))
					newPTableNP.put(targetTable.toUpperCase(),"");
			}
	}

	// if  empty, nothing to do
	if (newPTableNP.isEmpty()) return;

	// create each collected table
	Set ks = newPTableNP.keySet();
	for (Iterator it = ks.iterator(); it.hasNext();) {
		String table = (String) it.next();

			nativeCreateTableSub(table);
	}


}

/**
 * Tables that already exist natively are skipped inside nativeCreateTableSub, not here.
 */
protected void nativeCreateOtherTables() throws Exception {
	// if  empty, nothing to do
	if (newPTables == null) return;

	for (int i = 0; i < newPTables.length; i++) {
			nativeCreateTableSub(newPTables[i]);
	}
}

/**
 * Creates the table from its metadata, then adds rowstamp triggers. The storage partition is
 * written into maxtable and maxtablecfg before the metadata is read, and the same def value is
 * passed to buildCreateTableStatement. The trigger SQL runs only after the create, since it
 * targets the new table.
 */
protected void nativeCreateTableSub(String newTable) 
	throws Exception
{
	String newTableUC = newTable.toUpperCase();

	// no need to recreate native table
	if (util.nativeTableExists(newTableUC)) return;

	// use the default storage partition
	String def = util.getDefaultStoragePartition(true);
	executeSql ("update maxtable set storagepartition = '"+def+"' where tablename = '"+newTableUC+"'");
	executeSql ("update maxtablecfg set storagepartition = '"+def+"' where tablename = '"+newTableUC+"'");

	HashMap objectHM = null;
	try {
		TreeMap tm = util.getObjectMeta(newTableUC,false,true,false,true,false,false,false);
		objectHM = (HashMap) tm.get(newTableUC);
	}
	catch (Exception e) {
		throw new Exception("Count not retrieve metadata for "+newTableUC+".");
	}

	String createSql = util.buildCreateTableStatement(objectHM,true,false,def,true);
	executeSql(createSql);

	// Add the rowstamp triggers

	String rsSql = util.getRowstampTriggerSql(newTableUC,true);
	executeSql(rsSql);
}

/**
 * Runs a create view for every listed name with no existence check. Unlike table creation, a
 * metadata read failure propagates unwrapped.
 */
protected void nativeCreateViews() throws Exception {

	if (changeViews == null) return;
	for (int i = 0; i < changeViews.length; i++) {
		String viewName = changeViews[i];

		HashMap objectHM = null;
		TreeMap tm = util.getObjectMeta(viewName,true,true,false,true,false,false,true);
		objectHM = (HashMap) tm.get(viewName.toUpperCase());


		String createSql = util.buildCreateViewStatement(objectHM,false,false);
		executeSql(createSql);
	}


}


/**
 * Every row in the three arrays is handled whatever its length, using only the first two elements.
 */
protected void fixSearchType() throws Exception {

	if (newPColumns != null) {
	for (int i = 0; i < newPColumns.length; i++) {
		String  []cols = newPColumns[i];
			searchtypeUpdateSub(cols[0],cols[1]);
	}
	}


		if (sameasNPcolumns != null) {
		for (int i = 0; i < sameasNPcolumns.length; i++) {
			String  []cols = sameasNPcolumns[i];
				searchtypeUpdateSub(cols[0],cols[1]);
		}
		}

	if (colsNewPTables != null) {
	for (int i = 0; i < colsNewPTables.length; i++) {
		String  []cols = colsNewPTables[i];
			searchtypeUpdateSub(cols[0],cols[1]);
	}
	}

	
}

/**
 * Replaces the stored searchtype with the value of the SEARCHTYPE synonymdomain row whose maxvalue
 * equals it and whose defaults is 1. If no such row exists, the subquery yields null.
 */
protected void searchtypeUpdateSub(String objectname, String attributename) throws Exception {

	String s = " set searchtype = (select value from synonymdomain "+
	  "where domainid = 'SEARCHTYPE'  and defaults = 1 and maxvalue = searchtype) "+
	  " where objectname = '"+objectname.toUpperCase()+"' and "+
	  " attributename = '"+attributename.toUpperCase()+"'";
	executeSql("update maxattribute "+s);
	executeSql("update maxattributecfg "+s);
}

// process() hook to do it all in between the main processing.
protected void process() throws Exception {

}


/**
 * Each entry is {{table}, {index name}, {columns...}}. If addIndex throws, the message is logged
 * and the list stays empty, so executeSql does nothing and the loop goes on to the next entry.
 */
protected void newIndexes()	
	throws Exception
{
	// if null then nothing
	if (newIndexArray == null) return;

	for (int i = 0; i < newIndexArray.length; i++) {
		String [][] arr = newIndexArray[i];
		String []  objectArr = arr[0];
		String [] ixArr  = arr[1];
		String [] colArr  = arr[2];
		ArrayList commands = new ArrayList();
		try {
			commands = util.addIndex(objectArr[0],colArr,ixArr[0],false, null);
		}
		catch (Exception e) {
			if (out != null) out.println(e.getMessage());
		}
		executeSql(commands);
	}
}

/**
 * Same entry layout and failure handling as newIndexes, with the unique flag passed to addIndex.
 */
protected void newUniqueIndexes()	
	throws Exception
{
	// if null then nothing
	if (newUniqueIndexArray == null) return;

	for (int i = 0; i < newUniqueIndexArray.length; i++) {
		String [][] arr = newUniqueIndexArray[i];
		String []  objectArr = arr[0];
		String [] ixArr  = arr[1];
		String [] colArr  = arr[2];
		ArrayList commands = new ArrayList();
		try {
			commands = util.addIndex(
				objectArr[0],colArr,ixArr[0],true, null);
		}
		catch (Exception e) {
			if (out != null) out.println(e.getMessage());
		}
		executeSql(commands);
	}
}


/**
 * Returns {position, subposition} of the first matching maxmenu row, or {"", ""} if none matches.
 * The entries can be null when the columns are null. All four keys are upper-cased before
 * matching.
 */
public String [] menuGetPositionAndSub(String menutype, String app, String elementtype, String keyvalue) 
	throws Exception
{
	String []posArr = { "" , ""};
	Statement sql = null;
	String query = "select position, subposition from maxmenu where menutype = '"+menutype.toUpperCase()+"' and moduleapp = '"+app.toUpperCase()+
		"' and elementtype = '"+elementtype.toUpperCase()+"' and keyvalue = '"+keyvalue.toUpperCase()+"'";

	try {
		sql = con.createStatement();
		ResultSet rs = sql.executeQuery(query);
		if (rs.next()) {
			posArr[0] = rs.getString(1);
			posArr[1] = rs.getString(2);
		}
	}
	finally {
		if (sql != null) sql.close();
	}

	return posArr;
}

/**
 * Probes position, position+1, and so on until no row in that menutype and app uses it. Example:
 * if 5 and 6 are taken, "5" gives "7"; a free "5" is returned unchanged. position must parse as an
 * integer.
 */
public String  menuGetNextPosition(String menutype, String app, String position)
	throws Exception
{
	int newpos = new Integer(position).intValue();

	String query = "select 1 from maxmenu where menutype = '"+menutype.toUpperCase()+"' and moduleapp = '"+
		app.toUpperCase()+"' and position = ";

	if (!util.rowFound(query+newpos)) 
		return position;

	do {
		newpos++;
	} while (util.rowFound(query+newpos));

	return (new Integer(newpos)).toString();
}

/**
 * Same probing as menuGetNextPosition, but limited to one position. Example: subpositions 0 and 1
 * taken under position 3, so "0" gives "2".
 */
public String menuGetNextSubposition(String menutype, String app, String position, String subposition) 
	throws Exception
{
	int newposition = new Integer(subposition).intValue();

	String query = "select 1 from maxmenu where menutype = '"+menutype.toUpperCase()+"' and moduleapp = '"+app.toUpperCase()+
		"' and position = "+position+" and subposition = ";

	if (!util.rowFound(query+newposition)) return subposition;

	do {
		newposition++;
	} while (util.rowFound(query+newposition));

	return (new Integer(newposition)).toString();
}

/**
 * A null or empty keyvalue or tabdisplay becomes the SQL null literal; otherwise the value is
 * upper-cased and quoted. position and subposition go in unquoted, so they must be numeric text.
 * maxmenuid comes from maxmenuseq.nextval, and visible takes sYes unquoted.
 */
public void menuAddRow(String menutype, String app, String elementtype, String keyvalue, String position, String subposition, String tabdisplay)
	throws Exception 
{
	String keyvalue2 = "null";
	String tabdisplay2 = "null";
		if (keyvalue != null && !keyvalue.equals(""))
			keyvalue2 = "'"+keyvalue.toUpperCase()+"'";
		if (tabdisplay != null && !tabdisplay.equals(""))
			tabdisplay2 = "'"+tabdisplay.toUpperCase()+"'";

	String insq = "insert into maxmenu (menutype, moduleapp, elementtype, keyvalue, position, subposition,  "+
		"tabdisplay, maxmenuid, visible) values ('"+
			menutype.toUpperCase()+"','"+app.toUpperCase()+"','"+elementtype.toUpperCase()+"',"+keyvalue2+","+
		position+","+subposition+","+tabdisplay2+
		", maxmenuseq.nextval, "+sYes+")";

		if (util.dbOut == 2) {
			// reformat the statement for sql server
			insq = CommonShell.reformatForSqlsvr(con,insq);
		}

	executeSql(insq);
}

/**
 * Gets the OPTION element type code from synonymdomain and finds the row with keyvalue. The new
 * position is the first free one at or after that row's position, or max(position)+1 when no row
 * is found. The new row stores the subposition argument in its keyvalue column and always gets
 * subposition 0.
 */
public String menuAddOptionAfterExistingRow(String menutype, String app, String keyvalue, String subposition, String tabdisplay)
	throws Exception 
{
	
	String elementtype = util.selectString("select value from synonymdomain"+
		" where domainid = 'ELEMENTTYPE' and maxvalue = 'OPTION'"+
		" and defaults = "+sYes);
	String posArr[] = menuGetPositionAndSub(menutype,app,elementtype,keyvalue);
	String position = null;
	if (posArr[0] == null || posArr[0].equals(""))
		position = util.selectString("select max(position) + 1 from maxmenu where menutype = '"+menutype.toUpperCase()+"' and moduleapp = '"+app.toUpperCase()+"'");
	else
		position = menuGetNextPosition(menutype,app,posArr[0]);

	menuAddRow( menutype,  app,  elementtype,  subposition,  position,  "0", tabdisplay);
	
	return position;
}


/**
 * Finds and runs the script. The directory name is the text between the first and second dots of
 * the class name: psdi.script.X gives fpos 4 and lpos 11, so the directory is "script". The file
 * is <classpath root>/en/<dir>/<scriptFileName> with .ora, or .sqs when dbIn is 2.
 */
protected void runScriptFile() throws Exception {

	InputStream in = null;
	
	String scriptname;
	try {
	  String fullClassName =  this.getClass().getName();
	  int fpos = fullClassName.indexOf(".");
	  int lpos = 0;
	  if (fpos > -1) lpos = fullClassName.indexOf(".",fpos+1);
	  String path = fullClassName.substring(fpos+1,lpos);

	  String scriptFileExt = ".ora";
	  if (dbIn == 2) scriptFileExt = ".sqs";

	  scriptname =  scriptFileName+scriptFileExt;

	  URL url = this.getClass().getResource("/");
	  String resLoc = null;

	  if (url != null) {
		String loc = url.getFile();
		if (loc != null && loc.length() > 1)
		  resLoc = new File(url.toURI()).getPath();
	  }

	  resLoc += File.separator;
	  resLoc += "en";
	  resLoc += File.separator;
	  resLoc += path;
  
	  File scriptfile = new File( resLoc+File.separator+scriptname);
	  in = scriptfile.exists() ? new FileInputStream(scriptfile) : null;

	  if (in == null) {
		// Falls back to a .sql script when the platform file is missing. If that file is also
		// absent, FileInputStream throws FileNotFoundException.
		scriptname = scriptFileName+".sql";
		in = new FileInputStream( resLoc+File.separator+scriptname);
		if (in == null) {
		  throw new Exception("File "+resLoc+File.separator+scriptname+" not found.");
		}
	  }
	}
	catch (Exception e) {
	  throw e;
	}

	String lastStmt = "";
	try {
		ScriptReader sr1 = new ScriptReader(new InputStreamReader(in));
		boolean more = true;

		if (testMode) {
		  System.err.println("              Reading script file :  "+scriptname);
		  System.err.println("	-------------------------------------------------------------------");
		}

		// ScriptReader returns null once the script is exhausted, which ends the loop.
		while (more) {
		  lastStmt = sr1.getNextSql();
		
		  if (lastStmt == null) more = false;
		  else {
			// Reformat stmts for SQL Server.
			  if (util.dbOut == 2) {
				lastStmt = CommonShell.reformatForSqlsvr(con,lastStmt);
			  }
		  
			executeSql(lastStmt);
		  }
	  }
	}
	catch (java.sql.SQLException se) {

	  	// On any failure the open work is rolled back before rethrowing. An SQLException becomes
	  	// an MXSystemException carrying the vendor error code, and other exceptions are wrapped
	  	// with the failing statement text.
	  	try {
		  if (con != null) con.rollback();
	  	}
	  catch (Exception e) { }
    	Object[] obj = { (new Integer(se.getErrorCode())).toString() };
    	throw new MXSystemException ("system","sql",obj,se);
	}
	catch (Exception e) {
		try {
		  if (con != null) con.rollback();
		}
	catch (Exception e1) { }
	throw new Exception("Exception for "+lastStmt, e);
	}
	finally {
		in.close();
	}

	return;

}

/**
 * Rewrites inserts into a fixed set of metadata tables into guarded forms that insert only when no
 * row with the same key exists. Example: "insert into maxsysindexes (name, tbname) values
 * ('IX1','ASSET')" becomes "insert into maxsysindexes (name, tbname) select 'IX1','ASSET' from
 * dummy_table where not exists (select * from maxsysindexes where name = 'IX1')".
 */
protected String addNotExists(String stmt) throws Exception {

	String retval = stmt;

	// Only these metadata inserts get a not exists guard.
	stmt = stmt.trim();
	if (!stmt.toLowerCase().startsWith("insert into maxtables") &&
		!stmt.toLowerCase().startsWith("insert into maxtables2") &&
		!stmt.toLowerCase().startsWith("insert into maxtablescfg") &&
		!stmt.toLowerCase().startsWith("insert into maxsyscolumns") &&
		!stmt.toLowerCase().startsWith("insert into maxsyscolumns2") &&
		!stmt.toLowerCase().startsWith("insert into maxsyscolscfg") &&
		!stmt.toLowerCase().startsWith("insert into maxsysindexes") &&
		!stmt.toLowerCase().startsWith("insert into maxsyskeys") &&
		!stmt.toLowerCase().startsWith("insert into maxdomain") &&
		!stmt.toLowerCase().startsWith("insert into valuelistdomain") &&
		!stmt.toLowerCase().startsWith("insert into valuelist ") &&
		!stmt.toLowerCase().startsWith("insert into sigoption") &&
		!stmt.toLowerCase().startsWith("insert into maxuserauth") ) return retval;

	// A statement that is already guarded is returned unchanged, as are statements that fail any
	// of the later format checks.
	if (stmt.toLowerCase().indexOf("where not exists") > 0) return retval;

	// valuelistdomain inserts are only handled in the standard column form.
	if (stmt.toLowerCase().startsWith("insert into valuelistdomain"))
		if (!stmt.toLowerCase().startsWith("insert into valuelistdomain (domainid, vltype, changed, maxtype, length, scale) values ("))
			return retval;

	// Get rid of the values and find the table name involved.
	// you want to do an insert into where not exists (select all from )
	int valuesPos = -1;
	// For maxuserauth and maxdomain the statement is already an insert-select, so it is kept whole
	// and the guard is appended. maxdomain gets "and not exists", which requires its select to
	// already have a where clause.
	if (stmt.toLowerCase().startsWith("insert into maxuserauth") ||
		stmt.toLowerCase().startsWith("insert into maxdomain"))
		valuesPos = stmt.toLowerCase().indexOf("select");
	else 
		valuesPos = stmt.toLowerCase().indexOf("values (");

	if (valuesPos <= 0) return retval;

	String enoughStmts = null;
	String valuesStr = null;
	String tableName = null;

	if (stmt.toLowerCase().startsWith("insert into maxuserauth") ||
		stmt.toLowerCase().startsWith("insert into maxdomain")) {
			valuesStr = stmt.substring(valuesPos+6).trim();
			if (stmt.toLowerCase().startsWith("insert into maxuserauth")) {
				enoughStmts = stmt+" where not exists (select * from ";
				tableName = "maxuserauth";
			}
			else {
				enoughStmts = stmt+" and not exists (select * from ";
				tableName = "maxdomain";
			}
	}
	else {
		// The text before "values (" is kept. Its table name is taken from index 12, just past
		// "insert into ", up to the next space.
		int oneLessThanInto = valuesPos - 1;
		enoughStmts = stmt.substring(0,oneLessThanInto);

			// the first table name goes between "insert" and whitespace
			// need a better method, this is a bit ugly.  Not sure what'll happen if no space.. ugh.
			tableName = enoughStmts.substring(12,enoughStmts.indexOf(" ",13));

			// remove the valus (,)  and replace with a select and a new where clause
			String values = stmt.substring(valuesPos+8).trim();

			int lastParen = values.lastIndexOf(")");

			valuesStr = values.substring(0,lastParen);

			// fix the enoughstmts with a caveat about the select where not exists
			enoughStmts += " select "+valuesStr+" from dummy_table where not exists (select * from ";

		}	

	// Now get the table name of the update.
	if (tableName.toLowerCase().equals("maxtables") || 
		tableName.toLowerCase().equals("maxtables2") || 
		tableName.toLowerCase().equals("maxtablescfg") || 
		tableName.toLowerCase().equals("maxsyscolumns") || 
		tableName.toLowerCase().equals("maxsyscolumns2") || 
		tableName.toLowerCase().equals("maxsyscolscfg"))
		enoughStmts += tableName+" where tbname = '";
	else if (tableName.toLowerCase().equals("maxsysindexes"))
		enoughStmts += tableName+" where name = '";
	else if (tableName.toLowerCase().equals("maxsyskeys"))
		enoughStmts += tableName+" where ixname = '";
	else if (tableName.toLowerCase().equals("sigoption"))
		enoughStmts += tableName+" where app = '";
	else if (tableName.toLowerCase().equals("maxuserauth"))
		enoughStmts += tableName+" where app = '";
	else if (tableName.toLowerCase().equals("maxdomain"))
		enoughStmts += tableName+" where domainid = '";
	else if (tableName.toLowerCase().equals("valuelistdomain"))
		enoughStmts += tableName+" where domainid = '";
	else if (tableName.toLowerCase().equals("valuelist"))
		enoughStmts += tableName+" where listname = '";


	// get the first key for this table row
	String firstValue = null;
	int pos = 0;
	int pos2 = 0;
	int pos3 = 0;

	// The trailing space in "maxtables " keeps maxtables2 out of this branch. For maxtables and
	// maxtablescfg the key is the quoted value after the first comma: in "1,'ASSET',..." pos is 1
	// and pos2 is 8, so substring(3, 8) gives ASSET. maxtables2 takes the first quoted value
	// instead.
	if (stmt.toLowerCase().startsWith("insert into maxtables ") ||
		stmt.toLowerCase().startsWith("insert into maxtablescfg")) {
		// get the comma
		pos = valuesStr.indexOf(",");
		pos2 = valuesStr.indexOf("',",pos);

		firstValue = valuesStr.substring(pos+2,pos2);
	}
	else {	// get the next ' after the ()
		pos2 = valuesStr.indexOf("'",1);
		firstValue = valuesStr.substring(1,pos2);
	}
	enoughStmts += firstValue+"'";

	if (tableName.toLowerCase().equals("maxsyscolumns") ||
		tableName.toLowerCase().equals("maxsyscolumns2") ||
		tableName.toLowerCase().equals("maxsyscolscfg") ||
		tableName.toLowerCase().equals("sigoption") ||
		tableName.toLowerCase().equals("maxsyskeys") ||
		tableName.toLowerCase().equals("maxuserauth") ||
		tableName.toLowerCase().equals("valuelist") )

	{
		// get the next quoted value
		pos = valuesStr.indexOf("'",pos2+1);
		pos2 = valuesStr.indexOf("'",pos+1);

		firstValue = valuesStr.substring(pos+1,pos2);
		if (tableName.toLowerCase().equals("sigoption") ||
			tableName.toLowerCase().equals("maxuserauth"))
			enoughStmts += " and optionname = '"+firstValue+"'";
		else if (tableName.toLowerCase().equals("maxsyskeys"))
			enoughStmts += " and colname = '"+firstValue+"'";
		else if (tableName.toLowerCase().equals("valuelist"))
			enoughStmts += " and value = '"+firstValue+"'";
		else
			enoughStmts += " and name = '"+firstValue+"'";
		
	}

	if (tableName.toLowerCase().equals("maxuserauth")) {
		// Ties the guard to the outer select's maxgroups rows, so the check is made per group.
		enoughStmts += " and name = maxgroups.grpname";
	}
	else if (tableName.toLowerCase().equals("valuelist")) {
		// get the 4th value
		pos3 = pos2 + 2;
		pos = valuesStr.indexOf(",",pos3+1);

		firstValue = valuesStr.substring(pos3,pos);
		if (firstValue.equals("null"))
			enoughStmts += " and maxvalue is null";
		else
			enoughStmts += " and maxvalue = "+firstValue;
	}


	enoughStmts += ")";

	return enoughStmts;
}


/**
 * Runs the statements in list order. Each element must be a String.
 */
protected void executeSql(AbstractList al) throws Exception {
	if (al.isEmpty()) return;

	for (int i = 0; i < al.size(); i++) {
		String stmt = (String)al.get(i);
		executeSql(stmt);
	}
}

protected void executeSql(String stmt) throws Exception {

	// Null, empty and literal "null" statements are skipped without logging or execution.
	if (stmt == null || stmt.equals("")) return;
	if (stmt.trim().equalsIgnoreCase("null")) return;

	if (testMode) 
		System.err.println("Executing statement  : "+stmt);

	// The log gets a ";" line after each statement for dbIn 1 and a "go" line otherwise, so the
	// log can be replayed as a script.
	if (out != null) {
		if (dbIn == 1)
			out.println(stmt+"\r\n;");
		else 
			out.println(stmt+"\r\ngo");
	}

	Statement sql = null;

	try {
		stmt = stmt.trim();

		// COMMIT is done through con.commit() rather than a Statement.
		if (stmt.equalsIgnoreCase("COMMIT")) {
			con.commit();
		}
		else {
			sql = con.createStatement();
			sql.execute(stmt);
		}
	}
	catch (SQLException se) {

		// for sql svr a failed commit is only an error if a transaction is still open
		if (dbIn == 2 && stmt.equalsIgnoreCase("COMMIT")) {
			// check to see if the commit was really done.
			Statement sql2 = null;
			ResultSet rs = null;

			try {
			  sql2 = con.createStatement();
			  // A @@TRANCOUNT above 0 means a transaction is still open, so the original error is
			  // rethrown, as it is if this check itself fails. A count of 0 swallows the commit
			  // error.
			  rs = sql2.executeQuery("select @@TRANCOUNT from dummy_table");
			  int retcount = 0;
			  if (rs.next()) 
				  retcount = rs.getInt(1);
			  if (retcount > 0) throw se;
			}
			catch (Exception e) {
				throw se;
			}
			finally {
				if (rs != null)  rs.close();
				if (sql2 != null)  sql2.close();
			}
		}
		else {
			throw se;
		}
	}
	finally {
	  if (sql != null) sql.close();
	}

	if (testMode) 
		System.err.println("Successful ");

	return;

}


String getNextSql() throws Exception {

	return null;

}


/**
 * All the work happens during construction, so creating the object runs the whole upgrade on con.
 */
public AutoUpgradeTemplate(Connection con) throws Exception {
		this(con, null, null);
}

public AutoUpgradeTemplate(Connection con, PrintStream ps) throws Exception {
		this(con, null, ps);
}
/**
 * Runs the upgrade steps in a fixed order. The script and its commit come first so the metadata
 * exists. The attributeno, searchtype and type-copy repairs come next, because the native column
 * and table DDL is built from that metadata. Indexes come after tables and views exist, and
 * everything is committed at the end.
 */
public AutoUpgradeTemplate(Connection con, HashMap parms, PrintStream ps) throws Exception {
	
		if (parms == null) {
			parms = new HashMap();
		}

		if (ps != null)	out = ps;

		this.con = con;

		try {
			// Any failure creating Util is replaced by a generic message, and sYes and sNo keep
			// their defaults only if construction fails.
			util = new Util(con,null,null,true);
			sYes = util.getYes();
			sNo = util.getNo();
		}
		catch (Exception e) {  throw new Exception("Could not instanciate Util class."); }

		dbIn = util.dbIn;
		if (dbIn == 999) throw new Exception("Could not determine database platform.");
	
		acceptParams(parms);
	
		init();
		validate();
		doMasterScript();
		fixAttributeno();
		fixSearchType();
		fixSameAs();
		nativeAddSameasColumns();
		nativeCreateSameasTables();
		nativeCreateOtherTables();
		nativeCreateViews();
		process();
		newIndexes();
		newUniqueIndexes();
		executeSql("commit");
		// Closes only a log stream that validate opened here.
		if (ps == null && out != null) out.close();

}


}
