/*
 * Maps Java values to and from SOAP-encoded XML. When reading, decode builds a Type from an
 * element's xsi:null, xsi:type and SOAP-ENC:arrayType attributes and turns it into a Class through
 * the convert overloads. It then parses schema-typed text with a valueOf method, fills a bean
 * through its JavaBeans setters, or lets an XMLizable read its own content. When writing, encode
 * derives a Type from the object's class and writes an element with optional type markup,
 * recursing over bean properties and array items. Lazily built lookup tables, the bean mappings
 * and a BeanInfo cache are held in the instance and shared by both directions.
 */
package weblogic.soap.codec;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.xml.sax.SAXException;

import weblogic.soap.xml.XMLObject;
import weblogic.soap.xml.XMLizable;

import weblogicx.xml.stream.StartElementEvent;
import weblogicx.xml.stream.XMLEventStream;
import weblogicx.xml.stream.helpers.TextBuilder;

public class SoapEncodingCodec implements Codec
{
	/**
	 * Reading accepts schema types from the 1999, 2000 and 2001 namespaces, but convert(Class)
	 * only ever produces types tagged with XSD_1999.
	 */
	public static final String SOAP_ENV     =
		"http://schemas.xmlsoap.org/soap/envelope/";
	public static final String SOAP_ENC     =
		"http://schemas.xmlsoap.org/soap/encoding/";	

	public static final String XSD_1999     =
		"http://www.w3.org/1999/XMLSchema";
	public static final String XSI_1999     =
		"http://www.w3.org/1999/XMLSchema-instance";
	public static final String XSD_2000     =
		"http://www.w3.org/2000/XMLSchema";
	public static final String XSI_2000     =
		"http://www.w3.org/2000/XMLSchema-instance";

	public static final String XSD_2001     =
		"http://www.w3.org/2001/XMLSchema";
	public static final String XSI_2001     =
		"http://www.w3.org/2001/XMLSchema-instance";
		
	/**
	 * beanMap maps a Type to a class name and classMap maps the name back; addBeanMapping creates
	 * both together, so a null beanMap means no mappings exist.
	 */
	private Map beanMap;
	private Map classMap;

	/**
	 * Guarded by its own lock, because getBeanInfo is not synchronized on the codec.
	 */
	private Map beanInfoCache = new HashMap();
	/**
	 * When true, convert(Type) falls back to XMLizable for unknown types, so decode builds a
	 * generic XMLObject instead of returning null.
	 */
	private boolean useGenericXML = true;
	/**
	 * Controls xsi:type attributes on scalars, beans and typed nulls; the SOAP-ENC:arrayType
	 * attribute on arrays is written regardless.
	 */
	private boolean writeTypeInfo = true;
	/**
	 * When false, writeQName strips any prefix from element names.
	 */
	private boolean writeQualifiedName = true;

	private boolean debug;
	
	private static final String SOAP_PREFIX     =
		"SOAP-ENV";
	private static final String ENCODING_PREFIX =
		"SOAP-ENC";

	/*
	 * Mapping type name to valueOf method
	 * The methods are for XML primitive types, eg int.
	 */
	private Map type2methods;

	/**
	 * Both tables are built on first use inside synchronized convert methods, so only one thread
	 * creates each.
	 */
	private Map xsd2java;
	private Map java2xsd;

	public SoapEncodingCodec()
	{
		if (debug)
			System.err.println("<Info> SoapEncodingCodec debug enabled");

	}
	/*
	 * Auto-mapping of java beans
	 */
	public void addBeanMapping(Type type, String classname)
	{
		// A repeated type or class name overwrites the earlier entry in its map.
		if (beanMap == null)
		{
			beanMap = new HashMap();
			classMap = new HashMap();
		}

		beanMap.put(type, classname);
		classMap.put(classname, type);
	}

