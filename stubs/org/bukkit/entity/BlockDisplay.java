// Stand-in for the server API: a display entity showing a block.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface BlockDisplay extends Entity {

	BlockData getBlock();

	void setBlock(BlockData block);

	int getTeleportDuration();

	void setTeleportDuration(int ticks);

	float getViewRange();

	void setViewRange(float range);
}
