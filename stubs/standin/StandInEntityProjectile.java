// Stand-in for the server API: projectile implementation (arrows, fireballs, snowballs).
package standin;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.projectiles.ProjectileSource;
import org.bukkit.util.Vector;

/**
 * Each tick it flies by its velocity (arrows and snowballs fall and slow down) and on reaching a
 * living entity or a solid block fires ProjectileHitEvent; unless cancelled an arrow then damages
 * the entity it hit and a fireball explodes.
 */
public class StandInEntityProjectile extends StandInEntity implements Projectile {

	private ProjectileSource shooter;
	private int age;

	public StandInEntityProjectile(EntityType type, Location location) {
		super(type, location);
	}

	@Override
	public ProjectileSource getShooter() {
		return shooter;
	}

	@Override
	public void setShooter(ProjectileSource source) {
		shooter = source;
	}

	@Override
	public void tick() {
		Vector v = getVelocity();
		if (isDead() || v.lengthSquared() == 0) {
			return;
		}
		if (++age > 1200) {
			remove();
			return;
		}
		int steps = (int) Math.ceil(v.length() / 0.25);
		Vector step = v.clone().multiply(1.0 / steps);
		Location at = getLocation();
		for (int i = 0; i < steps; i++) {
			at.add(step);
			for (Entity e : at.getWorld().getNearbyEntities(at, 0.6, 1.0, 0.6)) {
				if (e instanceof LivingEntity && e != shooter && e != this && !e.isDead()) {
					teleport(at);
					hit(e, null, null, v);
					return;
				}
			}
			Block b = at.getBlock();
			if (b.getType().isSolid()) {
				teleport(at);
				hit(null, b, faceFrom(step), v);
				return;
			}
		}
		teleport(at);
		if (hasGravity() && !(this instanceof Fireball)) {
			setVelocity(v.multiply(0.99).add(new Vector(0, -0.05, 0)));
		}
	}

	private static BlockFace faceFrom(Vector dir) {
		double ax = Math.abs(dir.getX());
		double ay = Math.abs(dir.getY());
		double az = Math.abs(dir.getZ());
		if (ay >= ax && ay >= az) {
			return dir.getY() > 0 ? BlockFace.DOWN : BlockFace.UP;
		}
		if (ax >= az) {
			return dir.getX() > 0 ? BlockFace.WEST : BlockFace.EAST;
		}
		return dir.getZ() > 0 ? BlockFace.NORTH : BlockFace.SOUTH;
	}

	private void hit(Entity entity, Block block, BlockFace face, Vector velocity) {
		ProjectileHitEvent event = new ProjectileHitEvent(this, entity, block, face);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled() || isDead()) {
			return;
		}
		onHit(entity, velocity);
	}

	/** What a hit does after its event: arrows damage (about twice their speed) and vanish, others just vanish. */
	protected void onHit(Entity entity, Vector velocity) {
		if (this instanceof Arrow && entity instanceof StandInEntityLiving) {
			((StandInEntityLiving) entity).damage(Math.ceil(velocity.length() * 2), this, EntityDamageEvent.DamageCause.PROJECTILE);
		}
		remove();
	}

	public static class StandInEntityArrow extends StandInEntityProjectile implements Arrow {

		public StandInEntityArrow(Location location) {
			super(EntityType.ARROW, location);
		}
	}

	public static class StandInEntityFireball extends StandInEntityProjectile implements Fireball {

		private float yield = 1;

		public StandInEntityFireball(EntityType type, Location location) {
			super(type, location);
		}

		@Override
		public void setYield(float yield) {
			this.yield = yield;
		}

		/** Stand-in explosions set nothing on fire. */
		@Override
		public void setIsIncendiary(boolean incendiary) {
		}

		@Override
		protected void onHit(Entity entity, Vector velocity) {
			StandInEntities.explode(this, getLocation(), yield);
			remove();
		}
	}
}
