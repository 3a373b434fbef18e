/*
 * Feeds in-memory scripts to ScriptReader and checks that getNextSql returns each statement in
 * order, without its delimiter, and then returns null.
 */
package psdi.configure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.junit.Test;

public class ScriptReaderTest {

	/**
	 * The expected statements must come back in order and the reader must then be exhausted, so an
	 * extra statement fails the final null check.
	 */
	private static void assertStatements(String script, String[] expected) throws Exception {
		ScriptReader reader = new ScriptReader(new StringReader(script));
		for (int i = 0; i < expected.length; i++)
			assertEquals(expected[i], reader.getNextSql());
		assertNull(reader.getNextSql());
	}

	@Test
	public void oracleStatementsEndAtSemicolonLines() throws Exception {
		// The semicolon inside 'x;y' does not end the statement; comment and blank lines are
		// dropped.
		assertStatements("-- a comment\n\ninsert into t (a)\n  values ('x;y')\n;\nupdate t set a = 1;\ncommit;\n",
			new String[] { "insert into t (a)\n  values ('x;y')", "update t set a = 1", "commit" });
	}

	@Test
	public void sqlServerStatementsEndAtGoLines() throws Exception {
		// A GO line with nothing pending, here after the comment, yields no statement, and go is
		// matched in either case.
		assertStatements("insert into t (a)\nvalues (1)\ngo\n\n-- note\nGO\ncommit\ngo\nupdate t set a = 2\n",
			new String[] { "insert into t (a)\nvalues (1)", "commit", "update t set a = 2" });
	}

	@Test
	public void commitLineClosesAnOpenStatement() throws Exception {
		// With no delimiter, a commit line ends the pending statement and is then returned on its
		// own.
		assertStatements("update t set a = 1\ncommit\n", new String[] { "update t set a = 1", "commit" });
	}
}
