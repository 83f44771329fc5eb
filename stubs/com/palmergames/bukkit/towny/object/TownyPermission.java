// Stand-in for the Towny plug-in's API (only what Minetorio calls); not part of the plug-in jar.
package com.palmergames.bukkit.towny.object;

public class TownyPermission {

	public static enum ActionType {
		/**
		 * Only these two. Towny also has DESTROY and ITEM_USE.
		 */
		BUILD, SWITCH;
	}
}
