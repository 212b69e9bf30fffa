// Stand-in for the outside network helper that joins a host and a port into one address.
package com.softwareag.net;

public class IPAddressUtil {

	/**
	 * Joins host and port as "host:port"; an IPv6 literal host is put in brackets, as in "[::1]:6849".
	 */
	public static String concatHostAndPortString(String host, String port) {
		if (host.indexOf(':') != -1 && !host.startsWith("[")) {
			return "[" + host + "]:" + port;
		}
		return host + ":" + port;
	}
}
