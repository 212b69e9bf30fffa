// Stand-in for the Broker client API's event type with its infosets, as it is exported and stored.
package COM.activesw.api.client;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BrokerCompleteEventType implements Serializable {
    final BrokerAdminTypeDef type_def;
    /** Infoset name to its text. */
    public Map<String, String> infosets = new LinkedHashMap<>();

    public BrokerCompleteEventType(BrokerAdminTypeDef type_def) {
        this.type_def = type_def;
    }

    /**
     * Creates or replaces this event type on the broker the client is connected to.
     */
    public void store(BrokerAdminClient client) throws BrokerException {
        client.call("storeEventType", this);
    }
}
