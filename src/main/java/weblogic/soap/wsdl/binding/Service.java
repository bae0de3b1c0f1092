/*
 * Models a WSDL service and the ports read from its port children. read takes the service name
 * from the start event, skips documentation children, builds a Port from each port child's
 * sub-stream and warns on anything else. populate then sets a WebServiceProxy's name and hands the
 * proxy to the first port for its location, so read or addPort must run first.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

import weblogic.soap.WebServiceProxy;
import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class Service
{
    protected String name;

    protected String documentation;
    protected List ports= new ArrayList();

    protected Service()
    {
    }

    public Service(String name)
    {
	this.name= name;
    }

    public Service(String name, String documentation)
    {
	this(name);

	this.documentation= documentation;
    }

    public void addPort(Port port)
    {
	ports.add(port);
    }

    public Port getPort() throws IOException
    {
	// The loop returns on its first pass, so getPort gives only the first port added; an empty
	// list falls through to the IOException.
	for (Iterator i= ports.iterator(); i.hasNext(); ) {
	    return (Port) i.next();
	}

	throw new IOException(Text.get(Text.portNotDefined));
    }

    public void populate(WebServiceProxy proxy) throws IOException
    {
	proxy.setName(name);

	getPort().populate(proxy);
    }

    public void read(XMLEventStream stream, StartElementEvent start) throws SAXException
    {
	StartElementEvent event= stream.startElement();

	name= event.getAttributes().getValue("name");

	while (stream.hasStartElement()) {
	    XMLEventStream subStream= stream.getSubElementStream();

	    event= stream.startElement();

	    if ("documentation".equals(event.getName())) {
		// documentation elements are skipped
	    }
	    else if ("port".equals(event.getName())) {
		Port port= new Port();
		port.read(subStream, event);

		addPort(port);
	    }
	    else {
		System.err.println(Text.get(Text.serviceWarning)+event.getName());
	    }

	    stream.endElement(event.getName(), event.getNamespaceURI());
	}
    }

}
