// Stand-in for the ClearLag plug-in's API (only what Minetorio calls); not part of the plug-in jar.
package me.minebuilders.clearlag.events;

import java.util.List;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

/**
 * Fired before ClearLag removes entities. Entities taken out of the list are kept.
 */
public class EntityRemoveEvent extends Event {

	private final List<Entity> entityList;

	public EntityRemoveEvent(List<Entity> entityList) {
		this.entityList = entityList;
	}

	public List<Entity> getEntityList() {
		return entityList;
	}
}
