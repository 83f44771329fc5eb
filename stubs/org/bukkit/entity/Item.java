// Stand-in for the server API: a dropped item stack on the ground.
package org.bukkit.entity;

import org.bukkit.inventory.ItemStack;

public interface Item extends Entity {

	ItemStack getItemStack();

	void setItemStack(ItemStack stack);
}
