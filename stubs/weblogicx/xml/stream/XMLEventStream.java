/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * A document's events in a list, read from a position up to an end. Sub-streams share the list
 * and keep positions of their own.
 */
public class XMLEventStream
{
	private List events;
	private int position;
	private int end;

	public XMLEventStream()
	{
		this(new ArrayList(), 0, 0);
	}

	private XMLEventStream(List events, int position, int end)
	{
		this.events = events;
		this.position = position;
		this.end = end;
	}

	/**
	 * Parses the whole document from the source's character stream, or else its byte stream.
	 */
	public void startDocument(InputSource source) throws SAXException, IOException
	{
		XMLInputFactory factory = XMLInputFactory.newInstance();
		factory.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		factory.setProperty(XMLInputFactory.IS_COALESCING, Boolean.TRUE);
		LinkedList scopes = new LinkedList();
		scopes.addFirst(new HashMap());
		try
		{
			XMLStreamReader reader = source.getCharacterStream() != null
				? factory.createXMLStreamReader(source.getCharacterStream())
				: factory.createXMLStreamReader(source.getByteStream());
			while (reader.hasNext())
			{
				int type = reader.next();
				if (type == XMLStreamConstants.START_ELEMENT)
				{
					Map prefixes = new HashMap((Map) scopes.getFirst());
					for (int i = 0; i < reader.getNamespaceCount(); i++)
						prefixes.put(valueOf(reader.getNamespacePrefix(i)), reader.getNamespaceURI(i));
					scopes.addFirst(prefixes);

					AttributesImpl attributes = new AttributesImpl();
					for (int i = 0; i < reader.getAttributeCount(); i++)
					{
						QName name = reader.getAttributeName(i);
						attributes.addAttribute(valueOf(name.getNamespaceURI()), name.getLocalPart(),
							qualifiedName(name), reader.getAttributeType(i), reader.getAttributeValue(i));
					}
					events.add(new StartElementEvent(reader.getLocalName(), valueOf(reader.getNamespaceURI()),
						qualifiedName(reader.getName()), attributes, prefixes));
				}
				else if (type == XMLStreamConstants.END_ELEMENT)
				{
					scopes.removeFirst();
					events.add(new ElementEvent(reader.getLocalName(), valueOf(reader.getNamespaceURI()),
						qualifiedName(reader.getName())));
				}
				else if (type == XMLStreamConstants.CHARACTERS
						 || type == XMLStreamConstants.CDATA
						 || type == XMLStreamConstants.SPACE)
				{
					// text split by a comment still makes one event
					int last = events.size() - 1;
					if (last >= 0 && events.get(last) instanceof TextEvent)
						events.set(last, new TextEvent(((TextEvent) events.get(last)).getText() + reader.getText()));
					else
						events.add(new TextEvent(reader.getText()));
				}
			}
			reader.close();
		}
		catch (XMLStreamException e)
		{
			throw new SAXException(e.getMessage(), e);
		}
		position = 0;
		end = events.size();
	}

	/**
	 * Whether the next tag, text skipped, is a start tag within this stream.
	 */
	public boolean hasStartElement()
	{
		return at(skipText()) instanceof StartElementEvent;
	}

	/**
	 * Skips text and consumes the next start tag; null when the next tag is an end tag or the
	 * stream is done.
	 */
	public StartElementEvent startElement()
	{
		position = skipText();
		if (!(at(position) instanceof StartElementEvent))
			return null;
		return (StartElementEvent) events.get(position++);
	}

	/**
	 * A new stream over just the next element, from its start tag to its end tag.
	 */
	public XMLEventStream getSubElementStream()
	{
		int start = skipText();
		int stop = start;
		if (at(start) instanceof StartElementEvent)
			stop = pastClosingTag(start + 1);
		return new XMLEventStream(events, start, stop);
	}

	/**
	 * Moves past the end tag of the element that is open here, skipping what is left inside it.
	 */
	public void endElement(String name, String namespaceURI)
	{
		position = pastClosingTag(position);
	}

	/**
	 * The next event, text included, without consuming it; null at the end.
	 */
	public XMLEvent peek()
	{
		return (XMLEvent) at(position);
	}

	/**
	 * Consumes and returns the next event; null at the end.
	 */
	public XMLEvent next()
	{
		XMLEvent event = peek();
		if (event != null)
			position++;
		return event;
	}

	/**
	 * A new stream over the rest of this one.
	 */
	public XMLEventStream getSubStream()
	{
		return new XMLEventStream(events, position, end);
	}

	/*
	 * The event at index, or null past this stream's end.
	 */
	private Object at(int index)
	{
		return index < end ? events.get(index) : null;
	}

	/*
	 * The index of the first event at or after the position that is not text.
	 */
	private int skipText()
	{
		int index = position;
		while (at(index) instanceof TextEvent)
			index++;
		return index;
	}

	/*
	 * The index just past the end tag that closes the element open at index from, or the stream's
	 * end.
	 */
	private int pastClosingTag(int from)
	{
		int depth = 0;
		for (int index = from; index < end; index++)
		{
			Object event = at(index);
			if (event instanceof StartElementEvent)
				depth++;
			else if (event instanceof ElementEvent && depth-- == 0)
				return index + 1;
		}
		return end;
	}

	private static String valueOf(String s)
	{
		return s == null ? "" : s;
	}

	private static String qualifiedName(QName name)
	{
		String prefix = name.getPrefix();
		return prefix == null || prefix.length() == 0 ? name.getLocalPart() : prefix + ":" + name.getLocalPart();
	}
}
