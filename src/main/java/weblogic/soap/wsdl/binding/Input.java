/*
 * Holds the message name referenced by an operation's input element, which BindingOperation
 * resolves as the request message.
 */
package weblogic.soap.wsdl.binding;

import org.xml.sax.SAXException;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class Input {
	protected String message;

	protected Input() {}
	
	public Input(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void read(XMLEventStream document, StartElementEvent e) throws SAXException {
		StartElementEvent elm;

		elm = document.startElement();
		// This is a qualified name; Definition.getMessage strips its prefix when resolving it.
		message = elm.getAttributes().getValue("message");
		document.endElement(elm.getName(), elm.getNamespaceURI());
	}
}
