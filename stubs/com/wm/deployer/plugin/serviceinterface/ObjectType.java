// Stand-in for the deployment host's service interface type ObjectType.
package com.wm.deployer.plugin.serviceinterface;

public class ObjectType {
	public String id;
	public String type;
	public String name;
	public String fullName;
	public String[] path;

	public String toString() {
		return "ObjectType[id=" + id + ", type=" + type + ", name=" + name + ", fullName=" + fullName
				+ ", path=" + java.util.Arrays.toString(path) + "]";
	}
}
