/*
 * Tests MXTransform, which turns a psdi:unload extract into a presentationset. The transform
 * helper wraps app fragments in the unload, version and folder elements and writes them as
 * mxversion.xml. It then runs MXTransform with upgrade-cfg.xml and parses the same file back, so
 * every assertion reads the rewritten extract.
 */
package psdi.webclient.upgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class MXTransformTest
{
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private Document transform(String apps) throws Throwable
    {
        String extract = Xml.write(tmp.getRoot(), "mxversion.xml",
            "<psdi:unload><psdi:version><psdi:folder name='app'>" + apps + "</psdi:folder></psdi:version></psdi:unload>");
        // The config is passed as a bare name, not as a file in the temporary folder.
        new MXTransform(extract, "upgrade-cfg.xml");
        return Xml.read(extract);
    }

    @Test
    public void convertsTheExtractInPlaceWithTheShippedConfig() throws Throwable
    {
        Document d = transform("<psdi:app name='WOTRACK'>"
            + "<psdi:file name='tabbar.jsp'><psdi:tab href='ShowList.jsp' text='List'/><psdi:tab href='main.jsp' text='Main'/></psdi:file>"
            + "<psdi:file name='ShowList.jsp'><psdi:table id='RESULTS' text='A &amp; B'><psdi:tablebody>"
            + "<psdi:tablecol mboattribute='EQNUM'/></psdi:tablebody></psdi:table></psdi:file>"
            + "<psdi:file name='main.jsp'><psdi:textbox id='WONUM' mboattribute='WONUM' required='1'/>"
            + "<psdi:grid id='g'><psdi:button event='ok'/></psdi:grid></psdi:file>"
            + "<psdi:file name='dlg.jsp'><psdi:dialogtitle title='Pick'/><psdi:checkbox id='c' mboattribute='X'/></psdi:file>"
            + "</psdi:app>");

        assertEquals("5.x", Xml.get(d, "/presentationset/@version"));
        // The id map ignores case: tab "ShowList" becomes "results", table "RESULTS" becomes "showlist".
        assertEquals("A & B", Xml.get(d, "//presentation[@id='WOTRACK']//tab[@id='results']/table[@id='showlist']/@label"));
        // The tablebody id is expected to be the new table id with _tablebody appended.
        assertEquals("showlist_tablebody", Xml.get(d, "//table[@id='showlist']/tablebody/@id"));
        // EQNUM is expected to be mapped to assetnum, a name that appears nowhere in the extract.
        assertEquals("assetnum", Xml.get(d, "//tablecol/@dataattribute"));
        // required='1' is expected to become inputmode='required'.
        assertEquals("required", Xml.get(d, "//tab[@id='main']/textbox[@id='WONUM']/@inputmode"));
        assertEquals("true", Xml.get(d, "//textbox/@unresolved"));
        // A grid is expected to become a buttongroup, and a button's event to become a
        // pushbutton's mxevent.
        assertEquals("ok", Xml.get(d, "//tab[@id='main']/buttongroup[@id='g']/pushbutton/@mxevent"));
        // dlg.jsp has a dialogtitle, so it is expected to become a dialog whose id is the file
        // name without .jsp and whose label is the title.
        assertEquals("Pick", Xml.get(d, "//presentation/dialog[@id='dlg']/@label"));
        assertEquals(1, Xml.count(d, "//dialog/checkbox"));
        // ctrl_powerapp is absent from the extract but expected exactly once in the output.
        assertEquals(1, Xml.count(d, "/presentationset/presentation[@id='ctrl_powerapp']"));
    }

    @Test
    public void lookupTablesLoseEveryButtongroupDirectOrNested() throws Throwable
    {
        // The table's tabletype is lookup, so it is expected to move into the lookups systemlib
        // under the file-derived id vl.
        Document d = transform("<psdi:app name='lookup'><psdi:file name='vl.jsp'><psdi:dialogtitle title='Values'/>"
            + "<psdi:table id='t' tabletype='lookup'>"
            + "<psdi:grid id='g1'><psdi:button event='ok'/></psdi:grid><psdi:grid id='g2'><psdi:button event='cancel'/></psdi:grid>"
            + "<psdi:grid id='g3'><psdi:tablebutton event='new'/></psdi:grid>"
            + "<psdi:tablebody><psdi:tablecol mboattribute='VALUE'/></psdi:tablebody>"
            + "<psdi:tabledetails><psdi:grid id='g4'><psdi:button event='ok'/></psdi:grid></psdi:tabledetails>"
            + "</psdi:table></psdi:file></psdi:app>");

        assertEquals(1, Xml.count(d, "/presentationset/systemlib[@id='lookups']/table[@id='vl']"));
        // The count is zero only if g4, nested in tabledetails, is removed along with the direct
        // grids g1 to g3.
        assertEquals(0, Xml.count(d, "//buttongroup"));
        assertEquals("selectrecord", Xml.get(d, "//table[@id='vl']/tablebody/tablecol/@mxevent"));
    }

    @Test
    public void wizardStepWithoutIncludeAndTabWithPlainHrefKeepTheirContents() throws Throwable
    {
        // The wizardstep has no include, and the inner tab's href names a plain file, more.jsp.
        Document d = transform("<psdi:app name='WO'><psdi:file name='tabbar.jsp'><psdi:tab href='main.jsp'/></psdi:file>"
            + "<psdi:file name='main.jsp'><psdi:wizardstep><psdi:checkbox mboattribute='a'/></psdi:wizardstep>"
            + "<psdi:tab tabid='more' href='more.jsp'/></psdi:file><psdi:file name='more.jsp'><psdi:checkbox mboattribute='b'/></psdi:file></psdi:app>");

        assertEquals("a", Xml.get(d, "//tab[@id='main']/section/checkbox/@dataattribute"));
        // The more tab is expected nested inside main and filled with more.jsp's checkbox.
        assertEquals("b", Xml.get(d, "//tab[@id='main']/tab[@id='more']/checkbox/@dataattribute"));
    }
}
