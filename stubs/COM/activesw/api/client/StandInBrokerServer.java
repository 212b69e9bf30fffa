// Stand-in for the Broker server: one broker holding event types and client groups in memory, reached over TCP.
package COM.activesw.api.client;

import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Each client call opens a connection and sends one request, a Java-serialized array of the
 * basic-auth user and password, the broker name, the client group, the operation and its
 * arguments; the answer is the result or a BrokerException. Every request is checked as a new
 * connection would be: credentials (where the server has a user), broker name and client group.
 * The server counts the clients that have connected and not yet disconnected.
 *
 * Start: java COM.activesw.api.client.StandInBrokerServer PORT BROKER_NAME [COLLECTION_FILE], with
 * -Dbroker.user and -Dbroker.password to require basic auth, and -Dbroker.keystore (PKCS12) and
 * -Dbroker.keystorePassword to speak TLS only.
 */
public class StandInBrokerServer {
    static final String VERSION = "Broker 10.15.0";
    static final int VERSION_NUMBER = 12;
    /** The lists of a client group that name event types. */
    private static final String[] EVENT_TYPE_LISTS = {"can_publish", "can_subscribe", "log_publish", "log_acknowledge"};

    private final String brokerName;
    private final String user;
    private final String password;
    private final ServerSocket serverSocket;
    private final Map<String, BrokerCompleteEventType> eventTypes = new TreeMap<>();
    private final Map<String, BrokerCompleteClientGroup> clientGroups = new TreeMap<>();
    private int clients;

