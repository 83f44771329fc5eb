// Stand-in for the WorldGuard/WorldEdit plug-in API: no regions, so building is allowed everywhere (and where a location lies never matters).
package com.sk89q.worldedit.util;

public class Location {
}
