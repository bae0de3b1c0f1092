/*
 * Holds one WSDL binding element: its name, the port type it refers to, and its operations in
 * document order. read fills it from the sub-stream of that element. populate later resolves the
 * port type through the Definition and lets each BindingOperation, in order, add its method to the
 * proxy.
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

public class Binding {
	// binding
	protected String name;
	protected String type;
	protected List bindingOperations = new ArrayList();

	protected Binding() {
		this(null, null);
	}

	public Binding(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public void addBindingOperation(BindingOperation bindingOperation) {
		bindingOperations.add(bindingOperation);
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	/**
	 * add the methods to the proxy
	 */
	public void populate(WebServiceProxy proxy, Definition definition) throws IOException { 
		// The type attribute may be prefixed, and Definition strips the prefix. If no port type
		// has that name, an IOException is thrown before any operation's method is added.
		PortType port = definition.getPortType(getType());
		for (Iterator it = bindingOperations.iterator(); it.hasNext();) {
			BindingOperation bindingOp = (BindingOperation) it.next();
			bindingOp.populate(proxy, definition, port);
		}
	}

	public void read(XMLEventStream document, StartElementEvent e) throws SAXException {
		XMLEventStream sub;
		StartElementEvent elm;

		elm = document.startElement();
		name = elm.getAttributes().getValue("name");
		type = elm.getAttributes().getValue("type");
		// Children are handled one at a time, each with its own sub-stream, and endElement is
		// called for every child, recognised or not, before the next is looked for.
		while (document.hasStartElement()) {
			sub = document.getSubElementStream();
			elm = document.startElement();
			if ("binding".equals(elm.getName())) {
				String transport = elm.getAttributes().getValue("transport");
				String style = elm.getAttributes().getValue("style");
			} else if ("operation".equals(elm.getName())) {
				BindingOperation bindingOperation = new BindingOperation();
				bindingOperation.read(sub, elm);
				addBindingOperation(bindingOperation);
			} else {
				// An unknown child is reported on standard error with a localized prefix and then
				// skipped, not treated as an error.
				System.err.println(Text.get(Text.bindingWarning) + elm.getName());
			}
			document.endElement(elm.getName(), elm.getNamespaceURI());
		}
	}
}
