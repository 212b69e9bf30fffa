// Stand-in for the outside coder of Broker names into ASCII-compatible encoding (ACE).
package com.softwareag.g11n.text;

public abstract class ACECoder {

	/** The id of the Punycode coder. */
	public static final int PUNYCODE = 100;

	public static ACECoder getInstance(int id) {
		if (id == PUNYCODE) {
			return new PunycodeCoder();
		}
		throw new IllegalArgumentException("No ACE coder with id " + id);
	}

	public abstract String encode(String input) throws Exception;

	public abstract String decode(String input) throws Exception;
}
