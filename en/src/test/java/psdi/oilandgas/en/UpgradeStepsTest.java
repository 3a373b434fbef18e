/*
 * A parameterized JUnit test that upgrades one database per platform, "oracle" and "sqlserver",
 * and then checks what the upgrade left behind. The constructor builds each platform's database
 * once. It seeds rows, runs the first batch of V600_ step classes by reflection, seeds more rows,
 * then runs the second batch. The static DBS map holds the resulting connection, or the exception
 * the upgrade threw, and every test instance of that platform shares it. The tests mostly compare
 * counts from information_schema and the metadata tables, and the AfterClass method closes the
 * connections and deletes the temporary files.
 */
package psdi.oilandgas.en;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

import psdi.script.AutoUpgradeTemplate;
import psdi.stubs.StandInDatabase;

/**
 * All steps, run in numeric order on a new stand-in database as the runner runs them, once per
 * platform; each test checks what one job leaves behind.
 */
@RunWith(Parameterized.class)
public class UpgradeStepsTest {

	/**
	 * The name pattern labels each run with its platform string, and that string is the only
	 * argument passed to the constructor.
	 */
	@Parameters(name = "{0}")
	public static List<Object[]> platforms() {
		return Arrays.asList(new Object[][] { { "oracle" }, { "sqlserver" } });
	}

	/**
	 * Swallows everything the steps and the Menu helper print, so test output stays readable.
	 */
	private static final PrintStream QUIET = new PrintStream(OutputStream.nullOutputStream());
	/**
	 * Keyed by platform, each value is either the upgraded Connection or the Exception from
	 * upgrade; it is static because JUnit makes a new instance for every test method, yet each
	 * platform must be upgraded only once.
	 */
	private static final Map<String, Object> DBS = new HashMap<String, Object>();
	/**
	 * Created on the first upgrade and shared by both platforms and by the "base" database of the
	 * failure test.
	 */
	private static File dir;

	private final boolean oracle;
	private final Connection con;

	public UpgradeStepsTest(String platform) throws Exception {
		oracle = platform.equals("oracle");
		// Only the first instance for a platform upgrades; a failure is stored rather than
		// retried.
		if (!DBS.containsKey(platform)) {
			try {
				DBS.put(platform, upgrade(platform));
			}
			catch (Exception e) {
				DBS.put(platform, e);
			}
		}
		// Every later test of a broken platform fails with the same stored cause.
		if (DBS.get(platform) instanceof Exception) throw (Exception) DBS.get(platform);
		con = (Connection) DBS.get(platform);
	}

	private Connection upgrade(String platform) throws Exception {
		if (dir == null) dir = Files.createTempDirectory("upgrade").toFile();
		Connection c = StandInDatabase.open(platform, new File(dir, platform).getPath());
		// Texts with an apostrophe, which V600_03 copies to the new apps.
		Statement st = c.createStatement();
		st.execute("insert into sigoption (app, optionname, description, esigenabled, visible, sigoptionid, langcode, hasld)"
			+ " values ('JOBPLAN', 'APPROVE', 'Planner''s approval', 0, 1, 17, 'EN', 0)");
		st.execute("insert into maxmenu (menutype, moduleapp, position, subposition, elementtype, headerdescription, visible, maxmenuid)"
			+ " values ('APPMENU', 'JOBPLAN', 90, 0, 'HEADER', 'Planner''s tools', 1, 25)");
		// Commits the seed rows before any step runs on this connection.
		c.commit();
		// Steps run in the order listed; each name is the suffix of a V600_ class.
		run(c, "03 07 09 10 11 12 13 14 15 22 23 24 26 27 30");
		// What V600_32 finds in use: an index it replaces, a regulation without status or date
		// (with null yes/no flags on Oracle, which V600_37 fills).
		String flag = oracle ? "null" : "0";
		// The old index is recorded both natively and in maxsysindexes, and
		// v600_32ReplacesIndexesWidensAndRequiresColumns expects it gone from both.
		st.execute("create index plusgcfwold on plusgcfw (description)");
		st.execute("insert into maxsysindexes (name, tbname, uniquerule) values ('PLUSGCFWOLD', 'PLUSGCFW', 'D')");
		st.execute("insert into plusgregulation (plusgregulationid, orgid, siteid, regulationid, hasld, insurancereq)"
			+ " values (1, 'ORGA', 'SITEA', 'REG1', " + flag + ", " + flag + ")");
		// The statement serves both seeding rounds, so it is closed only after the second one.
		st.close();
		c.commit();
		run(c, "32 34 35 36 37 40 41 42");
		return c;
	}

