/*
 * Static helpers for broker deployment names and reports. They check whether a client group or
 * document type name is one of the built-in common names, and split "::"-qualified names into a
 * document name, a scope, a scope chain, a top folder or path segments. They also convert names
 * through one shared ACE coder that is configured when the class loads, look up a property by key,
 * and append timestamped, localized report messages to a caller's list. Message text comes from
 * one resource bundle loaded once through MessageUtil.getBundle, which yields null if loading
 * fails.
 */
package com.wm.deployer.broker.plugin;

import com.softwareag.g11n.text.ACECoder;
import com.softwareag.g11n.text.PunycodeCoder;
import com.wm.deployer.plugin.serviceinterface.PropertyType;
import com.wm.deployer.plugin.serviceinterface.ReportMessageType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class BrokerUtil {
    /**
     * Loaded once for the default locale and used by addMessageToList to turn message keys into
     * text.
     */
    private static ResourceBundle resBundle = MessageUtil.getBundle("com.wm.deployer.broker.plugin.BrokerPluginResources");

    /**
     * Client group names compared by exact, case-sensitive match in isClientGroupCommon.
     */
    private static String[] CommonClientGroups = new String[]{
            "admin", "adapters", "accessLabelAdapter", "eventLog"
    };

    /**
     * Fully qualified document type names in "::" notation, matched exactly by
     * isDocumentTypeCommon.
     */
    private static String[] CommonDocumentTypes = new String[]{
            "Adapter::ack",
            "Adapter::adapter",
            "Adapter::beginTransaction",
            "Adapter::endTransaction",
            "Adapter::error",
            "Adapter::errorNotify",
            "Adapter::lookup",
            "Adapter::refresh",
            "Broker::Trace::Drop",
            "Broker::Trace::DropRemote",
            "Broker::Trace::Insert",
            "Broker::Trace::Delete",
            "Broker::Trace::Peek",
            "Broker::Ping",
            "Broker::Trace::Enqueue",
            "Broker::Trace::EnqueueRemote",
            "Broker::Trace::Publish",
            "Broker::Trace::PublishRemote",
            "Broker::Trace::Receive",
            "Broker::Trace::ReceiveRemote",
            "Broker::Activity::ClientChange",
            "Broker::Activity::ClientGroupChange",
            "Broker::Activity::EventTypeChange",
            "Broker::Activity::TerritoryChange",
            "Broker::ALA::error",
            "Broker::ALA::label",
            "Broker::ALA::lookup",
            "Broker::ALA::change",
            "workFlow::ESSupport::ESExtEvent",
            "workFlow::Classrv::PropertyChange",
            "workFlow::Procsrv::ProcessESConsoleEvent",
            "workFlow::Procsrv::ActiveProcessList",
            "workFlow::Procsrv::ProcessQueryResult",
            "workFlow::Procsrv::ActivityLogEvent",
            "workFlow::Procsrv::ProcessKillEvent",
            "workFlow::Procsrv::ProcessSuspendEvent",
            "workFlow::Procsrv::ProcessKillFailedEvent",
            "workFlow::Procsrv::ProcessStartEvent",
            "workFlow::Procsrv::IMStartEvent",
            "workFlow::Procsrv::ProcessStartFailedEvent",
            "workFlow::Procsrv::ProcessStartedEvent",
            "workFlow::Procsrv::ProcessInfoRequest",
            "workFlow::Procsrv::WorkflowLog",
            "workFlow::Procsrv::StepIteration",
            "workFlow::Procsrv::ProcessPatternCommand",
            "workFlow::Procsrv::ProcessPatternQuery",
            "workFlow::dcs::CancelTask",
            "workFlow::dcs::Checkout",
            "workFlow::dcs::CloseSession",
            "workFlow::dcs::Commit",
            "workFlow::dcs::TaskCancelRequest",
            "workFlow::dcs::TaskDestroyRequest",
            "workFlow::dcs::TaskLockRequest",
            "workFlow::dcs::TaskUnlockRequest",
            "workFlow::dcs::TaskRedistributeRequest",
            "workFlow::dcs::TaskAttributesUpdate",
            "workFlow::dcs::DistributionRequest",
            "workFlow::dcs::DCSMessage",
            "workFlow::dcs::Error",
            "workFlow::dcs::OpenSession",
            "workFlow::dcs::OpenRoleSession",
            "workFlow::dcs::PDMessage",
            "workFlow::dcs::PDMessageInfo",
            "workFlow::dcs::Release",
            "workFlow::dcs::RemoveMessageInfo",
            "workFlow::dcs::Success",
            "workFlow::dcs::MessageInfoChange",
            "workFlow::dcs::TaskMonitorEvent",
            "workFlow::dcs::ConciseTME",
            "workFlow::dcs::TaskInfoRequest",
            "workFlow::dcs::TaskQuery",
            "workFlow::dcs::TaskPatternQuery",
            "workFlow::dcs::TaskQueryResult",
            "workFlow::dcs::TaskPatternCommand",
            "workFlow::portfolio::MetaDataRequest",
            "workFlow::portfolio::MetaDataResponse",
            "workFlow::portfolio::GenerateModulesRequest",
            "workFlow::portfolio::GenerateModulesResponse",
            "workFlow::portfolio::DisplayNameRequest",
            "workFlow::portfolio::DisplayNameResponse",
            "workFlow::portfolio::Error"
    };

    public static boolean isClientGroupCommon(String name) {
        return existsInArray(name, CommonClientGroups);
    }

    public static boolean isDocumentTypeCommon(String name) {
        return existsInArray(name, CommonDocumentTypes);
    }

    /**
     * Linear scan with equals, stopping at the first hit, so a null name gives false for the shown
     * arrays because none of their elements is null.
     */
    public static boolean existsInArray(String name, String[] array) {
        boolean exists = false;
        for( int i=0; i<array.length; i++ ) {
            if (array[i].equals(name)) {
                exists = true;
                break;
            }
        }
        return exists;
    }

    /**
     * Gets the document name from a full name.
     *
     * @param fullName the full name of the document in the DAN notation
     * using :: (i.e. <namespace>::<docTypeName>)
     * @return the portion of the full name indicating the document name
     */
    public static String getDocumentName(String fullName) {
       String docName = null;
       // Searches for a single colon, so "A::B::C" gives "C", and a name with no colon comes back
       // whole.
       int index = fullName.lastIndexOf(":");
       if (index == -1) {
            docName = fullName;
       } else {
            docName = fullName.substring(index+1);
       }
       return docName;
    }


    /**
     * Gets the scope name from a full name.
     *
     * @param fullName the full name of the document in the DAN notation
     * using :: (i.e. <namespace>::<docTypeName>)
     * @return the portion of the full name indicating the scope
     */
    public static String getScopeName(String fullName) {
       String scopeName = null;
       // Searches for the two-colon separator, so "A::B::C" gives "A::B", and a name with no "::"
       // gives an empty scope.
       int index = fullName.lastIndexOf("::");
       if (index == -1) {
            scopeName = "";
       } else {
            scopeName = fullName.substring(0,index);
       }
       return scopeName;
    }

    /**
     * Gets all the hierarchical scopes
     *
     * @param fullName the full name of the document in the DAN notation
     * using :: (i.e. <namespace>::<docTypeName>)
     * @return the hierarchical scope list
     */
    public static List getScopeList(String fullName) {
       // The full name comes first, then each shorter enclosing scope: "A::B::C" yields [A::B::C,
       // A::B, A]. Colons are expected only in "::" pairs.
       List scopeList = new LinkedList();
       String parseString = fullName;
       scopeList.add(parseString);

       // For "A::B::C" the last colon is at 5, so the cut at 4 leaves "A::B". The next colon found
       // is at 2, leaving "A".
       int index = parseString.lastIndexOf(":");
       while (index != -1) {
           // index - 1 also cuts the first colon of the "::" separator
           parseString = parseString.substring(0, index - 1);
           scopeList.add(parseString);
           index = parseString.lastIndexOf(":");
       }

       return scopeList;
    }

    /**
     * Returns the first non-empty segment that is followed by "::". "A::B::C" gives "A", "::B::C"
     * gives "B", and a name with no "::" gives "".
     */
    public static String getFolderName(String docName) {
       StringBuffer folderName = new StringBuffer("");
       String parseString = docName;
       int index = parseString.indexOf("::");
       String scopeName = null;
       while (index != -1) {
           scopeName = parseString.substring(0, index);
           // Only the first scope is kept. An empty leading segment leaves the buffer empty, so
           // the next segment is taken instead.
           if (folderName.length() == 0) {
		       folderName.append(scopeName);
           }
           parseString = parseString.substring(index + 2);
           index = parseString.indexOf("::");
       }
       return folderName.toString();
    }

    /**
     * One coder instance is shared by encode and decode for the life of the class.
     */
    private static PunycodeCoder ace = (PunycodeCoder)ACECoder.getInstance(100);
    static {
        ace.setJavaMode(true);
    }

    /**
     * If encoding throws, the input and the exception are printed and the input is returned
     * unchanged, so callers always get a non-null string for non-null input.
     */
    public static String encode(String inputString) {
        String output = inputString;
        try {
            output = ace.encode(inputString);
        }
        catch (Exception e) {
            System.out.println("Could not encode: " + inputString);
            System.out.println(e);
        }
        return output;
    }

    /**
     * If decoding throws, the input is returned unchanged and only the input is printed, not the
     * exception.
     */
    public static String decode(String inputString) {
        String output = inputString;
        try {
            output = ace.decode(inputString);
        }
        catch (Exception e) {
            System.out.println("Could not decode: " + inputString);
        }
        return output;
    }

    /**
     * The first entry whose key matches wins, and null is returned when none does. The key itself
     * must be non-null.
     */
    public static String getProperty(PropertyType[] properties, String key) {
        for (int i = 0; i < properties.length; i++) {
            if (key.equals(properties[i].key)) {
                return properties[i].value;
            }
        }
        return null;
    }

    /**
     * Returns the document path
     *
     * @return an array of string indicating the path
     */
    public static String[] getDocumentPath(String documentName) {
        List scopeList = new LinkedList();
        // Colon is the delimiter and empty tokens are skipped, so "A::B::C" tokenizes to [A, B, C]
        // and the path becomes [A, B]. A name with no tokens leaves nothing to remove, so the
        // removal throws.
        StringTokenizer st = new StringTokenizer(documentName, ":");
        while (st.hasMoreTokens()) {
            scopeList.add(st.nextToken());
        }

        // drop the document name, keeping only the path
        scopeList.remove(scopeList.size()-1);
        String[] scopes = new String[scopeList.size()];
        // Passing a sized array lets toArray fill it in place rather than allocate another.
        scopes = (String[])scopeList.toArray(scopes);

        return scopes;
    }

    public static void addMessageToList(List messageList, String messageKey, String[] messageArgs, int messageType) {
            // The time is formatted at whole-second precision and parsed back, so the stored
            // timestamp is truncated to the second.
            Date dateNow = new Date();

            SimpleDateFormat dateFormat =
                    new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

            // The format quotes Z as a literal, so the zone must be set to UTC for the text and
            // the re-parsed Date to agree.
            dateFormat.setTimeZone(TimeZone.getTimeZone("Zulu"));

            String formattedDate = dateFormat.format(dateNow);
            Date timestamp = null;
            try {
                // If parsing fails, the stack trace is printed and the message is still added,
                // with a null timestamp.
                timestamp = dateFormat.parse(formattedDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            ReportMessageType message = new ReportMessageType();
            // Null args return the bundle text as stored. Otherwise the args fill its
            // MessageFormat placeholders.
            message.text = MessageUtil.msg(resBundle, messageKey, messageArgs);
            message.type = messageType;
            message.timestamp = timestamp;
            messageList.add(message);
    }
}
