package weblogic.soap.codec;

/**
 * A SOAP-encoded array: the type of its items and their number. Its URI and type are the base's.
 */
public class ArrayType extends Type
{
	private Type base;
	private int number;

	public ArrayType(Type base, int number)
	{
		// Equality and hash come from Type, so an array type equals a plain Type with its base's
		// URI and name.
		super(base.getURI(), base.getType());
		this.base = base;
		// The declared item count.
		this.number = number;
	}

	public Type getBase()
	{
		return base;
	}

	public int getNumber()
	{
		return number;
	}
}
