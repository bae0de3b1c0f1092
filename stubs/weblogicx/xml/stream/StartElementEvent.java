/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream;

import java.util.Map;

import org.xml.sax.Attributes;

/**
 * A start tag with its attributes and the prefixes in scope at it.
 */
public class StartElementEvent extends ElementEvent
{
	private Attributes attributes;
	private Map prefixMap;

	public StartElementEvent(String name, String namespaceURI, String qualifiedName,
							 Attributes attributes, Map prefixMap)
	{
		super(name, namespaceURI, qualifiedName);
		this.attributes = attributes;
		this.prefixMap = prefixMap;
	}

	/**
	 * Namespace declarations are not attributes.
	 */
	public Attributes getAttributes()
	{
		return attributes;
	}

	/**
	 * Every prefix in scope, those this element declares included; the default namespace is
	 * under "".
	 */
	public Map getPrefixMap()
	{
		return prefixMap;
	}
}
