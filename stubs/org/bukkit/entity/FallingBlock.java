// Stand-in for the server API: a falling block entity.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface FallingBlock extends Entity {

	BlockData getBlockData();

	boolean getDropItem();

	void setDropItem(boolean drop);
}
