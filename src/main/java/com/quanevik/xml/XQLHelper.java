package com.quanevik.xml;

import java.io.StringWriter;
import java.io.Writer;
import java.util.StringTokenizer;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * Helper methods for working with XML documents.
 * 
 *
 */
public class XQLHelper {

    /**
     * is Xerces2 being used?
     */
    public static boolean mUsingXerces2 = false;

    /**
     * This static method is used to set a value in the document.
     * ex:  user_info[1]/first_name
     * This will place the first_name tag under the matching user_info element.
     * 
     * @param id the id to place on the XML document.
     * @param xmlMapping the XML mapping to put the data.
     * @param value the value to place into the mapping
     * @param doc the document to place the data into
     */
    public static void setValue(String id, String xmlMapping, String value, Document doc) {

        // getElement creates any missing elements along the path, so there is always an element to
        // write to.
        Element currentnode = getElement(xmlMapping, doc);

        // A null value leaves the current content alone. Otherwise all children are replaced by a
        // single text node.
        if (value != null) {
            while (currentnode.hasChildNodes())
                currentnode.removeChild(currentnode.getFirstChild());

            currentnode.appendChild(doc.createTextNode(value));
        }

        // A null or empty id leaves any existing id attribute unchanged.
        if (id != null && id.length() > 0) {
            currentnode.setAttribute("id", id);
        }
    }

    /**
     * This method will get a child or make one.  For use with setValue.
     *
     * @param xmlMapping XML mapping string (example:  user_info[1]/first_name)
     * @param startAt the node to start at.
     * @return the new Element
     */
    public static Element getChild(String xmlMapping, Node startAt) {

        // StringTokenizer skips empty tokens, so a leading, trailing or doubled slash has no
        // effect.
        StringTokenizer nodes = new StringTokenizer(xmlMapping, "/");
        Node currentnode = startAt;

        while (nodes.hasMoreTokens()) {
            String level = nodes.nextToken();
            int pointer = 0;
            int pointercount = 0;

            /*
             * get the [1] or pointer value
             */
            int openbracket = level.lastIndexOf("[");

            // The bracket index is zero-based: "user_info[1]" selects the second user_info child,
            // and no bracket selects the first. A non-numeric index makes parseInt throw
            // NumberFormatException.
            if (openbracket != -1) {
                pointer = Integer.parseInt(level.substring(openbracket + 1, level.lastIndexOf("]")));
                level = level.substring(0, openbracket);
            }

            /*
             * now try to find it among the kids of this node
             */
            NodeList kids = currentnode.getChildNodes();
            boolean foundkid = false;

            // Only direct children of the current node are searched, counting matches of this
            // name.
            for (int i = 0; !foundkid && (i < kids.getLength()); i++) {
                if (kids.item(i).getNodeName().equals(level)) {
                    if (pointer == pointercount) {
                        currentnode = kids.item(i);
                        foundkid = true;
                    } else {
                        pointercount++;
                    }
                }
            }

            /*
             * It still had not been found, so make a new one.
             */
            if (!foundkid) {
                // When the requested index is not found, a single new element is appended whatever
                // the index. Asking for [3] where one match exists adds one element, not three.
                Element newnode = null;

                // New elements are created from the document that owns startAt.
                if (startAt instanceof Document) {
                    newnode = ((Document) startAt).createElement(level);
                } else if (startAt instanceof Element) {
                    newnode = ((Element) startAt).getOwnerDocument().createElement(level);
                }

                currentnode.appendChild(newnode);
                currentnode = newnode;
            }
        }

        // An empty mapping returns startAt unchanged, so when startAt is a Document this cast
        // throws ClassCastException.
        return (Element) currentnode;
    }

    /**
     * This method will get a node from a document.
     *
     * @param xmlMapping XML mapping string (example:  user_info[1]/first_name)
     * @param doc the document to start at.
     * @return the new Element
     */
    public static Element getElement(String xmlMapping, Document doc) {
        return getChild(xmlMapping, doc);
    }

