// Stand-in for the server API: block data with a facing.
package org.bukkit.block.data;

import org.bukkit.block.BlockFace;

public interface Directional extends BlockData {

	BlockFace getFacing();

	void setFacing(BlockFace facing);
}
