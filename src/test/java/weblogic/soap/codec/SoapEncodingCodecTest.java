/*
 * Exercises SoapEncodingCodec directly. Each value is encoded as an element named v, then decoded
 * inside a root that binds the SOAP-ENC, xsi and xsd prefixes. Faulty or unusual input is checked
 * for its failure message or the type of its result.
 */
package weblogic.soap.codec;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import example.Point;
import weblogic.soap.xml.XMLObject;
import weblogic.xml.babel.parsers.BabelXMLEventStream;
import weblogicx.xml.stream.XMLEventStream;

public class SoapEncodingCodecTest {
	/**
	 * JUnit makes a new test instance per test method, so the bean mapping added in one test does
	 * not reach the others.
	 */
	private SoapEncodingCodec codec = new SoapEncodingCodec();

	@Test
	public void valuesComeBackAsTheyWereEncoded() throws Exception {
		assertEquals(Integer.valueOf(42), roundTrip(Integer.valueOf(42), Integer.class));
		assertEquals("Tom & <Jerry>", roundTrip("Tom & <Jerry>", String.class));
		assertArrayEquals(new int[] { 1, 2, 3 }, (int[]) roundTrip(new int[] { 1, 2, 3 }, int[].class));
		assertEquals(new Point(1, -2), roundTrip(new Point(1, -2), Point.class));
		// A null value is written with xsi:null and decodes to the NULL marker, not to null;
		// Util.decodedValue is what maps it to null.
		assertSame(Codec.NULL, roundTrip(null, String.class));
	}

	@Test
	public void faultyValuesFail() throws Exception {
		// The foo prefix is bound nowhere in the document, so the type cannot be resolved.
		assertFails("Invalid namespace: foo", "<v xsi:type='foo:int'>1</v>", Integer.class);
		// the declared size is not made before the items are read
		assertFails("Could not decode array: {" + SoapEncodingCodec.XSD_1999 + "}int",
				"<v SOAP-ENC:arrayType='xsd:int[2147483647]'><i xsi:type='xsd:int'>1</i></v>", int[].class);
	}

	@Test
	public void aJavaTypeInAMessageMakesNoClassOfItsOwn() throws Exception {
		// bean:Point lies in the java:example namespace, yet decoding it to Object yields an
		// XMLObject rather than an example.Point.
		String point = "<v xsi:type='bean:Point' xmlns:bean='java:example'><x xsi:type='xsd:int'>1</x></v>";
		assertTrue(decode(point, Object.class) instanceof XMLObject);
	}

	@Test
	public void beanMappingMapsATypeToABeanClass() throws Exception {
		// Maps {urn:shapes}Pt to Point in both directions: convert returns the class, and the
		// encoder writes a Point with that type.
		codec.addBeanMapping(new Type("urn:shapes", "Pt"), "example.Point");
		assertEquals(Point.class, codec.convert(new Type("urn:shapes", "Pt")));
		// the mapped type is what the bean is written as, and read back by
		assertEquals(new Point(3, 4), roundTrip(new Point(3, 4), Object.class));
	}

	private void assertFails(String message, String element, Class clazz) throws Exception {
		try {
			decode(element, clazz);
			fail(message);
		} catch (SAXException e) {
			assertEquals(message, e.getMessage());
		}
	}

	private Object roundTrip(Object value, Class clazz) throws Exception {
		StringWriter xml = new StringWriter();
		codec.encode(xml, "v", value);
		return decode(xml.toString(), clazz);
	}

	/*
	 * Decodes the element inside a root that binds the prefixes a SOAP request binds.
	 */
	private Object decode(String element, Class clazz) throws Exception {
		String document = "<r xmlns:SOAP-ENC='" + SoapEncodingCodec.SOAP_ENC + "' xmlns:xsi='"
				+ SoapEncodingCodec.XSI_1999 + "' xmlns:xsd='" + SoapEncodingCodec.XSD_1999 + "'>" + element + "</r>";
		XMLEventStream stream = new BabelXMLEventStream();
		stream.startDocument(new InputSource(new ByteArrayInputStream(document.getBytes("UTF-8"))));
		// Steps onto the root; the sub-stream taken there is what decode reads the element's
		// content from, as SoapMethod does at the response wrapper.
		stream.startElement();
		XMLEventStream value = stream.getSubElementStream();
		return codec.decode(value, stream.startElement(), clazz);
	}
}
