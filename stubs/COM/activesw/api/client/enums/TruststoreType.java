// Stand-in for the Broker client API's truststore types.
package COM.activesw.api.client.enums;

public enum TruststoreType {
    JKS, PKCS12
}
