/*
 * Upgrade step that, when dbIn is 1, reads the whole V600_27.ora script from <class
 * root>/en/oilandgas and sends it to the database as one statement. Unlike the
 * statement-by-statement loaders, it does no splitting, COMMIT handling or rollback, and it has no
 * fallback file. For any other dbIn value the method does nothing.
 */
package psdi.oilandgas.en;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.HashMap;

import psdi.configure.UpgConstants;
import psdi.script.AutoUpgradeTemplate;

public class V600_27 extends AutoUpgradeTemplate implements UpgConstants {

    public V600_27(Connection paramConnection) throws Exception {
        super(paramConnection);
    }

    public V600_27(Connection paramConnection, java.io.PrintStream paramPrintStream) throws Exception {
        super(paramConnection, paramPrintStream);
    }

    public V600_27(Connection paramConnection, HashMap paramHashMap, java.io.PrintStream paramPrintStream) throws Exception {
        super(paramConnection, paramHashMap, paramPrintStream);
    }

    /**
     * Initialize the upgrade script.
     */
    public void init() throws Exception {
        // base name of the Oracle script file
        scriptFileName = "V600_27";
    }

    /**
     * Executes the oracle upgrader script
     */
    protected void runScriptFile() throws Exception {

        String rootDir = null;
        String scriptName = null;
        String scriptDir = null;
        FileInputStream scriptStream = null;
        StringBuffer sb = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        String sql = null;

        try {
            // The script lies in "<class root>/en/<package segment>/", where the
            // package segment is the second part of the class name.
            String longClassName = this.getClass().getName();
            // With psdi.oilandgas.en.V600_27, dots at 4 and 14 give substring(5, 14), which
            // becomes the directory under en.
            int startofpackage = longClassName.indexOf('.');
            int endofpackage = 0;
            if (startofpackage > -1) {
                endofpackage = longClassName.indexOf('.', startofpackage + 1);
            }
            String className = longClassName.substring(startofpackage + 1, endofpackage); // e.g. oilandgas

            // Only dbIn 1 runs anything; any other value leaves the method without touching the
            // database.
            if (dbIn == 1) {
                scriptName = scriptFileName + ".ora";
                URL resource = this.getClass().getResource("/");
                if (resource != null) {
                    String file = resource.getFile();
                    // toURI lets File decode escapes such as %20 in the class root path.
                    if (file != null && file.length() > 1) {
                        rootDir = new File(resource.toURI()).getPath();
                    }
                }
                scriptDir = rootDir + File.separator + "en" + File.separator + className;
                scriptStream = new FileInputStream(scriptDir + File.separator + scriptName);
                // Concat all script rows
                sb = new StringBuffer();
                isr = new InputStreamReader(scriptStream);
                br = new BufferedReader(isr);
                // Closing br after the loop also closes isr and scriptStream beneath it.
                String inputLine = br.readLine();

                // Each line is kept with a trailing newline, so lines "a" and "b" become "a\nb\n",
                // keeping tokens on adjacent lines apart.
                while (inputLine != null) {
                    sb.append(inputLine);
                    sb.append("\n");

                    inputLine = br.readLine();
                }
                // Close the buffered reader
                br.close();
                sql = sb.toString();
                // The whole file goes to executeUpdate in one call, so it must hold exactly one
                // statement or block that the driver accepts at once.
                Statement comd = con.createStatement();
                comd.executeUpdate(sql);
                comd.close();
            }

        } catch (Exception e) {
            // Any failure is printed and passed on to the caller.
            e.printStackTrace();
            throw e;
        }
    }
}
