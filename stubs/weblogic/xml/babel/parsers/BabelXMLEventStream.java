/*
 * Stand-in for the maker's XML event stream API, which no registry serves: the concrete stream,
 * built on the JDK's StAX parser.
 */
package weblogic.xml.babel.parsers;

import weblogicx.xml.stream.XMLEventStream;

public class BabelXMLEventStream extends XMLEventStream
{
}
