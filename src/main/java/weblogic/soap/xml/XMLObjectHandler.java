/*
 * Answers calls on an interface proxy from an XMLObject's contents, so a bean-style interface can
 * read and write XML. invoke strips the first three letters of the method name and lowercases the
 * next to find the attribute or child element. String and primitive values map to attributes or
 * element text; other types map to child XMLObjects wrapped in further proxies.
 */
package weblogic.soap.xml;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class XMLObjectHandler implements InvocationHandler
{
    private XMLObject object;

    public XMLObjectHandler(XMLObject object)
    {
	this.object= object;
    }

    /**
     * A String or a missing value is returned as is; any other type needs a public constructor
     * taking one String, a primitive its wrapper's, and all failures become IllegalArgumentException.
     */
    private Object castTo (String value, Class clazz) {
	if (value == null || clazz == String.class) return value;
	// Maps a primitive to its wrapper by reading element zero of a one-element array. For int that
	// is an int[1] whose element is an Integer, so "42" becomes new Integer("42"). char has no
	// String constructor and fails.
	if (clazz.isPrimitive()) clazz = Array.get(Array.newInstance(clazz, 1), 0).getClass();
	try {
	    Constructor ctor = clazz.getConstructor (new Class [] { String.class });
	    return ctor.newInstance (new Object [] {value});
	} catch (NoSuchMethodException e) {
	  throw new IllegalArgumentException (e.getMessage());
      } catch (InstantiationException e) {
          throw new IllegalArgumentException (e.getMessage());
      } catch (IllegalAccessException e) {
          throw new IllegalArgumentException (e.getMessage());
      } catch (InvocationTargetException e) {
          throw new IllegalArgumentException (e.getMessage());
      }
    }

    /**
     * Drops the first three characters and lowercases the next, so getFooBar gives fooBar; a name
     * of three characters or fewer throws StringIndexOutOfBoundsException.
     */
    private String getJavaStyleName(String originalName)
    {
        String javaPart= originalName.substring(3, originalName.length());

        char firstChar= Character.toLowerCase(javaPart.charAt(0));

        String remainingPart= javaPart.substring(1, javaPart.length());

        return firstChar + remainingPart;
    }

    /**
     * For String and primitive return types, an attribute wins over a child element of the same
     * name. A null result for a primitive return type makes the proxy throw NullPointerException.
     */
    private Object handleGet(String name, Class clazz)
    {
	Object result= null;
	if (isPrimitive(clazz))
	    result= castTo (object.getAttribute(name), clazz);
	if (result == null) {
	    XMLObject subobject= object.getElement(name);
	    if (subobject != null)  {
		if (isPrimitive(clazz)) {
		    result = castTo (subobject.getText(), clazz);
		} else {
		    // non-primitive types are returned as a proxy over the sub-element
		    result=
		      Proxy.newProxyInstance
		      (clazz.getClassLoader(),
		       new Class[] { clazz },
		       new XMLObjectHandler(subobject));
		}
	    }
	}
	return result;
    }

    /**
     * Strings and boxed primitives become attributes. Any other value must be a proxy made with an
     * XMLObjectHandler, whose XMLObject becomes the child; other values throw at
     * getInvocationHandler or the cast.
     */
    private void handleSet(String name, Object value)
    {
	// A primitive argument arrives boxed, as an Integer for an int.
	if (isPrimitive(value.getClass()) || value instanceof Number || value instanceof Boolean || value instanceof Character) {
	    object.addAttribute(name, value.toString());
	} else {
	    XMLObjectHandler xmlhandler= (XMLObjectHandler) Proxy.getInvocationHandler(value);
	    // the new child replaces the one of the same name
	    object.removeElement(object.getElement(name));
	    object.addElement(xmlhandler.object);
	}
    }

    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
    {
        String name= method.getName();
        String javaStyleName= getJavaStyleName(name);

        Object result= null;

        if (name.equals("toString")) {
	    result= object.toString();
	}
        else if (name.equals("equals")) {
	    // Equality and hash code both go by proxy identity, so the two stay consistent.
	    result= Boolean.valueOf(proxy == args[0]);
	}
        else if (name.equals("hashCode")) {
	    result= Integer.valueOf(System.identityHashCode(proxy));
	}
        else if (name.startsWith("get")) {
            result= handleGet(javaStyleName, method.getReturnType());
        }
        else  if (name.startsWith("set")) {
	    // Setters need exactly one non-null argument and always return null.
	    if ((args.length == 1) && (args[0] != null)) {
	        handleSet(javaStyleName, args[0]);
	    }
	    else {
		throw new IllegalArgumentException("argument do not match");
	    }
       }
       else {
	   throw new Exception("unknown operation:" + method.getName());
       }

       return result;
    }

    private boolean isPrimitive(Class type)
    {
        return (type.isPrimitive() || (type == String.class));
    }
}
