// Stand-in for the deployment host's service interface type ObjectDependencyType.
package com.wm.deployer.plugin.serviceinterface;

public class ObjectDependencyType {
	public ObjectType objectKey;

	public String toString() {
		return "ObjectDependencyType[objectKey=" + objectKey + "]";
	}
}
