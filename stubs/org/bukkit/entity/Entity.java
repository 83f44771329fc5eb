// Stand-in for the server API: any entity in a world.
package org.bukkit.entity;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.metadata.Metadatable;
import org.bukkit.persistence.PersistentDataHolder;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender, Metadatable, PersistentDataHolder {

	UUID getUniqueId();

	EntityType getType();

	String getName();

	Location getLocation();

	World getWorld();

	boolean teleport(Location location);

	Vector getVelocity();

	void setVelocity(Vector velocity);

	List<Entity> getNearbyEntities(double x, double y, double z);

	boolean isDead();

	boolean isValid();

	void remove();

	String getCustomName();

	void setCustomName(String name);

	void setCustomNameVisible(boolean visible);

	void setFireTicks(int ticks);

	boolean hasGravity();

	void setGravity(boolean gravity);

	boolean isInvulnerable();

	void setInvulnerable(boolean invulnerable);

	void setSilent(boolean silent);

	void setVisibleByDefault(boolean visible);

	boolean addPassenger(Entity passenger);

	Entity getVehicle();

	Set<String> getScoreboardTags();
}
