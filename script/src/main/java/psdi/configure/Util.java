package psdi.configure;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * Database helpers of the upgrade steps: the platform, native schema lookups, the product
 * metadata (maxattribute, maxtable, maxview, maxsysindexes, maxsyskeys) and the DDL built from
 * it. dbIn and dbOut are 1 for Oracle, 2 for SQL Server and 999 for any other platform.
 */
public class Util {

	public int dbIn = 999;
	public int dbOut = 999;

	private Connection con = null;
	private String schema = null;
	private boolean upperCaseNames = false;

	/**
	 * conOut, when given, is the connection whose platform becomes dbOut; otherwise dbOut equals
	 * dbIn. schema limits the native lookups to one schema (null for any). With upperCaseNames,
	 * names are upper-cased before they are looked up natively.
	 */
	public Util(Connection con, Connection conOut, String schema, boolean upperCaseNames) throws SQLException {
		this.con = con;
		this.schema = schema;
		this.upperCaseNames = upperCaseNames;
		dbIn = platform(con);
		dbOut = (conOut == null) ? dbIn : platform(conOut);
	}

	private static int platform(Connection c) throws SQLException {
		String product = c.getMetaData().getDatabaseProductName();
		if (product == null) return 999;
		product = product.toLowerCase();
		if (product.indexOf("oracle") > -1) return 1;
		if (product.indexOf("sql server") > -1) return 2;
		return 999;
	}

	public String getYes() {
		return "1";
	}

	public String getNo() {
		return "0";
	}

	private String name(String s) {
		return upperCaseNames ? s.toUpperCase() : s;
	}

