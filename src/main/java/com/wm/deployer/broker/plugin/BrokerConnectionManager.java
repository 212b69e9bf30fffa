/*
 * Builds broker admin and server connections from a deployer property array. Each connection
 * method reads the host and port, joins them into one address, and picks security settings from
 * the useSSL and useBasicAuth flags before constructing the client. The static accessors map each
 * setting to its property key, and both connection methods read them the same way. The admin
 * client also takes the broker name, client group and a localized plugin name. The last admin
 * client created is kept in a field so that disconnect can destroy it.
 */
package com.wm.deployer.broker.plugin;

import COM.activesw.api.client.BrokerAdminClient;
import COM.activesw.api.client.BrokerConnectionDescriptor;
import COM.activesw.api.client.BrokerException;
import COM.activesw.api.client.BrokerServerClient;
import COM.activesw.api.client.enums.KeystoreType;
import COM.activesw.api.client.enums.TruststoreType;

import com.softwareag.net.IPAddressUtil;
import com.wm.deployer.plugin.serviceinterface.PropertyType;

import java.util.ResourceBundle;

public class BrokerConnectionManager 
{
    /**
     * Holds only the admin client from the latest getBrokerAdminClient call; disconnect acts on
     * this one, so a client created earlier is no longer reachable from this instance.
     */
    private BrokerAdminClient bac = null;
    private static String existingHostPort = null;
    private static String existingBrokerName = null;
    private static String existingClientGroup = null;
    /**
     * Loaded once when the class initializes and shared by every instance; it supplies the
     * application name passed to each admin client.
     */
    private static ResourceBundle rb = MessageUtil.getBundle("com.wm.deployer.broker.plugin.BrokerPluginResources");

  public BrokerConnectionManager()
  {

  }
  
  
  /**
   * This method creates a new BrokerAdminClient from the connection properties
   * @param connectionProperties the BrokerPropeties passed to the method used to build the BrokerConnectionDescriptor
   * @return A BrokerAdminClient object
   */
  public BrokerAdminClient getBrokerAdminClient(PropertyType[] connectionProperties) throws BrokerException
  {
	  
    String host = getHost(connectionProperties);
    String port = getPort(connectionProperties);
    String brokerName = BrokerConnectionManager.getBrokerName(connectionProperties);
    String clientGroup = BrokerConnectionManager.getClientGroup(connectionProperties);

    // Host and port are joined by the library helper rather than concatenated here, so the address
    // format is left to that helper.
    String brokerHost = IPAddressUtil.concatHostAndPortString(host, port);   
    
    // Boolean.valueOf yields true only for the text true in any letter case, so a missing or
    // misspelled flag means false; for example "TRUE" enables SSL while "yes" does not.
    final boolean isUseSSL = Boolean.valueOf(getUseSSL(connectionProperties));
    
    final boolean isUseBasicAuth = Boolean.valueOf(getUseBasicAuth(connectionProperties));
    
    String keyStore = null;
    String keyStoreType = null;
    String keyStorePasswd = null;
    String trustStore = null;
    String trustStoreType = null;
    String authUsername = null;
    String authPassword = null;
    
    // SSL takes precedence when both flags are true: the basic-auth branch is an else, so the
    // username and password are not read and only the certificate settings reach the descriptor.
    if(isUseSSL){
       keyStore = getKeyStore(connectionProperties);
       keyStoreType = getKeyStoreType(connectionProperties);
       keyStorePasswd = getKeyStorePassword(connectionProperties);
       trustStore = getTrustStore(connectionProperties);
       trustStoreType = getTrustStoreType(connectionProperties);
    }else if (isUseBasicAuth){
        System.out.println("using basic auth...");
        authUsername = getAuthUsername(connectionProperties);
        authPassword = getAuthPassword(connectionProperties);
    }
    
    // With neither flag set, the descriptor stays null and is passed as null to the client
    // constructor.
    BrokerConnectionDescriptor desc = null;
    if(isUseSSL){
        desc = new BrokerConnectionDescriptor();
        // The keystore and truststore type strings are converted with valueOf, so they must spell
        // a constant name of the library's KeystoreType and TruststoreType exactly.
        desc.setSSLCertificate(keyStore, trustStore, KeystoreType.valueOf(keyStoreType), TruststoreType.valueOf(trustStoreType), keyStorePasswd);
    }else if (isUseBasicAuth){
        desc = new BrokerConnectionDescriptor();
        desc.setAuthInfo(authUsername, authPassword);
    }
    
    // The application name is looked up in the resource bundle under the plugin-name key; the
    // broker name and client group come straight from the properties.
    bac = new BrokerAdminClient(brokerHost, brokerName, null, clientGroup,MessageUtil.msg(rb,BrokerPluginResources.BROKER_PLUGIN_NAME), desc);
    return bac;
    

  }

//  This method retrieves the appropriate BrokerServerClient
//  @param connectionProperties the BrokerPropeties passed to the method used to build the BrokerConnectionDescriptor
//  @return A BrokerServerClient object
  public BrokerServerClient getBrokerServerClient(PropertyType[] connectionProperties) throws BrokerException {
    String host = getHost(connectionProperties);
    String port = getPort(connectionProperties);
    String brokerHost = IPAddressUtil.concatHostAndPortString(host, port);   
    
    final boolean isUseSSL = Boolean.valueOf(getUseSSL(connectionProperties));
    
    final boolean isUseBasicAuth = Boolean.valueOf(getUseBasicAuth(connectionProperties));
    
    String keyStore = null;
    String keyStoreType = null;
    String keyStorePasswd = null;
    String trustStore = null;
    String trustStoreType = null;
    String authUsername = null;
    String authPassword = null;
    
    if(isUseSSL){
       keyStore = getKeyStore(connectionProperties);
       keyStoreType = getKeyStoreType(connectionProperties);
       keyStorePasswd = getKeyStorePassword(connectionProperties);
       trustStore = getTrustStore(connectionProperties);
       trustStoreType = getTrustStoreType(connectionProperties);
    }else if (isUseBasicAuth){
        authUsername = getAuthUsername(connectionProperties);
        authPassword = getAuthPassword(connectionProperties);
    }
    
    BrokerConnectionDescriptor desc = null;
    if(isUseSSL){
        desc = new BrokerConnectionDescriptor();
        desc.setSSLCertificate(keyStore, trustStore, KeystoreType.valueOf(keyStoreType), TruststoreType.valueOf(trustStoreType), keyStorePasswd);
    }else if (isUseBasicAuth){
        desc = new BrokerConnectionDescriptor();
        desc.setAuthInfo(authUsername, authPassword);
    }
    
    // Unlike the admin client, the server client is given only the address and the descriptor, so
    // the broker name and client group play no part here.
    return new BrokerServerClient(brokerHost, desc );

  }
 
//  Accessors for the individual connection properties
  
