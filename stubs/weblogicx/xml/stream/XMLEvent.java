/*
 * Stand-in for the maker's XML event stream API, which no registry serves: only the members that
 * this library calls, built on the JDK's StAX parser.
 */
package weblogicx.xml.stream;

/**
 * One event of a parsed document: an element's start or end tag, or its character data.
 */
public interface XMLEvent
{
}
