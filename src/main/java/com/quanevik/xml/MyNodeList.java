package com.quanevik.xml;

import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The purpose of this class is to act as a dummy holder for items
 * in a nodelist.
 */
class MyNodeList implements NodeList {

    /**
     * The vector that holds the collection of nodes.
     */
    Vector nodes = null;

    /**
     * Constructor.
     *
     * @param v the nodes to hold
     */
    public MyNodeList(Vector v) {
        // Keeps the caller's Vector itself rather than a copy, so later changes to that Vector
        // show up in this list.
        nodes = v;
    }

    /**
     * Return a specific NodeList Item.
     *
     * @param index the item in the list
     *
     * @return the node at the specified location
     */
    public Node item(int index) {
        // Throws ArrayIndexOutOfBoundsException outside 0..size-1, and ClassCastException if the
        // stored element is not a Node.
        return (Node) nodes.elementAt(index);
    }

    /**
     * The number of items in the list.
     *
     * @return the number of items in the list
     */
    public int getLength() {
        return nodes.size();
    }
}
