// Stand-in for the Towny plug-in's API (only what Minetorio calls); not part of the plug-in jar.
package com.palmergames.bukkit.towny.event;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Fired before Towny removes a mob that its town settings do not allow.
 */
public class MobRemovalEvent extends Event implements Cancellable {

	private final Entity entity;
	private boolean cancelled = false;

	public MobRemovalEvent(Entity entity) {
		this.entity = entity;
	}

	public Entity getEntity() {
		return entity;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		this.cancelled = cancel;
	}
}
