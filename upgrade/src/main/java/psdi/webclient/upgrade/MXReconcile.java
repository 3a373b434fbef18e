/*
 * Reconciles control IDs in a "condor" screen extract against a "merlin" reconcile extract,
 * reports the differences as XML, and then rewrites the condor file with the patched IDs. The
 * constructor parses the configuration, condor and merlin documents and calls generateReport. For
 * each top-level condor application, generateReport first runs compareContainers four times to
 * report container ID differences, then patchControlID to copy control IDs from matching merlin
 * containers, and last generateUniqueControlID to build IDs for whatever is still unresolved. All
 * report output goes through the inherited out writer. The writeAppTag flag and currentAppID are
 * shared so that each application's report entries are wrapped in one app element.
 */
package psdi.webclient.upgrade;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * All methods mutate the condor DOM in place, and the constructor writes that DOM back over the
 * condor input file.
 */
public class MXReconcile extends MXUpgradeUtility {

	private static final String DEFAULT_CONDOR_FILENAME = "mxversion.xml";
	private static final String DEFAULT_OUTPUT_FILENAME = "unresolved-controls.xml";
	private static final String DEFAULT_CONFIG_FILENAME = "upgrade-cfg.xml";

	/**
	 * Only the presence of a key is tested, never the stored value. Once generateUniqueControlID
	 * meets an unresolved element with one of these names, every element beneath it is treated as
	 * part of a new container.
	 */
	private static Hashtable isContainerIndex = new Hashtable();

	static {
		isContainerIndex.put("dialog", "true");
		isContainerIndex.put("tab", "true");
		isContainerIndex.put("tabgroup", "true");
		isContainerIndex.put("table", "true");
	}

	/**
	 * Only nodes named presentation or systemlib can return true. For such a node the result is
	 * the negation of the same test on its parent, so along a chain of nested ones the answer
	 * alternates, starting with true at the outermost.
	 */
	private boolean isPresentation(Node n) {
		String nodeName = n.getNodeName();
		boolean ret = nodeName.equalsIgnoreCase("presentation") || nodeName.equalsIgnoreCase("systemlib");
		if (ret) {
			Node parent = n.getParentNode();
			if (parent != null) {
				return (!isPresentation(parent));
			}
		}
		return ret;
	}

	private NodeList files = null;
	private Hashtable fileList = null;
	private Hashtable dialogIndex = null;

	/**
	 * Keys are lowercase mxevent values. The map turns them into matching keys in
	 * loadContainerControls and patchControlID, and generateUniqueControlID uses it to rewrite
	 * mxevent attributes. Both ok and commonqueryfind map to dialogok, so such buttons share one
	 * key.
	 */
	private static Hashtable buttonConverter = new Hashtable();
	static {
		buttonConverter.put("ok", "dialogok");
		buttonConverter.put("cancel", "dialogcancel");
		buttonConverter.put("new", "addrow");
		buttonConverter.put("commonqueryclear", "qbeclear");
		buttonConverter.put("commonqueryfind", "dialogok");
	}

	/**
	 * Set for each application in generateReport from the originalapp attribute; it is empty when
	 * the attribute is absent.
	 */
	private String origAppID = null;

	/**
	 * True means no app element is open. openAppTag and closeAppTag flip it, so an app element
	 * appears only when at least one change or remove entry is written for that application.
	 */
	boolean writeAppTag = true;

	/**
	 * Uses currentAppID, so it must be called after generateReport sets the current application.
	 */
	private void openAppTag() {
		if (writeAppTag) {
			writeAppTag = false;
			out.println(getTabString(1) + "<app id=\"" + currentAppID + "\">");
		}
	}

	private void closeAppTag() {
		if (!writeAppTag) {
			writeAppTag = true;
			out.println(getTabString(1) + "</app>");
		}
	}