	/*
	 * Get the type information for a Java class.
	 * XMLizable maps to the generic xml type, unknown beans
	 * get a "java:" namespace built from their package.
	 */
	public synchronized Type convert(Class clazz)
	{
		// A one-dimensional array maps to an ArrayType of its component's Type. Nested arrays such
		// as int[][] give null.
		if (clazz.isArray())
		{
			Class c2 = clazz.getComponentType();
			if (c2.isArray())
				return null;
			Type t = convert(c2);
			if (t == null)
			{
				if (debug)
					System.out.println(
						"<Info> Could not convert array of " + c2.getName());
				return null;
			}
			// The count 0 is not used when writing, because the array encode takes the real length
			// from Array.getLength.
			return new ArrayType(t, 0);
		}
		// Only the XMLizable interface itself matches here; an implementing class falls through to
		// the bean path and gets a java: type.
		if (clazz == XMLizable.class)
		{
			return Type.GENERIC_XML;
		}

		// Boxed and primitive classes share names, so both int and Integer map to the schema type
		// int.
		if (java2xsd == null)
		{
			java2xsd = new HashMap();
			java2xsd.put(Integer.class, "int");
			java2xsd.put(Boolean.class, "boolean");
			java2xsd.put(Float.class, "float");
			java2xsd.put(Long.class, "long");
			java2xsd.put(Short.class, "short");
			java2xsd.put(Double.class, "double");
			java2xsd.put(String.class, "string");

			java2xsd.put(int.class, "int");
			java2xsd.put(boolean.class, "boolean");
			java2xsd.put(float.class, "float");
			java2xsd.put(long.class, "long");
			java2xsd.put(short.class, "short");
			java2xsd.put(double.class, "double");

			java2xsd.put(Object.class, "anyType");
		}

		// Lookup order is the schema table, then an explicit bean mapping by class name, then a
		// type derived from the package.
		String xsdType = (String) java2xsd.get(clazz);
		if (xsdType == null)
		{
			Type type = null;
			if (classMap != null)
				type = (Type) classMap.get(clazz.getName());
			
			if (type != null)
				return type;
			
			String classname = clazz.getName();
			// For example, a.b.Order becomes Type("java:a.b", "Order"). A class in the default
			// package yields null, and encode then returns false.
			int dot = classname.lastIndexOf(".");
			if (dot == -1)
			{
				if (debug)
					System.err.println("<Info> No package on java bean: " + classname);
				return null;
			}
			else
			{
				String pkg = classname.substring(0, dot);
				classname = classname.substring(dot+1);

				type = new Type("java:" + pkg, classname);
			}
			return type;
		}
		else
		{
			// Always the XSD_1999 constant, which the identity comparisons in encode and
			// encodeNullWithType match against.
			return new Type(XSD_1999, xsdType);		
		}
	}

	public synchronized Object convert(String s, Type type) throws SAXException
	{
		Method m = null;
		try
		{
			if (type2methods == null)
			{
				type2methods = new HashMap();
				type2methods.put("int", Integer.class.getMethod("valueOf", new Class[] { String.class }));
				type2methods.put("boolean", Boolean.class.getMethod("valueOf", new Class[] { String.class }));
				type2methods.put("float", Float.class.getMethod("valueOf", new Class[] { String.class }));
				type2methods.put("long", Long.class.getMethod("valueOf", new Class[] { String.class }));
				type2methods.put("short", Short.class.getMethod("valueOf", new Class[] { String.class }));
				type2methods.put("double", Double.class.getMethod("valueOf", new Class[] { String.class }));
			}
			m = (Method) type2methods.get(type.getType());
			if (m == null)
				return s;
			// valueOf is static, so invoke ignores the receiver argument; for type int and text
			// "42", the result is Integer 42.
			return m.invoke(convert(type), new Object[] {s});
		}
		catch (Exception e)
		{
			// Text that does not parse, such as "abc" for int, surfaces as an invocation failure
			// and is rethrown as a SAXException carrying the cause.
			e.printStackTrace();
			throw new SAXException("Could not convert " + s + " to " + type + " through " + m, e);
		}
	}

