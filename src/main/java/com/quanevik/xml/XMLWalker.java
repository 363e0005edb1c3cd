package com.quanevik.xml;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
* This class allows for walking the DOM tree to find a specific node.  Only the
* first match of that type is returned.
* 
*
*/
public class XMLWalker {

    /**
     * The document to walk.
     */
    Document doc = null;

    /**
     * The location in the tree to retrieve.
     */
    int location = 1;

    /**
     * This method will walk the tree to find the node requested.
     * It returns the first node found.
     *
     * @param tagname  the tag to find
     * @param position the position in the list of that tagname to get
     * @return the found node or null if not found in the tree
     */
    public Node findNode(String tagname, int position) {
        // Positions are 1-based and are counted across the whole document in depth-first order, so
        // position 2 returns the second matching element. The shared counter is reset before each
        // search, and the document must be set first.
        location = 1;
        return findNode(tagname, position, doc);
    }

    /**
     * This method will walk the tree to find the node requested.
     * It returns the first node found.
     *
     * @param node the node to recursively search.
     * @param tagname  the tag to find
     * @param position the position in the list of that tagname
     * @return the found node or null if not found in the tree
     */
    public Node findNode(String tagname, int position, Node node) {

        // The count in location carries over between calls of this overload. Only the two-argument
        // version and a successful match reset it to 1. A node is checked before its children,
        // which gives document order.
        if (node.getNodeName().equals(tagname)) {
            if (location == position) {
                location = 1;

                return node;
            } else {
                location++;
            }
        }

        if (!node.hasChildNodes()) {
            return null;
        }

        NodeList kids = node.getChildNodes();

        for (int i = 0; i < kids.getLength(); i++) {
            // The first match found in any subtree ends the whole search.
            Node nextNode = findNode(tagname, position, kids.item(i));    // here is a recursive invocation, where the method will call itself

            if (nextNode != null) {
                return nextNode;
            }
        }

        return null;
    }

    /**
     * Sets the document.
     * @param document the document to find the node in.
     */
    public void setDocument(Document document) {
        doc = document;
    }

    /**
     * Gets the document.
     * @return the document to search for the node in.
     */
    public Document getDocument() {
        return doc;
    }
}
