/*
 * Left-pads a string with '0' characters up to a given width, and returns it unchanged when it
 * already has that width.
 */
package unnamed;

public class StringPadUtil
{
	public static String padZero(String value, int width)
	{
		int length = value.length();
		int missing = width - length;
		if (missing > 0)
		{
			StringBuffer buffer = new StringBuffer();

			for (int i = 0; i < missing; ++i)
			{
				buffer.append("0");
			}

			buffer.append(value);
			return buffer.toString();
		}
		else if (missing < 0)
		{
			return value.substring(length - width, length);
		}
		else
		{
			return value;
		}
	}
}
