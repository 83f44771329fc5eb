// Stand-in for the server API: two animals breed.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;
import org.bukkit.event.Cancellable;

public class EntityBreedEvent extends EntityEvent implements Cancellable {

	private LivingEntity mother;
	private LivingEntity father;
	private boolean cancelled;

	public EntityBreedEvent(LivingEntity entity, LivingEntity mother, LivingEntity father) {
		super(entity);
		this.mother = mother;
		this.father = father;
	}

	@Override
	public LivingEntity getEntity() {
		return (LivingEntity) super.getEntity();
	}

	public LivingEntity getMother() {
		return mother;
	}

	public LivingEntity getFather() {
		return father;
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
