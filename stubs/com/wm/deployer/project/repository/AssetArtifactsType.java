// Stand-in for the deployment host's repository type AssetArtifactsType.
package com.wm.deployer.project.repository;

public class AssetArtifactsType {
}
