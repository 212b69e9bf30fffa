// Stand-in for the deployment host's service interface type VerifyObjectOut.
package com.wm.deployer.plugin.serviceinterface;

public class VerifyObjectOut {
	public int status;
	public String message;
	public boolean exists;
}
