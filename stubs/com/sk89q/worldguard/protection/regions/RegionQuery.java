// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard.protection.regions;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.protection.flags.StateFlag;

public class RegionQuery {

	public RegionQuery() {
	}

	/** With no regions defined every flag has its default value. */
	public boolean testState(Location location, LocalPlayer player, StateFlag... flags) {
		for (StateFlag flag : flags) {
			if (!flag.getDefault()) {
				return false;
			}
		}
		return true;
	}
}
