// Stand-in for the server API: a world of blocks, chunks and entities.
package org.bukkit;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.FallingBlock;
import org.bukkit.entity.Item;
import org.bukkit.entity.LightningStrike;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;

public interface World {

	String getName();

	Block getBlockAt(Location location);

	Block getBlockAt(int x, int y, int z);

	Block getHighestBlockAt(Location location);

	int getHighestBlockYAt(Location location);

	int getMinHeight();

	int getMaxHeight();

	Chunk getChunkAt(int x, int z);

	boolean isChunkLoaded(int x, int z);

	void removePluginChunkTickets(Plugin plugin);

	Item dropItem(Location location, ItemStack item);

	Item dropItemNaturally(Location location, ItemStack item);

	Entity spawnEntity(Location location, EntityType type);

	FallingBlock spawnFallingBlock(Location location, BlockData data);

	LightningStrike strikeLightning(Location location);

	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z);

	Collection<Entity> getNearbyEntities(Location location, double x, double y, double z, Predicate<? super Entity> filter);

	List<Entity> getEntities();

	List<Player> getPlayers();

	Location getSpawnLocation();

	long getTime();

	void setTime(long time);

	boolean hasStorm();

	void setStorm(boolean storm);

	void playSound(Location location, Sound sound, float volume, float pitch);

	void spawnParticle(Particle particle, Location location, int count);

	<T> void spawnParticle(Particle particle, Location location, int count, T data);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ);

	void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra);

	<T> void spawnParticle(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra, T data, boolean force);
}
