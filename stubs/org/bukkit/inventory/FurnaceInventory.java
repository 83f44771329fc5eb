// Stand-in for the server API: a furnace's three slots (0 smelting, 1 fuel, 2 result).
package org.bukkit.inventory;

public interface FurnaceInventory extends Inventory {

	ItemStack getSmelting();

	void setSmelting(ItemStack stack);

	ItemStack getFuel();

	void setFuel(ItemStack stack);

	ItemStack getResult();

	void setResult(ItemStack stack);
}
