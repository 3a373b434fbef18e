package psdi.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import psdi.stubs.StandInDatabase;

public class CommonShellTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void nextvalTakesTheReservedIdAndMovesItOn() throws Exception {
		Connection con = StandInDatabase.open("sqlserver", tmp.newFile().getPath());
		Util util = new Util(con, null, null, true);
		String reserved = util.selectString("select maxreserved from maxsequence where sequencename = 'MAXMENUSEQ'");
		long first = Long.parseLong(reserved);

		// Both references name the same sequence, so they get consecutive ids. If maxreserved was
		// 100 they become 100 and 101, and the row must then hold 102.
		assertEquals("insert into t (a, b) values (" + first + ", " + (first + 1) + ")",
			CommonShell.reformatForSqlsvr(con, "insert into t (a, b) values (maxmenuseq.nextval, MaxMenuSeq.NEXTVAL)"));
		assertEquals(Long.toString(first + 2), util.selectString("select maxreserved from maxsequence where sequencename = 'MAXMENUSEQ'"));

		// A quoted literal holding x.nextvalue must come back unchanged.
		assertEquals("update t set a = 'x.nextvalue'", CommonShell.reformatForSqlsvr(con, "update t set a = 'x.nextvalue'"));
		// A sequence with no maxsequence row must raise SQLException; any other outcome fails the
		// test.
		try {
			CommonShell.reformatForSqlsvr(con, "insert into t values (nosuchseq.nextval)");
			fail("a sequence without a maxsequence row has no next id");
		}
		catch (SQLException e) {
		}
		con.close();
	}
}