    /**
     * Listens on port (0 for a free one) for the broker brokerName, which starts with the client
     * group "admin". A user makes basic auth required; a key store makes the server speak TLS only.
     */
    public StandInBrokerServer(int port, String brokerName, String user, String password,
            String keyStore, String keyStorePassword) throws Exception {
        this.brokerName = brokerName;
        this.user = user;
        this.password = password;
        clientGroups.put("admin", new BrokerCompleteClientGroup(new BrokerClientGroupInfo("admin", "")));
        if (keyStore == null) {
            serverSocket = new ServerSocket(port);
        } else {
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(loadStore(keyStore, "PKCS12", keyStorePassword), keyStorePassword.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            serverSocket = context.getServerSocketFactory().createServerSocket(port);
        }
    }

    public static void main(String[] args) throws Exception {
        StandInBrokerServer server = new StandInBrokerServer(Integer.parseInt(args[0]), args[1],
                System.getProperty("broker.user"), System.getProperty("broker.password"),
                System.getProperty("broker.keystore"), System.getProperty("broker.keystorePassword"));
        if (args.length > 2) {
            try (Reader reader = new FileReader(args[2], StandardCharsets.UTF_8)) {
                server.load(reader);
            }
        }
        server.start();
        System.out.println("Stand-in Broker server: broker \"" + args[1] + "\" on port " + server.getPort());
    }

    /**
     * Loads a collection, as BrokerCompleteCollection writes it, into the broker.
     */
    public synchronized void load(Reader reader) throws Exception {
        BrokerCompleteCollection collection = BrokerCompleteCollection.read(reader);
        for (BrokerCompleteEventType type : collection.event_types) {
            storeEventType(type);
        }
        for (BrokerCompleteClientGroup group : collection.client_groups) {
            storeClientGroup(group);
        }
    }

    public int getPort() {
        return serverSocket.getLocalPort();
    }

    /**
     * The clients, of the server or of its broker, that have connected and not yet disconnected.
     */
    public synchronized int getClientCount() {
        return clients;
    }

    public void start() {
        new Thread(() -> {
            while (!serverSocket.isClosed()) {
                try {
                    Socket socket = serverSocket.accept();
                    Thread handler = new Thread(() -> serve(socket));
                    handler.setDaemon(true);
                    handler.start();
                } catch (Exception e) {
                    // closed by stop
                }
            }
        }).start();
    }

    public void stop() throws Exception {
        serverSocket.close();
    }

    private void serve(Socket socket) {
        try (socket) {
            Object[] request = (Object[]) new ObjectInputStream(socket.getInputStream()).readObject();
            ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
            out.writeObject(answer(request));
            out.flush();
        } catch (Exception e) {
            // the client went away, or spoke neither this protocol nor TLS as the server does
        }
    }

    private synchronized Object answer(Object[] request) {
        String broker = (String) request[2];
        String group = (String) request[3];
        try {
            if (user != null && !(user.equals(request[0]) && password.equals(request[1]))) {
                throw new BrokerException("Basic authentication failed for user \"" + request[0] + "\".");
            }
            if (broker == null) {
                // A client of the whole server, which connects, asks its version and disconnects,
                // has no broker or client group to check.
                return perform((String) request[4], (Object[]) request[5]);
            }
            if (!brokerName.equals(broker)) {
                throw new BrokerException("There is no broker named \"" + broker + "\" on this server.");
            }
            clientGroup(group);
            return perform((String) request[4], (Object[]) request[5]);
        } catch (BrokerException e) {
            return e;
        }
    }

    private Object perform(String operation, Object[] args) throws BrokerException {
        String name = args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
        switch (operation) {
            case "getVersion":
                return VERSION;
            case "connect":
                clients++;
                return VERSION_NUMBER;
            case "disconnect":
                clients--;
                return null;
            case "getScopeNames":
                return eventTypes.keySet().stream().map(StandInBrokerServer::scopeOf).distinct().toArray(String[]::new);
            case "getEventTypeNames":
                return eventTypes.keySet().stream().filter(t -> name == null || scopeOf(t).equals(name)).toArray(String[]::new);
            case "getClientGroupNames":
                return clientGroups.keySet().toArray(new String[0]);
            case "getClientGroupInfo":
                return clientGroup(name).info;
            case "getClientGroupList":
                return clientGroup(name).list((String) args[1]);
            case "getClientGroupsWhich":
                eventType(name);
                return clientGroups.values().stream().filter(g -> Arrays.asList(g.list((String) args[1])).contains(name))
                        .map(g -> g.info.name).toArray(String[]::new);
            case "getEventAdminTypeDef":
                return eventType(name).type_def;
            case "getEventTypeInfosetNames":
                return eventType(name).infosets.keySet().toArray(new String[0]);
            case "getEventTypeInfosets":
                Map<String, String> all = eventType(name).infosets;
                Map<String, String> infosets = new LinkedHashMap<>();
                for (String infoset : (String[]) args[1]) {
                    if (!all.containsKey(infoset)) {
                        throw new BrokerException("Document type \"" + name + "\" has no infoset \"" + infoset + "\".");
                    }
                    infosets.put(infoset, all.get(infoset));
                }
                return infosets;
            case "destroyEventType":
                destroyEventType(name, (Boolean) args[1]);
                return null;
            case "destroyClientGroup":
                clientGroups.remove(clientGroup(name).info.name);
                return null;
            case "storeEventType":
                storeEventType((BrokerCompleteEventType) args[0]);
                return null;
            case "storeClientGroup":
                storeClientGroup((BrokerCompleteClientGroup) args[0]);
                return null;
            default:
                throw new BrokerException("Unknown operation " + operation);
        }
    }

    private static String scopeOf(String eventType) {
        int index = eventType.lastIndexOf("::");
        return index == -1 ? "" : eventType.substring(0, index);
    }

    private BrokerCompleteEventType eventType(String name) throws BrokerException {
        BrokerCompleteEventType type = eventTypes.get(name);
        if (type == null) {
            throw new BrokerException("Document type \"" + name + "\" does not exist.");
        }
        return type;
    }

    private BrokerCompleteClientGroup clientGroup(String name) throws BrokerException {
        BrokerCompleteClientGroup group = clientGroups.get(name);
        if (group == null) {
            throw new BrokerException("Client group \"" + name + "\" does not exist.");
        }
        return group;
    }

    /**
     * Without force, a type that a client group names is not destroyed; with it, the groups no
     * longer name it.
     */
    private void destroyEventType(String name, boolean force) throws BrokerException {
        eventType(name);
        for (BrokerCompleteClientGroup group : clientGroups.values()) {
            if (!force && Arrays.stream(EVENT_TYPE_LISTS).anyMatch(list -> Arrays.asList(group.list(list)).contains(name))) {
                throw new BrokerException("Client group \"" + group.info.name + "\" uses document type \"" + name + "\".");
            }
        }
        eventTypes.remove(name);
        for (BrokerCompleteClientGroup group : clientGroups.values()) {
            group.can_publish = without(group.can_publish, name);
            group.can_subscribe = without(group.can_subscribe, name);
            group.log_publish = without(group.log_publish, name);
            group.log_acknowledge = without(group.log_acknowledge, name);
        }
    }

    private static String[] without(String[] names, String name) {
        return Arrays.stream(names).filter(n -> !n.equals(name)).toArray(String[]::new);
    }

    private void storeEventType(BrokerCompleteEventType type) {
        eventTypes.put(type.type_def.name, type);
    }

    private void storeClientGroup(BrokerCompleteClientGroup group) throws BrokerException {
        for (String list : EVENT_TYPE_LISTS) {
            for (String name : group.list(list)) {
                if (!eventTypes.containsKey(name)) {
                    throw new BrokerException("Client group \"" + group.info.name + "\" names document type \""
                            + name + "\", which does not exist.");
                }
            }
        }
        clientGroups.put(group.info.name, group);
    }

    private static KeyStore loadStore(String file, String type, String password) throws Exception {
        KeyStore store = KeyStore.getInstance(type);
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password.toCharArray());
        }
        return store;
    }

    /**
     * The client side of one call: connects to brokerHost ("host:port", an IPv6 host in brackets),
     * with TLS where desc has SSL settings, sends the request and answers the result. A server that
     * cannot be reached or spoken to, or an answer that is a BrokerException, is thrown.
     */
    static Object call(String brokerHost, BrokerConnectionDescriptor desc, String brokerName, String clientGroup,
            String operation, Object... args) throws BrokerException {
        Object answer;
        try {
            int colon = brokerHost.lastIndexOf(':');
            String host = brokerHost.substring(0, colon).replace("[", "").replace("]", "");
            int port = Integer.parseInt(brokerHost.substring(colon + 1));
            Socket socket;
            if (desc != null && desc.keystore != null) {
                char[] secret = desc.sslPassword.toCharArray();
                KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                keys.init(loadStore(desc.keystore, desc.keystoreType.name(), desc.sslPassword), secret);
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                trust.init(loadStore(desc.truststore, desc.truststoreType.name(), desc.sslPassword));
                SSLContext context = SSLContext.getInstance("TLS");
                context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
                socket = context.getSocketFactory().createSocket(host, port);
                ((SSLSocket) socket).startHandshake();
            } else {
                socket = new Socket(host, port);
            }
            try (socket) {
                ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
                out.writeObject(new Object[] {desc == null ? null : desc.authUser, desc == null ? null : desc.authPassword,
                        brokerName, clientGroup, operation, args});
                out.flush();
                answer = new ObjectInputStream(socket.getInputStream()).readObject();
            }
        } catch (Exception e) {
            throw new BrokerException("Could not reach the Broker server at " + brokerHost + ": " + e);
        }
        if (answer instanceof BrokerException) {
            throw (BrokerException) answer;
        }
        return answer;
    }
}
