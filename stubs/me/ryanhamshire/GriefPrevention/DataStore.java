// Stand-in for the GriefPrevention plug-in API: no claims exist.
package me.ryanhamshire.GriefPrevention;

import org.bukkit.Location;

public class DataStore {

	public Claim getClaimAt(Location location, boolean ignoreHeight, Claim cachedClaim) {
		return null;
	}
}