    /**
     * Set the nodes value.
     *
     * @param node the node to set
     * @param value the value to set
     */
    public static void setElementValue(Element node, String value) {

        // Removing all children first leaves the element with exactly one text node.
        while (node.hasChildNodes())
            node.removeChild(node.getFirstChild());

        node.appendChild(node.getOwnerDocument().createTextNode(value));
    }

    /**
     * Get the value for a given element using XQL.
     *
     * @param path  the XQL path location
     * @param top the top level element to start with
     * @return the value
     */
    public static String getValue(String path, Element top) {

        // Only the owner document of top is passed on, so the path is evaluated from the document
        // root rather than from top.
        XQLTool xql = new XQLTool();

        xql.setDocument(top.getOwnerDocument());

        // Relative paths are made absolute by adding a leading slash.
        if (!path.startsWith("/"))
            path = "/" + path;

        return xql.getString(path, "");
    }

    /**
     * Get the number of nodes. (for use with collections)
     * @param path  the XQL path location
     * @param top the top level element to start with
     * @return the values
     */
    public static int getNodeCount(String path, Element top) {

        XQLTool xql = new XQLTool();

        xql.setDocument(top.getOwnerDocument());

        // Unlike getValue, the path is passed on without adding a leading slash.
        return xql.getNodeCount(path);
    }

    /**
     * Serializes the DOM tree to a string.
     *
     * @param top the top level element to start with
     *
     * @return the serialized DOM tree
     *
     * @throws Exception for exceptions occurring with string output
     */
    public static String serialize(Element top) throws Exception {

        // Format settings come from the owner document, but only top and its subtree are
        // serialized.
        OutputFormat format = new OutputFormat(top.getOwnerDocument());

        format.setIndent(2);

        format.setLineSeparator("\r\n");    // MS Windows compatible

        format.setLineWidth(4000);          // this really really high line width should always avoid wrapping lines polluting the string data

        format.setPreserveSpace(true);

        Writer out = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(out, format);

        serializer.serialize(top);
        // Closing a StringWriter has no effect, so toString still returns the text.
        out.close();
        return out.toString();
    }    // serialize

    /**
     * Serializes the DOM tree to a string.
     *
     * @param doc the top level element to start with
     *
     * @return the serialized DOM tree
     *
     * @throws Exception for exceptions occurring with string output
     */
    public static String serialize(Document doc) throws Exception {

        OutputFormat format = new OutputFormat(doc);

        format.setIndent(2);

        format.setLineSeparator("\r\n");    // MS Windows compatible

        format.setLineWidth(4000);          // this really really high line width should always avoid wrapping lines polluting the string data

        format.setPreserveSpace(true);

        Writer out = new StringWriter();
        XMLSerializer serializer = new XMLSerializer(out, format);

        serializer.serialize(doc);
        out.close();
        return out.toString();
    }    // serialize

    /**
     * Method to changeDocuments in an XML DOM node
     * 
     * @param node the node that will get it's document changed.
     * @param doc the document to create the new node in.
     * 
     * @return the newly modified node
     */
    public static Node changeDocument(Node node, Document doc) {

        Node newnode = null;

        // Only text, element and CDATA nodes are copied. Any other node type yields null, and its
        // whole subtree is dropped. The copy belongs to doc but is not inserted anywhere, so the
        // caller must append it. A null node returns null.
        if (node != null) {

            /*
             * For text Node's
             */
            if (node.getNodeType() == Node.TEXT_NODE) {
                newnode = doc.createTextNode(node.getNodeValue());
            }

            /*
             * For element Node's
             */
            else if (node.getNodeType() == Node.ELEMENT_NODE) {
                // Elements and attributes are recreated by name only, through createElement and
                // setAttribute, without namespace URIs.
                newnode = doc.createElement(node.getNodeName());

                NamedNodeMap attributes = node.getAttributes();

                for (int i = 0; i < attributes.getLength(); i++) {
                    ((Element) newnode).setAttribute(attributes.item(i).getNodeName(), attributes.item(i).getNodeValue());
                }
            }

            /*
             * For cdata Node's
             */
            else if (node.getNodeType() == Node.CDATA_SECTION_NODE) {
                // A null CDATA value becomes an empty section.
                if (node.getNodeValue() != null) {
                    newnode = doc.createCDATASection(node.getNodeValue());
                } else {
                    newnode = doc.createCDATASection("");
                }
            } else {
                newnode = null;
            }

            // Children are copied recursively and appended to the copy in their original order.
            if (node.hasChildNodes() && (newnode != null)) {
                NodeList kids = node.getChildNodes();

                for (int i = 0; i < kids.getLength(); i++) {
                    Node kidNode = changeDocument(kids.item(i), doc);    // here is a recursive invocation, where the method will call itself

                    if (kidNode != null) {
                        newnode.appendChild(kidNode);
                    }
                }
            }
        }

        return newnode;
    }    // changeDocument

