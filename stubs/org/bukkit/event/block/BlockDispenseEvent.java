// Stand-in for the server API: a dispenser or dropper ejects an item.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.event.Cancellable;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class BlockDispenseEvent extends BlockEvent implements Cancellable {

	private ItemStack item;
	private Vector velocity;
	private boolean cancelled;

	public BlockDispenseEvent(Block block, ItemStack item, Vector velocity) {
		super(block);
		this.item = item;
		this.velocity = velocity;
	}

	/**
	 * Returns the stored stack itself, while Bukkit returns a clone.
	 */
	public ItemStack getItem() {
		return item;
	}

	public Vector getVelocity() {
		return velocity;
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
