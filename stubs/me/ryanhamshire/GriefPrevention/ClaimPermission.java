// Stand-in for the GriefPrevention plug-in API: no claims exist.
package me.ryanhamshire.GriefPrevention;

public enum ClaimPermission {
	Edit, Build, Inventory, Access, Manage
}
