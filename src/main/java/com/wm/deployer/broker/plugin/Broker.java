package com.wm.deployer.broker.plugin;

import COM.activesw.api.client.BrokerAdminClient;
import COM.activesw.api.client.BrokerAdminTypeDef;
import COM.activesw.api.client.BrokerClientGroupInfo;
import COM.activesw.api.client.BrokerCompleteClientGroup;
import COM.activesw.api.client.BrokerCompleteCollection;
import COM.activesw.api.client.BrokerCompleteEventType;
import COM.activesw.api.client.BrokerException;
import COM.activesw.api.client.BrokerServerClient;

import com.wm.deployer.plugin.serviceinterface.DeployObjectType;
import com.wm.deployer.plugin.serviceinterface.ObjectIdentifierType;
import com.wm.deployer.plugin.serviceinterface.PropertyType;
import com.wm.deployer.plugin.serviceinterface.ReportMessageType;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Wraps one admin connection and one server connection to the same broker, both built from the
 * same connection properties; callers release both connections with destroyBrokerAdminClient.
 */
public class Broker 
{
    private BrokerAdminClient bac;
    private BrokerServerClient bsc;
    
  /**
   * This method creates an instance of the class
   * @param connectionProperties The BrokerProperties passed to it
   */
  public Broker(PropertyType[] connectionProperties) throws BrokerException
  {
      // The manager is local, so only the two client handles kept in the fields outlive the
      // constructor; a failure on either connection aborts construction with a BrokerException,
      // after the admin connection, if it was opened, is released.
      BrokerConnectionManager brkrConnMgr = new BrokerConnectionManager();
      bac = brkrConnMgr.getBrokerAdminClient(connectionProperties);
      try {
          bsc = brkrConnMgr.getBrokerServerClient(connectionProperties);
      } catch (BrokerException e) {
          bac.disconnect();
          throw e;
      }
  }
  
  /**
   * Returns null when the server client call fails, because the exception is only printed, so
   * callers must handle a null version.
   */
  public String getVersionFromServerClient() {
      String version = null;
      try {
          version =parseVersion(bsc.getVersion());
      } catch (BrokerException e) {
          e.printStackTrace();
      }
      return version;
  }
  
  private String parseVersion(String rawVersion) {
      String[] fullVersionArray = rawVersion.split(" ");
      String fullVersion = fullVersionArray[1]; // the second space separated token holds the version number
      String[] versionTokens = fullVersion.split("\\."); // grab the first two tokens, and make it a dot separated string
      return versionTokens[0]+"."+versionTokens[1];
  }
  
  /**
   * Maps the admin client's numeric version to a release string; 9 has no case, so it and every
   * unknown number fall to the default "8.2".
   */
  public String getVersion_old(){
      String version = null;
      int versionInt = bac.getBrokerVersionNumber();
          switch (versionInt) {
            case 0:
                version = "4.1";
                break;

            case 1:
                version = "4.2";
                break;

            case 2:
                version = "5.0";
                break;

            case 3:
                version = "6.0";
                break;
            
            case 4:
                version = "6.1";
                break;
              
            case 5:
                version = "6.2";
                break;
              
            case 6:
                version = "6.3";
                break;
            
            case 7:
                version = "6.4";
                break;

            case 8:
                version = "6.5";
                break;

            case 10:
                version = "7.1";
                break;
              
            case 11:
                version = "8.0";
                break;

            case 12:
                version = "8.2";
                break;

            default:
                version= "8.2";
                break;
        }
        return version;
    }

  
  /**
   * This method finds all the scopes on the broker that this instance communicates with
   * @return An string array of all the names of the Scopes, sorted
   */
  public String[] getScopeNames() throws BrokerException
  {
    String[] scopeNames = bac.getScopeNames();
    Arrays.sort( scopeNames );
    return scopeNames;
  }
  
  /**
   * This method finds all the event type names on the broker that this instance communicates with
   * @return An string array of all the names of the event types, an empty array is none could be found
   */
  public String[] getEventTypeNames() throws BrokerException
  {
      // Scopes are sorted first and each scope's names are sorted on their own, so the result is
      // grouped by scope in scope order rather than sorted as a whole.
      String[] scopeNames = bac.getScopeNames();
      Arrays.sort( scopeNames );
      List docList = new LinkedList();
      for ( int i = 0; i < scopeNames.length; i++ )
      {
        String[] docNames = bac.getEventTypeNames( scopeNames[i] );
        Arrays.sort( docNames );
        docList.addAll(Arrays.asList(docNames));
      }
      String[] allDocNames = new String[docList.size()];
      // Sizing the array to the list means toArray fills and returns that same array; an empty
      // broker yields a zero-length array.
      allDocNames = (String[])docList.toArray( allDocNames );
      return allDocNames;
    }
  
