// Stand-in for the outside Punycode coder of Broker names; the RFC 3492 work is done by ICU4J.
package com.softwareag.g11n.text;

import com.ibm.icu.impl.Punycode;

/**
 * Codes each "::"-separated part of a name on its own: a part holding a non-ASCII character becomes
 * the ACE prefix and its Punycode. In Java mode the result is a valid Broker name (letters, digits
 * and '_'): the prefix is "xn__" and the Punycode delimiter '-' is written as '_'.
 */
public class PunycodeCoder extends ACECoder {

	private static final String SEPARATOR = "::";

	private boolean javaMode;

	public void setJavaMode(boolean javaMode) {
		this.javaMode = javaMode;
	}

	private String prefix() {
		return javaMode ? "xn__" : "xn--";
	}

	public String encode(String input) throws Exception {
		String[] parts = input.split(SEPARATOR, -1);
		for (int i = 0; i < parts.length; i++) {
			if (!parts[i].chars().allMatch(c -> c < 0x80)) {
				String code = Punycode.encode(parts[i], null).toString();
				parts[i] = prefix() + (javaMode ? code.replace('-', '_') : code);
			}
		}
		return String.join(SEPARATOR, parts);
	}

	public String decode(String input) throws Exception {
		String[] parts = input.split(SEPARATOR, -1);
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].startsWith(prefix())) {
				String code = parts[i].substring(prefix().length());
				// Punycode digits are letters and digits only, so the last '_' is the delimiter.
				int delimiter = code.lastIndexOf('_');
				if (javaMode && delimiter != -1) {
					code = code.substring(0, delimiter) + '-' + code.substring(delimiter + 1);
				}
				parts[i] = Punycode.decode(code, null).toString();
			}
		}
		return String.join(SEPARATOR, parts);
	}
}
