/*
 * Resolves JNDI lookups of WSDL URLs into SOAP service proxies, so a client can reach a web
 * service through the standard naming API. lookup parses the name as a URL and builds a
 * WebServiceProxy using the codec factory and verbosity held in the environment. It then passes
 * the security principal and credentials to the proxy and, when an interface is configured, wraps
 * the proxy in an implementation of that interface. The environment table is the only state shared
 * between calls, and it is read again at each lookup, so later addToEnvironment calls affect later
 * lookups. Binding, renaming, listing, name composition and subcontext operations all throw
 * OperationNotSupportedException.
 */
package weblogic.soap.http;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;

import org.xml.sax.SAXException;

import weblogic.soap.WebServiceProxy;
import weblogic.soap.codec.CodecFactory;

/**
 * This is a JNDI compliant Context for Soap services.
 * @see weblogic.soap.http.SoapInitialContextFactory
 */
public class SoapContext implements javax.naming.Context {

	// used by soap contexts
    private Hashtable env;
    /**
     * One parser instance is shared and returned for every name passed to getNameParser.
     */
    private SoapNameParser nameParser = new SoapNameParser();

	/**
	 * pass in a SOAP interface class (or its name) from Hashtable
	 */
	public static final String INTERFACE = "weblogic.soap.wsdl.interface";

	/**
	 * true to enable verbose output
	 */
	public static final String VERBOSE = "weblogic.soap.verbose";

	/**
	 * pass in a codec factory from Hashtable
	 */
	public static final String CODEC_FACTORY = "weblogic.soap.encoding.factory";

    /**
     * create new WebService context
     */
	public SoapContext(Hashtable environment) {
        // Cloned so that later changes to the caller's table do not reach this context;
        // Hashtable.clone is shallow, so keys and values themselves are shared. A null environment
        // stays null, and every read of env below treats it as empty.
        env = environment != null ? (Hashtable) environment.clone() : null;
    }

    public Object addToEnvironment(String propName, Object propValue) throws NamingException {
        // Lazily creates the table after a null environment or after close(), so properties can be
        // added at any time; returns the previous value for the key, or null.
        if (env == null) env = new Hashtable();
        return env.put(propName, propValue);
    }

    public void bind(String name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void bind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void close() throws NamingException {
        // Only drops the environment; a lookup after close still works with defaults: no codec
        // factory, no credentials and verbose off.
        env = null;
    }

    public String composeName(String name, String prefix) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public Name composeName(Name name, Name prefix) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public javax.naming.Context createSubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public javax.naming.Context createSubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void destroySubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    /**
     * Values are cast to String, so entries read through here must be stored as strings. Returns
     * dflt when there is no environment or the key is absent; for example, with VERBOSE unset,
     * getEnvValue(VERBOSE, "false") gives "false".
     */
    private String getEnvValue(String key, String dflt) {
        String value = null;
        if (env != null) value = (String) env.get(key);
        return value == null ? dflt : value;
    }

    public Hashtable getEnvironment() throws NamingException {
        if (env == null) env = new Hashtable();
        // Returns a copy, so callers cannot change this context's environment through the result;
        // a null environment is first replaced by an empty table.
        return (Hashtable) env.clone();
    }

    public String getNameInNamespace() throws NamingException {
        return "";
    }

    public NameParser getNameParser(String name) throws NamingException {
        return nameParser;
    }

    public NameParser getNameParser(Name name) throws NamingException {
        // Delegates to the string form, which ignores the name and returns the shared parser.
        return getNameParser(name.toString());
    }

    public NamingEnumeration list(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration list(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public NamingEnumeration listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public Object lookup(String name) throws NamingException {
        try {
            // The JNDI name must be a full URL; a string without a known protocol raises
            // MalformedURLException, which is reported as a NamingException below.
            URL url = new URL(name);
            // new Boolean(String) is true only for "true" ignoring case, so "TRUE" turns verbose
            // output on, while "yes" or "1" leave it off.
            Boolean verbose = new Boolean(getEnvValue(VERBOSE, "false"));
            WebServiceProxy serviceAt = WebServiceProxy.getServiceAt(url,
                    (env == null) ? null : (CodecFactory) env.get(CODEC_FACTORY), verbose.booleanValue());

            // set the userName & password
            setCredentials(serviceAt);

            // check to see if a SOAP interface class has been passed in
            Object classOrName = (env == null) ? null : env.get(INTERFACE);
            // INTERFACE may hold either a Class or a class name. After the branch below, at most
            // one of these two is set, and neither is set when the key is missing.
            Class interfaceClass = null;
            String interfaceName = null;

            if (classOrName instanceof Class) {
                interfaceClass = (Class) classOrName;
            } else {
                interfaceName = (String) classOrName;
            }

            if (interfaceClass == null && interfaceName != null) {
                // A class name is resolved through the thread's context class loader, so that
                // interfaces visible to the calling application can be found; when the thread has
                // no such loader, the loader of this class is used instead.
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) loader = this.getClass().getClassLoader();
                interfaceClass = loader.loadClass(interfaceName);
            }

            // With an interface, the caller receives what WebServiceProxy.implementInterface
            // builds for it around the proxy; without one, the plain WebServiceProxy is returned.
            if (interfaceClass != null) {
                return WebServiceProxy.implementInterface(interfaceClass, serviceAt);
            } else {
                return serviceAt;
            }
        } catch (ClassNotFoundException cnfe) {
            throwNamingException("Class not found ", cnfe);
        } catch (MalformedURLException mue) {
            // Must come before the IOException catch, because MalformedURLException is a subclass
            // of IOException and would otherwise be unreachable here.
            throwNamingException("unknown protocol ", mue);
        } catch (SAXException saxe) {
            throwNamingException("unable to parse ", saxe);
        } catch (IOException ioe) {
            throwNamingException("i/o failed ", ioe);
        }
        // Each catch above ends in throwNamingException, which always throws, but Java still needs
        // the method to end in a return or a throw.
        throw new NamingException("unknown exception");
    }

    public Object lookup(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public Object lookupLink(String name) throws NamingException {
        // No link is followed separately; a link lookup is an ordinary lookup.
        return lookup(name);
    }

    public Object lookupLink(Name name) throws NamingException {
        return lookup(name.toString());
    }

    public void rebind(String name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void rebind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public Object removeFromEnvironment(String propName) throws NamingException {
        // Returns the removed value, or null when the key is absent or there is no environment.
        return env != null ? env.remove(propName) : null;
    }

    public void rename(String oldName, String newName) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException();
    }

    private void setCredentials(WebServiceProxy serviceAt) {
        // Uses the SECURITY_PRINCIPAL and SECURITY_CREDENTIALS keys inherited from Context; when
        // they are absent, a null user name and a null password are set on the proxy.
        serviceAt.setUserName(getEnvValue(SECURITY_PRINCIPAL, null));
        serviceAt.setPassword(getEnvValue(SECURITY_CREDENTIALS, null));
    }

    /**
     * The message is the prefix followed directly by the exception's toString, and the original
     * exception is kept as the root cause so callers can reach it through getRootCause.
     */
    private void throwNamingException(String message, Throwable exception) throws NamingException {
        NamingException e = new NamingException(message + exception);
        e.setRootCause(exception);
        throw e;
    }

    public void unbind(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    public void unbind(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }
}
