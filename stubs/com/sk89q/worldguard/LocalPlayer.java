// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard;

import com.sk89q.worldedit.world.World;

public interface LocalPlayer {

	World getWorld();
}
