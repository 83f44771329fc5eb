// Stand-in for the server API: the type and properties of a block.
package org.bukkit.block.data;

import org.bukkit.Material;
import org.bukkit.block.BlockState;

public interface BlockData extends Cloneable {

	Material getMaterial();

	BlockState createBlockState();

	BlockData clone();
}
