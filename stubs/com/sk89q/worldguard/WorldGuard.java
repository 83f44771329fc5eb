// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard;

import com.sk89q.worldguard.protection.regions.RegionContainer;
import com.sk89q.worldguard.protection.regions.RegionQuery;
import com.sk89q.worldguard.session.SessionManager;

/**
 * Unlike WorldGuard, no player ever has bypass and queries ignore regions, giving flag defaults.
 */
public final class WorldGuard {

	private static final WorldGuard INSTANCE = new WorldGuard();

	private final WorldGuardPlatform platform = new WorldGuardPlatform() {
		private final RegionContainer regions = RegionQuery::new;
		private final SessionManager sessions = (player, world) -> false;

		@Override
		public RegionContainer getRegionContainer() {
			return regions;
		}

		@Override
		public SessionManager getSessionManager() {
			return sessions;
		}
	};

	private WorldGuard() {}

	public static WorldGuard getInstance() {
		return INSTANCE;
	}

	public WorldGuardPlatform getPlatform() {
		return platform;
	}
}