    /**
     * This method finds all the client groups on the broker that this instance communicates with
     * @return An string array of all the names of the client groups, sorted
     */
    public String[] getClientGroupNames() throws BrokerException
    {
      String[] clientGroupNames = bac.getClientGroupNames();
      Arrays.sort( clientGroupNames );
      return clientGroupNames;
    }
    
    /**
     * This method finds all the event types that a specified client group can publish or subscribe to
     * @return A list of the names of the event types, without duplicates and common document types
     */
    public List getReferencedDocumentTypes(String clientGroupName) throws BrokerException
    {
      // Subscribe entries are added before publish entries, so the list keeps that order with the
      // first occurrence of each name; contains on a linked list makes each check linear in its
      // length.
      LinkedList docList = new LinkedList();
      String[] subDocs = bac.getClientGroupCanSubscribeList( clientGroupName );
      String[] pubDocs = bac.getClientGroupCanPublishList( clientGroupName );

      for (int i = 0; i < subDocs.length; i++)
      {
        if (docList.contains(subDocs[i]))
          continue;
        if (BrokerUtil.isDocumentTypeCommon(subDocs[i]))
          continue;
        docList.add(subDocs[i]);
      }
      for (int i = 0; i < pubDocs.length; i++)
      {
        if (docList.contains(pubDocs[i]))
          continue;
        if (BrokerUtil.isDocumentTypeCommon(pubDocs[i]))
          continue;
        docList.add(pubDocs[i]);
      }
    return docList;
    }
    
    
    /**
     * Returns an empty list when the document type is unknown, without asking the broker for
     * groups.
     */
    public List<String> getDependentClientGroups(String docTypeName)
                throws BrokerException
            {
                List<String> clientGroupNames = new ArrayList<>();
                
		// The existence check runs first, so the four group lookups below run only for a type the
		// broker currently lists.
		if (documentTypeExists(docTypeName)) {

                  String clientGroups[] =
                    bac.getClientGroupsWhichCanPublish(docTypeName);
                  // Each lookup may return null, which the loop condition treats as no groups;
                  // publishers are added without a duplicate check because the list is empty at
                  // that point.
                  for (int i = 0; (clientGroups != null) && i < clientGroups.length; i++)
                    clientGroupNames.add(clientGroups[i]);

                  clientGroups =
                    bac.getClientGroupsWhichCanSubscribe(docTypeName);
                  // Later lookups skip names already present, so a group that both publishes and
                  // subscribes appears once, at its first position.
                  for (int i = 0; (clientGroups != null) && i < clientGroups.length; i++) {
                    if (clientGroupNames.indexOf(clientGroups[i]) == -1)
                      clientGroupNames.add(clientGroups[i]);
                  }

                  clientGroups =
                    bac.getClientGroupsWhichCanLogPublish(docTypeName);
                  for (int i = 0; (clientGroups != null) && i < clientGroups.length; i++) {
                    if (clientGroupNames.indexOf(clientGroups[i]) == -1)
                      clientGroupNames.add(clientGroups[i]);
                  }

                  clientGroups =
                    bac.getClientGroupsWhichCanLogAcknowledge(docTypeName);
                  for (int i = 0; (clientGroups != null) && i < clientGroups.length; i++) {
                    if (clientGroupNames.indexOf(clientGroups[i]) == -1)
                      clientGroupNames.add(clientGroups[i]);
                  }

                }

		return clientGroupNames;
            }
    
    
    /**
     * This method tests to see if a specified client group exists on a broker that this instance communicates with
     * @param clientGroupName the name of the client group to look for
     * @return A boolean to indicate if the client group exists or not
     */
    public boolean clientGroupExists(String clientGroupName) throws BrokerException
    {
      String[] allGroups = bac.getClientGroupNames();
      // Fetches the full group list on every call, so each existence check is a round trip to the
      // broker.
      return BrokerUtil.existsInArray(clientGroupName, allGroups);
    }
    
