/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream;

/**
 * An element's tag. A plain ElementEvent is an end tag; StartElementEvent is a start tag.
 */
public class ElementEvent implements XMLEvent
{
	private String name;
	private String namespaceURI;
	private String qualifiedName;

	public ElementEvent(String name, String namespaceURI, String qualifiedName)
	{
		this.name = name;
		this.namespaceURI = namespaceURI;
		this.qualifiedName = qualifiedName;
	}

	/**
	 * The local name.
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * "" when the element is in no namespace.
	 */
	public String getNamespaceURI()
	{
		return namespaceURI;
	}

	/**
	 * The name as the document wrote it, with its prefix.
	 */
	public String getQualifiedName()
	{
		return qualifiedName;
	}
}