	/**
	 * Climbs from the control's parent to the nearest presentation, dialog, table, systemlib or
	 * tab ancestor. A tab found this way is replaced by an enclosing dialog if one is met before a
	 * presentation or systemlib. For example, a textbox in a section in a tab in a dialog resolves
	 * to the dialog, while a tab directly under a presentation resolves to the tab. The walk
	 * expects one of those ancestors to exist.
	 */
	private Element getParentTag(Element tag) {
		Element parentTag = (Element) tag.getParentNode();
		if (parentTag != null && parentTag.getNodeName() != null) {
			while (!parentTag.getNodeName().equalsIgnoreCase("presentation") &&
					!parentTag.getNodeName().equalsIgnoreCase("dialog") &&
					!parentTag.getNodeName().equalsIgnoreCase("table") &&
					!parentTag.getNodeName().equalsIgnoreCase("systemlib") &&
					!parentTag.getNodeName().equalsIgnoreCase("tab")) {
				parentTag = (Element) parentTag.getParentNode();
			}

			// A tab nested inside a dialog resolves to that dialog
			if (parentTag.getNodeName().equalsIgnoreCase("tab")) {
				Node test = parentTag.getParentNode();
				while (!test.getNodeName().equalsIgnoreCase("dialog") &&
						!test.getNodeName().equalsIgnoreCase("presentation") &&
						!test.getNodeName().equalsIgnoreCase("systemlib")) {
					test = test.getParentNode();
				}
				if (test.getNodeName().equalsIgnoreCase("dialog")) {
					parentTag = (Element) test;
				}
			}

			return parentTag;
		}
		else {
			return null;
		}
	}

	/**
	 * Gathers the data-bound controls below container depth-first, descending only through
	 * elements that are not themselves controls, so nested tabs and tables are included. With a
	 * Vector, every control with a key is appended in document order. With a Hashtable, each
	 * control is listed under its lowercase key.
	 */
	private void loadContainerControls(Object controlList, Element container) {

		NodeList nodeList = container.getChildNodes();
		for (int x = 0; x < nodeList.getLength(); x++) {

			if (nodeList.item(x) instanceof Element) {

				String nodeName = nodeList.item(x).getNodeName();
				Element e = (Element) nodeList.item(x);

				if (nodeName.equalsIgnoreCase("textbox") ||
						nodeName.equalsIgnoreCase("multiparttextbox") ||
						nodeName.equalsIgnoreCase("checkbox") ||
						nodeName.equalsIgnoreCase("combobox") ||
						nodeName.equalsIgnoreCase("pushbutton") ||
						nodeName.equalsIgnoreCase("tablecol")) {

					String attr = e.getAttribute("dataattribute").toLowerCase();
					// Buttons and table columns without a dataattribute are keyed by their
					// converted event instead; for example, mxevent "OK" becomes "ok" and then
					// "dialogok".
					if (attr.equals("") &&
							(nodeName.equalsIgnoreCase("pushbutton") || nodeName.equalsIgnoreCase("tablecol"))) {
						attr = e.getAttribute("mxevent").toLowerCase();
						String temp = (String) buttonConverter.get(attr);
						if (temp != null) attr = temp;
					}

					if (!attr.equals("")) {

						if (controlList instanceof Vector) {
							((Vector) controlList).add(e);
						}
						else {
							Vector attrList = (Vector) ((Hashtable) controlList).get(attr);
							if (attrList == null) {
								attrList = new Vector();
								((Hashtable) controlList).put(attr, attrList);
							}
							attrList.add(e);

							// A multipart textbox is also listed under its descdataattribute, so a
							// condor control bound to either part can find it. If that attribute
							// is absent, it is listed under an empty key.
							if (e.getNodeName().equalsIgnoreCase("multiparttextbox")) {
								attr = e.getAttribute("descdataattribute").toLowerCase();
								attrList = (Vector) ((Hashtable) controlList).get(attr);
								if (attrList == null) {
									attrList = new Vector();
									((Hashtable) controlList).put(attr, attrList);
								}
								attrList.add(e);
							}
						}

					}

				}
				else {
					loadContainerControls(controlList, e);
				}

			}

		}

	}

	/**
	 * Folds one property of a condor control into the kept multipart textbox as its desc-prefixed
	 * twin. For example, dataattribute "DESCRIPTION" becomes descdataattribute="description".
	 * Empty values are skipped so existing desc values stay.
	 */
	private void updateMPTBProperty(Element dest, Element source, String property) {
		String s = source.getAttribute(property).toLowerCase();
		if (s.equals("")) return;
		dest.setAttribute("desc" + property, s);
	}

