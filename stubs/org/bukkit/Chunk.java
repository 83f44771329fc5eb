// Stand-in for the server API: a 16x16 column of blocks.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.plugin.Plugin;

public interface Chunk extends PersistentDataHolder {

	boolean addPluginChunkTicket(Plugin plugin);

	void removePluginChunkTicket(Plugin plugin);

	Block getBlock(int x, int y, int z);

	World getWorld();

	int getX();

	int getZ();

	boolean load();
}
