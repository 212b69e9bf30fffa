// Stand-in for the deployment host's service interface type PropertyType.
package com.wm.deployer.plugin.serviceinterface;

public class PropertyType {
	public String key;
	public String value;
}
