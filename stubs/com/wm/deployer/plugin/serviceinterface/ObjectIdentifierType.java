// Stand-in for the deployment host's service interface type ObjectIdentifierType.
package com.wm.deployer.plugin.serviceinterface;

public class ObjectIdentifierType {
	public String id;
	public String type;
}
