/*
 * Checks how BrokerUtil splits "::"-scoped names into last part, scope, path and scope list, and
 * how it encodes non-ASCII parts and decodes them back.
 */
package com.wm.deployer.broker.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class BrokerUtilTest {

	@Test
	public void splitsScopedNames() {
		assertEquals("Order", BrokerUtil.getDocumentName("Sample::Orders::Order"));
		assertEquals("Sample::Orders", BrokerUtil.getScopeName("Sample::Orders::Order"));
		assertArrayEquals(new String[] {"Sample", "Orders"}, BrokerUtil.getDocumentPath("Sample::Orders::Order"));
		// The scope list starts with the full name and drops one trailing part at a time.
		assertEquals(List.of("Sample::Orders::Order", "Sample::Orders", "Sample"), BrokerUtil.getScopeList("Sample::Orders::Order"));
	}

	@Test
	public void splitsUnscopedNames() {
		assertEquals("Order", BrokerUtil.getDocumentName("Order"));
		assertEquals("", BrokerUtil.getScopeName("Order"));
		assertArrayEquals(new String[0], BrokerUtil.getDocumentPath("Order"));
		assertEquals(List.of("Order"), BrokerUtil.getScopeList("Order"));
	}

	@Test
	public void encodesNonAsciiPartsAsValidBrokerNamesAndDecodesThemBack() {
		String name = "Sample::Größe_neu::Order";
		String encoded = BrokerUtil.encode(name);
		// Only the non-ASCII part is rewritten, to xn__ followed by letters, digits and
		// underscores; the other parts stay as they are.
		assertTrue(encoded, encoded.matches("Sample::xn__[A-Za-z0-9_]+::Order"));
		assertEquals(name, BrokerUtil.decode(encoded));
		assertEquals("Sample::Orders::Order", BrokerUtil.decode("Sample::Orders::Order"));
	}
}
