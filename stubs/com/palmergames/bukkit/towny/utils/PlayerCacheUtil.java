// Stand-in for the Towny plug-in's API (only what Minetorio calls); not part of the plug-in jar.
package com.palmergames.bukkit.towny.utils;

import com.palmergames.bukkit.towny.object.TownyPermission;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;

public class PlayerCacheUtil {

	/**
	 * The stand-in has no towns or claims, so every spot is wilderness open to every action.
	 */
	public static boolean getCachePermission(Player player, Location location, Material material, TownyPermission.ActionType action) {
		return true;
	}
}
