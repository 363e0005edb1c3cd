package com.quanevik.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.TreeMap;

/**
 * This class is used to build and output an XML document
 * 
 *
 */
public class XMLWriter {

    /**
     * The run of spaces that indents are cut from
     */
    public static String SPACES = "                                                                                                                                                                       ";

    /**
     * The run of tabs that indents are cut from
     */
    public static String TABS = "\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t\t";

    /**
     * The size of each tab.
     */
    public int tabsize;

    /**
     * The number of tabs to place for each line.
     */
    public int depth;

    /**
     * convert tabs to spaces.
     */
    public boolean convertToSpaces;

    /**
     * The print writer.
     */
    protected PrintWriter pw;

    /**
     * The namespace to place before the tags
     */
    protected String namespace;

    /**
     * The string output collection.
     */
    public String output = "";

    /**
     * Constructor
     */
    public XMLWriter() {
        // convertToSpaces starts false, so indents are tabs by default. pw starts null, so lines
        // collect in the output string until setOutputStream is called.
        setTabSize(2);
        setDepth(0);
    }

    /**
     * Set the depth
     *
     * @param depth
     * the depth
     */
    public void setDepth(int depth) {
        this.depth = depth;
    }

    /**
     * Get the depth
     *
     * @return the depth
     */
    public int getDepth() {
        return depth;
    }

    /**
     * Set the output stream to place the output to
     *
     * @param output
     * the output stream
     */
    public void setOutputStream(OutputStream output) {
        // Autoflush is on, so each line is flushed as soon as outputString prints it.
        pw = new PrintWriter(output, true);
    }

    /**
     * Indicates the output should go to a string, rather
     * than an output stream.  Each line is seperated by
     * a newline character.
     */
    public void setStringOutput() {
        // With no writer, outputString appends each line plus "\n" to the public output field.
        pw = null;
    }

    /**
     * Set the namespace to place before the tags
     *
     * @param namespace
     * the namespace
     */
    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    /**
     * Get the namespace
     *
     * @return the namespace
     */
    public String getNamespace() {
        return namespace;
    }

    /**
     * Determine whether tabs are to be converted to
     * spaces.
     *
     * @return
     * true if tabs are converted to spaces, false
     * otherwise.
     */
    public boolean convertToSpaces() {
        return convertToSpaces;
    }

    /**
     * Set whether tabs are to be converted to spaces.
     *
     * @param cts
     * whether tabs are to be converted to spaces.
     */
    public void convertToSpaces(boolean cts) {
        convertToSpaces = cts;
    }

    /**
     * Set the tab size
     *
     * @param tabsize
     * the tab size
     */
    public void setTabSize(int tabsize) {
        this.tabsize = tabsize;
    }

    /**
     * Get the tab size
     *
     * @return the tab size
     */
    public int getTabSize() {
        return tabsize;
    }

    /**
     * Get the indent for the current depth
     *
     * @return
     * string containing the indent
     */
    public String indent() {

        // A negative depth, such as one left by more close tags than open tags, is clamped to 0
        // and stored back.
        if (depth < 0) {
            depth = 0;
        }

        // In space mode the indent is depth * tabsize characters, so depth 3 with tab size 2 gives
        // 6 spaces. Tab mode ignores tabsize. substring throws StringIndexOutOfBoundsException
        // once the indent would be longer than SPACES or TABS.
        if (convertToSpaces) {
            return SPACES.substring(0, (depth * tabsize));
        } else {
            return TABS.substring(0, depth);
        }
    }

    /**
     * Gets a tag with the namespace
     * @param tag
     * the tag to namespace
     * @return
     * the tag prefixed with the namespace
     */
    public String getTag(String tag) {

        String ns = getNamespace();

        // A null or empty namespace leaves the tag unprefixed.
        if (ns == null || ns.length() == 0) {
            return tag;
        } else {
            return (ns + ":" + tag);
        }
    }

    /**
     * Get an opening tag with attributes
     *
     * @param tag
     * the tag
     * @param attributes
     * the attributes
     * @return
     * an opening tag
     */
    public String getOpenTag(String tag, TreeMap attributes) {

        // This local shadows the output field, so building a tag never touches the collected
        // string output.
        String output = indent() + "<" + getTag(tag);

        if (attributes != null) {
            // TreeMap iterates in key order, so attributes appear sorted by name. Names and values
            // are inserted as given, so escape them beforehand with TextNode.escapeCharacters if
            // they may hold quotes, ampersands or angle brackets.
            Iterator it = attributes.keySet().iterator();

            while (it.hasNext()) {
                String attrname = (String) it.next();
                String attrvalue = (String) attributes.get(attrname);

                output += " " + attrname + "=\"" + attrvalue + "\"";
            }
        }

        output += ">";
        // Depth rises after the indent is taken, so this tag sits at the current level and its
        // children one level deeper.
        depth++;
        return output;
    }

