// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard.bukkit;

import org.bukkit.entity.Player;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;

public final class WorldGuardPlugin {

	private static final WorldGuardPlugin INSTANCE = new WorldGuardPlugin();

	private WorldGuardPlugin() {}

	public static WorldGuardPlugin inst() {
		return INSTANCE;
	}

	public LocalPlayer wrapPlayer(Player player) {
		return () -> BukkitAdapter.adapt(player.getWorld());
	}
}
