/*
 * Covers XQLHelper's static DOM helpers: setValue builds elements from slash paths, getValue,
 * getNodeCount and getKidValue read them back, and serialize writes them out. It also tests
 * changeDocument copying a subtree into another document, node name checks, and a Xerces
 * whitespace setting.
 */
package com.quanevik.xml;

import static org.junit.Assert.*;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.xerces.parsers.DOMParser;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;

public class XQLHelperTest {

    static Document newDocument() throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    @Test
    public void buildsReadsAndSerializes() throws Exception {
        Document doc = newDocument();
        // Indexes count from 0, so user[1] on the next line creates a second user, as the count of
        // 2 shows; the third call, with an empty id and a null value, leaves Bob in place.
        XQLHelper.setValue("u0", "users/user/name", "Ann", doc);
        XQLHelper.setValue(null, "users/user[1]/name", "Bob", doc);
        XQLHelper.setValue("", "users/user[1]/name", null, doc);
        Element top = doc.getDocumentElement();
        assertEquals("users", top.getNodeName());
        assertEquals("Bob", XQLHelper.getValue("users/user[1]/name", top));
        // A leading slash starts at the top element and @id reads the attribute set by the first
        // call.
        assertEquals("u0", XQLHelper.getValue("/users/user/name/@id", top));
        assertEquals("", XQLHelper.getValue("users/none", top));
        assertEquals(2, XQLHelper.getNodeCount("user", top));
        // name lies below user, not directly under top, yet is found; user, which holds only
        // elements, gives null like a missing name.
        assertEquals("Ann", XQLHelper.getKidValue(top, "name"));
        assertNull(XQLHelper.getKidValue(top, "user"));
        assertNull(XQLHelper.getKidValue(top, "none"));
        String xml = XQLHelper.serialize(top);
        // Serializing the document gives the same text as serializing its top element, declaration
        // included.
        assertTrue(xml, xml.startsWith("<?xml") && xml.contains("<name id=\"u0\">Ann</name>"));
        assertEquals(xml, XQLHelper.serialize(doc));
    }

    @Test
    public void changeDocumentCopiesElementsTextAndCdata() throws Exception {
        XQLTool tool = new XQLTool();
        tool.setXML("<a k=\"v\">t<b><![CDATA[<c>]]></b><!--gone--></a>");
        Document other = newDocument();
        other.appendChild(XQLHelper.changeDocument(tool.getDocument().getDocumentElement(), other));
        assertEquals("<a k=\"v\">t<b><![CDATA[<c>]]></b></a>",
                     XQLHelper.serialize(other.getDocumentElement()).replaceAll("<\\?.*?\\?>|[\r\n]", ""));
        assertNull(XQLHelper.changeDocument(null, other));
    }

    @Test
    public void isSafeForNodeName() {
        assertTrue(XQLHelper.isSafeForNodeName("Ab_1-c"));
        // A leading digit is refused unless false is passed; a colon and null are refused.
        assertFalse(XQLHelper.isSafeForNodeName("1a"));
        assertTrue(XQLHelper.isSafeForNodeName("1a", false));
        assertFalse(XQLHelper.isSafeForNodeName("a:b"));
        assertFalse(XQLHelper.isSafeForNodeName(null));
    }

    @Test
    public void setIncludeIgnorableWhitespace() throws Exception {
        DOMParser parser = new DOMParser();
        // The DTD lets a hold only b, so the whitespace around b is ignorable and, with this set
        // to false, dropped, leaving b as the one child.
        XQLHelper.setIncludeIgnorableWhitespace(parser, false);
        parser.parse(new InputSource(new StringReader(
            "<!DOCTYPE a [<!ELEMENT a (b)><!ELEMENT b EMPTY>]><a>\n  <b/>\n</a>")));
        assertEquals(1, parser.getDocument().getDocumentElement().getChildNodes().getLength());
    }
}
