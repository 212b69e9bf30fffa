/*
 * String keys and names shared across the Broker plugin: the connection setting keys, the SSL key
 * store and trust store keys, the basic authentication credential keys, the object type names and
 * the character encoding name.
 */
package com.wm.deployer.broker.plugin;

public class BrokerPluginConstants {
	 public static final String BROKER = "Broker";
	 public static final String ADMIN_CLIENT_GROUP = "admin";
	 public static final String  KEY_HOST = "host";
	 public static final String  KEY_PORT = "port";
	 public static final String  KEY_USER = "user";
	 /**
	  * Holds the same string as CLIENT_GROUP below, so either constant matches the same key text.
	  */
	 public static final String  KEY_CLIENT_GROUP = "ClientGroup";
	 public static final String  KEY_BROKER_NAME = "BrokerName";
	 public static final String  KEY_USE_SSL = "useSSL";
	 public static final String  KEY_USE_BASIC_AUTH = "useBasicAuth";
	 
	 // Broker Server key store and trust store information
  	 public static final String KEY_KEYSTORE = "SSL_DeployerKeystore_1";
  	 public static final String KEY_KEYSTORE_TYPE = "SSL_KeystoreType_2";
  	 /**
  	  * Key under which the key store password is kept, alongside the key store location and type
  	  * keys.
  	  */
  	 public static final String KEY_KEYSTORE_PASSWORD = "SSL_Password_KeystorePassword_3";
  	 public static final String KEY_TRUSTSTORE = "SSL_DeployerTruststore_4";
  	 public static final String KEY_TRUSTSTORE_TYPE = "SSL_TruststoreType_5";
  	 
  	// Basic authentication credentials
  	public static final String KEY_AUTH_USERNAME = "BasicAuth_Username";
  	public static final String KEY_AUTH_PASSWORD = "BasicAuth_Password";
  	
  	 public static final String DOCUMENT_TYPE = "DocumentType";
  	 public static final String CLIENT_GROUP = "ClientGroup";
  	 /**
  	  * Charset name in the form accepted by String and Charset methods that take a charset name.
  	  */
  	 public static final String encoding = "UTF-8";
}
