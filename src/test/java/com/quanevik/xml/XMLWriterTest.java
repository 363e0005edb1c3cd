/*
 * Drives XMLWriter into its two sinks: text kept for getOutput, and a stream given to
 * setOutputStream, with indentation, attributes and a namespace prefix.
 */
package com.quanevik.xml;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.TreeMap;

import org.junit.Test;

public class XMLWriterTest {

    @Test
    public void writesIndentedTagsToString() {
        XMLWriter writer = new XMLWriter();
        // A TreeMap keeps keys sorted, so a is written before z although z was put first.
        TreeMap attributes = new TreeMap();
        attributes.put("z", "2");
        attributes.put("a", "1");
        writer.outputOpenTag("root", attributes);
        writer.output("v", "x");
        writer.outputcdata("c", "<y>");
        // An empty value gives an empty element with no CDATA section.
        writer.outputcdata("e", "");
        writer.outputCloseTag("root");
        assertEquals("<root a=\"1\" z=\"2\">\n\t<v>x</v>\n\t<c><![CDATA[<y>]]></c>\n\t<e></e>\n</root>\n",
                     writer.getOutput());
        assertEquals(0, writer.getDepth());
    }

    @Test
    public void writesSpacesAndNamespaceToStream() {
        XMLWriter writer = new XMLWriter();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writer.setOutputStream(out);
        writer.convertToSpaces(true);
        writer.setTabSize(3);
        writer.setNamespace("ns");
        writer.outputOpenTag("a");
        writer.outputOpenTag("b");
        writer.output("c", "1", new TreeMap());
        writer.outputCloseTag("b");
        writer.outputCloseTag("a");
        // The stream gets lines ending in the platform separator while the kept text uses \n, and
        // once a stream is set nothing is kept for getOutput.
        String nl = System.lineSeparator();
        assertEquals("<ns:a>" + nl + "   <ns:b>" + nl + "      <ns:c>1</ns:c>" + nl + "   </ns:b>" + nl
                     + "</ns:a>" + nl, out.toString());
        assertEquals("", writer.getOutput());
    }
}
