/*
 * Reads a WSDL document into a proxy holding the service's endpoint, credentials, codec factory
 * and one SoapMethod per operation, keyed by name. getServiceAt parses the document and lets the
 * parsed definition fill the proxy through addMethod and the setters. SoapMethod reads the
 * location, credentials, codecs and verbose flag back on every call. implementInterface wraps a
 * proxy so that calls on an interface reach its methods.
 */
package weblogic.soap;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.HashMap;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import weblogic.soap.codec.CodecFactory;
import weblogic.soap.codec.SoapEncodingCodec;
import weblogic.soap.util.Text;
import weblogic.soap.wsdl.WebServiceInvocationHandler;
import weblogic.soap.wsdl.binding.Definition;
import weblogic.xml.babel.parsers.BabelXMLEventStream;

import weblogicx.xml.stream.XMLEventStream;

/**
 * A SOAP service read from its WSDL: where it is, how to reach it, and one SoapMethod per
 * operation.
 */
public class WebServiceProxy {
	/**
	 * Sent by SoapMethod as HTTP Basic credentials, and only when userName is not null.
	 */
	private String userName;
	private String password;
	private String name;
	private String namespace;
	private URL location;
	private CodecFactory codecFactory;
	private boolean verbose;
	/**
	 * Operation name to SoapMethod; adding a second method under the same name replaces the first.
	 */
	private HashMap methods = new HashMap();

	private WebServiceProxy(CodecFactory codecFactory, boolean verbose) {
		this.codecFactory = codecFactory;
		this.verbose = verbose;
	}

	/**
	 * Reads the WSDL at the URL. A null factory means one with a SoapEncodingCodec registered.
	 */
	public static WebServiceProxy getServiceAt(URL wsdl, CodecFactory codecFactory, boolean verbose)
			throws IOException, SAXException {
		// Without a factory, one is built with only a SoapEncodingCodec registered.
		if (codecFactory == null) {
			codecFactory = new CodecFactory();
			new SoapEncodingCodec().register(codecFactory);
		}
		XMLEventStream document = new BabelXMLEventStream();
		InputStream in = wsdl.openStream();
		// The input is closed even when startDocument throws.
		try {
			document.startDocument(new InputSource(in));
		} finally {
			in.close();
		}
		WebServiceProxy proxy = new WebServiceProxy(codecFactory, verbose);
		// A faulty definition throws here, so no partly filled proxy is returned.
		Definition.parse(document).populate(proxy);
		return proxy;
	}

	/**
	 * A dynamic proxy of the interface whose calls go to the service's methods of the same names.
	 */
	public static Object implementInterface(Class interfaceClass, WebServiceProxy proxy) {
		// The proxy class is defined in the interface's own class loader.
		return Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class[] { interfaceClass },
				new WebServiceInvocationHandler(proxy));
	}

	public SoapMethod addMethod(String name, SoapType returnType, SoapType[] parameters) {
		SoapMethod method = new SoapMethod(this, name, returnType, parameters);
		methods.put(name, method);
		return method;
	}

	public SoapMethod getMethod(String name) {
		SoapMethod method = (SoapMethod) methods.get(name);
		if (method == null) {
			// An unknown name fails with the methodNotFound text followed by the name.
			throw new IllegalArgumentException(Text.get(Text.methodNotFound) + name);
		}
		return method;
	}

	public CodecFactory getCodecFactory() {
		return codecFactory;
	}

	public URL getLocation() {
		return location;
	}

	public String getPassword() {
		return password;
	}

	public String getUserName() {
		return userName;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setLocation(URL location) {
		this.location = location;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNamespace(String namespace) {
		this.namespace = namespace;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
