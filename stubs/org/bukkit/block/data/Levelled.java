// Stand-in for the server API: block data with a fill level (cauldrons).
package org.bukkit.block.data;

public interface Levelled extends BlockData {

	int getLevel();

	void setLevel(int level);

	int getMaximumLevel();
}
