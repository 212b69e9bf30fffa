// Stand-in for the deployment host's service interface type DeployObjectType.
package com.wm.deployer.plugin.serviceinterface;

public class DeployObjectType {
	public ObjectIdentifierType objectKey;
	public String objectData;
	public boolean missing;
}
