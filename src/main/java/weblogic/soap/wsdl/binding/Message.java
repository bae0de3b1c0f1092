/*
 * Holds a WSDL message and its parts in document order, and converts them into SoapTypes for a
 * proxy method. A request message yields one parameter type per part, while a response message
 * yields the single return type.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

import weblogic.soap.SoapType;
import weblogic.soap.codec.CodecFactory;
import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

public class Message {
	protected String name;
	protected List parts = new ArrayList();

	protected Message() {}

	public Message(String name) {
		this.name = name;
	}

	public void addPart(Part part) { parts.add(part); }

	public String getName() { return name; }
    
    public SoapType[] getParameters(String encodingStyle, CodecFactory codecFactory) throws IOException {
        ArrayList p = new ArrayList();

        for (Iterator it = parts.iterator(); it.hasNext();) {
            Part part = (Part) it.next();
            p.add(part.toSoapType(encodingStyle, codecFactory));
        }
        // An empty message gives an empty array, that is, a method without parameters.
        return (SoapType[]) p.toArray(new SoapType[p.size()]);
    }
    
	public SoapType getReturnType(String encodingStyle, CodecFactory codecFactory) throws IOException {
        Iterator I = parts.iterator();
        SoapType returnType;

        // Zero parts mean a void return and one part gives that part's type. A second part throws
        // IOException; for example, a response with the parts result and status fails with the
        // tooManyReturnTypes text.
        if (I.hasNext()) {
            returnType = ((Part) I.next()).toSoapType(encodingStyle, codecFactory);
        } else {
            returnType = new SoapType("void", Void.TYPE);
        }

        if (I.hasNext()) throw new IOException(Text.get(Text.tooManyReturnTypes));
        return returnType;
	}

	public void read(XMLEventStream document, StartElementEvent e) throws SAXException {
		XMLEventStream sub;
		StartElementEvent elm;

		elm = document.startElement();
		name = elm.getAttributes().getValue("name");
		while (document.hasStartElement()) {
			sub = document.getSubElementStream();
			elm = document.startElement();
			// Only part children are kept; anything else is reported on standard error and
			// skipped.
			if ("part".equals(elm.getName())) {
				Part part = new Part();
				part.read(sub, elm);
				addPart(part);
			} else {
				System.err.println(Text.get(Text.messageWarning) + elm.getName());
			}
			document.endElement(elm.getName(), elm.getNamespaceURI());
		}
	}
}
