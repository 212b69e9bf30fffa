// Stand-in for the deployment host's service interface type ReportMessageType.
package com.wm.deployer.plugin.serviceinterface;

public class ReportMessageType {
	public String text;
	public int type;
	public java.util.Date timestamp;
}
