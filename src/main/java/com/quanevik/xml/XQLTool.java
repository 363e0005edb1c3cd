package com.quanevik.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.Vector;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Class used for retrieving XML content.
 */
public class XQLTool {
	/**
	 * root is the document element. basenode is where relative queries start. When in is set, it
	 * is parsed in preference to filename.
	 */
	URL url;
	String filename;
	org.w3c.dom.Node root;
	org.w3c.dom.Node basenode;
	InputSource in=null;
	//Constructors
	public XQLTool() {}
	public XQLTool(URL url) throws XMLNotFoundException, SAXException, IOException {
		this();
		this.setURL(url);
	}
	public XQLTool(String filename) throws XMLNotFoundException, SAXException, IOException {
		this();
		// Prints a stack trace as a deprecation notice, then loads the file anyway.
		try { 
			throw new Exception("The XQLTool(String) constructor has been deprecated");
		} catch (Exception e) { 
			e.printStackTrace();
			this.setFileName(filename);
		}
	}
	//Initialization methods
	public void setFileName(String filename) throws XMLNotFoundException, SAXException, IOException {
		this.filename=filename;
		this.load();
	}
	public void setXML(String xml) throws XMLNotFoundException, SAXException, IOException {
		this.in=this.getInputSource(xml);
		this.load();
	}
	public void setLocation(String s) throws XMLNotFoundException, SAXException, IOException {
		this.setFileName(s);
	}
	public void setURL(URL url) throws XMLNotFoundException, SAXException, IOException {
		this.setSource(url);
	}
	public static InputSource getInputSource(String xml) throws XMLNotFoundException,SAXException,IOException {
		return new InputSource(new StringReader(xml));
	}
	public static InputSource getInputSource(URL url) throws XMLNotFoundException, SAXException, IOException {
		String urlString=url.toExternalForm();
		InputSource tempin = null;
		// The prefix test is case-insensitive and also matches "https", so both schemes take the
		// HTTP path with authorization and cookies.
		if (urlString.toLowerCase().startsWith("http")) {
			//Setup HTTP authorization and cookie
			HttpURLConnection connection=(HttpURLConnection)url.openConnection();
			String authorization=System.getProperty("cmee.authorization");
			// An empty authorization property is treated the same as an unset one, and no header
			// is sent.
			if (authorization != null && !authorization.equalsIgnoreCase("")) connection.setRequestProperty("Authorization",authorization);
			String cookie=System.getProperty("flashline.httpcookie."+url.getHost(),System.getProperty("flashline.httpcookie"));
			// A TreeMap keeps cookies keyed by name, so a repeated name keeps its last value and
			// the rebuilt header lists names in sorted order.
			Map cookies=new TreeMap();
			if (cookie != null) {
				connection.setRequestProperty("Cookie",cookie);
				StringTokenizer st=new StringTokenizer(cookie,";");
				while (st.hasMoreElements()) {
					String temp=(String)st.nextElement();
					if (temp != null && temp.indexOf("=")>=0) {
						String name=temp.substring(0,temp.indexOf("=")).trim();
						String value=temp.substring(temp.indexOf("=")+1);
						if (cookies.containsKey(name)) cookies.remove(name);
						cookies.put(name,value);
					}
				}
			}
			// This is a static setting and changes redirect handling for every HttpURLConnection
			// in the JVM, not just this one.
			HttpURLConnection.setFollowRedirects(true);
			System.out.println("CONNECTION.URL: "+connection.getURL());
			// Calling getInputStream sends the request, so the Authorization and Cookie properties
			// must be set above this line; the connection rejects request properties once it is
			// connected. Response headers are only readable after this call.
			tempin=new InputSource(connection.getInputStream());
			// Header fields are read until the first null value. A field with a null key, such as
			// the status line at index 0, is skipped instead of ending the loop.
			for (int i=0;;i++) { 
				String headerField=connection.getHeaderField(i);
				if (headerField == null) break;
				String key=connection.getHeaderFieldKey(i);
				if (key == null) continue;
				// Only the first name=value pair of each Set-Cookie header is kept; attributes
				// after the first ';', such as Path or Expires, are dropped.
				if (key.equalsIgnoreCase("Set-Cookie")) {
					StringTokenizer st=new StringTokenizer(headerField,";");
					if (st.hasMoreElements()) {
						String temp=(String)st.nextElement();
						if (temp != null && temp.indexOf("=")>=0) {
							String name=temp.substring(0,temp.indexOf("="));
							String value=temp.substring(temp.indexOf("=")+1);
							if (cookies.containsKey(name)) cookies.remove(name);
							cookies.put(name,value);
						}
					}
				}
			}
			StringBuffer newcookie=new StringBuffer();
			Iterator newCookieIter=cookies.keySet().iterator();
			while (newCookieIter.hasNext()) {
				String name=(String)newCookieIter.next();
				String value=(String)cookies.get(name);
				if (!newcookie.toString().equals("")) newcookie.append("; ");
				newcookie.append(name).append("=").append(value);
			}
			// The merged cookies are written back to a system property for this host, so the next
			// request from this JVM to the same host sends them and other hosts do not. For example,
			// property "a=1; b=2" plus response header "Set-Cookie: b=3; Path=/" gives "a=1; b=3".
			if (newcookie != null && !newcookie.toString().equals("")) 
				System.setProperty("flashline.httpcookie."+url.getHost(),newcookie.toString());
		} else {
			tempin=new InputSource(url.openStream());
		}
		return tempin;
	}
	public void setSource(URL url) throws XMLNotFoundException, SAXException, IOException {
		this.url=url;
		this.in=this.getInputSource(url);
		this.load();
	}
	/**
	 * The path is resolved from the document element, not from the current base node. A path that
	 * matches nothing leaves the base node unchanged without an error.
	 */
	public void setBaseNode(String path) throws XQLQueryException,NotSupportedException {
		org.w3c.dom.Node node=getNode(path,root);
		if (node == null) return;
		this.basenode=node;
	}
	public void load() throws XMLNotFoundException, SAXException, IOException {
		IInitializer init=null;
		try {
			String initClassname="";
			// The initializer is chosen by protocol and must succeed before any parsing. A URL of
			// "https" or a filename starting with "https" selects the ssl variant. url is null
			// when the source came from setXML or a filename.
			if ( (this.url != null && this.url.getProtocol().equals("https")) ||
				 (this.filename != null && this.filename.toLowerCase().startsWith("https")) ) {
				initClassname="com.quanevik.xml.ssl.Initializer";
			} else {
				initClassname="com.quanevik.xml.nossl.Initializer";
			}
			init=(IInitializer)Class.forName(initClassname).newInstance();
			boolean res=init.initialize(url);
			if (!res) {
				throw new XMLNotFoundException("XQLTool initialization erorr.  Check stderr log for details.");
			}
		} catch (ClassNotFoundException e) {
			throw new XMLNotFoundException("XQLTool initialization erorr: "+e.getMessage());
		} catch (IllegalAccessException e) {
			throw new XMLNotFoundException("XQLTool initialization erorr: "+e.getMessage());
		} catch (InstantiationException e) {
			throw new XMLNotFoundException("XQLTool initialization erorr: "+e.getMessage());
		}
		org.apache.xerces.parsers.DOMParser parser=new org.apache.xerces.parsers.DOMParser();
		//Do not resolve external entities or DTDs
		parser.setFeature("http://xml.org/sax/features/external-general-entities",false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
		parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd",false);
		// An input source, once set, takes precedence over filename. It can be read only once, so
		// it is dropped before parsing and a later load reads the filename.
		if (this.in != null) {
			InputSource source=this.in;
			this.in=null;
			parser.parse(source);
		} else {
			if (this.filename==null) {
				throw new XMLNotFoundException("url and filename not set");
			}
			parser.parse(filename);
		}
		org.w3c.dom.Document doc=parser.getDocument();
		this.setDocument(doc);
	}
	/**
	 * Replacing the document resets the base node to the document element, so a base node chosen
	 * earlier is lost on every load.
	 */
	public void setDocument(org.w3c.dom.Document doc) {
		this.root=doc.getDocumentElement();
		this.basenode=this.root;
	}
	public org.w3c.dom.Document getDocument() {
		return this.root.getOwnerDocument();
	}
	// Query methods
	/**
	 * Returns the XML document from node identified by xqlquery.
	 * @param xqlquery	Used for selecting the node within a larger xml DOM.
	 * @return	XML document.
	 */
	public String getXML(String xqlquery) {
		String xml="";
		try {
			xml=getXML(getNode(xqlquery));
		} catch (Exception e) { }
		return xml;
	}
	/**
	 * Returns the XML document from node specified.
	 * @param node		Org.w3c.dom.Node object.
	 * @return	XML document.
	 */
	public String getXML(org.w3c.dom.Node node) {
		String xml="";
		try {
			// The output uses a two-space indent and CRLF line ends, has no XML declaration, and
			// wraps only past 4000 columns.
			OutputFormat format=new OutputFormat(node.getOwnerDocument());
			format.setIndent(2);
			format.setLineSeparator("\r\n");
			format.setOmitXMLDeclaration(true);
			format.setLineWidth(4000);
			format.setPreserveSpace(true);
			StringWriter out=new StringWriter();
			XMLSerializer serializer=new XMLSerializer(out,format);
			// The cast needs an element node. For an attribute or text node the cast throws, and
			// an empty string is returned.
			serializer.serialize((Element)node);
			xml=out.toString();
			out.close();
		} catch (Exception e) { }
		return xml;
	}
	/**
	 * Returns the number of nodes matching name "xqlquery".
	 * @param xqlquery	Used for selecting the node within a larger xml DOM.
	 * @return	Number of nodes, 0 otherwise.
	 */
	public int getNodeCount(String xqlquery) {
		// Counts all matches under the base node. Any failure, including no match, gives 0.
		try {
			NodeList list = getNodeList(xqlquery, this.basenode,false);
			return list.getLength();
		} catch (Exception e) {
			return 0;
		}
	}
	/**
	 * Returns the String value of a name matching "path" in a recorded XML doc.
	 * @param  xqlquery	Name of a nested node, used to locate the doc and provide results.
	 * @return	XQL value represented as a String.
	 */
	public String getString(String xqlquery) {
		return getString(xqlquery, null);
	}
	/**
	 *  Returns an integer value of a name matching "path" in a recorded XML doc.
	 * @param  xqlquery	Name of a nested node, used to locate the doc and provide results.
	 * @return	XQL value represented as an integer.
	 */
	public long getInt(String xqlquery) {
		return getInt(xqlquery, 0);
	}
	/**
	 * Returns a  long value of a name matching "path" in a recorded XML doc.
	 * @param  xqlquery	Name of a nested node, used to locate the doc and provide results.
	 * @return	XQL value represented as a long.
	 */
	public long getLong(String xqlquery) {
		return getLong(xqlquery, 0);
	}
	/**
	 * Returns a floating point value of a name matching "path" in a recorded XML doc.
	 * @param  xqlquery	Name of a nested node, used to locate the doc and provide results.
	 * @return	XQL value represented as a float.
	 */
	public float getFloat(String xqlquery) {
		return getFloat(xqlquery, 0);
	}
	/**
	 * Returns a Date value of a name matching "path" in a recorded XML doc.
	 * @param  xqlquery	Name of a nested node, used to locate the doc and provide results.
	 * @return	XQL value represented as a Date type.
	 */
	public Date getDate(String xqlquery) {
		return getDate(xqlquery, null);
	}
	/**
	 * Retrieves a string value from an XML doc.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery returns no matching String.
	 * @return	XQL value represented as a String value, or defaultValue in no match was found.
	 */
	public String getString(String xqlquery, String defaultValue) {
		String myvalue = null;
		try {
			myvalue=getSingleValue(xqlquery);
			return (myvalue == null) ? defaultValue : myvalue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	/**
	 * Returns an integer value from a recorded XML doc.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery represents a nonnumeric value.
	 * @return	XQL value represented as an integer, or defaultValue in no match was found.
	 */
	public int getInt(String xqlquery, int defaultValue) {
		String myvalue = null;
		try {
			myvalue=getSingleValue(xqlquery);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
		// A missing node gives null, which parseInt rejects with NumberFormatException, so the
		// default is returned. Surrounding whitespace also gives the default.
		try {
			return Integer.parseInt(myvalue);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}
	/**
	 * Returns a long value from a recorded XML doc.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery represents a nonnumeric value.
	 * @return	XQL value represented as a long, or defaultValue in no match was found.
	 */
	public long getLong(String xqlquery, long defaultValue) {
		String myvalue = null;
		try {
			myvalue=getSingleValue(xqlquery);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
		// As in getInt, a null or padded value falls back to defaultValue.
		try {
			return Long.parseLong(myvalue);
		} catch (NumberFormatException nfe) {
			return defaultValue;
		}
	}
	/**
	 * Returns a floating point value from an XML doc.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery represents a nonnumeric value.
	 * @return	XQL value represented as a floating point number, or defaultValue in no match was found.
	 */
	public float getFloat(String xqlquery, float defaultValue) {
		String myvalue = null;
		try {
			myvalue=getSingleValue(xqlquery);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
		try {
			return Float.parseFloat(myvalue);
		} catch (Exception nfe) {
			return defaultValue;
		}
	}
	/**
	 * Returns a date value from an XML doc.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery represents no parseable date.
	 * @return	XQL value represented as a Date, or defaultValue in no match was found.
	 */
	public Date getDate(String xqlquery, Date defaultValue) {
		String myvalue = null;
		try {
			myvalue=getSingleValue(xqlquery);
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
		try {
			// Expects text like "23 Jul 2001". Month names follow the default locale. A new
			// formatter is built on every call because SimpleDateFormat instances are not
			// thread-safe.
			return new SimpleDateFormat("d MMM yyyy").parse(myvalue);
		} catch (Exception nfe) {
			return defaultValue;
		}
	}
	/**
	 * Returns an iteration of passed XQL elements with no default value.
	 * @param xqlquery		Definition of the name being selected.
	 * @return	Iterator containing 0 or more elements as defined by xqlquery.
	 */
	public Iterator getIterator(String xqlquery) {
		return getIterator(xqlquery, null);
	}
	/**
	 * Returns an iteration of passed XQL elements.
	 * @param xqlquery		Definition of the name being selected.
	 * @param defaultValue	Value returned if xqlquery matches nothing.
	 * @return	Iteration matching xqlquery if found, defaultValue otherwise.
	 */
	public Iterator getIterator(String xqlquery, Iterator defaultValue) {
		Iterator myvalue = null;
		try {
			myvalue=getValues(xqlquery, false);
			return (myvalue == null) ? defaultValue : myvalue;
		} catch (Exception e) {
			e.printStackTrace();
			return defaultValue;
		}
	}
	/**
	 * Returns the first value of the subParts node.
	 * 
	 * @param query The XQL query description of a set of nodes.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return The first String value returned by the query. Returns null if query value is not found.
	 */
	String getSingleValue(String query) throws XQLQueryException,NotSupportedException {
		return this.getSingleValue(query,this.basenode);
	}
	/**
	 * Returns the first value of the subParts node.
	 * 
	 * @param query The XQL query description of a set of nodes.
	 * @param startAt Execute query at this node using this query.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return The first String value returned by the query. Returns null if query value is not found.
	 */
	String getSingleValue(String query,org.w3c.dom.Node startAt) throws XQLQueryException,NotSupportedException {
		// getValues returns null rather than an empty iterator when nothing matches, so a non-null
		// iterator always has a first element.
		Iterator iterator=this.getValues(query, startAt,true);
		if (iterator==null) return null;
		return (String)iterator.next();
	}
	/**
	 * Returns an iterator of values from the subParts node.
	 * 
	 * @param query The XQL query description of a set of nodes.
	 * @param onlyonenode When <code>true</code>, only the first match generates a value.
	 * When <code>false</code>, all the matches generate values.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return An iterator of String values representing the nodes found by the query.
	 */
	Iterator getValues(String query,boolean onlyonenode)
		throws XQLQueryException,NotSupportedException {
		return this.getValues(query,this.basenode,onlyonenode);
	}
	/**
	 * Returns an iterator of values from the subParts node.
	 * 
	 * @param query The XQL query description of a set of nodes.
	 * @param startAt Execute query at this node using this query.
	 * @param onlyonenode When <code>true</code>, only the first match generates a value.
	 * When <code>false</code>, all the matches generate values.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return An iterator of String values representing the nodes found by the query.
	 */
	Iterator getValues(String query,org.w3c.dom.Node startAt,boolean onlyonenode)
		throws XQLQueryException,NotSupportedException {
		NodeList nodes=getNodeList(query,startAt,onlyonenode);
		if (nodes==null) return null;
		Vector values=new Vector();
		for (int i=0;i<nodes.getLength();i++) {
			values.addElement(TextNode.getText(nodes.item(i)));
		}
		return values.iterator();
	}
	/**
	 * Returns a node given a query.  The node is assumed to be a child of the base node.
	 * If subParts is not found, null is returned.
	 * 
	 * @param query The XQL query description of node.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return org.w3c.dom.Node, or null if not foind
	 */
	public org.w3c.dom.Node getNode(String query)
		throws XQLQueryException,NotSupportedException {
		return this.getNode(query,this.basenode);
	}
	/**
	 * Returns a node given a query.  The node is assumed to be a child of the passed node.
	 * If subParts is not found, null is returned.
	 * 
	 * @param query The XQL query description of node.
	 * @param startAt Execute query at this node.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return org.w3c.dom.Node, or null if not foind
	 */
	org.w3c.dom.Node getNode(String query,org.w3c.dom.Node startAt)
		throws XQLQueryException,NotSupportedException {
		NodeList nodes=getNodeList(query,startAt,true);
		if (nodes==null) return null;
		return nodes.item(0);
	}
	/**
	 * Returns a NodeList given a query.  The node is assumed to be a child of the base node.
	 * If node not found, null is returned.
	 * 
	 * @param query The XQL query description of node.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return org.w3c.dom.NodeList, or null if none found
	 */
	public NodeList getNodeList(String query)
		throws XQLQueryException,NotSupportedException {
		return this.getNodeList(query,this.basenode,false);
	}
	/**
	 * Returns an element node as a result of the query started at 'startAt'
	 * Throws an XQLQueryException if the query described is of illegal format.
	 * Supported syntax:
	 * 1. Query like A/B/C/.../X - All query elements must exists
	 * 2. Support of index. A/B/C[2] - third instance of C (indexes start at 0)
	 * 3. @ indicator. A/B/@C - C is an attribute
	 * 
	 * @param query The XQL query description of an element node.
	 * @param startAt Execute query at this node using this query.
	 * @param onlyonenode When <code>true</code>, only the first match generates a value.
	 * When <code>false</code>, all the matches generate values.
	 * @exception XQLQueryException Thrown when the query fails.
	 * @exception NotSupportedException Thrown when the query has syntax unrecognized by tool.
	 * @return An org.w3c.dom.NodeList containing the nodes matching query, or null if none found.
	 */
	NodeList getNodeList(String query,org.w3c.dom.Node startAt,boolean onlyonenode)
		throws XQLQueryException,NotSupportedException {
		String currentPath=null;
		String furtherPath=null;
		boolean gofurther=false;
		Vector finalvalues=new Vector();
		//Error checking
		if (startAt==null) return null;
		//check if there is any path and it's to be an absolute path
		if (query.startsWith("/")) {
			startAt=this.root;
			// A leading "/" always restarts at the document element. The first segment only stands
			// for that element and its name is not compared. For example, "/foo/bar[1]" becomes
			// "bar[1]" under root, and "/foo" alone returns root itself.
			int nextslash=query.indexOf("/",1); //to allow for paths like "/root"
			if (nextslash==-1) {
				finalvalues.addElement(startAt);
				return new MyNodeList(finalvalues);
			}
			query=query.substring(nextslash+1,query.length());
		}
		//separate the next nodename in query
		int firstslash=query.indexOf("/");
		if (firstslash==-1) currentPath=query;
		else {
			currentPath=query.substring(0,firstslash);
			furtherPath=query.substring(firstslash+1,query.length());
			gofurther=true;
		}
		//Check if the next nodename is indexed
		int index=-1;
		// The index counts only same-named children and starts at 0. For example, "C[2]" becomes
		// name "C" with index 2, the third C child. An index that never occurs matches nothing.
		if (currentPath.endsWith("]")) {
			int leftbracket=currentPath.lastIndexOf("[");
			if (leftbracket==-1) throw new XQLQueryException(currentPath+": Badly formed");
			String indexString=currentPath.substring(leftbracket+1,currentPath.length()-1);
			currentPath=currentPath.substring(0,leftbracket);
			try {
				index=Integer.parseInt(indexString);
			} catch (NumberFormatException nfe) {
				throw new NotSupportedException(currentPath+
					": XQLTool can only access numeric indexes");
			}
		}
		//check if the node is an attribute
		if (currentPath.startsWith("@")) {
			currentPath=currentPath.substring(1,currentPath.length());
			NamedNodeMap map=startAt.getAttributes();
			org.w3c.dom.Node attr=map.getNamedItem(currentPath);
			if (attr==null) return null; //not found
			finalvalues.addElement(attr);
			return new MyNodeList(finalvalues);
		}
		NodeList nodes=startAt.getChildNodes();
		int occurences=0;
		for (int i=0;i<nodes.getLength();i++) {
			org.w3c.dom.Node tempNode=nodes.item(i);
			if (tempNode.getNodeName().equals(currentPath)) {
				if (index==-1 || occurences==index) {
					if (gofurther) {
						NodeList queriedvalues=getNodeList(furtherPath,tempNode,
							onlyonenode);
						// If one matching branch yields nothing deeper, the whole query yields
						// null, even when a later sibling would have matched.
						if (queriedvalues==null) return null;
						for (int mycount=0;mycount<queriedvalues.getLength();mycount++) {
							finalvalues.addElement(queriedvalues.item(mycount));
						}
					} else finalvalues.addElement(tempNode);
					// With onlyonenode set, the walk stops at the first matching child, so a
					// deeper query returns at most the first hit along each level.
					if (onlyonenode) return new MyNodeList(finalvalues);
				}
				occurences++;
			}
		}
		// No match gives null, not an empty list. getValues and getNode rely on this, and
		// getNodeCount turns the resulting failure into 0.
		if (finalvalues.size()==0) return null; //not found
		return new MyNodeList(finalvalues);
	}
	/**
	 * Iterates through 'baseNode' recursively and returns the text values of encountered elements named as 'nodename'.
	 * @param baseNode The starting node under which search for the given elements is to be started.
	 * @param values A List as passed, which will contain the search results.  This is a return value.
	 * @param nodename The name of the element to search for.
	 */
	public void getAllValues(org.w3c.dom.Node baseNode,List values,String nodename) {
		this.getAllValues(baseNode,values,nodename,null);
	}
	/**
	 * Iterates through 'baseNode' recursively and returns values of encountered elements/attributes named as 'nodename'
	 * In case 'attributename' is null, the value of the element is retrieved.
	 * And in case the 'attributename' is specified but the element does not contain that attribute, that instance of that element is ignored.
	 * @param baseNode The starting node under which search for the given elements and attributes is to be started.
	 * @param values A List as passed, which will contain the search results.  This is a return value.
	 * @param nodename The name of the element to search for.
	 * @param attributename The name of an attribute to search for.  (Optional)
	 */
	public void getAllValues(org.w3c.dom.Node baseNode,List values,String nodename,String attributename) {
		// The walk is depth-first and recurses before testing the node itself, so nested matches
		// are added before their enclosing element. Results are appended to values, which is never
		// cleared.
		NodeList nodes=baseNode.getChildNodes();
		for (int i=0;i<nodes.getLength();i++) {
			org.w3c.dom.Node node=nodes.item(i);
			if (node.hasChildNodes()) {
				this.getAllValues(node,values,nodename,attributename);
			}
			if (nodename.equals(node.getNodeName())) {
				if (attributename == null) {
					String textVal=TextNode.getText(node);
					if (textVal != null) values.add(textVal);
				} else {
					if (node.hasAttributes()) {
						String queriedString=attributename;
						// The attribute may be given either with or without a leading "@".
						if (attributename.startsWith("@")) queriedString=attributename.substring(1);
						NamedNodeMap map=node.getAttributes();
						org.w3c.dom.Node item=map.getNamedItem(queriedString);
						if (item != null) values.add(item.getNodeValue());
					}
				}
			}
		}
	}

	// Test methods
	public static void main(String argv[]) {
		try {
			System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
			String xml="<?xml version=\"1.0\" encoding=\"UTF-8\"?><foo><bar>3</bar><bar>7</bar><date>23 Jul 2001</date></foo>";
			XQLTool tool=new XQLTool();
			tool.setXML(xml);
			// Index 1 selects the second bar, whose value is 7.
			org.w3c.dom.Node node=tool.getNode("/foo/bar[1]");
			System.out.println(tool.getXML(node));
			Date date=tool.getDate("/foo/date");
			System.out.println("Date: "+date);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
