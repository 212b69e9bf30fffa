/*
 * Drives each BrokerPlugin operation the way a deployment host would, against two
 * StandInBrokerServer instances started fresh for each test: a source filled from an XML file and
 * an empty target. Helpers build connection properties and keys, list ids, flatten report messages
 * into "type text" strings and turn getObjects results into deploy objects, so most tests compare
 * whole message lists. The tests pin down order rules: document types deploy before client groups,
 * client groups are deleted before document types, and with rollback the missing objects are
 * deleted before anything is deployed.
 */
package com.wm.deployer.broker.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import COM.activesw.api.client.StandInBrokerServer;

import com.wm.deployer.plugin.serviceinterface.DeployObjectType;
import com.wm.deployer.plugin.serviceinterface.DeployerPluginException;
import com.wm.deployer.plugin.serviceinterface.GetDependenciesOut;
import com.wm.deployer.plugin.serviceinterface.GetDependentsOut;
import com.wm.deployer.plugin.serviceinterface.GetObjectsOut;
import com.wm.deployer.plugin.serviceinterface.ListObjectsOut;
import com.wm.deployer.plugin.serviceinterface.ObjectIdentifierType;
import com.wm.deployer.plugin.serviceinterface.ObjectType;
import com.wm.deployer.plugin.serviceinterface.PropertyType;
import com.wm.deployer.plugin.serviceinterface.ReportMessageType;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Each operation of the plug-in, called as the host calls it, against stand-in Broker servers: a source
 * loaded with stubs/sample-broker.xml and an empty target.
 */
public class BrokerPluginTest {
	/**
	 * Empty array used as empty project properties and as the array type for toArray in
	 * connection; since it has length zero, toArray always returns a new array and NONE stays
	 * empty.
	 */
	static final PropertyType[] NONE = new PropertyType[0];
	static final String DOC = BrokerPluginConstants.DOCUMENT_TYPE;
	static final String GROUP = BrokerPluginConstants.CLIENT_GROUP;

	/**
	 * JUnit builds a new test instance, and so a new plug-in, for each test method.
	 */
	private final BrokerPlugin plugin = new BrokerPlugin();
	private StandInBrokerServer sourceServer;
	private StandInBrokerServer targetServer;
	private PropertyType[] source;
	private PropertyType[] target;

	/**
	 * The XML file is read relative to the working directory and loaded before start; both servers
	 * are created with port 0 and reached through getPort.
	 */
	@Before
	public void startServers() throws Exception {
		sourceServer = new StandInBrokerServer(0, "Broker #5", null, null, null, null);
		try (FileReader reader = new FileReader("stubs/sample-broker.xml")) {
			sourceServer.load(reader);
		}
		sourceServer.start();
		targetServer = new StandInBrokerServer(0, "Broker #6", null, null, null, null);
		targetServer.start();
		source = connection(sourceServer.getPort(), "Broker #5");
		target = connection(targetServer.getPort(), "Broker #6");
	}

	@After
	public void stopServers() throws Exception {
		sourceServer.stop();
		targetServer.stop();
	}

	/**
	 * Puts host, port, BrokerName and ClientGroup first, then appends the key-value pairs in more;
	 * more must have an even length, or list[i + 1] throws ArrayIndexOutOfBoundsException. For
	 * example, connection(p, "Broker #5", "useSSL", "true") gives five properties.
	 */
	static PropertyType[] connection(int port, String brokerName, String... more) {
		List<PropertyType> properties = new ArrayList<PropertyType>();
		String[] pairs = {"host", "localhost", "port", String.valueOf(port), "BrokerName", brokerName, "ClientGroup", "admin"};
		for (String[] list : new String[][] {pairs, more}) {
			for (int i = 0; i < list.length; i += 2) {
				PropertyType property = new PropertyType();
				property.key = list[i];
				property.value = list[i + 1];
				properties.add(property);
			}
		}
		return properties.toArray(NONE);
	}

	static ObjectIdentifierType key(String id, String type) {
		ObjectIdentifierType key = new ObjectIdentifierType();
		key.id = id;
		key.type = type;
		return key;
	}