	/**
	 * Constructing V600_<step> with the connection, an empty HashMap and QUIET is what runs the
	 * step; an exception the step throws reaches the caller wrapped in InvocationTargetException,
	 * and an unknown step gives ClassNotFoundException.
	 */
	private static void run(Connection c, String steps) throws Exception {
		for (String step : steps.split(" "))
			Class.forName("psdi.oilandgas.en.V600_" + step).getConstructor(Connection.class, HashMap.class, PrintStream.class)
				.newInstance(c, new HashMap(), QUIET);
	}

	@AfterClass
	public static void close() throws Exception {
		// Only cached Connections are closed; cached exceptions are skipped.
		for (Object c : DBS.values()) if (c instanceof Connection) ((Connection) c).close();
		for (File f : dir.listFiles()) f.delete();
		dir.delete();
	}

	/**
	 * Reads the first column of the first row as a long, which suits the count(*) queries that
	 * always return exactly one row.
	 */
	private long n(String sql) throws Exception {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery(sql)) {
			rs.next();
			return rs.getLong(1);
		}
	}

	/**
	 * The where fragment is spliced in as SQL text, so names must be upper case, as
	 * information_schema stores them.
	 */
	private long columns(String where) throws Exception {
		return n("select count(*) from information_schema.columns where " + where);
	}

	/**
	 * Returns "YES" or "NO" for one column.
	 */
	private String nullable(String table, String column) throws Exception {
		try (Statement st = con.createStatement(); ResultSet rs = st.executeQuery("select is_nullable from information_schema.columns"
			+ " where table_name = '" + table + "' and column_name = '" + column + "'")) {
			rs.next();
			return rs.getString(1);
		}
	}

	@Test
	public void v600_03AddsColumnsTablesMenusGrantsAndCopies() throws Exception {
		assertEquals(33, columns("table_name = 'LOCATIONS' and column_name like 'PLUSG%'"));
		assertEquals(2, columns("table_name = 'JOBPLAN' and column_name like 'PLUSG%'"));
		assertEquals(12, columns("table_name = 'WORKORDER' and column_name like 'PLUSG%'"));
		assertEquals(7, n("select count(*) from information_schema.tables where table_name in ('PLUSGASSETREG', 'PLUSGCFW',"
			+ " 'PLUSGJOBPLANREG', 'PLUSGLOCREG', 'PLUSGMATRIXLIST', 'PLUSGREGULATION', 'PLUSGRFW')"));
		assertEquals(21, columns("table_name = 'PLUSGREGULATION'"));
		// Renumbered after the highest number: LOCATIONS has 4 base attributes, 33 new, 1 non-persistent.
		assertEquals(0, n("select count(*) from maxattribute where attributeno >= 990"));
		// LOCATIONS should have 38 distinct numbers at or below 38 and none at 990 or above, the 4
		// + 33 + 1 attributes from the comment above.
		assertEquals(38, n("select count(distinct attributeno) from maxattribute where objectname = 'LOCATIONS' and attributeno <= 38"));
		assertEquals(11, n("select count(*) from maxmenu where menutype = 'MODULE' and keyvalue like 'PLUSG%'"));
		// Any moduleapp and position pair shared by two MODULE rows would make this count
		// non-zero.
		assertEquals(0, n("select count(*) from (select moduleapp, position from maxmenu where menutype = 'MODULE'"
			+ " group by moduleapp, position having count(*) > 1) x"));
		assertEquals(14, n("select count(*) from applicationauth where app = 'PLUSGREG' and groupname = 'MAXADMIN'"));
		assertEquals(3, n("select count(*) from applicationauth where app = 'PLUSGJP'"));
		assertEquals(2, n("select count(*) from sigoption where app = 'PLUSGORG'"));
		assertEquals(2, n("select count(*) from maxmenu where moduleapp = 'PLUSGLOC'"));
		assertEquals(1, n("select count(*) from appdoctype where app = 'PLUSGWO'"));
		assertEquals(2, n("select count(*) from maxvars where varname = 'PLUSGMATRIXCALTYPE'"));
		// The doubled quote is one apostrophe, so this checks the seeded text reached PLUSGJP
		// intact.
		assertEquals(1, n("select count(*) from sigoption where app = 'PLUSGJP' and description = 'Planner''s approval'"));
		assertEquals(1, n("select count(*) from maxmenu where moduleapp = 'PLUSGJP' and headerdescription = 'Planner''s tools'"));
	}

	@Test
	public void v600_07AddsOrganizationColumnsAndGrants() throws Exception {
		assertEquals(2, columns("table_name = 'ORGANIZATION' and column_name in ('PLUSGADDFAILCODE', 'PLUSGADDASSETSPEC')"));
		assertEquals(2, n("select count(*) from applicationauth where app = 'PLUSGORG' and optionname in ('PLUSGADDAS', 'PLUSGADDFC')"
			+ " and groupname = 'MAXADMIN'"));
	}

	@Test
	public void oracleOnlyStepsCreateSequencesAndFillYesNoColumns() throws Exception {
		// Eight PLUSG sequences on Oracle, none on SQL Server, while the null checks below must
		// hold on both.
		assertEquals(oracle ? 8 : 0, n("select count(*) from information_schema.sequences where sequence_name like 'PLUSG%SEQ'"));
		assertEquals(0, n("select count(*) from locations where plusgcomcrit is null or plusgenvcrit is null"
			+ " or plusgexregistered is null or plusgpermitreq is null or plusgriskassessed is null or plusgsafetycrit is null"));
		assertEquals(0, n("select count(*) from workorder where plusgmpoverride is null or plusgreviewreq is null"
			+ " or plusgsafetycrit is null or plusgtgtdatemod is null"));
		assertEquals(0, n("select count(*) from organization where plusgaddassetspec is null or plusgaddfailcode is null"));
		assertEquals(0, n("select count(*) from plusgregulation where hasld is null or insurancereq is null"));
	}

	@Test
	public void oracleOnlyStepsPassOnTheirFailures() throws Exception {
		// Skipped rather than failed on SQL Server.
		Assume.assumeTrue(oracle);
		// On the base schema the updates find no columns to fill, and a sequence exists when its step runs again.
		Connection c = StandInDatabase.open("oracle", new File(dir, "base").getPath());
		try {
			// Each step runs twice on the same connection: either the first run throws for a
			// missing column, or it succeeds and the second throws because its sequence already
			// exists.
			for (String step : "09 10 11 12 13 14 26 27 34 35 36 37".split(" ")) {
				try {
					run(c, step);
					run(c, step);
					// The AssertionError from fail is not an InvocationTargetException, so it
					// escapes the empty catch and fails the test.
					fail("V600_" + step + " hid its failure");
				}
				catch (InvocationTargetException e) {
				}
			}
		}
		finally {
			// The "base" file stays in dir until close deletes it.
			c.close();
		}
	}

	@Test
	public void v600_15AddsRegulationStatusDomain() throws Exception {
		assertEquals(1, n("select count(*) from synonymdomain where domainid = 'PLUSGREGSTATUS' and maxvalue = 'DRAFT'"));
	}

	@Test
	public void v600_22AddsNotNullWorkorderColumnsLikeLocations() throws Exception {
		assertEquals("NO", nullable("WORKORDER", "PLUSGENVCRIT"));
		assertEquals("NO", nullable("WORKORDER", "PLUSGCOMCRIT"));
		// Expects four workorder rows, all with 0 in both new columns.
		assertEquals(4, n("select count(*) from workorder where plusgenvcrit = 0 and plusgcomcrit = 0"));
		// attributeno below 990 shows both attributes were renumbered.
		assertEquals(2, n("select count(*) from maxattribute where objectname = 'WORKORDER' and maxtype = 'YORN'"
			+ " and attributename in ('PLUSGENVCRIT', 'PLUSGCOMCRIT') and attributeno < 990"));
	}

	@Test
	public void v600_23CreatesWoregTable() throws Exception {
		assertEquals(7, columns("table_name = 'PLUSGWOREG' and column_name in ('PLUSGWOREGID', 'REGAPPLIESTOWO', 'ORGID',"
			+ " 'SITEID', 'REGULATIONID', 'REFERENCENUM', 'REFAPP')"));
	}

	@Test
	public void v600_24And41RebuildViewsWithNewColumns() throws Exception {
		for (String view : new String[] { "woactivity", "wochange", "worelease" })
			assertEquals(1, n("select count(plusgtgtdatemod + plusgenvcrit + plusgcomcrit) from " + view));
		// Seventeen distinct numbers up to 17 means WOCHANGE's attributes are numbered 1 to 17
		// without a gap.
		assertEquals(17, n("select count(distinct attributeno) from maxattribute where objectname = 'WOCHANGE' and attributeno <= 17"));
	}

	@Test
	public void v600_30AddsRegulationIdColumns() throws Exception {
		assertEquals(4, columns("column_name = 'PLUSGREGULATIONID' and table_name in ('PLUSGASSETREG', 'PLUSGJOBPLANREG',"
			+ " 'PLUSGLOCREG', 'PLUSGWOREG')"));
	}

	@Test
	public void v600_32ReplacesIndexesWidensAndRequiresColumns() throws Exception {
		assertEquals(0, n("select count(*) from information_schema.indexes where index_name = 'PLUSGCFWOLD'"));
		assertEquals(0, n("select count(*) from maxsysindexes where name = 'PLUSGCFWOLD'"));
		// Sixteen unique indexes in the metadata must match sixteen native unique indexes.
		assertEquals(16, n("select count(*) from maxsysindexes where tbname like 'PLUSG%' and uniquerule = 'U'"));
		assertEquals(16, n("select count(*) from information_schema.indexes where table_name like 'PLUSG%'"
			+ " and index_type_name = 'UNIQUE INDEX'"));
		// Text search: an index on Oracle (a plain one on the stand-in); SQL Server's full-text statements are not run.
		assertEquals(oracle ? 4 : 0, n("select count(*) from information_schema.index_columns where column_name = 'DESCRIPTION'"
			+ " and table_name in ('PLUSGCFW', 'PLUSGREGULATION', 'PLUSGRFW') or column_name = 'PLUSGPHYSLOC'"));
		// The widened length must agree natively and in maxattribute.
		assertEquals(1, columns("table_name = 'LOCATIONS' and column_name = 'PLUSGSOLOMONEQUIP' and character_maximum_length = 25"));
		assertEquals(25, n("select length from maxattribute where objectname = 'LOCATIONS' and attributename = 'PLUSGSOLOMONEQUIP'"));
		// The seeded REG1 row must now have the DRAFT status and a date.
		assertEquals(1, n("select count(*) from plusgregulation where status = 'DRAFT' and statusdate is not null"));
		assertEquals("NO", nullable("PLUSGREGULATION", "STATUSDATE"));
		// After all steps, LOCATIONS.PLUSGCOMCRIT is nullable on Oracle but required on SQL
		// Server.
		assertEquals(oracle ? "YES" : "NO", nullable("LOCATIONS", "PLUSGCOMCRIT"));
	}

	@Test
	public void v600_40AddsOrganizationDates() throws Exception {
		assertEquals(2, columns("table_name = 'ORGANIZATION' and column_name in ('PLUSGFCLASTRUN', 'PLUSGASLASTRUN')"));
		assertEquals(2, n("select count(*) from maxattribute where objectname = 'ORGANIZATION' and maxtype = 'DATETIME'"));
	}

	@Test
	public void v600_42AddsMaxvarsPerOrganization() throws Exception {
		assertEquals(2, n("select count(*) from maxvars where varname = 'PLUSGOVRWRTJPDATA'"));
		// Equal counts mean no maxvarsid is repeated.
		assertEquals(n("select count(*) from maxvars"), n("select count(distinct maxvarsid) from maxvars"));
	}

	@Test
	public void menuHelpersPlaceRowsAtFreePositions() throws Exception {
		// Works on the shared upgraded connection, so its TESTAPP rows stay in that platform's
		// database for any test that runs later.
		Menu m = new Menu(con);
		m.menuAddRow("APPMENU", "TESTAPP", "OPTION", "FIRST", "50", "0", null);
		assertArrayEquals(new String[] { "50", "0" }, m.menuGetPositionAndSub("APPMENU", "TESTAPP", "OPTION", "FIRST"));
		assertEquals("51", m.menuGetNextPosition("APPMENU", "TESTAPP", "50"));
		assertEquals("1", m.menuGetNextSubposition("APPMENU", "TESTAPP", "50", "0"));
		// As the test expects: after FIRST at 50/0, position 51 and subposition 1 are free, an
		// option after the missing NOSUCH gets 51, and one after FIRST then gets 52.
		assertEquals("51", m.menuAddOptionAfterExistingRow("APPMENU", "TESTAPP", "NOSUCH", "SECOND", null));
		assertEquals("52", m.menuAddOptionAfterExistingRow("APPMENU", "TESTAPP", "FIRST", "THIRD", null));
		// Three distinct ids show the three added rows did not share one.
		assertEquals(3, n("select count(distinct maxmenuid) from maxmenu where moduleapp = 'TESTAPP'"));
	}

	/** The template with nothing to do, for its menu helpers. */
	static class Menu extends AutoUpgradeTemplate {
		Menu(Connection con) throws Exception {
			// Hands the template QUIET, so its helpers print nothing.
			super(con, QUIET);
		}

		/**
		 * Left empty, so this class runs no script of its own.
		 */
		protected void runScriptFile() {
		}
	}
}
