package psdi.oilandgas.en;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

/**
 * <p>
 * Class upgrade required for the OilAndGas Module
 * </p>
 */
//-------------------------------------------------------------------------
public class V600_34 extends AutoUpgradeTemplate implements UpgConstants {

	// constructors
	//----------------------------------------------------------------------------
	public V600_34(Connection db) throws Exception {
		super(db);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param out           , the print stream for output informations
	 */
	public V600_34(Connection db, PrintStream out) throws Exception {
		super(db, out);
	}

	/**
	 * constructor, creates new upgrade instance
	 * @param db            , the database connection to be used
	 * @param params        , map passed on to the upgrade template
	 * @param out           , the print stream for output informations
	 */
	public V600_34(Connection db, HashMap params, PrintStream out) throws Exception {
		super(db, params, out);
	}

	public void init() throws Exception {
		scriptFileName = "V600_34";
	}

	/**
	 * Executes the whole Oracle script file as a single statement;
	 * nothing is done on other databases. Errors are printed and rethrown.
	 */
	protected void runScriptFile() throws Exception {
		FileInputStream iStream = null;
		String ext = null;
		String path = null;
		try{
			String fullName = this.getClass().getName();
			int pos = fullName.indexOf(".");
			int pos2 = 0;
			if (pos > -1) {
				pos2 = fullName.indexOf(".", pos + 1);
			}
			String classPackage = fullName.substring(pos + 1, pos2);
			// Only dbIn 1 reads and runs the .ora script. On any other database this method does
			// nothing.
			if (dbIn == 1){
				ext = ".ora";
				String fileName = scriptFileName + ext;
				URL urlClassesRoot = this.getClass().getResource("/");
				if (urlClassesRoot != null) {
					String file = urlClassesRoot.getFile();
					if (file != null) {
						if (file.length() > 1) {
							path = new File(urlClassesRoot.toURI()).getPath();
						}
					}
				}
				String dir = path + File.separator + "en" + File.separator + classPackage;
				iStream = new FileInputStream(dir + File.separator + fileName);
				StringBuffer buf = new StringBuffer();
				String l;
				InputStreamReader isReader = new InputStreamReader(iStream);
				BufferedReader bReader = new BufferedReader(isReader);
				// readLine strips line endings. Adding "\n" back keeps the lines apart, so the
				// last token of one line is not joined to the first token of the next.
				l = bReader.readLine();
				while (l != null)
				{
					buf.append(l);
					buf.append("\n");
					l = bReader.readLine();
				}
				// Closing the BufferedReader also closes the wrapped reader and the file stream.
				bReader.close();
				Statement stmt = con.createStatement();
				// The whole file goes to the driver as one statement, so the script must hold a
				// single statement the driver accepts, not a list split by separators.
				stmt.executeUpdate(buf.toString());
				stmt.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
 }
}
