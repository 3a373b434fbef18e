/*
 * Small static helpers that the tests share for file I/O and XPath queries.
 */
package psdi.webclient.upgrade;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

/** Writes the small XML files the tests run on and reads the results back. */
class Xml
{
    /**
     * The returned path string is what gets passed to the MXScreenDiff and MXTransform
     * constructors.
     */
    static String write(File dir, String name, String xml) throws Exception
    {
        File f = new File(dir, name);
        Files.write(f.toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return f.getPath();
    }

    static Document read(String path) throws Exception
    {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(path));
    }

    static String get(Document d, String xpath) throws Exception
    {
        // This yields the string value of the first match, or an empty string when nothing
        // matches, so a missing node fails as an unequal value rather than throwing.
        return XPathFactory.newInstance().newXPath().evaluate(xpath, d);
    }

    static int count(Document d, String xpath) throws Exception
    {
        // Counts every matching node, so zero means the element is absent.
        return ((NodeList) XPathFactory.newInstance().newXPath().evaluate(xpath, d, XPathConstants.NODESET)).getLength();
    }
}
