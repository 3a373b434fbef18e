/*
 * Converts a 5.x screen extract, an XML tree of applications whose children are page files holding
 * psdi:-prefixed controls, into one presentationset XML written through the inherited out writer.
 * main picks the two file names, and the constructor parses both documents and runs the whole
 * conversion. transformUnload walks the folders, and transformApps rebuilds each application into
 * a fresh DOM document. Inside an application, processChildren recurses over source controls,
 * dispatching each by reflection to a CTRL_<TYPE> handler or else to createMXESControl, which maps
 * names through the inherited controlDefs table. transformApps resets the per-application fields
 * files, fileList, dialogIndex and transformXML before any handler runs, and each consumed file is
 * removed from fileList so that the remainder can be reported as unprocessed.
 */
package psdi.webclient.upgrade;

import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Takes getCFGPropertyValue, handleSpecialChars, the isExcluded and excluded checks, controlDefs,
 * depricatedControls, the out writer and the currentAppID and origAppID fields from
 * MXUpgradeUtility, since none of them is declared here.
 */
public class MXTransform
    extends MXUpgradeUtility
{
    private Document transformXML = null;  // XML Document that stores the output version of the code
                                           //    used to convert the attributes over to new format
                                                   
    private static final String DEFAULT_SOURCE_FILENAME     = "mxversion.xml";  // Default 5.x Extract file
    private static final String DEFAULT_CONFIG_FILENAME     = "upgrade-cfg.xml";  // Default Configuration file
    /**
     * Child nodes of the application being converted; transformApps sets it, and getFileContents,
     * CTRL_TAB and CTRL_WIZARDSTEP search it by name.
     */
    private NodeList files = null;
    /**
     * Page files of the current application keyed by their name attribute, tabbar.jsp excluded;
     * entries are removed as files are converted, and whatever is left is printed as unprocessed.
     */
    private Hashtable fileList = null;
    /**
     * Files of the current application that contain a psdi:dialogtitle element, keyed by name;
     * each one becomes a dialog.
     */
    private Hashtable dialogIndex = null;
      
    /**
     * Returns the first element child of the current application whose name matches, ignoring
     * case, or null when none does. Its name leaves fileList so it is not reported as unprocessed.
     * The removal uses the file's own name attribute, so a lookup of "Main.jsp" still clears an
     * entry stored as "main.jsp".
     */
    private Element getFileContents(String filename)
    {
        for (int y=0;y<files.getLength();y++)
        {
            if (!(files.item(y) instanceof Element)) continue;
            
            Element file = (Element) files.item(y);
            if (file.getAttribute("name").equalsIgnoreCase(filename))
            {
                fileList.remove(file.getAttribute("name"));
                return file;
            }
        }
        
        return null;
    }
    
    /**
     * Returning true drops the control and its subtree, while false lets processChildren convert
     * it generically. Only a handler with one of the two listed class names, compared ignoring
     * case, or one whose parent is not an element, is dropped.
     */
    public boolean CTRL_HANDLEREQUEST(Element mxesContainer, Element control)
    {
        boolean ignoreControl = true;
        
        Node parent = control.getParentNode();
        if (!(parent instanceof Element)) return true;
        
        String classname = control.getAttribute("classname");
        if (classname.equalsIgnoreCase("psdi.jsp.common.actionpagehandler") ||
            classname.equalsIgnoreCase("psdi.jsp.common.navbarhandler"))
        {
            ignoreControl = true;
        }
        else
        {
            ignoreControl = false;
        }
        
        return ignoreControl;
    }
    
    /**
     * A grid whose element children are all psdi:button or psdi:tablebutton is left to the generic
     * conversion. Any other grid is flattened: its children are converted straight into the
     * container and no element is emitted for the grid. A grid of two buttons returns false, while
     * a grid holding a button and a textbox, or no elements at all, returns true.
     */
    public boolean CTRL_GRID(Element mxesContainer, Element control)
    {
        boolean isButtonGroup = true;
        boolean isEmpty = true;
        
        NodeList children = control.getChildNodes();
        for (int x=0;x<children.getLength();x++)
        {
            // Text and comment nodes are ignored, so a grid holding only whitespace still counts
            // as empty and is flattened.
            if (!(children.item(x) instanceof Element)) continue;
            isEmpty = false;
            
            String nodeName = children.item(x).getNodeName();
            if (nodeName.equalsIgnoreCase("psdi:button") ||
                nodeName.equalsIgnoreCase("psdi:tablebutton"))
            {
                continue;
            }
            
            isButtonGroup = false;
            break;
        }
        
        if (isEmpty || !isButtonGroup)
        {
            processChildren(mxesContainer, control);
            return true;
        }
        
        return false;
    }
    
    /**
     * Joins the node values of every direct child, each passed through handleSpecialChars, into an
     * innerhtml attribute. If the type has no controlDefs entry, createMXESControl returns null
     * and setAttribute throws, and controlCallOut then records the control in badControls.
     */
    public boolean CTRL_HELPGRID(Element mxesContainer, Element control)
    {
        Element mxesControl = createMXESControl(mxesContainer, control);
        String text = "";
        
        NodeList nodeList = control.getChildNodes();
        for (int x=0; x < nodeList.getLength(); x++)
        {
            text += handleSpecialChars(nodeList.item(x).getNodeValue()); 
        }
        mxesControl.setAttribute("innerhtml", text);
            
        return true;
    }
    
    /**
     * The id is the container's id mapped through getCFGPropertyValue under "table", plus
     * "_tabledetails", so it follows the enclosing converted table. The source children are then
     * converted inside the new element.
     */
    public boolean CTRL_TABLEDETAILS(Element mxesContainer, Element control)
    {
        Element mxesControl = createMXESControl(mxesContainer, control);
        
        String id = getCFGPropertyValue("table", mxesContainer.getAttribute("id")) + "_tabledetails";
        mxesControl.setAttribute("id", id);
        
        processChildren(mxesControl, control);
        return true;
    }
    
    /**
     * Builds the table body, moves tabletype from the container onto choices of selection mode and
     * extra event columns, and converts the source columns between them. If the table id maps to
     * "t1", the body id is "t1_tablebody" and the delete column id is
     * "t1_tablebody_toggledeleterow".
     */
    public boolean CTRL_TABLEBODY(Element mxesContainer, Element control)
    {
        Element mxesControl = createMXESControl(mxesContainer, control);
    
        String id = getCFGPropertyValue("table", mxesContainer.getAttribute("id")) + "_tablebody";
        mxesControl.setAttribute("id", id);
       
        // tabletype is read here and removed from the container so it does not stay in the output;
        // the branches below then act on the value read.
        String tabletype = mxesContainer.getAttribute("tabletype");
        if (!tabletype.equals(""))
        {
            mxesContainer.removeAttribute("tabletype");
        }

        // Lookup tables become single-select and read-only, lose datasrc on the container, and
        // show 20 rows per page with the filter open.
        if (tabletype.equalsIgnoreCase("lookup"))
        {
            // This is a lookup
            mxesContainer.removeAttribute("datasrc");
            mxesContainer.setAttribute("selectmode", "single");
            mxesContainer.setAttribute("inputmode", "readonly");
            
            mxesControl.setAttribute("displayrowsperpage", "20");
            mxesControl.setAttribute("filterexpanded", "true");
            mxesControl.setAttribute("filterexpanded", "true");
        }
        else if (tabletype.equalsIgnoreCase("multiselect"))
        {
            // Setup for multi-select
            mxesContainer.setAttribute("selectmode", "multiple");
            
            // Add the "Select Row" for each line in the table
            Element mxesElementXML = transformXML.createElement("tablecol");
            // Appended before processChildren, so the select column precedes every converted
            // column.
            mxesControl.appendChild(mxesElementXML);
            mxesElementXML.setAttribute("id", id + "toggleselectrow");
            mxesElementXML.setAttribute("type", "event");
            mxesElementXML.setAttribute("mxevent", "toggleselectrow");
            mxesElementXML.setAttribute("sortable", "false");
            mxesElementXML.setAttribute("filterable", "false");
        }
        else if (tabletype.equalsIgnoreCase("editable") ||
                 tabletype.equalsIgnoreCase("editablenodelete") ||
                 tabletype.equalsIgnoreCase("details"))
        {
            // Add the "Toggle Detailed Information" for each line in the table
            Element mxesElementXML = transformXML.createElement("tablecol");
            // Also appended before the children, so the details toggle is the first column for
            // editable, editablenodelete and details tables.
            mxesControl.appendChild(mxesElementXML);
            mxesElementXML.setAttribute("id", id + "toggledetailstate");
            mxesElementXML.setAttribute("type", "event");
            mxesElementXML.setAttribute("mxevent", "toggledetailstate");
            mxesElementXML.setAttribute("sortable", "false");
            mxesElementXML.setAttribute("filterable", "false");
        }
            
        processChildren(mxesControl, control);
            
        // Appended after the children, so the delete column comes last; editablenodelete gets the
        // details column but not this one.
        if (tabletype.equalsIgnoreCase("editable") ||
            tabletype.equalsIgnoreCase("details"))
        {
            // Add the "Mark Row for Delete" for each line in the table
            Element mxesElementXML = transformXML.createElement("tablecol");
            mxesControl.appendChild(mxesElementXML);
            mxesElementXML.setAttribute("id", id + "_toggledeleterow");
            mxesElementXML.setAttribute("type", "event");
            mxesElementXML.setAttribute("mxevent", "toggledeleterow");
            mxesElementXML.setAttribute("mxevent_icon", "btn_garbage.gif");
            mxesElementXML.setAttribute("mxevent_desc", "Mark Row for Delete");
            mxesElementXML.setAttribute("sortable", "false");
            mxesElementXML.setAttribute("filterable", "false");
        }
        
        return true;
    }
    
    /**
     * Returns true on every path, so a psdi:tab is never converted generically. It is dropped when
     * its tabid is advanced, stored or excluded, or when no contents are found. Otherwise it
     * becomes one new control filled from a matching tab body, an included file or the page its
     * href names.
     */
    public boolean CTRL_TAB(Element mxesContainer, Element control)
    {
        String tabid = control.getAttribute("tabid");
        if (tabid.equalsIgnoreCase("advanced") || tabid.equalsIgnoreCase("stored")) return true;
        
        if (isExcludedControl(currentAppID, "tab", tabid)) return true;
        
        // Travel up in the tree to find the parent file
        Node parent = control.getParentNode();
        // Stops at the nearest psdi:file ancestor; with none, parent ends null, the cast below
        // throws, and controlCallOut records the tab as a bad control.
        for (; parent != null;parent=parent.getParentNode())
        {            
            if (parent.getNodeName().equalsIgnoreCase("psdi:file")) break;
        }
        
        NodeList tabbodyList = ((Element)parent).getElementsByTagName("psdi:tabbody");
        Element contents = null;
        
        boolean foundTabBody = false;
        // The loop does not break, so when several tab bodies share the tabid, the last one in
        // document order supplies the contents.
        for (int x=0;x<tabbodyList.getLength();x++)
        {
            if (!(tabbodyList.item(x) instanceof Element)) continue;
        
            Element tabbody = (Element) tabbodyList.item(x);
            if (tabbody.getAttribute("tabid").equalsIgnoreCase(tabid))
            {
                foundTabBody = true;
                String filename = tabbody.getAttribute("include");
                if (!filename.equals(""))
                {
                    // Taking the included file through getFileContents also removes it from
                    // fileList.
                    contents = getFileContents(filename);
                }
                else
                {
                    contents = tabbody;
                }
            }
        } 
        
        if (!foundTabBody)
        {
            // For example "../search.jsp?page=results" gives hrefFile "search.jsp" and queryFile
            // "results.jsp", which is then remapped to "showlist.jsp". An href without '?' is the
            // file name itself.
            String href = control.getAttribute("href");
            String hrefFile = (href.indexOf('?') == -1 ? href : href.substring(0, href.indexOf('?')));
            if (hrefFile.lastIndexOf('/') != -1)
            {
                hrefFile = hrefFile.substring(hrefFile.lastIndexOf('/')+1);
            }
            // With no '=' in the href, indexOf gives -1 and the whole href is used, so "wo.jsp"
            // gives queryFile "wo.jsp.jsp".
            String queryFile = href.substring(href.indexOf('=')+1)+".jsp";
                    
            if (hrefFile.equalsIgnoreCase("search.jsp") &&
                queryFile.equalsIgnoreCase("results.jsp"))
            {
                queryFile = "showlist.jsp";
            }
		
            // The query page is used only when the tab points back at the file it sits in;
            // otherwise the href file itself is tried. containsKey compares case exactly, unlike
            // the case-insensitive search in getFileContents.
            if (fileList.containsKey(queryFile) && hrefFile.equalsIgnoreCase(((Element)parent).getAttribute("name")))
            {
                contents = getFileContents(queryFile);
            }
            else if (fileList.containsKey(hrefFile))
            {
                contents = getFileContents(hrefFile);
            }
        }
        
        if (contents != null)
        {
            // The control takes its attributes from the tab but its children from the found
            // contents.
            Element mxesControl = createMXESControl(mxesContainer, control);
        
            processChildren(mxesControl, contents);
        }
        
        return true;
    }
    
    /**
     * The include lookup mirrors getFileContents. The id is the include name up to its first '.',
     * so "step1.jsp" gives "step1", and include must hold a '.'. A step without include keeps the
     * placeholder id. When no file matches, the step's own children are converted.
     */
    public boolean CTRL_WIZARDSTEP(Element mxesContainer, Element control)
    {
        String filename = control.getAttribute("include");
        Element contents = control;
        if (!filename.equals(""))
        {
            for (int y=0;y<files.getLength();y++)
            {
                if (!(files.item(y) instanceof Element)) continue;
                
                Element file = (Element) files.item(y);
                if (file.getAttribute("name").equalsIgnoreCase(filename))
                {
                    fileList.remove(file.getAttribute("name"));
                    contents = file;
                    break;
                }
            }    
        }
        
        if (contents != null)
        {
            Element mxesControl = createMXESControl(mxesContainer, control);
            if (!filename.equals("")) mxesControl.setAttribute("id", filename.substring(0, filename.indexOf('.')));
            
            // Drops any include attribute the property copy carried over, since the included file
            // has already been inlined.
            mxesControl.removeAttribute("include");
            
            processChildren(mxesControl, contents);
        }
        
        return true;
    }
    
    /**
     * Returns the first of query, required, readonly and defaultinput that has a non-empty value,
     * so any value, even "false", counts; an element with both required and readonly gives
     * "required". Returns an empty string when none is set.
     */
    private String getInputMode(Element e)
    {
        String s = e.getAttribute("query");
        if (!s.equals("")) return "query";
        
        s = e.getAttribute("required");
        if (!s.equals("")) return "required";
        
        s = e.getAttribute("readonly");
        if (!s.equals("")) return "readonly";
        
        s = e.getAttribute("defaultinput");
        if (!s.equals("")) return "default";
        
        return s;
    }
    
    /**
     * Creates and appends the output element for one source control, or returns null without
     * appending when its type, the name after the first ':', has no controlDefs entry. A "becomes"
     * entry renames the element. Each source attribute with a property definition is rewritten and
     * copied under its possibly renamed name. Fixed "value" entries are applied last and override
     * copied values.
     */
    private Element createMXESControl(Element mxesContainer, Element control)
    {
        String nodeName = control.getNodeName();
        // A name without ':' gives indexOf -1, so the whole name is used as the type.
        String nodeType = nodeName.substring(nodeName.indexOf(':') + 1, nodeName.length());
        
        Hashtable controlStruct = (Hashtable) controlDefs.get(nodeType);
        if (controlStruct == null) 
        {
            return null;
        }
        
        String mxesName = (String) controlStruct.get("becomes");           
        if (mxesName != null)
        {
            nodeType = mxesName;
        }
        
        Element mxesElementXML = transformXML.createElement(nodeType);
        mxesContainer.appendChild(mxesElementXML);
        
        Hashtable properties = (Hashtable)controlStruct.get("properties");
        if (properties != null)
        {
            NamedNodeMap attrList = control.getAttributes();
            Hashtable prop = (Hashtable) properties.get("inputmode");

            // Placeholders for a control with properties; a copied id attribute later overwrites
            // the "UNDEFINED" id.
            mxesElementXML.setAttribute("unresolved", "true");
            mxesElementXML.setAttribute("id", "UNDEFINED");
            
            for (int x=0; x<attrList.getLength();x++)
            {
                Node n = attrList.item(x);
                String attributeName = n.getNodeName();
                
                prop = (Hashtable) properties.get(attributeName);
                if (prop == null) continue;
                
                String orig = n.getNodeValue();
                // Values are cleaned and trimmed before every comparison below, so surrounding
                // spaces never block a match.
                orig = handleSpecialChars(orig).trim();
                
                if (attributeName.equalsIgnoreCase("mboattribute")) orig = orig.toLowerCase();
                    
                String s = orig.toLowerCase();
                // An mbosetid or parentmbo of "rec" becomes "MAINRECORD", an mbosetid of "set"
                // drops the attribute, and every other value goes on to the renames.
                if (!(attributeName.equalsIgnoreCase("mbosetid") || attributeName.equalsIgnoreCase("parentmbo")) || !s.equalsIgnoreCase("rec"))
                {
                    if (attributeName.equalsIgnoreCase("mbosetid") && s.equalsIgnoreCase("set")) continue;  
                }
                else
                {
                    s = "MAINRECORD";
                }
                
                // Renames run in order on the lowercased value: "equipment.eqnum" becomes
                // "asset.eqnum" and then "asset.assetnum". None can match "MAINRECORD", which is
                // upper case.
                s = s.replaceAll("eqloc", "assetloc");
                s = s.replaceAll("equipmnt", "asset");
                s = s.replaceAll("equipment", "asset");
                
                s = s.replaceAll("eqnum", "assetnum");
                // unitofmeasure is renamed only in mboattribute and dataattribute values.
                if (attributeName.equalsIgnoreCase("mboattribute") || attributeName.equalsIgnoreCase("dataattribute"))
                {
                    s = s.replaceAll("unitofmeasure", "measureunitid");
                }
                
                mxesName = (String) prop.get("becomes");           
                if (mxesName != null)
                {
                    attributeName = mxesName;
                }
                        
                String flags = (String) prop.get("flags");
                // ID properties are mapped through getCFGPropertyValue under the output element
                // name, not the source type.
                if (flags != null && flags.equalsIgnoreCase("ID"))
                {
                    s = getCFGPropertyValue(nodeType, s);
                }
    
                // If rewriting changed only case, the original value keeps its casing: a label
                // "Work Order" stays as written, while "rec" is written as "MAINRECORD" and any
                // other changed value is written in lower case.
                mxesElementXML.setAttribute(attributeName, (s.equalsIgnoreCase(orig ) ? orig : s));
            }
            
            prop = (Hashtable) properties.get("inputmode");
            if (prop != null)
            {
                // The input mode comes from the source flags through getInputMode rather than from
                // a copied attribute, and it is set only when one flag is present.
                String inputmode = getInputMode(control);
                if (!inputmode.equals("")) mxesElementXML.setAttribute("inputmode", getInputMode(control));
            }
            
            // Runs after the copy loop and the inputmode step, so a fixed value replaces whatever
            // was set for that key; Hashtable order does not matter because each key is set once
            // here.
            Enumeration e = properties.keys();
            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();
                String s = (String) ((Hashtable) properties.get(key)).get("value");
                if (s != null)
                {
                    mxesElementXML.setAttribute(key, s);
                }
            }
            
            return mxesElementXML;
        }
        
        return mxesElementXML;
    }
    
    /**
     * Controls whose handler threw, keyed by qualified node name, so that repeats of one type
     * collapse into one entry holding the last control. It is never cleared, so each transformApps
     * call prints every failure seen so far.
     */
    private Hashtable badControls = new Hashtable();
    
    // Dispatches to a CTRL_<TYPE> handler when one exists; returns true if the control was handled
    private boolean controlCallOut(Element mxesContainer, Element control)
    {
        // The handler name is CTRL_ plus the upper-cased type, so psdi:tablebody calls
        // CTRL_TABLEBODY. getMethod finds only public methods, which is why the handlers are
        // public. With no handler the result is false and the control is converted generically.
        // When a handler throws, invoke wraps the exception, the control goes into badControls,
        // and it counts as handled, so neither it nor its subtree is converted.
        String nodeName = control.getNodeName();
        String nodeType = nodeName.substring(nodeName.indexOf(':') + 1, nodeName.length());
        
        try
        {
            Class paramTypes[] = { Class.forName("org.w3c.dom.Element"), Class.forName("org.w3c.dom.Element") };
            Object params[] = { mxesContainer, control };
            
            Method m = getClass().getMethod("CTRL_"+nodeType.toUpperCase(), paramTypes);
            Boolean r = (Boolean) m.invoke(this, params);
            
            return r.booleanValue();
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
        catch (Throwable t)
        {
            badControls.put(nodeName, control);
        }
        
        return true;
    }            
   
    /**
     * Converts each element child of control under mxesContainer, depth first and in document
     * order. A child is skipped with its whole subtree when its type and lowercased id are
     * excluded for the current application, when its type is excluded or deprecated, or when a
     * handler reports it handled. Otherwise it gets a generic element and its own children are
     * processed into that element; with no definition it is dropped with its subtree.
     */
    private void processChildren(Element mxesContainer, Element control)
    {
        NodeList children = control.getChildNodes();
        for (int x=0;x<children.getLength();x++)
        {
            if (!(children.item(x) instanceof Element)) continue;
            Element child = (Element) children.item(x);
            
            String nodeName = child.getNodeName();
            String nodeType = nodeName.substring(nodeName.indexOf(':') + 1, nodeName.length());
            
            if (!isExcludedControl(currentAppID, nodeType, child.getAttribute("id").toLowerCase()))
            {            
                if (excludedControlType(nodeType)) continue; 
                if (depricatedControls.get(nodeType) != null) continue; 
                
                if (controlCallOut(mxesContainer, child)) continue; 
                
                Element mxesControl = createMXESControl(mxesContainer, child);    
                if (mxesControl == null) continue; 
                
                processChildren(mxesControl, child);
            }
        }
    }
    
    /**
     * Replaces a converted lookup dialog with the first table inside it, renamed to the dialog id,
     * stripped of button groups, and with every column turned into a record-selecting link. A
     * dialog holding no table is removed without replacement.
     */
    private void transformLookup(Element mxesLookups, Element lookupDialog)
    {
        Element table = null;
        
        NodeList nodelist = lookupDialog.getElementsByTagName("table");
        for (int x=0; x < nodelist.getLength(); x++)
        {
            if (!(nodelist.item(x) instanceof Element)) continue;
            if (!nodelist.item(x).getNodeName().equalsIgnoreCase("table")) continue;
            
            table = (Element) nodelist.item(x);
            
            break;
        }
        
        if (table != null)
        {
            table.setAttribute("id", lookupDialog.getAttribute("id"));
        
            nodelist = table.getElementsByTagName("buttongroup");
            // Runs backwards because the NodeList is live: removing item x shrinks the list, and a
            // forward loop would skip the node that moves into position x.
            for (int x=nodelist.getLength()-1; x >= 0; x--)
            {
                if (!(nodelist.item(x) instanceof Element)) continue;
                if (!nodelist.item(x).getNodeName().equalsIgnoreCase("buttongroup")) continue;
            
                nodelist.item(x).getParentNode().removeChild(nodelist.item(x));
            }
    
            // Only the first tablebody is renamed, to the dialog id plus "_tablebody", the same
            // pattern CTRL_TABLEBODY uses.
            nodelist = table.getElementsByTagName("tablebody");
            for (int x=0; x < nodelist.getLength(); x++)
            {
                if (!(nodelist.item(x) instanceof Element)) continue;
                if (!nodelist.item(x).getNodeName().equalsIgnoreCase("tablebody")) continue;
    
                ((Element) nodelist.item(x)).setAttribute("id", table.getAttribute("id") + "_tablebody");
                
                break;
            }
    
            nodelist = table.getElementsByTagName("tablecol");
            for (int x=0; x < nodelist.getLength(); x++)
            {
                if (!(nodelist.item(x) instanceof Element)) continue;
                if (!nodelist.item(x).getNodeName().equalsIgnoreCase("tablecol")) continue;
            
                Element tableCol = (Element) nodelist.item(x);
                tableCol.setAttribute("mxevent_desc", "Go To %1");
                tableCol.setAttribute("mxevent", "selectrecord");
                tableCol.setAttribute("sortable", "true");
                tableCol.setAttribute("type", "link");
            }
    
            // appendChild moves the table out of the dialog first, so removing the dialog
            // afterwards does not take the table with it; the table lands after the entries
            // already in mxesLookups.
            mxesLookups.appendChild(table);
        }
        mxesLookups.removeChild(lookupDialog);
    }
    
    /**
     * Turns one tabbar page file into a tab. The name must contain '.', so "main.jsp" gives
     * "main". It leaves fileList before the exclusion check, so an excluded tab is not reported as
     * unprocessed. The id is mapped through getCFGPropertyValue under "tab", and the tabbar text
     * becomes the label when it is non-empty.
     */
    private void transformAppTab(Element mxesContainer, Element appTab, String label)
    {
        String tabName = appTab.getAttribute("name");
        
        fileList.remove(tabName);
        tabName = tabName.substring(0, tabName.indexOf('.'));
        
        // Exclusions follow origAppID when it is set, so an application using another
        // application's action class is checked under that application.
        if (isExcludedControl((origAppID == null ? currentAppID : origAppID), "tab", tabName)) return;
        
        Element mxesElementXML = transformXML.createElement("tab");
        mxesContainer.appendChild(mxesElementXML);
        mxesElementXML.setAttribute("id", getCFGPropertyValue("tab", tabName));
        
        if (!label.equals("")) mxesElementXML.setAttribute("label", label);
        
        processChildren(mxesElementXML, appTab);
    }
    
    /**
     * Like transformAppTab, but it builds a dialog labelled from the title of the first
     * psdi:dialogtitle. It returns null when the dialog is excluded, which the lookup path checks
     * before calling transformLookup.
     */
    private Element transformDialog(Element mxesContainer, Element dialog)
    {
        String dialogName = dialog.getAttribute("name");
        
        fileList.remove(dialogName);
        dialogName = dialogName.substring(0, dialogName.indexOf('.'));
        
        if (isExcludedControl((origAppID == null ? currentAppID : origAppID), "dialog", dialogName)) return null;
        
        dialogName = getCFGPropertyValue("dialog", dialogName);
        
        Element mxesElementXML = transformXML.createElement("dialog");
        mxesContainer.appendChild(mxesElementXML);
        mxesElementXML.setAttribute("id", dialogName);
        
        NodeList titleList = dialog.getElementsByTagName("psdi:dialogtitle");
        if (titleList.getLength() > 0)
        {
            String title = ((Element) titleList.item(0)).getAttribute("title");
            mxesElementXML.setAttribute("label", handleSpecialChars(title));
        }
        
        processChildren(mxesElementXML, dialog);

        return mxesElementXML;
    }
  
    /**
     * Converts every application element of one folder and writes each result in turn, rebuilding
     * all per-application state on each pass.
     */
    public void transformApps(String folderName, NodeList appList)
        throws Exception
    {
        Element app = null;
        Vector tabList = null;
        Hashtable tabIndex = null;
        
        for (int x=0; x < appList.getLength(); x++)
        {        
            if (!(appList.item(x) instanceof Element)) continue;
            
            app = (Element) appList.item(x);
       
            NodeList stdAppList = app.getElementsByTagName("psdi:standardappsets");
            
            String actionClass = null;
            Element stdApp = null;
            
            currentAppID = app.getAttribute("name");
            System.out.println("  Processing App: " + currentAppID + " ...");
            // equipmnt is renamed to asset before origAppID is derived, so the comparisons below
            // see the new name.
            if (currentAppID.equalsIgnoreCase("equipmnt"))
            {
                currentAppID = "asset"; 
            }
            
            origAppID = null;
            if (stdAppList.getLength() > 0)
            {
                stdApp = (Element) stdAppList.item(0);
                actionClass = stdApp.getAttribute("actionclass");
                if (!actionClass.equals(""))
                {
                    // origAppID is the package segment just before the class name, so
                    // "a.b.workorder.WoBean" gives "workorder". An actionclass without '.' makes
                    // substring throw.
                    String s = actionClass.substring(0, actionClass.lastIndexOf('.'));
                    s = s.substring(s.lastIndexOf('.') + 1);
                    
                    // Set only when that segment is neither common nor the current app. For app
                    // equipmnt with segment equipmnt, currentAppID is already asset, so origAppID
                    // is set and then mapped to asset too, and the originalapp check below finds
                    // equal ids and adds nothing.
                    if (!(s.equalsIgnoreCase("common") || currentAppID.equalsIgnoreCase(s))) origAppID = s;
                    
                    if (origAppID != null)
                    {
                        if (origAppID.equalsIgnoreCase("equipmnt"))
                        {
                            origAppID = "asset";
                        }
                    }
                }
            }
            
            // Excluded applications are skipped before per-app state is reset, so nothing is
            // written for them.
            if (excludedApp(folderName, (origAppID == null ? currentAppID : origAppID))) continue;
            
            tabIndex = new Hashtable();
            tabList = new Vector();
            dialogIndex = new Hashtable();
            fileList = new Hashtable();
            files = app.getChildNodes();
            
            for (int y=0;y<files.getLength();y++)
            {
                if (!(files.item(y) instanceof Element)) continue;
                
                Element e = (Element) files.item(y);
                
                // tabbar.jsp supplies the tab order and is never put in fileList, so it is not
                // reported. Every other file is indexed by name, and a repeated name keeps the
                // last file.
                if (e.getAttribute("name").equalsIgnoreCase("tabbar.jsp"))
                {
                    NodeList tabs = e.getElementsByTagName("psdi:tab");
                    for (int z=0;z<tabs.getLength();z++)
                    {
                        if (!(tabs.item(z) instanceof Element)) continue;
                        
                        Element tab = (Element) tabs.item(z);
                        tabIndex.put(tab.getAttribute("href"), tab);
                        tabList.add(tab);
                    }
                }
                else
                {
                    fileList.put(e.getAttribute("name"), e);
                    
                    NodeList dialogTitle = e.getElementsByTagName("psdi:dialogtitle");
                    if (dialogTitle.getLength() != 0)
                    {
                        dialogIndex.put(e.getAttribute("name"), e);
                    }
                }                  
            }
            
            // Transform this application.
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false); // DTD Processing IS performed
            DocumentBuilder transformDB = dbf.newDocumentBuilder();
            
            // A fresh document for each application; every element the handlers create comes from
            // transformXML, so it must be set before any conversion starts.
            transformXML = transformDB.newDocument();
            
            Element mxesPresentationXML = null;
            // The lookup application becomes a systemlib of tables, one for each dialog file,
            // taken in Hashtable enumeration order, which is unspecified.
            if (currentAppID.equalsIgnoreCase("lookup"))
            {
                mxesPresentationXML = transformXML.createElement("systemlib");
                mxesPresentationXML.setAttribute("id", "lookups");
                
                Enumeration e = dialogIndex.elements();
                while (e.hasMoreElements())
                {
                    Element dialog = (Element) e.nextElement();
                    
                    Element mxesDialog = transformDialog(mxesPresentationXML, dialog);
                    if (mxesDialog != null) transformLookup(mxesPresentationXML, mxesDialog);
                }
            }
            else
            {
                mxesPresentationXML = transformXML.createElement("presentation");
                mxesPresentationXML.setAttribute("id", currentAppID);
                
                if (stdApp != null)
                {
                    String mboName = stdApp.getAttribute("mboname");
                    if (!mboName.equals(""))
                    {
                        if (mboName.equalsIgnoreCase("equipment")) mboName = "asset"; 
                        mxesPresentationXML.setAttribute("mboname", mboName);
                    }
                    
                    // Set the results table id.
                    mxesPresentationXML.setAttribute("resultstableid", "showlist");
                    
                    // actionClass is non-null here because stdApp was found, and getAttribute
                    // gives an empty string for an absent attribute.
                    if (!actionClass.equals("")) mxesPresentationXML.setAttribute("actionclass", actionClass);
                    
                    String recordClass = stdApp.getAttribute("recordclass");
                    if (!recordClass.equals("")) mxesPresentationXML.setAttribute("recordclass", recordClass);
                    
                    if (origAppID != null && !origAppID.equalsIgnoreCase(currentAppID))
                    {
                        mxesPresentationXML.setAttribute("originalapp", origAppID);
                    }
                }
                
                Element mxesPageElementXML = transformXML.createElement("page");
                mxesPageElementXML.setAttribute("id", "mainrec");
                mxesPresentationXML.appendChild(mxesPageElementXML);
                
                Element mxesElementXML = transformXML.createElement("include");
                mxesElementXML.setAttribute("id", "pageHeader");
                mxesPageElementXML.appendChild(mxesElementXML);
                
                Element mxesClientAreaElementXML = transformXML.createElement("clientarea");
                mxesClientAreaElementXML.setAttribute("id", "clientarea");
                mxesPageElementXML.appendChild(mxesClientAreaElementXML);
                
                mxesElementXML = transformXML.createElement("tabgroup");
                mxesElementXML.setAttribute("id", "maintabs");
                mxesElementXML.setAttribute("style", "form");
                mxesClientAreaElementXML.appendChild(mxesElementXML);
                
                // Tabs follow tabbar order. Every file whose name matches the href, ignoring case,
                // is converted, so two matching files each produce a tab.
                Enumeration e = tabList.elements();
                while (e.hasMoreElements())
                {
                    Element tab = (Element) e.nextElement();
                    
                    String tabName = tab.getAttribute("href");
                    String label = tab.getAttribute("text");
                    
                    for (int y=0;y<files.getLength();y++)
                    {
                        if (!(files.item(y) instanceof Element)) continue;
                        
                        Element file = (Element) files.item(y);
                        if (!file.getAttribute("name").equalsIgnoreCase(tabName)) continue;
                        
                        transformAppTab(mxesElementXML, file, label);
                    }
                }
                
                // Dialogs are added after the page, directly under the presentation element.
                e = dialogIndex.elements();
                while (e.hasMoreElements())
                {
                    transformDialog(mxesPresentationXML, (Element) e.nextElement());
                }
            }
            
            // Output the transform document 
            writeFormatedDocument(1, mxesPresentationXML);
            
            // Files never taken by a tab, tab body, wizard step or dialog are listed unless
            // excluded, with the heading printed once before the first one; the lookup application
            // is not reported.
            if (!currentAppID.equalsIgnoreCase("lookup"))
            {
                Enumeration enumeration = fileList.keys();
                if (enumeration.hasMoreElements())
                {
                    boolean writeHeading = true;
                    
                    while (enumeration.hasMoreElements())
                    {
                        String fileName = (String) enumeration.nextElement();
                        if (!isExcludedFile((origAppID == null ? currentAppID : origAppID), fileName))
                        {
                            if (writeHeading)
                            {
                                writeHeading = false;
                                System.out.println("Unprocessed Files: " + app.getAttribute("name"));
                            }
                            System.out.println("  "+fileName);
                        }
                    }
                }
            }
        }
        
        // Printed after each folder, so a failure from an earlier folder appears again later.
        Enumeration e = badControls.keys();
        if (e.hasMoreElements())
        {
            System.out.println("Bad Controls");
            while (e.hasMoreElements())
            {
                System.out.println("  "+(String) e.nextElement());
            }
        }
    }
    
    /**
     * Writes the presentationset wrapper and converts only the app and common folders of the first
     * psdi:version element; without one, nothing is written, not even the XML header.
     */
    public void transformUnload(Element element)
        throws Exception 
    {
        // Output the transform document 
        
        NodeList version = element.getElementsByTagName("psdi:version");
        if (version.getLength() > 0 && (version.item(0) instanceof Element))
        {
            NodeList folders = version.item(0).getChildNodes();
        
            out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
            out.println("<presentationset id=\"presentationset\" version=\"5.x\">");
            for (int x=0; x < folders.getLength(); x++)
            {
                if (!(folders.item(x) instanceof Element)) continue;
                
                Element folder = (Element) folders.item(x);            
                String folderName = folder.getAttribute("name");
                if (!(folderName.equalsIgnoreCase("app") || folderName.equalsIgnoreCase("common"))) continue;
        
                transformApps(folderName, folder.getChildNodes());
            }
            // powerAppTemplate is written once, after every folder, at one tab of indent, before
            // the closing tag.
            out.println(getTabString(1) + powerAppTemplate);
            out.println("</presentationset>");
        }
    }
    
    /**
     * Performs the entire run: it parses the configuration and extract documents, loads the
     * configuration, opens the output for the extract name, converts, and closes the output. Each
     * stage prints its own error and rethrows, so main sees every failure.
     */
    public MXTransform(String sourceFilename, String configFilename)
        throws Throwable
    {
        // Do the necessary XML initialization.
        Document doc = null;
        
        Document cfg = null;
        
        // Convert the setup document to XML object and parse it.
        try 
        {
            System.out.println("Opening "+configFilename + " ... ");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false); // DTD Processing IS performed
            // Turning off external general and parameter entities stops entity references in the
            // input from pulling in other files or URLs.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            cfg = dbf.newDocumentBuilder().parse(configFilename);
        } 
        catch (Throwable t)
        {
            System.out.println();
            System.out.println("ERROR: Unable to open CONFIGURATION document "+t.getMessage());
            System.out.println();
            throw t;
        }
        
        // Convert the extract document to XML object and parse it.
        try 
        {
            System.out.println("Opening "+sourceFilename +" ... ");
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setValidating(false); // DTD Processing IS performed
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = dbf.newDocumentBuilder().parse(sourceFilename);
        }
        catch (Throwable t)
        {
            System.out.println();
            System.out.println("ERROR: Unable to open EXTRACT document "+t.getMessage());
            System.out.println();
            throw t;
        }
        
        try 
        {
            // Load the configuration information.
            System.out.println("Loading Configuration Information ...");
            loadConfig(cfg.getDocumentElement());
            
            // Open the output document.
            openOutputWriter(sourceFilename);                
    
            System.out.println();
            System.out.println("Processing "+sourceFilename+" ...");
            System.out.println();
            transformUnload(doc.getDocumentElement());
            
            // Reached only on success; after a failure the writer is left unclosed, the stack
            // trace is printed and the throwable is rethrown.
            closeOutputWriter();
            
            System.out.println();
            System.out.println("Processing Complete.");
            System.out.println();
            
        } 
        catch (Throwable t)
        {
            t.printStackTrace();
            System.out.println();
            System.out.println("Program Failure.");
            System.out.println();
            throw t;
        }
    }
    
    public static void main(String argv[])
    {
        System.out.println("\nMAXIMO (MXES) Screen Upgrade - 5.x Transformation Utility - v1.0");
        System.out.println("For use with Java JDK 1.3 or higher"); 
        System.out.println("Copyright (c) Example Software 1998-2006.  All rights reserved.\n");
    
        // Default the input file names ...
        String sourceFilename = DEFAULT_SOURCE_FILENAME;
        String configFilename = DEFAULT_CONFIG_FILENAME;
        
        for (int i = 0; i < argv.length; i++ ) 
        {
            char cmd = argv[i].substring(0, 2).toLowerCase().charAt(1);
            String param = argv[i].substring(2);
            switch (cmd)
            {
            case 'e':
                sourceFilename = param;
                break;
            
            case 'c':
                configFilename = param;
                break;
                    
            default:
                System.out.println("Usage : -e 5.x Extract File ("+DEFAULT_SOURCE_FILENAME+")");
                System.out.println("        -c Configuration File ("+DEFAULT_CONFIG_FILENAME+")");
                System.out.println();
                System.exit(9);
            }
        }
        
        // Instantiate an object.
        try
        {
            // The constructor does all the work, so the instance itself is never used.
            @SuppressWarnings("unused")
            MXTransform mxTransform = new MXTransform(sourceFilename, configFilename);
            System.exit(0);
        }
        catch (Throwable t) 
        {
            System.exit(1);
        }
    }

}