    /**
     * Get an opening tag
     * @param tag
     * the tag to create
     * @return
     * a tag
     */
    public String getOpenTag(String tag) {
        return getOpenTag(tag, null);
    }

    /**
     * Get a closing tag
     * @param tag
     * the tag to close
     * @return
     * the tag closing
     */
    public String getCloseTag(String tag) {

        // Depth drops before the indent is taken, so the close tag lines up with its open tag.
        depth--;

        return indent() + "</" + getTag(tag) + ">";
    }

    /**
     * Outputs the cdata tag for a given value.
     * @param tag
     * the tag
     * @param value
     * the cdata value to place within the tag
     */
    public void outputcdata(String tag, String value) {

        // An empty value gives an empty element with no CDATA wrapper. A null value throws here.
        if (value.length() > 0) {
            output(tag, "<![CDATA[" + value + "]]>");
        } else {
            output(tag, "");
        }
    }

    /**
     * Retrieves the cdata tag for a given value.
     * @param tag
     * the tag
     * @param value
     * the cdata value to place within the tag
     */
    public String getcdata(String tag, String value) {
        // Unlike outputcdata, this always wraps the value, even when it is empty.
        return getXML(tag, "<![CDATA[" + value + "]]>");
    }

    /**
     * Gets a node.
     *
     * @param tag
     * the node name
     * @param value
     * the node value
     * @return
     * the tag/value combination string
     */
    public String getXML(String tag, String value) {

        // The close tag gets no indent, so the whole element is on one line. getOpenTag raised the
        // depth, and lowering it here leaves it as it was before the call.
        String str = getOpenTag(tag) + value + "</" + getTag(tag) + ">";

        depth--;
        return str;
    }

    /**
     * Outputs the tag, prefixed with an indent, until a closing tag is
     * outputted.
     *
     * @param tag
     * the tag
     * @param value
     * the value to place within the tag
     */
    public void output(String tag, String value) {
        outputString(getXML(tag, value));
    }    // output

    /**
     * Gets a node.
     *
     * @param tag
     * the node name
     * @param value
     * the node value
     * @param attributes
     * the attributes
     * @return
     * the tag/value combination string
     */
    public String getXML(String tag, String value, TreeMap attributes) {

        // Uses the same depth bookkeeping as the two-argument getXML.
        String str = getOpenTag(tag, attributes) + value + "</" + getTag(tag) + ">";

        depth--;
        return str;
    }

    /**
     * Outputs the tag with the given attributes.
     *
     * @param tag
     * the tag
     * @param value
     * the value to place within the tag
     * @param attributes
     * the attributes
     */
    public void output(String tag, String value, TreeMap attributes) {
        outputString(getXML(tag, value, attributes));
    }

    /**
     * The opening tag
     *
     * @param tag
     * the tag to open
     */
    public void outputOpenTag(String tag) {
        outputString(getOpenTag(tag));
    }

    /**
     * Output the tag with the given attributes
     *
     * @param tag
     * the tag to output
     * @param attributes
     * the attributes to place within the tag
     */
    public void outputOpenTag(String tag, TreeMap attributes) {
        outputString(getOpenTag(tag, attributes));
    }

    /**
     * Output a closing tag.
     *
     * @param tag the closing tag
     */
    public void outputCloseTag(String tag) {
        outputString(getCloseTag(tag));
    }

    /**
     * Output the string to the output stream.
     *
     * @param line the line to place in the output stream.
     */
    public void outputString(String line) {

        // Stream lines end with the platform line separator from println, while string lines
        // always end with "\n".
        if (pw != null) {
            pw.println(line);
        } else {
            output += line + "\n";
        }
    }

    /**
     * Gets the output string.
     * @return output
     * the output string
     */
    public String getOutput() {
        return output;
    }

    /**
     * Clears the output string.
     */
    public void clearOutput() {
        // Only the string output is cleared; depth is not reset.
        output = "";
    }
}
