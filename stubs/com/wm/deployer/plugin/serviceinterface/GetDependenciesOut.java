// Stand-in for the deployment host's service interface type GetDependenciesOut.
package com.wm.deployer.plugin.serviceinterface;

public class GetDependenciesOut {
	public int status;
	public String message;
	public ObjectDependencyType[] dependencies;
}
