/*
 * Maps message keys to localized text from a resource bundle that is loaded once when the class
 * initializes, falling back to the key itself. Each constant is a key equal to its own name and is
 * passed to get to obtain text, such as the prefixes of the parse warnings printed by the WSDL
 * readers.
 */
package weblogic.soap.util;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * A collection of canned strings for the purpose of localizing messages.
 */
public class Text {
	public static final String initParamNotFound = "initParamNotFound";
	public static final String methodNotFound = "methodNotFound";
	public static final String nullCodec = "nullCodec";
	public static final String sendingXML = "sendingXML";
	public static final String receivingXML = "receivingXML";
	public static final String noOfParamNotMatch = "noOfParamNotMatch";
	public static final String wrongNoOfClasses = "wrongNoOfClasses";
	public static final String bindingWarning = "bindingWarning";
	public static final String bindingOperationWarning = "bindingOperationWarning";
	public static final String definitionWarning = "definitionWarning";
	public static final String unknownBinding = "unknownBinding";
	public static final String unknownMessage = "unknownMessage";
	public static final String unknownPortType = "unknownPortType";
	public static final String serviceNotDefined = "serviceNotDefined";
	public static final String tooManyReturnTypes = "tooManyReturnTypes";
	public static final String messageWarning = "messageWarning";
	public static final String operationWarning = "operationWarning";
	public static final String unknownType = "unknownType";
	public static final String unknownNamespace = "unknownNamespace";
	public static final String portWarning = "portWarning";
	public static final String operationNotFound = "operationNotFound";
	public static final String portTypeWarning = "portTypeWarning";
	public static final String portNotDefined = "portNotDefined";
	public static final String serviceWarning = "serviceWarning";

	/**
	 * Null when no bundle is found for the default locale; get then returns the keys unchanged.
	 */
	private static ResourceBundle bundle = create();

	/**
	 * Each call looks the bundle up again and does not update the cached field. When the bundle is
	 * missing, it prints a warning to standard error and returns null.
	 */
	public static ResourceBundle create() {
		try {
			// The bundle's base name is this class's name, looked up for the default locale.
			return ResourceBundle.getBundle(Text.class.getName(), Locale.getDefault());
		} catch (MissingResourceException e) {
			System.err.println("WARNING: unable to find Text.properties file, using default");
		}
		return null;
	}
	
	public static String get(String code) {
		String ret = null;
		
		if (bundle != null) {
			try {
				// A key missing from an existing bundle is not an error here: ret simply stays
				// null.
				ret = bundle.getString(code);
			} catch (MissingResourceException e) {
				// not localized: fall back to the code itself
			}
		}
		// For example, with no bundle available, get(Text.nullCodec) returns "nullCodec".
		return ret == null ? code : ret;
	}
}
