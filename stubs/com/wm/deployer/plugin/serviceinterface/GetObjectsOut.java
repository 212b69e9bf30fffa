// Stand-in for the deployment host's service interface type GetObjectsOut.
package com.wm.deployer.plugin.serviceinterface;

public class GetObjectsOut {
	public ReportMessageType[] messages;
	public GetObjectType[] objects;
}
