// Stand-in for the Broker client API's client of a whole Broker server.
package COM.activesw.api.client;

public class BrokerServerClient {
    private final String brokerHost;
    private final BrokerConnectionDescriptor desc;

    /**
     * Connects to the server at brokerHost ("host:port"); an absent server or refused credentials
     * are a BrokerException.
     */
    public BrokerServerClient(String brokerHost, BrokerConnectionDescriptor desc) throws BrokerException {
        this.brokerHost = brokerHost;
        this.desc = desc;
        getVersion();
    }

    /**
     * The server's version, as "<word> <major.minor.patch>".
     */
    public String getVersion() throws BrokerException {
        return (String) StandInBrokerServer.call(brokerHost, desc, null, null, "getVersion");
    }
}
