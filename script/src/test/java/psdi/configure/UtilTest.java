/*
 * Exercises Util's metadata-driven DDL building against StandInDatabase connections, which report
 * an Oracle or SQL Server product name over fresh H2 files loaded with the base schema. The tests
 * cover platform codes, column and table text for each maxtype, rowstamp triggers, and views
 * rebuilt in attributeno order. They also cover index entries in maxsysindexes and maxsyskeys, and
 * rich-text search statements. Each test opens new files from the temporary folder and records its
 * connections so they are closed afterwards; no data carries from one test to the next.
 */
package psdi.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import psdi.stubs.StandInDatabase;

public class UtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Holds every connection opened during a test, so that close can shut each one after the test
	 * ends.
	 */
	private ArrayList connections = new ArrayList();

	/**
	 * A new temporary file has no MAXATTRIBUTE table, so StandInDatabase loads the base schema
	 * into it before returning the proxy.
	 */
	private Connection open(String platform) throws Exception {
		Connection con = StandInDatabase.open(platform, tmp.newFile().getPath());
		connections.add(con);
		return con;
	}

	@After
	public void close() throws Exception {
		for (int i = 0; i < connections.size(); i++) ((Connection) connections.get(i)).close();
	}

	private static void run(Connection con, String sql) throws Exception {
		Statement s = con.createStatement();
		s.execute(sql);
		s.close();
	}

	/**
	 * Builds the attribute map that buildColumnLine reads, keyed by upper-case maxattribute column
	 * names, with every value, REQUIRED included, as a string.
	 */
	private static HashMap column(String name, String maxtype, String length, String scale, String required) {
		HashMap meta = new HashMap();
		meta.put("ATTRIBUTENAME", name);
		meta.put("MAXTYPE", maxtype);
		meta.put("LENGTH", length);
		meta.put("SCALE", scale);
		meta.put("REQUIRED", required);
		return meta;
	}

	@Test
	public void platformComesFromTheProductName() throws Exception {
		// The platform codes follow the product name the proxy reports: 1 for Oracle and 2 for SQL
		// Server.
		Util ora = new Util(open("oracle"), null, null, true);
		assertEquals(1, ora.dbIn);
		assertEquals(1, ora.dbOut);
		Util sqs = new Util(open("sqlserver"), null, null, true);
		assertEquals(2, sqs.dbIn);
		assertEquals(2, sqs.dbOut);
		// A plain H2 connection reports its own product name, which maps to 999.
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:other");
		connections.add(h2);
		assertEquals(999, new Util(h2, null, null, true).dbIn);
	}

	@Test
	public void columnLinesForEachMaxtypeAndPlatform() throws Exception {
		Util ora = new Util(open("oracle"), null, null, true);
		Util sqs = new Util(open("sqlserver"), null, null, true);
		// Each row gives the maxtype, the expected Oracle line and the expected SQL Server line
		// for attribute A with length 20 and scale 2. The name comes out lower-cased, and YORN
		// becomes smallint on both platforms.
		String[][] cases = {
			{ "ALN", "a varchar2(20)", "a varchar(20)" },
			{ "UPPER", "a varchar2(20)", "a varchar(20)" },
			{ "INTEGER", "a integer", "a int" },
			{ "SMALLINT", "a smallint", "a smallint" },
			{ "YORN", "a smallint", "a smallint" },
			{ "DECIMAL", "a number(20,2)", "a decimal(20,2)" },
			{ "DATE", "a date", "a datetime" },
			{ "DATETIME", "a date", "a datetime" },
		};
		for (int i = 0; i < cases.length; i++) {
			HashMap meta = column("A", cases[i][0], "20", "2", "0");
			assertEquals(cases[i][1], ora.buildColumnLine(meta, true, false, false));
			assertEquals(cases[i][2], sqs.buildColumnLine(meta, true, false, false));
		}

		// The three boolean arguments decide the null clause. All false gives none, and the first
		// alone adds not null for a required column. The second and third together give not null
		// to a required column and an explicit null to an optional one.
		HashMap required = column("A", "INTEGER", "12", "0", "1");
		assertEquals("a int", sqs.buildColumnLine(required, false, false, false));
		assertEquals("a int not null", sqs.buildColumnLine(required, true, false, false));
		assertEquals("a int not null", sqs.buildColumnLine(required, false, true, true));
		assertEquals("a int null", sqs.buildColumnLine(column("A", "INTEGER", "12", "0", "0"), false, true, true));
		// A maxtype with no mapping must throw, and the message must name that maxtype.
		try {
			ora.buildColumnLine(column("A", "CLOB", "0", "0", "0"), false, false, false);
			fail("an unknown maxtype must be refused");
		}
		catch (Exception e) {
			assertTrue(e.getMessage().indexOf("CLOB") > -1);
		}
	}

	/**
	 * TESTT gets no storage partition and three attributes, entered in an order (1, 10, 9) that
	 * differs from their attributeno order.
	 */
	private static void enterTable(Connection con) throws Exception {
		run(con, "insert into maxtable (tablename, storagepartition) values ('TESTT', null)");
		String ins = "insert into maxattribute (objectname, attributename, attributeno, maxtype, length, scale, required, userdefined, searchtype) values ";
		run(con, ins + "('TESTT', 'TESTTID', 1, 'INTEGER', 12, 0, 1, 0, 'EXACT')");
		run(con, ins + "('TESTT', 'AMOUNT', 10, 'DECIMAL', 10, 2, 0, 0, 'EXACT')");
		run(con, ins + "('TESTT', 'NAME', 9, 'ALN', 30, 0, 0, 0, 'WILDCARD')");
	}

	@Test
	public void tableStatementAndRowstampTriggerFromMetadata() throws Exception {
		Connection con = open("oracle");
		Util util = new Util(con, null, null, true);
		enterTable(con);
		// getMaxColno returns the largest attributeno that passes the extra condition: 10 below
		// 990, but 9 below 10.
		assertEquals(10, util.getMaxColno("TESTT", false, "attributeno < 990"));
		assertEquals(9, util.getMaxColno("TESTT", false, "attributeno < 10"));

		HashMap objectHM = (HashMap) util.getObjectMeta("TESTT", false, true, false, true, false, false, false).get("TESTT");
		// Columns follow attributeno order (TESTTID 1, NAME 9, AMOUNT 10), and a rowstamp column
		// is appended at the end.
		String create = util.buildCreateTableStatement(objectHM, true, false, util.getDefaultStoragePartition(true), true);
		assertEquals("create table testt (testtid integer not null, name varchar2(30), amount number(10,2), rowstamp number(19))", create);
		run(con, create);
		run(con, util.getRowstampTriggerSql("TESTT", true));
		run(con, "insert into testt (testtid, name) values (1, 'x')");
		assertFalse(util.rowFound("select 1 from testt where rowstamp is null"));
		assertTrue(util.nativeColumnExists("testt", "rowstamp"));

		Util sqs = new Util(open("sqlserver"), null, null, true);
		// SQL Server uses a timestamp column instead, so there is no trigger text.
		assertNull(sqs.getRowstampTriggerSql("TESTT", true));
		// The same metadata yields SQL Server types plus an on clause naming the partition passed
		// in.
		assertEquals("create table testt (testtid int not null, name varchar(30), amount decimal(10,2), rowstamp timestamp) on DATA",
			sqs.buildCreateTableStatement(objectHM, true, false, "DATA", true));
	}

	@Test
	public void viewIsRebuiltFromItsMetadataInAttributenoOrder() throws Exception {
		Connection con = open("sqlserver");
		Util util = new Util(con, null, null, true);
		// The assertions below expect WONUM last after this change, so the attribute map and the
		// view's column list must be ordered by attributeno.
		run(con, "update maxattribute set attributeno = 10 where objectname = 'WOACTIVITY' and attributename = 'WONUM'");

		// $MAXATTRIBUTES holds a TreeMap of per-attribute maps; its first value must be WOCLASS
		// and its last WONUM.
		TreeMap attributes = (TreeMap) util.getAttributeMeta("WOACTIVITY", true, false, false, false, true, "WOACTIVITY").get("$MAXATTRIBUTES");
		Iterator it = attributes.values().iterator();
		assertEquals("WOCLASS", ((HashMap) it.next()).get("ATTRIBUTENAME"));
		assertEquals("WONUM", ((HashMap) attributes.get(attributes.lastKey())).get("ATTRIBUTENAME"));
		// A call with other flags and no view name must still include WONUM.
		assertTrue(((TreeMap) util.getAttributeMeta("WOACTIVITY", false, true, false, false, false, null)
			.get("$MAXATTRIBUTES")).containsKey("WONUM"));

		HashMap objectHM = (HashMap) util.getObjectMeta("WOACTIVITY", true, true, false, true, false, false, true).get("WOACTIVITY");
		String view = util.buildCreateViewStatement(objectHM, false, false);
		assertTrue(view, view.startsWith("create or alter view woactivity as select woclass, "));
		assertTrue(view, view.endsWith(", wonum from workorder where woclass = 'ACTIVITY'"));
		run(con, view);
		// Names are passed in upper case here and in lower case in the rowstamp test, so the
		// lookup must accept both.
		assertTrue(util.nativeColumnExists("WOACTIVITY", "WONUM"));
	}

	@Test
	public void indexesAreEnteredInMetadataAndFoundByTheirColumns() throws Exception {
		Connection con = open("oracle");
		Util util = new Util(con, null, null, true);
		enterTable(con);
		run(con, "create table testt (testtid integer, name varchar2(30), amount number(10,2))");

		// Suffix "2" with unique true yields a single create statement named table plus suffix.
		// The index and its columns, in the order given, must be entered in maxsysindexes and
		// maxsyskeys.
		ArrayList commands = util.addIndex("TESTT", new String[] { "NAME", "AMOUNT" }, "2", true, null);
		assertEquals(1, commands.size());
		assertEquals("create unique index testt2 on testt (name, amount)", commands.get(0));
		run(con, (String) commands.get(0));
		assertTrue(util.rowFound("select 1 from maxsysindexes where name = 'TESTT2' and tbname = 'TESTT' and uniquerule = 'U'"));
		// AMOUNT, second in the array, gets colseq 2.
		assertEquals("AMOUNT", util.selectString("select colname from maxsyskeys where ixname = 'TESTT2' and colseq = 2"));

		// The column order given does not matter, but the full set is needed: NAME alone matches
		// no index.
		assertEquals("TESTT2", util.nativeIndexExistsForColumns("TESTT", new String[] { "AMOUNT", "NAME" }));
		assertNull(util.nativeIndexExistsForColumns("TESTT", new String[] { "NAME" }));

		// On Oracle, enabling gives a ctxsys.context index named table_column. With the fifth
		// argument false it returns nothing, and activation adds nothing to the list.
		ArrayList text = util.enableRichTextSearch("TESTT", "NAME", null, null, true, 1, true);
		assertEquals("create index testt_name on testt (name) indextype is ctxsys.context", text.get(0));
		assertTrue(util.enableRichTextSearch("TESTT", "NAME", null, null, false, 1, true).isEmpty());
		assertTrue(util.activateRichTextSearch(new ArrayList(), "TESTT", true).isEmpty());
	}

	@Test
	public void sqlServerFullTextIsKeyedByTheUniqueIdIndex() throws Exception {
		Connection con = open("sqlserver");
		Util util = new Util(con, null, null, true);
		run(con, "create table testt (testtid int, name varchar(30))");
		// Without a unique index on the id column there is no full-text key, and the error must
		// name TESTTID.
		try {
			util.enableRichTextSearch("TESTT", null, null, null, true, 0, true);
			fail("a table without a unique id index has no full-text key");
		}
		catch (Exception e) {
			assertTrue(e.getMessage().indexOf("TESTTID") > -1);
		}
		run(con, "create unique index testt1 on testt (testtid)");
		assertEquals("create fulltext index on testt key index testt1",
			util.enableRichTextSearch("TESTT", null, null, null, true, 0, true).get(0));
		assertEquals("alter fulltext index on testt add (name)",
			util.enableRichTextSearch("TESTT", "NAME", null, null, true, 1, true).get(0));
		assertEquals("alter fulltext index on testt start full population",
			util.activateRichTextSearch(new ArrayList(), "TESTT", true).get(0));
	}
}
