// Stand-in for the server API: furnace block state.
package org.bukkit.block;

import org.bukkit.inventory.FurnaceInventory;

public interface Furnace extends Container {

	@Override
	FurnaceInventory getInventory();

	short getBurnTime();

	void setBurnTime(short burnTime);

	short getCookTime();

	void setCookTime(short cookTime);

	int getCookTimeTotal();

	void setCookTimeTotal(int cookTimeTotal);

	String getCustomName();

	void setCustomName(String name);
}