	private List<String> ids(String type, PropertyType[] connection) {
		ListObjectsOut reply = plugin.listObjects(type, connection);
		// A failed listing fails the test here rather than passing as an empty list.
		assertEquals(0, reply.status);
		List<String> ids = new ArrayList<String>();
		for (ObjectType object : reply.objectKeys) {
			ids.add(object.id);
		}
		return ids;
	}

	private static List<String> texts(ReportMessageType[] messages) {
		List<String> texts = new ArrayList<String>();
		for (ReportMessageType message : messages) {
			// Gives strings such as "4 Successfully deployed Broker Document Type named ...", so a
			// whole message list compares with one assertEquals.
			texts.add(message.type + " " + message.text);
		}
		return texts;
	}

	/** The source's objects, extracted as the host passes them on to deploy, in the given order. */
	private DeployObjectType[] extract(ObjectIdentifierType... keys) {
		// Pairs got.objects[i] with keys[i], so it relies on getObjects answering one object per
		// key in request order.
		GetObjectsOut got = plugin.getObjects(false, NONE, keys, source);
		DeployObjectType[] objects = new DeployObjectType[keys.length];
		for (int i = 0; i < keys.length; i++) {
			objects[i] = new DeployObjectType();
			objects[i].objectKey = got.objects[i].objectKey;
			objects[i].objectData = got.objects[i].objectData;
			objects[i].missing = got.objects[i].missing;
		}
		return objects;
	}

	/**
	 * A deploy object with no objectData, only a key and the missing flag, as the host sends for
	 * an object the source did not have.
	 */
	private static DeployObjectType missing(String id, String type) {
		DeployObjectType object = new DeployObjectType();
		object.objectKey = key(id, type);
		object.missing = true;
		return object;
	}

	@Test
	public void pingReportsTheServerVersion() throws Exception {
		assertEquals("10.15", plugin.ping("Broker", source).version);
		// Both of the Broker's connections, to the broker and to its server, are released.
		assertEquals(0, sourceServer.getClientCount());
	}

	@Test
	public void listObjectsLeavesOutTheCommonOnes() {
		// Comparing lists also checks the order in which the ids are listed; document types appear
		// as full "::"-scoped names.
		assertEquals(List.of("Sample::Customer", "Sample::Orders::Invoice", "Sample::Orders::Order"), ids(DOC, source));
		assertEquals(List.of("Billing", "IntegrationServer"), ids(GROUP, source));
	}

	@Test
	public void getObjectsExtractsXmlAndFlagsTheMissing() {
		GetObjectsOut reply = plugin.getObjects(false, NONE, new ObjectIdentifierType[] {
				key("Sample::Orders::Order", DOC), key("IntegrationServer", GROUP), key("Sample::NotThere", DOC)}, source);
		assertEquals(3, reply.objects.length);
		assertEquals(Boolean.FALSE, reply.objects[0].missing);
		assertTrue(reply.objects[0].objectData.contains("name=\"Sample::Orders::Order\""));
		assertTrue(reply.objects[0].objectData.contains("<infoset name=\"storage\">guaranteed</infoset>"));
		assertTrue(reply.objects[1].objectData.contains("<can_publish>Sample::Orders::Order</can_publish>"));
		// The absent key is still answered, at position 2 with missing TRUE, and its message is
		// the third in the list.
		assertEquals(Boolean.TRUE, reply.objects[2].missing);
		assertEquals(2, reply.objects[2].sequence);
		assertEquals("8 Added Broker Document Type named \"Sample::NotThere\" to missing list.", texts(reply.messages).get(2));
	}

	@Test
	public void deployObjectsStoresDocumentTypesBeforeTheClientGroupsThatUseThem() {
		// Requested with the client group first, yet the messages show both document types
		// deployed before it, as BrokerCompleteClientGroup.store needs every event type a group
		// names to exist already.
		DeployObjectType[] objects = extract(key("IntegrationServer", GROUP), key("Sample::Orders::Order", DOC),
				key("Sample::Orders::Invoice", DOC));
		List<String> messages = texts(plugin.deployObjects(false, false, NONE, objects, target).messages);
		assertEquals(List.of("4 Successfully deployed Broker Document Type named \"Sample::Orders::Order\".",
				"4 Successfully deployed Broker Document Type named \"Sample::Orders::Invoice\".",
				"4 Successfully deployed Broker Client Group named \"IntegrationServer\"."), messages);
		assertEquals(List.of("IntegrationServer"), ids(GROUP, target));
		// The XML read back from the target equals the XML extracted from the source.
		assertEquals(objects[0].objectData, plugin.getObjects(false, NONE,
				new ObjectIdentifierType[] {key("IntegrationServer", GROUP)}, target).objects[0].objectData);
	}

