// Stand-in for the server API: a snapshot of a block (containers keep their inventory with the block).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.data.BlockData;

public interface BlockState {

	Block getBlock();

	BlockData getBlockData();

	Location getLocation();

	Material getType();

	boolean update();
}
