/*
 * Declares the contract for objects that read themselves from an XML event stream and write
 * themselves as characters.
 */
package weblogic.soap.xml;

import java.io.IOException;
import java.io.Writer;

import org.xml.sax.SAXException;

import weblogicx.xml.stream.XMLEventStream;

public interface XMLizable
{
    public void readXML(XMLEventStream stream) throws SAXException;

    public void writeXML(Writer characterResultStream) throws IOException;
}