	@Test
	public void deleteObjectsDeletesClientGroupsAndDocumentTypes() throws Exception {
		// Asked for document type first, but the client group is deleted first, as the message
		// order shows.
		List<String> messages = texts(plugin.deleteObjects(false, NONE, new ObjectIdentifierType[] {
				key("Sample::Customer", DOC), key("Billing", GROUP)}, source).messages);
		assertEquals(List.of("9 Successfully deleted Broker Client Group named \"Billing\".",
				"9 Successfully deleted Broker Document Type named \"Sample::Customer\"."), messages);
		assertEquals(List.of("Sample::Orders::Invoice", "Sample::Orders::Order"), ids(DOC, source));
		assertEquals(List.of("IntegrationServer"), ids(GROUP, source));
	}

	@Test
	public void verifyObjectTellsWhetherTheObjectExists() {
		assertTrue(plugin.verifyObject(key("IntegrationServer", GROUP), source).exists);
		assertTrue(plugin.verifyObject(key("Sample::Customer", DOC), source).exists);
		assertFalse(plugin.verifyObject(key("Sample::NotThere", DOC), source).exists);
	}

	@Test
	public void getDependenciesGivesTheDocumentTypesOfAClientGroup() {
		GetDependenciesOut reply = plugin.getDependencies(key("IntegrationServer", GROUP), source);
		assertEquals(0, reply.status);
		assertEquals(2, reply.dependencies.length);
		ObjectType invoice = reply.dependencies[0].objectKey;
		assertEquals("Sample::Orders::Invoice", invoice.id);
		assertEquals("Invoice", invoice.name);
		assertEquals(DOC, invoice.type);
		assertArrayEquals(new String[] {"Sample", "Orders"}, invoice.path);
		assertEquals("Sample::Orders::Order", reply.dependencies[1].objectKey.id);
	}

	@Test
	public void getDependentsGivesTheClientGroupsOfADocumentTypeWithoutEventLog() {
		GetDependentsOut reply = plugin.getDependents(key("Sample::Orders::Order", DOC), source);
		assertEquals(0, reply.status);
		List<String> groups = new ArrayList<String>();
		for (int i = 0; i < reply.dependents.length; i++) {
			groups.add(reply.dependents[i].objectKey.id);
			// Every dependent of a document type is a client group; the expected list also fixes
			// the order, which is not alphabetical.
			assertEquals(GROUP, reply.dependents[i].objectKey.type);
		}
		assertEquals(List.of("IntegrationServer", "Billing"), groups);
	}

	@Test
	public void simulateReportsWithoutChangingTheBroker() throws Exception {
		DeployObjectType[] objects = extract(key("Sample::Customer", DOC), key("Billing", GROUP));
		// With the simulate flag true, messages say "would be deployed" or "would be deleted" and
		// keep the same order rules, while the target stays empty and the source keeps both
		// objects.
		assertEquals(List.of("4 Broker Document Type named \"Sample::Customer\" would be deployed.",
				"4 Broker Client Group named \"Billing\" would be deployed."),
				texts(plugin.deployObjects(true, false, NONE, objects, target).messages));
		assertEquals(List.of(), ids(DOC, target));
		assertEquals(List.of("9 Broker Client Group named \"Billing\" would be deleted.",
				"9 Broker Document Type named \"Sample::Customer\" would be deleted."),
				texts(plugin.deleteObjects(true, NONE, new ObjectIdentifierType[] {
						key("Sample::Customer", DOC), key("Billing", GROUP)}, source).messages));
		assertTrue(plugin.verifyObject(key("Billing", GROUP), source).exists);
		assertTrue(plugin.verifyObject(key("Sample::Customer", DOC), source).exists);
	}

