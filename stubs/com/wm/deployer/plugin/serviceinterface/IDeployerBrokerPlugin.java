// Stand-in for the deployment host's interface of a Broker plug-in.
package com.wm.deployer.plugin.serviceinterface;

import com.wm.deployer.project.repository.AssetArtifactsType;

public interface IDeployerBrokerPlugin {
	DeployObjectsOut deployObjects(boolean simulate, boolean rollback, PropertyType[] pluginProjectProperties,
			DeployObjectType[] objects, PropertyType[] connectionProperties);

	DeployObjectsOut deployObjectsWithACDL(boolean simulate, boolean rollback, PropertyType[] pluginProjectProperties,
			AssetArtifactsType[] objects, PropertyType[] connectionProperties);

	DeployObjectsOut deployObjectsWithVarsub(boolean simulate, boolean rollback, PropertyType[] pluginProjectProperties,
			DeployObjectType[] objects, PropertyType[] connectionProperties, VarsubItemType[] varsubItems);

	DeleteObjectsOut deleteObjects(boolean simulate, PropertyType[] pluginProjectProperties,
			ObjectIdentifierType[] objectKeys, PropertyType[] connectionProperties) throws DeployerPluginException;

	GetConnectionInfoOut getConnectionInfo(String serverIdentifier, PropertyType[] connectionProperties);

	GetDependentsOut getDependents(ObjectIdentifierType objectKey, PropertyType[] connectionProperties);

	GetDependenciesOut getDependencies(ObjectIdentifierType objectKey, PropertyType[] connectionProperties);

	GetObjectVarSubOut getObjectVarSub(ObjectIdentifierType objectKey, PropertyType[] connectionProperties);

	GetObjectsOut getObjects(boolean checkpoint, PropertyType[] pluginProjectProperties,
			ObjectIdentifierType[] objectKeys, PropertyType[] connectionProperties);

	ListObjectsOut listObjects(String objectType, PropertyType[] connectionProperties);

	PingOut ping(String type, PropertyType[] connectionProperties) throws DeployerPluginException;

	VerifyObjectOut verifyObject(ObjectIdentifierType objectKey, PropertyType[] connectionProperties);
}
