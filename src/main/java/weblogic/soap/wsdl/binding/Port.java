/*
 * Holds one WSDL port: its name, the name of its binding and its endpoint address. These are set
 * either by the constructor or by read from a port element. read takes the element's start event
 * from the stream and walks its children, keeping the location of an address child. populate later
 * points a WebServiceProxy at that location.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;
import java.net.URL;

import org.xml.sax.SAXException;

import weblogic.soap.WebServiceProxy;
import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class Port
{
    protected String name;
    protected String binding;
    protected String location;

    protected Port()
    {
    }

    public Port(String name, String binding, String location)
    {
	this.name= name;
	this.binding= binding;
	this.location= location;
    }

    public String getBinding()
    {
	return binding;
    }

    public void populate(WebServiceProxy proxy) throws IOException
    {
	// A null or malformed location makes the URL constructor throw MalformedURLException, which is
	// an IOException.
	proxy.setLocation(new URL(location));
    }

    public void read(XMLEventStream stream, StartElementEvent start) throws SAXException
    {
	StartElementEvent event= stream.startElement();

	name= event.getAttributes().getValue("name");
	binding= event.getAttributes().getValue("binding");

	while (stream.hasStartElement()) {
	    stream.getSubElementStream();
	    event= stream.startElement();

	    // If several address children appear, the last one's location is kept.
	    if ("address".equals(event.getName())) {
		location= event.getAttributes().getValue("location");
	    }
	    else {
	        System.err.println(Text.get(Text.portWarning) + event.getName());
	    }

	    stream.endElement(event.getName(), event.getNamespaceURI());
	}
    }

}
