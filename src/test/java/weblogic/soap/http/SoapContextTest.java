/*
 * Tests lookups through the JNDI context against the Calculator service that CalculatorExample
 * starts once for the class and stops after all tests. A lookup with an interface class or name
 * returns an implementation, and one without an interface returns a WebServiceProxy. Credentials
 * must reach the service as basic authentication. Verbose output and server faults are checked,
 * and the lookup errors tried must end in NamingExceptions whose messages start with the expected
 * text.
 */
package weblogic.soap.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.apache.axis.transport.http.SimpleAxisServer;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import example.Calculator;
import example.CalculatorExample;
import example.Point;
import weblogic.soap.WebServiceProxy;
import weblogic.soap.util.Text;

/**
 * Calls the Calculator service that Apache Axis hosts on a loopback port, through JNDI.
 */
public class SoapContextTest {
	/**
	 * Shared by all tests, since the server starts and stops once per class.
	 */
	private static SimpleAxisServer server;
	private static String url;

	@BeforeClass
	public static void start() throws Exception {
		server = CalculatorExample.start();
		url = CalculatorExample.wsdlUrl(server);
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	@Test
	public void interfaceClassCallsTheService() throws Exception {
		Calculator calculator = (Calculator) context(SoapContext.INTERFACE, Calculator.class).lookup(url);
		assertEquals(5, calculator.add(2, 3));
		assertEquals("Hello, Tom & <Jerry>", calculator.greet("Tom & <Jerry>"));
		assertEquals(new Point(-1, 2), calculator.negate(new Point(1, -2)));
	}

	@Test
	public void interfaceNameOrNoneCallsTheSameService() throws Exception {
		Calculator calculator = (Calculator) context(SoapContext.INTERFACE, "example.Calculator").lookup(url);
		assertEquals(7, calculator.add(3, 4));
		// Without an interface key the lookup yields the WebServiceProxy itself, whose invoke
		// returns the boxed result.
		WebServiceProxy proxy = (WebServiceProxy) context().lookup(url);
		assertEquals(Integer.valueOf(9), proxy.getMethod("add").invoke(new Object[] { Integer.valueOf(4), Integer.valueOf(5) }));
	}

	@Test
	public void credentialsReachTheServiceAsBasicAuthentication() throws Exception {
		Calculator calculator = (Calculator) context(SoapContext.INTERFACE, Calculator.class,
				Context.SECURITY_PRINCIPAL, "joe", Context.SECURITY_CREDENTIALS, "secret").lookup(url);
		assertEquals("joe", calculator.whoAmI());
		// Without credentials no Authorization header is sent, and the service reports no user
		// name.
		assertNull(((Calculator) context(SoapContext.INTERFACE, Calculator.class).lookup(url)).whoAmI());
	}

	@Test
	public void verbosePrintsTheRequestAndTheResponse() throws Exception {
		Calculator calculator = (Calculator) context(SoapContext.INTERFACE, Calculator.class,
				SoapContext.VERBOSE, "true").lookup(url);
		// System.out is swapped only around the call and restored in finally, because SoapMethod
		// prints its verbose output there.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			calculator.add(20, 22);
		} finally {
			System.setOut(out);
		}
		String text = printed.toString();
		// The argument element is named after the WSDL part a and typed through the xsd prefix
		// bound in the envelope.
		assertTrue(text, text.contains(Text.get(Text.sendingXML)) && text.contains("<a xsi:type='xsd:int'>20</a>"));
		// The response must be printed too, with the service's result 42 inside its return
		// element.
		assertTrue(text, text.contains(Text.get(Text.receivingXML)) && text.contains(">42</addReturn>"));
	}

	@Test
	public void serverFaultThrowsWithItsFaultString() throws Exception {
		Calculator calculator = (Calculator) context(SoapContext.INTERFACE, Calculator.class).lookup(url);
		try {
			// Integer division by zero throws ArithmeticException in the service, and its message
			// "/ by zero" comes back in the fault's faultstring.
			calculator.divide(1, 0);
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("/ by zero"));
		}
	}

	@Test
	public void lookupErrorsEndInNamingExceptions() throws Exception {
		// Opening and then closing a socket leaves a port with nothing listening, so the lookup's
		// connection to it fails.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		assertLookupFails("unknown protocol ", context(), "no url");
		assertLookupFails("Class not found ", context(SoapContext.INTERFACE, "example.Abacus"), url);
		assertLookupFails("i/o failed ", context(), "http://127.0.0.1:" + closed.getLocalPort() + "/?wsdl");
		// A properties file is not XML, so reading it as WSDL fails to parse.
		assertLookupFails("unable to parse ", context(), Text.class.getResource("Text.properties").toString());

		Context context = context();
		try {
			// The context only looks services up; bind and unbind are refused.
			context.bind(url, "service");
			fail();
		} catch (OperationNotSupportedException e) {
		}
		try {
			context.unbind(url);
			fail();
		} catch (OperationNotSupportedException e) {
		}
	}

	private static void assertLookupFails(String prefix, Context context, String name) {
		try {
			context.lookup(name);
			fail(prefix);
		} catch (NamingException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(prefix));
		}
	}

	/**
	 * Each pair of arguments is added to the environment as key and value after the initial
	 * context factory.
	 */
	private static Context context(Object... keysAndValues) throws NamingException {
		Hashtable env = new Hashtable();
		env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.soap.http.SoapInitialContextFactory");
		for (int i = 0; i < keysAndValues.length; i += 2) {
			env.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return new InitialContext(env);
	}
}
