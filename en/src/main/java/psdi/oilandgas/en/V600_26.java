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

/**
 * Upgrade step V600_26: sends the whole script V600_26.ora to the database as one statement, and
 * only when dbIn is 1.
 */
public class V600_26 extends AutoUpgradeTemplate implements UpgConstants {

    public V600_26(Connection paramConnection) throws Exception {
        super(paramConnection);
    }

    public V600_26(Connection paramConnection, java.io.PrintStream paramPrintStream) throws Exception {
        super(paramConnection, paramPrintStream);
    }

    public V600_26(Connection paramConnection, HashMap paramHashMap, java.io.PrintStream paramPrintStream) throws Exception {
        super(paramConnection, paramHashMap, paramPrintStream);
    }

    /**
     * Initialize the upgrade script.
     */
    public void init() throws Exception {
        // base name of the Oracle script file
        scriptFileName = "V600_26";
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
            int startofpackage = longClassName.indexOf('.');
            int endofpackage = 0;
            if (startofpackage > -1) {
                endofpackage = longClassName.indexOf('.', startofpackage + 1);
            }
            String className = longClassName.substring(startofpackage + 1, endofpackage); // e.g. oilandgas

            // For any other dbIn value nothing is run.
            if (dbIn == 1) {
                scriptName = scriptFileName + ".ora";
                URL resource = this.getClass().getResource("/");
                if (resource != null) {
                    String file = resource.getFile();
                    if (file != null && file.length() > 1) {
                        // The URL path as a file path, e.g. "/C:/app/classes/" becomes
                        // "C:\app\classes" on Windows and "/app/classes/" stays "/app/classes".
                        rootDir = new File(resource.toURI()).getPath();
                    }
                }
                scriptDir = rootDir + File.separator + "en" + File.separator + className;
                scriptStream = new FileInputStream(scriptDir + File.separator + scriptName);
                {
                    // Concat all script rows
                    sb = new StringBuffer();
                    isr = new InputStreamReader(scriptStream);
                    br = new BufferedReader(isr);
                    String inputLine = br.readLine();

                    while (inputLine != null) {
                        sb.append(inputLine);
                        // Each line ends in "\n" again, so lines "a" and "b" become "a\nb\n".
                        sb.append("\n");

                        inputLine = br.readLine();
                    }
                    // Close the buffered reader
                    br.close();
                    sql = sb.toString();
                    Statement comd = con.createStatement();
                    // The file is not split on COMMIT or on statement ends, so the driver must
                    // accept the whole text as one statement.
                    comd.executeUpdate(sql);
                    comd.close();
                }
            }

        } catch (Exception e) {
            // Errors, including a missing script file, are printed here and passed on to the
            // caller.
            e.printStackTrace();
            throw e;
        }
    }
}
