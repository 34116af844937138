/*
 * Limits what can be typed into a tag-name field. Each insertion passes through HexFormat.filter,
 * the full resulting text is then checked, and an insertion that fails is dropped silently. A
 * quoted value is only length-limited. Other text is split on the current project's bit-of-word
 * token, on parentheses when splitParens is set, and on the structure token, and every piece must
 * stay within maxTokenLength characters.
 */
package unnamed;

import com.renlalio.common.model.project.AdcProject;

import java.util.function.BiFunction;
import java.util.stream.Stream;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class TagNameDocument extends PlainDocument
{
	private int maxTokenLength = 32;
	private boolean splitParens;
	private boolean trimInput;

	public TagNameDocument()
	{
		this(true, false);
	}

	public TagNameDocument(boolean splitParens_, boolean trimInput_)
	{
		splitParens = splitParens_;
		trimInput = trimInput_;
	}

	public void insertString(int offset, String str, AttributeSet attr)
	throws BadLocationException
	{
		if (str == null)
		{
			return;
		}
		str = HexFormat.filter(str, trimInput);
		// Validates the whole trimmed text as it would look after the insert, not just the
		// inserted piece.
		String strIn = new StringBuilder(getText(0, getLength()))
				.insert(offset, str).toString().trim();

		// check quoted filename
		if (strIn.startsWith("\""))
		{
			// Counts characters without the opening quote, and without the closing quote when
			// present. For example, "abc" wrapped in quotes has length 5, giving 5 - 1 - 1 = 3,
			// which is at most 128 and accepted.
			int fnameLen = strIn.length() - 1;
			if (strIn.endsWith("\""))
			{
				fnameLen--;
			}
			if (fnameLen <= 128)
			{
				super.insertString(offset, str, attr);
			}
			return;
		}

		AdcProject prj = ProjectManager.getProject();
		String[] tokens = new String[] { strIn };

		// Splits each piece on the separator plus any whitespace around it. A one-character
		// separator is backslash-escaped so it matches literally; a longer one is used as a regex.
		// With ".", "a . b" becomes ["a", "b"].
		BiFunction<String[], String, String[]> splitFn = (parts, separator) -> Stream
				.of(parts).flatMap(str2 -> Stream.of(str2.split("\\s*"
						+ (separator.length() < 2 ? "\\" : "") + separator + "\\s*")))
				.toArray(String[]::new);

		if (prj.isBitOfWordEnabled())
		{
			tokens = splitFn.apply(tokens, prj.getBitOfWordToken());

			if (tokens.length > 2)
			{
				// can't do "foo.bit.bit"
				return;
			}

			if (tokens.length > 1)
			{
				// bit index must be numeric and no larger than 99
				String index = tokens[1];
				try
				{
					// An empty index is allowed so the token can be typed before its digits. A
					// non-numeric index fails parseInt and is rejected. With a "." token, "foo.7"
					// passes and "foo.120" is refused.
					if (!index.isEmpty() && Integer.parseInt(index) > 99)
					{
						throw new NumberFormatException(
								"Bit of word index too large");
					}
				}
				catch (NumberFormatException ex)
				{
					return;
				}
				// Only the base name goes on to the remaining splits and the length check.
				tokens = new String[] { tokens[0] };
			}
		}

		if (splitParens)
		{
			tokens = splitFn.apply(tokens, "(\\(|\\)\\s*,\\s*\\(|\\))");
		}

		if (prj.isStructuresEnabled()){
			tokens = splitFn.apply(tokens,  prj.getStructureToken());
		}

		// Any single piece longer than maxTokenLength (32) rejects the whole insertion.
		if (Stream.of(tokens).anyMatch(s -> s.length() > maxTokenLength))
		{
			return;
		}

		super.insertString(offset, str, attr);

	}
}
