/*
 * Keeps an XML element as a tree of name, attributes, leading text and child objects, filled
 * lazily. readXML only stores a document string or an event stream, and the first accessor or
 * mutator runs a single parse that builds the tree and drops the raw input. Children are
 * XMLObjects holding their own sub-streams, so each level is parsed on first use. castTo exposes
 * the element as an event stream or as a proxy answered by XMLObjectHandler, and writeXML echoes
 * raw input while it is still unparsed.
 */
package weblogic.soap.xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.soap.codec.Util;
import weblogic.xml.babel.parsers.BabelXMLEventStream;

import weblogicx.xml.stream.ElementEvent;
import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.TextEvent;
import weblogicx.xml.stream.XMLEvent;
import weblogicx.xml.stream.XMLEventStream;
import weblogicx.xml.stream.helpers.TextBuilder;

public class XMLObject implements XMLizable
{
    /**
     * True while doc or stream holds input that has not yet been parsed into the fields below.
     */
    private boolean hasRawData = false;
    private String doc;

    private XMLEventStream stream;

    private String name;
    private String text;

    private HashMap attributes= new HashMap();
    private ArrayList elements= new ArrayList();

    void addAttribute(String name, String value)
    {
	parse();
	attributes.put(name, value);
    }

    void addElement(XMLObject object)
    {
	parse();
	elements.add(object);
    }

    /**
     * Asking for an XMLEventStream returns the raw stream, or a new one over the raw text, without
     * parsing. After parse has run both are null, so the request then throws. Any other class is
     * taken as an interface and answered by a proxy over the parsed tree.
     */
    public Object castTo(Class clazz) throws SAXException {
	if (XMLEventStream.class.isAssignableFrom (clazz))
	{
	    if (stream != null) {
		return stream;
	    } else if (doc != null) {
		return getStreamFor(doc);
	    } else {
		throw new IllegalStateException ("null stream");
	    }
	} else {
	    parse();
	    return Proxy.newProxyInstance
		(clazz.getClassLoader(),
		 new Class[] { clazz },
		 new XMLObjectHandler(this));
	}
    }

    String getAttribute(String name)
    {
	parse();
	return (String) attributes.get(name);
    }

    XMLObject getElement(String name)
    {
	parse();

	for (Iterator i= elements.iterator(); i.hasNext(); ) {
	    XMLObject element= (XMLObject) i.next();

	    if (name.equals(element.getName())) {
		return element;
	    }
	 }

	return null;
    }

    Iterator getElementList(String name)
    {
	parse();
	ArrayList elementList = new ArrayList();
	for (Iterator i= elements.iterator(); i.hasNext(); ) {
	    XMLObject element= (XMLObject) i.next();

	    if (name.equals(element.getName())) {
		elementList.add(element);
	    }
	}
	return elementList.iterator();
    }

    public String getName()
    {
	parse();
	return name;
    }

    private XMLEventStream getStreamFor(String doc) throws SAXException {
	// The text is read as characters, so no charset comes between it and the parser.
	XMLEventStream eventStream = new BabelXMLEventStream();
	try {
	    eventStream.startDocument(new InputSource(new StringReader(doc)));
	} catch (IOException ioe) {
	    throw new SAXException ("IOException, should never happen here "+ioe);
	}
	return eventStream;
    }

    String getText()
    {
	parse();
	return text;
    }

    /**
     * Lets the non-throwing accessors trigger parsing, turning a SAX failure into an unchecked
     * IllegalStateException.
     */
    private void parse() {
	try {
	    parseLocal();
	} catch (SAXException sax) {
	    throw new IllegalStateException ("Failed to parse: "+sax);
	}
    }

    private void parseLocal() throws SAXException {
	if (hasRawData) {
	   // The flag is cleared before reading because read calls setName, addAttribute and
	   // addElement, which call parse again; left set, that would recurse without end.
	   hasRawData = false;
	   if (doc != null) {
	       read(doc);
	   }
	   if (stream != null) {
	       read(stream);
	   }
	   // Dropping the raw input makes toString and writeXML serialize the tree from now on,
	   // including later changes.
	   doc = null;
	   stream = null;
	}
    }

