// Stand-in for the Broker client API's keystore types.
package COM.activesw.api.client.enums;

public enum KeystoreType {
    JKS, PKCS12
}
