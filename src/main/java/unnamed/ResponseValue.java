/*
 * A type code paired with its value kept as text; toString prints the code's name and the value,
 * so type 2 with "12" gives {type=INT value=12}.
 */
package unnamed;

public final class ResponseValue
{
    public static final int INT = 2;
    public static final int LONG = 3;
    public static final int BOOLEAN = 1;
    public static final int STRING = 5;
    public static final int DOUBLE = 4;

    /**
     * One of the five constants above; any other code prints as UNKNOWN.
     */
    int type;
    String value;

    @Override
    public final String toString()
	{
	    StringBuilder sb;

	    sb = new StringBuilder();
	    sb.append("{type=");
	    switch(type)
		{
		case BOOLEAN: sb.append("BOOLEAN"); break;
		case INT: sb.append("INT"); break;
		case LONG: sb.append("LONG"); break;
		case DOUBLE: sb.append("DOUBLE"); break;
		case STRING: sb.append("STRING"); break;
		default: sb.append("UNKNOWN"); break;
		}
		
	    sb.append(" value=");
	    sb.append(value);
	    sb.append("}");
	    return sb.toString();
	}
}
