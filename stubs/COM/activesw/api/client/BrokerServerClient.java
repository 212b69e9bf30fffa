// Stand-in for the Broker client API's client of a whole Broker server.
package COM.activesw.api.client;

public class BrokerServerClient {
    private final String brokerHost;
    private final BrokerConnectionDescriptor desc;
    private boolean connected = true;

    /**
     * Connects to the server at brokerHost ("host:port"); an absent server or refused credentials
     * are a BrokerException. After disconnect the client refuses calls.
     */
    public BrokerServerClient(String brokerHost, BrokerConnectionDescriptor desc) throws BrokerException {
        this.brokerHost = brokerHost;
        this.desc = desc;
        call("connect");
    }

    private Object call(String operation) throws BrokerException {
        if (!connected) {
            throw new BrokerException("The client of the Broker server at " + brokerHost + " is disconnected.");
        }
        return StandInBrokerServer.call(brokerHost, desc, null, null, operation);
    }

    /**
     * The server's version, as "<word> <major.minor.patch>".
     */
    public String getVersion() throws BrokerException {
        return (String) call("getVersion");
    }

    public void disconnect() throws BrokerException {
        call("disconnect");
        connected = false;
    }
}