	public synchronized Class convert(Type type)
	{
		// special type
		if (type == Type.EMPTY_TYPE)
			return String.class;

		// An array type yields the class of its element, not an array class; the array decode uses
		// it as the component type for Array.newInstance.
		if (type instanceof ArrayType)
		{
			ArrayType array = (ArrayType) type;
			return convert(array.getBase());
		}

		if (xsd2java == null)
		{
			xsd2java = new HashMap();
			xsd2java.put("int", Integer.class);
			xsd2java.put("boolean", Boolean.class);
			xsd2java.put("float", Float.class);
			xsd2java.put("long", Long.class);
			xsd2java.put("short", Short.class);
			xsd2java.put("double", Double.class);
			xsd2java.put("string", String.class);

			xsd2java.put("anyType", Object.class);
		}

		// The lookup uses only the local name, not the namespace URI.
		Class clazz = (Class) xsd2java.get(type.getType());

		if (clazz == null)
		{
			// an open bean, the package name is in the uri
			String uri = type.getURI();
			// The URI needs at least one character after "java:"; Type("java:a.b", "Order") loads
			// a.b.Order. A load failure is swallowed and the explicit bean mapping is tried next.
			if ((uri.startsWith("java:")) && (uri.length() > 5))
			{
				String pkg = uri.substring(5);
				String classname = type.getType();
				try
				{
					clazz = loadClass(pkg + "." + classname);
				}
				catch (Exception e)
				{
					if (debug)
						System.err.println(
							"<Info> Did not find class "
								+ pkg
								+ "."
								+ classname
								+ ": "
								+ e);
				}
			}

			// auto-mapped
			if (clazz == null)
			{			
				// The bean map is keyed by the whole Type as registered with addBeanMapping.
				String classname = null;
				if (beanMap != null)
					classname = (String) beanMap.get(type);
				
				if (classname != null)
				{
					try
					{
						clazz = loadClass(classname);
					}
					catch (Exception e)
					{
						if (debug)
							System.err.println(
								"<Info> Did not find class "
									+ classname
									+ ": "
									+ e);
					}
				}
			}
		}

		// With the fallback on, this method never returns null; null comes back only when the
		// fallback is off and nothing matched.
		if ((useGenericXML) && (clazz == null))
			clazz = XMLizable.class;

		return clazz;
	}

	/*
	 * Decode the current element into an object.
	 */
	public Object decode(XMLEventStream stream,
						 StartElementEvent event) throws SAXException
	{

		// look for NULL
		if (("1".equals(event.getAttributes().getValue(XSI_2001, "null")))
			|| ("1".equals(event.getAttributes().getValue(XSI_2000, "null")))
			|| ("1".equals(event.getAttributes().getValue(XSI_1999, "null"))))
		{
			// null="1" in any of the three schema-instance namespaces yields the NULL marker;
			// other values such as "true" are not treated as null.
			return Codec.NULL;
		}

		Type type = getType(event);
		// Without an expected class, the class comes entirely from the element's own type
		// attributes.
		Class clazz = convert(type);

		// No class can be found only when the generic XML fallback is off; in that case the
		// element is not decoded and null is returned.
		if (clazz == null)
		{
			if ((event.getNamespaceURI().equals(SOAP_ENC))
					&& (null == convert(new Type(XSD_1999, event.getName()))))
			{
				return null;
			}
			return null;
		}
		else
			return decode(stream, event, clazz, type);
	}

	public Object decode(XMLEventStream stream,
						 StartElementEvent event,
						 Class clazz) throws SAXException
	{
		// is SOAP-NULL?
		if (("1".equals(event.getAttributes().getValue(XSI_2001, "null")))
			|| ("1".equals(event.getAttributes().getValue(XSI_2000, "null")))
			|| ("1".equals(event.getAttributes().getValue(XSI_1999, "null"))))
		{
			return Codec.NULL;
		}

		// The expected class gives the default type; a class that cannot be typed (default
		// package, nested array) makes this return null.
		Type defType = convert(clazz);
		if (defType == null)
			return null;

		Type type = getType(event);
		// For an expected array class, the component type is the candidate for each value.
		Class inner = clazz.isArray() ? clazz.getComponentType() : clazz;

		// An explicit xsi:type or arrayType replaces the default type, but its class replaces the
		// expected one only when it is a subtype. For example, with Object expected and xsi:type
		// xsd:int, Integer is used, while with String expected the class stays String.
		if (type != Type.EMPTY_TYPE)
		{
			defType = type;
			Class cls = convert(type);
			if (cls != null)
			{
				if (inner.isAssignableFrom(cls))
				{
					inner = cls;
				}
			}
		}
		return decode(stream, event, inner, defType);
	}

