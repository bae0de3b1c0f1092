/*
 * Checks XMLObject. Text read into it can be viewed through an interface whose getters read the
 * element's attributes and child texts and whose setters write attributes. Proxies compare by
 * identity, and an element read from an event stream prints exactly as it was read.
 */
package weblogic.soap.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.xml.sax.InputSource;

import weblogic.xml.babel.parsers.BabelXMLEventStream;
import weblogicx.xml.stream.XMLEventStream;

public class XMLObjectTest {
	public interface Order {
		String getId();

		String getItem();

		int getCount();

		String getStatus();

		void setStatus(String status);

		int getQuantity();

		void setQuantity(int quantity);
	}

	@Test
	public void interfaceReadsAndWritesTheElement() throws Exception {
		XMLObject xml = new XMLObject();
		// the text is characters already: its declared encoding does not apply
		xml.readXML("<?xml version='1.0' encoding='ISO-8859-1'?><order id='7'><item>th\u00e9 &amp; cake</item><count>2</count></order>");
		// getId reads the id attribute, while getItem and getCount read child texts, with count
		// converted to int.
		Order order = (Order) xml.castTo(Order.class);
		assertEquals("7", order.getId());
		assertEquals("th\u00e9 & cake", order.getItem());
		assertEquals(2, order.getCount());
		// The setters add attributes, which the matching getters then read back.
		order.setStatus("paid \"in full\"");
		order.setQuantity(3);
		assertEquals("paid \"in full\"", order.getStatus());
		assertEquals(3, order.getQuantity());
		// attributes are written in no fixed order
		String text = order.toString();
		// Printing from text puts newlines around each element and before its text, and escapes
		// the quotes inside the attribute as &quot;.
		assertTrue(text, text.startsWith("\n<order ") && text.contains(" id=\"7\"") && text.contains(" quantity=\"3\"")
				&& text.contains(" status=\"paid &quot;in full&quot;\"")
				&& text.endsWith(">\n\n<item>\nth\u00e9 &amp; cake</item>\n\n\n<count>\n2</count>\n\n</order>\n"));
	}

	@Test
	public void proxiesCompareAndHashAsThemselves() throws Exception {
		XMLObject xml = new XMLObject();
		xml.readXML("<order id='7'/>");
		Order order = (Order) xml.castTo(Order.class);
		Set orders = new HashSet();
		orders.add(order);
		assertTrue(orders.contains(order));
		// Each castTo call gives a distinct proxy, so two views of the same XMLObject are not
		// equal, while a proxy still finds itself in a set.
		assertFalse(order.equals(xml.castTo(Order.class)));
	}

	@Test
	public void elementReadFromAStreamPrintsAsItWasRead() throws Exception {
		String element = "<order id=\"7\"><item>tea</item></order>";
		XMLEventStream stream = new BabelXMLEventStream();
		stream.startDocument(new InputSource(new ByteArrayInputStream(element.getBytes("UTF-8"))));
		XMLObject xml = new XMLObject();
		xml.readXML(stream);
		// An element read from a stream prints without the added newlines, attribute quotes as
		// they were.
		assertEquals(element, xml.toString());
	}
}
