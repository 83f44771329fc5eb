// Stand-in for the server API: a dropped item merges into another.
package org.bukkit.event.entity;

import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

public class ItemMergeEvent extends EntityEvent implements Cancellable {

	private Item target;
	private boolean cancelled;

	public ItemMergeEvent(Item item, Item target) {
		super(item);
		this.target = target;
	}

	@Override
	public Item getEntity() {
		return (Item) super.getEntity();
	}

	public Item getTarget() {
		return target;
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