	private Object decode(XMLEventStream stream,
    								 StartElementEvent event,
    								 Class clazz,
    								 ArrayType origType) throws SAXException
    {
        try
        {
			// The count comes from arrayType. An array element without arrayType, decoded against
			// an expected array class, keeps the count 0 from convert(Class) and yields an empty
			// array.
			int n = origType.getNumber();
			// the items are read before the array is made, so the declared size takes no memory
			ArrayList items = new ArrayList();
			for (int index = 0; index < n; index++)
			{
				// Fewer child elements than declared raise an error; children beyond the count are
				// not read here.
				if (!stream.hasStartElement())
					throw new SAXException("Did not find the " + index
										   + " item for the array: " + origType);
				// Same per-child sequence as populateBean: take the sub-stream, consume the
				// child's start event, decode, then end that child by name and namespace.
				XMLEventStream substream = stream.getSubElementStream();
				StartElementEvent e = stream.startElement();
				// Each item goes through the public three-argument decode, so it can carry its own
				// xsi:type or xsi:null.
				items.add(decode(substream, e, clazz));
				stream.endElement(e.getName(), e.getNamespaceURI());
			}
			// Primitive schema types decode to wrapper classes, so arrayType xsd:int[3] gives an
			// Integer[3].
			Object obj = Array.newInstance(clazz, n);
			for (int index = 0; index < n; index++)
				Array.set(obj, index, items.get(index));
			// Closes the array element itself after all of its items.
			stream.endElement(event.getName(), event.getNamespaceURI());
			return obj;
        }
        catch (Exception e)
        {
        	e.printStackTrace();
            throw new SAXException("Could not decode array: " + origType, e);
        }
    }

	/*
	 * Decode the object.
	 * Here we expect the stream to be exactly at the value.
	 */
	private Object decode(XMLEventStream stream,
						 StartElementEvent event,
						 Class clazz,
						 Type type) throws SAXException 
	{
		// Consumes the value's start event; null means the stream holds no element.
		if (stream.startElement() == null)
			throw new SAXException("Could not find starting element");

		// an array ?
		if (type instanceof ArrayType)
		{
			return decode(stream, event, clazz, (ArrayType) type);
		}

		// Untyped and schema-typed values are read as text: <n xsi:type='xsd:int'>7</n> gives
		// Integer 7, and an untyped element gives its String.
		if ((type == Type.EMPTY_TYPE)
			|| (type.getURI().equals(XSD_2001))
			|| (type.getURI().equals(XSD_2000))
			|| (type.getURI().equals(XSD_1999)))
		{
			String value = TextBuilder.process(stream);
			Object o = convert(value, type);
			// no value: hand back the class as a typed null
			if (o == null)
				return clazz;
			return o;
		}

		// newInstance swaps the XMLizable interface for XMLObject, so generic elements read
		// themselves.
		Object bean = newInstance(clazz);
		if (bean instanceof XMLizable)
		{
			((XMLizable)bean).readXML(stream);
		}
		else
		{
			populateBean(bean, stream, event);
		}
		return bean;
	}

