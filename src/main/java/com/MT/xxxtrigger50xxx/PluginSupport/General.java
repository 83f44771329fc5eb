/*
 * Answers whether a Bukkit player may build at a Bukkit location under WorldGuard. The location is
 * adapted to a WorldEdit location, and a region query tests the BUILD flag for the wrapped player.
 * The query is skipped when the player holds a WorldGuard session bypass.
 */
package com.MT.xxxtrigger50xxx.PluginSupport;

import com.sk89q.worldedit.bukkit.BukkitAdapter;
import com.sk89q.worldguard.LocalPlayer;
import com.sk89q.worldguard.WorldGuard;
import com.sk89q.worldguard.bukkit.WorldGuardPlugin;
import com.sk89q.worldguard.protection.flags.Flags;
import com.sk89q.worldguard.protection.regions.RegionQuery;

import org.bukkit.entity.Player;

public class General
{
    public static boolean hasWorldGuardBuildPermission(Player player, org.bukkit.Location loc)
    {
        RegionQuery query = WorldGuard.getInstance().getPlatform().getRegionContainer().createQuery();
        com.sk89q.worldedit.util.Location wloc = BukkitAdapter.adapt(loc);

        boolean canBuild = true;
        // A player with a bypass for their own world gets true without any region test.
        if (!hasWorldGuardBypass(player, loc))
        {
            canBuild = query.testState(wloc, WorldGuardPlugin.inst().wrapPlayer(player), Flags.BUILD);
        }
        return canBuild;
    }

    private static boolean hasWorldGuardBypass(Player player, org.bukkit.Location loc)
    {
        LocalPlayer lp = WorldGuardPlugin.inst().wrapPlayer(player);
        return WorldGuard.getInstance().getPlatform().getSessionManager().hasBypass(lp, lp.getWorld());
    }
}
