// Stand-in for the server API: a projectile hits an entity or block.
package org.bukkit.event.entity;

import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Cancellable;

public class ProjectileHitEvent extends EntityEvent implements Cancellable {

	private Entity hitEntity;
	private Block hitBlock;
	private BlockFace hitFace;
	private boolean cancelled;

	public ProjectileHitEvent(Projectile projectile, Entity hitEntity, Block hitBlock, BlockFace hitFace) {
		super(projectile);
		this.hitEntity = hitEntity;
		this.hitBlock = hitBlock;
		this.hitFace = hitFace;
	}

	@Override
	public Projectile getEntity() {
		return (Projectile) super.getEntity();
	}

	public Entity getHitEntity() {
		return hitEntity;
	}

	public Block getHitBlock() {
		return hitBlock;
	}

	public BlockFace getHitBlockFace() {
		return hitFace;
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
