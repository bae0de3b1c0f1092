package weblogic.soap;

/**
 * A named value of a SOAP method, a parameter or the return, and the Java class it maps to.
 */
public class SoapType {
	private String name;
	/**
	 * The class the codec converts the part's type to; Void.TYPE marks a method with no return.
	 */
	private Class javaClass;

	public SoapType(String name, Class javaClass) {
		this.name = name;
		this.javaClass = javaClass;
	}

	public String getName() {
		return name;
	}

	public Class getJavaClass() {
		return javaClass;
	}
}
