// Stand-in for the Broker client API's client group with its ACL and event type lists.
package COM.activesw.api.client;

import java.io.Serializable;

public class BrokerCompleteClientGroup implements Serializable {
    /** The names of the lists, as the fields and the XML elements name them. */
    static final String[] LISTS = {"acl", "can_publish", "can_subscribe", "log_publish", "log_acknowledge"};

    final BrokerClientGroupInfo info;
    public String[] acl = new String[0];
    public String[] can_publish = new String[0];
    public String[] can_subscribe = new String[0];
    public String[] log_acknowledge = new String[0];
    public String[] log_publish = new String[0];

    public BrokerCompleteClientGroup(BrokerClientGroupInfo info) {
        this.info = info;
    }

    String[] list(String name) {
        switch (name) {
            case "acl": return acl;
            case "can_publish": return can_publish;
            case "can_subscribe": return can_subscribe;
            case "log_publish": return log_publish;
            default: return log_acknowledge;
        }
    }

    /**
     * Creates or replaces this client group on the broker the client is connected to; every event
     * type that its lists name must be there already.
     */
    public void store(BrokerAdminClient client) throws BrokerException {
        client.call("storeClientGroup", this);
    }
}
