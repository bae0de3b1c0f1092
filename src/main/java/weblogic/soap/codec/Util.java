package weblogic.soap.codec;

import java.io.IOException;
import java.io.Writer;

public class Util
{
	/*
	 * Writes an empty element marked xsi:null='1'.
	 */
	public static boolean encodeNull(Writer writer, String ELEMENT) throws IOException
	{
		writer.write("<");
		writer.write(ELEMENT);
		// The xsi prefix must be bound by an enclosing element, as the SOAP envelope binds it.
		writer.write(" xsi:null='1'/>");
		return true;
	}

	/*
	 * The value a decoded object stands for: null for the codec's nulls, the NULL marker or a
	 * class standing for a typed null.
	 */
	public static Object decodedValue(Object decoded)
	{
		// Any Class result reads as null, so a decoded value is never a Class.
		return (decoded == Codec.NULL || decoded instanceof Class) ? null : decoded;
	}

	/*
	 * Writes text with &, <, > and " escaped.
	 */
	public static void writeEncoded(Writer writer, String s) throws IOException
	{
		// The apostrophe is written as is, so the output suits element text and double-quoted
		// attributes.
		for (int i = 0; i < s.length(); ++i)
		{
			char c = s.charAt(i);
			if (c == '&')
				writer.write("&amp;");
			else if (c == '<')
				writer.write("&lt;");
			else if (c == '>')
				writer.write("&gt;");
			else if (c == '"')
				writer.write("&quot;");
			else
				writer.write(c);
		}
	}
}