	/**
	 * Encoded version 
	 */
	public boolean encode(Writer writer, String ELEMENT, Object object)
		throws SAXException, IOException
	{
		// do we have a good null type
		if (object == null)
		{
			// A plain null carries no type information, so Util writes a bare null element.
			return Util.encodeNull(writer, ELEMENT);
		}

		if (object instanceof Class)
		{
			// A Class value stands for a typed null, matching what decode returns when text
			// conversion yields nothing.
			return encodeNullWithType(writer, ELEMENT, (Class) object);
		}

		Class clazz = object.getClass();
		Type type = convert(clazz);
		// false signals that no type could be derived (default-package class or nested array);
		// nothing has been written yet.
		if (type == null)
			return false;

		if (type instanceof ArrayType)
		{
			return encode(writer, ELEMENT, (ArrayType) type, object);
		}

		// write them
		//
		writer.write("<");
		writeQName(writer, ELEMENT);

		// These identity checks hold because convert(Class) returns the XSD_1999 constant itself
		// for every schema type.
		if ((type.getURI() == XSD_2001)
			|| (type.getURI() == XSD_2000)
			|| (type.getURI() == XSD_1999))
		{

			// When the element name is already SOAP-ENC:<type>, as the array encode names schema
			// items, the name carries the type and xsi:type is left out.
			if (!ELEMENT.equals(ENCODING_PREFIX + ":" + type.getType()))
			{
				if (writeTypeInfo)
				{
					writer.write(" xsi:type='xsd:");
					writer.write(type.getType());
					writer.write("'");
				}
			}

			writer.write(">");
			// The value's toString text is escaped by Util.writeEncoded.
			Util.writeEncoded(writer, object.toString());
		}
		else
		{
			// An XMLizable writes its own content with no type attribute.
			if (object instanceof XMLizable)
			{
				writer.write(">");
				((XMLizable)object).writeXML(writer);
			}
			else
			{
				try
				{
					if (writeTypeInfo)
					{
						// The bean prefix is bound on the same element, for example
						// xsi:type='bean:Order' xmlns:bean='java:a.b'.
						writer.write(" xsi:type='bean:");
						writer.write(type.getType());
						writer.write("' xmlns:bean='");
						writer.write(type.getURI());
						writer.write("'");
					}
					writer.write(" >");

					// Introspection stops at Object, so getClass is not a property; each property
					// becomes a child named after it. A false return for a value that cannot be
					// typed is not checked, so that property is simply left out.
					PropertyDescriptor[] props = getBeanInfo(clazz).getPropertyDescriptors();
					PropertyDescriptor prop;
					String propname;
					Method read;
					for (int i = 0; i < props.length; ++i)
					{
						prop = props[i];
						propname = prop.getName();
						read = prop.getReadMethod();

						encode(writer, propname, read.invoke(object));
					}
				}
				catch (Exception e)
				{
					// Any reflection or nested encoding failure is reported against the bean's
					// class.
					throw new SAXException(
						"Could not get properties for " + clazz,
						e);
				}
			}
		}

		writer.write("</");
		writeQName(writer, ELEMENT);
		writer.write(">");

		return true;
	}

	/**
	 * Array-type version.
	 */
	private boolean encode(
		Writer writer,
		String ELEMENT,
		ArrayType type,
		Object object)
		throws SAXException, IOException
	{
		// Array.getLength works for primitive arrays too, and Array.get later boxes each item.
		int size = Array.getLength(object);
		writer.write("<");
		writeQName(writer, ELEMENT);

		// write the array data
		if ((type.getURI().equals(XSD_2001))
			|| (type.getURI().equals(XSD_2000))
			|| (type.getURI().equals(XSD_1999)))
		{
			writer.write(" ");
			writer.write(ENCODING_PREFIX);
			writer.write(":arrayType='xsd:");
		}
		else
		{

			writer.write(" xmlns:bean='");
			writer.write(type.getURI());
			writer.write("' ");
			writer.write(ENCODING_PREFIX);
			writer.write(":arrayType='bean:");
		}
		writer.write(type.getType());
		writer.write("[");
		writer.write(String.valueOf(size));
		writer.write("]'>");

		// write each item
		for (int i = 0; i < size; ++i)
		{
			if (Array.get(object, i) == null)
			{
				// Null items are written as an element named "null".
				Util.encodeNull(writer, "null");
			}
			else if (
				(type.getURI().equals(XSD_2001))
					|| (type.getURI().equals(XSD_2000))
					|| (type.getURI().equals(XSD_1999)))
			{
				// Schema items are named SOAP-ENC:<type>, which makes encode omit their xsi:type.
				encode(
					writer,
					ENCODING_PREFIX
						+ ":"
						+ type.getType(),
					Array.get(object, i));
			}
			else
			{
				// Bean items are named "item" and carry their own xsi:type.
				encode(writer, "item", Array.get(object, i));
			}
		}

		// and the end of the item
		writer.write("</");
		writeQName(writer, ELEMENT);
		writer.write(">");

		return true;
	}

