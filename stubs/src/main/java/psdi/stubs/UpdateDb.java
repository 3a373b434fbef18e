/*
 * Stand-in for the product's database-upgrade program: opens the stand-in database and runs the
 * named upgrade steps in order. Each step is the class psdi.oilandgas.en.<name>, created with
 * (Connection, HashMap of options, System.out) as the upgrade program creates it; its constructor
 * does the step's work. The one option the steps read, -t, is passed on when given. The run stops
 * at the first step that throws.
 *
 * Usage: UpdateDb [-t] <oracle|sqlserver> <database file> <step>...
 */
package psdi.stubs;

import java.io.PrintStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UpdateDb {

	public static void main(String[] args) throws Exception {
		HashMap options = new HashMap();
		List<String> rest = new ArrayList<String>(Arrays.asList(args));
		if (!rest.isEmpty() && rest.get(0).equalsIgnoreCase("-t")) {
			options.put("-t", "");
			rest.remove(0);
		}
		if (rest.size() < 3) {
			System.err.println("Usage: UpdateDb [-t] <oracle|sqlserver> <database file> <step>...");
			System.exit(2);
		}

		Connection con = null;
		try {
			con = StandInDatabase.open(rest.get(0), rest.get(1));
		}
		catch (IllegalArgumentException e) {
			System.err.println(e.getMessage());
			System.exit(2);
		}

		int status = 0;
		try {
			for (String step : rest.subList(2, rest.size())) {
				System.out.println("Running step " + step);
				try {
					Class.forName("psdi.oilandgas.en." + step)
						.getConstructor(Connection.class, HashMap.class, PrintStream.class)
						.newInstance(con, options, System.out);
				}
				catch (Throwable e) {
					Throwable why = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
					System.err.println("Step " + step + " failed: " + why);
					for (Throwable c = why.getCause(); c != null; c = c.getCause())
						System.err.println("  caused by: " + c);
					status = 1;
					break;
				}
				System.out.println("Step " + step + " done");
			}
		}
		finally {
			con.close();
		}
		System.exit(status);
	}
}