	/**
	 * Walks the subtree depth-first. It converts each mxevent through buttonConverter and gives
	 * unresolved elements whose id is UNDEFINED an id built from the parent's id. newContainer
	 * passes down to children, and once true it strips the unresolved flag from everything below.
	 */
	private void generateUniqueControlID(boolean newContainer, NodeList list) {

		final boolean origNewContainer = newContainer;

		for (int x = 0; x < list.getLength(); x++) {
			if (list.item(x) instanceof Element) {

				// Resets the flag for each sibling so that one sibling that is an unresolved
				// container does not affect the siblings after it.
				newContainer = origNewContainer;

				Element e = (Element) list.item(x);

				String mxevent = e.getAttribute("mxevent");
				if (!mxevent.equals("")) {
					String tmp = (String) buttonConverter.get(mxevent.toLowerCase());
					if (tmp != null) e.setAttribute("mxevent", tmp);
				}

				boolean unresolved = !e.getAttribute("unresolved").equals("");

				if (unresolved) {
					String temp = e.getAttribute("id");
					if (temp.equalsIgnoreCase("UNDEFINED")) {
						Element parent = (Element) e.getParentNode();
						String id = parent.getAttribute("id");

						// Example: parent id "main", datasrc "results" and dataattribute
						// "asset.desc" give "main_results_asset_desc" after the dot replacement;
						// with no such attributes the tag name is used, as in "main_textbox". The
						// else branch is reached only for an id differing in case from UNDEFINED
						// outside a new container, and it appends that id.
						if (newContainer || temp.equals("") || temp.equals("UNDEFINED")) {
							boolean found = false;

							temp = e.getAttribute("mxevent");
							if (!temp.equals("")) {
								found = true;
								id += "_" + temp;
							}

							temp = e.getAttribute("datasrc");
							if (!temp.equals("")) {
								found = true;
								id += "_" + temp;
							}

							temp = e.getAttribute("dataattribute");
							if (!temp.equals("")) {
								found = true;
								id += "_" + temp;
							}

							if (!found) id += "_" + e.getNodeName();
						}
						else {
							id += "_" + temp;
						}

						// Replaces the dots in the whole id, including any that come from the
						// parent's id.
						id = id.replace('.', '_');
						e.setAttribute("id", id);
					}
				}

				newContainer = newContainer || (unresolved && isContainerIndex.get(e.getNodeName()) != null);
				if (newContainer) e.removeAttribute("unresolved");

				generateUniqueControlID(newContainer, e.getChildNodes());

			}
		}
	}

