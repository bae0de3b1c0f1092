package weblogic.soap.codec;

/**
 * An XML type: its namespace URI and local name.
 */
public class Type
{
	/*
	 * What XMLizable maps to; its java: namespace converts back to XMLizable.
	 */
	public static final Type GENERIC_XML = new Type("java:weblogic.soap.xml", "XMLizable");

	/*
	 * An element with no xsi:type.
	 */
	public static final Type EMPTY_TYPE = new Type("", "");

	private String uri;
	private String type;

	public Type(String uri, String type)
	{
		this.uri = uri;
		this.type = type;
	}

	public String getURI()
	{
		return uri;
	}

	public String getType()
	{
		return type;
	}

	public boolean equals(Object o)
	{
		if (!(o instanceof Type))
			return false;
		Type other = (Type) o;
		// Both URI and name must be non-null, or equals and hashCode throw NullPointerException.
		return uri.equals(other.uri) && type.equals(other.type);
	}

	public int hashCode()
	{
		// Built from the same two fields as equals, so equal types hash alike.
		return uri.hashCode() * 31 + type.hashCode();
	}

	public String toString()
	{
		// For example {urn:calculator}money, the form the unknown-type message ends in.
		return "{" + uri + "}" + type;
	}
}
