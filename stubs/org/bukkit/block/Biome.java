// Stand-in for the server API: biomes.
package org.bukkit.block;

public enum Biome {
	PLAINS, FOREST, DESERT, SNOWY_PLAINS, OCEAN, RIVER, JUNGLE, SWAMP, TAIGA, SAVANNA, BADLANDS, BEACH, WINDSWEPT_HILLS, NETHER_WASTES, THE_END
}
