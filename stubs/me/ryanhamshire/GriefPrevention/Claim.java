// Stand-in for the GriefPrevention plug-in API: no claims exist.
package me.ryanhamshire.GriefPrevention;

import java.util.UUID;

public class Claim {

	public boolean hasExplicitPermission(UUID player, ClaimPermission level) {
		return false;
	}
}
