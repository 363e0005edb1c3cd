package com.quanevik.xml;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class is useful for dealing with Text nodes.  This class will
 * handle situations where no text value exists.
 * 
 *
 */
public class TextNode {

    /**
     * The purpose of this method is to get the value from a node with a text value.
     *
     * @param node this is the text node.
     * @return the value of the text node
     */
    public static String getText(Node node) {

        // A null node and a node without children both give the empty string, never null.
        if (node == null) {
            return "";
        }

        if (!node.hasChildNodes()) {
            return "";
        }

        NodeList kids = node.getChildNodes();
        String returnvalue = "";

        // Joins the values of the direct children only, in order; grandchildren are not visited.
        // Element children have no node value and add nothing.
        for (int i = 0; i < kids.getLength(); i++) {
            if (kids.item(i).getNodeValue() != null) returnvalue += kids.item(i).getNodeValue();
        }

        return returnvalue;
    }

    /**
     * This method will escape XML characters in a string.
     * @param s the input string to escape characters in.
     * @return the string with xml characters escaped.
     */
    public static String escapeCharacters(String s) {

        // Starting at -5 makes the first search begin at index 0. After a replacement at location,
        // the next search starts at location+5, just past the inserted "&amp;", so its own
        // ampersand is not matched again. For example, "a&b" becomes "a&amp;b" and the next search
        // starts at index 6.
        int location = -5;

        while ((location = s.indexOf("&", (location + 5))) != -1) {
            s = s.substring(0, location) + "&amp;" + s.substring(location + 1, s.length());
        }

        // Ampersands are replaced first, so the ampersands in the entities added below are left
        // alone. Each loop steps past its own entity the same way.
        location = -4;

        while ((location = s.indexOf(">", (location + 4))) != -1) {
            s = s.substring(0, location) + "&gt;" + s.substring(location + 1, s.length());
        }

        location = -4;

        while ((location = s.indexOf("<", (location + 4))) != -1) {
            s = s.substring(0, location) + "&lt;" + s.substring(location + 1, s.length());
        }

        location = -6;

        while ((location = s.indexOf("\"", (location + 6))) != -1) {
            s = s.substring(0, location) + "&quot;" + s.substring(location + 1, s.length());
        }

        return s;
    }

    /**
     * main
     * @param args command line arguments
     */
    public static void main(String args[]) {
        System.out.println(escapeCharacters("Hi < there > mom & \ufffd\ufffd\ufffd dad!"));
    }    // main
}
