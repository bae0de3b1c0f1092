/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream;

/**
 * All character data between two tags.
 */
public class TextEvent implements XMLEvent
{
	private String text;

	public TextEvent(String text)
	{
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
