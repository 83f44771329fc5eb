// Stand-in for the server API: a player's inventory: 0-8 hotbar, 9-35 main, 36-39 boots/leggings/chestplate/helmet, 40 off hand.
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

public interface PlayerInventory extends Inventory, EntityEquipment {

	int getHeldItemSlot();

	HumanEntity getHolder();
}
