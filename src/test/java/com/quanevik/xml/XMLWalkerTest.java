/*
 * Checks that XMLWalker finds elements by position in a DOM parsed by XQLTool, and that TextNode
 * reads and escapes text.
 */
package com.quanevik.xml;

import static org.junit.Assert.*;

import org.junit.Test;

public class XMLWalkerTest {

    @Test
    public void findsNodeByPositionInDocumentOrder() throws Exception {
        XQLTool tool = new XQLTool();
        tool.setXML("<r><i>1</i><g><i>2</i></g><i>3</i></r>");
        XMLWalker walker = new XMLWalker();
        walker.setDocument(tool.getDocument());
        // Positions count from 1 in document order, so the i nested in g is number 2; asking out
        // of order and repeating 2 gives the same answers.
        assertEquals("2", TextNode.getText(walker.findNode("i", 2)));
        assertEquals("3", TextNode.getText(walker.findNode("i", 3)));
        assertEquals("1", TextNode.getText(walker.findNode("i", 1)));
        assertNull(walker.findNode("i", 4));
        assertEquals("2", TextNode.getText(walker.findNode("i", 2)));
    }

    @Test
    public void textNodeReadsAndEscapes() {
        // A null node reads as empty text.
        assertEquals("", TextNode.getText(null));
        assertEquals("a &amp;&amp; b &lt;c&gt; &quot;d&quot;", TextNode.escapeCharacters("a && b <c> \"d\""));
    }
}
