// Stand-in for the deployment host's service interface type DeployerPluginException.
package com.wm.deployer.plugin.serviceinterface;

public class DeployerPluginException extends Exception {
	public DeployerPluginException(String message) {
		super(message);
	}
}
