// Stand-in for the server API: a furnace burns a fuel item.
package org.bukkit.event.inventory;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.event.block.BlockEvent;
import org.bukkit.inventory.ItemStack;

public class FurnaceBurnEvent extends BlockEvent implements Cancellable {

	private ItemStack fuel;
	private int burnTime;
	private boolean cancelled;

	public FurnaceBurnEvent(Block furnace, ItemStack fuel, int burnTime) {
		super(furnace);
		this.fuel = fuel;
		this.burnTime = burnTime;
	}

	public ItemStack getFuel() {
		return fuel;
	}

	public int getBurnTime() {
		return burnTime;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}
}