	/**
	 * For each condor container whose lowercase id also names a merlin container, matches the
	 * condor controls to merlin controls by key and copies the merlin ids. condorControls is a
	 * separate list, so removing a control from the document does not disturb the loop.
	 */
	private void patchControlID(Hashtable condorContainers, Hashtable merlinContainerIndex) {

		Enumeration enumeration = condorContainers.elements();
		while (enumeration.hasMoreElements()) {

			Element condorContainer = (Element) enumeration.nextElement();
			Element merlinContainer = (Element) merlinContainerIndex.get(condorContainer.getAttribute("id").toLowerCase());

			if (merlinContainer == null) continue;

			Vector condorControls = new Vector();
			Hashtable merlinControls = new Hashtable();

			loadContainerControls(merlinControls, merlinContainer);
			loadContainerControls(condorControls, condorContainer);

			Hashtable mptbHash = new Hashtable();

			Enumeration condorContainerEnum = condorControls.elements();
			while (condorContainerEnum.hasMoreElements()) {

				Element e = (Element) condorContainerEnum.nextElement();
				String nodeName = e.getNodeName();
				Element parent = getParentTag(e);

				// Only node names are compared, so controls whose nearest container is a nested
				// table or tab are skipped here and handled when that container's own turn comes.
				if (parent != null && parent.getNodeName().equalsIgnoreCase(condorContainer.getNodeName())) {

					String attr = e.getAttribute("dataattribute").toLowerCase();
					if (attr.equals("") &&
							(nodeName.equalsIgnoreCase("pushbutton") || nodeName.equalsIgnoreCase("tablecol"))) {
						attr = e.getAttribute("mxevent").toLowerCase();
						String temp = (String) buttonConverter.get(attr);
						if (temp != null) attr = temp;
					}

					if (attr.equals("")) continue;

					Vector attrList = (Vector) merlinControls.get(attr);
					if (attrList == null) {
						continue;
					}

					Element merlinTag = null;
					// With exactly one candidate, the ids are copied only when the prepend
					// attributes are equal and a tablecol is paired only with a tablecol.
					if (attrList.size() == 1) {

						merlinTag = (Element) attrList.get(0);

						if (e.getAttribute("prepend").equals(merlinTag.getAttribute("prepend"))) {
							if (nodeName.equals("tablecol") && !nodeName.equals(merlinTag.getNodeName())) {
								continue;
							}

							e.setAttribute("id", merlinTag.getAttribute("id"));
							e.removeAttribute("unresolved");

							// The first condor control mapped to a given merlin multipart textbox
							// is kept. Each later one copies its dataattribute, lookup and
							// inputmode into that first control as desc attributes and is removed
							// from the document.
							if (merlinTag.getNodeName().equalsIgnoreCase("multiparttextbox")) {
								Element mptb = (Element) mptbHash.get(merlinTag.getAttribute("id"));
								if (mptb == null) {
									mptbHash.put(merlinTag.getAttribute("id"), e);
								}
								else {
									updateMPTBProperty(mptb, e, "dataattribute");
									updateMPTBProperty(mptb, e, "lookup");
									updateMPTBProperty(mptb, e, "inputmode");
									e.getParentNode().removeChild(e);
								}
							}

							if (nodeName.equalsIgnoreCase("tablecol")) {

								// Assumes the column sits in a tablebody whose parent is the
								// table, and that the merlin index holds a table with that table's
								// id. The body and details ids are then copied from the merlin
								// table.
								Element tableBody = (Element) e.getParentNode();
								Element table = (Element) tableBody.getParentNode();
								Element tableDetails = (Element) table.getElementsByTagName("tabledetails").item(0);
								Element merlinTable = (Element) merlinContainerIndex.get(table.getAttribute("id").toLowerCase());
								Element merlinTableDetails = (Element) merlinTable.getElementsByTagName("tabledetails").item(0);
								Element merlinTableBody = (Element) merlinTable.getElementsByTagName("tablebody").item(0);

								if (merlinTableBody != null) {
									tableBody.setAttribute("id", merlinTableBody.getAttribute("id"));
									tableBody.removeAttribute("unresolved");
								}

								if (merlinTableDetails != null && tableDetails != null) {
									tableDetails.setAttribute("id", merlinTableDetails.getAttribute("id"));
									tableDetails.removeAttribute("unresolved");
								}

							}

							if (nodeName.equalsIgnoreCase("pushbutton")) {

								Element buttonGroup = (Element) e.getParentNode();
								Node buttonGroupParent = buttonGroup.getParentNode();
								// A button group inside tabledetails is dropped. The break then
								// leaves the loop over this container's controls, so the controls
								// after it in the container are not examined.
								if (buttonGroupParent.getNodeName().equalsIgnoreCase("tabledetails")) {
									buttonGroupParent.removeChild(buttonGroup);
									break;
								}

								// Stores the converted event, for example "ok" becomes "dialogok",
								// so the button matches the merlin naming.
								e.setAttribute("mxevent", attr);

								Element merlinButtonGroup = (Element) merlinTag.getParentNode();
								if (merlinButtonGroup.getNodeName().equalsIgnoreCase("buttongroup")) {
									buttonGroup.setAttribute("id", merlinButtonGroup.getAttribute("id"));
									buttonGroup.removeAttribute("unresolved");
								}

							}

						}

					}
					else {
						// With several candidates, they are tried in order and the first match
						// wins: a results column pairs with a merlin event column for
						// toggleselectrow, then a non-empty prepend equal after
						// handleSpecialChars, then any merlin multipart textbox. tablecol controls
						// consider only tablecol candidates.
						boolean found = false;
						String colType = e.getAttribute("type");
						String prepend = handleSpecialChars(e.getAttribute("prepend"));
						String merlinMXEvent;
						String merlinColType;
						String merlinPrepend;
						Enumeration attrListEnum = attrList.elements();
						Element firstElement = null;
						while (attrListEnum.hasMoreElements()) {

							merlinTag = (Element) attrListEnum.nextElement();

							if (firstElement == null) firstElement = merlinTag;

							if (!e.getNodeName().equalsIgnoreCase("tablecol") ||
									merlinTag.getNodeName().equalsIgnoreCase(e.getNodeName())) {

								merlinMXEvent = merlinTag.getAttribute("mxevent");
								merlinColType = merlinTag.getAttribute("type");
								merlinPrepend = handleSpecialChars(merlinTag.getAttribute("prepend"));

								if (colType.equalsIgnoreCase("results") &&
										merlinColType.equalsIgnoreCase("event") &&
										merlinMXEvent.equalsIgnoreCase("toggleselectrow")) {
									e.setAttribute("id", merlinTag.getAttribute("id"));
									e.removeAttribute("unresolved");
									found = true;
									break;
								}

								if (!prepend.equals("") && prepend.equalsIgnoreCase(merlinPrepend)) {
									e.setAttribute("id", merlinTag.getAttribute("id"));
									e.removeAttribute("unresolved");
									found = true;
									break;
								}

								if (merlinTag.getNodeName().equalsIgnoreCase("multiparttextbox")) {
									Element mptb = (Element) mptbHash.get(merlinTag.getAttribute("id"));
									if (mptb == null) {
										mptbHash.put(merlinTag.getAttribute("id"), e);
									}
									else {
										updateMPTBProperty(mptb, e, "dataattribute");
										updateMPTBProperty(mptb, e, "lookup");
										updateMPTBProperty(mptb, e, "inputmode");
										e.getParentNode().removeChild(e);
									}
									e.setAttribute("id", merlinTag.getAttribute("id"));
									e.removeAttribute("unresolved");
									found = true;
									break;
								}

							}

							// When the last candidate is reached without a match, the first
							// candidate's id is used, even if its type differs.
							if (!attrListEnum.hasMoreElements() && !found) {
								e.setAttribute("id", firstElement.getAttribute("id"));
								e.removeAttribute("unresolved");
								found = true;
								break;
							}

						}

						if (!found) {
							System.out.println(nodeName + " " + attr + " " + parent.getNodeName() + " " + parent.getAttribute("id") + " " +
									e.getAttribute("datasrc") + " " + handleSpecialChars(e.getAttribute("prepend")) + " " + colType);
							merlinColType = merlinTag.getAttribute("type");
							System.out.println("  " + merlinTag.getAttribute("id") + " " + merlinTag.getAttribute("datasrc") + " " + handleSpecialChars(merlinTag.getAttribute("prepend")) + " " + merlinColType);
						}
					}

				}

			}

		}

	}

