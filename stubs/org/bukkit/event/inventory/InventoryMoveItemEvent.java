// Stand-in for the server API: an item moves from one inventory into another (hoppers, droppers).
package org.bukkit.event.inventory;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryMoveItemEvent extends Event implements Cancellable {

	private Inventory source;
	private ItemStack item;
	private Inventory destination;
	private boolean didSourceInitiate;
	private boolean cancelled;

	public InventoryMoveItemEvent(Inventory source, ItemStack item, Inventory destination, boolean didSourceInitiate) {
		this.source = source;
		this.item = item;
		this.destination = destination;
		this.didSourceInitiate = didSourceInitiate;
	}

	public Inventory getSource() {
		return source;
	}

	/**
	 * Returns the stored stack itself, while Bukkit returns a clone of it.
	 */
	public ItemStack getItem() {
		return item;
	}

	public Inventory getDestination() {
		return destination;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public Inventory getInitiator() {
		return didSourceInitiate ? source : destination;
	}
}
