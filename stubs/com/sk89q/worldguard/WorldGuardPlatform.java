// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.session.SessionManager;

public interface WorldGuardPlatform {

	RegionContainer getRegionContainer();

	SessionManager getSessionManager();
}