	/**
	 * Compares one container type between a condor application and its merlin counterpart and
	 * writes a remove or change entry for each condor container whose configured id has no merlin
	 * equivalent. Condor containers that are ignored only lose their unresolved flag.
	 */
	private void compareContainers(Element condorApp, Element merlinApp,
			String tagType, Element merlinLib, Hashtable merlinLibIndex) {

		NodeList condorTagList = condorApp.getElementsByTagName(tagType);
		NodeList merlinTagList = merlinApp.getElementsByTagName(tagType);
		Hashtable merlinTagIndex = new Hashtable();

		for (int x = 0; x < merlinTagList.getLength(); x++) {
			if (merlinTagList.item(x) instanceof Element) {
				Element e = (Element) merlinTagList.item(x);
				merlinTagIndex.put(e.getAttribute("id").toUpperCase(), e);
			}
		}

		for (int x = 0; x < condorTagList.getLength(); x++) {
			if (condorTagList.item(x) instanceof Element) {

				Element condorTag = (Element) condorTagList.item(x);
				// Uses the id returned by getCFGPropertyValue for this tag type, so later
				// comparisons and report entries use the configured id and not the raw one.
				String condorTagId = getCFGPropertyValue(tagType, condorTag.getAttribute("id"));

				boolean ignoreTag = false;
				if ((Element) merlinTagIndex.get(condorTagId.toUpperCase()) != null) {
					ignoreTag = true;
				}
				else if (tagType.equalsIgnoreCase("tabgroup") && condorTagId.equalsIgnoreCase("search_tabgroup")) {
					ignoreTag = true;
				}
				else if (tagType.equalsIgnoreCase("tab")) {
					if (condorTagId.equalsIgnoreCase("search") ||
							condorTagId.equalsIgnoreCase("searchmore") ||
							condorTagId.equalsIgnoreCase("searchbook") ||
							condorTagId.equalsIgnoreCase("linkdocs")) {
						ignoreTag = true;
					}
				}
				else if (tagType.equalsIgnoreCase("table") && condorTagId.equalsIgnoreCase("bookmarkitems")) {
					ignoreTag = true;
				}
				else if (tagType.equalsIgnoreCase("dialog") && condorTagId.equalsIgnoreCase("wfhelp")) {
					ignoreTag = true;
				}

				if (!ignoreTag) {

					Element condorParentTag = getParentTag(condorTag);
					String condorParentTagType = condorParentTag.getNodeName();
					String condorParentTagId = getCFGPropertyValue(condorParentTagType, condorParentTag.getAttribute("id"));

					String probableId = "??????????";
					Hashtable possibleIdList = new Hashtable();

					for (int y = 0; y < merlinTagList.getLength(); y++) {
						if (merlinTagList.item(y) instanceof Element) {

							Element merlinTag = (Element) merlinTagList.item(y);
							String merlinTagId = merlinTag.getAttribute("id");

							// A merlin id that starts with the condor parent's id and ends with
							// the condor id wins, and a later such match overrides an earlier one.
							// Ids that only end with the condor id become alternatives; the first
							// of them ending in parent_id is taken only while no winner exists.
							// For example, condor tab "details" under dialog "wo" matches merlin
							// "wo_details", while "x_details" is listed as possible.
							if (merlinTagId.startsWith(condorParentTagId) &&
									merlinTagId.endsWith(condorTagId)) {
								probableId = merlinTagId;

							}
							else if (merlinTagId.endsWith(condorTagId)) {
								possibleIdList.put(merlinTagId, merlinTag);

								if (probableId.equals("??????????") && merlinTagId.endsWith(condorParentTagId + "_" + condorTagId)) {
									probableId = merlinTagId;
								}
							}

						}
					}

					boolean remove = false;
					NodeList merlinLibTagList = merlinLib.getElementsByTagName(tagType);

					// With no candidate found, the container is reported as removed when its id
					// names a merlin systemlib, or when the library holds a same-type tag with the
					// parent prefix and the condor suffix.
					if (probableId.equals("??????????")) {
						if (merlinLibIndex.get(condorTagId.toUpperCase()) == null) {
							for (int y = 0; y < merlinLibTagList.getLength(); y++) {
								if (merlinLibTagList.item(y) instanceof Element) {
									Element merlinTag = (Element) merlinLibTagList.item(y);
									String merlinTagId = merlinTag.getAttribute("id");
									if (merlinTagId.startsWith(condorParentTagId) && merlinTagId.endsWith(condorTagId)) {
										remove = true;
										probableId = merlinTagId;
									}
								}
							}
						}
						else {
							remove = true;
						}
					}

					openAppTag();

					String property = (tagType.equalsIgnoreCase("tab") ? "tabid" : "id");
					if (remove) {
						out.println(getTabString(2) + "<remove control=\"" + tagType +
								"\" id=\"" + condorTagId + "\" from=\"" + condorParentTagId +
								"\" type=\"" + condorParentTagType +
								"\" reason=\"Control was moved to MXES library\"/>");
					}
					else {
						// Dialogs and containers with one clear match get a self-closing change
						// element. Others get a nested element with their location and every
						// possible alternative, and the question-mark placeholder stands as the
						// target when nothing matched.
						boolean isContainer = !tagType.equalsIgnoreCase("dialog") &&
								(!possibleIdList.isEmpty() || probableId.equals("??????????"));
						out.print(getTabString(2) + "<change control=\"" + tagType + "\" property=\"" + property +
								"\" from=\"" + condorTagId + "\"");
						out.println(" to=\"" + probableId + "\"" + (isContainer ? "" : "/") + ">");

						if (isContainer) {

							out.println(getTabString(3) + "<location parent=\"" + condorParentTagId +
									"\" type=\"" + condorParentTagType + "\"/>");

							if (possibleIdList != null) {
								Enumeration e = possibleIdList.elements();
								while (e.hasMoreElements()) {
									Element possible = (Element) e.nextElement();
									String s = possible.getAttribute("id");
									Element parent = getParentTag(possible);
									String parentId = parent.getAttribute("id");
									String parentType = parent.getNodeName();
									out.println(getTabString(3) + "<possible id=\"" + s + "\" parent=\"" + parentId +
											"\" type=\"" + parentType + "\"/>");
								}
							}

							out.println(getTabString(2) + "</change>");

						}

					}

				}
				else {
					condorTag.removeAttribute("unresolved");

				}

			}
		}

	}

