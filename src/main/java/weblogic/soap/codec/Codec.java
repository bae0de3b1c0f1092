package weblogic.soap.codec;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;

/**
 * Writes Java values as XML and reads them back, for one encoding style.
 */
public interface Codec
{
	/*
	 * What decode returns for an element marked xsi:null='1'.
	 */
	public static final Object NULL = new Object();

	/**
	 * Null when the XML type has no Java class; Part reports that as an unknown type.
	 */
	public Class convert(Type type);

	public boolean encode(Writer writer, String ELEMENT, Object object)
		throws SAXException, IOException;

	/**
	 * The result may be NULL or a Class standing for a typed null; Util.decodedValue maps both to
	 * null.
	 */
	public Object decode(XMLEventStream stream,
						 StartElementEvent event,
						 Class clazz) throws SAXException;

	public void register(CodecFactory factory);
}
