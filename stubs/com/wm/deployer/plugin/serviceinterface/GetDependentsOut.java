// Stand-in for the deployment host's service interface type GetDependentsOut.
package com.wm.deployer.plugin.serviceinterface;

public class GetDependentsOut {
	public int status;
	public String message;
	public ObjectDependencyType[] dependents;
}
