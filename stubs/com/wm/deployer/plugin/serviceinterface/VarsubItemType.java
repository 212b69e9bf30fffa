// Stand-in for the deployment host's service interface type VarsubItemType.
package com.wm.deployer.plugin.serviceinterface;

public class VarsubItemType {
}