    private void read(String doc) throws SAXException {
	read(getStreamFor(doc));
    }

    /**
     * Reads one element: its name, its attributes by local name, a text event only if it comes
     * straight after the start tag, and each child element, whose sub-stream is parsed when that
     * child is first used.
     */
    private void read(XMLEventStream stream) throws SAXException {
	StartElementEvent start= stream.startElement();

	setName(start.getName());

	Attributes attributes= start.getAttributes();

	for (int i= 0; i < attributes.getLength(); i++) {
	    addAttribute(attributes.getLocalName(i), attributes.getValue(i));
	}

	XMLEvent event= stream.peek();

	if (event instanceof TextEvent) {
	    setText(((TextEvent) event).getText());
	}

	while (stream.hasStartElement()) {
	    XMLEventStream subStream= stream.getSubElementStream();
	    ElementEvent subElement= stream.startElement();
	    XMLObject x = new XMLObject();
	    x.readXML (subStream);

	    addElement (x);

	    stream.endElement(subElement.getName(), subElement.getNamespaceURI());
	}
    }

    public void readXML (String doc) throws SAXException {
	hasRawData = true;
	this.doc = doc;
	this.stream = null;
    }

    public void readXML (XMLEventStream stream) throws SAXException {
	hasRawData = true;
	this.doc = null;
	this.stream = stream;
    }

    void removeElement(XMLObject o)
    {
	parse();
	elements.remove(o);
    }

    public void setName(String name)
    {
	parse();
	this.name= name;
    }

    void setText(String text)
    {
	parse();
	this.text = text;
    }

    /**
     * Unparsed text is returned unchanged; otherwise the output comes from writeXML, and an
     * IOException becomes an error string rather than being thrown.
     */
    public String toString()
    {
	if (doc != null) return doc;
	StringWriter writer = new StringWriter();
	try {
	    writeXML (writer);
	} catch (IOException e) {
	    return ("ERROR: unable to write :"+e);
	}
	return writer.toString();
    }

    /**
     * Emits a newline, the start tag with attributes, a newline, any text, the children and the
     * end tag; an element named a with nothing else gives "\n<a>\n</a>\n".
     */
    private void write(Writer writer) throws java.io.IOException
    {
	parse();
	writer.write("\n"+"<");
	writer.write(name);

	writeAttributes(writer);

	writer.write(">\n");
	if (getText() != null) {
	    Util.writeEncoded (writer, getText());
	}

	writeElements(writer);

	writer.write("</");
	writer.write(name);
	writer.write(">\n");
    }

    private void writeAttributes(Writer writer)
	throws java.io.IOException
    {
	// HashMap order is unspecified, so attribute order in the output can differ from the input.
	for (Iterator i= attributes.keySet().iterator(); i.hasNext(); ) {
	    writer.write(" ");

	    String name= (String) i.next();

	    writer.write(name);
	    writer.write("=\"");
	    Util.writeEncoded(writer, getAttribute(name));
	    writer.write("\"");
	}
    }

    private void writeElements(Writer writer)
	throws java.io.IOException
    {
	for (Iterator i= elements.iterator(); i.hasNext(); ) {
	    ((XMLObject) i.next()).writeXML(writer);
	    writer.write("\n");
	}
    }

    /**
     * Raw text is written as is and a raw stream is rendered to text by TextBuilder; only
     * otherwise is the parsed tree serialized. Each successful path ends with a flush.
     */
    public void writeXML (Writer writer) throws java.io.IOException
    {
	if (doc != null)
	    writer.write (doc);
	else if (stream != null) {
	    try {
		// Writes the unparsed stream as text.
		writer.write (TextBuilder.process (stream.getSubStream()));
	    } catch (SAXException e) {
		throw new IOException ("Failed to parse :"+e);
	    }
	} else {
	    write (writer);
	}
	writer.flush();
    }
}
