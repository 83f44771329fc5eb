// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldedit.bukkit;

import com.sk89q.worldedit.util.Location;
import com.sk89q.worldedit.world.World;

public final class BukkitAdapter {

	private BukkitAdapter() {}

	public static World adapt(org.bukkit.World world) {
		String name = world == null ? null : world.getName();
		return () -> name;
	}

	public static Location adapt(org.bukkit.Location location) {
		// Ignores the argument, whereas WorldEdit's adapter carries over the world and
		// coordinates.
		return new Location();
	}
}
