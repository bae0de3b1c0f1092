/*
 * Holds one operation of a WSDL binding, with its SOAP action, namespace and encoding style, and
 * turns it into a SoapMethod on a proxy. read takes these values from the operation element and
 * its children. populate joins them with the abstract operation of the same name in the port type
 * and with that operation's request and response messages, which supply the parameter and return
 * types.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;

import org.xml.sax.SAXException;

import weblogic.soap.SoapMethod;
import weblogic.soap.SoapType;
import weblogic.soap.WebServiceProxy;
import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class BindingOperation {
	// operation
	protected String name;
	protected String soapAction;
	protected String targetNameSpace;
	protected String encodingStyle;

	protected BindingOperation() {
		this(null);
	}

	public BindingOperation(String name) {
		this.name = name;
		// Default namespace when none is given; read overwrites it whenever an input child is
		// found.
		targetNameSpace = "urn:local";
	}

	public BindingOperation(String name, String soapAction) {
		this(name);
		this.soapAction = soapAction;
		targetNameSpace = "urn:local";
	}

	public BindingOperation(String name, String soapAction, String targetNameSpace) {
		this(name);
		this.soapAction = soapAction;
		this.targetNameSpace = targetNameSpace;
	}

	/**
	 * add the methods to the proxy
	 */
	public void populate(WebServiceProxy proxy, Definition definition, PortType port) throws IOException { 
		// The port type's operation is matched by this binding operation's name, and its input and
		// output message names are resolved through the Definition, which throws IOException for
		// an unknown message.
		Operation operation = port.getOperation(name);
		Message requestMessage = definition.getMessage(operation.getInputName());
		Message responseMessage = definition.getMessage(operation.getOutputName());

        // Both conversions use this operation's encoding style and the proxy's codec factory; a
        // response message with more than one part fails here with an IOException.
        SoapType responseType = responseMessage.getReturnType(encodingStyle, proxy.getCodecFactory());
        SoapType[] requestTypes = requestMessage.getParameters(encodingStyle, proxy.getCodecFactory());

		SoapMethod method = proxy.addMethod(
			name,
            responseType,
            requestTypes
		);

        method.setSoapAction(soapAction);
        // The target namespace becomes the method's object URL.
        method.setObjectUrl(targetNameSpace);
        method.setEncodingStyle(encodingStyle);
	}

	public void read(XMLEventStream document, StartElementEvent op) throws SAXException {
		XMLEventStream sub;
		StartElementEvent elm;

		elm = document.startElement();
		name = elm.getAttributes().getValue("name");
		while (document.hasStartElement()) {
			sub = document.getSubElementStream();
			elm = document.startElement();
			if ("operation".equals(elm.getName())) {
				soapAction = elm.getAttributes().getValue("soapAction");
			} else if ("input".equals(elm.getName())) {
                // The namespace and encodingStyle attributes are taken from the next start element
                // inside input, not from input itself, and elm then refers to that inner element
                // when endElement is called below.
                elm = document.startElement();
				targetNameSpace = elm.getAttributes().getValue("namespace");
                encodingStyle = elm.getAttributes().getValue("encodingStyle");
			} else if ("output".equals(elm.getName())) {
				elm.getAttributes().getValue("name");
			} else {
				System.err.println(Text.get(Text.bindingOperationWarning) + elm.getName());
			}
			document.endElement(elm.getName(), elm.getNamespaceURI());
		}
	}
}
