// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard.protection.regions;

public interface RegionContainer {

	RegionQuery createQuery();
}