	/**
	 * Indexes by lowercase id; because dialogs, tabs and tables share one table, a later call
	 * replaces an earlier entry that has the same id.
	 */
	private void loadContainers(Element app, String tagType, Hashtable containerList) {
		NodeList nodelist = app.getElementsByTagName(tagType);
		for (int y = 0; y < nodelist.getLength(); y++) {
			Element e = (Element) nodelist.item(y);
			containerList.put(e.getAttribute("id").toLowerCase(), e);
		}
	}

	/**
	 * Writes the whole dev-changes report for all applications and leaves the condor DOM patched
	 * for the constructor to save.
	 */
	private void generateReport(Element condor, Element merlin) {

		out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		out.println("<dev-changes>");

		// The systemlib with id "library" is searched for tags that were moved there.
		// compareContainers expects that it exists.
		NodeList merlinLibList = merlin.getElementsByTagName("systemlib");
		Element merlinLib = null;
		for (int x = 0; x < merlinLibList.getLength(); x++) {
			if (merlinLibList.item(x) instanceof Element) {
				Element e = (Element) merlinLibList.item(x);
				if (e.getAttribute("id").equalsIgnoreCase("library")) {
					merlinLib = e;
					break;
				}
			}
		}

		Hashtable merlinLibraryIndex = new Hashtable();
		for (int x = 0; x < merlinLibList.getLength(); x++) {
			if (merlinLibList.item(x) instanceof Element) {
				Element e = (Element) merlinLibList.item(x);
				merlinLibraryIndex.put(e.getAttribute("id").toUpperCase(), e);
			}
		}

		NodeList condorAppList = condor.getChildNodes();
		NodeList merlinAppList = merlin.getChildNodes();

		// Merlin applications are keyed by their exact id, so this lookup is case-sensitive,
		// unlike the container indexes.
		Hashtable merlinApplicationIndex = new Hashtable();
		for (int x = 0; x < merlinAppList.getLength(); x++) {
			if (merlinAppList.item(x) instanceof Element) {
				Element merlinApp = (Element) merlinAppList.item(x);
				merlinApplicationIndex.put(merlinApp.getAttribute("id"), merlinApp);
			}
		}

		// The ctrl_powerapp presentation stands in as the merlin side for condor applications
		// without a counterpart.
		Element powerAppTemplate = null;
		for (int x = 0; x < condorAppList.getLength(); x++) {
			if (condorAppList.item(x) instanceof Element) {
				Element e = (Element) condorAppList.item(x);
				if (e.getNodeName().equalsIgnoreCase("presentation") &&
						e.getAttribute("id").equalsIgnoreCase("ctrl_powerapp")) {
					powerAppTemplate = e;
					break;
				}
			}
		}

		for (int x = 0; x < condorAppList.getLength(); x++) {
			if (condorAppList.item(x) instanceof Element) {

				Element condorApp = (Element) condorAppList.item(x);
				currentAppID = condorApp.getAttribute("id");

				origAppID = condorApp.getAttribute("originalapp");
				Element merlinApp = (Element) merlinApplicationIndex.get((origAppID.equals("") ? currentAppID : origAppID));

				boolean newApp = false;
				if (merlinApp == null) {
					newApp = true;
					merlinApp = powerAppTemplate;
				}

				System.out.println("  Processing App: " + currentAppID + " " + origAppID + " " + (newApp ? "new" : "") + " ...");

				if (merlinApp != null) {

					// Report entries for these four types go inside one app element, which is
					// closed before patching starts.
					compareContainers(condorApp, merlinApp, "dialog", merlinLib, merlinLibraryIndex);
					compareContainers(condorApp, merlinApp, "tabgroup", merlinLib, merlinLibraryIndex);
					compareContainers(condorApp, merlinApp, "tab", merlinLib, merlinLibraryIndex);
					compareContainers(condorApp, merlinApp, "table", merlinLib, merlinLibraryIndex);
					closeAppTag();

					Hashtable merlinContainers = new Hashtable();
					loadContainers(merlinApp, "dialog", merlinContainers);
					loadContainers(merlinApp, "tab", merlinContainers);
					loadContainers(merlinApp, "table", merlinContainers);

					Hashtable condorContainers = new Hashtable();
					loadContainers(condorApp, "dialog", condorContainers);
					loadContainers(condorApp, "tab", condorContainers);
					loadContainers(condorApp, "table", condorContainers);

					// Runs after compareContainers, so containers that were ignored already lack
					// the unresolved flag. It runs before generateUniqueControlID, so copied ids
					// win over generated ones.
					patchControlID(condorContainers, merlinContainers);
				}

				// Runs even without a merlin application. For a new application newContainer
				// starts true, so every UNDEFINED id is built from attributes and every unresolved
				// flag is removed.
				generateUniqueControlID(newApp, condorApp.getChildNodes());

			}
		}

		out.println("</dev-changes>");

	}

