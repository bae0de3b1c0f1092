package weblogic.soap.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class XMLObjectTest {
	public interface Order {
		String getId();

		String getItem();

		String getStatus();

		void setStatus(String status);
	}

	@Test
	public void interfaceReadsAndWritesTheElement() throws Exception {
		XMLObject xml = new XMLObject();
		xml.readXML("<order id='7'><item>tea</item></order>");
		Order order = (Order) xml.castTo(Order.class);
		assertEquals("7", order.getId());
		assertEquals("tea", order.getItem());
		order.setStatus("paid");
		assertEquals("paid", order.getStatus());
		// attributes are written in no fixed order
		String text = order.toString();
		assertTrue(text, text.startsWith("\n<order ") && text.contains(" id=\"7\"") && text.contains(" status=\"paid\"")
				&& text.endsWith(">\n\n<item>\ntea</item>\n\n</order>\n"));
	}
}
