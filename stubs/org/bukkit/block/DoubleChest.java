// Stand-in for the server API: two chests side by side (the stand-in never forms one).
package org.bukkit.block;

import org.bukkit.inventory.InventoryHolder;

public interface DoubleChest extends InventoryHolder {
}
