/*
 * Stand-in for the Oracle rowstamp trigger that the upgrade code creates on each new table
 * ("begin :new.rowstamp := maxseq.nextval; end;"): an H2 trigger, created by StandInDatabase in
 * its place, that sets the row's ROWSTAMP column from the maxseq sequence before each insert and
 * update.
 */
package psdi.stubs;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.h2.api.Trigger;

public class RowstampTrigger implements Trigger {

	private int rowstamp = -1;

	public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type)
		throws SQLException {
		try (ResultSet rs = conn.getMetaData().getColumns(null, schemaName, tableName, "ROWSTAMP")) {
			if (rs.next()) rowstamp = rs.getInt("ORDINAL_POSITION") - 1;
		}
	}

	public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
		if (rowstamp < 0 || newRow == null) return;
		try (Statement st = conn.createStatement();
			 ResultSet rs = st.executeQuery("select next value for maxseq")) {
			rs.next();
			newRow[rowstamp] = rs.getLong(1);
		}
	}
}
