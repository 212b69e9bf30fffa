// Stand-in for the Broker client API's connection settings: basic auth or SSL.
package COM.activesw.api.client;

import COM.activesw.api.client.enums.KeystoreType;
import COM.activesw.api.client.enums.TruststoreType;

public class BrokerConnectionDescriptor {
    String authUser;
    String authPassword;
    String keystore;
    String truststore;
    KeystoreType keystoreType;
    TruststoreType truststoreType;
    String sslPassword;

    public void setAuthInfo(String user, String password) {
        authUser = user;
        authPassword = password;
    }

    /**
     * The one password opens both the key store and the trust store.
     */
    public void setSSLCertificate(String keystore, String truststore, KeystoreType keystoreType,
            TruststoreType truststoreType, String password) {
        this.keystore = keystore;
        this.truststore = truststore;
        this.keystoreType = keystoreType;
        this.truststoreType = truststoreType;
        sslPassword = password;
    }
}
