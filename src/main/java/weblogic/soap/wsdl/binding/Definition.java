/*
 * Models a parsed WSDL document and uses it to configure a WebServiceProxy. parse reads the
 * definitions root and hands its message, portType, binding and service children to their own
 * readers, collecting the results in lists. populate then follows the references in order: the
 * first service configures the proxy and names its port's binding, the binding names its port
 * type, and each binding operation finds its abstract operation and messages. Every such name must
 * resolve, or an IOException stops population after the earlier steps have already changed the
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

public class Definition {
	protected List messages = new ArrayList();
	protected List portTypes = new ArrayList();
	protected List bindings = new ArrayList();
	protected List services = new ArrayList();
	protected String targetNamespace;
	protected String name;

	public Definition() {
		this("url:local");
	}

	public Definition(String targetNamespace) {
		this.targetNamespace = targetNamespace;
	}

	public void addBinding(Binding binding) {
		bindings.add(binding);
	}

	public void addMessage(Message message) { messages.add(message); }

	public void addPortType(PortType portType) { portTypes.add(portType); }

	public void addService(Service service) { services.add(service); }

	/**
	 * Each lookup compares the unprefixed name with the entries in insertion order and returns the
	 * first match, so a later duplicate is never reached.
	 */
	public Binding getBinding(String type) throws IOException {
		type = getLastName(type);
		for (Iterator it = bindings.iterator(); it.hasNext();) {
			Binding binding = (Binding) it.next();
			if (type.equals(binding.getName())) return binding;
		}
		throw new IOException(Text.get(Text.unknownBinding) + type);
	}

	/**
	 * Strips everything up to the first colon: "tns:CalcBinding" gives "CalcBinding", a name
	 * without a colon is returned unchanged, and "a:b:c" gives "b:c".
	 */
	private String getLastName(String qualifiedName) {
		int index = qualifiedName.indexOf(":");
		return index == -1 ? qualifiedName : qualifiedName.substring(index + 1, qualifiedName.length());
	}

	public Message getMessage(String message) throws IOException {
		message = getLastName(message);
		for (Iterator it = messages.iterator(); it.hasNext();) {
			Message mesg = (Message) it.next();
			if (message.equals(mesg.getName())) {
				return mesg;
			}
		}
		throw new IOException(Text.get(Text.unknownMessage) + message);
	}

	public PortType getPortType(String type) throws IOException {
		type = getLastName(type);
		for (Iterator it = portTypes.iterator(); it.hasNext();) {
			PortType portType = (PortType) it.next();
			if (type.equals(portType.getName())) return portType;
		}
		throw new IOException(Text.get(Text.unknownPortType) + type);
	}

	/**
	 * Returns the first service added; any further services are ignored, and a document with none
	 * throws IOException.
	 */
	public Service getService() throws IOException {
		for (Iterator it = services.iterator(); it.hasNext();) {
			return (Service) it.next();
		}
		throw new IOException(Text.get(Text.serviceNotDefined));
	}

	public static Definition parse(XMLEventStream document) throws SAXException {
		Definition definition = new Definition();
		// read receives the stream's first start element, which must be definitions, or a
		// SAXException is thrown.
		definition.read(document, document.startElement());
		return definition;
	}

	/**
	 * add the methods to the proxy
	 */
	public void populate(WebServiceProxy proxy) throws IOException { 
		// The namespace is set before any method is added. The service is applied before the
		// binding because its port names the binding to use.
		proxy.setNamespace(targetNamespace);
		Service service = getService();
		service.populate(proxy);
		Binding binding = getBinding(service.getPort().getBinding());
		binding.populate(proxy, this);
	}

	public void read(XMLEventStream document, StartElementEvent element) throws SAXException {
		XMLEventStream sub;
		StartElementEvent elm;

		if ("definitions".equals(element.getName()) == false) {
			throw new SAXException("unknown element: " + element.getName());
		}
		name = element.getAttributes().getValue("name");
		// Overwrites the constructor's default namespace with the value of the root element's
		// attribute.
		targetNamespace = element.getAttributes().getValue("targetNamespace");

		while (document.hasStartElement()) {
			// The sub-stream is taken before the child's start element is consumed, so each
			// reader's own startElement call returns that same child and reads its attributes.
			sub = document.getSubElementStream();
			elm = document.startElement();
			if ("message".equals(elm.getName())) {
				Message message = new Message();
				message.read(sub, elm);
				addMessage(message);
			} else if ("portType".equals(elm.getName())) {
				PortType portType = new PortType();
				portType.read(sub, elm);
				addPortType(portType);
			} else if ("binding".equals(elm.getName())) {
				Binding binding = new Binding();
				binding.read(sub, elm);
				addBinding(binding);
			} else if ("service".equals(elm.getName())) {
				Service service = new Service();
				service.read(sub, elm);
				addService(service);
			} else if ("types".equals(elm.getName())) {
				// ignore!
			} else {
				// Any other top-level element is reported on standard error and skipped.
				System.err.println(Text.get(Text.definitionWarning) + elm.getName());
			}
			document.endElement(elm.getName(), elm.getNamespaceURI());
		}
	}
}
