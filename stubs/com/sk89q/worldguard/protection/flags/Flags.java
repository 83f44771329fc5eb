// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere.
package com.sk89q.worldguard.protection.flags;

public final class Flags {

	public static final StateFlag BUILD = new StateFlag("build", true);

	private Flags() {}
}
