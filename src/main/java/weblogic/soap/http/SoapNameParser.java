package weblogic.soap.http;

import java.util.Properties;

import javax.naming.CompoundName;
import javax.naming.Name;
import javax.naming.NameParser;
import javax.naming.NamingException;

/**
 * Names are URLs in one flat namespace, so a parsed name is the whole URL as its one component.
 */
public class SoapNameParser implements NameParser {
	private static final Properties syntax = new Properties();

	static {
		// A flat syntax splits nothing, so a URL with its slashes and query stays one component.
		syntax.put("jndi.syntax.direction", "flat");
	}

	public Name parse(String name) throws NamingException {
		return new CompoundName(name, syntax);
	}
}