	/**
	 * The order matters: configuration, condor extract and merlin extract are parsed in turn; the
	 * report goes to outputFilename; then the patched condor DOM overwrites condorFilename. Each
	 * parse failure is logged and rethrown.
	 */
	public MXReconcile(String condorFilename, String merlinFilename,
			String outputFilename, String configFilename) throws Throwable {

		Document cfg = null;
		Document condorDoc = null;

		try {
			System.out.println("Opening " + configFilename + " ...");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Validation is off and external general and parameter entities are disabled, so
			// entity references are not fetched from outside the input files.
			dbf.setValidating(false);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			cfg = db.parse(configFilename);
		}
		catch (Throwable t) {
			System.out.println();
			System.out.println("ERROR: Unable to open CONFIGURATION document " + t.getMessage());
			System.out.println();
			throw t;
		}

		Document merlinDoc = null;

		try {
			System.out.println("Opening " + condorFilename + " ...");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			condorDoc = db.parse(condorFilename);
		}
		catch (Throwable t) {
			System.out.println();
			System.out.println("ERROR: Unable to open EXTRACT file " + t.getMessage());
			System.out.println();
			throw t;
		}

		try {
			// A missing merlin file name ends the process with status 3 before anything is
			// written.
			if (merlinFilename == null) {
				System.out.println();
				System.out.println("ERROR: Reconcile Filename required, program terminated.");
				System.exit(3);
			}
			System.out.println("Opening " + merlinFilename + " ...");
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			dbf.setValidating(false);
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			merlinDoc = db.parse(merlinFilename);
		}
		catch (Throwable t) {
			System.out.println();
			System.out.println("ERROR: Unable to open RECONCILE document " + t.getMessage());
			System.out.println();
			throw t;
		}

		loadConfig(cfg.getDocumentElement());

		openOutputWriter(outputFilename);
		System.out.println();

		Element e = condorDoc.getDocumentElement();
		generateReport(e, merlinDoc.getDocumentElement());
		closeOutputWriter();

		openOutputWriter(condorFilename);
		writeFormatedDocument(e);
		closeOutputWriter();

		System.out.println();
		System.out.println("Processing Complete.");
		System.out.println();
	}

