package com.MT.xxxtrigger50xxx.PluginSupport;

import com.MT.xxxtrigger50xxx.MineMain;
import com.palmergames.bukkit.towny.event.MobRemovalEvent;
import com.palmergames.bukkit.towny.object.TownyPermission;
import com.palmergames.bukkit.towny.utils.PlayerCacheUtil;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Registered only when Towny is installed. Towny types appear only inside methods, so reading
 * usingTowny works without Towny.
 */
public class TownySupport implements Listener {

	/**
	 * While this is false, the Towny methods here must not be called, because Towny classes are
	 * loaded only when they run.
	 */
	public static boolean usingTowny = false;

	/**
	 * True when Towny lets the player build or switch at loc.
	 */
	public static boolean canOpenDevice(Player player, Location loc) {
		Material mat = loc.getBlock().getType();
		// SWITCH is asked only when BUILD is refused, so either permission alone opens the device.
		if (PlayerCacheUtil.getCachePermission(player, loc, mat, TownyPermission.ActionType.BUILD)) {
			return true;
		}
		return PlayerCacheUtil.getCachePermission(player, loc, mat, TownyPermission.ActionType.SWITCH);
	}

	/**
	 * With "Towny Prevent Biter Removal" set, towns do not remove biters.
	 */
	@EventHandler
	public void onMobRemoval(MobRemovalEvent event) {
		// Both the config flag and the biter tag are needed. Other mobs are still left to Towny's
		// removal.
		if (MineMain.townyPreventBiterRemoval && event.getEntity().hasMetadata("MT-Biter")) {
			event.setCancelled(true);
		}
	}
}
