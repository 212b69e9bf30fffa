// Stand-in for the deployment host's service interface type GetConnectionInfoOut.
package com.wm.deployer.plugin.serviceinterface;

public class GetConnectionInfoOut {
	public int status;
}