    /**
     * This method tests to see if a specified event type exists on a broker that this instance communicates with
     * @param documentName the name of the event type to look for
     * @return A boolean to indicate if the event type exists or not
     */
    public boolean documentTypeExists(String documentName)  throws BrokerException
    {
      // Uses the scope-free listing, so the name must be given in the same form the broker reports
      // in that list.
      String[] allDocs = bac.getEventTypeNames();
      return BrokerUtil.existsInArray(documentName, allDocs);
    }
    
    
    /**
     * This method returns a String containing all the XML associated with a client group
     * @param clientGroup the name of the client group
     * @return A string of all the client group's XML
     */
    public String getClientGroupString(String clientGroup) throws Exception
    {
      // The group info alone leaves out the ACL and the four document lists, so each is fetched
      // and set before serialising.
      BrokerClientGroupInfo bcgi = this.bac.getClientGroupInfo(clientGroup);
      BrokerCompleteClientGroup bccg = new BrokerCompleteClientGroup(bcgi);
      bccg.acl                = this.bac.getClientGroupACL(clientGroup);
      bccg.can_publish        = this.bac.getClientGroupCanPublishList(clientGroup);
      bccg.can_subscribe      = this.bac.getClientGroupCanSubscribeList(clientGroup);
      bccg.log_acknowledge    = this.bac.getClientGroupLogAcknowledgeList(clientGroup);
      bccg.log_publish        = this.bac.getClientGroupLogPublishList(clientGroup);
      // The group goes into a one-element collection, the same shape deployClientGroup later reads
      // back through client_groups[0].
      BrokerCompleteCollection bcc = new BrokerCompleteCollection();
      BrokerCompleteClientGroup[] bccgs = new BrokerCompleteClientGroup[1];
      bccgs[0] = bccg;
      bcc.client_groups = bccgs;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
      bcc.write(osw, 0);
      // Closing the writer flushes its buffered characters; reading the byte stream before this
      // could return incomplete XML.
      osw.close();
      return baos.toString("UTF-8");
    }
    
    
    /**
     * This method returns a string containing all the XML associated with a document type
     * @param doc the name of the document type
     * @return A string of all the document type XML
     */
    public String getDocumentString(String doc) throws Exception
    {
      BrokerAdminTypeDef batd = this.bac.getEventAdminTypeDef(doc);
      BrokerCompleteEventType bcet = new BrokerCompleteEventType(batd);
      // Infoset names are fetched first and passed back in, so every infoset of the type is
      // exported with its definition.
      bcet.infosets = this.bac.getEventTypeInfosets(doc, this.bac.getEventTypeInfosetNames(doc));
      BrokerCompleteCollection bcc = new BrokerCompleteCollection();
      // One-element collection, matching the event_types[0] read in deployDoc.
      BrokerCompleteEventType[] bcets = new BrokerCompleteEventType[1];
      bcets[0] = bcet;
      bcc.event_types = bcets;
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      OutputStreamWriter osw = new OutputStreamWriter(baos, "UTF-8");
      bcc.write(osw, 0);
      osw.close();
      return baos.toString("UTF-8");
    }
  
  
  /**
   * This method contains the code to deploy document types to the broker that this instance communicates with
   * @param simulateDeploy determines if the deployment will be real or just simulated
   * @param objs the array of document types to be deployed
   * @param messageList the list of messages from the deployment to be returned to the user
   * @return void
   */
  public void deployDocs(boolean simulateDeploy, DeployObjectType[] objs, LinkedList messageList)
  {
    // Entries marked missing or of another type are skipped here; deleteDocs handles the missing
    // ones.
    for (int i = 0; i < objs.length; i++)
    {
      boolean deployThisObject = !(objs[i].missing);
      String typeName = objs[i].objectKey.type;
      if (deployThisObject && typeName.equals( "DocumentType" ))
      {
        // The document id arrives encoded and is decoded before it appears in messages.
        String docTypeName = BrokerUtil.decode(objs[i].objectKey.id);
        String messageKey = null;
        // A simulated run never touches the broker and always reports "1.4"; a real run reports
        // "1.2" only when the store succeeds.
        if (!simulateDeploy)
        {
          try 
          {
            deployDoc(objs[i].objectData);
            messageKey = BrokerPluginResources.DEPLOY_DOC;
          } catch(Exception e) {
            e.printStackTrace();
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DEPLOY_EXCEPTION, new String[] {typeName, docTypeName, e.getLocalizedMessage()}, 1 );
          }
        } else {
          messageKey = BrokerPluginResources.PREDEPLOY_DOC;
        }
        if (messageKey != null) {
          BrokerUtil.addMessageToList( messageList, messageKey, new String[] {docTypeName}, 4 );
        }
      }
    }
  }
  
  /**
   * This method is responsible for the actual deployment of each document type
   * @param docTypeString this is the string containing the XML for a specific document type
   * @return void
   */
  private void deployDoc(String docTypeString) throws Exception
  {
    // An empty string yields no bytes and the method returns without storing anything, yet the
    // caller still reports success.
    byte[] bytes = docTypeString.getBytes("UTF-8");
    BrokerCompleteEventType bcet = null;
    if ((bytes != null) && (bytes.length > 0))
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      InputStreamReader isr = new InputStreamReader(bais, "UTF-8");

      BrokerCompleteCollection tmpBcc = BrokerCompleteCollection.read(isr);
      // Only the first event type in the XML is stored; any further ones are ignored.
      bcet = tmpBcc.event_types[0];
      bcet.store(bac);
    }
  }
  
  /**
   * This method contains the code to delete document types from the broker that this instance communicates with
   * @param objs the array of document types to be deleted
   * @param messageList the list of messages from the deployment to be returned to the user
   * @return void
   */
  public void deleteDocs(DeployObjectType[] objs, LinkedList messageList)
  {
    // Deletes only objects flagged missing, the opposite of the selection made in deployDocs.
    for (int i = 0; i < objs.length; i++)
    {
      boolean deleteThisObject = objs[i].missing;
      String typeName = objs[i].objectKey.type;
      if (deleteThisObject && typeName.equals( "DocumentType" ))
      {
        String docTypeName = BrokerUtil.decode(objs[i].objectKey.id);
        try
        {
          if (documentTypeExists(docTypeName))
          {
            // Reaching this point means the existence check already passed; a type that is absent
            // gets the "1.301" message instead of an error.
            bac.destroyEventType(docTypeName, true);
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_DOC, new String[] {docTypeName}, 9 );
          } else {
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.NO_DELETE_DOC, new String[] {docTypeName}, 9 );
          }
        } catch(Exception e) {
          e.printStackTrace();
          BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_DOC_EXCEPTION, new String[] {docTypeName, e.getLocalizedMessage()}, 1 );
        }
      }
    }
  }
 
  /**
   * Delete a document type from broker.
   * @param simulate - supply true to simulate the execution.
   * @param objectKeys ids of document types to be undeployed.
   * @param messageList an output parameter to add log messages to be displayed to user in a wMD4 result window.
   */
  public void deleteDocs(boolean simulate, ObjectIdentifierType[] objectKeys, LinkedList<ReportMessageType> messageList) {
    for (ObjectIdentifierType objectKey : objectKeys) {
      final String type = objectKey.type;
      if ("DocumentType".equals(type)) {
        String docTypeName = BrokerUtil.decode(objectKey.id);
        try {
          // The existence check also runs during simulation, so a simulated run reports absent
          // types the same way a real run does.
          if (documentTypeExists(docTypeName)) {
            if (simulate) {
              BrokerUtil.addMessageToList( messageList, BrokerPluginResources.PREDELETE_DOC, new String[] {docTypeName}, 9 );
            } else {
              bac.destroyEventType(docTypeName, true);
              BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_DOC, new String[] {docTypeName}, 9 );
            }
          } else {
            // An absent type is reported here at level 1, while the other deleteDocs reports the
            // same case at level 9.
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DOC_DOES_NOT_EXIST, new String[] {docTypeName}, 1 );
          }
        } catch (Exception e) {
          e.printStackTrace();
          BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_DOC_EXCEPTION, new String[] {docTypeName, e.getLocalizedMessage()}, 1 );
        }
      }
    }
  }
  
  
  /**
   * This method contains the code to deploy client groups to the broker that this instance communicates with
   * @param simulateDeploy determines if the deployment will be real or just simulated
   * @param objs the array of client groups to be deployed
   * @param messageList the list of messages from the deployment to be returned to the user
   * @return void
   */
  public void deployClientGroups(boolean simulateDeploy, DeployObjectType[] objs, LinkedList messageList)
  {
    for (int i = 0; i < objs.length; i++)
    {
      boolean deployThisObject = !(objs[i].missing);
      String typeName = objs[i].objectKey.type;
      if (deployThisObject && typeName.equals( "ClientGroup" ))
      {
        // Client group ids are used as given, without the decode applied to document type ids.
        String clientGroupName = objs[i].objectKey.id;
        String messageKey = null;
        if (!simulateDeploy)
        {
          try
          {
            deployClientGroup(objs[i].objectData);
            messageKey = BrokerPluginResources.DEPLOY_GROUP;
          } catch(Exception e) {
            e.printStackTrace();
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DEPLOY_EXCEPTION, new String[] {typeName, clientGroupName, e.getLocalizedMessage()}, 1 );
          }
        } else {
          messageKey = BrokerPluginResources.PREDEPLOY_GROUP;
        }
        if (messageKey != null) {
          BrokerUtil.addMessageToList( messageList, messageKey, new String[] {clientGroupName}, 4 );
        }
      }
    }
  }
 
  /**
   * This method is responsible for the actual deployment of each client group
   * @param clientGroupString this is the string containing the XML for a specific client group
   * @return void
   */
  public void deployClientGroup(String clientGroupString) throws Exception
  {
    byte[] bytes = clientGroupString.getBytes("UTF-8");
    BrokerCompleteClientGroup bccg = null;
    if ((bytes != null) && (bytes.length > 0))
    {
      ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
      InputStreamReader isr = new InputStreamReader(bais, "UTF-8");
      BrokerCompleteCollection tmpBcc = BrokerCompleteCollection.read(isr);
      // Only the first client group in the XML is stored; an empty string stores nothing and still
      // counts as success in the caller.
      bccg = tmpBcc.client_groups[0];
      bccg.store(bac);
    }
    
  }

  /**
   * This method contains the code to delete client groups from the broker that this instance communicates with
   * @param objs the array of client groups to be deleted
   * @param messageList the list of messages from the deployment to be returned to the user
   * @return void
   */
  public void deleteClientGroups(DeployObjectType[] objs, LinkedList messageList)
  {
    for (int i = 0; i < objs.length; i++)
    {
      // Deletes only objects flagged missing, the opposite of the selection in deployClientGroups.
      boolean deleteThisObject = objs[i].missing;
      String typeName = objs[i].objectKey.type;
      if (deleteThisObject && typeName.equals( "ClientGroup" ))
      {
        String clientGroupName = objs[i].objectKey.id;
        try
        {
          if (clientGroupExists(clientGroupName))
          {
            bac.destroyClientGroup(clientGroupName, true);
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_GROUP, new String[] {clientGroupName}, 9 );
          } else {
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.NO_DELETE_GROUP, new String[] {clientGroupName}, 9 );
          }
        } catch(Exception e) {
        e.printStackTrace();
        BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_GROUP_EXCEPTION, new String[] {clientGroupName, e.getLocalizedMessage()}, 1 );
        }
      }
    }
  }
  /**
   * Delete a client group from broker.
   * @param simulate - supply true to simulate the execution.
   * @param objectKeys ids of client groups to be undeployed.
   * @param messageList an output parameter to add log messages to be displayed to user in a wMD4 result window.
   */
  public void deleteClientGroups(boolean simulate, ObjectIdentifierType[] objectKeys, LinkedList<ReportMessageType> messageList){
    for (ObjectIdentifierType objectKey : objectKeys) {
      final String type = objectKey.type;
      if ("ClientGroup".equals(type)) {
        String clientGroupName = objectKey.id;
        try {
          if (clientGroupExists(clientGroupName)) {
            if (simulate) {
              BrokerUtil.addMessageToList( messageList, BrokerPluginResources.PREDELETE_GROUP, new String[] {clientGroupName}, 9 );
            } else {
              bac.destroyClientGroup(clientGroupName, true);
              BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_GROUP, new String[] {clientGroupName}, 9 );
            }
          } else {
            BrokerUtil.addMessageToList( messageList, BrokerPluginResources.GROUP_DOES_NOT_EXIST, new String[] {clientGroupName}, 1 );
          }
        } catch(Exception e) {
          e.printStackTrace();
          BrokerUtil.addMessageToList( messageList, BrokerPluginResources.DELETE_GROUP_EXCEPTION, new String[] {clientGroupName, e.getLocalizedMessage()}, 1 );
        }
      }
    }
  }
  
  /**
   * This method disconnects this instance from the broker
   * @return void
   */
  public void destroyBrokerAdminClient()
  {
    try {
      bac.disconnect();
      bsc.disconnect();
    } catch (BrokerException e) {
      e.printStackTrace();
    }
}

}