    /**
     * This method determines if a given string is safe for use as a node name.
     * @param nodename the string to test.
     * @return true if the string is safe.
     */
    public static boolean isSafeForNodeName(String nodename) {
        return isSafeForNodeName(nodename, true);
    }    // isSafeForNodeName

    /**
     * This method determines if a given string is safe for use as a node name.
     * @param nodename the string to test.
     * @param pFirstCharTest indicates whether the first character must be a letter.
     * @return true if the string is safe.
     */
    public static boolean isSafeForNodeName(String nodename, boolean pFirstCharTest) {

        boolean safe = true;

        if (nodename == null) {
            return false;
        }

        // Lowercasing first means letter case never affects the result.
        nodename = nodename.toLowerCase();

        // An empty string passes because the loop does not run. Character.isLetter and
        // isLetterOrDigit accept Unicode letters and digits, not just ASCII. Besides those, only
        // '-' and '_' are allowed, so a colon or a dot fails.
        for (int i = 0; safe && nodename != null && i < nodename.length(); i++) {
            char c = nodename.charAt(i);

            // With pFirstCharTest false, a name may start with a digit, a hyphen or an underscore.
            if (pFirstCharTest && (i == 0) && !Character.isLetter(c)) {
                safe = false;
            }

            if (c != '-' && c != '_' && !Character.isLetterOrDigit(c)) {
                safe = false;
            }
        }

        return safe;
    }    // isSafeForNodeName

    /**
     * This method sets whether the parser includes ignorable whitespace in the DOM.
     * @param parser the parser to adjust.
     * @param val flag to indicate whether to include ignorable whitespace or not.
     */
    public static void setIncludeIgnorableWhitespace(DOMParser parser, boolean val) {

        // Failures are only printed. The parser keeps its previous setting and no exception
        // reaches the caller.
        try {
            parser.setFeature("http://apache.org/xml/features/dom/include-ignorable-whitespace",
                              val);
        } catch (SAXNotRecognizedException snre) {
            snre.printStackTrace();
        } catch (SAXNotSupportedException snse) {
            snse.printStackTrace();
        }
    }

    /**
     * Gets the text or cdata value of the first descendant element with the given name.
     * @param element the element to search in.
     * @param name the tag name to look for.
     * @return the value, or null if there is none.
     */
    public static String getKidValue(Element element, String name) {
        // No children means no descendants, so there is nothing to search.
        if (!element.hasChildNodes()) {
            return null;
        }
        
        // getElementsByTagName searches all descendants in document order, so the match may be
        // nested several levels down.
        NodeList kids = element.getElementsByTagName(name);
        if (kids == null || kids.getLength() == 0){
            return null;
        }
        
        Element kid = (Element)kids.item(0);
        // Only the first child is read. The result is null if that child is an element or comment,
        // and only the first part if the text is split across several nodes.
        if (!kid.hasChildNodes()
        || (kid.getFirstChild().getNodeType() != Node.TEXT_NODE && kid.getFirstChild().getNodeType() != Node.CDATA_SECTION_NODE)){
            return null;
        }
        return kid.getFirstChild().getNodeValue();
    }
    
}
