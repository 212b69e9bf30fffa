// Stand-in for the Broker client API's exception.
package COM.activesw.api.client;

public class BrokerException extends Exception {
    public BrokerException(String message) {
        super(message);
    }
}