	public boolean nativeTableExists(String table) throws SQLException {
		ResultSet rs = con.getMetaData().getTables(null, schema, name(table), null);
		try {
			while (rs.next())
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(table)) return true;
			return false;
		}
		finally {
			rs.close();
		}
	}

	public boolean nativeColumnExists(String table, String col) throws SQLException {
		ResultSet rs = con.getMetaData().getColumns(null, schema, name(table), name(col));
		try {
			while (rs.next())
				if (rs.getString("TABLE_NAME").equalsIgnoreCase(table) &&
					rs.getString("COLUMN_NAME").equalsIgnoreCase(col)) return true;
			return false;
		}
		finally {
			rs.close();
		}
	}

	/**
	 * The name of a native index of the table on exactly these columns, in any order, or null.
	 */
	public String nativeIndexExistsForColumns(String table, String[] cols) throws SQLException {
		HashSet wanted = new HashSet();
		for (int i = 0; i < cols.length; i++) wanted.add(cols[i].toUpperCase());

		TreeMap indexes = nativeIndexes(table, false);
		for (Iterator it = indexes.keySet().iterator(); it.hasNext();) {
			String index = (String) it.next();
			ArrayList ixCols = (ArrayList) indexes.get(index);
			if (ixCols.size() == wanted.size() && wanted.containsAll(ixCols)) return index;
		}
		return null;
	}

	// index name -> its upper-case column names
	private TreeMap nativeIndexes(String table, boolean uniqueOnly) throws SQLException {
		TreeMap indexes = new TreeMap();
		ResultSet rs = con.getMetaData().getIndexInfo(null, schema, name(table), uniqueOnly, false);
		try {
			while (rs.next()) {
				String index = rs.getString("INDEX_NAME");
				String col = rs.getString("COLUMN_NAME");
				if (index == null || col == null || rs.getShort("TYPE") == DatabaseMetaData.tableIndexStatistic) continue;
				if (!indexes.containsKey(index)) indexes.put(index, new ArrayList());
				((ArrayList) indexes.get(index)).add(col.toUpperCase());
			}
		}
		finally {
			rs.close();
		}
		return indexes;
	}

	public boolean rowFound(String select) throws SQLException {
		Statement s = con.createStatement();
		try {
			return s.executeQuery(select).next();
		}
		finally {
			s.close();
		}
	}

	/**
	 * The first column of the first row, or null when there is no row.
	 */
	public String selectString(String select) throws SQLException {
		Statement s = con.createStatement();
		try {
			ResultSet rs = s.executeQuery(select);
			return rs.next() ? rs.getString(1) : null;
		}
		finally {
			s.close();
		}
	}

	/**
	 * The highest attributeno of the object in maxattribute, or in maxattributecfg when fromCfg,
	 * among the rows that the where fragment lets through; 0 when there is none.
	 */
	public int getMaxColno(String object, boolean fromCfg, String where) throws SQLException {
		String sql = "select max(attributeno) from "+(fromCfg ? "maxattributecfg" : "maxattribute")+
			" where objectname = ?";
		if (where != null && where.trim().length() > 0) sql += " and "+where;
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, object.toUpperCase());
			ResultSet rs = ps.executeQuery();
			return rs.next() ? rs.getInt(1) : 0;
		}
		finally {
			ps.close();
		}
	}

	/**
	 * Returns a map whose "$MAXATTRIBUTES" entry maps each attribute to its maxattribute row, a
	 * HashMap of upper-case column names to String values. With byAttributeno the keys sort in
	 * attributeno order, otherwise each key is the attribute name. The other flags and s7 are
	 * taken for the callers' form and not used here.
	 */
	public TreeMap getAttributeMeta(String objectName, boolean byAttributeno, boolean b2, boolean b3,
		boolean b4, boolean b5, String s7) throws SQLException {
		TreeMap tm = new TreeMap();
		tm.put("$MAXATTRIBUTES", attributes(objectName, byAttributeno));
		return tm;
	}

	private TreeMap attributes(String objectName, boolean byAttributeno) throws SQLException {
		TreeMap attributes = new TreeMap();
		ArrayList rows = select("select * from maxattribute where objectname = ?", objectName.toUpperCase());
		for (int i = 0; i < rows.size(); i++) {
			HashMap row = (HashMap) rows.get(i);
			String attribute = (String) row.get("ATTRIBUTENAME");
			if (byAttributeno)
				attributes.put(String.format("%010d.%s", Integer.valueOf((String) row.get("ATTRIBUTENO")), attribute), row);
			else
				attributes.put(attribute, row);
		}
		return attributes;
	}

	private ArrayList select(String sql, String param) throws SQLException {
		ArrayList rows = new ArrayList();
		PreparedStatement ps = con.prepareStatement(sql);
		try {
			ps.setString(1, param);
			ResultSet rs = ps.executeQuery();
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				HashMap row = new HashMap();
				for (int i = 1; i <= md.getColumnCount(); i++)
					row.put(md.getColumnLabel(i).toUpperCase(), rs.getString(i));
				rows.add(row);
			}
		}
		finally {
			ps.close();
		}
		return rows;
	}

	/**
	 * Returns a map from the object's name to its HashMap: OBJECTNAME, and STORAGEPARTITION for a
	 * table or VIEWFROM and VIEWWHERE for a view, with "$MAXATTRIBUTES" holding its attributes
	 * in attributeno order. The flags after isView are taken for the callers' form and not used
	 * here.
	 */
	public TreeMap getObjectMeta(String objectName, boolean isView, boolean b2, boolean b3, boolean b4,
		boolean b5, boolean b6, boolean b7) throws Exception {
		String object = objectName.toUpperCase();
		ArrayList rows = isView ?
			select("select viewfrom, viewwhere from maxview where viewname = ?", object) :
			select("select storagepartition from maxtable where tablename = ?", object);
		if (rows.isEmpty()) throw new Exception("No metadata for "+object+".");

		HashMap objectHM = (HashMap) rows.get(0);
		objectHM.put("OBJECTNAME", object);
		objectHM.put("$MAXATTRIBUTES", attributes(object, true));
		TreeMap tm = new TreeMap();
		tm.put(object, objectHM);
		return tm;
	}

	private String nativeType(HashMap meta) throws Exception {
		String maxtype = (String) meta.get("MAXTYPE");
		String length = (String) meta.get("LENGTH");
		String scale = (String) meta.get("SCALE");
		if (scale == null) scale = "0";
		boolean ora = (dbOut == 1);

		if ("ALN".equals(maxtype) || "UPPER".equals(maxtype))
			return (ora ? "varchar2(" : "varchar(")+length+")";
		if ("INTEGER".equals(maxtype))
			return ora ? "integer" : "int";
		if ("SMALLINT".equals(maxtype) || "YORN".equals(maxtype))
			return "smallint";
		if ("DECIMAL".equals(maxtype))
			return (ora ? "number(" : "decimal(")+length+","+scale+")";
		if ("DATE".equals(maxtype) || "DATETIME".equals(maxtype))
			return ora ? "date" : "datetime";
		throw new Exception("Unknown maxtype "+maxtype+" for "+meta.get("OBJECTNAME")+"."+meta.get("ATTRIBUTENAME")+".");
	}

	/**
	 * "<column> <native type>" from a maxattribute row. With notNull, a required column gets " not
	 * null". With nullability, the line always states it: " not null" or " null". forAlter is
	 * taken for the callers' form and not used here.
	 */
	public String buildColumnLine(HashMap meta, boolean notNull, boolean nullability, boolean forAlter) throws Exception {
		String line = ((String) meta.get("ATTRIBUTENAME")).toLowerCase()+" "+nativeType(meta);
		boolean required = getYes().equals(meta.get("REQUIRED"));
		if (required && (notNull || nullability))
			line += " not null";
		else if (nullability)
			line += " null";
		return line;
	}

	private String storageClause(String storagePartition) {
		if (storagePartition == null || storagePartition.trim().length() == 0) return "";
		return (dbOut == 1 ? " tablespace " : " on ")+storagePartition;
	}

	/**
	 * The create table statement of an object from getObjectMeta, its columns in attributeno
	 * order. With rowstamp, the table also gets ROWSTAMP: number(19) on Oracle, kept by the
	 * trigger of getRowstampTriggerSql, and timestamp on SQL Server. b2 is taken for the callers'
	 * form and not used here.
	 */
	public String buildCreateTableStatement(HashMap objectHM, boolean notNull, boolean b2, String storagePartition,
		boolean rowstamp) throws Exception {
		StringBuffer sb = new StringBuffer("create table "+((String) objectHM.get("OBJECTNAME")).toLowerCase()+" (");
		TreeMap attributes = (TreeMap) objectHM.get("$MAXATTRIBUTES");
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			sb.append(buildColumnLine((HashMap) it.next(), notNull, false, false));
			if (it.hasNext()) sb.append(", ");
		}
		if (rowstamp) sb.append(dbOut == 1 ? ", rowstamp number(19)" : ", rowstamp timestamp");
		sb.append(")");
		sb.append(storageClause(storagePartition));
		return sb.toString();
	}

	/**
	 * Replaces the view with one that selects its attributes, in attributeno order, from its
	 * viewfrom where its viewwhere. The flags are taken for the callers' form and not used here.
	 */
	public String buildCreateViewStatement(HashMap objectHM, boolean b1, boolean b2) {
		StringBuffer sb = new StringBuffer(dbOut == 2 ? "create or alter view " : "create or replace view ");
		sb.append(((String) objectHM.get("OBJECTNAME")).toLowerCase()).append(" as select ");
		TreeMap attributes = (TreeMap) objectHM.get("$MAXATTRIBUTES");
		for (Iterator it = attributes.values().iterator(); it.hasNext();) {
			sb.append(((String) ((HashMap) it.next()).get("ATTRIBUTENAME")).toLowerCase());
			if (it.hasNext()) sb.append(", ");
		}
		sb.append(" from ").append(objectHM.get("VIEWFROM"));
		String where = (String) objectHM.get("VIEWWHERE");
		if (where != null && where.trim().length() > 0) sb.append(" where ").append(where);
		return sb.toString();
	}

	/**
	 * The storage partition that most maxtable rows name, or "" when none names one. b is taken
	 * for the callers' form and not used here.
	 */
	public String getDefaultStoragePartition(boolean b) throws SQLException {
		String def = selectString("select storagepartition from maxtable where storagepartition is not null"+
			" group by storagepartition order by count(*) desc");
		return def == null ? "" : def.trim();
	}

	/**
	 * Oracle: a trigger that sets ROWSTAMP from the sequence maxseq on every insert and update.
	 * SQL Server keeps a timestamp column itself, so there it is null (nothing to run). b is
	 * taken for the callers' form and not used here.
	 */
	public String getRowstampTriggerSql(String table, boolean b) {
		if (dbOut != 1) return null;
		String t = table.toLowerCase();
		return "create or replace trigger "+t+"_t before insert or update on "+t+
			" for each row begin :new.rowstamp := maxseq.nextval; end;";
	}

	/**
	 * Enters the index <table><ix> into maxsysindexes and maxsyskeys and returns its create index
	 * statement, to be run by the caller.
	 */
	public ArrayList addIndex(String table, String[] cols, String ix, boolean unique, String storagePartition)
		throws SQLException {
		String index = table.toUpperCase()+ix;

		PreparedStatement ps = con.prepareStatement("insert into maxsysindexes (name, tbname, uniquerule) values (?, ?, ?)");
		try {
			ps.setString(1, index);
			ps.setString(2, table.toUpperCase());
			ps.setString(3, unique ? "U" : "D");
			ps.executeUpdate();
		}
		finally {
			ps.close();
		}

		StringBuffer colList = new StringBuffer();
		ps = con.prepareStatement("insert into maxsyskeys (ixname, colname, colseq) values (?, ?, ?)");
		try {
			for (int i = 0; i < cols.length; i++) {
				ps.setString(1, index);
				ps.setString(2, cols[i].toUpperCase());
				ps.setInt(3, i + 1);
				ps.executeUpdate();
				if (i > 0) colList.append(", ");
				colList.append(cols[i].toLowerCase());
			}
		}
		finally {
			ps.close();
		}

		ArrayList commands = new ArrayList();
		commands.add("create "+(unique ? "unique " : "")+"index "+index.toLowerCase()+" on "+table.toLowerCase()+
			" ("+colList+")"+storageClause(storagePartition));
		return commands;
	}

	/**
	 * Oracle: a ctxsys.context index on the column. SQL Server: without a column, a full-text
	 * index on the table keyed by its unique id index; with one, the column added to it. Nothing
	 * when createIx is false. storagePartition, maxIndexEntries and forceNone are taken for the
	 * callers' form and not used here.
	 */
	public ArrayList enableRichTextSearch(String table, String col, String indexName, String storagePartition,
		boolean createIx, int maxIndexEntries, boolean forceNone) throws Exception {
		ArrayList commands = new ArrayList();
		if (!createIx) return commands;
		String t = table.toLowerCase();

		if (dbOut == 1) {
			if (col == null) return commands;
			String index = (indexName != null) ? indexName : t+"_"+col.toLowerCase();
			if (index.length() > 30) index = index.substring(0, 30);
			commands.add("create index "+index+" on "+t+" ("+col.toLowerCase()+") indextype is ctxsys.context");
		}
		else if (col == null) {
			commands.add("create fulltext index on "+t+" key index "+uniqueIdIndex(table).toLowerCase());
		}
		else {
			commands.add("alter fulltext index on "+t+" add ("+col.toLowerCase()+")");
		}
		return commands;
	}

	// the unique index on <table>ID alone
	private String uniqueIdIndex(String table) throws Exception {
		TreeMap indexes = nativeIndexes(table, true);
		for (Iterator it = indexes.keySet().iterator(); it.hasNext();) {
			String index = (String) it.next();
			ArrayList cols = (ArrayList) indexes.get(index);
			if (cols.size() == 1 && cols.get(0).equals(table.toUpperCase()+"ID")) return index;
		}
		throw new Exception("Table "+table+" has no unique index on "+table.toUpperCase()+"ID.");
	}

	/**
	 * SQL Server: adds to wlist the statement that starts the full population of the table's
	 * full-text index. Oracle keeps its text index itself, so wlist comes back unchanged. b is
	 * taken for the callers' form and not used here.
	 */
	public ArrayList activateRichTextSearch(ArrayList wlist, String table, boolean b) {
		if (dbOut == 2) wlist.add("alter fulltext index on "+table.toLowerCase()+" start full population");
		return wlist;
	}
}
