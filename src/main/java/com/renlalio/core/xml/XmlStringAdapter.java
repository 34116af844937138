/*
 * JAXB adapter for free text such as rung comments: line ends are written as "\n", and
 * characters that XML 1.0 cannot hold (control characters other than tab and line ends) are
 * left out so the project file stays readable. Text is read back as written.
 */
package com.renlalio.core.xml;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class XmlStringAdapter extends XmlAdapter<String, String> {

	@Override public String unmarshal(String text) {
		return text;
	}

	@Override public String marshal(String text) {
		if (text == null) {
			return null;
		}
		String lines = text.replace("\r\n", "\n").replace('\r', '\n');
		StringBuilder out = new StringBuilder(lines.length());
		lines.codePoints().filter(XmlStringAdapter::isXmlChar).forEach(out::appendCodePoint);
		return out.toString();
	}

	private static boolean isXmlChar(int c) {
		return c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
				|| (c >= 0x10000 && c <= 0x10FFFF);
	}
}
