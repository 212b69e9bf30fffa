// Example of the deployment host's part: it loads the Broker plug-in by name and calls each operation as the host does.
package com.wm.deployer.example;

import com.wm.deployer.plugin.serviceinterface.DeployObjectType;
import com.wm.deployer.plugin.serviceinterface.GetDependenciesOut;
import com.wm.deployer.plugin.serviceinterface.GetDependentsOut;
import com.wm.deployer.plugin.serviceinterface.GetObjectType;
import com.wm.deployer.plugin.serviceinterface.GetObjectsOut;
import com.wm.deployer.plugin.serviceinterface.IDeployerBrokerPlugin;
import com.wm.deployer.plugin.serviceinterface.ListObjectsOut;
import com.wm.deployer.plugin.serviceinterface.ObjectDependencyType;
import com.wm.deployer.plugin.serviceinterface.ObjectIdentifierType;
import com.wm.deployer.plugin.serviceinterface.ObjectType;
import com.wm.deployer.plugin.serviceinterface.PropertyType;
import com.wm.deployer.plugin.serviceinterface.ReportMessageType;
import com.wm.deployer.plugin.serviceinterface.VerifyObjectOut;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes objects from a source broker to a target broker and back out again.
 * Arguments, all optional: host, source port, source broker, target port, target broker
 * (default: localhost 6849 "Broker #5" 6850 "Broker #6").
 */
public class DeployerHostExample {
	/**
	 * Empty property list passed as the project properties to getObjects, deployObjects and
	 * deleteObjects; one shared instance serves every call, since an empty array cannot be
	 * changed.
	 */
	private static final PropertyType[] NO_PROJECT_PROPERTIES = new PropertyType[0];

	public static void main(String[] args) throws Exception {
		// Arguments are read by position, and each falls back to its default when args is too
		// short; both connections use the same host, so with three arguments only the source port
		// and broker name change.
		String host = arg(args, 0, "localhost");
		PropertyType[] source = connection(host, arg(args, 1, "6849"), arg(args, 2, "Broker #5"));
		PropertyType[] target = connection(host, arg(args, 3, "6850"), arg(args, 4, "Broker #6"));
		// The plug-in is loaded by class name and built through its no-argument constructor, so
		// this class needs only the service interface to compile; if the class is not on the class
		// path, Class.forName throws and main stops before printing anything.
		IDeployerBrokerPlugin plugin = (IDeployerBrokerPlugin) Class.forName("com.wm.deployer.broker.plugin.BrokerPlugin")
				.getDeclaredConstructor().newInstance();

		System.out.println("1. ping");
		// The first argument names the plug-in type; BrokerPluginTest shows that any other type
		// than "Broker" makes ping throw DeployerPluginException.
		System.out.println("source version: " + plugin.ping("Broker", source).version);
		System.out.println("target version: " + plugin.ping("Broker", target).version);

		System.out.println("2. listObjects on the source");
		List<ObjectIdentifierType> keys = new ArrayList<ObjectIdentifierType>();
		// Keys are collected in this order, document types before client groups, and are reused in
		// step 4 as the getObjects request.
		for (String type : new String[] {"DocumentType", "ClientGroup"}) {
			ListObjectsOut list = plugin.listObjects(type, source);
			System.out.println(type + ": status " + list.status + ", message " + list.message);
			for (ObjectType object : list.objectKeys) {
				System.out.println("  " + object);
				// Only id and type are copied into the key; the name and path of the listed object
				// are not passed on.
				keys.add(key(object.id, object.type));
			}
		}

		System.out.println("3. getDependencies of IntegrationServer, getDependents of its first document type");
		GetDependenciesOut dependencies = plugin.getDependencies(key("IntegrationServer", "ClientGroup"), source);
		System.out.println("status " + dependencies.status + ", message " + dependencies.message);
		printDependencies(dependencies.dependencies);
		// Takes the first dependency without a length check, so a client group with no document
		// types ends main here with ArrayIndexOutOfBoundsException; with the sample data of
		// BrokerPluginTest this is Sample::Orders::Invoice.
		String documentType = dependencies.dependencies[0].objectKey.id;
		GetDependentsOut dependents = plugin.getDependents(key(documentType, "DocumentType"), source);
		System.out.println(documentType + ": status " + dependents.status + ", message " + dependents.message);
		printDependencies(dependents.dependents);

		System.out.println("4. getObjects from the source, and one it does not have");
		// A key the source lacks; getObjects still answers it, with missing set, and
		// BrokerPluginTest shows a type 8 message saying it was added to the missing list.
		keys.add(key("Sample::NotThere", "DocumentType"));
		GetObjectsOut got = plugin.getObjects(false, NO_PROJECT_PROPERTIES, keys.toArray(new ObjectIdentifierType[0]), source);
		printMessages(got.messages);
		// Each extracted object becomes a deploy object carrying its key, XML data and missing
		// flag; sequence and version are only printed and are not passed on to the target.
		DeployObjectType[] objects = new DeployObjectType[got.objects.length];
		for (int i = 0; i < got.objects.length; i++) {
			GetObjectType object = got.objects[i];
			System.out.println("  " + object.sequence + " " + object.objectKey.type + " " + object.objectKey.id
					+ ", version " + object.version + ", missing " + object.missing);
			objects[i] = new DeployObjectType();
			objects[i].objectKey = object.objectKey;
			objects[i].objectData = object.objectData;
			objects[i].missing = object.missing;
		}

		System.out.println("5. deployObjects to the target, simulated, then for real");
		// With the first flag true the plug-in only reports what would be deployed and leaves the
		// target unchanged; the second flag, when true, deletes objects marked missing before
		// deploying, and here it is false, so no such deletion is asked for.
		printMessages(plugin.deployObjects(true, false, NO_PROJECT_PROPERTIES, objects, target).messages);
		printMessages(plugin.deployObjects(false, false, NO_PROJECT_PROPERTIES, objects, target).messages);

		System.out.println("6. verifyObject on the target");
		// Checks each object that was sent, the missing one included, against the target.
		verify(plugin, objects, target);

		System.out.println("7. deleteObjects on the target, simulated, then for real, then verifyObject");
		// The delete keys are those of all deploy objects, the missing one included;
		// BrokerPluginTest shows that deleting an absent object gives a type 1 message that it
		// does not exist rather than an exception.
		ObjectIdentifierType[] deleteKeys = new ObjectIdentifierType[objects.length];
		for (int i = 0; i < objects.length; i++) {
			deleteKeys[i] = objects[i].objectKey;
		}
		printMessages(plugin.deleteObjects(true, NO_PROJECT_PROPERTIES, deleteKeys, target).messages);
		printMessages(plugin.deleteObjects(false, NO_PROJECT_PROPERTIES, deleteKeys, target).messages);
		// Run after the real deletion, so each object that the delete step removed now reports
		// exists false.
		verify(plugin, objects, target);
	}

