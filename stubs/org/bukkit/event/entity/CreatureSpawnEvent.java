// Stand-in for the server API: a creature spawns.
package org.bukkit.event.entity;

import org.bukkit.Location;
import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class CreatureSpawnEvent extends EntityEvent implements Cancellable {

	private SpawnReason spawnReason;
	private boolean cancelled;

	public CreatureSpawnEvent(LivingEntity entity, SpawnReason spawnReason) {
		super(entity);
		this.spawnReason = spawnReason;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
	}

	public SpawnReason getSpawnReason() {
		return spawnReason;
	}

	@Override
	public boolean isCancelled() {
		return cancelled;
	}

	@Override
	public void setCancelled(boolean cancel) {
		cancelled = cancel;
	}

	public Location getLocation() {
		return getEntity().getLocation();
	}

	public enum SpawnReason {
		/**
		 * Bukkit has many more spawn reasons, such as EGG and LIGHTNING, which are absent here.
		 */
		NATURAL, CUSTOM, SPAWNER, SPAWNER_EGG, BREEDING, COMMAND, DEFAULT
	}
}
