// Stand-in for the deployment host's service interface type DeleteObjectsOut.
package com.wm.deployer.plugin.serviceinterface;

public class DeleteObjectsOut {
	public ReportMessageType[] messages;
}
