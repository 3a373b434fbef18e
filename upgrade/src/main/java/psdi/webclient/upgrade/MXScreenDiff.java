/*
 * Compares a baseline and a modified XML extract of application screens and writes an update
 * script of transactions that turn the baseline layout into the modified one. The constructor
 * parses both files and hands their root elements to comparePresentationSets. That method builds
 * the output document, and comparePresentations pairs each modified application with its baseline,
 * or with the baseline of the application it was cloned from. compareElements then walks each pair
 * recursively, emitting remove, add, move and modify elements under the current app element. The
 * fields updateScriptDocument, updateScript, applicationTag and condorUpgrade are shared state,
 * set in that order before any transaction is built.
 */
package psdi.webclient.upgrade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MXScreenDiff extends MXUpgradeUtility {
    private static final String DEFAULT_ORIGINAL_FILENAME    = "baseline.xml";
    private static final String DEFAULT_MODIFIED_FILENAME    = "mxversion.xml";
    private static final String DEFAULT_TRANSACTION_FILENAME = "transactions.xml";
    private static final String POWERAPPNAME = "ctrl_powerapp";

    /**
     * Owner document for every transaction element created here; it is null until
     * comparePresentationSets runs, so no tag-building method may be called before that.
     */
    private Document updateScriptDocument = null;
    private Element  updateScript = null;
    /**
     * The app or systemlib element that receives all transactions for the application being
     * compared; comparePresentations replaces it before each compareElements call.
     */
    private Element  applicationTag = null;
    /**
     * True when the modified set's version is "5.x". Then add gets no before position, modify
     * carries its container, no move transactions are made, originalapp is kept on the app tag and
     * clone sources are not replaced by the powerapp.
     */
    private boolean condorUpgrade = false;
    
    /**
     * Returns true for a presentation or systemlib node whose parent does not itself pass this
     * test. One directly under the presentation set passes; one directly inside such a top-level
     * node fails.
     */
    private boolean isPresentation(Node n) {
        String nodeName = n.getNodeName();
        boolean ret = nodeName.equalsIgnoreCase("presentation") ||
                      nodeName.equalsIgnoreCase("systemlib");

        if (ret) {
            Node parent = n.getParentNode();
            if (parent != null) {
                return !isPresentation(parent);
            }
        }
        return ret;
    }

    /**
     * Builds a set transaction for one property. For an Element the value is read from its
     * attribute of that name; for an attribute node, as passed by addElement, the node's own value
     * is used. Either way the value goes through the inherited handleSpecialChars.
     */
    private Element setPropertyTag(Node e, String attributeName) {
        Element transactionTag = updateScriptDocument.createElement("set");
        transactionTag.setAttribute("property", attributeName);
        String value = e instanceof Element ? ((Element) e).getAttribute(attributeName) : e.getNodeValue();
        transactionTag.setAttribute("value", handleSpecialChars(value));
        return transactionTag;
    }

    private Element clearPropertyTag(String attributeName) {
        Element transactionTag = updateScriptDocument.createElement("clear");
        transactionTag.setAttribute("property", attributeName);
        return transactionTag;
    }
    
    /**
     * Emits an add transaction for an element and then for its whole subtree. Each child is added
     * with this element's id as its container. The parent's add is appended first so that its
     * container exists before the children's adds.
     */
    private void addElement(String container, Node e, String nextId) {
        // Text, comment and other non-element children produce no transaction.
        if (!(e instanceof Element)) return;

        if (condorUpgrade) {
            nextId = null;
        }
        
        // An empty container id means the parent has no id to target, so neither this element nor
        // any of its descendants is added.
        if (container.equals("")) {
            return;
        }
        
        Element addTag = updateScriptDocument.createElement("add");
        addTag.setAttribute("control", e.getNodeName());
        addTag.setAttribute("container", container);
        if (nextId != null){
            addTag.setAttribute("before", nextId);
        }
        applicationTag.appendChild(addTag);
        
        NamedNodeMap attributes = e.getAttributes();
        for (int x = 0; x < attributes.getLength(); x++){
            Node n = attributes.item(x);
            String name = n.getNodeName();
            String value = n.getNodeValue();

            // The unresolved marker and attributes with empty values are not carried into the add.
            if (!name.equalsIgnoreCase("unresolved") && !value.equals("")) {
                addTag.appendChild(setPropertyTag(attributes.item(x), attributes.item(x).getNodeName()));
            }
        }
        
        NodeList nodeList = e.getChildNodes();
        for (int x = 0; x < nodeList.getLength(); x++){
            // Descendants take no before position, so they go in document order after each other.
            addElement(((Element)e).getAttribute("id"), nodeList.item(x), null);
        }
    }

    /**
     * Diffs one matched pair of controls and recurses into children paired by id. The order of
     * steps matters. Removals come first, then adds, which also build origArrayList into the order
     * the container will have. Moves then reorder that list to match the modified order, and
     * finally each pair of children is compared.
     */
    private void compareElements(Element original, Element modified){
        String controlID = modified.getAttribute("id");
        
        // A modified control without an id cannot be targeted, so only its children are processed.
        if (!controlID.equals("")){
            Element modifyTag = updateScriptDocument.createElement("modify");
            // The control is named by the original id; for an application pair cloned from
            // another, the original is the source application's element.
            modifyTag.setAttribute("control", original.getAttribute("id"));

            if (condorUpgrade) {
                modifyTag.setAttribute("container", ((Element) modified.getParentNode()).getAttribute("id"));
            }
            
            // A modified control marked unresolved gets no property changes, though its children
            // are still diffed.
            if (modified.getAttribute("unresolved").equals("")){
                NamedNodeMap attributes = original.getAttributes();
                
                for (int x = 0; x < attributes.getLength(); x++){
                    String attributeName = attributes.item(x).getNodeName();
                    
                    if (!modified.hasAttribute(attributeName)) {
                         modifyTag.appendChild(clearPropertyTag(attributeName));
                    }
                    else if(!original.getAttribute(attributeName).equalsIgnoreCase(modified.getAttribute(attributeName)) ) {
                         modifyTag.appendChild(setPropertyTag(modified, attributeName));
                    }
                }
                
                attributes = modified.getAttributes();
                
                for (int x = 0; x < attributes.getLength(); x++) {
                    String attributeName = attributes.item(x).getNodeName();
                    
                    if (!original.hasAttribute(attributeName)) {
                        modifyTag.appendChild(setPropertyTag(modified, attributeName));
                    }
                }
                
                // The modify is written only if at least one clear or set was added to it.
                if (modifyTag.hasChildNodes()) {
                    applicationTag.appendChild(modifyTag);
                }
            }
        }
        
        NodeList originalChildren = original.getChildNodes();
        NodeList modifiedChildren = modified.getChildNodes();
        ArrayList  origArrayList  = new ArrayList();
        
        // Emit removals first and list the original ids
        // that are kept.
        for (int x = 0; x < originalChildren.getLength(); x++) {
            if (originalChildren.item(x) instanceof Element){
                Element origChild = (Element)originalChildren.item(x);
                String id = origChild.getAttribute("id");
                Element modChild = findElementWithID(modifiedChildren, id);

                if (!id.equals("")){
                    if (modChild == null){
                        // An original child marked unresolved is left in place instead of removed,
                        // and it is also not recorded as kept.
                        if (origChild.getAttribute("unresolved").equals("")){
                            Element removeTag = updateScriptDocument.createElement("remove");
                            removeTag.setAttribute("control", id);
                            removeTag.setAttribute("container", controlID);
                            applicationTag.appendChild(removeTag);
                        }
                    }
                    else {
                        origArrayList.add(id);
                    }
                }
            }
        }

        // Add items that are being added now that origArrayList 
        // contains items in the original but not new items.
        String nextId = null;
        for (int x = (modifiedChildren.getLength() - 1); x >= 0; x--) {
            if (modifiedChildren.item(x) instanceof Element) {
                Element modChild = (Element) modifiedChildren.item(x);
                String id = modChild.getAttribute("id");
                Element origChild = findElementWithID(originalChildren, id);

                if (origChild == null) {
                    addElement(controlID, modChild, nextId);

                    if ((nextId != null) && (origArrayList.indexOf(nextId) != -1)) {
                        // Inserting at nextId's index keeps the list in the order the add
                        // transaction produces.
                        origArrayList.add(origArrayList.indexOf(nextId), id);
                    }
                    else origArrayList.add(id);
                }
                
                // nextId advances on every element child, existing or new, and also when the id is
                // empty.
                nextId = id;
            }
        }
          
        if (condorUpgrade == false) {

            // Collect the ids of the modified children in their new order.
            ArrayList modArrayList = new ArrayList();
    
            for (int a=0; a < modifiedChildren.getLength(); a++) {
                if (modifiedChildren.item(a) instanceof Element) {
                    String modifiedChildID = ((Element)modifiedChildren.item(a)).getAttribute("id");
    
                    if (!modifiedChildID.equals("")) {
                        modArrayList.add(modifiedChildID);
                    }
                }
            }
              
            // After removals and adds, both lists must hold the same ids; otherwise the program
            // prints a message and exits with status -1.
            if (origArrayList.size() != modArrayList.size()) {
                System.out.println("CODING FAULT!");
                System.exit(-1);
            }
            
            // Checks adjacent pairs of the modified order from the end backwards. If the item
            // before afterId in origArrayList is not beforeId, a move puts beforeId in front of
            // afterId. Example: orig [A,B,C], mod [C,A,B]. The pair (A,B) already matches. For the
            // pair (C,A), A is at index 0, so C is moved before A, giving [C,A,B].
            int numOrderPair = modArrayList.size() - 1;
            for (int modCursor = 0; modCursor < numOrderPair; modCursor++){
                String beforeId = (String)modArrayList.get((numOrderPair - modCursor) - 1);
                String afterId  = (String)modArrayList.get(numOrderPair - modCursor);
                
                int origAfterCursor = origArrayList.indexOf(afterId);

                if ((origAfterCursor == 0) || (!((String)origArrayList.get(origAfterCursor -1)).equals(beforeId))) {
                    Element transactionTag = updateScriptDocument.createElement("move");
                    applicationTag.appendChild(transactionTag);
                    transactionTag.setAttribute("child", beforeId);
                    transactionTag.setAttribute("container", controlID);
                    transactionTag.setAttribute("before", afterId);
                  
                    // The list is updated the same way the move changes the container, so later
                    // pairs are checked against the current order.
                    origArrayList.remove(origArrayList.indexOf(beforeId));
                    origArrayList.add(origArrayList.indexOf(afterId), beforeId);
                }
            }
        }

        // Compare all children
        for (int x = 0; x < originalChildren.getLength(); x++){
            if (originalChildren.item(x) instanceof Element){
                Element child1 = (Element)originalChildren.item(x);
                String id = child1.getAttribute("id");
                
                if (!id.equals("")) {
                    for (int y = 0; y < modifiedChildren.getLength(); y++){
                        if (modifiedChildren.item(y) instanceof Element){
                            Element child2 = (Element)modifiedChildren.item(y);

                            if (id.equals(child2.getAttribute("id"))){
                                compareElements(child1, child2);
                                 break;
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the first element child whose id equals the given one exactly, case included, or
     * null when none matches.
     */
    private Element findElementWithID(NodeList nList, String id){
        for (int y = 0; y < nList.getLength(); y++){
            if (nList.item(y) instanceof Element) {
                Element e = (Element)nList.item(y);
                
                if (e.getAttribute("id").equals(id)) {
                    return e;
    }
            }
        }
        return null;
    }  
    
    /**
     * Writes one update script for a whole presentation set. It prints the XML declaration, builds
     * a fresh document and root, fills the root with app elements through comparePresentations and
     * writes the result through the inherited writeFormatedDocument. The root is only printed,
     * never attached to the document.
     */
    private void comparePresentationSets(Element originalSet, Element modifiedSet) throws Exception {
        // Only the modified root's name is checked; the method returns without writing anything
        // when it is not a presentationset.
        if (!modifiedSet.getNodeName().equalsIgnoreCase("presentationset")) {
            System.out.println("Unable to find presentation set attribute!");
            return;
        }
        
        out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setValidating(false);
        updateScriptDocument = dbf.newDocumentBuilder().newDocument();
        String modifiedVersion = modifiedSet.getAttribute("version");
        // The comparison mode comes from the modified file's version attribute alone, compared
        // case-insensitively.
        condorUpgrade = modifiedVersion.equalsIgnoreCase("5.x");

        updateScript = updateScriptDocument.createElement("updatescript");
        updateScript.setAttribute("version", modifiedVersion);
        
        comparePresentations(originalSet, modifiedSet);

        // Strip out any empty apps
        NodeList apps = updateScript.getChildNodes();
        for (int x = 0; x < apps.getLength(); x++) {
            // An app element whose comparison produced no transactions is dropped from the output.
            if (!apps.item(x).hasChildNodes()) {
                updateScript.removeChild(apps.item(x));
                // The node list is live, so stay on the same index.
                x--;
            }
        }

        writeFormatedDocument(updateScript);
    }

    /**
     * Adds modify transactions carrying the label of the given node and of all its descendants.
     */
    private void addTemplateTransactions(Element e) {
        // Carries the label attribute into a modify for each element of the subtree. This runs for
        // applications based on the powerapp, whose labels would otherwise not reach the new
        // application.
        Element modifyTag = updateScriptDocument.createElement("modify");
        modifyTag.setAttribute("control", e.getAttribute("id"));

        NamedNodeMap attributes = e.getAttributes();

        for (int x = 0; x < attributes.getLength(); x++){
            String attributeName = attributes.item(x).getNodeName();

            // Matching is case-insensitive, but the set reads the attribute under its actual name.
            if (attributeName.equalsIgnoreCase("label")) {
                modifyTag.appendChild(setPropertyTag(e, attributeName));
            }
        }
        
        if (modifyTag.hasChildNodes()) {
            applicationTag.appendChild(modifyTag);
        }

        NodeList children = e.getChildNodes();
        for (int x = 0; x < children.getLength(); x++) {
            if (children.item(x) instanceof Element) {
                addTemplateTransactions((Element) children.item(x));
            }
        }
    }

    
    /**
     * Wrapper class for holding presentation related information.
     */
    class PresentationInfo implements Comparable {
        private String id;
        private String originalApp = null;
        /**
         * The baseline element to compare with; for a clone it is filled with the source
         * application's baseline.
         */
        Element original = null;
        Element modified = null;

        /**
         * Override in order to move powerapp to the end of the list.
         */
        public int compareTo(Object o) {
            PresentationInfo other = (PresentationInfo)o;
            
            if (id.equals(POWERAPPNAME)) {
                if (other.id.equals(POWERAPPNAME)) {
                    return 0;
                }
                else return 1;
            }
            else if (other.id.equals(POWERAPPNAME)) {
                return -1;
            }
            
            if ((originalApp == null) != (other.originalApp == null)) {
                // Clones sort before applications without an original.
                return (originalApp == null) ? 1 : -1;
            }
    
            return id.compareTo(other.id);
        }

        public String toString() {
            if (originalApp == null) return id;
            return new StringBuffer(String.valueOf(id)).append(" (orig: ").append(originalApp).append(")").toString();
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            // Ids and source names are stored lowercase so that map lookups ignore letter case.
            this.id = id.toLowerCase();
        }

        public String getOriginalApp() {
            return originalApp;
        }

        public void setOriginalApp(String originalApp) {
            this.originalApp = originalApp.toLowerCase();
        }
    }

    /**
     * Pairs baseline and modified applications by lowercase id in one map, resolves clone sources,
     * sorts the entries and diffs each one that has a modified version. Baseline applications
     * without a modified counterpart produce nothing.
     */
    private void comparePresentations(Element originalSet, Element modifiedSet) throws Exception {
        NodeList originalPresentations = originalSet.getChildNodes();
        NodeList modifiedPresentations = modifiedSet.getChildNodes();
        PresentationInfo info;

        /// Load original presentations
        Map presentationNameList = new HashMap();
        System.out.println("Loading Baseline Applications ...");
        System.out.println();

        int numP = originalPresentations.getLength();
        for (int x = 0; x < numP; x++){
            if (originalPresentations.item(x) instanceof Element) {
                Element presentation = (Element)originalPresentations.item(x);
                    
                info = new PresentationInfo();
                info.setId(presentation.getAttribute("id"));

                String origApp = presentation.getAttribute("originalapp");

                if (!origApp.equals("")) {
                    if (!condorUpgrade) {
                        // Outside 5.x mode every clone is treated as a clone of the powerapp,
                        // whatever source it names.
                        origApp = POWERAPPNAME;
                    }

                    info.setOriginalApp(origApp);
                }
                
                info.original = presentation;
                presentationNameList.put(info.getId(), info);
                System.out.println(new StringBuffer("  Loading ").append(info).append(" ...").toString());
    
                // The powerapp is nested inside the toolbox application, so it is registered
                // separately. This gives clones a baseline to resolve to and lets template labels
                // be copied from it.
                if (info.getId().equals("toolbox") && !presentationNameList.containsKey(POWERAPPNAME)) {
                        NodeList list = presentation.getChildNodes();
                    for (int y = 0; y < list.getLength( ); y++) {
                            if (list.item(y) instanceof Element){
                                Element node = (Element)list.item(y);
                                if (node.getNodeName().equalsIgnoreCase("presentation") && node.getAttribute("id").equalsIgnoreCase(POWERAPPNAME)) {
                                    PresentationInfo powerapp = new PresentationInfo();
                                    powerapp.setId(POWERAPPNAME);
                                    powerapp.original = node;
                                    presentationNameList.put(powerapp.getId(), powerapp);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        System.out.println();

        /// Load modified presentations. Match up with original ones.
        System.out.println("Loading Modified Applications ...");
        System.out.println();
        
        numP = modifiedPresentations.getLength();
        for (int x = 0; x < numP; x++){
            if (modifiedPresentations.item(x) instanceof Element) {
                Element presentation = (Element)modifiedPresentations.item(x);
                String appID = presentation.getAttribute("id").toLowerCase();
                  
                // A modified application with a baseline entry takes that entry; otherwise it
                // starts a new entry with no baseline, to be filled in below.
                if (presentationNameList.containsKey(appID)) {
                    info = (PresentationInfo)presentationNameList.get(appID);
                } 
                else {
                    info = new PresentationInfo();
                    info.setId(appID);

                    String origApp = presentation.getAttribute("originalapp").toLowerCase();

                    if (!origApp.equals("")) {
                        if (!condorUpgrade) {
                            origApp = POWERAPPNAME;
                        }

                        info.setOriginalApp(origApp);
                    }

                    info.original = null;
                    presentationNameList.put(info.getId(), info);
                } 

                info.modified = presentation;
                System.out.println(new StringBuffer("  Loading ").append(info).append(" ...").toString());
            }
        }
        
        // Make sure that every modified app either has an original version
        // or has an original application that was processed.
        Iterator i = presentationNameList.values().iterator();
        while (i.hasNext()) {
            PresentationInfo pi = (PresentationInfo)i.next();

            // An entry with no baseline of its own takes one from its source application, and by
            // default the powerapp's.
            if (pi.original == null) {
                    if (pi.getOriginalApp() == null) {
                    pi.setOriginalApp(POWERAPPNAME);
                }

                PresentationInfo clonedFrom = (PresentationInfo)presentationNameList.get(pi.getOriginalApp());
                // A clone of a clone not yet resolved takes the baseline its source will get: the
                // first app with one along the chain. A chain that loops back has none.
                for (int n = 0; clonedFrom != null && clonedFrom.original == null && n < presentationNameList.size(); n++) {
                    clonedFrom = (PresentationInfo)presentationNameList.get(clonedFrom.getOriginalApp() == null ? POWERAPPNAME : clonedFrom.getOriginalApp());
                }
                if (clonedFrom == null || clonedFrom.original == null) {
                    throw new Exception(new StringBuffer("Unable to find original application for clone. \n").append(pi).toString());
                }
                pi.original = clonedFrom.original;
                }
            }

        TreeSet sortPresentations = new TreeSet(presentationNameList.values());

        // We don't process the powerapp, so remove it from the list.
        if (((PresentationInfo)sortPresentations.last()).getId().equalsIgnoreCase(POWERAPPNAME)) {
            sortPresentations.remove(sortPresentations.last());
        }

        System.out.println();    
        System.out.println("Comparing Applications ...");
        System.out.println();

        Iterator i1 = sortPresentations.iterator();
        while (i1.hasNext()) {
            PresentationInfo pi = (PresentationInfo)i1.next();

            if (pi.modified == null) {
                continue;
            }

            String controlID = pi.modified.getAttribute("id");

            // A modified element that fails isPresentation only triggers a printed message; it is
            // still compared.
            if (!isPresentation(pi.modified)) {
                System.out.println(new StringBuffer("CODING ERROR!!!\n").append(pi).toString());
            }

            System.out.println(new StringBuffer("  Processing ").append(pi.toString()).append(" ...").toString());

            if (pi.modified.getNodeName().equalsIgnoreCase("presentation")) {
                // The wrapper tag follows the modified element's kind, so systemlib entries keep
                // their own tag in the script.
                applicationTag = updateScriptDocument.createElement("app");
            } 
            else {
                applicationTag = updateScriptDocument.createElement("systemlib");
            }

            applicationTag.setAttribute("id", controlID);
            String origApp = pi.modified.getAttribute("originalapp");
            
            if (!origApp.equals("") && condorUpgrade) {
                applicationTag.setAttribute("originalapp", origApp);
            }

            updateScript.appendChild(applicationTag);
            
            /// If our original application is the powerapp then transfer over template data.
            if ((pi.originalApp != null) && pi.originalApp.equalsIgnoreCase(POWERAPPNAME)) {
                addTemplateTransactions(pi.original);
            }
            
            compareElements(pi.original, pi.modified);
            }
        }
        
        /**
         * Opens the transaction output, parses both files and runs the comparison. Any failure is
         * printed and rethrown, so main sees it and exits with status 1.
         */
        public MXScreenDiff(String originalFilename, String modifiedFilename, String transactionFilename) throws Throwable {
        try {
            openOutputWriter(transactionFilename);
            
            Document originalDocument = null;
            Document modifiedDocument = null;
            
            try {
                System.out.println(new StringBuffer("Opening ").append(originalFilename).append(" ...").toString());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setValidating(false);
                // External general and parameter entities and external DTD loading are turned off
                // for both parses.
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                originalDocument = dbf.newDocumentBuilder().parse(originalFilename);
            }
            catch (Throwable t) {
                System.out.println();
                System.out.println(new StringBuffer("ERROR: Unable to open BASELINE document ").append(t.getMessage()).toString());
                System.out.println();
                throw t;
            }

            try {
                System.out.println(new StringBuffer("Opening ").append(modifiedFilename).append(" ...").toString());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                dbf.setValidating(false);
                dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
                dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                modifiedDocument = dbf.newDocumentBuilder().parse(modifiedFilename);
            }
            catch (Throwable t) {
                System.out.println();
                System.out.println(new StringBuffer("ERROR: Unable to open MODIFIED document ").append(t.getMessage()).toString());
                System.out.println();
                throw t;
            }

            System.out.println();
            
            // The XML declaration and the script are written to the writer opened above, which is
            // closed only after the comparison finishes.
            comparePresentationSets(originalDocument.getDocumentElement(), modifiedDocument.getDocumentElement());
            closeOutputWriter();
            System.out.println();
            System.out.println("Processing Complete.");
            System.out.println();
        }
        catch (Throwable t) {
            System.out.println("ERROR: Error occured during processing.");
            throw t;
        }
    }
    
    /**
     * Reads options of the form -bFILE, -mFILE and -tFILE, each falling back to a default name.
     * The program ends with exit status 0 on success and 1 on any error or unknown option.
     */
    public static void main(String[] argv){
        System.out.println("\nMAXIMO (MXES) Screen Upgrade - Comparison Utility - v1.0");
        System.out.println("For use with Java JDK 1.3 or higher");
        System.out.println("Copyright (c) Example Corp 1998-2005.  All rights reserved.\n");

        String originalFilename = DEFAULT_ORIGINAL_FILENAME;
        String modifiedFilename = DEFAULT_MODIFIED_FILENAME;
        String transactionFilename = DEFAULT_TRANSACTION_FILENAME;
        
        for(int i = 0; i < argv.length; i++) {
            // The option letter is the second character, lowercased, and the rest of the argument
            // is the value. Example: "-Bbase.xml" gives 'b' and "base.xml". An argument shorter
            // than two characters throws here.
            char cmd = argv[i].substring(0, 2).toLowerCase().charAt(1);
            String param = argv[i].substring(2);
            
            switch (cmd) {
                case 'b':
                    originalFilename = param;
                    break;
                case 'm':
                    modifiedFilename = param;
                    break;
                case 't':
                    transactionFilename = param;
                    break;

                default:
                    System.out.println("Usage : -b Transformed Baseline 5.x Extract File (baseline.xml)");
                    System.out.println("        -m Transformed Modified 5.x Extract File (mxversion.xml)");
                    System.out.println("        -t Transaction File (transactions.xml)");
                    System.out.println();
                    System.exit(1);
            }
        }
        
        try {
            new MXScreenDiff(originalFilename, modifiedFilename, transactionFilename);
        }
        catch (Throwable t) {
            System.exit(1);
        }
        System.exit(0);
    }
}
