/*
 * Checks through reflection that every public constant of Text is a code with its own message, and
 * that Text.get returns an unknown code unchanged.
 */
package weblogic.soap.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class TextTest {
	@Test
	public void everyCodeHasAMessageAndAnUnknownCodeIsItself() throws Exception {
		Field[] fields = Text.class.getFields();
		for (int i = 0; i < fields.length; i++) {
			String code = (String) fields[i].get(null);
			assertNotEquals(code, Text.get(code));
		}
		assertEquals("noSuchCode", Text.get("noSuchCode"));
	}
}
