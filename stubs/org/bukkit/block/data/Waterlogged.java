// Stand-in for the server API: block data that can hold water.
package org.bukkit.block.data;

public interface Waterlogged extends BlockData {

	boolean isWaterlogged();
}
