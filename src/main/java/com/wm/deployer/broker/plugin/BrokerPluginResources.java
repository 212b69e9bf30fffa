/*
 * English message templates for the Broker plugin, held in a ListResourceBundle and keyed by short
 * dotted ID strings. getBundle loads the bundle by this class's fully qualified name, so
 * ResourceBundle looks for locale-suffixed variants of that name first and falls back to this
 * class. Templates use MessageFormat placeholders, and callers supply values in placeholder order.
 * The 1.x IDs report extract, missing, deploy and delete progress, the 2.x IDs report failures,
 * and 3.x names the plugin.
 */
package com.wm.deployer.broker.plugin;

import java.util.ListResourceBundle;
import java.util.ResourceBundle;

/**
 * Localization and message formatting for the Broker Plugin
 * The IDs for each message should be chosen based on the operation.
 * This will make it easier to organize the IDs and order in the resources.
 * All messages are identified by ID in the MessageUtil, which uses this bundle to look up the actual message text
 * for each message ID. 
 */
public class BrokerPluginResources extends ListResourceBundle {

	/**
	 * Resolves against the default locale, and ResourceBundle caches the loaded bundle, so
	 * repeated calls do not rebuild the contents.
	 */
	public static ResourceBundle getBundle()  {
		return ResourceBundle.getBundle(BrokerPluginResources.class.getName());
	}

	// 1.x message IDs
	public static final String EXTRACT_DOC = "1.0";
	/**
	 * IDs are matched as strings, not numbers, so "1.0" and "1.00" would be separate keys, and
	 * each constant must have a distinct value.
	 */
	public static final String EXTRACT_GROUP = "1.01";
	public static final String MISSING_DOC = "1.1";
	public static final String MISSING_GROUP = "1.11";
	public static final String DEPLOY_DOC = "1.2";
	public static final String DELETE_DOC = "1.21";	
	public static final String DEPLOY_GROUP = "1.3";
	public static final String NO_DELETE_DOC = "1.301";
    public static final String NO_DELETE_GROUP = "1.302";
	public static final String DELETE_GROUP = "1.31";
	public static final String PREDEPLOY_DOC = "1.4";
	public static final String PREDEPLOY_GROUP = "1.5";
    /**
     * Written "1.60" rather than "1.6", and because keys are matched as text, only "1.60" finds
     * this message.
     */
    public static final String PREDELETE_DOC = "1.60";
	public static final String PREDELETE_GROUP = "1.61";
	public static final String GROUP_DOES_NOT_EXIST = "1.62";
	public static final String DOC_DOES_NOT_EXIST = "1.63";
	
	// 2.x message IDs
	public static final String LIST_EXCEPTION = "2.0";
	public static final String DELETE_GROUP_EXCEPTION = "2.01";
	public static final String DELETE_DOC_EXCEPTION = "2.02";
	/**
	 * Its template takes three values: the object kind, its name and the exception text.
	 */
	public static final String DEPLOY_EXCEPTION = "2.1";
	public static final String GET_DEPENDENCIES_EXCEPTION = "2.2";
	public static final String INVALID_CLIENT_GROUP = "2.21";
	/**
	 * Takes three values, in the same order as DEPLOY_EXCEPTION.
	 */
	public static final String GET_EXCEPTION = "2.3";
	public static final String VERIFY_OBJECT_EXCEPTION = "2.4";
	public static final String NO_CONNECTION = "2.5";
	public static final String INVALID_PLUGIN_TYPE = "2.6";
	/**
	 * Its text puts the exception in quotes, unlike GET_DEPENDENCIES_EXCEPTION.
	 */
	public static final String GET_DEPENDENTS_EXCEPTION = "2.7";
	
	// 3.x message IDs 
	public static final String BROKER_PLUGIN_NAME = "3.0";

	/**
	 * The row order has no effect because lookup is by key, and every ID constant declared above
	 * has exactly one row.
	 */
	protected Object[][] getContents() {
		// For example, DEPLOY_EXCEPTION formatted with a kind, a name and an error fills {0}, {1}
		// and {2} in that order. In MessageFormat a single quote starts quoted text, so an
		// apostrophe added to a template must be doubled.
		return new Object[][] {
			{EXTRACT_DOC,"Successfully extracted Broker Document Type named \"{0}\"."},
			{EXTRACT_GROUP,"Successfully extracted Broker Client Group named \"{0}\"."},
			{MISSING_DOC,"Added Broker Document Type named \"{0}\" to missing list."},
			{MISSING_GROUP,"Added Broker Client Group named \"{0}\" to missing list."},
			{DEPLOY_DOC,"Successfully deployed Broker Document Type named \"{0}\"."},
			{DELETE_DOC,"Successfully deleted Broker Document Type named \"{0}\"."},
            {DEPLOY_GROUP,"Successfully deployed Broker Client Group named \"{0}\"."},
			{DELETE_GROUP,"Successfully deleted Broker Client Group named \"{0}\"."},
			{PREDEPLOY_DOC,"Broker Document Type named \"{0}\" would be deployed."},
			{PREDEPLOY_GROUP,"Broker Client Group named \"{0}\" would be deployed."},
			{LIST_EXCEPTION,"Could not list Broker objects due to an exception: {0}"},
			{DEPLOY_EXCEPTION,"Could not deploy the {0} named \"{1}\" due to an exception: {2}"},
			{NO_DELETE_DOC,"No need to delete Broker Document Type \"{0}\" because it does not exist."},
			{NO_DELETE_GROUP,"No need to delete Client Group \"{0}\" because it does not exist."},
			{DELETE_GROUP_EXCEPTION,"Could not delete the Client Group named \"{0}\" due to an exception: {1}"},
			{DELETE_DOC_EXCEPTION,"Could not delete the Broker Document Type named \"{0}\" due to an exception: {1}"},
			{GET_DEPENDENCIES_EXCEPTION,"Could not get dependencies for \"{0}\" due to an exception: {1}"},
			{GET_EXCEPTION,"Could not get the {0} named \"{1}\" due to an exception: {2}"},
			{VERIFY_OBJECT_EXCEPTION,"Could not verify the existence of Broker object \"{0}\" due to an exception: {1}"},
			{NO_CONNECTION,"Could not connect to Broker due to an exception: {0}"},
			{INVALID_PLUGIN_TYPE,"Broker Plugin does not support Pings for plugin type: {0}"},
			{INVALID_CLIENT_GROUP,"Client Group \"{0}\" does not exist."},
			{BROKER_PLUGIN_NAME, "Deployer Broker Plugin"},
			{PREDELETE_DOC,"Broker Document Type named \"{0}\" would be deleted."},
			{PREDELETE_GROUP,"Broker Client Group named \"{0}\" would be deleted."},
			{GROUP_DOES_NOT_EXIST,"The broker client group \"{0}\" does not exist. Thus, it cannot be deleted."},
			{DOC_DOES_NOT_EXIST,"The broker document type \"{0}\" does not exist. Thus, it cannot be deleted."},
			{GET_DEPENDENTS_EXCEPTION,"Could not get dependents for \"{0}\" due to an exception \"{1}\"."}
		};
	} 
}