	@Test
	public void rollbackDeletesTheMissingObjectsBeforeDeploying() {
		// Puts Sample::Customer on the target first, so the rollback below has one existing object
		// to delete.
		plugin.deployObjects(false, false, NONE, extract(key("Sample::Customer", DOC)), target);
		DeployObjectType[] objects = {missing("Sample::Customer", DOC), missing("Sample::Gone", DOC),
				missing("Gone", GROUP), extract(key("Sample::Orders::Order", DOC))[0]};
		// With the second flag true, the missing objects are deleted first, client groups before
		// document types, an absent one giving a type 9 "No need to delete" message, and only then
		// is the one real object deployed.
		assertEquals(List.of("9 No need to delete Client Group \"Gone\" because it does not exist.",
				"9 Successfully deleted Broker Document Type named \"Sample::Customer\".",
				"9 No need to delete Broker Document Type \"Sample::Gone\" because it does not exist.",
				"4 Successfully deployed Broker Document Type named \"Sample::Orders::Order\"."),
				texts(plugin.deployObjects(false, true, NONE, objects, target).messages));
		assertEquals(List.of("Sample::Orders::Order"), ids(DOC, target));
	}

	@Test
	public void aClientGroupWhoseDocumentTypeIsAbsentFailsAndTheOthersDeploy() {
		// Billing is deployed alongside only the Order and Invoice document types; message 2 is
		// its failure, after the two document types and before IntegrationServer, so one failing
		// client group does not stop the others.
		DeployObjectType[] objects = extract(key("Billing", GROUP), key("IntegrationServer", GROUP),
				key("Sample::Orders::Order", DOC), key("Sample::Orders::Invoice", DOC));
		ReportMessageType[] messages = plugin.deployObjects(false, false, NONE, objects, target).messages;
		assertEquals(4, messages.length);
		assertEquals(1, messages[2].type);
		assertTrue(messages[2].text, messages[2].text.startsWith(
				"Could not deploy the ClientGroup named \"Billing\" due to an exception: "));
		assertEquals(List.of("IntegrationServer"), ids(GROUP, target));
	}

	@Test
	public void deletingAnAbsentObjectReportsThatItDoesNotExist() throws Exception {
		// On the empty target both deletions fail with type 1 messages, client group first as in a
		// real deletion.
		assertEquals(List.of("1 The broker client group \"Billing\" does not exist. Thus, it cannot be deleted.",
				"1 The broker document type \"Sample::Customer\" does not exist. Thus, it cannot be deleted."),
				texts(plugin.deleteObjects(false, NONE, new ObjectIdentifierType[] {
						key("Sample::Customer", DOC), key("Billing", GROUP)}, target).messages));
	}

	@Test
	public void withNoServerDeployReportsOneConnectionMessagePingThrowsAndListFails() throws Exception {
		// Stopping the target makes each connection to it fail while extract still reads from the
		// running source: deploy reports one type 1 message for the whole call instead of one per
		// object, ping throws DeployerPluginException and listObjects answers status 1.
		targetServer.stop();
		ReportMessageType[] messages = plugin.deployObjects(false, false, NONE, extract(key("Sample::Customer", DOC)), target).messages;
		assertEquals(1, messages.length);
		assertEquals(1, messages[0].type);
		assertTrue(messages[0].text, messages[0].text.startsWith("Could not connect to Broker due to an exception: "));
		try {
			plugin.ping("Broker", target);
			fail("ping without a server");
		} catch (DeployerPluginException expected) {
		}
		assertEquals(1, plugin.listObjects(DOC, target).status);
	}

	@Test
	public void pingRefusesAnotherTypeWithoutConnecting() throws Exception {
		// The server is stopped first, so the expected message proves the type is refused before
		// any connection is tried; a connection attempt would fail with another message.
		targetServer.stop();
		try {
			plugin.ping("IntegrationServer", target);
			fail("ping of another type");
		} catch (DeployerPluginException e) {
			assertEquals("Broker Plugin does not support Pings for plugin type: IntegrationServer", e.getMessage());
		}
	}

	@Test
	public void getDependenciesOfAnUnknownClientGroupAnswersStatusOne() {
		GetDependenciesOut reply = plugin.getDependencies(key("Nobody", GROUP), source);
		// An unknown client group is reported through status 1 and a message, not by an exception.
		assertEquals(1, reply.status);
		assertEquals("Client Group \"Nobody\" does not exist.", reply.message);
	}
}
