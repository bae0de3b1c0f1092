/*
 * Collects the operations of a WSDL port type in a map keyed by operation name. The map is filled
 * from code through addOperation or from a portType element through read. read takes the port
 * type's name, hands each operation child its own sub-stream to parse, and logs other children to
 * standard error. getOperation then looks operations up by name.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;
import java.util.HashMap;

import org.xml.sax.SAXException;

import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class PortType
{
    protected String name;
    protected HashMap operations= new HashMap();

    protected PortType() {}

    public PortType(String name)
    {
	this.name= name;
    }

    public void addOperation(Operation operation)
    {
	// A second operation with the same name replaces the first.
	operations.put(operation.getName(), operation);
    }

    public String getName()
    {
	return name;
    }

    public Operation getOperation(String operationName) throws IOException
    {
	Operation operation= (Operation) operations.get(operationName);

	// An unknown name fails with an IOException rather than returning null.
	if (operation == null) {
	    throw new IOException(Text.get(Text.operationNotFound) + operationName);
	}

	return operation;
    }

    public void read(XMLEventStream stream, StartElementEvent start) throws SAXException
    {
	StartElementEvent event= stream.startElement();

	name= event.getAttributes().getValue("name");

	while (stream.hasStartElement()) {
	    XMLEventStream subStream= stream.getSubElementStream();

	    event= stream.startElement();

	    if ("operation".equals(event.getName())) {
		Operation operation= new Operation();
		operation.read(subStream, event);

		addOperation(operation);
	    }
	    else {
		System.err.println(Text.get(Text.portTypeWarning) + event.getName());
	    }

	    stream.endElement(event.getName(), event.getNamespaceURI());
	}
    }
}
