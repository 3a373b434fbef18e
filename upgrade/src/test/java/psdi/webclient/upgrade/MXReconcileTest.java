/*
 * Runs MXReconcile over a small 5.x extract against a fixed screens file. It checks that
 * unresolved controls take the ids of their counterparts in the screens and that containers with
 * no counterpart are reported. It also checks that the extract file itself is rewritten.
 */
package psdi.webclient.upgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class MXReconcileTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The target screens hold presentation WO with a textbox bound to wonum, a table column bound
     * to taskid, and an ok button on dialogok inside a button group.
     */
    private static final String SCREENS = "<presentationset><presentation id='WO'><tab id='main'>"
        + "<textbox id='main_wonum' dataattribute='wonum'/>"
        + "<table id='tasks'><tablebody id='tasks_body'><tablecol id='tasks_taskid' dataattribute='taskid'/></tablebody></table>"
        + "<buttongroup id='main_bg'><pushbutton id='main_ok' mxevent='dialogok'/></buttongroup>"
        + "</tab></presentation><systemlib id='library'/></presentationset>";

    /**
     * Wraps the controls in a 5.x extract under presentation WO and tab main, reconciles it using
     * upgrade-cfg.xml, and checks that the report root is dev-changes. It returns the extract as
     * re-read from disk.
     */
    private Document reconcile(String controls) throws Throwable
    {
        String extract = Xml.write(tmp.getRoot(), "mxversion.xml", "<presentationset version='5.x'>"
            + "<presentation id='WO'><tab id='main'>" + controls + "</tab></presentation></presentationset>");
        String report = tmp.getRoot() + "/unresolved-controls.xml";
        new MXReconcile(extract, Xml.write(tmp.getRoot(), "screens.xml", SCREENS), report, "upgrade-cfg.xml");
        Document r = Xml.read(report);
        assertEquals("dev-changes", r.getDocumentElement().getNodeName());
        return Xml.read(extract);
    }

    @Test
    public void reportsUnmatchedContainersAndPatchesIdsInPlace() throws Throwable
    {
        // The textbox matches main_wonum by dataattribute, and its unresolved attribute must then
        // read empty. The dialog has no counterpart, so it is reported under app WO, and its child
        // gets the dialog id joined to its attribute: newdlg_x.
        Document d = reconcile("<textbox id='UNDEFINED' unresolved='true' dataattribute='wonum'/>"
            + "<dialog id='newdlg' unresolved='true'><textbox id='UNDEFINED' unresolved='true' dataattribute='x'/></dialog>");
        Document r = Xml.read(tmp.getRoot() + "/unresolved-controls.xml");

        assertEquals("newdlg", Xml.get(r, "/dev-changes/app[@id='WO']/change[@control='dialog']/@from"));
        assertEquals("main_wonum", Xml.get(d, "//tab/textbox/@id"));
        assertEquals("", Xml.get(d, "//tab/textbox/@unresolved"));
        assertEquals("newdlg_x", Xml.get(d, "//dialog/textbox/@id"));
    }

    @Test
    public void upperCaseIdsAndAttributesMatch() throws Throwable
    {
        // Upper-case ids, attributes and events still match: TASKID finds tasks_taskid, OK finds
        // main_ok, and the containers take their counterparts' ids. CANCEL has no counterpart; it
        // ends up with mxevent dialogcancel and the group id plus that event as its id.
        Document d = reconcile("<table id='TASKS' unresolved='true'><tablebody id='x' unresolved='true'>"
            + "<tablecol id='UNDEFINED' unresolved='true' dataattribute='TASKID'/></tablebody></table>"
            + "<buttongroup id='bg' unresolved='true'><pushbutton id='UNDEFINED' unresolved='true' mxevent='OK'/>"
            + "<pushbutton id='UNDEFINED' unresolved='true' mxevent='CANCEL'/></buttongroup>");

        assertEquals("tasks_taskid", Xml.get(d, "//tablecol/@id"));
        assertEquals("tasks_body", Xml.get(d, "//tablebody/@id"));
        assertEquals("main_ok", Xml.get(d, "//pushbutton/@id"));
        assertEquals("main_bg", Xml.get(d, "//buttongroup/@id"));
        assertEquals("main_bg_dialogcancel", Xml.get(d, "//pushbutton[@mxevent='dialogcancel']/@id"));
    }
}