	private boolean encodeNullWithType(
		Writer writer,
		String ELEMENT,
		Class clazz)
		throws IOException
	{
		// Uses the same class-to-type rules as encode, so an unmappable class returns false before
		// anything is written.
		Type type = convert(clazz);
		if (type == null)
			return false;

		writer.write("<");
		writeQName(writer, ELEMENT);

		// Matches the null="1" test decode applies, provided the xsi prefix is bound to one of the
		// schema-instance namespaces.
		writer.write(" xsi:null='1'");

		if ((type.getURI() == XSD_2001)
			|| (type.getURI() == XSD_2000)
			|| (type.getURI() == XSD_1999))
		{

			// The type attribute is skipped only when the element name is SOAP-ENV:<type>.
			if (!ELEMENT.equals(SOAP_PREFIX + ":" + type.getType()))
			{
				if (writeTypeInfo)
				{
					writer.write(" xsi:type='xsd:");
					writer.write(type.getType());
					writer.write("'");
				}
			}
		}
		else
		{
			if (writeTypeInfo)
			{
				writer.write(" xsi:type='bean:");
				writer.write(type.getType());
				writer.write("' xmlns:bean='");
				writer.write(type.getURI());
				writer.write("'");
			}
		}

		// Always written as an empty element with separate open and close tags.
		writer.write("></");
		writeQName(writer, ELEMENT);
		writer.write(">");

		return true;
	}

	private BeanInfo getBeanInfo(Class clazz) throws IntrospectionException
	{
		BeanInfo info;

		// The lock is held only for the map access; introspection runs outside it, so two threads
		// may both introspect a class and the later put wins.
		synchronized (beanInfoCache)
		{
			info = (BeanInfo) beanInfoCache.get(clazz);
		}

		if (info == null)
		{
			info = Introspector.getBeanInfo(clazz, Object.class);

			synchronized (beanInfoCache)
			{
				beanInfoCache.put(clazz, info);
			}
		}
		return info;
	}

	private Type getType(String namespace, Map prefixes, String val)
		throws SAXException
	{
		Type type;
		// A missing attribute gives EMPTY_TYPE, which decodes as plain text into a String.
		if (val == null)
		{
			type = Type.EMPTY_TYPE;
		}
		else
		{

			int n = val.indexOf(":");
			// An unprefixed name takes the element's own namespace; "int" inside a SOAP-ENC
			// element gives Type(SOAP_ENC, "int").
			if (n == -1)
			{
				type = new Type(namespace, val);
			}
			else
			{

				if (n == 0)
				{
					// A leading colon such as ":int" is rejected.
					throw new SAXException("Invalid empty namespace prefix: " + val);
				}
				else
				{
					// The prefix is resolved through the element's prefix map; "xsd:int" with xsd
					// bound to XSD_2001 gives Type(XSD_2001, "int").
					StringTokenizer st = new StringTokenizer(val, ":");
					String pre = st.nextToken();

					String namespace2 = (String) prefixes.get(pre);
					if (namespace2 == null)
					{
						throw new SAXException("Invalid namespace: " + pre);
					}
					else
					{
						String vtype = st.nextToken();
						if (vtype.indexOf(":") != -1)
						{
							throw new SAXException(
								"Invalid type name: "
									+ namespace2
									+ ":"
									+ vtype);
						}
						type = new Type(namespace2, vtype);
					}
				}
			}
		}
		// a message names no class to load: a java: type is read as generic XML, and the
		// class made is the one the caller or the bean's property expects
		if (type.getURI().startsWith("java:"))
			type = Type.GENERIC_XML;
		return type;
	}

	private Type getType(StartElementEvent event) throws SAXException
	{
		// Schema-instance namespaces are tried newest first; the first xsi:type found wins.
		String val = event.getAttributes().getValue(XSI_2001, "type");

		if (val == null)
			val = event.getAttributes().getValue(XSI_2000, "type");
		if (val == null)
			val = event.getAttributes().getValue(XSI_1999, "type");

		// check whether the type has been given 
		if ((val == null) 
			|| (isSoapArray(val, event)))
		{
			// If arrayType is absent, val is now null and the element is treated as untyped, even
			// when xsi:type said Array.
			val = event.getAttributes().getValue(SOAP_ENC, "arrayType");
			if (val != null)
			{
				// does the attribute value contain an array like Action[1] ?
				int bracket = val.indexOf("[");
				if (bracket == -1)
				{
					throw new SAXException("Not an array: " + val);
				}
				// For "xsd:int[3]", the type part is "xsd:int" and the count text is "3".
				String type = val.substring(0, bracket);

				int bracket2 = val.indexOf("]");
				if (bracket2 == -1)
				{
					throw new SAXException("Not an array: " + val);
				}
				String number = val.substring(bracket + 1, bracket2);
				try
				{
					// A multi-dimensional or empty count such as "2,3" or "" fails to parse and is
					// reported as unsupported.
					int n = Integer.parseInt(number);
					Type primitivetype =
						getType(
							event.getNamespaceURI(),
							event.getPrefixMap(),
							type);
					return new ArrayType(primitivetype, n);
				}
				catch (NumberFormatException e)
				{
					throw new SAXException(
						"Could not read arrayType (we do not support multi-dimensional arrays): "
							+ val
							+ ", "
							+ number,
						e);
				}
			}
		}
		return getType(event.getNamespaceURI(), event.getPrefixMap(), val);
	}

