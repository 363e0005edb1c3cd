/*
 * Tests XQLTool loading a document from a string, a file path, a file URL and a local HTTP server,
 * then querying it with slash paths for strings, numbers, dates, counts, iterators and XML
 * fragments. HTTP loads send an authorization header and cookies taken from system properties. The
 * properties are cleared after each test so no test sees values left by another.
 */
package com.quanevik.xml;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class XQLToolTest {

    /**
     * Gives each typed getter a value: two bar elements under foo and one inside sub, a number, a
     * non-numeric word, a date, and a value too large for int.
     */
    static final String XML = "<foo id=\"f\"><bar>3</bar><bar>7</bar><num>2.5</num><word>x</word>"
        + "<date>23 Jul 2001</date><big>9000000000</big><sub><bar>9</bar></sub></foo>";

    @After
    public void clearProperties() {
        System.clearProperty("cmee.authorization");
        System.clearProperty("flashline.httpcookie");
        System.clearProperty("flashline.httpcookie.127.0.0.1");
        System.clearProperty("flashline.httpcookie.localhost");
    }

    @Test
    public void queriesFromString() throws Exception {
        XQLTool tool = new XQLTool();
        tool.setXML(XML);
        // Indexes count from 0, so bar[1] is 7; a plain bar takes the first bar, 3, not the nested
        // 9.
        assertEquals("7", tool.getString("/foo/bar[1]"));
        assertEquals("3", tool.getString("bar"));
        assertEquals("f", tool.getString("/foo/@id"));
        assertEquals("9", tool.getString("sub/bar"));
        assertEquals("def", tool.getString("nothing", "def"));
        assertEquals("def", tool.getString("@nothing", "def"));
        // A non-numeric index falls back to the default, as a missing node does.
        assertEquals("def", tool.getString("bar[x]", "def"));
        assertEquals(7, tool.getInt("bar[1]", -1));
        // Text that does not parse as a number gives the default rather than throwing.
        assertEquals(-1, tool.getInt("word", -1));
        assertEquals(-1, tool.getInt("nothing", -1));
        assertEquals(9000000000L, tool.getLong("big"));
        assertEquals(-1L, tool.getLong("word", -1));
        assertEquals(2.5f, tool.getFloat("num"), 0f);
        assertEquals(-1f, tool.getFloat("word", -1), 0f);
        assertEquals(-1f, tool.getFloat("nothing", -1), 0f);
        // 23 Jul 2001 fits the d MMM yyyy pattern; the word x does not, so its date is null.
        assertEquals(new SimpleDateFormat("d MMM yyyy").parse("23 Jul 2001"), tool.getDate("date"));
        assertNull(tool.getDate("word"));
        assertEquals(2, tool.getNodeCount("bar"));
        assertEquals(0, tool.getNodeCount("nothing"));
        Iterator it = tool.getIterator("bar");
        assertEquals("3", it.next());
        assertEquals("7", it.next());
        assertFalse(it.hasNext());
        // No match gives a null iterator, not an empty one.
        assertNull(tool.getIterator("nothing"));
        assertEquals("<bar>7</bar>", tool.getXML("/foo/bar[1]").trim());
        // After setBaseNode, relative paths start at /foo/sub, while a leading slash still starts
        // at the document root.
        tool.setBaseNode("/foo/sub");
        assertEquals("9", tool.getString("bar"));
        assertEquals("3", tool.getString("/foo/bar"));
    }

    @Test(expected = XMLNotFoundException.class)
    public void loadWithoutSourceFails() throws Exception {
        // With no string, file or URL set, load throws XMLNotFoundException.
        new XQLTool().load();
    }

    @Test
    public void loadsFromFileAndFileUrl() throws Exception {
        File file = File.createTempFile("xql", ".xml");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(XML);
        }
        XQLTool tool = new XQLTool();
        // setFileName reads the file at once, and the URL constructor does too, since queries
        // follow with no load call.
        tool.setFileName(file.getPath());
        assertEquals("7", tool.getString("bar[1]"));
        assertEquals("9", new XQLTool(file.toURI().toURL()).getString("sub/bar"));
        tool.setXML("<other/>");
        // load rereads the file named earlier, so the document from setXML is replaced.
        tool.load();
        assertEquals("7", tool.getString("bar[1]"));
        tool.setURL(file.toURI().toURL());
        tool.setFileName(file.getPath());
        assertEquals("7", tool.getString("bar[1]"));
    }

    @Test
    public void loadsOverHttpWithAuthorizationAndCookies() throws Exception {
        // The handler stores the Authorization and Cookie headers of the latest request here, and
        // each response sets cookie b=3.
        final String[] seen = new String[2];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Authorization");
            seen[1] = exchange.getRequestHeaders().getFirst("Cookie");
            byte[] body = "<r><v>ok</v></r>".getBytes("UTF-8");
            exchange.getResponseHeaders().add("Set-Cookie", "b=3; Path=/");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            // Both properties are sent unchanged as the Authorization and Cookie headers.
            System.setProperty("cmee.authorization", "Basic abc");
            System.setProperty("flashline.httpcookie", "a=1; b=2");
            int port = server.getAddress().getPort();
            XQLTool tool = new XQLTool(new URL("http://127.0.0.1:" + port + "/doc"));
            assertEquals("ok", tool.getString("v"));
            assertEquals("Basic abc", seen[0]);
            assertEquals("a=1; b=2", seen[1]);
            new XQLTool(new URL("http://localhost:" + port + "/doc"));
            // The b=3 cookie from the first response is not sent to localhost, which still gets
            // the original pair.
            assertEquals("a=1; b=2", seen[1]);
            new XQLTool(new URL("http://127.0.0.1:" + port + "/doc"));
            assertEquals("a=1; b=3", seen[1]);
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void httpsGoesThroughSslInitializer() throws Exception {
        int port;
        // Binding to port 0 and closing the socket leaves a free local port with nothing
        // listening, so the https read must end in an IOException.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            port = socket.getLocalPort();
        }
        try {
            new XQLTool().setFileName("https://127.0.0.1:" + port + "/doc.xml");
            fail("a closed port cannot be read");
        } catch (IOException expected) {
            // initialization passed; only the connection failed
        }
    }

    @Test
    public void getAllValuesFindsTextsAndAttributes() throws Exception {
        XQLTool tool = new XQLTool();
        tool.setXML("<r><i k=\"1\">a</i><g><i>b</i><i k=\"2\">c</i></g></r>");
        List values = new ArrayList();
        // Every i at any depth adds its text, in document order.
        tool.getAllValues(tool.getDocument(), values, "i");
        assertEquals(List.of("a", "b", "c"), values);
        values.clear();
        // Naming the attribute with or without @ gives the same values, and only elements that
        // have k add to the list, which the two calls fill in turn.
        tool.getAllValues(tool.getDocument(), values, "i", "@k");
        tool.getAllValues(tool.getDocument(), values, "i", "k");
        assertEquals(List.of("1", "2", "1", "2"), values);
    }
}
