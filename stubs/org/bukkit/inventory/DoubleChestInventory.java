// Stand-in for the server API: the joined inventory of a double chest.
package org.bukkit.inventory;

public interface DoubleChestInventory extends Inventory {
}
