// Stand-in for the server API: a piston retracts.
package org.bukkit.event.block;

import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;

public class BlockPistonRetractEvent extends BlockPistonEvent {

	public BlockPistonRetractEvent(Block block, List<Block> blocks, BlockFace direction) {
		super(block, blocks, direction);
	}
}
