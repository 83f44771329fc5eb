// Stand-in for the server API: an entity explodes.
package org.bukkit.event.entity;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityExplodeEvent extends EntityEvent implements Cancellable {

	private Location location;
	private List<Block> blocks;
	private float yield;
	private boolean cancelled;

	public EntityExplodeEvent(Entity entity, Location location, List<Block> blocks, float yield) {
		super(entity);
		this.location = location;
		this.blocks = blocks;
		this.yield = yield;
	}

	public Location getLocation() {
		return location;
	}

	public float getYield() {
		return yield;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public List<Block> blockList() {
		return blocks;
	}
}
