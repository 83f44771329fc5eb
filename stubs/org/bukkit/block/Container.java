// Stand-in for the server API: a block state holding an inventory (chest, barrel, hopper, dropper, dispenser, furnaces).
package org.bukkit.block;

import org.bukkit.inventory.BlockInventoryHolder;

public interface Container extends BlockState, BlockInventoryHolder {
}
