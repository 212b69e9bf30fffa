// Stand-in for the deployment host's service interface type DeployObjectsOut.
package com.wm.deployer.plugin.serviceinterface;

public class DeployObjectsOut {
	public ReportMessageType[] messages;
}
