/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream.helpers;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import weblogicx.xml.stream.ElementEvent;
import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.TextEvent;
import weblogicx.xml.stream.XMLEvent;
import weblogicx.xml.stream.XMLEventStream;

public class TextBuilder
{
	/**
	 * What is left of the stream up to the end of the element it is in, as text: character data
	 * as is, each element as its start and end tag. Null when nothing is left.
	 */
	public static String process(XMLEventStream stream) throws SAXException
	{
		StringBuffer text = new StringBuffer();
		int depth = 0;
		for (XMLEvent event = stream.peek(); event != null; event = stream.peek())
		{
			if (event instanceof TextEvent)
			{
				text.append(((TextEvent) event).getText());
			}
			else if (event instanceof StartElementEvent)
			{
				depth++;
				Attributes attributes = ((StartElementEvent) event).getAttributes();
				text.append('<').append(((ElementEvent) event).getQualifiedName());
				for (int i = 0; i < attributes.getLength(); i++)
					text.append(' ').append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
				text.append('>');
			}
			else
			{
				if (depth-- == 0)
					break;
				text.append("</").append(((ElementEvent) event).getQualifiedName()).append('>');
			}
			stream.next();
		}
		return text.length() == 0 ? null : text.toString();
	}
}
