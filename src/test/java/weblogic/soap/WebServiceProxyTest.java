/*
 * Checks that reading the calculator WSDL yields methods typed from their message parts. Each
 * altered copy of that WSDL must fail while the proxy is built, with the message of its Text code.
 */
package weblogic.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;

import weblogic.soap.codec.CodecFactory;
import weblogic.soap.codec.SoapEncodingCodec;
import weblogic.soap.util.Text;

public class WebServiceProxyTest {
	private static final URL WSDL = WebServiceProxyTest.class.getResource("/calculator.wsdl");

	@Test
	public void readsOneMethodPerOperationTypedFromTheParts() throws Exception {
		WebServiceProxy proxy = WebServiceProxy.getServiceAt(WSDL, null, false);
		// Passes only if reset was read, since getMethod throws for unknown names.
		proxy.getMethod("reset");
		try {
			// add takes the two parts of its input message
			proxy.getMethod("add").invoke(new Object[] { Integer.valueOf(1) });
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(Text.get(Text.noOfParamNotMatch) + "add", e.getMessage());
		}
		try {
			proxy.getMethod("subtract");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals(Text.get(Text.methodNotFound) + "subtract", e.getMessage());
		}
	}

	@Test
	public void faultyDefinitionsFailAsTheySay() throws Exception {
		// The \A delimiter makes next return the whole file as one string.
		String wsdl = new Scanner(WSDL.openStream(), "UTF-8").useDelimiter("\\A").next();
		String sum = "<part name=\"sum\" type=\"xsd:int\"/>";
		// (?s) lets .* span lines, so everything from the first <service to the last </service> is
		// removed.
		assertFails(Text.get(Text.serviceNotDefined), wsdl.replaceAll("(?s)<service .*</service>", ""), null);
		assertFails(Text.get(Text.unknownMessage) + "addResponse",
				wsdl.replace("<message name=\"addResponse\">", "<message name=\"sumResponse\">"), null);
		// Doubling the sum part gives the response message two parts, which fails as too many
		// return types.
		assertFails(Text.get(Text.tooManyReturnTypes), wsdl.replace(sum, sum + sum), null);
		assertFails(Text.get(Text.unknownNamespace) + "xs", wsdl.replace(sum, sum.replace("xsd:", "xs:")), null);
		// An empty factory has no codec for the WSDL's encoding style, so typing the first part
		// fails.
		assertFails(Text.get(Text.nullCodec) + SoapEncodingCodec.SOAP_ENC, wsdl, new CodecFactory());

		SoapEncodingCodec strict = new SoapEncodingCodec();
		// With generic XML off, a type the codec cannot map does not fall back to XMLizable, so
		// tns:money is an unknown type.
		strict.useGenericXML(false);
		CodecFactory factory = new CodecFactory();
		strict.register(factory);
		assertFails(Text.get(Text.unknownType) + "{urn:calculator}money",
				wsdl.replace(sum, sum.replace("xsd:int", "tns:money")), factory);
	}

	private static void assertFails(String message, String wsdl, CodecFactory factory) throws Exception {
		// Each variant is written to a temporary file because getServiceAt reads from a URL.
		File file = File.createTempFile("faulty", ".wsdl");
		file.deleteOnExit();
		OutputStream out = new FileOutputStream(file);
		out.write(wsdl.getBytes("UTF-8"));
		out.close();
		try {
			WebServiceProxy.getServiceAt(file.toURI().toURL(), factory, false);
			fail(message);
		} catch (Exception e) {
			// Any exception counts; only its message is compared.
			assertEquals(message, e.getMessage());
		}
	}
}