	private static String arg(String[] args, int index, String defaultValue) {
		return args.length > index ? args[index] : defaultValue;
	}

	/**
	 * Builds the four connection properties the plug-in reads, with the client group fixed to
	 * "admin"; BrokerPluginTest.connection builds the same four and can append more, such as SSL
	 * or basic auth settings.
	 */
	private static PropertyType[] connection(String host, String port, String brokerName) {
		String[][] pairs = {{"host", host}, {"port", port}, {"BrokerName", brokerName}, {"ClientGroup", "admin"}};
		PropertyType[] properties = new PropertyType[pairs.length];
		for (int i = 0; i < pairs.length; i++) {
			properties[i] = new PropertyType();
			properties[i].key = pairs[i][0];
			properties[i].value = pairs[i][1];
		}
		return properties;
	}

	private static ObjectIdentifierType key(String id, String type) {
		ObjectIdentifierType key = new ObjectIdentifierType();
		key.id = id;
		key.type = type;
		return key;
	}

	private static void verify(IDeployerBrokerPlugin plugin, DeployObjectType[] objects, PropertyType[] target) {
		for (DeployObjectType object : objects) {
			VerifyObjectOut verified = plugin.verifyObject(object.objectKey, target);
			System.out.println("  " + object.objectKey.id + ": status " + verified.status + ", exists " + verified.exists);
		}
	}

	private static void printDependencies(ObjectDependencyType[] dependencies) {
		for (ObjectDependencyType dependency : dependencies) {
			System.out.println("  " + dependency);
		}
	}

	private static void printMessages(ReportMessageType[] messages) {
		for (ReportMessageType message : messages) {
			// The type is a number; in BrokerPluginTest 4 goes with deploy messages, 9 with delete
			// messages, 8 with an addition to the missing list and 1 with a failure.
			System.out.println("  [type " + message.type + "] " + message.text);
		}
	}
}