	/**
	 * Exit status is 0 on success, 1 on any error thrown from the constructor, and 9 for an
	 * unknown option.
	 */
	public static void main(String[] argv) {

		System.out.println("\nMAXIMO (MXES) Screen Upgrade - 5.x ID Reconciliation Testing Utility - v1.0");
		System.out.println("For use with Java JDK 1.3 or higher");
		System.out.println("Copyright (c) Examplesoft 1998-2005.  All rights reserved.\n");

		String condorFilename = DEFAULT_CONDOR_FILENAME;
		String outputFilename = DEFAULT_OUTPUT_FILENAME;
		String configFilename = DEFAULT_CONFIG_FILENAME;
		String merlinFilename = null;
		char cmd;
		String param;

		for (int i = 0; i < argv.length; i++) {
			// Each argument's second character selects the option and the rest is its value, so
			// "-eapps.xml" sets the condor file to "apps.xml" and "-R" works like "-r".
			cmd = argv[i].substring(0, 2).toLowerCase().charAt(1);
			param = argv[i].substring(2);
			switch (cmd) {
				case 'c':
					configFilename = (param);
					break;
				case 'e':
					condorFilename = (param);
					break;
				case 'r':
					merlinFilename = (param);
					break;
				case 'u':
					outputFilename = (param);
					break;
				default:
					System.out.println("Usage : -e 5.x Extract File (" + DEFAULT_CONDOR_FILENAME + ")");
					System.out.println("        -r MXES Reconcile Extract File (no default provided)");
					System.out.println("        -u Unresolved Controls Filename (" + DEFAULT_OUTPUT_FILENAME + ")");
					System.out.println("        -c Configuration File (" + DEFAULT_CONFIG_FILENAME + ")");
					System.out.println();
					System.exit(9);
			}
		}

		try {

			new MXReconcile(condorFilename, merlinFilename, outputFilename, configFilename);

		}
		catch (Throwable t) {
			System.exit(1);
		}

		System.exit(0);

	}

}
