// Stand-in for the server API: creates entities of the right implementation and registers them with their world.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.inventory.ItemStack;

public final class StandInEntities {

	private StandInEntities() {
	}

	public static class StandInEntityLightning extends StandInEntity implements LightningStrike {

		public StandInEntityLightning(Location location) {
			super(EntityType.LIGHTNING_BOLT, location);
		}
	}

	/** Primed TNT: explodes with power 4 when its fuse (80 ticks) runs out. */
	public static class StandInEntityTnt extends StandInEntity {

		private int fuseTicks = 80;

		public StandInEntityTnt(Location location) {
			super(EntityType.TNT, location);
		}

		@Override
		public void tick() {
			if (!isDead() && --fuseTicks <= 0) {
				remove();
				explode(this, getLocation(), 4);
			}
		}
	}

	/**
	 * A simple explosion: fires EntityExplodeEvent with the non-air blocks (except bedrock) within
	 * 0.75 * power; unless cancelled those blocks become air and living entities within 2 * power
	 * take damage falling off with distance, as in the game with nothing in between.
	 */
	public static void explode(Entity source, Location center, float power) {
		World world = center.getWorld();
		List<Block> blocks = new ArrayList<>();
		int r = (int) Math.ceil(power * 0.75);
		for (int x = -r; x <= r; x++) {
			for (int y = -r; y <= r; y++) {
				for (int z = -r; z <= r; z++) {
					Block b = world.getBlockAt(center.getBlockX() + x, center.getBlockY() + y, center.getBlockZ() + z);
					if (b.getType() != Material.AIR && b.getType() != Material.BEDROCK && b.getLocation().add(0.5, 0.5, 0.5).distance(center) <= power * 0.75) {
						blocks.add(b);
					}
				}
			}
		}
		EntityExplodeEvent event = new EntityExplodeEvent(source, center.clone(), blocks, 1.0f / power);
		Bukkit.getPluginManager().callEvent(event);
		if (event.isCancelled()) {
			return;
		}
		for (Block b : event.blockList()) {
			// Blocks vanish here with no drops, whatever the event's yield; in the game each block
			// drops at that chance.
			b.setType(Material.AIR);
		}
		double reach = power * 2;
		for (Entity e : world.getNearbyEntities(center, reach, reach, reach)) {
			double d = e.getLocation().distance(center);
			if (e instanceof StandInEntityLiving && e != source && d <= reach) {
				double impact = 1 - d / reach;
				((StandInEntityLiving) e).damage((impact * impact + impact) / 2 * 7 * reach + 1, source, EntityDamageEvent.DamageCause.ENTITY_EXPLOSION);
			}
		}
	}

	/** Spawns with reason CUSTOM (as World.spawnEntity does). */
	public static Entity spawn(Location loc, EntityType type) {
		return spawn(loc, type, CreatureSpawnEvent.SpawnReason.CUSTOM);
	}

	/**
	 * Creates the entity and adds it to the location's world. Living entities fire a
	 * CreatureSpawnEvent and projectiles a ProjectileLaunchEvent first; if that is cancelled the
	 * entity is not added and comes back dead.
	 */
	public static Entity spawn(Location loc, EntityType type, CreatureSpawnEvent.SpawnReason reason) {
		return add(create(loc, type), reason);
	}

	/** Adds a created entity to its world after its spawn or launch event (see spawn). */
	static StandInEntity add(StandInEntity e, CreatureSpawnEvent.SpawnReason reason) {
		if (e instanceof LivingEntity) {
			CreatureSpawnEvent event = new CreatureSpawnEvent((LivingEntity) e, reason);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				e.remove();
				return e;
			}
		} else if (e instanceof Projectile) {
			ProjectileLaunchEvent event = new ProjectileLaunchEvent((Projectile) e);
			Bukkit.getPluginManager().callEvent(event);
			if (event.isCancelled()) {
				e.remove();
				return e;
			}
		}
		((StandInWorld) e.getWorld()).addEntity(e);
		return e;
	}

	static StandInEntity create(Location loc, EntityType type) {
		switch (type) {
			case PLAYER:
				throw new IllegalArgumentException("Players join through StandInServer.addPlayer");
			case ITEM:
				return new StandInEntityItem(loc, new ItemStack(Material.STONE));
			case ARMOR_STAND:
				return new StandInEntityArmorStand(loc);
			case SHEEP:
				return new StandInEntitySheep(loc);
			case COW:
				return new StandInEntityAnimal.StandInEntityCow(loc);
			case CHICKEN:
				return new StandInEntityAnimal.StandInEntityChicken(loc);
			case PIG:
				return new StandInEntityAnimal.StandInEntityPig(loc);
			case RABBIT:
				return new StandInEntityAnimal(type, loc);
			case SPIDER: case CAVE_SPIDER: case ZOMBIE: case SKELETON: case CREEPER: case WITCH: case SILVERFISH: case ENDERMAN: case SLIME:
				return new StandInEntityMonster(type, loc);
			case ARROW:
				return new StandInEntityProjectile.StandInEntityArrow(loc);
			case FIREBALL: case SMALL_FIREBALL:
				return new StandInEntityProjectile.StandInEntityFireball(type, loc);
			case SNOWBALL:
				return new StandInEntityProjectile(type, loc);
			case BLOCK_DISPLAY:
				return new StandInEntityBlock.Display(loc, Bukkit.createBlockData(Material.AIR));
			case FALLING_BLOCK:
				return new StandInEntityBlock.Falling(loc);
			case LIGHTNING_BOLT:
				return new StandInEntityLightning(loc);
			case CHEST_MINECART:
				return new StandInEntityMinecart(loc);
			case TNT:
				return new StandInEntityTnt(loc);
			default:
				return type.isAlive() ? new StandInEntityLiving(type, loc) : new StandInEntity(type, loc);
		}
	}

	/** A dropped item entity holding a copy of the stack. */
	public static Item dropItem(Location loc, ItemStack stack) {
		StandInEntityItem item = new StandInEntityItem(loc, stack);
		((StandInWorld) loc.getWorld()).addEntity(item);
		return item;
	}
}
