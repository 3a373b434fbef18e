/*
 * Tests the screen diff by writing a baseline and a modified presentationset into a temporary
 * folder, running the MXScreenDiff constructor on their paths, and reading the transactions file
 * it writes back through Xml. The constructor alone produces the output; no method is called
 * afterwards. Each assertion is an XPath query that pins one expected transaction under
 * updatescript.
 */
package psdi.webclient.upgrade;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class MXScreenDiffTest
{
    /**
     * The rule gives each test a fresh directory, so both tests can reuse the file names
     * baseline.xml and mxversion.xml without clashing.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void writesAddRemoveModifyAndMoveTransactions() throws Throwable
    {
        String baseline = Xml.write(tmp.getRoot(), "baseline.xml", "<presentationset><presentation id='asset'><tab id='main'>"
            + "<textbox id='a' label='Asset'/><textbox id='b'/><textbox id='c'/><textbox id='old'/></tab></presentation>"
            + "<presentation id='ctrl_powerapp'><tab id='main' label='Main'/></presentation></presentationset>");
        // Against the baseline, this drops old, puts b before a, relabels a, and inserts new
        // before c. Its version 6.0 is expected to be copied onto updatescript.
        String modified = Xml.write(tmp.getRoot(), "mxversion.xml", "<presentationset version='6.0'><presentation id='asset'><tab id='main'>"
            + "<textbox id='b'/><textbox id='a' label='Asset &amp; Tag'/><textbox id='new' dataattribute='serialnum'/><textbox id='c'/>"
            + "</tab></presentation></presentationset>");
        String transactions = tmp.getRoot() + "/transactions.xml";

        new MXScreenDiff(baseline, modified, transactions);

        Document d = Xml.read(transactions);
        assertEquals("6.0", Xml.get(d, "/updatescript/@version"));
        assertEquals("old", Xml.get(d, "/updatescript/app[@id='asset']/remove[@container='main']/@control"));
        // The added textbox sits directly before c in the modified tab, so c is expected as its
        // before anchor.
        assertEquals("c", Xml.get(d, "//add[@container='main' and @control='textbox']/@before"));
        assertEquals("serialnum", Xml.get(d, "//add/set[@property='dataattribute']/@value"));
        // In the modified order a is followed by new, so the move is expected to anchor a before
        // new.
        assertEquals("new", Xml.get(d, "//move[@child='a' and @container='main']/@before"));
        // The source holds &amp;, which the parser decodes, so the expected value has a plain
        // ampersand.
        assertEquals("Asset & Tag", Xml.get(d, "//modify[@control='a']/set[@property='label']/@value"));
    }

    @Test
    public void cloneOfAModifiedOnlyCloneIsDiffedAgainstTheBaselineOfTheChain() throws Throwable
    {
        // In hash order "a" comes before "b", its source.
        String baseline = Xml.write(tmp.getRoot(), "baseline.xml", "<presentationset><presentation id='c'><tab id='main'/></presentation></presentationset>");
        // Only a has content, and b is an empty clone of c, so a must be traced through b back to
        // c's main tab. The textbox t is then expected as an add into main.
        String modified = Xml.write(tmp.getRoot(), "mxversion.xml", "<presentationset version='5.x'>"
            + "<presentation id='a' originalapp='b'><tab id='main'><textbox id='t'/></tab></presentation>"
            + "<presentation id='b' originalapp='c'><tab id='main'/></presentation></presentationset>");
        new MXScreenDiff(baseline, modified, tmp.getRoot() + "/transactions.xml");

        assertEquals("main", Xml.get(Xml.read(tmp.getRoot() + "/transactions.xml"), "/updatescript/app[@id='a']/add[@control='textbox']/@container"));
    }
}
