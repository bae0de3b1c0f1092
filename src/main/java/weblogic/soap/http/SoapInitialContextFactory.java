package weblogic.soap.http;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.spi.InitialContextFactory;

/**
 * The InitialContextFactory is how a client can use a JNDI call for a SOAP call. 
 * <p>
 * For example:
 * 
 * <p><blockquote><pre>
 * Hashtable env = new Hashtable();
 * env.put( Context.INITIAL_CONTEXT_FACTORY, "weblogic.soap.http.SoapInitialContextFactory");
 * env.put( SoapContext.INTERFACE, Calculator.class);
 * 
 * Context ctx = new InitialContext(env);
 * String url = "http://localhost:7001/examples/CalculatorService?WSDL";
 * Calculator cc = (Calculator) ctx.lookup( url);
 * </pre></blockquote></p>
 */
public class SoapInitialContextFactory implements javax.naming.spi.InitialContextFactory {

	/**
	 * Each call returns a new context holding its own copy of the environment. A null environment
	 * is accepted.
	 */
	public Context getInitialContext( Hashtable environment) {
		return new SoapContext(environment);
	}
}
