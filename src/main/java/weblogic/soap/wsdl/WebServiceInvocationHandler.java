package weblogic.soap.wsdl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import weblogic.soap.WebServiceProxy;

/**
 * The WebServiceInvocationHandler implements the InvocationHandler so that for any
 * service you can generate a dynamic proxy. Thus if you do not want to use the
 * usual SOAP API's, you can define 'your own' interface, and it will
 * be implemented for you.
 */
public class WebServiceInvocationHandler implements java.lang.reflect.InvocationHandler {
	private final WebServiceProxy client;

	/**
	 * create a proxy for a web service that has been located
	 */
	public WebServiceInvocationHandler( WebServiceProxy client) {
		this.client = client;
	}

	/**
	 * route the SOAP service command from this handler to the WebServer
	 */
	public Object invoke( Object proxy, java.lang.reflect.Method method, Object[] args) throws Throwable {
		// The methods of Object are the proxy's own, not the service's.
		if (method.getDeclaringClass() == Object.class)
			return method.getName().equals( "equals") ? Boolean.valueOf( proxy == args[0]) : method.invoke( client, args);
		// Dispatch uses the Java method name only, so overloads share one SOAP method and
		// parameter types are ignored. Arguments are passed through unchanged, and are null for
		// no-argument methods.
		return client.getMethod( method.getName()).invoke( args);
	}
}
