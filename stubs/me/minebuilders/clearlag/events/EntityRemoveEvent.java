// Stand-in for the ClearLag plug-in's API (only what Minetorio calls); not part of the plug-in jar.
package me.minebuilders.clearlag.events;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Fired before ClearLag removes entities. Entities taken out of the list are kept.
 */
public class EntityRemoveEvent extends Event {

	private static final HandlerList HANDLERS = new HandlerList();
	private final List<Entity> entityList;

	public EntityRemoveEvent(List<Entity> entityList) {
		this.entityList = entityList;
	}

	public List<Entity> getEntityList() {
		return entityList;
	}

	@Override
	public HandlerList getHandlers() {
		return HANDLERS;
	}

	public static HandlerList getHandlerList() {
		return HANDLERS;
	}
}
