// Stand-in for the deployment host's service interface type ListObjectsOut.
package com.wm.deployer.plugin.serviceinterface;

public class ListObjectsOut {
	public int status;
	public String message;
	public ObjectType[] objectKeys;
}
