// Stand-in for the server API: entity implementation (position, metadata, data container, flags).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.Plugin;
import org.bukkit.util.Vector;

/**
 * Holds an entity's state in plain fields; removal marks it dead and drops it from its world, and
 * a teleport to another world moves its registration there.
 */
public class StandInEntity implements Entity {

	private static int nextId = 1;

	private final int id = nextId++;
	private final UUID uuid;
	private final EntityType type;
	private Location location;
	private Vector velocity = new Vector();
	private boolean dead;
	private final Map<String, List<MetadataValue>> metadata = new HashMap<>();
	private final StandInItemDataContainer data = new StandInItemDataContainer();
	private String customName;
	private boolean gravity = true;
	private boolean invulnerable;
	private Entity vehicle;
	private final Set<String> scoreboardTags = new HashSet<>();

	public StandInEntity(EntityType type, Location location) {
		this(type, UUID.randomUUID(), location);
	}

	public StandInEntity(EntityType type, UUID uuid, Location location) {
		this.type = type;
		this.uuid = uuid;
		this.location = location.clone();
	}

	@Override
	public UUID getUniqueId() {
		return uuid;
	}

	@Override
	public EntityType getType() {
		return type;
	}

	/** The custom name if set, else the type name in words (e.g. "Armor Stand"). */
	@Override
	public String getName() {
		if (customName != null) {
			return customName;
		}
		StringBuilder sb = new StringBuilder();
		for (String word : type.name().toLowerCase().split("_")) {
			sb.append(sb.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
		}
		return sb.toString();
	}

	@Override
	public Location getLocation() {
		return location.clone();
	}

	@Override
	public World getWorld() {
		return location.getWorld();
	}

	/** Moves the entity, re-registering it if the world changes. */
	@Override
	public boolean teleport(Location to) {
		if (dead) {
			return false;
		}
		World old = location.getWorld();
		location = to.clone();
		if (old != to.getWorld()) {
			((StandInWorld) old).removeEntity(this);
			((StandInWorld) to.getWorld()).addEntity(this);
		}
		return true;
	}

	@Override
	public Vector getVelocity() {
		return velocity.clone();
	}

	@Override
	public void setVelocity(Vector velocity) {
		this.velocity = velocity.clone();
	}

	@Override
	public List<Entity> getNearbyEntities(double x, double y, double z) {
		List<Entity> list = new ArrayList<>(getWorld().getNearbyEntities(location, x, y, z));
		list.remove(this);
		return list;
	}

	@Override
	public boolean isDead() {
		return dead;
	}

	/**
	 * Only removal makes an entity invalid here, while on the server an entity that has not been
	 * added to a world is invalid too.
	 */
	@Override
	public boolean isValid() {
		return !dead;
	}

	@Override
	public void remove() {
		if (!dead) {
			dead = true;
			((StandInWorld) getWorld()).removeEntity(this);
		}
	}

	/** Replaces the value the same plug-in stored under the key before. */
	@Override
	public void setMetadata(String key, MetadataValue value) {
		List<MetadataValue> list = metadata.computeIfAbsent(key, k -> new ArrayList<>());
		list.removeIf(v -> v.getOwningPlugin() == value.getOwningPlugin());
		list.add(value);
	}

	@Override
	public List<MetadataValue> getMetadata(String key) {
		List<MetadataValue> list = metadata.get(key);
		return list == null ? new ArrayList<>() : new ArrayList<>(list);
	}

	@Override
	public boolean hasMetadata(String key) {
		List<MetadataValue> list = metadata.get(key);
		return list != null && !list.isEmpty();
	}

	@Override
	public void removeMetadata(String key, Plugin plugin) {
		List<MetadataValue> list = metadata.get(key);
		if (list != null) {
			list.removeIf(v -> v.getOwningPlugin() == plugin);
			if (list.isEmpty()) {
				metadata.remove(key);
			}
		}
	}

	@Override
	public PersistentDataContainer getPersistentDataContainer() {
		return data;
	}

	@Override
	public String getCustomName() {
		return customName;
	}

	@Override
	public void setCustomName(String name) {
		customName = name;
	}

	// The stand-in keeps nothing of how an entity looks, sounds or burns, nor who rides it.

	@Override
	public void setCustomNameVisible(boolean visible) {
	}

	@Override
	public void setFireTicks(int ticks) {
	}

	@Override
	public void setSilent(boolean silent) {
	}

	@Override
	public void setVisibleByDefault(boolean visible) {
	}

	/**
	 * This always succeeds and only sets the passenger's vehicle, whereas the server can refuse a
	 * passenger and then returns false.
	 */
	@Override
	public boolean addPassenger(Entity passenger) {
		((StandInEntity) passenger).vehicle = this;
		return true;
	}

	@Override
	public Entity getVehicle() {
		return vehicle;
	}

	@Override
	public Set<String> getScoreboardTags() {
		return scoreboardTags;
	}

	@Override
	public boolean hasGravity() {
		return gravity;
	}

	@Override
	public void setGravity(boolean gravity) {
		this.gravity = gravity;
	}

	@Override
	public boolean isInvulnerable() {
		return invulnerable;
	}

	@Override
	public void setInvulnerable(boolean invulnerable) {
		this.invulnerable = invulnerable;
	}

	/** Called once per server tick; the base entity does nothing. */
	public void tick() {
	}

	/** Entities other than players ignore messages. */
	@Override
	public void sendMessage(String message) {
	}

	@Override
	public boolean isOp() {
		return false;
	}

	/**
	 * This always gives false here, whereas on the server a permission that defaults to true for
	 * everyone is granted to an entity too.
	 */
	@Override
	public boolean hasPermission(String name) {
		return false;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + type + " #" + id + " at " + location.getBlockX() + "," + location.getBlockY() + "," + location.getBlockZ() + "}";
	}
}
