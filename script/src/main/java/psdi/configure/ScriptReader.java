package psdi.configure;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;

/**
 * Splits an upgrade script into statements. A statement ends at a line that ends with ';' (the
 * Oracle form) or at a line that is just "go" (the SQL Server form). Blank lines and lines that
 * start with "--" are skipped, and a COMMIT comes back as a statement of its own.
 */
public class ScriptReader {

	private BufferedReader reader;
	private String pending = null;

	public ScriptReader(Reader in) {
		reader = new BufferedReader(in);
	}

	/**
	 * Returns the next statement without its terminator, or null at the end of the script.
	 */
	public String getNextSql() throws IOException {
		if (pending != null) {
			String stmt = pending;
			pending = null;
			return stmt;
		}

		if (reader == null) return null;

		StringBuffer sb = new StringBuffer();
		String line;
		while ((line = reader.readLine()) != null) {
			String trimmed = line.trim();
			if (trimmed.length() == 0 || trimmed.startsWith("--")) continue;
			if (trimmed.equalsIgnoreCase("go")) {
				if (sb.length() > 0) return sb.toString().trim();
				continue;
			}

			boolean ends = trimmed.endsWith(";");
			if (ends) trimmed = trimmed.substring(0, trimmed.length() - 1).trim();

			if (trimmed.equalsIgnoreCase("commit")) {
				if (sb.length() == 0) return trimmed;
				pending = trimmed;
				return sb.toString().trim();
			}

			sb.append(ends ? trimmed : line).append("\n");
			if (ends) return sb.toString().trim();
		}
		reader.close();
		reader = null;
		if (sb.length() > 0) return sb.toString().trim();
		return null;
	}
}
