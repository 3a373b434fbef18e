/*
 * Stand-in for the Oracle or SQL Server database that holds the product's schema: an H2 file
 * database in its Oracle or MSSQLServer mode, reached through java.lang.reflect.Proxy wrappers of
 * the JDBC Connection, its DatabaseMetaData and its Statements.
 *
 * The wrappers report the real server's product name ("Oracle" or "Microsoft SQL Server") and
 * rewrite the few statements that the upgrade code sends and H2 lacks; every other statement
 * reaches H2 as written.
 *   Oracle:
 *     create or replace trigger <t>_t before insert or update on <t> for each row
 *       begin :new.rowstamp := maxseq.nextval; end;
 *         -> drop trigger if exists <t>_t; create trigger <t>_t before insert, update on <t>
 *            for each row call "psdi.stubs.RowstampTrigger"
 *     create index ... indextype is ctxsys.context -> create index ... (a plain index)
 *   SQL Server:
 *     commit transaction               -> commit
 *     drop index <table>.<index>       -> drop index <index>
 *     create or alter view             -> create or replace view
 *     create/alter/drop fulltext ...   -> printed and accepted, not run
 * H2 also takes VALUE as a keyword; the connection is opened with NON_KEYWORDS=VALUE so that
 * synonymdomain.value can be named as the code names it.
 */
package psdi.stubs;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInDatabase {

	private static final Pattern ROWSTAMP_TRIGGER = Pattern.compile(
		"(?is)\\s*create\\s+or\\s+replace\\s+trigger\\s+(\\w+)\\s+before\\s+insert\\s+or\\s+update\\s+on\\s+(\\w+)"
		+ "\\s+for\\s+each\\s+row\\s+begin\\s+:new\\.rowstamp\\s*:=\\s*maxseq\\.nextval\\s*;\\s*end\\s*;?\\s*");
	private static final Pattern TEXT_INDEX = Pattern.compile("(?is)\\s+indextype\\s+is\\s+ctxsys\\.context\\s*$");
	private static final Pattern COMMIT_TRANSACTION = Pattern.compile("(?is)\\s*commit\\s+transaction\\s*");
	private static final Pattern DROP_TABLE_INDEX = Pattern.compile("(?is)\\s*drop\\s+index\\s+\\w+\\.(\\w+)\\s*");
	private static final Pattern CREATE_OR_ALTER_VIEW = Pattern.compile("(?is)^\\s*create\\s+or\\s+alter\\s+view\\b");
	private static final Pattern FULLTEXT = Pattern.compile("(?is)\\s*(create|alter|drop)\\s+fulltext\\b.*");

	private final boolean oracle;
	private final Connection h2;
	private Connection proxy;

	private StandInDatabase(boolean oracle, Connection h2) {
		this.oracle = oracle;
		this.h2 = h2;
	}

	/**
	 * Opens the stand-in database in file (H2 adds .mv.db), platform "oracle" or "sqlserver",
	 * creating it with the base schema when it has no tables yet. Auto-commit is off.
	 */
	public static Connection open(String platform, String file) throws Exception {
		boolean oracle;
		if (platform.equalsIgnoreCase("oracle")) oracle = true;
		else if (platform.equalsIgnoreCase("sqlserver")) oracle = false;
		else throw new IllegalArgumentException("Platform must be oracle or sqlserver, not " + platform + ".");

		String url = "jdbc:h2:file:" + new File(file).getAbsolutePath()
			+ ";MODE=" + (oracle ? "Oracle" : "MSSQLServer") + ";NON_KEYWORDS=VALUE";
		Connection h2 = DriverManager.getConnection(url, "sa", "");
		h2.setAutoCommit(false);
		try (ResultSet rs = h2.getMetaData().getTables(null, null, "MAXATTRIBUTE", null)) {
			if (!rs.next()) createBaseSchema(h2);
		}

		StandInDatabase db = new StandInDatabase(oracle, h2);
		db.proxy = (Connection) db.wrap(h2, Connection.class);
		return db.proxy;
	}

	/** Runs base-schema.sql: statements end at a line ending with ';', '--' lines are skipped. */
	private static void createBaseSchema(Connection h2) throws Exception {
		InputStream in = StandInDatabase.class.getResourceAsStream("base-schema.sql");
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			 Statement st = h2.createStatement()) {
			StringBuilder sql = new StringBuilder();
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.trim().startsWith("--")) continue;
				sql.append(line).append('\n');
				if (line.trim().endsWith(";")) {
					String stmt = sql.toString().trim();
					st.execute(stmt.substring(0, stmt.length() - 1));
					sql.setLength(0);
				}
			}
		}
		h2.commit();
	}

	private Object wrap(Object target, Class<?> iface) {
		return Proxy.newProxyInstance(StandInDatabase.class.getClassLoader(), new Class<?>[] { iface },
			new Handler(target));
	}

	/**
	 * The statement to send to H2 in place of sql, or null when the statement is only printed and
	 * accepted.
	 */
	String translate(String sql) {
		if (sql == null) return null;
		Matcher m;
		if (oracle) {
			m = ROWSTAMP_TRIGGER.matcher(sql);
			if (m.matches())
				return "drop trigger if exists " + m.group(1) + "; create trigger " + m.group(1)
					+ " before insert, update on " + m.group(2) + " for each row call \""
					+ RowstampTrigger.class.getName() + "\"";
			m = TEXT_INDEX.matcher(sql);
			if (m.find()) return sql.substring(0, m.start());
		}
		else {
			if (COMMIT_TRANSACTION.matcher(sql).matches()) return "commit";
			m = DROP_TABLE_INDEX.matcher(sql);
			if (m.matches()) return "drop index " + m.group(1);
			m = CREATE_OR_ALTER_VIEW.matcher(sql);
			if (m.find()) return "create or replace view" + sql.substring(m.end());
			if (FULLTEXT.matcher(sql).matches()) {
				System.out.println("Stand-in database: full-text statement accepted, not run: " + sql.trim());
				return null;
			}
		}
		return sql;
	}

	private class Handler implements InvocationHandler {
		private final Object target;

		Handler(Object target) {
			this.target = target;
		}

		public Object invoke(Object p, Method method, Object[] args) throws Throwable {
			String name = method.getName();
			if (target instanceof DatabaseMetaData && name.equals("getDatabaseProductName"))
				return oracle ? "Oracle" : "Microsoft SQL Server";
			if (name.equals("getConnection") && !(target instanceof Connection))
				return proxy;

			boolean sqlArg = args != null && args.length > 0 && args[0] instanceof String
				&& (target instanceof Connection ? name.equals("prepareStatement")
					: name.startsWith("execute") || name.equals("addBatch"));
			if (sqlArg) {
				String sql = translate((String) args[0]);
				if (sql == null) {
					if (name.equals("execute")) return false;
					if (name.equals("executeQuery")) throw new java.sql.SQLException("Not run by the stand-in: " + args[0]);
					if (method.getReturnType() == int.class) return 0;
					if (method.getReturnType() == long.class) return 0L;
					return null;
				}
				args[0] = sql;
			}

			Object result;
			try {
				result = method.invoke(target, args);
			}
			catch (InvocationTargetException e) {
				throw e.getCause();
			}

			if (result instanceof DatabaseMetaData) return wrap(result, DatabaseMetaData.class);
			if (result instanceof CallableStatement) return wrap(result, CallableStatement.class);
			if (result instanceof PreparedStatement) return wrap(result, PreparedStatement.class);
			if (result instanceof Statement) return wrap(result, Statement.class);
			return result;
		}
	}
}
