// Stand-in for the deployment host's service interface type GetObjectType.
package com.wm.deployer.plugin.serviceinterface;

public class GetObjectType {
	public int sequence;
	public ObjectIdentifierType objectKey;
	public String version;
	public String objectData;
	public Boolean missing;
}
