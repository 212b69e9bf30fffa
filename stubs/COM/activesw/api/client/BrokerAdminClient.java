// Stand-in for the Broker client API's administrative client of one broker.
package COM.activesw.api.client;

import java.util.Map;

/**
 * A client of one broker on a Broker server, a member of one client group. Each call is sent to
 * the server, which holds all state; after disconnect or destroy the client refuses calls.
 */
public class BrokerAdminClient {
    private final String brokerHost;
    private final String brokerName;
    private final String clientGroup;
    private final BrokerConnectionDescriptor desc;
    private boolean connected = true;
    private final int versionNumber;

    /**
     * clientId and appName are ignored in this stub, while the Broker client API passes them on to
     * the broker when the client is created.
     */
    public BrokerAdminClient(String brokerHost, String brokerName, String clientId, String clientGroup,
            String appName, BrokerConnectionDescriptor desc) throws BrokerException {
        this.brokerHost = brokerHost;
        this.brokerName = brokerName;
        this.clientGroup = clientGroup;
        this.desc = desc;
        versionNumber = (Integer) call("connect");
    }

    Object call(String operation, Object... args) throws BrokerException {
        if (!connected) {
            throw new BrokerException("The client of broker \"" + brokerName + "\" is disconnected.");
        }
        return StandInBrokerServer.call(brokerHost, desc, brokerName, clientGroup, operation, args);
    }

    public void disconnect() throws BrokerException {
        call("disconnect");
        connected = false;
    }

    /**
     * Only disconnects here; in the Broker client API destroy also deletes the client from the
     * broker.
     */
    public void destroy() throws BrokerException {
        disconnect();
    }

    public int getBrokerVersionNumber() {
        return versionNumber;
    }

    public String[] getScopeNames() throws BrokerException {
        return (String[]) call("getScopeNames");
    }

    public String[] getEventTypeNames(String scope) throws BrokerException {
        return (String[]) call("getEventTypeNames", scope);
    }

    public String[] getEventTypeNames() throws BrokerException {
        return (String[]) call("getEventTypeNames");
    }

    public String[] getClientGroupNames() throws BrokerException {
        return (String[]) call("getClientGroupNames");
    }

    public String[] getClientGroupCanPublishList(String clientGroup) throws BrokerException {
        return (String[]) call("getClientGroupList", clientGroup, "can_publish");
    }

    public String[] getClientGroupCanSubscribeList(String clientGroup) throws BrokerException {
        return (String[]) call("getClientGroupList", clientGroup, "can_subscribe");
    }

    public String[] getClientGroupLogPublishList(String clientGroup) throws BrokerException {
        return (String[]) call("getClientGroupList", clientGroup, "log_publish");
    }

    public String[] getClientGroupLogAcknowledgeList(String clientGroup) throws BrokerException {
        return (String[]) call("getClientGroupList", clientGroup, "log_acknowledge");
    }

    public String[] getClientGroupACL(String clientGroup) throws BrokerException {
        return (String[]) call("getClientGroupList", clientGroup, "acl");
    }

    public String[] getClientGroupsWhichCanPublish(String eventType) throws BrokerException {
        return (String[]) call("getClientGroupsWhich", eventType, "can_publish");
    }

    public String[] getClientGroupsWhichCanSubscribe(String eventType) throws BrokerException {
        return (String[]) call("getClientGroupsWhich", eventType, "can_subscribe");
    }

    public String[] getClientGroupsWhichCanLogPublish(String eventType) throws BrokerException {
        return (String[]) call("getClientGroupsWhich", eventType, "log_publish");
    }

    public String[] getClientGroupsWhichCanLogAcknowledge(String eventType) throws BrokerException {
        return (String[]) call("getClientGroupsWhich", eventType, "log_acknowledge");
    }

    public BrokerClientGroupInfo getClientGroupInfo(String clientGroup) throws BrokerException {
        return (BrokerClientGroupInfo) call("getClientGroupInfo", clientGroup);
    }

    public BrokerAdminTypeDef getEventAdminTypeDef(String eventType) throws BrokerException {
        return (BrokerAdminTypeDef) call("getEventAdminTypeDef", eventType);
    }

    public String[] getEventTypeInfosetNames(String eventType) throws BrokerException {
        return (String[]) call("getEventTypeInfosetNames", eventType);
    }

    @SuppressWarnings("unchecked")
    public Map<String, String> getEventTypeInfosets(String eventType, String[] infosetNames) throws BrokerException {
        return (Map<String, String>) call("getEventTypeInfosets", eventType, infosetNames);
    }

    public void destroyEventType(String eventType, boolean force) throws BrokerException {
        call("destroyEventType", eventType, force);
    }

    public void destroyClientGroup(String clientGroup, boolean force) throws BrokerException {
        call("destroyClientGroup", clientGroup, force);
    }
}
