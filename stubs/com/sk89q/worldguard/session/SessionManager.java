// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard.session;

import com.sk89q.worldedit.world.World;
import com.sk89q.worldguard.LocalPlayer;

public interface SessionManager {

	boolean hasBypass(LocalPlayer player, World world);
}
