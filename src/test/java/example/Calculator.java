package example;

import java.io.IOException;

/**
 * The Calculator service as a caller sees it.
 */
public interface Calculator {
	/**
	 * Method names match the WSDL operations; IOException carries faults and transport errors.
	 */
	int add(int a, int b) throws IOException;

	int divide(int a, int b) throws IOException;

	String greet(String name) throws IOException;

	Point negate(Point p) throws IOException;

	String whoAmI() throws IOException;
}
