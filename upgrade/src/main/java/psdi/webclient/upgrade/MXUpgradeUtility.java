package psdi.webclient.upgrade;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Shared state and helpers of the screen-upgrade tools: the configuration (control definitions,
 * id map, exclusion lists, deprecated controls and the ctrl_powerapp template) and the output
 * file. Names in the configuration are matched ignoring case.
 */
public class MXUpgradeUtility
{
    protected PrintWriter out = null;         // Writer of the current output file, UTF-8

    protected String currentAppID = null;
    protected String origAppID = null;

    /**
     * Keyed by the 5.x control's local name. Each value holds "becomes" (the new name) and
     * "properties": source attribute -> Hashtable of optional "becomes", "flags" and "value".
     */
    protected Hashtable controlDefs = new Hashtable();
    protected Hashtable depricatedControls = new Hashtable();
    protected String powerAppTemplate = null;

    private Hashtable idMap = new Hashtable();             // "type/value" -> id
    private Hashtable excludedApps = new Hashtable();      // "folder/app"
    private Hashtable excludedTypes = new Hashtable();     // "type"
    private Hashtable excludedControls = new Hashtable();  // "app/type/id", app "" for any app
    private Hashtable excludedFiles = new Hashtable();     // "app/file", app "" for any app

    private static String key(String a, String b)
    {
        return (a + "/" + b).toLowerCase();
    }

    public void loadConfig(Element cfg)
    {
        NodeList list = cfg.getElementsByTagName("control");
        for (int x=0;x<list.getLength();x++)
        {
            Element control = (Element) list.item(x);
            Hashtable controlStruct = new Hashtable();
            Hashtable properties = new Hashtable();
            controlStruct.put("properties", properties);
            if (control.hasAttribute("becomes")) controlStruct.put("becomes", control.getAttribute("becomes"));

            NodeList props = control.getElementsByTagName("property");
            for (int y=0;y<props.getLength();y++)
            {
                Element p = (Element) props.item(y);
                Hashtable prop = new Hashtable();
                String attrs[] = { "becomes", "flags", "value" };
                for (int z=0;z<attrs.length;z++)
                {
                    if (p.hasAttribute(attrs[z])) prop.put(attrs[z], p.getAttribute(attrs[z]));
                }
                properties.put(p.getAttribute("name"), prop);
            }
            controlDefs.put(control.getAttribute("name"), controlStruct);
        }

        list = cfg.getElementsByTagName("map");
        for (int x=0;x<list.getLength();x++)
        {
            Element e = (Element) list.item(x);
            idMap.put(key(e.getAttribute("type"), e.getAttribute("from")), e.getAttribute("to"));
        }

        index(cfg, "exclude-app", excludedApps, new String[] { "folder", "app" });
        index(cfg, "exclude-type", excludedTypes, new String[] { "type" });
        index(cfg, "exclude-control", excludedControls, new String[] { "app", "type", "id" });
        index(cfg, "exclude-file", excludedFiles, new String[] { "app", "name" });

        list = cfg.getElementsByTagName("deprecated");
        for (int x=0;x<list.getLength();x++)
        {
            Element e = (Element) list.item(x);
            depricatedControls.put(e.getAttribute("type"), e);
        }

        // The template is kept as text, indented to sit one level inside a presentationset.
        list = cfg.getElementsByTagName("template");
        if (list.getLength() > 0)
        {
            NodeList children = list.item(0).getChildNodes();
            for (int x=0;x<children.getLength();x++)
            {
                if (!(children.item(x) instanceof Element)) continue;
                StringWriter s = new StringWriter();
                writeElement(new PrintWriter(s), 1, (Element) children.item(x));
                powerAppTemplate = s.toString().trim();
                break;
            }
        }
    }

    // Enters each tag element under its attributes' values, joined by "/" and lower-cased.
    private static void index(Element cfg, String tag, Hashtable into, String attrs[])
    {
        NodeList list = cfg.getElementsByTagName(tag);
        for (int x=0;x<list.getLength();x++)
        {
            Element e = (Element) list.item(x);
            String k = e.getAttribute(attrs[0]).toLowerCase();
            for (int y=1;y<attrs.length;y++) k = key(k, e.getAttribute(attrs[y]));
            into.put(k, e);
        }
    }

    /**
     * Returns the id that the configuration maps value to for that type, or value itself.
     */
    public String getCFGPropertyValue(String type, String value)
    {
        String s = (String) idMap.get(key(type, value));
        return (s == null ? value : s);
    }

    public boolean excludedApp(String folderName, String appID)
    {
        return excludedApps.containsKey(key(folderName, appID));
    }

    public boolean excludedControlType(String type)
    {
        return excludedTypes.containsKey(type.toLowerCase());
    }

    public boolean isExcludedControl(String appID, String type, String id)
    {
        return excludedControls.containsKey(key(appID, key(type, id))) ||
               excludedControls.containsKey(key("", key(type, id)));
    }

    public boolean isExcludedFile(String appID, String fileName)
    {
        return excludedFiles.containsKey(key(appID, fileName)) ||
               excludedFiles.containsKey(key("", fileName));
    }

    /**
     * Opens exactly the file named, replacing its contents.
     */
    public void openOutputWriter(String filename)
        throws IOException
    {
        out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), StandardCharsets.UTF_8));
    }

    public void closeOutputWriter()
        throws IOException
    {
        out.close();
        if (out.checkError()) throw new IOException("Unable to write the output file");
    }

    public String getTabString(int level)
    {
        return "\t".repeat(level);
    }

    public String handleSpecialChars(String s)
    {
        return (s == null ? "" : s);
    }

    public void writeFormatedDocument(Element e)
    {
        writeFormatedDocument(0, e);
    }

    /**
     * Writes the element and its element children, one per line, indented by level tabs. Other
     * nodes are not written.
     */
    public void writeFormatedDocument(int level, Element e)
    {
        writeElement(out, level, e);
    }

    private void writeElement(PrintWriter w, int level, Element e)
    {
        w.print(getTabString(level) + "<" + e.getNodeName());
        NamedNodeMap attributes = e.getAttributes();
        for (int x=0;x<attributes.getLength();x++)
        {
            Node n = attributes.item(x);
            w.print(" " + n.getNodeName() + "=\"" + n.getNodeValue().replace("&", "&amp;").replace("<", "&lt;")
                    .replace(">", "&gt;").replace("\"", "&quot;") + "\"");
        }

        boolean hasChildren = false;
        NodeList children = e.getChildNodes();
        for (int x=0;x<children.getLength();x++)
        {
            if (!(children.item(x) instanceof Element)) continue;
            if (!hasChildren) w.println(">");
            hasChildren = true;
            writeElement(w, level + 1, (Element) children.item(x));
        }
        w.println(hasChildren ? getTabString(level) + "</" + e.getNodeName() + ">" : "/>");
    }
}