 public static String getHost (PropertyType[] properties) {
     // Each accessor is a single lookup by a fixed key, written in mixed letter case as shown, for
     // example host in lower case but BrokerName and ClientGroup capitalized.
     return BrokerUtil.getProperty(properties, "host");
 }
 public static String getPort (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "port");
 }
 public static String getClientGroup (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "ClientGroup");
 }
 public static String getBrokerName (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "BrokerName");
 }
 public static String getUseSSL (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "useSSL");
 }
  public static String getUseBasicAuth (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "useBasicAuth");
 }
 public static String getAuthUsername (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "BasicAuth_Username");
 }
 public static String getAuthPassword (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "BasicAuth_Password");
 }
 public static String getKeyStore (PropertyType[] properties) {
     // The SSL keys carry a numbered suffix from 1 to 5, and the lookups use these full strings
     // with the suffix included.
     return BrokerUtil.getProperty(properties, "SSL_DeployerKeystore_1");
 }
 public static String getKeyStoreType (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "SSL_KeystoreType_2");
 }
 public static String getKeyStorePassword (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "SSL_Password_KeystorePassword_3");
 }
 public static String getTrustStore (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "SSL_DeployerTruststore_4");
 }
 public static String getTrustStoreType (PropertyType[] properties) {
     return BrokerUtil.getProperty(properties, "SSL_TruststoreType_5");
 }

  /**
   * This method destroys the BrokerAdminClient last created by this instance
   * @param brokerAdminClientKey not used
   */
  public void disconnect(String brokerAdminClientKey)
  {
    try {
      // Destroys only the client held in the field, the one from the latest getBrokerAdminClient
      // call; the argument is ignored, and a failure is printed rather than rethrown.
      bac.destroy();
    } catch (BrokerException e) {
      e.printStackTrace();
    }
  }
  
}
