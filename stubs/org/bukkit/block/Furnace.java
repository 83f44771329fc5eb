// Stand-in for the server API: furnace block state.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public interface Furnace extends Container {

	@Override
	FurnaceInventory getInventory();

	void setBurnTime(short burnTime);

	void setCookTime(short cookTime);

	void setCookTimeTotal(int cookTimeTotal);

	String getCustomName();

	void setCustomName(String name);
}
