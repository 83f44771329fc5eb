// Stand-in for the server API: a dropped item despawns.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.event.Cancellable;

public class ItemDespawnEvent extends EntityEvent implements Cancellable {

	private Location location;
	private boolean cancelled;

	public ItemDespawnEvent(Item item, Location location) {
		super(item);
		this.location = location;
	}

	@Override
	public Item getEntity() {
		return (Item) super.getEntity();
	}

	public Location getLocation() {
		return location;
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
