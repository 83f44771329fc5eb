// Stand-in for the server API: one block position in a world.
package org.bukkit.block;

import java.util.Collection;

import org.bukkit.Chunk;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.data.BlockData;
import org.bukkit.inventory.ItemStack;

public interface Block {

	Biome getBiome();

	BlockData getBlockData();

	void setBlockData(BlockData data);

	Chunk getChunk();

	Collection<ItemStack> getDrops();

	Collection<ItemStack> getDrops(ItemStack tool);

	double getHumidity();

	double getTemperature();

	byte getLightFromSky();

	byte getLightLevel();

	Location getLocation();

	Block getRelative(BlockFace face);

	Block getRelative(BlockFace face, int distance);

	Block getRelative(int modX, int modY, int modZ);

	BlockState getState();

	Material getType();

	void setType(Material type);

	World getWorld();

	int getX();

	int getY();

	int getZ();
}
