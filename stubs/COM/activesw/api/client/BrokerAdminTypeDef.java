// Stand-in for the Broker client API's definition of an event (document) type.
package COM.activesw.api.client;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

public class BrokerAdminTypeDef implements Serializable {
    final String name;
    final String description;
    /** Field name to field type, in the order of the definition. */
    final Map<String, String> fields = new LinkedHashMap<>();

    BrokerAdminTypeDef(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
