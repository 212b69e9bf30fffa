// Stand-in for the Broker client API's description of a client group.
package COM.activesw.api.client;

import java.io.Serializable;

public class BrokerClientGroupInfo implements Serializable {
    final String name;
    final String description;

    BrokerClientGroupInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
