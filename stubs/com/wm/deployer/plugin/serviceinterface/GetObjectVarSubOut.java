// Stand-in for the deployment host's service interface type GetObjectVarSubOut.
package com.wm.deployer.plugin.serviceinterface;

public class GetObjectVarSubOut {
	public int status;
	public PropertyType[] varSubFields;
}
