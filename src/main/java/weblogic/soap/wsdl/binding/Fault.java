package weblogic.soap.wsdl.binding;

/**
 * A port type fault; only its message name is kept.
 */
public class Fault {
	/**
	 * Only the fault's message name.
	 */
	protected String message;

	public Fault(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
