// Stand-in for the server API: a display entity showing a block.
package org.bukkit.entity;

import org.bukkit.block.data.BlockData;

public interface BlockDisplay extends Entity {

	BlockData getBlock();

	void setTeleportDuration(int ticks);

	void setViewRange(float range);
}
