/*
 * Reads one message part element and turns it into a SoapType. read resolves the prefix of the
 * type attribute to a namespace through the prefixes in scope at the part. toSoapType then asks
 * the codec for the encoding style to map that qualified type to a Java class.
 */
package weblogic.soap.wsdl.binding;

import java.io.IOException;

import org.xml.sax.SAXException;

import weblogic.soap.SoapType;
import weblogic.soap.codec.Codec;
import weblogic.soap.codec.CodecFactory;
import weblogic.soap.codec.Type;
import weblogic.soap.util.Text;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

/**
 * A message part: its name and its type, resolved to a namespace and local name when read.
 */
public class Part {
	protected String name;
	protected Type type;

	public Part() {}

	/**
	 * The type attribute's prefix is resolved through the prefixes in scope at the part.
	 */
	public void read(XMLEventStream document, StartElementEvent e) throws SAXException {
		StartElementEvent elm;

		elm = document.startElement();
		name = elm.getAttributes().getValue("name");
		String qualifiedName = elm.getAttributes().getValue("type");
		int index = qualifiedName.indexOf(":");
		// For "xsd:int" index is 3, giving prefix "xsd" and local name "int"; for "int" index is
		// -1, so the prefix is "" and substring(0) keeps the whole name.
		String prefix = index == -1 ? "" : qualifiedName.substring(0, index);
		String namespace = (String) elm.getPrefixMap().get(prefix);
		if (namespace == null) {
			throw new SAXException(Text.get(Text.unknownNamespace) + prefix);
		}
		type = new Type(namespace, qualifiedName.substring(index + 1));
		// Consumes the part through its end tag, so the next read starts at the following sibling.
		document.endElement(elm.getName(), elm.getNamespaceURI());
	}

	public SoapType toSoapType(String encodingStyle, CodecFactory codecFactory) throws IOException {
		Codec codec = codecFactory.getCodec(encodingStyle);
		if (codec == null) {
			throw new IOException(Text.get(Text.nullCodec) + encodingStyle);
		}
		// A null class means the codec has no mapping for the type, reported as {uri}local.
		Class javaClass = codec.convert(type);
		if (javaClass == null) {
			throw new IOException(Text.get(Text.unknownType) + type);
		}
		return new SoapType(name, javaClass);
	}
}