	private boolean isSoapArray(String val, StartElementEvent e)
	{
		// True only for a prefixed value ending in ":Array" whose prefix the element binds to
		// SOAP_ENC, such as "SOAP-ENC:Array".
		int sep = val.indexOf(":");
		if (sep == -1)
		{
			return false;
		}

		String prefix = val.substring(0, sep);
		if ((val.endsWith(":Array"))
			&& (SOAP_ENC.equals(e.getPrefixMap().get(prefix))))
		{
			return true;
		}

		return false;
	}
	
	private Class loadClass(String classname) throws ClassNotFoundException
	{
		Class c;
		// The thread's context loader is preferred; without one, Class.forName uses the loader
		// that defined this class.
		ClassLoader cl = Thread.currentThread().getContextClassLoader();
		if (cl == null)
		{
			c = Class.forName(classname);
		}
		else
		{
			c = cl.loadClass(classname);
		}
		return c;
	}

	private Object newInstance(Class clazz) throws SAXException
	{
		Object bean;
		try
		{
			// The interface cannot be instantiated, so XMLObject stands in for it.
			if (clazz == XMLizable.class)
			{
				clazz = XMLObject.class;
			}
			// Requires an accessible no-argument constructor.
			bean = clazz.newInstance();
		}
		catch (InstantiationException e)
		{
			throw new SAXException("Could not instantiate bean: " + clazz.getName(), e);
		}
		catch (IllegalAccessException e)
		{
			throw new SAXException("Could not access constructor: " + clazz.getName(), e);
		}
		return bean;
	}

	private void populateBean(Object bean,
								  XMLEventStream stream,
								  StartElementEvent event) throws SAXException
	{
		// loop through elements
		while (stream.hasStartElement())
		{
			XMLEventStream substream = stream.getSubElementStream();
			StartElementEvent e = stream.startElement();
			String current = null;

			try
			{
				String name = e.getName();

				PropertyDescriptor[] props = getBeanInfo(bean.getClass()).getPropertyDescriptors();
				Method write;
				for (int i = 0; i < props.length; ++i)
				{
					current = props[i].getName();
					if (name.equals(current))
					{
						// Decoding against the property's type lets an xsi:type in the message
						// narrow it to a subtype.
						Object value = decode(substream, e, props[i].getPropertyType());
						write = props[i].getWriteMethod();
						// The decoded value passes through Util.decodedValue before reaching the
						// setter.
						write.invoke(bean, new Object[] { Util.decodedValue(value) });
					}
				}
			}
			catch (Exception ex)
			{
				// current holds the last property name examined, which names the property being
				// set when decoding or the setter fails.
				throw new SAXException(
					"Could not set property "
						+ current
						+ " in "
						+ bean.getClass().getName(),
					ex);
			}
			// Closes the child whether or not a property matched it.
			stream.endElement(e.getName(), e.getNamespaceURI());
		}
	}

	public void register(CodecFactory factory)
	{
		// Registers for the SOAP encoding URI and for the empty encoding name.
		factory.register(SOAP_ENC, this);
		factory.register("", this);
	}

	public void useGenericXML(boolean use)
	{
		this.useGenericXML = use;
	}

	private void writeQName(Writer writer, String name) throws IOException
	{
		// With the flag off, "SOAP-ENC:int" is written as "int".
		if (!writeQualifiedName)
		{
			int n = name.indexOf(":");
			if (n != -1)
			{
				name = name.substring(n + 1, name.length());
			}
		}
		writer.write(name);
	}

	public void writeQualifiedName(boolean flag)
	{
		this.writeQualifiedName = flag;
	}

	public void writeTypeInfo(boolean flag)
	{
		this.writeTypeInfo = flag;
	}
}
