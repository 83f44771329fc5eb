package com.MT.xxxtrigger50xxx.PluginSupport;

import me.minebuilders.clearlag.events.EntityRemoveEvent;

import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

/**
 * Registered only when ClearLag is installed. Keeps ClearLag from removing the plug-in's own
 * entities: items riding belts, biters and nest defenders.
 */
public class ClearLaggSupport implements Listener {

	@EventHandler
	public void onEntityRemove(EntityRemoveEvent event) {
		// Entities dropped from the event's list are not removed by ClearLag. Any one of the three
		// metadata keys is enough to keep an entity.
		event.getEntityList().removeIf((Entity entity) -> entity.hasMetadata("NO PICKUP")
				|| entity.hasMetadata("MT-Biter") || entity.hasMetadata("BITER-NEST"));
	}
}
