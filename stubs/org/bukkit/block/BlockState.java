// Stand-in for the server API: a snapshot of a block (containers keep their inventory with the block).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.block.data.BlockData;

public interface BlockState {

	BlockData getBlockData();

	Location getLocation();

	boolean update();
}
