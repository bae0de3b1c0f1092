/*
 * Holds an abstract port-type operation: its name and the messages named by its input and output
 * children. read fills it from the WSDL, and BindingOperation.populate looks it up by name to find
 * the request and response messages.
 */
package weblogic.soap.wsdl.binding;

import java.util.ArrayList;

import org.xml.sax.SAXException;

import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class Operation {
	// operation
	protected String name;
	protected Input input;
	protected Output output;
	protected ArrayList faults = new ArrayList();

	protected Operation() {}

	public Operation(String name, Input input, Output output) {
		this.name = name;
		this.input = input;
		this.output = output;
	}

	public void addFault(Fault fault) {
		faults.add(fault);
	}

	/**
	 * Requires that an input child was read or passed to the constructor; otherwise input is null
	 * and this call throws NullPointerException. The same holds for output in getOutputName.
	 */
	public String getInputName() {
		return input.getMessage();
	}

	public String getName() {
		return name;
	}

	public String getOutputName() {
		return output.getMessage();
	}

	public void read(XMLEventStream document, StartElementEvent e) throws SAXException {
		XMLEventStream sub;
		StartElementEvent elm;

		elm = document.startElement();
		name = elm.getAttributes().getValue("name");
		while (document.hasStartElement()) {
			sub = document.getSubElementStream();
			elm = document.startElement();
			if ("input".equals(elm.getName())) {
				Input input = new Input();
				input.read(sub, elm);
				// A repeated input or output child replaces the earlier one, so the last one wins.
				this.input = input;
			} else if ("output".equals(elm.getName())) {
				Output output = new Output();
				output.read(sub, elm);
				this.output = output;
			} else {
				System.err.println(Text.get(Text.operationWarning) + elm.getName());
			}
			document.endElement(elm.getName(), elm.getNamespaceURI());
		}
	}
}
