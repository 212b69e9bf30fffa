/*
 * Checks two connection options of BrokerPlugin against a StandInBrokerServer started in each
 * test: basic auth, where ping must succeed with the right password and throw
 * DeployerPluginException with a wrong one, and SSL, where a key store and trust store made with
 * the JDK keytool let ping succeed. Each test stops its server in a finally block, so a failed
 * assertion does not leave it running.
 */
package com.wm.deployer.broker.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import COM.activesw.api.client.StandInBrokerServer;

import com.wm.deployer.plugin.serviceinterface.DeployerPluginException;
import com.wm.deployer.plugin.serviceinterface.PropertyType;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The connection options: basic auth against a server that requires it, and SSL against one that
 * speaks TLS only.
 */
public class BrokerConnectionTest {
	/**
	 * Holds the generated key store, certificate and trust store; JUnit deletes it after each
	 * test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private final BrokerPlugin plugin = new BrokerPlugin();

	@Test
	public void basicAuthConnectsOnlyWithTheRightPassword() throws Exception {
		// Created with port 0; the test always reaches the server through getPort rather than that
		// value.
		StandInBrokerServer server = new StandInBrokerServer(0, "Broker #5", "deployer", "right", null, null);
		server.start();
		try {
			PropertyType[] right = BrokerPluginTest.connection(server.getPort(), "Broker #5", "useBasicAuth", "true",
					"BasicAuth_Username", "deployer", "BasicAuth_Password", "right");
			assertEquals("10.15", plugin.ping("Broker", right).version);
			PropertyType[] wrong = BrokerPluginTest.connection(server.getPort(), "Broker #5", "useBasicAuth", "true",
					"BasicAuth_Username", "deployer", "BasicAuth_Password", "wrong");
			// Only DeployerPluginException counts as a refusal; any other exception escapes and
			// fails the test.
			try {
				plugin.ping("Broker", wrong);
				fail("ping with the wrong password");
			} catch (DeployerPluginException expected) {
			}
		} finally {
			server.stop();
		}
	}

	@Test
	public void sslConnectsWithKeyStoreAndTrustStore() throws Exception {
		String keyStore = new File(folder.getRoot(), "broker.p12").getPath();
		String certificate = new File(folder.getRoot(), "broker.cer").getPath();
		String trustStore = new File(folder.getRoot(), "trust.p12").getPath();
		// Generates an RSA key pair with a self-signed certificate for CN=localhost valid for two
		// days, exports that certificate and imports it into a separate trust store, so the client
		// can trust the server's certificate.
		keytool("-genkeypair", "-alias", "broker", "-keyalg", "RSA", "-dname", "CN=localhost", "-validity", "2",
				"-storetype", "PKCS12", "-keystore", keyStore, "-storepass", "secret123");
		keytool("-exportcert", "-alias", "broker", "-keystore", keyStore, "-storepass", "secret123", "-file", certificate);
		keytool("-importcert", "-noprompt", "-alias", "broker", "-file", certificate, "-storetype", "PKCS12",
				"-keystore", trustStore, "-storepass", "secret123");
		StandInBrokerServer server = new StandInBrokerServer(0, "Broker #5", null, null, keyStore, "secret123");
		server.start();
		try {
			PropertyType[] ssl = BrokerPluginTest.connection(server.getPort(), "Broker #5", "useSSL", "true",
					"SSL_DeployerKeystore_1", keyStore, "SSL_KeystoreType_2", "PKCS12",
					"SSL_Password_KeystorePassword_3", "secret123", "SSL_DeployerTruststore_4", trustStore,
					"SSL_TruststoreType_5", "PKCS12");
			assertEquals("10.15", plugin.ping("Broker", ssl).version);
			// The same server reached without useSSL: listObjects answers status 1 instead of
			// throwing.
			assertEquals(1, plugin.listObjects("DocumentType", BrokerPluginTest.connection(server.getPort(), "Broker #5")).status);
		} finally {
			server.stop();
		}
	}

	/**
	 * Runs keytool from the running JRE's java.home, sharing this process's console, and fails the
	 * test on any nonzero exit code.
	 */
	private static void keytool(String... args) throws Exception {
		String[] command = new String[args.length + 1];
		command[0] = System.getProperty("java.home") + "/bin/keytool";
		System.arraycopy(args, 0, command, 1, args.length);
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
	}
}
