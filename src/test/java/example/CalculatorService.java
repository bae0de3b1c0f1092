package example;

import org.apache.axis.MessageContext;

/**
 * The service that Axis hosts for the example and the tests.
 */
public class CalculatorService {
	public int add(int a, int b) { return a + b; }

	/**
	 * Division by zero throws ArithmeticException with "/ by zero", which the tests expect back in
	 * the faultstring.
	 */
	public int divide(int a, int b) { return a / b; }

	public String greet(String name) { return "Hello, " + name; }

	public Point negate(Point p) { return new Point(-p.getX(), -p.getY()); }

	/**
	 * The user name of the request's basic authentication.
	 */
	public String whoAmI() { return MessageContext.getCurrentContext().getUsername(); }
}
