/*
 * Runs the Calculator example end to end. start brings up Axis on a free loopback port with the
 * service deployed from calculator.wsdd. main looks up the WSDL URL through a JNDI context whose
 * interface key makes the lookup return a Calculator, calls three operations and stops the server
 * even if a call fails. The tests reuse start and wsdlUrl.
 */
package example;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.axis.configuration.FileProvider;
import org.apache.axis.transport.http.SimpleAxisServer;

import weblogic.soap.http.SoapContext;

/**
 * Starts Apache Axis with the Calculator service on a loopback port, calls it through JNDI and
 * stops it.
 */
public class CalculatorExample {
	public static void main(String[] args) throws Exception {
		SimpleAxisServer server = start();
		try {
			Hashtable env = new Hashtable();
			env.put(Context.INITIAL_CONTEXT_FACTORY, "weblogic.soap.http.SoapInitialContextFactory");
			env.put(SoapContext.INTERFACE, Calculator.class);

			Context ctx = new InitialContext(env);
			String url = wsdlUrl(server);
			Calculator cc = (Calculator) ctx.lookup(url);
			System.out.println("add(2, 3) = " + cc.add(2, 3));
			System.out.println("greet(\"world\") = " + cc.greet("world"));
			System.out.println("negate((1, 2)) = " + cc.negate(new Point(1, 2)));
		} finally {
			server.stop();
		}
	}

	/**
	 * Axis on a free loopback port, with the service of calculator.wsdd.
	 */
	public static SimpleAxisServer start() throws Exception {
		// Port 0 takes any free port, with a backlog of 50, bound to loopback so that only this
		// host can connect.
		ServerSocket socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		SimpleAxisServer server = new SimpleAxisServer();
		server.setServerSocket(socket);
		server.setMyConfig(new FileProvider(CalculatorExample.class.getResourceAsStream("calculator.wsdd")));
		// The generated WSDL then names the actual port as the service location, so clients that
		// read it post to this server.
		server.getAxisServer().setOption("axis.wsdlgen.serv.loc.url", serviceUrl(server));
		server.start(true);
		return server;
	}

	public static String wsdlUrl(SimpleAxisServer server) {
		return serviceUrl(server) + "?wsdl";
	}

	private static String serviceUrl(SimpleAxisServer server) {
		return "http://127.0.0.1:" + server.getServerSocket().getLocalPort() + "/axis/services/Calculator";
	}
}
