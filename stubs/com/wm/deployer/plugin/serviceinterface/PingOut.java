// Stand-in for the deployment host's service interface type PingOut.
package com.wm.deployer.plugin.serviceinterface;

public class PingOut {
	public String version;
}
