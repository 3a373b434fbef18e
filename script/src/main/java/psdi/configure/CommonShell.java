package psdi.configure;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Statement helpers shared by the upgrade steps.
 */
public class CommonShell {

	private static final Pattern NEXTVAL = Pattern.compile("\\b([A-Za-z_][A-Za-z0-9_]*)\\.nextval\\b", Pattern.CASE_INSENSITIVE);

	/**
	 * Turns the Oracle forms that the project's statements use into SQL Server forms. Each
	 * "<sequence>.nextval" becomes the next id of that sequence in maxsequence: the id is
	 * maxreserved, and maxreserved moves one on. Any other statement comes back unchanged.
	 */
	public static String reformatForSqlsvr(Connection con, String stmt) throws SQLException {
		if (stmt == null) return null;

		Matcher m = NEXTVAL.matcher(stmt);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			m.appendReplacement(sb, Long.toString(nextId(con, m.group(1).toUpperCase())));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static long nextId(Connection con, String sequence) throws SQLException {
		long id;
		PreparedStatement ps = con.prepareStatement("select maxreserved from maxsequence where sequencename = ?");
		try {
			ps.setString(1, sequence);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) throw new SQLException("No maxsequence row for "+sequence+".");
			id = rs.getLong(1);
		}
		finally {
			ps.close();
		}

		ps = con.prepareStatement("update maxsequence set maxreserved = ? where sequencename = ?");
		try {
			ps.setLong(1, id + 1);
			ps.setString(2, sequence);
			ps.executeUpdate();
		}
		finally {
			ps.close();
		}
		return id;
	}
}
